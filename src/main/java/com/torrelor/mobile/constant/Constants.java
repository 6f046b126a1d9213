/*
 * Holds the app's shared string keys and values, Android request and result codes, server response
 * codes, numeric codes for course, search and price categories, and a few page addresses.
 * getCourseTypeName is its only logic: it turns the five COURSE_TYPE0 to COURSE_TYPE4 codes into
 * display labels. Several numeric families reuse the same numbers, so a code has meaning only
 * inside the family it was read from.
 */
package com.torrelor.mobile.constant;

public class Constants {
	/**
	 * Not final, so it reads 0 until some code assigns it, and every class that reads it later
	 * sees any assignment.
	 */
	public static int RELEASE_VERSION = 0;

	/**
	 * 课程类型: 0:专题,1:资格认证,2:锦囊妙计,3:实务,4:技能
	 */
	public static final int COURSE_TYPE0 = 0;
	public static final int COURSE_TYPE1 = 1;
	public static final int COURSE_TYPE2 = 2;
	public static final int COURSE_TYPE3 = 3;
	public static final int COURSE_TYPE4 = 4;

	/**
	 * 试听状态
	 */
	public static final int IS_AUDITION = 1;

	// 试用本地测试的请求码
	public static final int CODE_LOCAL_PLAY = 50005;

	/**
	 * Chooses the label with a switch over the COURSE_TYPE0 to COURSE_TYPE4 constants; for
	 * example, 3 returns 实务. Any other code, such as 5 or -1, matches no case and returns the
	 * empty label the method starts with, never null.
	 */
	public static String getCourseTypeName(int courseType) {
		String typeName = "";
		switch (courseType) {
		case COURSE_TYPE0:
			typeName = "专题";
			break;
		case COURSE_TYPE1:
			typeName = "资格认证";
			break;
		case COURSE_TYPE2:
			typeName = "锦囊妙计";
			break;
		case COURSE_TYPE3:
			typeName = "实务";
			break;
		case COURSE_TYPE4:
			typeName = "技能";
			break;
		}

		return typeName;
	}

	/**
	 * 登录/注册相关
	 */
	public static final String COMPLETETYPE_BIND_EXISTUSER = "completetype_bind_existuser";// 补充已有用户信息昵称头像
	/**
	 * Unlike the final key above it, this field and the next four are plain statics, so code
	 * elsewhere can reassign them at run time.
	 */
	public static String COMPLETETYPE_BIND_NEWUSER = "completetype_bind_newtuser";// 补充新用户信息昵称头像
	public static String REGEST = "reg";
	public static String COMPLETETYPE = "completetype";
	public static String IS_CLICK = "IS_CLICK";
	public static String IsBindPhone = "1";
	/**
	 * Login types are strings, not ints, so they must be compared with equals rather than ==;
	 * IsBindPhone above holds the same text as TYPE_LOGIN_PHONE.
	 */
	public static final String TYPE_LOGIN_PHONE = "1";
	public static final String TYPE_LOGIN_MAIL = "2";
	public static final String TYPE_LOGIN_QQ = "3";
	public static final String TYPE_LOGIN_WEIBO = "4";
	public static final String TYPE_LOGIN_WEIXIN = "5";
	public static final String BEAN = "bean";
	public static final String OPENID = "openId";
	public static final String PRODUCT_ID = "product_id";
	public static final String THIRDPARTY_TYPE = "thirdparty_type";
	public static final String PROFILE_IMAGE_URL = "profile_image_url";// 头像
	public static final String SCREEN_NAME = "screen_name";// 昵称
	public static final String IS_MODIFY_KEY = "isModify";
	/**
	 * This is a goods id value itself, unlike the key names around it; the next line is the key
	 * name goodsId, not an id.
	 */
	public static final String BUY_VIP_GOODS_ID = "562";
	public static final String CONSTANT_GOODSID = "goodsId";

	public static final String SUBJECT_IMG_URL = "subjectImgUrl";

