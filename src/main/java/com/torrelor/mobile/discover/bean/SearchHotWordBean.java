/*
 * Carries the hot words in two wrappers: getData().getItems() yields the list, and each entry's
 * getName() gives the word to show. Both data and items are null until set, so a caller checks
 * each before iterating.
 */
package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.util.List;

/**
 * Hot search words: data.items, each with the word as its name.
 */
public class SearchHotWordBean extends BaseBean {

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
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
