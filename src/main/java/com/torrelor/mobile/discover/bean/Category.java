/*
 * Holds the category tree as nested lists, and each level exposes its children through getItems.
 * Every list field is null until its setter runs, so code walking the tree checks each level for
 * null before iterating. Only ItemsBean carries selection state; apart from their setters, the
 * lower levels only hold data. All nested classes implement Serializable, so the whole tree or any
 * branch can be written with Java serialization, provided the list objects put into it are
 * serializable too.
 */
package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Course category tree: category (ItemsBean) → sub-category (ItemsBean1) → course (ItemsBean2) → its first lesson course (ItemsBean3). Passed between screens, so every level is Serializable.
 */
public class Category extends BaseBean implements Serializable {

    /**
     * Null until setData runs; callers reach the tree through getData().getItems().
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
            private String title;
            /**
             * Zero when never set, since int fields default to 0, so a missing id cannot be told
             * apart from a real 0.
             */
            private int categoryId;
            /**
             * Selection flag of a top-level category, false by default; nothing in this class
             * clears the flag on the other categories, so a caller that selects one must reset the
             * rest itself.
             */
            private boolean select;
            private List<ItemsBean1> items;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public List<ItemsBean1> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean1> items) {
                this.items = items;
            }

            public static class ItemsBean1 implements Serializable {
                private String title;
                /**
                 * An id for the sub-category, held apart from the top-level one and also 0 when
                 * never set.
                 */
                private int categoryId;
                private List<ItemsBean2> items;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getCategoryId() {
                    return categoryId;
                }

                public void setCategoryId(int categoryId) {
                    this.categoryId = categoryId;
                }

                public List<ItemsBean2> getItems() {
                    return items;
                }

                public void setItems(List<ItemsBean2> items) {
                    this.items = items;
                }

                public static class ItemsBean2 implements Serializable {
                    private String name;
                    private String imgUrl;
                    /**
                     * Course kind as an int; it reads 0 both when the value is zero and when it
                     * was never set.
                     */
                    private int type;
                    /**
                     * May be null or empty, so a caller taking element 0 checks both first.
                     */
                    private List<ItemsBean3> items;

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

                    public List<ItemsBean3> getItems() {
                        return items;
                    }

                    public void setItems(List<ItemsBean3> items) {
                        this.items = items;
                    }

                    public static class ItemsBean3 implements Serializable {
                        /**
                         * Id of the lesson course; 0 if never set.
                         */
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
