/*
 * Models the points-mall response: the wrapper extends BaseBean and holds one data object, which
 * carries the user's available and accumulated points as text plus the list of exchangeable items.
 * Every class here is a plain holder with unchecked getters and setters, so each field stays null,
 * or 0 for the int codes, until something sets it. Only ItemsBean implements Serializable, so a
 * single item can be serialized on its own while the wrapper and DataBean cannot.
 */
package com.torrelor.mobile.person.bean;

import com.torrelor.mobile.framework.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 积分商城（jf/mall）：可用积分、累计积分和商品
 */
public class ScoreShopBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload of the response; balance and grandTotal are text, so a caller that compares or adds
     * points must parse them first.
     */
    public static class DataBean {
        private String balance;
        private String grandTotal;
        /**
         * May be null as well as empty when nothing has filled it; the getter returns the same
         * list reference that was set.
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

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * 商品。type 1 课程、2 实物、3 电子书；isBuy 1 已兑换
         */
        public static class ItemsBean implements Serializable {
            private String id;
            private String title;
            private String imgUrl;
            /**
             * Points needed to exchange the item, stored as text like inventory, so numeric checks
             * against balance need parsing first.
             */
            private String exchangeScores;
            private int type;
            /**
             * An unset isBuy stays 0, which is not the exchanged value 1.
             */
            private int isBuy;
            private String inventory;
            private String courseId;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getExchangeScores() {
                return exchangeScores;
            }

            public void setExchangeScores(String exchangeScores) {
                this.exchangeScores = exchangeScores;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getIsBuy() {
                return isBuy;
            }

            public void setIsBuy(int isBuy) {
                this.isBuy = isBuy;
            }

            public String getInventory() {
                return inventory;
            }

            public void setInventory(String inventory) {
                this.inventory = inventory;
            }

            public String getCourseId() {
                return courseId;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }
        }
    }
}
