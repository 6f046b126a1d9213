/*
 * Wraps the category tree in data.items, where each Tag may carry children; both data and items
 * stay null until set, so a caller checks both.
 */
package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.util.List;

/**
 * Category tree response: data.items holds the parent tags.
 */
public class TagRes extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<Tag> items;

        public List<Tag> getItems() {
            return items;
        }

        public void setItems(List<Tag> items) {
            this.items = items;
        }
    }
}
