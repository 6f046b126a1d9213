// Stand-in for Alipay's SDK (com.alipay.sdk.app.PayTask). Billing stand-in: it never pays. pay() answers at once
// with a result whose resultStatus is 4000 (failed, not 9000 = paid nor 8000 = being confirmed), in the
// "resultStatus={..};memo={..};result={..}" form, so the order stays unpaid. No setting changes that.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={未支付：支付宝不可用};result={}";
    }
}
