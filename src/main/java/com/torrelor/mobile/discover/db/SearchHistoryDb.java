/*
 * Keeps search keywords in a local SQLite database named "search", accessed through the xUtils
 * DbUtils wrapper and shared as one process-wide instance made on the first getInstance call. Each
 * row holds a keyword, timestamp, uid and a deletion flag. A special row with uid "-1" carries the
 * "clear history" label: insertClearAllHistoryTxt adds it once, querySearchHistoryBeanByUid
 * appends it after the newest ten rows, and clearAll leaves it in place. Database errors are
 * printed and swallowed, so callers get null, an empty string or nothing instead of an exception.
 */
package com.torrelor.mobile.discover.db;

import android.content.Context;

import com.torrelor.mobile.discover.bean.SearchHistoryBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDb {
    private Context mCtx;
    private DbUtils dbUtils;

    private static SearchHistoryDb instance;

    public static final String SEARCH_DB_NAME = "search";
    public static final int VERSION = 1;

    /**
     * Only the context from the first call is kept; later calls return the same object whatever
     * context they pass.
     */
    public static SearchHistoryDb getInstance(Context mContext) {
        if (instance == null) {
            synchronized (SearchHistoryDb.class) {
                if (instance == null) {
                    instance = new SearchHistoryDb(mContext);
                }
            }
        }
        return instance;
    }

    private SearchHistoryDb(Context ctx) {
        mCtx = ctx;
        // The null argument means no upgrade listener is registered for schema version changes.
        dbUtils = DbUtils.create(mCtx, SEARCH_DB_NAME, VERSION, null);
    }

    public void createTable() {
        try {
            dbUtils.createTableIfNotExist(SearchHistoryBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void insert(SearchHistoryBean bean) {
        insertWithConflict(bean);
    }

    /**
     * 插入搜索记录，已存在时替换
     *
     * @param bean 搜索记录
     */
    private void insertWithConflict(SearchHistoryBean bean) {
        // When a row collides with a unique or primary key constraint of the table, it is replaced
        // instead of the insert failing.
        String sql = "INSERT or " + "REPLACE into searchHistory (keyword,timestamp,uid,isDel) VALUES (?,?,?,?);";
        // The flag is stored as 1 or 0 because SQLite has no boolean type, which is why the
        // queries filter on isDel = 0.
        SqlInfo sqlInfo = new SqlInfo(sql, bean.getKeyword(), bean.getTimestamp(), bean.getUid(), bean.isDel ? 1 : 0);

        try {
            dbUtils.execNonQuery(sqlInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void insertClearAllHistoryTxt() {
        // The label row is inserted only when no uid "-1" row exists yet, so repeated calls leave
        // a single label row.
        if (queryRecorderByUid("-1") == null) {
            SearchHistoryBean bean = new SearchHistoryBean();
            bean.setKeyword("清空历史记录");
            bean.setTimestamp(System.currentTimeMillis());
            bean.setIsDel(false);
            bean.setUid("-1");
            insert(bean);
        }
    }

    /**
     * 查询10条搜索历史记录，末尾加上"清空历史记录"记录
     *
     * @return 搜索历史记录，出错时为null
     */
    public List<SearchHistoryBean> querySearchHistoryBeanByUid(String uid) {
        List<SearchHistoryBean> beans = new ArrayList<SearchHistoryBean>();
        try {
            Selector selector = Selector.from(SearchHistoryBean.class);
            // Keeps only undeleted rows for this uid, newest first (descending timestamp), and at
            // most ten of them.
            selector.where("uid", "=", uid).and("isDel", "=", 0).orderBy("timestamp", true).limit(10);
            beans = dbUtils.findAll(selector);
            // The label row is appended last; if it was never inserted, findFirst yields null and
            // a null element is added.
            SearchHistoryBean bean = queryRecorderByUid("-1");
            beans.add(bean);

        } catch (DbException e) {
            e.printStackTrace();
            // Returning null tells the caller the query failed, as distinct from an empty history.
            return null;
        }
        return beans;
    }

    public void delSearchHistoryById(SearchHistoryBean bean) {

        try {
            dbUtils.delete(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public String getClearAllHistoryTxt() {
        Selector s = Selector.from(SearchHistoryBean.class);
        s.where("uid", "=", "-1").and("isDel", "=", 0).limit(0);
        SearchHistoryBean bean;
        try {
            bean = dbUtils.findFirst(s);
            // An empty string is returned both when no label row exists and when the query fails.
            return bean == null ? "" : bean.getKeyword();
        } catch (DbException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void clearAll() {
        // Deletes every history row regardless of its isDel flag, but spares the uid "-1" label
        // row.
        String del = "delete from searchHistory where uid <> '-1'";
        try {
            dbUtils.execNonQuery(del);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public SearchHistoryBean queryRecorderByUid(String uid) {
        Selector s = Selector.from(SearchHistoryBean.class);
        // Matches on uid alone, so deleted rows count too; returns null when nothing matches or
        // the query fails.
        s.where("uid", "=", uid);
        SearchHistoryBean bean;
        try {
            bean = dbUtils.findFirst(s);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
        return bean;
    }
}
