/*
 * Stores a search result in three nested levels: groups in data.items, entries inside each group,
 * and id-name pairs inside each entry. A group's type and an entry's own type are separate fields,
 * so code rendering an entry can read either one. Every level implements Serializable, so the
 * whole result, or a single group or entry, can be written with Java serialization when the lists
 * used are serializable as well. All list fields are null until set.
 */
package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Search result grouped by type: each ItemsBean is one group (its type and total) holding its courses (ItemsBean1).
 */
public class SearchMainBean extends BaseBean implements Serializable {

    /**
     * Null until setData runs; callers reach the groups through getData().getItems().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean implements Serializable {
            /**
             * Group type as an int; 0 when never set, which a caller cannot tell apart from a real
             * 0.
             */
            private int type;
            /**
             * Held apart from items, and nothing here ties total to items.size(), so the two can
             * differ and a displayed count should come from total.
             */
            private int total;
            /**
             * Entries of the group; null when never set and empty when sent empty.
             */
            private List<ItemsBean1> items;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public List<ItemsBean1> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean1> items) {
                this.items = items;
            }

            public static class ItemsBean1 implements Serializable {
                private int id;
                private String name;
                private String imgUrl;
                /**
                 * Teacher name as text; null when absent.
                 */
                private String teacher;
                /**
                 * The entry's type, independent of the enclosing group's type.
                 */
                private int type;
                /**
                 * courseTotal and cwCount are separate counters, and no relation between them is
                 * enforced here.
                 */
                private int courseTotal;
                private int cwCount;
                private int isfree;
                /**
                 * supportcount and visitcount are plain counters that read 0 when absent.
                 */
                private int supportcount;
                private int visitcount;
                /**
                 * Child id-name pairs of this entry; null when never set.
                 */
                private List<ItemsBean2> items;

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

                public String getTeacher() {
                    return teacher;
                }

                public void setTeacher(String teacher) {
                    this.teacher = teacher;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getCourseTotal() {
                    return courseTotal;
                }

                public void setCourseTotal(int courseTotal) {
                    this.courseTotal = courseTotal;
                }

                public int getCwCount() {
                    return cwCount;
                }

                public void setCwCount(int cwCount) {
                    this.cwCount = cwCount;
                }

                public int getIsfree() {
                    return isfree;
                }

                public void setIsfree(int isfree) {
                    this.isfree = isfree;
                }

                public int getSupportcount() {
                    return supportcount;
                }

                public void setSupportcount(int supportcount) {
                    this.supportcount = supportcount;
                }

                public int getVisitcount() {
                    return visitcount;
                }

                public void setVisitcount(int visitcount) {
                    this.visitcount = visitcount;
                }

                public List<ItemsBean2> getItems() {
                    return items;
                }

                public void setItems(List<ItemsBean2> items) {
                    this.items = items;
                }

                /**
                 * Holds only an id and a name, both defaulting to 0 and null.
                 */
                public static class ItemsBean2 implements Serializable {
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
}
