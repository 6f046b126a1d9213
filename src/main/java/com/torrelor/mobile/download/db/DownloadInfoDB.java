/*
 * Keeps per-user video download records in a local SQLite table through xUtils DbUtils. Each row
 * ties a video id (videoId), a courseware id (cwId), a course id and a user id to a status code, a
 * progress value and a progress text. Status codes steer most of the logic: new and resumed rows
 * get 100, the pause methods write 300, the "downloaded" filters require 400, and the
 * "downloading" filters accept any other value. The list filters take UI trees of one, two or
 * three levels, look up each leaf by userid, cwId and courseId, and rebuild the tree with only the
 * leaves that match. The delete methods remove a row, then the media file found under either the
 * video id or the course id followed by the video id; some also clear the matching
 * DownloadUiInfoDB entry.
 */
package com.torrelor.mobile.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.torrelor.mobile.course.bean.Chapter1;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.bean.Subject1;
import com.torrelor.mobile.course.bean.Subject2;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo2List;
import com.torrelor.mobile.download.bean.DownloadUiInfo3List;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.FileUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.MediaUtil;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频等下载数据记录数据库
 */
public class DownloadInfoDB {

    /**
     * Database name given to DbUtils.create; changing it would open a different, empty database
     * and leave the existing records behind.
     */
    private static final String DB_NAME = "t_download_info";
    /**
     * Same table name as the hand-written INSERT in saveAll: the bean's package and class name
     * with the dots turned into underscores. Moving or renaming DownloadInfo would break that raw
     * SQL even though DbUtils queries keep working.
     */
    private static final String TABLE_NAME = "com_torrelor_mobile_download_bean_DownloadInfo";

    /**
     * Schema version handed to DbUtils; opening a database stored with a lower version runs the
     * upgrade listener set up in the constructor.
     */
    private static final int DB_VERSION = 3;

    /**
     * DbUtils handle used by every method except deleteAll(DbUtils, Context), which works on the
     * instance passed to it.
     */
    private DbUtils dbUtils;

    /**
     * Application context kept for the upgrade listener; taking it from getApplicationContext
     * keeps this object from holding on to a shorter-lived context such as an activity.
     */
    private Context context;

