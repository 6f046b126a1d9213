/*
 * Keeps a per-user tree of download display records in a local SQLite database through xUtils
 * DbUtils, with every node stored as a DownloadUiInfo row in one table. Nodes are told apart by a
 * numeric type and linked by parentid, and most queries also filter on userid and courseid. Read
 * methods run one query per level and stitch the results into nested DownloadUiInfo2List,
 * DownloadUiInfo3List or FurtherPlan structures. The constructor opens the database and migrates
 * older schemas, and deleteById(DownloadUiInfo) prunes ancestors that are left without children. A
 * DbException is mostly logged and turned into null, false, 0 or an empty list rather than thrown.
 */
package com.torrelor.mobile.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.torrelor.mobile.course.bean.FurtherPlan;
import com.torrelor.mobile.course.bean.FurtherPlanItem;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo2List;
import com.torrelor.mobile.download.bean.DownloadUiInfo3List;
import com.torrelor.mobile.util.LogUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance holds its own DbUtils handle, and every method goes through it; the methods that
 * span several statements use the underlying SQLiteDatabase from getDatabase() to begin and end a
 * transaction around them.
 */
public class DownloadUiInfoDB {
	private static final String DB_NAME = "t_downloadui_info";// 数据库名
	/**
	 * Raw SQL in onUpgrade and saveAll names this table directly, while the ORM calls address
	 * DownloadUiInfo.class, so this string must keep matching the ORM's table: the package and
	 * class name of DownloadUiInfo with dots written as underscores.
	 */
	private static final String TABLE_NAME = "com_torrelor_mobile_download_bean_DownloadUiInfo";// 表名
	private static final String TABLE_TEMP = "downloadui_tmp";// 临时表名
	/**
	 * DbUtils compares this with the version stored on the device and calls onUpgrade when the
	 * stored one is lower, passing that stored version as oldVersion.
	 */
	private static final int DB_VERSION = 5; // 数据库版本
	/**
	 * Kept apart from TABLE_TEMP because the version 3 branch leaves a table under that name, and
	 * ALTER TABLE ... RENAME TO fails when the target name already exists.
	 */
	private static final String TABLE_TEMP5 = "downloadui_tmp5";// 临时表名2
	private DbUtils dbUtils;

