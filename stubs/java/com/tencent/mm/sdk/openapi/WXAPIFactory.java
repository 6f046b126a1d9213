// Stand-in for WeChat's old SDK (com.tencent.mm.sdk). Billing stand-in: it never pays. getWXAppSupportAPI tells
// whether the WeChat app (package com.tencent.mm) is installed, as the real one does; sendReq hands nothing to
// WeChat and returns false, so a WeChat Pay order stays unpaid. No setting changes that.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    /** The API level reported when WeChat is installed: the first that can pay and share to moments. */
    private static final int SUPPORTED_API = 0x21020001;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return SUPPORTED_API;
                } catch (PackageManager.NameNotFoundException e) {
                    return 0;
                }
            }
        };
    }
}
