/*
 * Wraps one SharedPreferences file in a lazily created singleton and gives typed get and set pairs
 * for login state, playback selections, chosen tree and tag lists, refresh times and project
 * settings. Every setter writes with commit, and every getter passes its own default for a missing
 * key. The file name is fixed when the singleton is built, so all keys share one file for the life
 * of the process. Per-user and per-category values are kept apart only by key prefixes. The
 * password is stored as a salted SHA-256 hash and is checked through isLoginPassword rather than
 * read back.
 */
package com.torrelor.mobile.framework.spfs;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.bean.SubTree;
import com.torrelor.mobile.util.DensityUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SharedPrefHelper {
	private static final String SP_FILE_NAME = "project"; 
	
	
	private static final String COURSESELECTED = "courseselected";
	
	private static final String ISFIRSTIN_TAG = "isFirstIn";
	private static final String FROM_VIP_COURSE = "from_vip_course";
	private static final String NETWORK_WARN = "network_warn";
	
	private static final String IS_LOGIN = "isLogin";
	
	private static final String LOGIN_USERNAME = "login_username";
	
	private static final String LOGIN_PASSWORD = "login_password";
	
	private static final String LOGIN_TYPE = "login_type";
	
	private static final String TAB_HEIGHT = "tab_height";
	
	private static final String MODULE_COURSE_NUM = "module_course_name";
	
	private static final String MODULE_COURSE_PLAY_CCID = "module_course_play_ccid";
	
	private static final String MODULE_COURSE_SHOW_NAME = "module_course_show_name";
	
	private static final String FURTHERPLAN_COURSE_PLAY_CCID = "furtherplan_course_play_ccid";
	
	private static final String FURTHERPLAN_COURSE_SHOW_NAME = "furtherplan_course_show_name";

	
	private static final String CHEKED_TREE = "checked_tree";
	
	private static final String CHEKED_TAG = "checked_tag";

	
	private static final String MYANSWER_REFRESH_TIME = "myanswer_refresh_time";
	
	private static final String ALLANSWER_REFRESH_TIME = "allanswer_refresh_time";

	/**
	 * Static and assigned only in the private constructor, which getInstance runs at most once.
	 */
	private static SharedPreferences sharedPreferences;

	private static SharedPrefHelper sharedPrefHelper = null;
	
	
	
	private static final String VERSION_NAME = "versionName";


	private static final String PROJECTNAME = "projectName";

	private static final String PROJECTID = "projectId";

	private static final String PROJECTTYPE = "projectType";

	/**
	 * Synchronized so that concurrent first calls still create a single helper; the file picked on
	 * that call stays in use afterwards.
	 */
	public static synchronized SharedPrefHelper getInstance() {
		if (sharedPrefHelper == null) {
			sharedPrefHelper = new SharedPrefHelper();
		}
		return sharedPrefHelper;
	}

	private SharedPrefHelper() {
		UserInfoEntity info = new UserInfoEntity();
		// Prefixes project with the uid from a newly built UserInfoEntity; because this runs once,
		// the name is never recomputed. It needs MyApplication.myApplication to be set before the
		// first getInstance call.
		sharedPreferences = MyApplication.myApplication
				.getSharedPreferences(info.getUid() + SP_FILE_NAME, Context.MODE_PRIVATE);
	}
	
	
    
	
	public void setFirstIn(boolean isFirstIn) {
		// commit writes synchronously on the calling thread, unlike apply; every setter in this
		// class does the same.
		sharedPreferences.edit()
		.putBoolean(ISFIRSTIN_TAG, isFirstIn)
		.commit();
	}

	public boolean isFirstIn() {
		// Defaults to true, so a fresh install counts as a first entry until false is stored.
		return sharedPreferences.getBoolean(ISFIRSTIN_TAG, true);
	}
	
	public void setFromVipCourse(boolean isfromVip) {
		sharedPreferences.edit()
		.putBoolean(FROM_VIP_COURSE, isfromVip)
		.commit();
	}

	public boolean isFromVipCourse() {
		return sharedPreferences.getBoolean(FROM_VIP_COURSE, false);
	}
	
	
	
	public void setNowifiWarn(boolean nowifiWarn) {
		sharedPreferences.edit()
		.putBoolean(NETWORK_WARN, nowifiWarn)
		.commit();
	}

	public boolean getNowifiWarn() {
		// Defaults to true, so the warning stays on until it is explicitly turned off.
		return sharedPreferences.getBoolean(NETWORK_WARN, true);
	}
	
	public void setModuleCoursePlayCCid(String ccid) {
		sharedPreferences.edit()
		.putString(MODULE_COURSE_PLAY_CCID, ccid)
		.commit();
	}
	
	public String getModuleCoursePlayCCid() {
		return sharedPreferences.getString(MODULE_COURSE_PLAY_CCID, "");
	}
	
	public void setModuleShowCourseName(String name) {
		sharedPreferences.edit()
		.putString(MODULE_COURSE_SHOW_NAME, name)
		.commit();
	}
	
	public String getModuleShowCourseName() {
		return sharedPreferences.getString(MODULE_COURSE_SHOW_NAME, "");
	}
	
	public void setFurtherPlanCoursePlayCCid(String ccid) {
		sharedPreferences.edit()
		.putString(FURTHERPLAN_COURSE_PLAY_CCID, ccid)
		.commit();
	}
	
	public String getFurtherPlanCoursePlayCCid() {
		return sharedPreferences.getString(FURTHERPLAN_COURSE_PLAY_CCID, "");
	}
	
	public void setFurtherPlanShowCourseName(String name) {
		sharedPreferences.edit()
		.putString(FURTHERPLAN_COURSE_SHOW_NAME, name)
		.commit();
	}
	
	public String getFurtherPlanShowCourseName() {
		return sharedPreferences.getString(FURTHERPLAN_COURSE_SHOW_NAME, "");
	}
	
	
	public void setIsLogin(boolean isLogin) {
		sharedPreferences.edit()
		.putBoolean(IS_LOGIN, isLogin)
		.commit();
	}

	public boolean isLogin() {
		return sharedPreferences.getBoolean(IS_LOGIN, false);
	}
	

	public void setLoginUsername(String name) {
		sharedPreferences.edit()
		.putString(LOGIN_USERNAME, name)
		.commit();
	}
	
	public String getLoginUsername() {
		return sharedPreferences.getString(LOGIN_USERNAME, "");
	}

	/** Keeps only a salted hash of the password, as "salt$hash". */
	public void setLoginPassword(String pwd) {
		// A fresh random UUID salts each call, so saving the same password twice gives different
		// stored strings. A null password passes null to putString, which Android treats as
		// removing the key.
		sharedPreferences.edit()
		.putString(LOGIN_PASSWORD, pwd == null ? null : hashPassword(pwd, UUID.randomUUID().toString()))
		.commit();
	}
	
	public String getLoginPassword() {
		// Returns the stored salt$hash text, not the password; empty when nothing is stored.
		return sharedPreferences.getString(LOGIN_PASSWORD, "");
	}

	/** Whether pwd is the password last given to setLoginPassword; an earlier version kept it in plain text. */
	public boolean isLoginPassword(String pwd) {
		String stored = getLoginPassword();
		// With no $, the stored text is compared as is; otherwise the part before the first $ is
		// reused as salt. A UUID holds no $, so for hashed values the first $ is the separator;
		// for example, stored abc$<hex> rehashes pwd with salt abc and compares the whole strings.
		int cut = stored.indexOf('$');
		return cut < 0 ? stored.equals(pwd) : stored.equals(hashPassword(pwd, stored.substring(0, cut)));
	}

	private static String hashPassword(String pwd, String salt) {
		try {
			// The salt bytes go in first and the password bytes are digested after them, so the
			// hash covers the salt followed by the password.
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(salt.getBytes("UTF-8"));
			// Signum 1 reads the digest as positive, and toString(16) drops leading zeros, so the
			// hex part can be shorter than 64 characters; storing and checking both use this
			// method, so the results still match.
			return salt + "$" + new BigInteger(1, digest.digest(pwd.getBytes("UTF-8"))).toString(16);
		} catch (Exception e) {
			// Every Java platform must provide SHA-256 and UTF-8, so this only turns the checked
			// exceptions into an unchecked one.
			throw new IllegalStateException(e);
		}
	}
	
	public void setLoginType(String type) {
		sharedPreferences.edit()
		.putString(LOGIN_TYPE, type)
		.commit();
	}
	
	public String getLoginType() {
		return sharedPreferences.getString(LOGIN_TYPE, "");
	}
	
	public void setTabHeight(int dip) {
		sharedPreferences.edit()
		.putInt(TAB_HEIGHT, dip)
		.commit();
	}
	
	public int getTabHeight() {
		// When the key is unset, falls back to 60 dp converted to pixels by DensityUtil at read
		// time, so the default varies with screen density.
		return sharedPreferences.getInt(TAB_HEIGHT, DensityUtil.dip2px(MyApplication.myApplication,60));
	}
	

	public void setModuleCourseNum(int num) {
		sharedPreferences.edit()
		.putInt(MODULE_COURSE_NUM, num)
		.commit();
	}
	
	public int getModuleCourseNum() {
		return sharedPreferences.getInt(MODULE_COURSE_NUM, 0);
	}
	
	/**
	 * 获取已经选择的树形目录
	 */
	public List<SubTree> getCheckedTree() {
		List<SubTree> treeModels = new ArrayList<SubTree>();
		String checkedtrees = sharedPreferences.getString(CHEKED_TREE, "");
		if (!checkedtrees.equals("")) {
			// Entries are separated by commas and each holds four underscore-separated fields: id,
			// name, tree id, tree name. For example, 3_Alg_7_Math gives SubTree(3, Alg, 7, Math,
			// true). The trailing comma left by saveCheckedTree adds no empty entry, because split
			// drops trailing empty strings.
			String[] treeArray = checkedtrees.split(",");
			for (String s : treeArray) {
				String[] strings = s.split("_");
				SubTree tree = new SubTree(Integer.parseInt(strings[0]),
						strings[1], Integer.parseInt(strings[2]), strings[3],true);
				treeModels.add(tree);
			}

		}
		return treeModels;
	}

	public void saveCheckedTree(List<SubTree> knowledgTrees) {
		String str = "";
		// Appends id_name_treeId_treeName plus a comma for each item; an empty list stores an
		// empty string, which getCheckedTree reads as no selection.
		for (SubTree knowledgTree : knowledgTrees) {
			str += knowledgTree.getId() + "_" + knowledgTree.getName() + "_"
					+ knowledgTree.getKnowledgTreeId() + "_"
					+ knowledgTree.getKnowledgTreeName() + ",";
		}
		sharedPreferences.edit().putString(CHEKED_TREE, str).commit();
	}
	
	/**
	 * 获取已经选择的标签
	 */
	public List<SubTree> getCheckedTags() {
		List<SubTree> subTags = new ArrayList<SubTree>();
		String checkedtrees = sharedPreferences.getString(CHEKED_TAG, "");
		if (!checkedtrees.equals("")) {
			String[] tagArray = checkedtrees.split(",");
			for (String s : tagArray) {
				// Same four-field format as the tree list; because saveCheckedTags writes id and
				// name twice, the third and fourth fields repeat the first two.
				String[] strings = s.split("_");
				SubTree subTag = new SubTree(Integer.parseInt(strings[0]),
						strings[1], Integer.parseInt(strings[2]), strings[3],true);
				subTags.add(subTag);
			}

		}
		return subTags;
	}

	@SuppressWarnings("static-access")
	public void saveCheckedTags(List<SubTree> subTags) {
		String str = "";
		for (SubTree subTag : subTags) {
			// Fills the four fields getCheckedTags expects by repeating id and name, so id 5 named
			// Java becomes 5_Java_5_Java followed by a comma.
			str += subTag.getId() + "_" + subTag.getName() + "_"
					+ subTag.getId() + "_" + subTag.getName() + ",";
		}
		sharedPreferences.edit().putString(CHEKED_TAG, str).commit();
	}

	
	/**
	 * 清除已选树形目录
	 */
	public void clearHaveChosenTrees() {
		// Storing an empty string rather than removing the key still makes getCheckedTree return
		// an empty list.
		sharedPreferences.edit().putString(CHEKED_TREE, "").commit();
	}

	/**
	 * 清除已选标签
	 */
	public void clearHaveChosenTags() {
		sharedPreferences.edit().putString(CHEKED_TAG, "").commit();
	}
	
	public void setMyAnswerRefreshTime() {
		// A new formatter on each call, using the device's default time zone and minute precision.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = sdf.format(new Date());
		sharedPreferences.edit()
			.putString(MYANSWER_REFRESH_TIME, time)
			.commit();
	}
	
	public String getMyanswerRefreshTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");		
		// When nothing is stored, the current time is returned, so the first read shows the
		// refresh time as now.
		return sharedPreferences.getString(MYANSWER_REFRESH_TIME, sdf.format(new Date()));
	}
	
	public void setAllAnswerRefreshTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = sdf.format(new Date());
		sharedPreferences.edit()
			.putString(ALLANSWER_REFRESH_TIME, time)
			.commit();
	}
	
	public String getAllanswerRefreshTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");		
		return sharedPreferences.getString(ALLANSWER_REFRESH_TIME, sdf.format(new Date()));
	}
	
	public void setCategoryAnswerRefreshTime(String categoryid) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = sdf.format(new Date());
		// Prefixes the all-answers key with the category id, so each category keeps its own time
		// in the same file.
		sharedPreferences.edit()
			.putString(categoryid+ALLANSWER_REFRESH_TIME, time)
			.commit();
	}
	
	public String getCategoryanswerRefreshTime(String categoryid) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");		
		return sharedPreferences.getString(categoryid+ALLANSWER_REFRESH_TIME, sdf.format(new Date()));
	}
	
	public void setCourseSelected(Context mContext, boolean isCourseSelected) {
		UserDB userDB = new UserDB(mContext);
		// Queries UserDB on each call and prefixes the uid it returns to the key, so the flag is
		// kept per user inside the one file.
		sharedPreferences.edit()
		.putBoolean(userDB.query().getUid()+COURSESELECTED, isCourseSelected)
		.commit();
	}

	public boolean isCourseSelected(Context mContext) {
		UserDB userDB = new UserDB(mContext);
		return sharedPreferences.getBoolean(userDB.query().getUid()+COURSESELECTED, false);
	}
	
	
	public String getProjectname() {
		// Unlike most getters here, this defaults to null, as getProjectid does, so callers must
		// handle a missing value.
		return sharedPreferences.getString(PROJECTNAME,null);
	}


	public void setProjectname(String projectname) {
		sharedPreferences.edit()
		.putString(PROJECTNAME, projectname)
		.commit();
	}


	public String getProjectid() {
		return sharedPreferences.getString(PROJECTID, null);
	}


	public void setProjectid(String projectid) {
		sharedPreferences.edit()
		.putString(PROJECTID, projectid)
		.commit();
	}


	public String getProjecttype() {
		
		return sharedPreferences.getString(PROJECTTYPE, "");
	}


	public void setProjecttype(String projecttype) {
		sharedPreferences.edit()
		.putString(PROJECTTYPE, projecttype)
		.commit();
	}
	
	public String getVersionName() {
		return sharedPreferences.getString(VERSION_NAME, "");
	}


	public void setVersionName(String versionName) {
		sharedPreferences.edit()
		.putString(VERSION_NAME, versionName)
		.commit();
	}


	public void setNetWorkRequested(String activityName, boolean value) {
		// The activity name itself is the key, so it shares one key space with the constants
		// above.
		sharedPreferences.edit()
		.putBoolean(activityName, value)
		.commit();
	}
	
	public boolean isNetWorkRequested(String activityName) {
		return sharedPreferences.getBoolean(activityName, false);
	}

}
