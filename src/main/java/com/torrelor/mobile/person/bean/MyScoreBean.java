/*
 * Holds the "my score" response: balance, grand total and expenditure as strings, plus one page of
 * score records. Records carry an integer price, so their amounts are whole numbers, while the
 * summary values need parsing before arithmetic.
 */
package com.torrelor.mobile.person.bean;

import com.torrelor.mobile.framework.base.BaseBean;

import java.util.List;

/**
 * 我的积分（jf/my）：余额、累计、支出，以及一页积分记录
 */
public class MyScoreBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as text, so parse it before comparing it with record prices.
         */
        private String balance;
        private String grandTotal;
        private String expenditure;
        /**
         * Stays null until setItems runs; check before iterating.
         */
        private List<ItemsBean> items;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getGrandTotal() {
            return grandTotal;
        }

        public void setGrandTotal(String grandTotal) {
            this.grandTotal = grandTotal;
        }

        public String getExpenditure() {
            return expenditure;
        }

        public void setExpenditure(String expenditure) {
            this.expenditure = expenditure;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * type 1 收入，其余为支出；status 1 已发货；date 为 "日期 时间"
         */
        public static class ItemsBean {
            /**
             * Any value other than 1 counts as an expense, so an unset 0 reads as an expense.
             */
            private int type;
            /**
             * An int, so fractional scores cannot be held.
             */
            private int price;
            /**
             * Defaults to 0 when unset, which is not the shipped state 1.
             */
            private int status;
            /**
             * Date and time share one string; splitting on the first space yields the two parts.
             */
            private String date;
            private String title;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
