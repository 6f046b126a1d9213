/*
 * Holds the server hosts and the relative endpoint paths that requests are built from, all as
 * string constants. The two domain constants append an app prefix to API_BASE. Each OPT_, GET_ or
 * QUERY_ value is a path segment written without a leading slash, so it joins straight onto such a
 * prefix. Every field is a static final String set from a constant expression, so Java inlines the
 * values into the classes that use them, and those classes must be recompiled when a value
 * changes.
 */
package com.torrelor.mobile.framework.http;

public class ServerInterfaceDefinition {

    /**
     * A host with a port but no scheme and no path, so any URL built from it must supply both.
     */
    public static final String API_DEBUG = "203.0.113.60:8080";
    /**
     * Has no scheme, unlike HOST_M, and both domain constants below inherit that, so the scheme
     * has to be added wherever a full URL is formed.
     */
    public static final String API_BASE = "www.learnapp.example";
    /**
     * The only host constant here that already carries a scheme.
     */
    public static final String HOST_M = "http://m.learnapp.example";
    /**
     * Evaluates to API_BASE followed by /app/, which is the prefix without the v2 segment.
     */
    public static final String API_DOMAIN_NO_V2 = API_BASE + "/app/";
    /**
     * Ends in a slash so a path joins directly: API_DOMAIN + OPT_LOGIN gives API_BASE followed by
     * /app/v2/login.
     */
    public static final String API_DOMAIN = API_BASE + "/app/v2/";

    public static final String OPT_REG = "register";

    public static final String OPT_LOGIN = "login";

    // 课程列表数据
    public static final String OPT_COURSE_LIST = "index";

    // 课程类型
    public static final String OPT_COURSE_TYPE = "coursetype";

    // 我的课程
    public static final String OPT_MY_COURSE_LIST = "mycourse";


    // 免费课程
    public static final String OPT_FREE_COURSE = "freecourse";

    // 课程详情
    public static final String OPT_COURSE_DETAIL = "course/detail";

    // 保存笔记
    public static final String OPT_SAVE_NOTE = "course/savenote";

    // 动态笔记请求（我的）
    public static final String OPT_NOTE_COURSE_MY = "course/mynote";

    // 动态笔记请求（全部）
    public static final String OPT_NOTE_COURSE_ALL = "course/allnote";

    // 提问
    public static final String OPT_SAVE_ASK = "course/savequestion";

    // 动态提问推送请求（全部）
    public static final String OPT_ASK_COURSE_ALL = "course/question";

    // 动态提问推送请求（我的）
    public static final String OPT_ASK_COURSE_MY = "course/myquestion";

    public static final String OPT_ASK_ALL = "question/series";

    //免费的mv课程
    public static final String OPT_VIP_COURSE_LIST="modulelist";

    //vip课程的说明页面请求网址
    public static final String OPT_VIP_MODULE_LIST = "vipmodule";

    //vip课程的说明页面请求网址
    public static final String OPT_VIP_MODULE_DETAIL = "vipmoduledetail";

    //提交选择的模块：
    public static final String OPT_SAVE_VIP_MODULE = "savemodule";

    public static final String OPT_GOPLAN_LIST = "goplan";

    /**
     * Same string as OPT_V2_JNMJMORE further down; the constants are independent, so editing one
     * does not change the other.
     */
    public static final String OPT_JNMJMORE = "jnmjmore";

    /**
     * Same string as OPT_V2_ZHUANTIMORE further down, and likewise independent of it.
     */
    public static final String OPT_ZHUANTIMORE = "zhuantimore";

    //保存学习轨迹
    public static final String OPT_STUDY_LOG = "savelistenlog";

    public static final String OPT_QUESTION_CATEGORY_LIST = "question/category";

    /**
     * Same string as OPT_V2_SAVE_QUTION further down.
     */
    public static final String OPT_QUESTION_SAVEORUPDATE = "question/saveorupdate";

