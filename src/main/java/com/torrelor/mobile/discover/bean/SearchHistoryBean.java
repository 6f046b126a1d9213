package com.torrelor.mobile.discover.bean;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

/**
 * One row of the "searchHistory" table in the "search" database. The keyword is unique, so the
 * INSERT OR REPLACE in SearchHistoryDb moves a repeated keyword to the front instead of adding a
 * second row. isDel is read directly by SearchHistoryDb.
 */
@Table(name = "searchHistory")
public class SearchHistoryBean {

    private int id;
    @Unique
    private String keyword;
    private long timestamp;
    private String uid;
    public boolean isDel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }
}
