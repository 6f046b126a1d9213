/*
 * Stores per-user study progress in a local SQLite table through xUtils DbUtils and prepares it
 * for syncing. Rows are matched by courseId, cwId, ccid and userid. insertOrUpdate merges server
 * data into the stored row, while updateBy3 and update0By3 set the stored watchdAt to 1 or 0.
 * getUnSubmitLog and getUnSubmitLogAddLength gather rows whose isSubmit is 0 into a JSON batch
 * plus a map from row _id to courseId; after a successful upload the caller passes that map to
 * setLogSubmit to flag those rows. Each method catches DbException and logs it, then returns null
 * or 0, or writes nothing.
 */
package com.torrelor.mobile.media.db;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.media.bean.QueryBean;
import com.torrelor.mobile.media.bean.StudyLog;
import com.torrelor.mobile.media.bean.SynBean;
import com.torrelor.mobile.media.bean.SynList;
import com.torrelor.mobile.util.LogUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>说明 :<b>学习记录表
 */
public class StudyLogDB {

	/**
	 * Passed to DbUtils as the database file name; the StudyLog table lives inside this database.
	 */
	private final static String DB_NAME = "t_study_log";
	/**
	 * Raising this runs the upgrade listener below, with the old version, on devices that already
	 * have the database.
	 */
	private final static int DB_VERSION = 3;
	private DbUtils dbUtils;

