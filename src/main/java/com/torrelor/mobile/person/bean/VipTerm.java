/*
 * Carries the membership-expiry reminder as a BaseBean wrapper around one data object with two int
 * codes. A data object whose fields were never set reads as type 0 and val 0, which the class
 * comment's codes treat as no VIP and already expired.
 */
package com.torrelor.mobile.person.bean;

import com.torrelor.mobile.framework.base.BaseBean;

/**
 * 会员到期提醒：type 1 年度VIP、2 试用VIP、0 无；val 2 即将到期、0 已到期
 */
public class VipTerm extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int type;
        private int val;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getVal() {
            return val;
        }

        public void setVal(int val) {
            this.val = val;
        }
    }
}
