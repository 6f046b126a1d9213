/*
 * Wraps one goods detail in data: its id and name, a share URL, an image URL and a list of id-name
 * course entries. Every level implements Serializable, so the detail and its course list can be
 * written together with Java serialization. Each string and the list are null until set.
 */
package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * The goods detail read for sharing and downloading a 专题: its id, name, share page, image and courses.
 */
public class ShiCaoZuanTiDownloadBean extends BaseBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Goods id; 0 when never set.
         */
        private int id;
        private String goodsName;
        /**
         * The share page address as received; nothing here checks that it is a valid URL.
         */
        private String shareUrl;
        private String imgUrl;
        /**
         * Courses of the goods; null until setItems runs, so a caller checks it before iterating.
         */
        private List<ItemsBean> items;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean implements Serializable {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
