package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;

import java.util.List;

/**
 * 账户余额明细（member/cash-detail）：现金余额、累计返利和一页明细
 */
public class CashDetailBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String cashBalance;
        private String totalRebate;
        private List<ItemsBean> items;

        public String getCashBalance() {
            return cashBalance;
        }

        public void setCashBalance(String cashBalance) {
            this.cashBalance = cashBalance;
        }

        public String getTotalRebate() {
            return totalRebate;
        }

        public void setTotalRebate(String totalRebate) {
            this.totalRebate = totalRebate;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * type 1 收入、2 支出；status -1 不显示、0 审核中、1 提现成功、2 提现失败；date 为 "日期 时间"
         */
        public static class ItemsBean {
            private String date;
            private int type;
            private String money;
            private int status;
            private String msg;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }
    }
}