	public DownloadUiInfoDB(Context context) {
		// Exactly one if/else branch runs per upgrade; they do not chain. A device on version 3
		// going to 5 runs only the middle branch, so goodid and goodsName are not copied and start
		// empty in the new table.
		dbUtils = DbUtils.create(context, DB_NAME, DB_VERSION, new DbUtils.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
				if (oldVersion < 3) {
					try {
						// 数据库版本到3时把之前的老数据全部删除
						db.dropTable(DownloadUiInfo.class);
					} catch (DbException e) {
						e.printStackTrace();
					}
				} else if (2 < oldVersion && oldVersion < 4) {// 从版本3升级
					try {
						// The rename must come before createTableIfNotExist; otherwise a table
						// named TABLE_NAME still exists, the create does nothing, and the insert
						// copies nothing new.
						String sql = "ALTER TABLE " + TABLE_NAME + " RENAME TO " + TABLE_TEMP; // 重命名
						db.execNonQuery(sql);
						db.createTableIfNotExist(DownloadUiInfo.class);
						// SQLite pairs the INSERT column list with the SELECT column list by
						// position, so both lists must name the same columns in the same order.
						// Copying _id keeps each row's existing key.
						String insertSql = "INSERT INTO " + TABLE_NAME // 插入
								+ "(_id,total,imageUrl,userid,parentid,projectType,type,realCwid,parentType" + ",ccid,id,outlineType,name,courseType,courseid) select " +
								"_id,total,imageUrl,userid,parentid,projectType,type,realCwid,parentType" +
								",ccid,id,outlineType,name,courseType,courseid " + " FROM " + TABLE_TEMP;
						db.execNonQuery(insertSql);
					} catch (DbException e) {
						e.printStackTrace();
					}
				} else if (oldVersion == 4) {
					try {
						String sql = "ALTER TABLE " + TABLE_NAME + " RENAME TO " + TABLE_TEMP5; // 重命名
						db.execNonQuery(sql);
						db.createTableIfNotExist(DownloadUiInfo.class);
						String insertSql = "INSERT INTO " + TABLE_NAME // 插入
								+ "(_id,total,imageUrl,userid,parentid,projectType,type,realCwid,parentType" + ",ccid,id,outlineType,name,courseType,courseid,goodid,goodsName) select " +
								"_id,total,imageUrl,userid,parentid,projectType,type,realCwid,parentType" +
								",ccid,id,outlineType,name,courseType,courseid" +
								" ,goodid,goodsName" +
								" FROM " + TABLE_TEMP5;
						db.execNonQuery(insertSql);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 存储数据库
	 *
	 * @param downloadUiInfo
	 * @return void
	 */
	public void insert(DownloadUiInfo downloadUiInfo) {
		// DbUtils maps the object's fields to columns; a failure is only logged, so the caller
		// cannot tell whether the row was written.
		try {
			dbUtils.save(downloadUiInfo);
		} catch (DbException e) {
			LogUtils.exception(e);
		}
	}

	/**
	 * 删除所有数据库
	 *
	 * @return void
	 */
	public void deleteAll() {
		try {
			// Removes every row in the table, for all users, not just the current one.
			dbUtils.deleteAll(DownloadUiInfo.class);
		} catch (DbException e) {
			LogUtils.exception(e);
		}
	}

	/**
	 * No filter is applied, so this returns the first row of any user, or null when the table is
	 * empty or the read fails.
	 */
	public DownloadUiInfo query() {

		DownloadUiInfo info = null;
		try {
			info = dbUtils.findFirst(DownloadUiInfo.class);
		} catch (DbException e) {
			LogUtils.exception(e);
		}

		return info;
	}

	/**
	 * 检查是否已经存在于数据库
	 *
	 * @param uid
	 * @param id
	 * @param type
	 * @return
	 * @return boolean
	 */
	public boolean isExist(String uid, String id, int type) {
		// True when at least one row matches id, type and userid. A DbException also returns
		// false, so false does not separate "absent" from "failed".
		boolean b = false;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("id", "=", id).and("type", "=", type).and("userid", "=", uid);
			DownloadUiInfo downloadUiInfo = dbUtils.findFirst(selector);
			if (downloadUiInfo == null) {
				b = false; // 不存在
			} else {
				b = true; // 存在

			}

		} catch (DbException e) {
			LogUtils.exception(e);
		}
		return b;
	}

	public boolean isExist(String uid, String id, int type, String courseId) {
		// Same check as the three-argument isExist with courseid added, so an id present only
		// under another course returns false.
		boolean b = false;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("id", "=", id).and("type", "=", type).and("courseid", "=", courseId).and("userid", "=", uid);
			DownloadUiInfo downloadUiInfo = dbUtils.findFirst(selector);
			if (downloadUiInfo == null) {
				b = false; // 不存在
			} else {
				b = true; // 存在

			}

		} catch (DbException e) {
			LogUtils.exception(e);
		}
		return b;
	}

	/**
	 * 查找所有的直接购买课程单课
	 *
	 * @param userid 查找绑定的用户
	 * @return
	 * @return List<DownloadUiInfo>
	 */
	public List<DownloadUiInfo> getMyCourseList(String userid) {

		// Selects type 2 rows with courseType 2 for the user. Returns null on DbException;
		// otherwise whatever findAll produces.
		List<DownloadUiInfo> downloadUiInfos = null;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("courseType", "=", "2").and("type", "=", "2").and("userid", "=", userid);
			downloadUiInfos = dbUtils.findAll(selector);
		} catch (DbException e) {

			LogUtils.exception(e);
		}

		return downloadUiInfos;
	}

	/**
	 * 获取免费专题下节课列表，获取绑定的用户下
	 *
	 * @param parentid
	 * @return
	 * @return List<DownloadUiInfo>
	 */
	public List<DownloadUiInfo> getFreeCourseList(String userid, String parentid) {
		// Type 2 rows directly under parentid for the user; getSubjectCourseList,
		// getVipCourseList, getCourseListBy0(userid, parentid) and getCourseListByFurtherplanId
		// run this same filter.
		List<DownloadUiInfo> downloadUiInfos = null;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("parentid", "=", parentid).and("type", "=", "2").and("userid", "=", userid);
			downloadUiInfos = dbUtils.findAll(selector);
		} catch (DbException e) {

			LogUtils.exception(e);
		}

		return downloadUiInfos;
	}

	/**
	 * 查找绑定的课程详情
	 *
	 * @param parentid
	 * @return
	 * @return List<DownloadUiInfo>
	 */
	public List<DownloadUiInfo> getSubjectCourseList(String userid, String parentid) {
		List<DownloadUiInfo> downloadUiInfos = null;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("parentid", "=", parentid).and("type", "=", "2").and("userid", "=", userid); // 获取class
			downloadUiInfos = dbUtils.findAll(selector);


		} catch (DbException e) {

			LogUtils.exception(e);
		}

