/*
 * Holds the user-identity response: a DataBean with two option groups, positions and industries,
 * each a list of id and name pairs. The two groups use separate ItemsBean classes with the same
 * fields, so an item from one list cannot be placed in the other without copying its fields.
 */
package com.torrelor.mobile.person.bean;

import com.torrelor.mobile.framework.base.BaseBean;

import java.util.List;

/**
 * 用户身份（user-identity）：职位和行业两组选项
 */
public class CareerJobsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Either group stays null until set, so check it before calling getItems.
         */
        private PositionBean position;
        private IndustryBean industry;

        public PositionBean getPosition() {
            return position;
        }

        public void setPosition(PositionBean position) {
            this.position = position;
        }

        public IndustryBean getIndustry() {
            return industry;
        }

        public void setIndustry(IndustryBean industry) {
            this.industry = industry;
        }

        public static class PositionBean {
            /**
             * Stays null until setItems runs; check before iterating.
             */
            private List<ItemsBean> items;

            public List<ItemsBean> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean> items) {
                this.items = items;
            }

            public static class ItemsBean {
                /**
                 * An unset id defaults to 0.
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

        public static class IndustryBean {
            private List<ItemsBean> items;

            public List<ItemsBean> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean> items) {
                this.items = items;
            }

            /**
             * Same fields as PositionBean.ItemsBean but a distinct type, so code handling both
             * needs two versions or a shared mapping.
             */
            public static class ItemsBean {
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