    /**
     * The context must not be null, because getApplicationContext is called on it before anything
     * else.
     */
    public DownloadInfoDB(Context context) {
        this.context = context.getApplicationContext();
        // The listener hands the DbUtils it receives to deleteAll instead of reading the dbUtils
        // field, because that field is only assigned after create returns.
        dbUtils = DbUtils.create(this.context, DB_NAME, DB_VERSION, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                // An upgrade from version 1 or 2 throws away every stored download, media files
                // included; nothing is migrated, and upgrades from version 3 onward do nothing
                // here.
                if (oldVersion < 3) {
                    deleteAll(db, DownloadInfoDB.this.context);
                }
            }
        });
    }

    /**
     * 插入一条记录
     *
     * @param downloadInfo DownloadInfo
     */
    public synchronized void insert(DownloadInfo downloadInfo) {
        // Errors are logged and swallowed, so a caller cannot tell a failed save from a successful
        // one; the downloadAllLesson methods call this once per row and carry on either way.
        try {
            dbUtils.save(downloadInfo);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
    }

    /**
     * 删除数据库中的全部记录
     */
    public synchronized void deleteAll() {
        try {
            // Removes the rows of all users but, unlike deleteAll(DbUtils, Context), leaves the
            // media files on disk.
            dbUtils.deleteAll(DownloadInfo.class);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
    }

    /**
     * 查询数据库中的第一条信息
     *
     * @return DownloadInfo
     */
    public synchronized DownloadInfo query() {
        try {
            // First row of the whole table, with no user or course filter; null when the table is
            // empty or the query fails.
            return dbUtils.findFirst(DownloadInfo.class);
        } catch (DbException e) {
            LogUtils.exception(e);
            return null;
        }
    }

    /**
     * 根据课程id和视频id查询下载数据库中是否存在这条视频信息
     *
     * @param ccid     String
     * @param courseId String
     * @return 是否存在
     */
    public synchronized boolean isExist(String ccid, String userid, String courseId) {
        boolean isExist;
        try {
            Selector selector = Selector.from(DownloadInfo.class);
            // A row counts as present when videoId, userid and courseId all match; its status is
            // not looked at, so a paused or finished download is reported the same as a queued
            // one.
            selector.where("videoId", "=", ccid).and("userid", "=", userid).and("courseId", "=", courseId);
            DownloadInfo downloadInfo = dbUtils.findFirst(selector);
            if (downloadInfo == null) {
                isExist = false;
            } else {
                isExist = true;
            }
        } catch (DbException e) {
            // A database error is reported as "not present", so the downloadAllLesson methods may
            // queue a new row after a failed lookup.
            isExist = false;
            LogUtils.exception(e);
        }
        return isExist;
    }

    /**
     * 根据userid和ccid判断 数据库中是否存在
     */
    public synchronized boolean isExist(String ccid, String userid) {
        boolean isExist;
        try {
            Selector selector = Selector.from(DownloadInfo.class);
            // Unlike the three-argument version, the course is not checked, so the same video
            // saved under any course of this user counts.
            selector.where("videoId", "=", ccid).and("userid", "=", userid);
            DownloadInfo downloadInfo = dbUtils.findFirst(selector);
            if (downloadInfo == null) {
                isExist = false;
            } else {
                isExist = true;
            }
        } catch (DbException e) {
            isExist = false;
            LogUtils.exception(e);
        }
        return isExist;
    }

    /**
     * 根据课程id和视频id查询下载数据库中这条视频信息的进度文字
     *
     * @param ccid     String
     * @param courseId String
     * @return 进度文字，不存在时为null
     */
    public synchronized String isExistAndSize(String ccid, String userid, String courseId) {
        // Null comes back both when no row matches and when the query throws, so callers cannot
        // tell the two apart.
        String progressText = null;
        try {
            Selector selector = Selector.from(DownloadInfo.class);
            selector.where("videoId", "=", ccid).and("userid", "=", userid).and("courseId", "=", courseId);
            DownloadInfo downloadInfo = dbUtils.findFirst(selector);
            if (downloadInfo != null) {
                progressText = downloadInfo.getProgressText();
            }
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return progressText;
    }

    /**
     * 查询数据库中未缓存完成的信息
     *
     * @return DownloadInfo
     */
    public synchronized List<DownloadInfo> findAllUnDownload(String userid) {
        List<DownloadInfo> downloadInfoList = null;
        try {
            Selector selector = Selector.from(DownloadInfo.class);

            // The OR group is nested inside the AND, giving userid = ? AND (status = 100 OR status
            // = 200); rows at 300 or 400 are left out.
            selector.where("userid", "=", userid).and(WhereBuilder.b("status", "=", 100).or("status", "=", 200));

            // The result stays null if findAll throws; the whole list is written to the debug log,
            // and that log line grows with the number of pending rows.
            downloadInfoList = dbUtils.findAll(selector);
            if (downloadInfoList != null) {
                LogUtils.d("未缓存的列表：" + downloadInfoList.toString());
            }
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return downloadInfoList;
    }

    /**
     * 根据传入的id来查询数据库，获取更新后的DownloadInfoBean
     *
     * @param DownloadInfo 传入信息
     * @return 更新后DownloadInfo
     */
    public synchronized DownloadInfo findById(DownloadInfo DownloadInfo) {
        try {
            Selector selector = Selector.from(DownloadInfo.class);
            // Matches on the primary id and the course id of the given bean, so the bean must
            // already carry the id of a stored row; the return value is a freshly read object, not
            // the argument.
            selector.where("id", "=", DownloadInfo.getId()).and("courseId", "=", DownloadInfo.getCourseId());
            return dbUtils.findFirst(selector);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return null;
    }

    /**
     * Looks up one row by video, user and course and returns null when none matches or the query
     * fails; getByCCid(String, String, String) runs the same query.
     */
    public synchronized DownloadInfo findByVideoId(String videoId, String userid, String courseId) {
        try {
            Selector selector = Selector.from(DownloadInfo.class);
            selector.where("videoId", "=", videoId).and("userid", "=", userid).and("courseId", "=", courseId);
            return dbUtils.findFirst(selector);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return null;
    }

    /**
     * 更新DownloadInfo状态
     *
     * @param downloadInfo DownloadInfo
     */
    public synchronized void updateStatus(DownloadInfo downloadInfo) {
        try {
            // Only the status column is written, and DbUtils picks the row by the bean's id value,
            // so the bean needs the id of an existing row, as beans returned by the queries here
            // have.
            dbUtils.update(downloadInfo, "status");
        } catch (DbException e) {
            LogUtils.exception(e);
        }
    }

    /**
     * 更新DownloadInfo状态、进度和进度文字
     *
     * @param downloadInfo DownloadInfo
     */
    public synchronized void update3param(DownloadInfo downloadInfo) {
        try {
            // Writes status, progress and progressText in a single update; every other column,
            // such as title or cwName, stays as stored.
            dbUtils.update(downloadInfo, "status", "progress", "progressText");
        } catch (DbException e) {
            LogUtils.exception(e);
        }
    }

    /**
     * 获取已经缓存完成的列表
     *
     * @return list
     */
    public synchronized List<DownloadUiInfo> getDownloadedList(List<DownloadUiInfo> lessonList,
                                                               String userid) {
        // Keeps the input order and the original UI objects; each item costs one query matching
        // userid, the item's id as cwId, its course id and status 400.
        List<DownloadUiInfo> list = new ArrayList<DownloadUiInfo>();
        // Null or empty input gives null, not an empty list; an empty list in the result means
        // items were given but none is at 400.
        if (lessonList != null && !lessonList.isEmpty()) {
            for (DownloadUiInfo uiInfo : lessonList) {
                try {
                    Selector selector = Selector.from(DownloadInfo.class);
                    selector.where("userid", "=", userid).and("cwId", "=", uiInfo.getId())
                            .and("courseId", "=", uiInfo.getCourseid()).and("status", "=", 400);
                    DownloadInfo info = dbUtils.findFirst(selector);
                    if (info != null) {
                        list.add(uiInfo);
                    }
                } catch (DbException e) {
                    LogUtils.exception(e);
                    // One failing lookup throws away the results gathered so far and the whole
                    // call returns null.
                    return null;
                }
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * Same query, order and null rules as getDownloadedList, item for item.
     */
    public synchronized List<DownloadUiInfo> getDownloadedList0(List<DownloadUiInfo> lessonList,
                                                                String userid) {
        List<DownloadUiInfo> list = new ArrayList<DownloadUiInfo>();
        if (lessonList != null && !lessonList.isEmpty()) {
            for (DownloadUiInfo uiInfo : lessonList) {
                try {
                    Selector selector = Selector.from(DownloadInfo.class);
                    selector.where("userid", "=", userid).and("cwId", "=", uiInfo.getId())
                            .and("courseId", "=", uiInfo.getCourseid()).and("status", "=", 400);
                    DownloadInfo info = dbUtils.findFirst(selector);
                    if (info != null) {
                        list.add(uiInfo);
                    }
                } catch (DbException e) {
                    LogUtils.exception(e);
                    return null;
                }
            }
            return list;
        } else {
            return null;
        }
    }


    /**
     * 获取已经缓存完成的列表
     *
     * @return DownloadUiInfoList
     */
    public synchronized List<DownloadUiInfo2List> getDownloadedList2(List<DownloadUiInfo2List> lessonList,
                                                                     String userid) {
        // Each group is copied field by field into a new DownloadUiInfo2List, so the caller's
        // groups keep their full item lists while the copies hold only the finished leaves.
        List<DownloadUiInfo2List> lists = new ArrayList<DownloadUiInfo2List>();
        if (lessonList != null && !lessonList.isEmpty()) {
            try {
                for (DownloadUiInfo2List data : lessonList) {
                    DownloadUiInfo2List list = new DownloadUiInfo2List();
                    list.set_id(data.get_id());
                    list.setId(data.getId());
                    list.setName(data.getName());
                    list.setParentid(data.getParentid());
                    list.setOutlineType(data.getOutlineType());
                    list.setType(data.getType());
                    list.setCourseType(data.getCourseType());
                    list.setUserid(data.getUserid());
                    list.setCcid(data.getCcid());

                    List<DownloadUiInfo> items = new ArrayList<DownloadUiInfo>();
                    List<DownloadUiInfo> subItems = data.getItems();
                    // A group whose getItems returns null throws here; the catch below takes any
                    // Exception, so the whole call then returns null.
                    for (DownloadUiInfo subList : subItems) {

                        Selector selector = Selector.from(DownloadInfo.class);
                        selector.where("userid", "=", userid).and("cwId", "=", subList.getId())
                                .and("courseId", "=", subList.getCourseid()).and("status", "=", 400);
                        DownloadInfo info = dbUtils.findFirst(selector);
                        if (info != null) {
                            items.add(subList);
                        }
                    }
                    list.setItems(items);
                    // Groups with no finished leaf are dropped; for example a group of three
                    // lessons with no row at 400 does not appear in the result.
                    if (items != null && items.size() > 0) {
                        lists.add(list);
                    }

                }

            } catch (Exception e) {
                LogUtils.exception(e);
                return null;
            }
            return lists;
        } else {
            return null;
        }
    }

    /**
     * 获取已经缓存完成的列表
     *
     * @return list
     */
    public synchronized List<DownloadUiInfo3List> getDownloadedList3(List<DownloadUiInfo3List> lessonList,
                                                                     String userid) {
        List<DownloadUiInfo3List> lists = new ArrayList<DownloadUiInfo3List>();
        if (lessonList != null && !lessonList.isEmpty()) {
            try {
                for (DownloadUiInfo3List data : lessonList) {

                    // Same idea one level deeper: both the top groups and their subgroups are
                    // copied, and only the leaves are tested against status 400.
                    DownloadUiInfo3List list = new DownloadUiInfo3List();
                    list.set_id(data.get_id());
                    list.setId(data.getId());
                    list.setName(data.getName());
                    list.setParentid(data.getParentid());
                    list.setOutlineType(data.getOutlineType());
                    list.setType(data.getType());
                    list.setCourseType(data.getCourseType());
                    list.setUserid(data.getUserid());
                    list.setCcid(data.getCcid());
                    List<DownloadUiInfo2List> items = new ArrayList<DownloadUiInfo2List>();
                    List<DownloadUiInfo2List> subItems = data.getItems();
                    for (DownloadUiInfo2List subList2 : subItems) {
                        DownloadUiInfo2List list2 = new DownloadUiInfo2List();
                        list2.set_id(subList2.get_id());
                        list2.setId(subList2.getId());
                        list2.setName(subList2.getName());
                        list2.setParentid(subList2.getParentid());
                        list2.setOutlineType(subList2.getOutlineType());
                        list2.setType(subList2.getType());
                        list2.setCourseType(subList2.getCourseType());
                        list2.setUserid(subList2.getUserid());
                        list2.setCcid(subList2.getCcid());
                        List<DownloadUiInfo> dataItems = new ArrayList<DownloadUiInfo>();
                        List<DownloadUiInfo> Items = subList2.getItems();
                        for (DownloadUiInfo subList : Items) {

                            Selector selector = Selector.from(DownloadInfo.class);
                            selector.where("userid", "=", userid).and("cwId", "=", subList.getId())
                                    .and("courseId", "=", subList.getCourseid()).and("status", "=", 400);
                            DownloadInfo info = dbUtils.findFirst(selector);
                            if (info != null) {
                                dataItems.add(subList);
                            }

                        }

                        // A subgroup is kept only if at least one of its leaves matched; its item
                        // list is set only in that case.
                        if (dataItems != null && dataItems.size() > 0) {
                            list2.setItems(dataItems);
                            items.add(list2);
                        }

                    }

                    // A top group survives only if at least one subgroup survived; a course with
                    // two chapters, one with nothing finished, comes back with a single chapter.
                    if (items != null && items.size() > 0) {
                        list.setItems(items);
                        lists.add(list);
                    }
                }

            } catch (Exception e) {
                LogUtils.exception(e);
                return null;
            }
            return lists;
        } else {
            return null;
        }
    }

    /**
     * 根据列表信息获取已经加入数据库列表中正在缓存的列表
     *
     * @return list
     */
    public synchronized List<DownloadUiInfo> getDownloadingList(List<DownloadUiInfo> lessonList,
                                                                String userid) {
        List<DownloadUiInfo> list = new ArrayList<DownloadUiInfo>();
        // There is no null or empty guard here: an empty list gives an empty list, and lessonList
        // must not be null.
        for (DownloadUiInfo uiInfo : lessonList) {
            try {
                Selector selector = Selector.from(DownloadInfo.class);
                selector.where("userid", "=", userid).and("cwId", "=", uiInfo.getId())
                        .and("courseId", "=", uiInfo.getCourseid()).and("status", "!=", 400);
                DownloadInfo info = dbUtils.findFirst(selector);
                if (info != null) {
                    list.add(uiInfo);
                }
            } catch (DbException e) {
                LogUtils.exception(e);
                return null;
            }
        }
        return list;
    }

    /**
     * 根据列表信息获取已经加入数据库列表中正在缓存的列表
     *
     * @return list
     */
    public synchronized List<DownloadUiInfo> getDownloadingList0(List<DownloadUiInfo> lessonList,
                                                                 String userid) {
        // Identical to getDownloadingList, including the missing null guard and the status != 400
        // test.
        List<DownloadUiInfo> list = new ArrayList<DownloadUiInfo>();
        for (DownloadUiInfo uiInfo : lessonList) {
            try {
                Selector selector = Selector.from(DownloadInfo.class);
                selector.where("userid", "=", userid).and("cwId", "=", uiInfo.getId())
                        .and("courseId", "=", uiInfo.getCourseid()).and("status", "!=", 400);
                DownloadInfo info = dbUtils.findFirst(selector);
                if (info != null) {
                    list.add(uiInfo);
                }
            } catch (DbException e) {
                LogUtils.exception(e);
                return null;
            }
        }
        return list;
    }

    /**
     * 根据列表信息获取已经加入数据库列表中正在缓存的列表
     *
     * @return DownloadUiInfo2List
     */
    public synchronized List<DownloadUiInfo2List> getDownloadingList2(List<DownloadUiInfo2List> lessonList,
                                                                      String userid) {
        // Mirror of getDownloadedList2 with the status test turned into != 400; a null or empty
        // input still gives null here, unlike the one-level getDownloadingList.
        List<DownloadUiInfo2List> lists = new ArrayList<DownloadUiInfo2List>();
        if (lessonList != null && !lessonList.isEmpty()) {
            try {

                for (DownloadUiInfo2List data : lessonList) {
                    DownloadUiInfo2List list = new DownloadUiInfo2List();
                    list.set_id(data.get_id());
                    list.setId(data.getId());
                    list.setName(data.getName());
                    list.setParentid(data.getParentid());
                    list.setOutlineType(data.getOutlineType());
                    list.setType(data.getType());
                    list.setCourseType(data.getCourseType());
                    list.setUserid(data.getUserid());
                    list.setCcid(data.getCcid());

                    List<DownloadUiInfo> items = new ArrayList<DownloadUiInfo>();
                    List<DownloadUiInfo> subItems = data.getItems();
                    for (DownloadUiInfo subList : subItems) {

                        // A leaf without any stored row is dropped, not treated as downloading.
                        Selector selector = Selector.from(DownloadInfo.class);
                        selector.where("userid", "=", userid).and("cwId", "=", subList.getId())
                                .and("courseId", "=", subList.getCourseid()).and("status", "!=", 400);
                        DownloadInfo info = dbUtils.findFirst(selector);
                        if (info != null) {
                            items.add(subList);
                        }

                    }

                    list.setItems(items);
                    if (items != null && items.size() > 0) {
                        lists.add(list);
                    }
                }
            } catch (Exception e) {
                LogUtils.exception(e);
                return null;
            }
            return lists;
        } else {
            return null;
        }
    }

    /**
     * 根据列表信息获取已经加入数据库列表中正在缓存的列表
     *
     * @return DownloadUiInfo3List
     */
    public synchronized List<DownloadUiInfo3List> getDownloadingList3(List<DownloadUiInfo3List> lessonList,
                                                                      String userid) {
        // Mirror of getDownloadedList3 with status != 400: subgroups and top groups are kept only
        // if some leaf below them has an unfinished row.
        List<DownloadUiInfo3List> lists = new ArrayList<DownloadUiInfo3List>();
        if (lessonList != null && !lessonList.isEmpty()) {
            try {

                for (DownloadUiInfo3List data : lessonList) {

                    DownloadUiInfo3List list = new DownloadUiInfo3List();
                    list.set_id(data.get_id());
                    list.setId(data.getId());
                    list.setName(data.getName());
                    list.setParentid(data.getParentid());
                    list.setOutlineType(data.getOutlineType());
                    list.setType(data.getType());
                    list.setCourseType(data.getCourseType());
                    list.setUserid(data.getUserid());
                    list.setCcid(data.getCcid());
                    List<DownloadUiInfo2List> items = new ArrayList<DownloadUiInfo2List>();
                    List<DownloadUiInfo2List> subItems = data.getItems();
                    for (DownloadUiInfo2List subList2 : subItems) {
                        DownloadUiInfo2List list2 = new DownloadUiInfo2List();
                        list2.set_id(subList2.get_id());
                        list2.setId(subList2.getId());
                        list2.setName(subList2.getName());
                        list2.setParentid(subList2.getParentid());
                        list2.setOutlineType(subList2.getOutlineType());
                        list2.setType(subList2.getType());
                        list2.setCourseType(subList2.getCourseType());
                        list2.setUserid(subList2.getUserid());
                        list2.setCcid(subList2.getCcid());
                        List<DownloadUiInfo> dataItems = new ArrayList<DownloadUiInfo>();
                        List<DownloadUiInfo> Items = subList2.getItems();
                        for (DownloadUiInfo subList : Items) {

                            Selector selector = Selector.from(DownloadInfo.class);
                            selector.where("userid", "=", userid).and("cwId", "=", subList.getId())
                                    .and("courseId", "=", subList.getCourseid()).and("status", "!=", 400);
                            DownloadInfo info = dbUtils.findFirst(selector);
                            if (info != null) {
                                dataItems.add(subList);
                            }


                        }
                        if (dataItems != null && dataItems.size() > 0) {
                            list2.setItems(dataItems);
                            items.add(list2);
                        }

                    }

                    if (items != null && items.size() > 0) {
                        list.setItems(items);
                        lists.add(list);
                    }
                }
            } catch (Exception e) {
                LogUtils.exception(e);
                return null;
            }
            return lists;
        } else {
            return null;
        }
    }

    /**
     * 根据课件id和课程id查询数据库中返回对应数据信息
     *
     * @param cwId     String 课件id
     * @param courseId String 课程Id
     * @return DownloadInfo
     */
    public synchronized DownloadInfo getBycwId(String userid, String cwId, String courseId) {
        try {
            Selector selector = Selector.from(DownloadInfo.class);
            // Matches on courseware id rather than video id; when several rows share these three
            // values, findFirst returns just one of them.
            selector.where("userid", "=", userid).and("cwId", "=", cwId).and("courseId", "=", courseId);
            return dbUtils.findFirst(selector);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return null;
    }

    /**
     * 根据课件id停止缓存
     */
    public void stopDownloadByCwid(String userid, String cwId, String courseId) {

        // The lookup runs here, and the write goes through the synchronized updateStatus, so only
        // the status column of the found row changes.
        try {
            Selector selector = Selector.from(DownloadInfo.class);
            selector.where("userid", "=", userid).and("cwId", "=", cwId).and("courseId", "=", courseId);
            DownloadInfo DownloadInfo = dbUtils.findFirst(selector);
            if (DownloadInfo != null) {
                // Rows at 400 keep their status; any other status, an already paused 300 included,
                // is written as 300.
                if (DownloadInfo.getStatus() != 400) {
                    DownloadInfo.setStatus(300);

                    updateStatus(DownloadInfo);
                    LogUtils.d("暂停成功");
                }
            }
        } catch (DbException e) {
            LogUtils.exception(e);
        }

    }

    /**
     * 停止全部缓存
     */
    public void stopAllDownload(String userid) {

        try {
            Selector selector = Selector.from(DownloadInfo.class);
            // Only rows at 100 or 200 are switched to 300; rows already at 300 or 400 are not
            // touched.
            selector.where("userid", "=", userid).and(WhereBuilder.b("status", "=", 100).or("status", "=", 200));

            List<DownloadInfo> downloadInfos = dbUtils.findAll(selector);
            if (downloadInfos != null && !downloadInfos.isEmpty()) {
                for (DownloadInfo item : downloadInfos) {
                    item.setStatus(300);
                    // Each row is written by its own updateStatus call outside any transaction,
                    // and updateStatus swallows its own errors, so every row is attempted even if
                    // an earlier write failed.
                    updateStatus(item);
                }

                LogUtils.d("暂停成功");
            }
        } catch (DbException e) {
            LogUtils.exception(e);
        }

    }

    /**
     * 继续所有缓存
     */
    public void startAllDownload(String userid) {

        try {
            Selector selector = Selector.from(DownloadInfo.class);
            // Only rows paused at 300 go back to 100; rows at 200 and 400 keep their status.
            selector.where("userid", "=", userid).and("status", "=", 300);

            List<DownloadInfo> downloadInfos = dbUtils.findAll(selector);
            if (downloadInfos != null && !downloadInfos.isEmpty()) {
                for (DownloadInfo item : downloadInfos) {
                    item.setStatus(100);
                    updateStatus(item);
                }

                LogUtils.d("等待缓存");
            }
        } catch (DbException e) {
            LogUtils.exception(e);
        }

    }


    /**
     * 根据课件id开始缓存
     */
    public void startDownloadByCwid(String userid, String cwId, String courseId) {

        try {
            Selector selector = Selector.from(DownloadInfo.class);
            selector.where("userid", "=", userid).and("cwId", "=", cwId).and("courseId", "=", courseId);
            DownloadInfo DownloadInfo = dbUtils.findFirst(selector);
            if (DownloadInfo != null) {
                // No status test is made before writing 100, so a row at 200 or 400 is reset to
                // 100 as well.
                DownloadInfo.setStatus(100);
                updateStatus(DownloadInfo);

                LogUtils.d("等待缓存");
            }
        } catch (DbException e) {
            LogUtils.exception(e);
        }

    }

    /**
     * 根据课件id 判断是否在数据库中存储
     */
    public boolean findByCwidUseridCCid(String userid, String cwId, String ccid, String courseId) {

        try {
            Selector selector = Selector.from(DownloadInfo.class);
            // True when a row matches all four values, whatever its status; a query error also
            // gives false.
            selector.where("userid", "=", userid).and("cwId", "=", cwId).and("courseId", "=", courseId).and("videoId", "=", ccid);
            DownloadInfo DownloadInfo = dbUtils.findFirst(selector);
            return DownloadInfo != null;
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return false;
    }

    /**
     * Overload without the course id: any course matches, but only a finished row at 400 counts.
     */
    public boolean findByCwidUseridCCid(String userid, String cwId, String ccid) {

        try {
            Selector selector = Selector.from(DownloadInfo.class);
            selector.where("userid", "=", userid).and("cwId", "=", cwId).and("videoId", "=", ccid).and("status", "=", 400);
            DownloadInfo DownloadInfo = dbUtils.findFirst(selector);
            return DownloadInfo != null;
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return false;
    }

    /**
     * 一键缓存类型1
     */
    public void downloadAllLesson1(String userid, List<Lesson> lessonList, String courseid) {
        // Runs in two passes: first it picks the lessons with a non-empty cc and no row for this
        // user and course, then it inserts one row per picked lesson; lessonList must not be null.
        List<Lesson> downloadList = new ArrayList<>();

        for (int i = 0; i < lessonList.size(); i++) {
            Lesson data = lessonList.get(i);
            if (!StringUtil.isEmpty(data.getCc())) {
                // Existence is checked against the database before any insert, so two lessons in
                // one list that share a cc both get a row.
                if (!isExist(data.getCc(), userid, courseid)) {
                    downloadList.add(data);
                }
            }
        }
        if (!downloadList.isEmpty()) {
            for (Lesson item : downloadList) {
                // New rows start at status 100 with progress 0 and an empty progress text; the
                // title holds the cc value, while the lesson name goes to cwName and the lesson id
                // to cwId.
                DownloadInfo info = new DownloadInfo();
                info.setVideoId(item.getCc());
                info.setTitle(item.getCc());
                LogUtils.d("缓存的ccid：" + item.getCc());
                info.setProgress(0);
                info.setProgressText("");
                info.setStatus(100);
                info.setCreateTime(DateUtil.getCurrentTime());
                info.setCwName(item.getName());
                info.setCwId(item.getId());
                info.setUserid(userid);
                info.setCourseId(courseid);
                // Each insert runs on its own; a failed save is only logged, and the loop goes on
                // with the next lesson.
                insert(info);
            }
        }

    }

    /**
     * 一键缓存类型2
     */
    public void downloadAllLesson2(String userid, List<Subject2> lessonList, String courseid) {
        List<Subject2> downloadList = new ArrayList<>();


        for (Subject2 data : lessonList) {
            List<Lesson> items = data.getItems();

            List<Lesson> downloadlists = new ArrayList<>();
            for (Lesson item : items) {
                if (!StringUtil.isEmpty(item.getCc())) {
                    if (!isExist(item.getCc(), userid, courseid)) {
                        downloadlists.add(item);
                    }
                }
            }
            if (downloadlists.size() > 0) {
                // This replaces the caller's Subject2 item list with the filtered list, so a
                // changed group afterwards holds only the lessons just queued; groups with nothing
                // new keep their original list.
                data.setItems(downloadlists);
                downloadList.add(data);
            }
        }
        if (!downloadList.isEmpty()) {

            for (Subject2 item : downloadList) {
                List<Lesson> items = item.getItems();
                // The rows built here use the same default values as downloadAllLesson1, and every
                // row gets the single courseid passed in.
                for (Lesson item2 : items) {
                    DownloadInfo info = new DownloadInfo();
                    info.setVideoId(item2.getCc());
                    info.setTitle(item2.getCc());
                    LogUtils.d("缓存的ccid：" + item2.getCc());
                    info.setProgress(0);
                    info.setProgressText("");
                    info.setStatus(100);
                    info.setCreateTime(DateUtil.getCurrentTime());
                    info.setCwName(item2.getName());
                    info.setCwId(item2.getId());
                    info.setUserid(userid);
                    info.setCourseId(courseid);
                    insert(info);
                }
            }
        }
    }

    /**
     * 一键缓存类型3
     */
    public void downloadAllLesson3(String userid, List<Subject1> datasList, String courseid) {
        List<Subject1> downloadList = new ArrayList<>();


        for (Subject1 data : datasList) {
            List<Chapter1> items = data.getItems();
            List<Chapter1> downloadChapter1 = new ArrayList<>();
            for (Chapter1 item : items) {
                List<Lesson> lessons = item.getItems();
                List<Lesson> downloadLesson = new ArrayList<>();
                for (Lesson lesson : lessons) {
                    if (!StringUtil.isEmpty(lesson.getCc())) {
                        if (!isExist(lesson.getCc(), userid, courseid)) {
                            downloadLesson.add(lesson);
                        }
                    }
                }
                if (downloadLesson.size() > 0) {
                    // The Chapter1 objects passed in are changed in place, their item lists cut
                    // down to the lessons being queued.
                    item.setItems(downloadLesson);
                    downloadChapter1.add(item);
                }
            }
            if (downloadChapter1.size() > 0) {
                // The Subject1 objects are changed the same way, keeping only the chapters that
                // still have something to queue.
                data.setItems(downloadChapter1);
                downloadList.add(data);
            }
        }
        if (!downloadList.isEmpty()) {

            for (Subject1 item : downloadList) {
                List<Chapter1> items = item.getItems();
                for (Chapter1 item2 : items) {
                    List<Lesson> lessons = item2.getItems();
                    for (Lesson lesson : lessons) {
                        // Rows are built exactly as in the flatter versions: status 100, progress
                        // 0, empty text, cc as title, and the given user and course.
                        DownloadInfo info = new DownloadInfo();
                        info.setVideoId(lesson.getCc());
                        info.setTitle(lesson.getCc());
                        LogUtils.d("缓存的ccid：" + lesson.getCc());
                        info.setProgress(0);
                        info.setProgressText("");
                        info.setStatus(100);
                        info.setCreateTime(DateUtil.getCurrentTime());
                        info.setCwName(lesson.getName());
                        info.setCwId(lesson.getId());
                        info.setUserid(userid);
                        info.setCourseId(courseid);
                        insert(info);
                    }
                }
            }
        }

    }

    /**
     * 删除单个数据库和文件
     */
    public void deletByCwId(String userid, DownloadUiInfo uiInfo, Context context) {
        // Does nothing when context or uiInfo is null.
        if (context != null && uiInfo != null) {
            // The transaction wraps the row delete and the call into DownloadUiInfoDB; file
            // removal is outside SQLite and is not undone if the transaction rolls back.
            dbUtils.getDatabase().beginTransaction();
            try {
                // getBycwId catches its own errors, so a failed lookup shows up as null and the
                // row delete is just skipped.
                DownloadInfo info = getBycwId(userid, uiInfo.getId(), uiInfo.getCourseid());
                if (info != null) {
                    dbUtils.delete(info);
                }
                // The file names come from the UI item, not from the stored row, so the file is
                // looked for and removed even when no row matched.
                String ccid = uiInfo.getCcid();
                // The fallback file name joins the UI item's course id with its ccid.
                // For example, "12" + "ab" gives "12ab".
                String playId = uiInfo.getCourseid() + uiInfo.getCcid();
                // MediaUtil.isExistFile is tried with the bare ccid first, and with the combined
                // name only when that gives null.
                File file = MediaUtil.isExistFile(ccid, context);
                if (file == null) {
                    file = MediaUtil.isExistFile(playId, context);
                }
                if (file != null) {

                    if (file.exists()) {
                        boolean isDelete = FileUtil.deleteFile(file.getPath());
                        if (isDelete) {
                            LogUtils.d("删除文件成功");
                        } else {
                            LogUtils.d("删除文件失败");
                        }
                    }
                }
                DownloadUiInfoDB uiDB = new DownloadUiInfoDB(context);
                uiDB.deleteById(uiInfo);
                // Reached only when no DbException was thrown; endTransaction in the finally block
                // then commits, and without this call it rolls back.
                dbUtils.getDatabase().setTransactionSuccessful();
            } catch (DbException e) {
                LogUtils.exception(e);
            } finally {
                dbUtils.getDatabase().endTransaction();
            }
        }
    }

    /**
     * 删除单个数据库和文件
     */
    public void delete(DownloadInfo info, Context context) throws DbException {

        // DbException goes to the caller instead of being logged; since the row is removed first,
        // a failed delete means the file is never touched.
        dbUtils.delete(info);

        String ccid = info.getVideoId();
        // Here the names come from the stored row: videoId alone first, then courseId followed by
        // videoId.
        String playId = info.getCourseId() + info.getVideoId();
        File file = MediaUtil.isExistFile(ccid, context);
        if (file == null) {
            file = MediaUtil.isExistFile(playId, context);
        }
        if (file != null) {
            if (file.exists()) {
                boolean isDelete = FileUtil.deleteFile(file.getPath());
                if (isDelete) {
                    LogUtils.d("删除文件成功");
                } else {
                    LogUtils.d("删除文件失败");
                }
            }
        }

    }

    /**
     * 删除数据库中的全部信息，并删除文件
     *
     * @param context Context
     */
    public void deleteAll(DbUtils dbU, Context context) {
        try {
            // Reads the rows of every user, not just one; used by the upgrade listener to empty
            // the table.
            List<DownloadInfo> downloadInfoList = dbU.findAll(DownloadInfo.class);

            if (downloadInfoList != null) {
                for (DownloadInfo item : downloadInfoList) {

                    // Rows are deleted one at a time, each before its file; the first DbException
                    // ends the loop, leaving later rows and files in place, and is only printed.
                    dbU.delete(item);
                    String ccid = item.getVideoId();
                    String playId = item.getCourseId() + item.getVideoId();
                    File file = MediaUtil.isExistFile(ccid, context);
                    if (file == null) {
                        file = MediaUtil.isExistFile(playId, context);
                    }
                    if (file != null) {

                        if (file.exists()) {
                            boolean isDelete = FileUtil.deleteFile(file.getPath());
                            if (isDelete) {
                                LogUtils.d("删除文件成功");
                            } else {
                                LogUtils.d("删除文件失败");
                            }
                        }
                    }

                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same query as findByVideoId: the first row matching video, user and course, or null when
     * none matches or the query fails.
     */
    public synchronized DownloadInfo getByCCid(String ccid, String userid, String courseId) {

        try {
            Selector selector = Selector.from(DownloadInfo.class);
            selector.where("videoId", "=", ccid).and("userid", "=", userid).and("courseId", "=", courseId);
            return dbUtils.findFirst(selector);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return null;
    }

    /**
     * 根据列表信息获取已经加入数据库列表中的列表
     *
     * @return DownloadUiInfo2List
     */
    public synchronized List<DownloadUiInfo2List> getDownloadList2(List<DownloadUiInfo2List> lessonList,
                                                                   String userid) {
        // Like getDownloadingList2 but with no status test: a leaf is kept when any row exists for
        // its cwId and course, whatever its state.
        List<DownloadUiInfo2List> lists = new ArrayList<DownloadUiInfo2List>();
        if (lessonList != null && !lessonList.isEmpty()) {
            try {

                for (DownloadUiInfo2List data : lessonList) {
                    DownloadUiInfo2List list = new DownloadUiInfo2List();
                    list.set_id(data.get_id());
                    list.setId(data.getId());
                    list.setName(data.getName());
                    list.setParentid(data.getParentid());
                    list.setOutlineType(data.getOutlineType());
                    list.setType(data.getType());
                    list.setCourseType(data.getCourseType());
                    list.setUserid(data.getUserid());
                    list.setCcid(data.getCcid());
                    List<DownloadUiInfo> items = new ArrayList<DownloadUiInfo>();
                    List<DownloadUiInfo> subItems = data.getItems();
                    for (DownloadUiInfo subList : subItems) {

                        Selector selector = Selector.from(DownloadInfo.class);
                        selector.where("userid", "=", userid).and("cwId", "=", subList.getId())
                                .and("courseId", "=", subList.getCourseid());
                        DownloadInfo info = dbUtils.findFirst(selector);
                        if (info != null) {
                            items.add(subList);
                        }

                    }

                    list.setItems(items);
                    if (items != null && items.size() > 0) {
                        lists.add(list);
                    }
                }
            } catch (Exception e) {
                LogUtils.exception(e);
                return null;
            }
            return lists;
        } else {
            return null;
        }
    }

    /**
     * 根据列表信息获取已经加入数据库列表中的列表
     *
     * @return list
     */
    public synchronized List<DownloadUiInfo> getDownloadList1(List<DownloadUiInfo> lessonList,
                                                              String userid) {
        // The lookups are wrapped in one transaction; lessonList must not be null, and an empty
        // list gives an empty result.
        dbUtils.getDatabase().beginTransaction();
        List<DownloadUiInfo> list = new ArrayList<DownloadUiInfo>();
        for (DownloadUiInfo uiInfo : lessonList) {
            try {
                Selector selector = Selector.from(DownloadInfo.class);
                selector.where("userid", "=", userid).and("cwId", "=", uiInfo.getId())
                        .and("courseId", "=", uiInfo.getCourseid());
                DownloadInfo info = dbUtils.findFirst(selector);
                if (info != null) {
                    list.add(uiInfo);
                }
            } catch (DbException e) {
                LogUtils.exception(e);
                // On the error path the transaction is ended before returning null, so it is not
                // left open.
                dbUtils.getDatabase().endTransaction();
                return null;
            }
        }
        dbUtils.getDatabase().setTransactionSuccessful();
        dbUtils.getDatabase().endTransaction();
        return list;
    }

    /**
     * 删除该课程的全部数据库记录和文件
     */
    public void deletByCourseId(String userid, DownloadUiInfo uiInfo, Context context) {
        // Not transactional: rows and files are removed one by one, and a DbException stops the
        // loop while keeping the deletions already done.
        if (context != null && uiInfo != null) {
            try {
                // getByCourseId returns null on a failed query, and the loop condition turns that
                // into no work.
                List<DownloadInfo> list = getByCourseId(userid, uiInfo.getCourseid());
                for (int i = 0; list != null && i < list.size(); i++) {
                    DownloadInfo info = list.get(i);
                    if (info != null) {
                        dbUtils.delete(info);
                    }
                    String ccid = info.getVideoId();
                    String playId = info.getCourseId() + info.getVideoId();
                    File file = MediaUtil.isExistFile(ccid, context);
                    if (file == null) {
                        file = MediaUtil.isExistFile(playId, context);
                    }
                    if (file != null) {
                        if (file.exists()) {
                            boolean isDelete = FileUtil.deleteFile(file.getPath());
                            if (isDelete) {
                                LogUtils.d("删除文件成功");
                            } else {
                                LogUtils.d("删除文件失败");
                            }
                        }
                    } else {
                        // Logged when neither file name resolves; the DownloadUiInfoDB entry is
                        // still removed below.
                        LogUtils.d("不该进入2");
                    }
                    DownloadUiInfoDB uiDB = new DownloadUiInfoDB(context);
                    // The UI entry is removed by this row's cwId for the user, once per stored row
                    // of the course.
                    uiDB.deleteByCwId(userid, info.getCwId());
                }

            } catch (DbException e) {
                LogUtils.exception(e);
            }

        }
    }

    /**
     * 根据课程id查询数据库中返回该课程对应数据信息
     *
     * @param courseId String 课程Id
     * @return DownloadInfo
     */
    public synchronized List<DownloadInfo> getByCourseId(String userid, String courseId) {
        // Rows of every status for one user and course; null when the query throws.
        List<DownloadInfo> list = null;
        try {
            Selector selector = Selector.from(DownloadInfo.class);
            selector.where("userid", "=", userid).and("courseId", "=", courseId);
            list = dbUtils.findAll(selector);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return list;
    }


    /**
     * getByCourseId narrowed to status 400; getAllFinishByCourseId runs the same query without
     * synchronized.
     */
    public synchronized List<DownloadInfo> getFinishedByCourseId(String userid, String courseId) {
        List<DownloadInfo> list = null;
        try {
            Selector selector = Selector.from(DownloadInfo.class);
            selector.where("userid", "=", userid).and("courseId", "=", courseId).and("status", "=", 400);
            list = dbUtils.findAll(selector);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return list;
    }

    /**
     * Pauses every row of the course that is neither at 400 nor already at 300, writing through
     * dbUtils.update directly rather than updateStatus.
     */
    public void stopByCourseId(String userid, String courseId) {
        try {
            Selector selector = Selector.from(DownloadInfo.class);
            selector.where("userid", "=", userid).and("courseId", "=", courseId)
                    .and(WhereBuilder.b("status", "!=", 400).and("status", "!=", 300));
            List<DownloadInfo> list = dbUtils.findAll(selector);
            if (list != null && !list.isEmpty()) {
                for (DownloadInfo item : list) {
                    item.setStatus(300);
                    dbUtils.update(item, "status");
                }
                // Each row is updated one by one without a transaction; a DbException stops the
                // loop and leaves the rows before it paused.
                LogUtils.d("暂停成功");
            }
        } catch (DbException e) {
            LogUtils.exception(e);
        }
    }

    /**
     * Returns the stored status of the first row for this video and user in any course.
     */
    public int getByCCid(String ccid, String userid) {

        try {
            Selector selector = Selector.from(DownloadInfo.class);
            selector.where("videoId", "=", ccid).and("userid", "=", userid);
            DownloadInfo downloadInfo = dbUtils.findFirst(selector);
            if (downloadInfo != null) {
                return downloadInfo.getStatus();
            }
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        // When no row exists or the query fails, 300 is returned, so a missing download reads the
        // same as a paused one.
        return 300;
    }


    /**
     * Same query as getByCourseId, but not synchronized.
     */
    public List<DownloadInfo> getAllDownloadInfoByCourseId(String userid, String courseId) {
        List<DownloadInfo> list = null;
        try {
            Selector selector = Selector.from(DownloadInfo.class);
            selector.where("userid", "=", userid).and("courseId", "=", courseId);
            list = dbUtils.findAll(selector);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return list;
    }

    /**
     * Every row for the user across all courses; null when the query throws.
     */
    public List<DownloadInfo> getAllDownloadInfo(String userid) {
        List<DownloadInfo> list = null;
        try {
            Selector selector = Selector.from(DownloadInfo.class);
            selector.where("userid", "=", userid);
            list = dbUtils.findAll(selector);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return list;
    }


    /**
     * Same query and result as getFinishedByCourseId, but not synchronized.
     */
    public List<DownloadInfo> getAllFinishByCourseId(String userid, String courseId) {
        List<DownloadInfo> list = null;
        try {
            Selector selector = Selector.from(DownloadInfo.class);
            selector.where("userid", "=", userid).and("courseId", "=", courseId).and("status", "=", 400);
            list = dbUtils.findAll(selector);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return list;
    }

    /**
     * Counts finished rows by loading them and taking the list size; a course with 5 rows, 3 of
     * them at 400, gives 3, and a query error gives 0.
     */
    public int getAllFinishByCoundCourseId(String userid, String courseId) {

        try {
            Selector selector = Selector.from(DownloadInfo.class);
            selector.where("userid", "=", userid).and("courseId", "=", courseId).and("status", "=", 400);
            List<DownloadInfo> list = dbUtils.findAll(selector);
            return list != null ? list.size() : 0;
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return 0;
    }

    /**
     * Bulk insert that bypasses DbUtils.save: one compiled INSERT is reused for every bean inside
     * a single transaction; a null or empty list does nothing.
     */
    public void saveAll(List<DownloadInfo> list) {
        if (list != null && !list.isEmpty()) {
            try {
                // Creates the table from the first element's class because the raw SQL below needs
                // it to exist; a failure here is only printed, and the insert is still tried.
                dbUtils.createTableIfNotExist(list.get(0).getClass());
            } catch (DbException e) {
                e.printStackTrace();
            }
            // The id column is not in the list, so SQLite assigns it; the bean objects are not
            // given the new ids.
            String sql = "INSERT INTO com_torrelor_mobile_download_bean_DownloadInfo (progress,cwId,createTime,title,cwName,definition,status,videoId,userid,progressText,courseId) VALUES ( ?,?,?,?, ?,?,?,?, ?,?,?)";
            dbUtils.getDatabase().beginTransaction();

            SQLiteStatement stmt = null;
            try {
            stmt = dbUtils.getDatabase().compileStatement(sql);

            for (DownloadInfo info : list) {
                // Bind positions 1 to 11 follow the column order in the SQL string; adding or
                // reordering a column means changing both together.
                stmt.bindLong(1, info.getProgress());
                // SQLiteStatement.bindString throws IllegalArgumentException on null, so every
                // string field must be set; one null ends the loop, and the finally block ends the
                // transaction without committing any row of the batch.
                stmt.bindString(2, info.getCwId());
                stmt.bindString(3, info.getCreateTime());
                stmt.bindString(4, info.getTitle());

                stmt.bindString(5, info.getCwName());
                stmt.bindLong(6, info.getDefinition());
                stmt.bindLong(7, info.getStatus());
                stmt.bindString(8, info.getVideoId());

                stmt.bindString(9, info.getUserid());
                stmt.bindString(10, info.getProgressText());
                stmt.bindString(11, info.getCourseId());
                stmt.execute();
                // Clears the parameters before the next bean so that no value carries over between
                // rows.
                stmt.clearBindings();
            }

            dbUtils.getDatabase().setTransactionSuccessful();
            } finally {
                // The statement is closed and the transaction ended on every path; the rows are
                // committed only if setTransactionSuccessful was reached.
                if (stmt != null) stmt.close();
                dbUtils.getDatabase().endTransaction();
            }


        }
    }

    /**
     * 根据列表信息获取已经加入数据库列表中的列表
     *
     * @return DownloadUiInfo3List
     */
    public synchronized List<DownloadUiInfo3List> getDownloadList3(List<DownloadUiInfo3List> lessonList,
                                                                   String userid) {
        // Three-level version of getDownloadList2: leaves with any stored row are kept, and empty
        // subgroups and groups are dropped, as in getDownloadedList3.
        List<DownloadUiInfo3List> lists = new ArrayList<DownloadUiInfo3List>();
        if (lessonList != null && !lessonList.isEmpty()) {
            try {

                for (DownloadUiInfo3List data : lessonList) {
                    DownloadUiInfo3List list = new DownloadUiInfo3List();
                    list.set_id(data.get_id());
                    list.setId(data.getId());
                    list.setName(data.getName());
                    list.setParentid(data.getParentid());
                    list.setOutlineType(data.getOutlineType());
                    list.setType(data.getType());
                    list.setCourseType(data.getCourseType());
                    list.setUserid(data.getUserid());
                    list.setCcid(data.getCcid());
                    List<DownloadUiInfo2List> items = new ArrayList<DownloadUiInfo2List>();
                    List<DownloadUiInfo2List> subItems = data.getItems();
                    for (DownloadUiInfo2List subList2 : subItems) {
                        DownloadUiInfo2List list2 = new DownloadUiInfo2List();
                        list2.set_id(subList2.get_id());
                        list2.setId(subList2.getId());
                        list2.setName(subList2.getName());
                        list2.setParentid(subList2.getParentid());
                        list2.setOutlineType(subList2.getOutlineType());
                        list2.setType(subList2.getType());
                        list2.setCourseType(subList2.getCourseType());
                        list2.setUserid(subList2.getUserid());
                        list2.setCcid(subList2.getCcid());
                        List<DownloadUiInfo> dataItems = new ArrayList<DownloadUiInfo>();
                        List<DownloadUiInfo> Items = subList2.getItems();
                        for (DownloadUiInfo subList : Items) {

                            Selector selector = Selector.from(DownloadInfo.class);
                            selector.where("userid", "=", userid).and("cwId", "=", subList.getId())
                                    .and("courseId", "=", subList.getCourseid());
                            DownloadInfo info = dbUtils.findFirst(selector);
                            if (info != null) {
                                dataItems.add(subList);
                            }

                        }
                        if (dataItems != null && dataItems.size() > 0) {
                            list2.setItems(dataItems);
                            items.add(list2);
                        }
                    }
                    if (items != null && items.size() > 0) {
                        list.setItems(items);
                        lists.add(list);
                    }
                }

            } catch (Exception e) {
                LogUtils.exception(e);
                return null;
            }
            return lists;
        } else {
            return null;
        }
    }

    /**
     * Queues the given items again for one user: each matching row whose status is neither 200 nor
     * 400 is set to 100, all inside one transaction.
     */
    public void startDownloadAllByCourseId(String userId, List<DownloadUiInfo> list) {
        dbUtils.getDatabase().beginTransaction();
        try {
            // One Selector is reused; each pass calls where() again with this item's user, cwId
            // and course before the lookup.
            Selector selector = Selector.from(DownloadInfo.class);
            for (DownloadUiInfo uiInfo : list) {
                selector.where("userid", "=", userId).and("cwId", "=", uiInfo.getId())
                        .and("courseId", "=", uiInfo.getCourseid()).and("status", "!=", 200)
                        .and("status", "!=", 400);
                DownloadInfo info = dbUtils.findFirst(selector);
                if (info != null) {
                    info.setStatus(100);
                    dbUtils.update(info, "status");
                }
            }
            // Any error on one item rolls back every status change made in this call; list must
            // not be null.
            dbUtils.getDatabase().setTransactionSuccessful();
        } catch (DbException e) {
            LogUtils.exception(e);
        } finally {
            dbUtils.getDatabase().endTransaction();
        }

    }

    /**
     * 删除单个数据库和文件
     */
    public synchronized void deletByCwId2(String userid, DownloadUiInfo uiInfo, Context context) {
        // Same steps as deletByCwId but synchronized; the nested call to the synchronized
        // getBycwId works because Java monitors are reentrant.
        if (context != null && uiInfo != null) {
            dbUtils.getDatabase().beginTransaction();
            try {
                DownloadInfo info = getBycwId(userid, uiInfo.getId(), uiInfo.getCourseid());
                if (info != null) {
                    dbUtils.delete(info);
                }
                String ccid = uiInfo.getCcid();
                String playId = uiInfo.getCourseid() + uiInfo.getCcid();
                File file = MediaUtil.isExistFile(ccid, context);
                if (file == null) {
                    file = MediaUtil.isExistFile(playId, context);
                }
                if (file != null) {
                    if (file.exists()) {
                        boolean isDelete = FileUtil.deleteFile(file.getPath());
                        if (isDelete) {
                            LogUtils.d("删除文件成功");
                        } else {
                            LogUtils.d("删除文件失败");
                        }
                    }
                }
                DownloadUiInfoDB uiDB = new DownloadUiInfoDB(context);
                uiDB.deleteById(uiInfo);
                dbUtils.getDatabase().setTransactionSuccessful();
            } catch (DbException e) {
                LogUtils.exception(e);
            } finally {
                dbUtils.getDatabase().endTransaction();
            }
        }
    }

    /**
     * Deletes all rows of one course for the user in a single statement; media files and
     * DownloadUiInfoDB entries stay, and errors are only printed.
     */
    public void deleteAllByCourseId(String userid, String courseId) {
        try {
            WhereBuilder b = WhereBuilder.b("userid", "=", userid)
                    .and("courseId", "=", courseId);
            dbUtils.delete(DownloadInfo.class, b);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * One delete per cwId, across all courses of the user; they run in one transaction, so an
     * error leaves none of them applied.
     */
    public void deleteByCwIds(String userid, List<String> cwIds) {
        try {
            dbUtils.getDatabase().beginTransaction();
            for (String item : cwIds) {
                WhereBuilder b = WhereBuilder.b("userid", "=", userid).and("cwId", "=", item);
                dbUtils.delete(DownloadInfo.class, b);
            }
            dbUtils.getDatabase().setTransactionSuccessful();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            dbUtils.getDatabase().endTransaction();
        }
    }

    /**
     * For each cwId that has a row, adds the videoId and then courseId followed by videoId, the
     * two names the delete methods try for the file; course 7 with video x9 gives x9 and 7x9.
     */
    public ArrayList<String> getCcidByCwIds(String userid, List<String> cwIds) {
        ArrayList<String> list = new ArrayList<>();
        // The reads share one transaction; cwIds without a row add nothing, and after a
        // DbException the entries gathered so far are still returned.
        dbUtils.getDatabase().beginTransaction();
        try {
            Selector selector = Selector.from(DownloadInfo.class);
            for (String cwid : cwIds) {
                selector.where("userid", "=", userid).and("cwId", "=", cwid);
                DownloadInfo info = dbUtils.findFirst(selector);
                if (info != null) {
                    list.add(info.getVideoId());
                    list.add(info.getCourseId() + info.getVideoId());
                }
            }
            dbUtils.getDatabase().setTransactionSuccessful();
        } catch (DbException e) {
            LogUtils.exception(e);
        } finally {
            dbUtils.getDatabase().endTransaction();
        }
        return list;
    }

    /**
     * True when no row of the course has a status other than 400, which also covers a course with
     * no rows at all; a failed query gives false.
     */
    public boolean isCourseFinish(String userid, String courseid) {
        boolean isFinish = true;
        Selector selector = Selector.from(DownloadInfo.class);
        selector.where("userid", "=", userid).and("courseId", "=", courseid).and("status", "!=", 400);
        try {
            List<DownloadInfo> list = dbUtils.findAll(selector);
            if (list == null || list.size() == 0) {
                isFinish = true;
            } else {
                isFinish = false;
            }
        } catch (DbException e) {
            e.printStackTrace();
            isFinish = false;
        }
        return isFinish;
    }


    /**
     * True as soon as one row of the course is at 300, even if others are still queued or
     * finished; no match or a query error gives false.
     */
    public boolean isCoursePause(String userid, String courseid) {
        boolean isPause = false;
        Selector selector = Selector.from(DownloadInfo.class);
        selector.where("userid", "=", userid).and("courseId", "=", courseid).and("status", "=", 300);
        try {
            List<DownloadInfo> list = dbUtils.findAll(selector);
            if (list == null || list.size() == 0) {
                isPause = false;
            } else {
                isPause = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isPause;
    }

    /**
     * True when this video has a row at 400 for the user in any course; no such row or a query
     * error gives false.
     */
    public boolean isFinishByCCid(String userid, String ccid) {
        boolean isFinish = false;
        Selector selector = Selector.from(DownloadInfo.class);
        selector.where("userid", "=", userid).and("videoId", "=", ccid).and("status", "=", 400);
        try {
            DownloadInfo info = dbUtils.findFirst(selector);
            if (info != null) {
                isFinish = true;
            } else {
                isFinish = false;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isFinish;
    }

}
