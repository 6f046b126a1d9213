/*
 * Holds typing suggestions in data.items, and each suggestion has two ids, a name, an image and
 * the int codes described above. Nothing here checks type or isfree against the listed values, so
 * any other number passes through unchanged and the caller decides how to treat it.
 */
package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.util.List;

/**
 * Suggestions while typing: type 0 is a course, 1 a 锦囊妙计 package and 4 a 专题; isfree 1 is free.
 */
public class SearchLxBean extends BaseBean {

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

        public static class ItemsBean {
            /**
             * The entry's own id; courseId below is a separate field, and both default to 0 when
             * absent, so a 0 cannot be told apart from a missing value.
             */
            private int id;
            private int courseId;
            private String name;
            private String imgUrl;
            /**
             * 0 is both the course code and the int default, so a suggestion whose type was never
             * set reads as a course.
             */
            private int type;
            private int isfree;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getCourseId() {
                return courseId;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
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

            public int getIsfree() {
                return isfree;
            }

            public void setIsfree(int isfree) {
                this.isfree = isfree;
            }
        }
    }
}