		return downloadUiInfos;
	}

	public List<DownloadUiInfo> getDownloadSubjecteList(String userid) {
		// Serves both as the fallback when findAll returns null and as the result after a
		// DbException, so callers of this method never receive null.
		List<DownloadUiInfo> downloadUiInfos = new ArrayList<>();
		List<DownloadUiInfo> list;
		try {
			// 先获取所有的专题
			Selector selector = Selector.from(DownloadUiInfo.class);
			// First level: type 8 rows for the user. Each is then given its type 2 children, one
			// extra query per parent; three parents cost four queries.
			selector.where("type", "=", "8").and("userid", "=", userid); // 专题id
			list = dbUtils.findAll(selector);
			if (list == null) list = downloadUiInfos;

			// 获取每个专题下的课程信息

			for (DownloadUiInfo downloadUiInfo : list) {

				selector = Selector.from(DownloadUiInfo.class);
				// A child's parentid equals the id of the parent row, and the result is attached
				// to the parent through setList.
				selector.where("type", "=", "2").and("parentid", "=", downloadUiInfo.getId()).and("userid", "=", userid); // 获取class

				List<DownloadUiInfo> idUiInfos = dbUtils.findAll(selector);
				downloadUiInfo.setList(idUiInfos);
			}


		} catch (DbException e) {

			LogUtils.exception(e);
			// Any parents already loaded before the failure are dropped, and the empty list is
			// returned instead.
			list = downloadUiInfos;
		}

		return list;
	}

	/**
	 * 获取免费课程
	 *
	 * @param userid
	 * @return
	 * @return List<DownloadUiInfo>
	 */
	public List<DownloadUiInfo> getFreeCourseList(String userid) {
		// Same shape as getMyCourseList, but courseType 1 instead of 2.
		List<DownloadUiInfo> downloadUiInfos = null;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("courseType", "=", "1").and("type", "=", "2").and("userid", "=", userid);
			downloadUiInfos = dbUtils.findAll(selector);
		} catch (DbException e) {

			LogUtils.exception(e);
		}

		return downloadUiInfos;
	}

	/**
	 * 查找全部的全年大礼包课程
	 *
	 * @param userid
	 * @return
	 * @return List<DownloadUiInfo>
	 */
	public List<DownloadUiInfo> getVipModuleList(String userid) {

		List<DownloadUiInfo> downloadUiInfos = null;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			// Type 1 rows for the user at any level, with no parent filter.
			selector.where("type", "=", "1").and("userid", "=", userid);
			downloadUiInfos = dbUtils.findAll(selector);
		} catch (DbException e) {

			LogUtils.exception(e);
		}

		return downloadUiInfos;
	}

	/**
	 * 获取vip课程下所有的课程信息(全年)
	 *
	 * @param parentid
	 * @return
	 * @return List<DownloadUiInfo>
	 */
	public List<DownloadUiInfo> getVipCourseList(String userid, String parentid) {
		List<DownloadUiInfo> downloadUiInfos = null;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("type", "=", "2").and("userid", "=", userid).and("parentid", "=", parentid);
			downloadUiInfos = dbUtils.findAll(selector);
		} catch (DbException e) {

			LogUtils.exception(e);
		}

		return downloadUiInfos;
	}

	/**
	 * 获取vip课程下某一节课下所有的全年课程
	 *
	 * @param parentid 当前节课
	 * @param userid
	 * @param courseId 某科目下面的所有课程,便于区分号段
	 * @return
	 * @return List<DownloadUiInfo>
	 */
	public List<DownloadUiInfo> getLessonListBy3(String userid, String parentid, String courseId) {
		List<DownloadUiInfo> downloadUiInfos = null;

		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			// Type 5 rows under parentid. The extra courseid condition leaves out rows of other
			// courses that carry the same parentid; getLessonListBy0 runs the same query without
			// it.
			selector.where("type", "=", "5")
					.and("userid", "=", userid)
					.and("parentid", "=", parentid)
					.and("courseid", "=", courseId); // 课程下章节id
			downloadUiInfos = dbUtils.findAll(selector);
		} catch (DbException e) {

			LogUtils.exception(e);
		}

		return downloadUiInfos;
	}

	/**
	 * 获取某一个科目(parentid)下面的课程列表
	 *
	 * @param userid
	 * @param parentid
	 * @return
	 * @return List<DownloadUiInfo2List>
	 */
	public List<DownloadUiInfo2List> getLessonListBy2(String userid, String parentid) {
		// On Android, beginTransaction opens an exclusive transaction, so writes from elsewhere
		// cannot land between the parent query and the child queries below. It is ended in finally
		// on every path.
		dbUtils.getDatabase().beginTransaction();
		List<DownloadUiInfo2List> infoList = new ArrayList<>();
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			// Requiring both parentid and courseid to equal the argument picks only the type 3
			// rows that sit directly under the course, not deeper rows that belong to the same
			// course.
			selector.where("type", "=", "3").and("userid", "=", userid).and("parentid", "=", parentid).and("courseid", "=", parentid); // 一级目录
			List<DownloadUiInfo> cwList = dbUtils.findAll(selector);

			if (cwList != null && cwList.size() > 0) {
				for (DownloadUiInfo downloadUiInfo : cwList) {
					// Only the fields set here are copied into the wrapper; values such as total,
					// imageUrl and realCwid are not carried over.
					DownloadUiInfo2List downloadUiInfo2List = new DownloadUiInfo2List();
					downloadUiInfo2List.set_id(downloadUiInfo.get_id());
					downloadUiInfo2List.setId(downloadUiInfo.getId());
					downloadUiInfo2List.setName(downloadUiInfo.getName());
					downloadUiInfo2List.setParentid(downloadUiInfo.getParentid());
					downloadUiInfo2List.setOutlineType(downloadUiInfo.getOutlineType());
					downloadUiInfo2List.setType(downloadUiInfo.getType());
					downloadUiInfo2List.setCourseType(downloadUiInfo.getCourseType());
					downloadUiInfo2List.setUserid(downloadUiInfo.getUserid());
					downloadUiInfo2List.setCcid(downloadUiInfo.getCcid());
					//一级目录下
					Selector selector3 = Selector.from(DownloadUiInfo.class);
					// Type 5 rows under this chapter's id, still limited to the same course
					// through courseid.
					selector3.where("type", "=", "5").and("userid", "=", userid).and("parentid", "=", downloadUiInfo.getId())
							.and("courseid", "=", parentid);
					List<DownloadUiInfo> lessonList = dbUtils.findAll(selector3);
					downloadUiInfo2List.setItems(lessonList);
					infoList.add(downloadUiInfo2List);

				}

			}
			// Nothing is written, so committing or rolling back only releases the transaction. The
			// result is an empty list when the course has no chapters and null only after a
			// DbException.
			dbUtils.getDatabase().setTransactionSuccessful();

		} catch (DbException e) {

			LogUtils.exception(e);
			infoList = null;
		} finally {
			dbUtils.getDatabase().endTransaction();
		}
		return infoList;
	}

	/**
	 * 加载某个几大科目下面的课程列表如:心理
	 *
	 * @param userid
	 * @param parentid
	 * @return
	 * @return List<DownloadUiInfo3List>
	 */
	public List<DownloadUiInfo3List> getLessonListBy1(String userid, String parentid) {
		// Three levels are loaded: type 3 rows under the course, type 4 rows under each of them,
		// and type 5 rows under each type 4 row, all limited to courseid equal to parentid. Two
		// type 3 rows with three type 4 rows each cost 1 + 2 + 6 = 9 queries.
		dbUtils.getDatabase().beginTransaction();
		List<DownloadUiInfo3List> info3Lists = new ArrayList<>();
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("type", "=", "3").and("userid", "=", userid).and("parentid", "=", parentid).and("courseid","=",parentid);
			List<DownloadUiInfo> subjectList = dbUtils
					.findAll(selector); // 获取一级目录
			if (subjectList != null && subjectList.size() > 0) {
				// 获取第一层
				DownloadUiInfo3List downloadUiInfo3List;
				for (DownloadUiInfo downloadUiInfo : subjectList) { // 获取专题列表
					downloadUiInfo3List = new DownloadUiInfo3List();
					downloadUiInfo3List.set_id(downloadUiInfo.get_id());
					downloadUiInfo3List.setId(downloadUiInfo.getId());
					downloadUiInfo3List.setName(downloadUiInfo.getName());
					downloadUiInfo3List.setParentid(downloadUiInfo.getParentid());
					downloadUiInfo3List.setOutlineType(downloadUiInfo.getOutlineType());
					downloadUiInfo3List.setType(downloadUiInfo.getType());
					downloadUiInfo3List.setCourseType(downloadUiInfo.getCourseType());
					downloadUiInfo3List.setUserid(downloadUiInfo.getUserid());
					downloadUiInfo3List.setCcid(downloadUiInfo.getCcid());


					Selector selector11 = Selector.from(DownloadUiInfo.class);
					selector11.where("type", "=", "4").and("userid", "=", userid).and("parentid", "=", downloadUiInfo.getId())
							.and("courseid","=",parentid);
					List<DownloadUiInfo> subSubjectList = dbUtils
							.findAll(selector11); // 获取二级目录
					// A new list is made for every chapter, even one with no sections, so each
					// chapter's items is an empty list rather than null.
					List<DownloadUiInfo2List> info2Lists = new ArrayList<>();
					if (subSubjectList != null && subSubjectList.size() > 0) {

						DownloadUiInfo2List downloadUiInfo2List;
						for (DownloadUiInfo uiInfo : subSubjectList) {
							downloadUiInfo2List = new DownloadUiInfo2List();
							downloadUiInfo2List.set_id(uiInfo.get_id());
							downloadUiInfo2List.setId(uiInfo.getId());
							downloadUiInfo2List.setName(uiInfo.getName());
							downloadUiInfo2List.setParentid(uiInfo.getParentid());
							downloadUiInfo2List.setOutlineType(uiInfo.getOutlineType());
							downloadUiInfo2List.setType(uiInfo.getType());
							downloadUiInfo2List.setCourseType(uiInfo.getCourseType());
							downloadUiInfo2List.setUserid(uiInfo.getUserid());
							downloadUiInfo2List.setCcid(uiInfo.getCcid());
							Selector selector21 = Selector.from(DownloadUiInfo.class);
							// The parent of the lesson rows is the section's id; courseid still
							// pins them to the course passed in.
							selector21.where("type", "=", "5").and("userid", "=", userid).and("parentid", "=", uiInfo.getId())
									.and("courseid","=",parentid);
							List<DownloadUiInfo> downloadUiInfos2 = dbUtils.findAll(selector21);
							downloadUiInfo2List.setItems(downloadUiInfos2);
							info2Lists.add(downloadUiInfo2List); // 保存二级目录的课程列表
						}

					}
					downloadUiInfo3List.setItems(info2Lists); // 保存
					info3Lists.add(downloadUiInfo3List); // 最终数据集
				}

			}
		} catch (DbException e) {
			// This method has no finally block, so the error path ends the transaction itself,
			// without marking success, before returning null.
			LogUtils.exception(e);
			dbUtils.getDatabase().endTransaction();
			return null;
		}
		// Reached only when every query succeeded; the transaction is marked successful and then
		// ended.
		dbUtils.getDatabase().setTransactionSuccessful();
		dbUtils.getDatabase().endTransaction();
		return info3Lists;
	}

	/**
	 * 获取毕业课程下的科目列表
	 *
	 * @param parentid
	 * @return
	 * @return List<DownloadUiInfo>
	 */
	public List<DownloadUiInfo> getCourseListBy0(String userid, String parentid) {
		List<DownloadUiInfo> downloadUiInfos = null;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("type", "=", "2").and("userid", "=", userid).and("parentid", "=", parentid);
			downloadUiInfos = dbUtils.findAll(selector);
		} catch (DbException e) {

			LogUtils.exception(e);
		}

		return downloadUiInfos;
	}

	public List<DownloadUiInfo> getCourseListBy0(String userid) {
		// Every type 2 row of the user, without the parent restriction of the two-argument
		// overload.
		List<DownloadUiInfo> downloadUiInfos = null;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("type", "=", "2").and("userid", "=", userid);
			downloadUiInfos = dbUtils.findAll(selector);
		} catch (DbException e) {

			LogUtils.exception(e);
		}

		return downloadUiInfos;
	}

	/**
	 * 获取计划下的课程
	 *
	 * @param parentid
	 * @param userid
	 * @return
	 * @return List<DownloadUiInfo>
	 */
	public List<DownloadUiInfo> getCourseListByFurtherplanId(String userid, String parentid) {

		List<DownloadUiInfo> downloadUiInfos = null;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("type", "=", "2").and("userid", "=", userid).and("parentid", "=", parentid);
			downloadUiInfos = dbUtils.findAll(selector);
		} catch (DbException e) {

			LogUtils.exception(e);
		}

		return downloadUiInfos;
	}

	/**
	 * 获取Furtherplan下边的课程
	 *
	 * @param userid
	 * @param parentid
	 * @return
	 * @return List<DownloadUiInfo>
	 */
	public List<DownloadUiInfo> getLessonListBy0(String userid,
												 String parentid) {
		// Type 5 rows under parentid with no courseid condition, so rows of every course sharing
		// that parent id are returned together.
		List<DownloadUiInfo> downloadUiInfos = null;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("type", "=", "5").and("userid", "=", userid).and("parentid", "=", parentid);
			downloadUiInfos = dbUtils.findAll(selector);
		} catch (DbException e) {

			LogUtils.exception(e);
		}

		return downloadUiInfos;
	}


	/**
	 * Removes one node, then climbs up to four ancestor levels and deletes each ancestor that is
	 * left with no children. Everything runs in a single transaction, so a DbException rolls back
	 * every delete made in the call. None of these queries filter on userid.
	 */
	public void deleteById(DownloadUiInfo downloadUiInfo) {
		dbUtils.getDatabase().beginTransaction();
		try {
			// 移除本级
			dbUtils.delete(DownloadUiInfo.class,
					WhereBuilder.b("id", "=", downloadUiInfo.getId())
							.and("type", "=", String.valueOf(downloadUiInfo.getType()))
							.and("courseid", "=", String.valueOf(downloadUiInfo.getCourseid())));

			// 查找同级
			Selector selector = Selector.from(DownloadUiInfo.class);
			// Siblings share parentid, type and courseid. Removing one of three lessons in a
			// section finds two siblings, so nothing above is touched.
			selector.where("parentid", "=", downloadUiInfo.getParentid())
					.and("type", "=", String.valueOf(downloadUiInfo.getType()))
					.and("courseid", "=", String.valueOf(downloadUiInfo.getCourseid()));
			List<DownloadUiInfo> downloadUiInfos = dbUtils.findAll(selector);

			if (downloadUiInfos == null || downloadUiInfos.size() == 0) {
				// 说明当前节课下没有课程
				// 直接删除父级课程
				Selector selector0 = Selector.from(DownloadUiInfo.class);
				// The parent is looked up by id alone, and the type of the row found here is what
				// the following delete uses.
				selector0.where("id", "=", downloadUiInfo.getParentid());
				DownloadUiInfo downloadUiInfo2 = null;

				downloadUiInfo2 = dbUtils.findFirst(selector0);
				if (downloadUiInfo2 != null) {
					dbUtils.delete(DownloadUiInfo.class,
							WhereBuilder.b("id", "=", downloadUiInfo.getParentid())
									.and("type", "=", String.valueOf(downloadUiInfo2.getType()))
									.and("courseid", "=", String.valueOf(downloadUiInfo.getCourseid())));
					// 移除父级
					String parent = downloadUiInfo2.getParentid();
					// Looks for rows that share the removed parent's own parent, type and course;
					// if none remain, the next level up is removed too.
					Selector selector2 = Selector.from(DownloadUiInfo.class);
					selector2.where("parentid", "=", parent).and("type", "=", String.valueOf(downloadUiInfo2.getType()))
							.and("courseid", "=", String.valueOf(downloadUiInfo.getCourseid()));
					List<DownloadUiInfo> downloadUiInfos2 = dbUtils
							.findAll(selector2);
					if (downloadUiInfos2 == null || downloadUiInfos2.size() == 0) {
						// 说明章节下已经没有课程了
						// 直接删除父级章节
						Selector selector1 = Selector.from(DownloadUiInfo.class);
						// The grandparent's type is taken from the parent's parentType field
						// rather than from a lookup by id alone as at the first level.
						selector1.where("id", "=", parent).and("type", "=", String.valueOf(downloadUiInfo2.getParentType())).and("courseid","=",String.valueOf(downloadUiInfo.getCourseid()));
						DownloadUiInfo downloadUiInfo2b = dbUtils
								.findFirst(selector1);
						if (downloadUiInfo2b != null) {
							// From here upward the deletes and sibling checks no longer include
							// courseid, only id or parentid plus type.
							dbUtils.delete(DownloadUiInfo.class, WhereBuilder.b("id", "=", parent).and("type", "=", String
									.valueOf(downloadUiInfo2b.getType())));

							// 移除父级 parent
							String parent2 = downloadUiInfo2b.getParentid();

							// The same pattern repeats for parent2, parent3 and parent4: check for
							// remaining siblings, find the ancestor by id and its parentType,
							// delete it, then move one level up.
							Selector selector3 = Selector.from(DownloadUiInfo.class);
							selector3.where("parentid", "=", parent2).and("type", "=", String.valueOf(downloadUiInfo2b.getType()));
							List<DownloadUiInfo> downloadUiInfos3 = dbUtils
									.findAll(selector3);
							if (downloadUiInfos3 == null || downloadUiInfos3.size() == 0) {
								// 说明下边的课程为空时，直接删除父级parent2
								Selector selector2b = Selector.from(DownloadUiInfo.class);
								selector2b.where("id", "=", parent2).and("type", "=", String.valueOf(downloadUiInfo2b.getParentType()));
								DownloadUiInfo downloadUiInfo3 = dbUtils
										.findFirst(selector2b);

								if (downloadUiInfo3 != null) {
									dbUtils.delete(DownloadUiInfo.class, WhereBuilder.b("id", "=", parent2).and("type", "=", String
											.valueOf(downloadUiInfo3.getType())));

									// 移除父级 parent2
									String parent3 = downloadUiInfo3.getParentid();

									Selector selector4 = Selector.from(DownloadUiInfo.class);
									selector4.where("parentid", "=", parent3).and("type", "=", String.valueOf(downloadUiInfo3.getType()));
									List<DownloadUiInfo> downloadUiInfos4 = dbUtils
											.findAll(selector4);
									if (downloadUiInfos4 == null || downloadUiInfos4.isEmpty()) {
										// 下边的课程为空时，直接删除父级parent3
										Selector selector3b = Selector.from(DownloadUiInfo.class);
										selector3b.where("id", "=", parent3).and("type", "=", String.valueOf(downloadUiInfo3.getParentType()));
										DownloadUiInfo downloadUiInfo4 = dbUtils
												.findFirst(selector3b);

										if (downloadUiInfo4 != null) {
											dbUtils.delete(DownloadUiInfo.class, WhereBuilder.b("id", "=", parent3).and("type", "=", String
													.valueOf(downloadUiInfo4.getType())));

											// 移除父级 parent3
											String parent4 = downloadUiInfo4.getParentid();

											Selector selector5 = Selector.from(DownloadUiInfo.class);
											selector5.where("parentid", "=", parent4).and("type", "=", String.valueOf(downloadUiInfo4.getType()));
											List<DownloadUiInfo> downloadUiInfos5 = dbUtils
													.findAll(selector5);
											if (downloadUiInfos5 == null || downloadUiInfos5.isEmpty()) {
												// 下边的课程为空时，直接删除父级parent4
												Selector selector4b = Selector.from(DownloadUiInfo.class);
												selector4b.where("id", "=", parent4).and("type", "=", String.valueOf(downloadUiInfo4.getParentType()));
												DownloadUiInfo downloadUiInfo5 = dbUtils
														.findFirst(selector4b);

												// The deepest level handled; ancestors above parent4
												// are never checked or removed.
												if (downloadUiInfo5 != null) {
													dbUtils.delete(DownloadUiInfo.class, WhereBuilder.b("id", "=", parent4).and("type", "=", String
															.valueOf(downloadUiInfo5.getType())));
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// Marked successful only after the whole chain ran; endTransaction in finally commits
			// on that path and rolls back on a DbException.
			dbUtils.getDatabase().setTransactionSuccessful();

		} catch (DbException e) {

			LogUtils.exception(e);
		} finally {
			dbUtils.getDatabase().endTransaction();
		}

	}

	/**
	 * 获取这本书籍下有那几个精品和直通车的列表
	 *
	 * @param userid
	 * @return
	 * @return List<DownloadUiInfo>
	 */
	public List<DownloadUiInfo> getProjectCourseList(String userid) {
		// Type 0 rows for the user, with the select clause limited to distinct projectType values.
		// Returns null on DbException.
		List<DownloadUiInfo> downloadUiInfos = null;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.select("select  distinct projectType").where("type", "=", "0")
					.and("userid", "=", userid);
			downloadUiInfos = dbUtils.findAll(selector);
		} catch (DbException e) {

			LogUtils.exception(e);
		}

		return downloadUiInfos;

	}

	/**
	 * 获取计划课程
	 *
	 * @param parentId
	 * @param userid
	 * @return
	 * @return List<FurtherPlan>
	 */
	public List<FurtherPlan> getFurtherplanCourseList(String parentId, String userid) {
		// Builds one FurtherPlan for each type 6 row under parentId, holding a FurtherPlanItem for
		// each type 7 row under it. No plans gives an empty list; a DbException gives null.
		List<FurtherPlan> furtherPlans = null;
		try {
			furtherPlans = new ArrayList<>();

			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("parentid", "=", parentId).and("type", "=", "6").and("userid", "=", userid);
			List<DownloadUiInfo> downloadUiInfos = dbUtils.findAll(selector);
			// Turns a null from findAll into an empty list so the loop below runs zero times.
			if (downloadUiInfos == null) downloadUiInfos = new ArrayList<>();

			FurtherPlan furtherPlan;
			for (DownloadUiInfo downloadUiInfo : downloadUiInfos) {
				furtherPlan = new FurtherPlan();
				furtherPlan.setId(downloadUiInfo.getId());
				furtherPlan.setName(downloadUiInfo.getName());

				Selector selector0 = Selector.from(DownloadUiInfo.class);
				// The child lookup uses the id just copied into the plan, which is the type 6
				// row's own id.
				selector0.where("parentid", "=", furtherPlan.getId()).and("type", "=", "7").and("userid", "=", userid);
				List<DownloadUiInfo> downloadUiInfos0 = dbUtils.findAll(selector0);
				List<FurtherPlanItem> furtherPlanItems = new ArrayList<>();
				FurtherPlanItem furtherPlanItem;
				for (DownloadUiInfo downloadUiInfo2 : downloadUiInfos0) {
					furtherPlanItem = new FurtherPlanItem();
					furtherPlanItem.setId(downloadUiInfo2.getId());
					furtherPlanItem.setName(downloadUiInfo2.getName());
					// The item stores total as text, so a row with total 12 becomes "12".
					furtherPlanItem.setTotal(String.valueOf(downloadUiInfo2.getTotal()));
					furtherPlanItems.add(furtherPlanItem);
				}
				furtherPlan.setItems(furtherPlanItems);
				furtherPlans.add(furtherPlan);
			}
			System.out.println("furtherPlans:" + furtherPlans);
		} catch (DbException e) {

			LogUtils.exception(e);
			furtherPlans = null;
		}

		return furtherPlans;
	}

	public void deleteByCwId(String userid, String cwid) {
		// Deletes every row of the user whose realCwid equals cwid; unlike
		// deleteById(DownloadUiInfo), no emptied ancestors are removed.
		try {
			dbUtils.delete(DownloadUiInfo.class, WhereBuilder.b("userid", "=", userid).and("realCwid", "=", cwid));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据课程壳id找到专题
	 *
	 * @param userid
	 * @param courseId
	 * @return
	 * @return List<DownloadUiInfo>
	 */
	public List<DownloadUiInfo> getZhuantiByCourseId(
			String userid, String courseId) {
		// Type 2 rows of the user whose courseid matches courseId.
		List<DownloadUiInfo> downloadUiInfos = null;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("courseid", "=", courseId).and("userid", "=", userid).and("type", "=", "2");
			downloadUiInfos = dbUtils.findAll(selector);
		} catch (DbException e) {

			LogUtils.exception(e);
		}

		return downloadUiInfos;
	}

	public List<DownloadUiInfo> getAllDownloadUiInfo(String userid) {
		List<DownloadUiInfo> list = null;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("userid", "=", userid);
			list = dbUtils.findAll(selector);
		} catch (DbException e) {

			LogUtils.exception(e);
			// Unlike most readers here, this returns an empty list after a DbException rather than
			// null.
			list = new ArrayList<>();
		}
		return list;
	}

	public List<DownloadUiInfo> getAllDownloadUiInfoByCourseId(String userid,
			String courseId) {
		List<DownloadUiInfo> list = null;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			// The column is written as "courseId" here and "courseid" elsewhere; SQLite column
			// names are case-insensitive, so both address the same column.
			selector.where("userid", "=", userid).and("courseId","=",courseId);
			list = dbUtils.findAll(selector);
		} catch (DbException e) {

			LogUtils.exception(e);
		}
		return list;
	}


	public void saveAll(List<DownloadUiInfo> list) {
		// A null or empty list returns before the database is touched.
		if (list == null || list.isEmpty()) return;
		try {
			// Makes sure the table exists before raw SQL bypasses the ORM. A failure here is only
			// printed, and the later compileStatement then throws out of the method.
			dbUtils.createTableIfNotExist(list.get(0).getClass());
		} catch (DbException e) {
			e.printStackTrace();
		}
		// _id is omitted so SQLite assigns new row ids. Placeholders 1 to 17 are bound in the
		// order of this column list.
		String sql = "INSERT INTO " +
				TABLE_NAME +
				" (total,imageUrl,userid,goodId,parentid,projectType,type,realCwid,parentType," +
				"ccid,id,outlineType,name,courseType,courseid,goodsName,isPlaying) VALUES ( ?,?,?,?, ?,?,?,?, ?,?,?,?, ?,?,?,?,?)";

		// One compiled statement is reused for every row inside a single transaction, so a list of
		// 500 rows costs one compile and one commit instead of 500 separate saves.
		dbUtils.getDatabase().beginTransaction();
		SQLiteStatement stmt = null;
		try {
		stmt = dbUtils.getDatabase().compileStatement(sql);
		for (DownloadUiInfo info : list) {
			stmt.bindLong(1, info.getTotal());
			// Each string getter bound here must not return null: Android's bindString throws
			// IllegalArgumentException on null, which leaves the loop and rolls back every row of
			// this call.
			stmt.bindString(2, info.getImageUrl());
			stmt.bindString(3, info.getUserid());
			stmt.bindLong(4, info.getGoodId());
			stmt.bindString(5, info.getParentid());
			stmt.bindString(6, info.getProjectType());
			stmt.bindLong(7, info.getType());
			stmt.bindString(8, info.getRealCwid());
			stmt.bindLong(9, info.getParentType());
			stmt.bindString(10, info.getCcid());
			stmt.bindString(11, info.getId());
			stmt.bindString(12, info.getOutlineType());
			stmt.bindString(13, info.getName());
			stmt.bindLong(14, info.getCourseType());
			stmt.bindString(15, info.getCourseid());
			stmt.bindString(16, info.getGoodsName());
			// The boolean is stored as 1 or 0.
			stmt.bindLong(17, info.isPlaying() ? 1 : 0);
			stmt.execute();
			// Clears all 17 parameters so the next row starts from unbound values.
			stmt.clearBindings();
		}
		// Reached only after every row has executed; any exception skips it, and the
		// endTransaction below then rolls back the rows already inserted in this call.
		dbUtils.getDatabase().setTransactionSuccessful();
		} finally {
			// The statement is closed before the transaction ends, on both the success and the
			// exception path.
			if (stmt != null) stmt.close();
			dbUtils.getDatabase().endTransaction();
		}
	}

	/**
	 * 检查是否已经存在于数据库
	 *
	 * @param uid
	 * @param cwId
	 *            课件或附件id
	 * @return
	 * @return boolean
	 */
	public boolean isExist(String uid, String cwId) {
		// Matches on id and userid only, so a row of any type or course makes this true.
		boolean b = false;
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			selector.where("id", "=", cwId).and("userid", "=", uid);
			DownloadUiInfo downloadUiInfo = dbUtils.findFirst(selector);
			if (downloadUiInfo == null) {
				b = false; // 不存在
			} else {
				b = true; // 存在

			}

		} catch (DbException e) {
			LogUtils.exception(e);
		}
		return b;
	}

	public void deleteById(String userid, String id) {
		try {
			// Removes every row of the user carrying this id, of any type or course, without
			// pruning ancestors.
			dbUtils.delete(DownloadUiInfo.class, WhereBuilder.b("userid", "=", userid).and("id", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void deleteAllByCourseId(String userid, String courseId) {
		try {
			// Removes the user's whole subtree for the course in one statement.
			dbUtils.delete(DownloadUiInfo.class, WhereBuilder.b("userid", "=", userid).and("courseId", "=", courseId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void deleteByCwIds(String userid, List<String> list) {
		try {
			// One delete per id inside a single transaction; a DbException rolls back the deletes
			// already made earlier in the loop.
			dbUtils.getDatabase().beginTransaction();
			for (String cwid : list) {
				dbUtils.delete(DownloadUiInfo.class, WhereBuilder.b("userid", "=", userid).and("id", "=", cwid));
			}
			dbUtils.getDatabase().setTransactionSuccessful();
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			dbUtils.getDatabase().endTransaction();
		}
	}

	/**
	 * True only when every id has a row for the user; the loop stops at the first missing id. An
	 * empty list returns true, and a DbException returns false.
	 */
	public boolean isAllExist(String userid, List<String> cwlist) {
		try {
			Selector selector = Selector.from(DownloadUiInfo.class);
			for (String cwid : cwlist) {
				selector.where("id", "=", cwid).and("userid", "=", userid);
				DownloadUiInfo downloadUiInfo = dbUtils.findFirst(selector);
				if (downloadUiInfo == null) {
					return false; // 不存在
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 根据课件或课程id查找下载的类型
	 * @param userId
	 * @param ccid
	 * @return
	 */
	public int getDownloadType(String userId, String ccid) {
		// Returns the parentType of the first row matching ccid for the user, so a row with
		// parentType 3 gives 3. No row or a DbException leaves 0.
		int type = 0; // 0未下载
		Selector from = Selector.from(DownloadUiInfo.class);
		from.where("ccid", "=", ccid).and("userid", "=", userId);
		try {
			DownloadUiInfo downloadUiInfo = dbUtils.findFirst(from);
			if (downloadUiInfo != null) {
				type = downloadUiInfo.getParentType();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return type;
	}
}