	// 开通会员H5
	public static final String OPEN_VIP_H5 = "http://m.company.example/static/huiyuan.html";
	// 新的系统默认章节id
	public static final String DEFAULT_MODULE_COURSE_CW_ID = "";
	// 课程id
	public static final String COURSE_ID = "course_id";
	// 专题id
	public static final String SUBJECT_ID = "subject_Id";// 锦囊妙计有此id
	public static final String SUBJECT_IMAGEURL = "subject_imageurl";
	public static final String SUBJECT_NAME = "subject_name";
	// 课程名称
	public static final String COURSE_NAME = "course_name";
	// 课程价格
	public static final String COURSE_PRICE = "course_price";
	// 课程原始价格
	public static final String COURSE_PRICE_OLD = "course_price_old";
	// 课程总时长
	public static final String COURSE_TIME = "course_time";
	// 课程总浏览量
	public static final String COURSE_VISIT = "course_visit";
	// 课程章节名称
	public static final String CW_NAME = "cw_name";
	// 课程章节id
	public static final String REAL_CW_ID = "real_cw_id";
	// 课程章节id
	public static final String CW_ID = "cw_id";
	// 课程章节数
	public static final String CW_COUNT = "cw_count";
	// 课程章节
	public static final String MODULE_NAME = "moduleName";
	// 课程模块ID
	public static final String MODULE_ID = "moduleId";
	public static final String MODULE_CHOOSE = "moduleChoose";
	public static final String CCID = "ccid";
	public static final String PLAY_POSITION_Cwid = "PLAY_POSITION_Cwid";

	// 课程类型
	public static final String COURSE_TYPE = "COURSE_TYPE";
	
	//课程类型金囊妙计
	public static final int COURSE_TYPE_JNMJ = 1;

	/**
	 * A non-final int holding 1, the same number as COURSE_TYPE1, COURSE_TYPE_JNMJ,
	 * COURSE_TYPE_JINNANG and SEARCH_LX_TYPE_JINNANG.
	 */
	public static int TY_ADAPTER_JINNANG = 1;

	// 课程是否已购买
	public static final String COURSE_IS_BUY = "course_is_buy";
	public static final String IS_From_TorreLor = "isFromTorreLor";
	public static final String FROM = "from";

	public static final String OBJECT = "OBJECT";
	public static final String NEED_CCID = "need_record_ccid";
	// 商品id
	public static final String GOODS_ID = "GOODS_ID";
	// 商品名称
	public static final String GOODS_NAME = "GOODS_NAME";

	public static final String QRURL = "qrUrl";
	public static final String DL_INIT_DOWNLOAD = "mainInit";
	public static final String DL_TODO_ADD_FILE_DOWNLOAD = "addFileDownload";
	public static final String DL_TODO_ALL_FILE_DOWNLOAD = "allStart";

	public static final String DOWNLOAD_COURSE_TYPE = "download_course_type";
	public static final String DOWNLOAD_COURSE_KIND = "download_course_kind";
	public static final String DOWNLOAD_ISLOCAL = "isLocalPlay";

	/**
	 * The request and result codes in this class, 10001 to 10004 and 50001 to 50005, are all
	 * distinct and below 65536. Android rejects request codes wider than 16 bits when an activity
	 * is started from a FragmentActivity.
	 */
	public static final int DOWNLOAD_LIST = 10003;
	/**
	 * AskAllActivity and BalanceOfAccountActivity check response codes against the literal 200,
	 * not this constant, so changing it here does not change those checks.
	 */
	public static final int SUCCESS_CODE = 200;
	public static final int ERROR_CODE = 0;
	public static final int fail_CODE1 = 101;
	public static final int fail_CODE2 = 102;
	public static final int fail_CODE3 = 103;

	public static final String TODO = "todo";

	public static final int CAMERA_REQUEST = 50001;
	public static final int CAMERA_CROP = 50002;
	public static final int MIN_SPACE = 200;
	public static final int CAMERA_PIC = 50003;
	public static final String ACTION_LOGINOUT = "action_loginout";
	public static final String ACTION_LOGINOUT_MESSAGE = "action_loginout_message";

