/*
 * Reading goes from getData().getItems() to each path's getItems() to each group's getItems() to
 * each course's getItems(). For example, two paths whose groups hold 3 and 4 courses give 7
 * courses in all. The nested classes only hold fields and declare no Serializable, and every list
 * is null until set, so each level needs a null check.
 */
package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.util.List;

/**
 * 岗位晋升 response: data.items holds one ItemsBean per career path, each path its groups (ItemsBean1) and each group its courses (ItemsBean2).
 */
public class CareerPathBean extends BaseBean {

    /**
     * Null until set, so getData().getItems() needs data to have been filled first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Wraps only the list of paths.
     */
    public static class DataBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * A path carries only its group list, with no name or id of its own.
         */
        public static class ItemsBean {
            private List<ItemsBean1> items;

            public List<ItemsBean1> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean1> items) {
                this.items = items;
            }

            /**
             * A named group inside a path, holding the courses listed under that name.
             */
            public static class ItemsBean1 {
                private String name;
                private List<ItemsBean2> items;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public List<ItemsBean2> getItems() {
                    return items;
                }

                public void setItems(List<ItemsBean2> items) {
                    this.items = items;
                }

                /**
                 * One course with int id, type, counts, duration, visits, free flag and support
                 * count, plus a name, image URL, teacher string and a list of id-and-name entries.
                 */
                public static class ItemsBean2 {
                    private int id;
                    private String name;
                    private String imgUrl;
                    /**
                     * An int that is 0 until set; its values are not defined in this file.
                     */
                    private int type;
                    private int cwCount;
                    /**
                     * No unit is given in this file. TeacherDetailBean's field of the same name is
                     * noted as seconds, so check before reusing its formatting.
                     */
                    private int courseTotal;
                    private int visitcount;
                    /**
                     * An int flag that is 0 until set, with no values defined here.
                     */
                    private int isfree;
                    /**
                     * An int count that is 0 until set.
                     */
                    private int supportcount;
                    /**
                     * The teacher as a single string, not a nested object.
                     */
                    private String teacher;
                    /**
                     * The course's own entries, each an id and a name; the list is null until set.
                     */
                    private List<ItemsBean3> items;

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

                    public int getType() {
                        return type;
                    }

                    public void setType(int type) {
                        this.type = type;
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

                    public int getSupportcount() {
                        return supportcount;
                    }

                    public void setSupportcount(int supportcount) {
                        this.supportcount = supportcount;
                    }

                    public String getTeacher() {
                        return teacher;
                    }

                    public void setTeacher(String teacher) {
                        this.teacher = teacher;
                    }

                    public List<ItemsBean3> getItems() {
                        return items;
                    }

                    public void setItems(List<ItemsBean3> items) {
                        this.items = items;
                    }

                    /**
                     * Innermost entry holding an int id and a name, unlike TeacherDetailBean's
                     * id-only ItemsBean.
                     */
                    public static class ItemsBean3 {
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
}
