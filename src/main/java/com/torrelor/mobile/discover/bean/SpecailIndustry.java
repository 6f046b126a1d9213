/*
 * Holds 特色行业 data in four nested levels reached through getItems: industry cards, their course
 * groups, the courses in each group, and id-only entries under each course. The outer class and
 * DataBean do not implement Serializable, while every level from ItemsBean down does. A single
 * card with its whole subtree can therefore be written with Java serialization, but writing the
 * response with a non-null data fails with NotSerializableException. All lists are null until set,
 * so each level needs a null check before iterating.
 */
package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * 特色行业: one ItemsBean per industry card, its course groups (ItemsBean2) and their courses (ItemsBean3).
 */
public class SpecailIndustry extends BaseBean {

    /**
     * Null until setData runs; cards come from getData().getItems().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean implements Serializable {
            private String name;
            /**
             * Descriptive text of the card; null when absent.
             */
            private String info;
            /**
             * Card-level counters, separate from the per-course cwCount and courseTotal in
             * ItemsBean3; nothing here adds one into the other.
             */
            private int cwCount;
            private int courseTotal;
            /**
             * Course groups of the card; null when never set.
             */
            private List<ItemsBean2> items;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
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

            public List<ItemsBean2> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean2> items) {
                this.items = items;
            }

            /**
             * A named group of courses inside a card; it carries no counters of its own.
             */
            public static class ItemsBean2 implements Serializable {
                private String name;
                private List<ItemsBean3> items;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public List<ItemsBean3> getItems() {
                    return items;
                }

                public void setItems(List<ItemsBean3> items) {
                    this.items = items;
                }

                public static class ItemsBean3 implements Serializable {
                    private String name;
                    private String imgUrl;
                    private int cwCount;
                    private int courseTotal;
                    /**
                     * Visit counter; 0 when absent.
                     */
                    private int visitcount;
                    /**
                     * Free flag as an int; 0 when never set.
                     */
                    private int isfree;
                    /**
                     * Id-only children of the course; ItemsBean3 has no id field of its own, so a
                     * caller that needs an id reads it from an element of this list.
                     */
                    private List<ItemsBean4> items;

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

                    public int getIsfree() {
                        return isfree;
                    }

                    public void setIsfree(int isfree) {
                        this.isfree = isfree;
                    }

                    public List<ItemsBean4> getItems() {
                        return items;
                    }

                    public void setItems(List<ItemsBean4> items) {
                        this.items = items;
                    }

                    /**
                     * Holds only an id, which is 0 when never set.
                     */
                    public static class ItemsBean4 implements Serializable {
                        private int id;

                        public int getId() {
                            return id;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }
                    }
                }
            }
        }
    }
}