    //标签
    public static final String OPT_TAG = "tag";

    //我的提问列表
    public static final String OPT_MY_QA_LIST = "myquestion";

    //所有提问列表
    public static final String OPT_ALL_QA_LIST = "allquestion";

    //提问详情
    public static final String OPT_QUESTION_DETAIL = "question/detail";

    //提问回答
    public static final String OPT_QUESTION_REPLY = "question/reply";

    //提问筛选
    public static final String OPT_QUESTION_CATEGORY_SEARCH = "question/search";

    //提问搜索
    public static final String OPT_SUB_ESSENCE_QUES = "question/search1";

    //精选问题
    public static final String OPT_ESSENCE_QUES = "essencequestion";

    //我的积分列表，包括总积分累计积分
    public static final String OPT_MY_SCORE = "jf/my";

    /**
     * Differs from OPT_V2_KNOWLEDGE only by the hyphen, so the two name different paths.
     */
    public static final String OPT_KNOWLEDHTREE = "knowledgetree";

    public static final String OPT_FEEDBACK = "feedback/save";

    public static final String OPT_UPDATE_NOTE = "course/update-note";

    public static final String OPT_DELETE_NOTE = "course/delete-note";

    public static final String OPT_MESSAGESWITCH = "messageswitch";

    // 消息
    public static final String OPT_MSG_LIST = "message/load";


    public static final String OPT_DEL_MSG = "message/del";

    public static final String OPT_ANSWER_DEL = "answer/del";

    // 验证码
    public static final String OPT_VERIFY_CODE = "captcha";

    // 修改密码
    public static final String OPT_MODIFY_PASS = "updatepassword";

    public static final String OPT_BINDUSER = "binduser";

    public static final String OPT_BINDPHONE = "bindphone";

    public static final String OPT_BIND = "binddsf";

    public static final String OPT_UNBIND = "unbind";

    /**
     * This path and the four after it sit under the jf/ segment, as does OPT_MY_SCORE.
     */
    public static final String OPT_CONVERSION = "jf/conversion";

    public static final String OPT_SCORE_TASK = "jf/task";

    public static final String OPT_SCORE_SHOP = "jf/mall";

    /**
     * Not the same as GET_PAY_SIGN, which is a bare sign with no jf/ segment.
     */
    public static final String OPT_SIGN_IN = "jf/sign";

    public static final String OPT_SHARE = "jf/share";

    /**
     * 重置密码接口
     */
    public static final String GET_RESET_PWD = "retrievePassword";

    /**
     * vip 到期提醒接口
     */
    public static final String GET_VIP_TERM = "expire-remind";

    /**
     * 专题详情接口
     */
    public static final String GET_ZHUANGTI_DETAIL = "zt-detail";

    public static final String OPT_DISCOVER = "discover";

    /**
     * 邀请好友接口
     */
    public static final String GET_INVITE_FRIENDS = "spread-victory";

    /**
     * Shares the goods/ segment with OPT_V2_GOODS and OPT_V2_GOOD_DETAIL but ends in info rather
     * than detail.
     */
    public static final String GET_GOODS_INFO = "goods/info";

    /**
     * A bare segment with no folder; OPT_V2_GET_RE_SIGN uses pay/create-sign instead.
     */
    public static final String GET_PAY_SIGN = "sign";

