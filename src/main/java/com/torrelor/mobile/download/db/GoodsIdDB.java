/*
 * Records, per user and course, which goods a downloaded course belongs to, using an xUtils SQLite
 * database named t_download_goods. Each course has one row holding goods ids and goods names as
 * parallel comma-separated strings. insert(String, ZhunTi) looks up that row through isExits,
 * saves a new one when it is absent and otherwise appends to it through updateStatus. getGoodsList
 * reads the row back and splits the two strings into GoodsEntrty pairs. Database exceptions are
 * logged or printed, not thrown to callers.
 */
package com.torrelor.mobile.download.db;

import android.content.Context;

import com.torrelor.mobile.download.bean.GoodsEntrty;
import com.torrelor.mobile.util.LogUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载课程直接挂靠的 商品id数据库保存
 */
public class GoodsIdDB {
    private Context context;
    private static final String DB_NAME = "t_download_goods";
    private static final int DB_VERSION = 1;
    private DbUtils dbUtils;

    public GoodsIdDB(Context context) {
        this.context = context;
        // DbUtils.create opens or creates the database under this name; DB_VERSION is not passed
        // to it.
        dbUtils = DbUtils.create(context, DB_NAME);
    }

    /**
     * Keeps one row per user and course, with goods ids and names as parallel comma-separated
     * lists. For example, "12" and "Math" plus goods "34" and "Art" become "12,34" and "Math,Art".
     * If the goods id is already in the list, nothing is written. Exceptions are logged and swallowed.
     */
    public void insert(String userId, ZhunTi goodsId) {
        try {
            String courseId = goodsId.getCourseId();
            String goodsIdN = goodsId.getGoodsId();
            String goodsName = goodsId.getGoodsName();
            // The lookup uses the userId argument, while the later update matches on the userId
            // stored inside goodsId.
            ZhunTi temp = isExits(userId, courseId);
            if (temp == null) {
                insert(goodsId);
            } else {
                String txt = temp.getGoodsId();
                String txt1 = temp.getGoodsName();
                // Wrapping both sides in commas matches whole entries only. With "12,34" stored,
                // adding "3" searches ",12,34," for ",3,", finds nothing, and so appends "3".
                if (("," + txt + ",").indexOf("," + goodsIdN + ",") == -1) {
                    goodsId.setGoodsId(txt + "," + goodsIdN);
                    goodsId.setGoodsName(txt1 + "," + goodsName);
                    updateStatus(goodsId);
                }
            }
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    /**
     * Synchronized, so saves made through this instance run one at a time.
     */
    public synchronized void insert(ZhunTi downloadInfo) {
        try {
            dbUtils.save(downloadInfo);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
    }

    public void updateStatus(ZhunTi goodsId) {
        try {
            // Writes only the goodsId and goodsName columns, on rows matching this object's
            // courseId and userId.
            dbUtils.update(goodsId, WhereBuilder.b("courseId", "=", goodsId.getCourseId())
                    .and("userId", "=", goodsId.getUserId()), "goodsId", "goodsName");
        } catch (DbException e) {
            LogUtils.exception(e);
        }
    }

    public ZhunTi isExits(String userId, String courseId) {
        Selector selector = Selector.from(ZhunTi.class);
        selector.where("courseId", "=", courseId).and("userId", "=", userId);
        ZhunTi downloadInfo = new ZhunTi();
        try {
            // A missing row comes back as null, which insert treats as absent. If the query
            // throws, the blank ZhunTi created above is returned instead of null.
            downloadInfo = dbUtils.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return downloadInfo;
    }

    public List<GoodsEntrty> getGoodsList(String userId, String courseId) {
        List<GoodsEntrty> list = new ArrayList<GoodsEntrty>();
        Selector selector = Selector.from(ZhunTi.class);
        selector.where("courseId", "=", courseId).and("userId", "=", userId);
        try {
            ZhunTi downloadInfo = dbUtils.findFirst(selector);
            if (downloadInfo != null) {
                String goodsIds = downloadInfo.getGoodsId();
                String goodNames = downloadInfo.getGoodsName();
                // A single goods id with no comma yields null rather than a one-element list.
                // Callers get null both here and on a database error, but an empty list when no
                // row exists.
                if (goodsIds.indexOf(",") == -1) {
                    return null;
                } else {
                    String[] gidList = goodsIds.split(",");
                    // Names are split with limit -1 so trailing empty names are kept: names
                    // "Math," give ["Math", ""]. Ids use the default split and pair with the name
                    // at the same index, so "12,34" and "Math,Art" give (12, Math) and (34, Art).
                    String[] gNameList = goodNames.split(",", -1);
                    for (int i = 0; i < gidList.length; i++) {
                        GoodsEntrty goodsEntrty = new GoodsEntrty();
                        goodsEntrty.setGoodsId(gidList[i]);
                        goodsEntrty.setGoodsName(gNameList[i]);
                        list.add(goodsEntrty);
                    }
                }
            }
            return list;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
