/*
 * Wraps one page of course summaries in data.items. Each summary carries display fields, counters,
 * prices kept as strings, and a list of child entries that hold only an id and a name. Unlike
 * Category, none of the nested classes implement Serializable, so writing a response with a
 * non-null data through Java serialization fails with NotSerializableException.
 */
package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.util.List;

/**
 * One page of courses (search results, course library, 实战课程, 精品课程); the total count comes from BaseBean.
 */
public class CourseListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until setItems runs, so a missing list and an empty page are different values here.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean {
            private int id;
            private String name;
            private String imgUrl;
            /**
             * Free flag as an int; 0 when never set.
             */
            private int isfree;
            /**
             * cwCount and courseTotal are separate counters, and nothing in this class keeps them
             * consistent with each other.
             */
            private int cwCount;
            private int courseTotal;
            private int visitcount;
            private int type;
            /**
             * isBuy, rebatePrice and price are strings, so a caller must parse them before
             * comparing or adding, and each is null when absent.
             */
            private String isBuy;
            private String rebatePrice;
            private String price;
            /**
             * Child entries of this course, each holding just an id and a name; null when never
             * set.
             */
            private List<ItemsBean1> items;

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

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public int getIsfree() {
                return isfree;
            }

            public void setIsfree(int isfree) {
                this.isfree = isfree;
            }

            public int getCwCount() {
                return cwCount;
            }

            public void setCwCount(int cwCount) {
                this.cwCount = cwCount;
            }

            public int getCourseTotal() {
                return courseTotal;
            }

            public void setCourseTotal(int courseTotal) {
                this.courseTotal = courseTotal;
            }

            public int getVisitcount() {
                return visitcount;
            }

            public void setVisitcount(int visitcount) {
                this.visitcount = visitcount;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getIsBuy() {
                return isBuy;
            }

            public void setIsBuy(String isBuy) {
                this.isBuy = isBuy;
            }

            public String getRebatePrice() {
                return rebatePrice;
            }

            public void setRebatePrice(String rebatePrice) {
                this.rebatePrice = rebatePrice;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public List<ItemsBean1> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean1> items) {
                this.items = items;
            }

            public static class ItemsBean1 {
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
}