    /**
     * 优惠券列表接口
     */
    public static final String OPT_V2_CASH_DETAIL = "member/cash-detail";
    /**
     * Shares the member/ segment with OPT_V2_CASH_DETAIL above and with the member info, update
     * and upload paths further down.
     */
    public static final String OPT_V2_CARD_DETAIL = "member/card-detail";
    public static final String OPT_V2_REFRESH_INDEX = "refresh-index";
    public static final String OPT_V2_SCZT_LIST = "sczt-list";
    public static final String OPT_V2_SCKC_LIST = "sckc-list";
    public static final String OPT_V2_JNMJ_LIST = "jnmj-list";
    public static final String OPT_V2_ZCZS_LIST = "zczs-list";
    /**
     * Same string as GET_ZHUANGTI_DETAIL above, so either constant yields the same path.
     */
    public static final String OPT_V2_ZR_DETAIL = "zt-detail";
    public static final String OPT_V2_KNOWLEDGE = "knowledge-tree";
    /**
     * The bare collect path; the next two constants add /my and /del beneath it.
     */
    public static final String OPT_V2_COL = "collect";
    public static final String OPT_V2_COL_LIST = "collect/my";
    public static final String OPT_V2_COL_BAT_DEL = "collect/del";
    public static final String OPT_V2_SEARCH_LX = "search-lx";
    /**
     * Lives under jnmj/, while the two course comment paths below live under course/.
     */
    public static final String OPT_V2_COMMENT = "jnmj/comment";
    public static final String OPT_V2_SPECAIL_INDUSTRY = "characteristic-industry";
    public static final String OPT_V2_PLANLIST = "planlist";
    public static final String OPT_V2_CAREERPATH = "career-path";
    /**
     * Repeats OPT_JNMJMORE, and the next line repeats OPT_ZHUANTIMORE.
     */
    public static final String OPT_V2_JNMJMORE = "jnmjmore";
    public static final String OPT_V2_ZHUANTIMORE = "zhuantimore";
    public static final String OPT_V2_HOT_WORD = "search/hot-word";
    public static final String OPT_V2_SEARCH = "search";
    /**
     * Same string as OPT_QUESTION_SAVEORUPDATE.
     */
    public static final String OPT_V2_SAVE_QUTION = "question/saveorupdate";
    public static final String OPT_V2_GET_RE_SIGN = "pay/create-sign";
    public static final String QUERY_WEIXIN_PAY = "query-wx";
    public static final String OPT_V2_POST_CONSULT_INSERT = "course/comment-insert";
    public static final String OPT_V2_GET_CONSULT = "course/comment-list";
    /**
     * This path and the next two share the order/ segment.
     */
    public static final String OPT_V2_ORDER_DELETE = "order/cancel";
    public static final String OPT_V2_ORDER_DETAIL = "order/detail";
    public static final String OPT_V2_ORDER_List = "order/list";
    //身份提交与修改
    public static final String OPT_V2_UPDATE_USER_IDENTIFY = "update-identity";
    //获取身份
    public static final String OPT_V2_GET_IDENTIFY_USE = "user-identity";
    //获取课程类别
    public static final String OPT_V2_CATEGORY = "course/category";
    //获取课程类别的列表
    public static final String OPT_V2_CATEGORY_LIST = "course/category-list";
    //获取个人信息
    public static final String OPT_V2_GET_MEMBER_INFO = "member/info";
    //商品列表
    public static final String OPT_V2_GOODS = "goods/list";
    //商品详情
    public static final String OPT_V2_GOOD_DETAIL = "goods/detail";
    //收藏
    public static final String OPT_V2_GOODS_OPEN = "collectgoods";
    //更新个人信息
    public static final String OPT_V2_UPDATE_MEMBER_INFO = "member/update-info";
    //更新个人图像
    public static final String OPT_V2_UPDATE_MEMBER_ICON = "member/upload-img";
    //修改密码
    public static final String OPT_V2_UPDATE_PWD = "updatepassword";
    //视频详情
    public static final String OPT_V2_COURSE_DETAIL = "course/intr";
    //更新提问
    public static final String OPT_V2_UPDATE_QUESTION = "course/update-question";
    //讲师详情
    public static final String OPT_V2_TEACHER_DETAIL = "teacher/detail";
    /**
     * Written in camel case, unlike the lowercase paths around it; the casing is sent exactly as
     * written.
     */
    public static final String OPT_V2_STUDYRECORD = "studyRecord";
    public static final String OPT_EXCELLENT = "course/jingpin";


}