	public StudyLogDB(Context context) {

		dbUtils = DbUtils.create(context, DB_NAME, DB_VERSION,
				new DbUtils.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbUtils db, int oldVersion,
										  int newVersion) {
						// Only databases older than version 2 lose their StudyLog table; this
						// listener leaves rows untouched when moving from 2 to 3.
						if (oldVersion < 2) {
							try {
								db.dropTable(StudyLog.class);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 添加一条学习记录
	 * @param studyLog
	 */
	public void insert(StudyLog studyLog) {

		// No lookup happens here, so calling it twice for the same course, cw, ccid and user adds
		// two rows; insertOrUpdate checks first.
		try {
			dbUtils.save(studyLog);
		} catch (DbException e) {
			LogUtils.exception(e);
		}

	}

	/**
	 * <b>描述:<b>更新数据库
	 *
	 * @param studyLog void
	 */
	public void update(StudyLog studyLog) {

		try {
			// Writes only these five columns to the row whose _id the entity carries, so key
			// fields such as userid and courseId are never changed here; the entity's _id must
			// already point at a stored row.
			dbUtils.update(studyLog, "courseName", "cwName", "watchdAt",
					"maxStudyProgress", "isSubmit");
		} catch (DbException e) {
			LogUtils.exception(e);
		}

	}

	/**
	 * <b>描述:<b>插入或者更新
	 *
	 * @param studyLog void
	 */
	public void insertOrUpdate(StudyLog studyLog) {
		try {
			// Looks up the stored row with the same four key fields; if several match, only the
			// first is used.
			StudyLog log = dbUtils.findFirst(Selector.from(StudyLog.class)
					.where("courseId", "=", studyLog.getCourseId()).and("cwId", "=", studyLog.getCwId())
					.and("userid", "=", studyLog.getUserid()).and("ccid","=",studyLog.getCcid()));
			if (log == null) { // 本地不存在该记录，那么插入

				this.insert(studyLog);
			} else { // 本地存在该记录，那么更新
				// Copying the stored _id makes the later update target this row instead of
				// inserting a new one.
				studyLog.set_id(log.get_id());


		/*
		 * 如果服务器进度为零，那么强制使用本地的进度
		 */
                if (studyLog.getWatchdAt() == 0) {
                    // E.g. incoming 0 and stored 120000 means 120000 is written back, so a zero
                    // from the server never erases local progress.
                    studyLog.setWatchdAt(log.getWatchdAt());
                }

                /*
                 * 求出本地进度和服务器进度的较大值，总是使用较大值
                 */
                int maxStudyProgress = Math.max(log.getMaxStudyProgress(),
                        studyLog.getMaxStudyProgress());
                // E.g. stored 40 and incoming 25 give 40, so maxStudyProgress never goes down
                // through this path.
                studyLog.setMaxStudyProgress(maxStudyProgress);

                // A stored watchdAt of exactly 1, as set by updateBy3, blocks the merge: the row
                // keeps all its stored values and the incoming data is dropped.
                if (log.getWatchdAt() != 1) {
                    this.update(studyLog);
                }
            }
        } catch (DbException e) {
            LogUtils.exception(e);
        }

    }

    /**
     * <b>描述:<b>将学习记录的播放进度设为1
     *
     * @param cwId
     * @param ccid
     * @param courseId
     * @param userid   void
     */
    public void updateBy3(String cwId, String ccid, String courseId, String userid) {

        try {
            // Same four-field lookup as insertOrUpdate; when no row matches, nothing is written.
            StudyLog log = dbUtils.findFirst(Selector.from(StudyLog.class)
                    .where("courseId", "=", courseId).and("cwId", "=", cwId).and("ccid", "=", ccid)
                    .and("userid", "=", userid));
            if (log != null) {
                log.setWatchdAt(1);
                // update also rewrites the other listed columns, but with the values just read, so
                // they stay as stored.
                this.update(log);
            }
        } catch (DbException e) {
            LogUtils.exception(e);
        }

    }

    /**
     * <b>描述:<b>将学习记录的播放进度重置为0
     *
     * @param cwId
     * @param ccid
     * @param courseId
     * @param userid   void
     */
    public void update0By3(String cwId, String ccid, String courseId, String userid) {

        try {
            StudyLog log = dbUtils.findFirst(Selector.from(StudyLog.class)
                    .where("courseId", "=", courseId).and("cwId", "=", cwId).and("ccid", "=", ccid)
                    .and("userid", "=", userid));
            if (log != null) {
                // Setting 0 also lifts the block in insertOrUpdate, so later server data can again
                // be merged into this row.
                log.setWatchdAt(0);
                this.update(log);
            }
        } catch (DbException e) {
            LogUtils.exception(e);
        }

    }

    /**
     * <b>描述:<b>批量插入学习记录
     *
     * @param logList void
     */
    public void insertAll(List<StudyLog> logList) {

        try {
            // Every entry is saved as a new row, without the duplicate check that insertOrUpdate
            // performs.
            dbUtils.saveAll(logList);
        } catch (DbException e) {
            LogUtils.exception(e);
        }

    }

    /**
     * <b>描述:<b>删除所有的记录
     */
    public void deleteAll() {
        try {

            // Empties the table for every user, including rows not yet submitted.
            dbUtils.deleteAll(StudyLog.class);
        } catch (DbException e) {
            LogUtils.exception(e);
        }

    }

    /**
     * <b>描述:<b>查询所有学习记录
     *
     * @return List<StudyLog>
     */
    public List<StudyLog> queryAll() {

        // Stays null if the query throws, so callers must handle null.
        List<StudyLog> studyLogs = null;
        try {
            studyLogs = dbUtils.findAll(StudyLog.class);
        } catch (DbException e) {
            LogUtils.exception(e);
        }

        return studyLogs;
    }

    /**
     * <b>描述:<b>查找播放进度
     *
     * @param userid
     * @param cwId   目录id
     * @return int
     */
    public int findPlayPosition(String userid, String courseId, String cwId, String ccid) {

        // Returned when no row matches or the query fails, so a missing record means playback
        // starts at 0.
        int currentPosition = 0;

        try {
            //查找数据库
            Selector selector = Selector.from(StudyLog.class);
            selector.where("courseId", "=", courseId).and("cwId", "=", cwId).and("ccid", "=", ccid)
                    .and("userid", "=", userid);
            StudyLog log = dbUtils.findFirst(selector);
            if (log != null) {
                // Value is in milliseconds, as the conversion in getUnSubmitLog shows.
                currentPosition = log.getWatchdAt();
            }
        } catch (DbException e) {
            LogUtils.exception(e);
        }

        return currentPosition;

    }

    /**
     * <b>描述:<b>获取所有没有提交的记录
     *
     * @param userid
     * @return QueryBean
     */

    public QueryBean getUnSubmitLog(String userid) {

        // Null both when the user has no unsubmitted rows and when the query fails.
        QueryBean result = null;

        try {
            Selector selector = Selector.from(StudyLog.class);
            // isSubmit 0 marks rows the server has not confirmed yet; setLogSubmit sets it to 1.
            selector.where("userid", "=", userid).and("isSubmit", "=", 0);
            List<StudyLog> studyLogs = dbUtils.findAll(selector);
            if (studyLogs != null && studyLogs.size() != 0) {
                SynList list = new SynList();
                list.setUid(userid);
                List<SynBean> items = new ArrayList<SynBean>();

                // Keyed by row _id, so each row appears once; the caller hands this map back to
                // setLogSubmit after a successful upload.
                Map<Integer, String> ids = new HashMap<Integer, String>();

                for (StudyLog studyLog : studyLogs) {

					/*
					 * 将数据收集到网络传输的实体类中
					 */
                    SynBean synBean = new SynBean();
                    synBean.setCcid(studyLog.getCcid());
					/*
					 * 存入数据库的记录单位是毫秒，而服务器需要的单位是秒，所以除以一千
					 */
                    int position = studyLog.getWatchdAt() / 1000;

                    synBean.setCourseId(studyLog.getCourseId());
                    // Sent as text, e.g. a stored 65999 ms becomes "65" because integer division
                    // drops the remainder.
                    synBean.setPosition(position + "");
                    synBean.setType(String.valueOf(studyLog.getType()));
                    items.add(synBean);

                    ids.put(studyLog.get_id(), studyLog.getCourseId());
                }
                list.setItems(items);
                // fastjson builds the payload from the uid and items getters of SynList.
                String json = JSON.toJSONString(list);
                // Pairs the JSON payload with the id map so the caller can later mark exactly
                // these rows.
                result = new QueryBean(json, ids);

            }

        } catch (DbException e) {
            LogUtils.exception(e);
        }

        return result;

    }

    /**
     * <b>描述:<b>查询出所有没有提交的记录，
     * 对课程id与courseId相同的记录附加学习时长，
     * 收集完成记录将其封装到json字符串
     *
     * @param userid
     * @param courseId
     * @param length
     * @return
     */
    public QueryBean getUnSubmitLogAddLength(String userid, String courseId,
                                             long length) {

        QueryBean result = null;

        try {
            Selector selector = Selector.from(StudyLog.class);
            // Same selection and conversion as getUnSubmitLog; the only difference is the study
            // time added below.
            selector.where("userid", "=", userid).and("isSubmit", "=", 0);
            List<StudyLog> studyLogs = dbUtils.findAll(selector);
            if (studyLogs != null && studyLogs.size() != 0) {
                SynList list = new SynList();
                list.setUid(userid);
                List<SynBean> items = new ArrayList<SynBean>();

                Map<Integer, String> ids = new HashMap<Integer, String>();

                for (StudyLog studyLog : studyLogs) {
					/*
					 * 如果遇到课程id相同的，那么将学习时长追加到网络同步中
					 */
                    SynBean synBean = new SynBean();
                    synBean.setCcid(studyLog.getCcid());
                    // Milliseconds to whole seconds, truncated as in getUnSubmitLog.
                    int position = studyLog.getWatchdAt() / 1000;
                    synBean.setCourseId(studyLog.getCourseId());
                    synBean.setPosition(position + "");
                    synBean.setType(String.valueOf(studyLog.getType()));
                    // Every unsubmitted row of the given course gets the same length value; rows
                    // of other courses leave studyTime unset.
                    if (studyLog.getCourseId().equals(courseId)) {
                        synBean.setStudyTime(String.valueOf(length));
                    }
                    items.add(synBean);

                    ids.put(studyLog.get_id(), studyLog.getCourseId());
                }
                list.setItems(items);
                String json = JSON.toJSONString(list);
                result = new QueryBean(json, ids);

            }

        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return result;
    }

    /**
     * <b>描述:<b> 根据成功提交的id将对应的记录设置为已提交
     *
     * @param ids void
     */
    public void setLogSubmit(String userid, Map<Integer, String> ids) {

        try {

            // A null or empty map writes nothing.
            if (ids != null && ids.size() > 0) {
                for (Integer id : ids.keySet()) {

                    // Only isSubmit is written, so this partly filled entity never overwrites the
                    // stored progress fields.
                    StudyLog studyLog = new StudyLog();
                    studyLog.set_id(id);
                    studyLog.setCourseId(ids.get(id));
                    studyLog.setSubmit(1);
                    studyLog.setUserid(userid);
                    // Matching userid and courseId as well as _id means a row whose user or course
                    // differs from the map entry is not flagged.
                    dbUtils.update(
                            studyLog,
                            WhereBuilder.b("userid", "=", userid)
                                    .and("_id", "=", id)
                                    .and("courseId", "=", ids.get(id)),
                            "isSubmit");
                }
            }

        } catch (DbException e) {
            // A failure ends the loop; ids not yet reached stay unsubmitted and are picked up
            // again by the next getUnSubmitLog call.
            LogUtils.exception(e);

        }

    }

	/**
	 * 根据用户id和ccid查询学习记录
	 *
	 * @param userid
	 * @param ccid
	 * @return
	 */
	public StudyLog findByCCid(String userid, String ccid) {

		// Null when no row matches or the query fails; if the user has several rows with this
		// ccid, only the first is returned.
		StudyLog studyLog = null;
		try {
			Selector selector = Selector.from(StudyLog.class);
			selector.where("userid", "=", userid).and("ccid", "=", ccid);
			studyLog = dbUtils.findFirst(selector);
		} catch (DbException e) {
			LogUtils.exception(e);
		}

		return studyLog;

	}
}