	public static final int OPEN_VIP_REQUEST_CODE = 10001;
	public static final int OPEN_VIP_RESULT_TCODE = 10002;

	public static final int INTENT_DOWNLIST_BACK_CODE = 10004;

	public static final String IS_FROM_WRITENOTE = "isFromWritNote";
	public static final String NOTE_ID_KEY = "noteId"; // 笔记的id
	public static final String CONTENTS_NOTE = "content"; // 笔记的内容
	// 个人信息修改的标记
	public static final String MODIFY_TYPE = "modify_type";// 修改的是哪个？
	public static final String MODIFY_PASS = "modify_pass";// 修改的密码
	public static final String MODIFY_PHONE = "modify_phone";// 修改的是手机匹配的
	public static final int RESULT_CODE_WANSHAN = 50004;

	public static final int SEARCH_MAIN_BEAN_TYPE_ALL = 0;

	public static final int SEARCH_MAIN_BEAN_TYPE_ZUANTI = 4;

	public static final int SEARCH_MAIN_BEAN_TYPE_KECHENG = 3;

	public static final int SEARCH_MAIN_BEAN_TYPE_JINNANG = 1;

	public static final int SEARCH_MAIN_BEAN_TYPE_ZHENGSHU = 2;

	// 课程分类，0：普通课程，1：锦囊妙计，3：精品实务课程 4：专题 5：思享汇
	/*
	 * 搜索相关
	 */

	public static final int SEARCH_LX_TYPE_NORMAL = 0;// 普通课程

	public static final int SEARCH_LX_TYPE_JINNANG = 1;// 锦囊妙计

	public static final int SEARCH_LX_TYPE_ZHUANTI = 4;

	/**
	 * 受价格限制 0：表示 收费 1：表示免费
	 */

	public static final int SEARCH_LX_FREE = 1;

	public static final int SEARCH_LX_CHARGE = 0;

	/**
	 * Twenty results per search page. BalanceOfAccountActivity keeps its own pageSize of 20 and
	 * does not read this value.
	 */
	public static final int SEARCH_PAGE_SIZE = 20;

	public static final int COURSE_TYPE_NORMAL = 0;// 普通课程

	public static final int COURSE_TYPE_JINNANG = 1;

	public static final int COURSE_TYPE_VIP = 3;

	public static final int COURSE_TYPE_SIXIANGHUI = 5;

	public static final int COURSE_TYPE_ZHUANTI = 4;// 专题

	public static final int COURSE_TYPE_BUY = 2;// 已购买课程

	/**
	 * Shares 3 with COURSE_TYPE_VIP, just as COURSE_TYPE_FREE below shares 0 with
	 * COURSE_TYPE_NORMAL. A switch therefore cannot list both names of such a pair as separate
	 * cases, because the compiler rejects duplicate case labels.
	 */
	public static final int COURSE_TYPE_VIP_DIAMOND = 3;

	public static final int COURSE_TYPE_FREE = 0;// 免费课程

	// 进阶地图
	// 资格
	public static final String FURTHER_GRADE_NAME = "further_grade_name";
	public static final String FURTHER_GRADE_ID = "further_grade_id";
	// 等级
	public static final String FURTHER_LEVEL_NAME = "further_level_name";
	public static final String FURTHER_LEVEL_ID = "further_level_id";

	public static final String FURTHER_SKILL_NAME = "further_skill_name";// 技能分类名称
	public static final String FURTHER_SKILL_ID = "further_skill_id";

	public static final String FURTHERPLAN_ID = "furtherplan_id_";// 创建进阶计划的id

	public static String WEN_JUAN_URL = "http://www.sojump.com/m/8866328.aspx";
	/**
	 * 抽奖的URL
	 */
	public static String CHOUJIANG_URL ="http://www.company.example/july";
	public static final String tab_practical = "tab_practical";
}
