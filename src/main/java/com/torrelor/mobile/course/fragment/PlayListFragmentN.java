/*
 * Shows a course's lesson catalogue, chooses which lesson to start when the catalogue arrives, and
 * hands each playback request to the host activity as an Intent through FragmentCallBack. The JSON
 * comes in through onComplete, whose outlineType picks one of four shapes: "1" is subject, chapter
 * and lesson in elv_list; "2" is subject and lesson in elv_list; "3" and "0" are flat lists in
 * lv_list. Clicks pass an access check, store the play list and position in MyApplication, write a
 * StudyLog row for each lesson in that list and call back. onprepareComplete marks and scrolls to
 * the playing lesson, onActivityResult reloads progress from StudyLogDB, and onScroll drives a
 * floating group header. onAttach and onCreateView must run before onComplete, and onComplete
 * before any click, since outlineType and the lists are only set there.
 */
package com.torrelor.mobile.course.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.adapter.CourseDetail1Adapter;
import com.torrelor.mobile.course.adapter.CourseDetail2Adapter;
import com.torrelor.mobile.course.adapter.PlayListAdapter;
import com.torrelor.mobile.course.bean.Chapter1;
import com.torrelor.mobile.course.bean.CourseDetail1;
import com.torrelor.mobile.course.bean.CourseDetail2;
import com.torrelor.mobile.course.bean.CourseDetail3;
import com.torrelor.mobile.course.bean.CourseDetailRes1;
import com.torrelor.mobile.course.bean.CourseDetailRes2;
import com.torrelor.mobile.course.bean.CourseDetailRes3;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.bean.Subject1;
import com.torrelor.mobile.course.bean.Subject2;
import com.torrelor.mobile.course.dialog.UnBuyDialog;
import com.torrelor.mobile.course.interface_.FragmentCallBack;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.activity.CompleteRegActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.media.bean.StudyLog;
import com.torrelor.mobile.media.db.StudyLogDB;
import com.torrelor.mobile.pay.activity.PayActivity;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.vipchoose.bean.ModuleDetail;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情
 */
@Instrumented
public class PlayListFragmentN extends Fragment implements AdapterView.OnItemClickListener, HantaneRommActivityN.OnCompleteListener
        , ExpandableListView.OnChildClickListener, CourseDetail1Adapter.OnChildSonClickListener, AbsListView.OnScrollListener {
    /**
     * Host activity, cast in onCreateView; its public which and isbuy fields choose the
     * access-check path in the click handlers and canWatch.
     */
    private HantaneRommActivityN activityN;

    /**
     * Shared by outline types "1" and "2"; onComplete swaps adapter1 or adapter2 in and expands
     * every group, and the group click listener in init keeps them expanded.
     */
    @ViewInject(R.id.elv_list)
    private ExpandableListView elv_list;// 只显示1，2级别
    /**
     * Used by outline types "3" and "0"; its clicks reach onItemClick.
     */
    @ViewInject(R.id.lv_list)
    private ListView lv_list;      //只显示3级别
    /**
     * Visible for outline types "1" and "2" and gone for "3" and "0"; getLessonByid also recolours
     * its background for type "2".
     */
    @ViewInject(R.id.fl_list)
    private FrameLayout fl_lsit;

    /**
     * Flat-list adapter for outline types "3" and "0"; changeProgressByCCid1 and onRefreshUserInfo
     * notify it.
     */
    private PlayListAdapter adapter;//讲义目录
    /**
     * Three-level adapter; it is built with this fragment as its listener, so lesson taps inside a
     * chapter row come back through onChildSonClick.
     */
    private CourseDetail1Adapter adapter1;
    private CourseDetail2Adapter adapter2;
    /**
     * Despite being the level-3 source, onComplete also points it at the chapter or subject list
     * that holds the lesson to play for types "1" and "2", so it acts as the current play list.
     */
    private List<Lesson> list = new ArrayList<Lesson>(); //第3级目录数据源
    /**
     * Starts empty rather than null so the isEmpty checks in onScroll pass before any response;
     * onComplete replaces it with the response items for type "1".
     */
    private List<Subject1> subject1s = new ArrayList<Subject1>(); //第1级目录数据源
    /**
     * Starts empty for the same onScroll checks; onComplete replaces it for type "2", and
     * onChildClick indexes it by group position.
     */
    private List<Subject2> subject2s = new ArrayList<Subject2>(); //第2级目录数据源


    /**
     * Read from the launching intent in init and copied into every playback intent and StudyLog
     * row.
     */
    private String courseId;
    private String courseName;
    /**
     * Starts as the lesson requested by the intent; onComplete uses it once and nulls it, then
     * handleSelectedState reuses it to remember the currently selected lesson id.
     */
    private String cwId;
    /**
     * cc of the last lesson handed to startPlay or startModuleLessonPlay; changeProgressByCCid1
     * looks up the lesson to refresh by this value.
     */
    private String ccid;
    /**
     * Null until onComplete stores "0", "1", "2" or "3"; getLessonByid and getLessonBycWid parse
     * it as an int, so it must be numeric before they run.
     */
    private String outlineType;
    private String from; // 课程来源
    private MyApplication myApplication;
    private UserInfoEntity userInfoEntity;
    private StudyLogDB studyLogDB;
    private SharedPrefHelper sharedPrefHelper;
    /**
     * Read from the intent with default 0 and forced to 3 when the response's doplay is "0"; 0 and
     * 2 turn on auto play in initAutoPlay, 3 with a normal-level user turns on the audition check,
     * and 2 skips the VIP check in canWatch.
     */
    private int downloadCourseType;//课程下载类型

    private DownloadInfoDB downloadInfoDB;//下载 数据库

    /**
     * onActivityResult refreshes progress only for results that carry this request code.
     */
    private static final int REQUEST_CODE = 111;

    /**
     * Recomputed by initAutoPlay on each response; when true the audition check in the click
     * handlers is skipped, and it is passed to the adapters and with every callback.
     */
    private boolean autoPlay = false; //默认播放状态：false列表状态，true自动连播
    /**
     * Index within list of the lesson to play; onComplete rewrites it and stores it in
     * MyApplication alongside list.
     */
    private int playPosition = 0;
    /**
     * Copied from the response's data object in onComplete; "0" forces downloadCourseType to 3,
     * and "1" decides auto play in initAutoPlay.
     */
    String doplay;

    /**
     * Floating group header; onScroll hides it while a group row sits at the top and shows it
     * while a child row does.
     */
    @ViewInject(R.id.top_group)
    private LinearLayout ll_top_group;
    @ViewInject(R.id.top_group_text)
    private TextView top_group_text;

    /**
     * Group and child of the top visible row, unpacked in onScroll; childPos is -1 when the top
     * row is a group header.
     */
    private int groupPos;
    private int childPos;
    /**
     * -1 until onScroll first sees a valid group; afterwards it follows groupPos.
     */
    private int indicatorGroupId = -1;
    /**
     * Height of a group row in pixels, measured only when a group row reaches the top; while it is
     * still 0, onScroll stops early.
     */
    private int indicatorGroupHeight;


    /**
     * The cast makes the host's FragmentCallBack a requirement: a host that does not implement it
     * fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentCallBack = (FragmentCallBack) activity;
    }

    /**
     * Receives every playback Intent together with the autoPlay flag.
     */
    FragmentCallBack fragmentCallBack;

    /**
     * Injection has to come before init, because init attaches listeners to the injected lists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_play_list_n, container, false);

        ViewUtils.inject(PlayListFragmentN.this, view);
        // The cast fixes HantaneRommActivityN as the only supported host; the access checks read
        // its fields.
        activityN = (HantaneRommActivityN) getActivity();
        init();
        return view;
    }

    /**
     * A null result from UserDB.query means no user is logged in, which sends clicks to the login
     * screen in canWatch and skips study-log writes.
     */
    private void init() {
        myApplication = (MyApplication) getActivity().getApplication();
        studyLogDB = new StudyLogDB(getActivity());
        userInfoEntity = new UserDB(getActivity()).query();
        sharedPrefHelper = SharedPrefHelper.getInstance();
        downloadInfoDB = new DownloadInfoDB(getActivity());

        // All of these are read once; a later change to the activity intent is not picked up.
        from = getActivity().getIntent().getStringExtra("from");
        courseId = getActivity().getIntent().getStringExtra("course_id");
        courseName = getActivity().getIntent().getStringExtra("course_name");
        cwId = getActivity().getIntent().getStringExtra("cw_id");
        // The default 0 takes the auto-play branch in initAutoPlay.
        downloadCourseType = getActivity().getIntent().getIntExtra("download_course_type", 0);
        adapter1 = new CourseDetail1Adapter(getActivity(), this);
        adapter2 = new CourseDetail2Adapter(getActivity());
        adapter = new PlayListAdapter(getActivity());


        // Returning true consumes group clicks, so the groups that onComplete expands cannot be
        // collapsed by a tap.
        elv_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
                //展开后不允许点击，但点击事件跟随Group变化
                return true;//默认返回false
            }
        });

        // Only elv_list gets the scroll listener, which matters because onScroll casts its view to
        // ExpandableListView.
        lv_list.setOnItemClickListener(this);
        elv_list.setOnChildClickListener(this);
        elv_list.setOnScrollListener(this);
    }

    /**
     * 目录点击事件
     *
     * @param playPosition 当前点击位置
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int playPosition,
                            long id) {
        // Access gate, shared with onChildClick and onChildSonClick: it applies with no user, with
        // a normal-level user on a type-3 course, or when which is 235. Inside it, a lesson whose
        // audition value is not 1 is blocked unless autoPlay is on. getLevel must hold an integer
        // string, since Integer.parseInt throws otherwise.
        VdsAgent.onItemClick(this, parent, view, playPosition, id);
        //普通用户播放广告片按照是否是广告片判断权限
        if (userInfoEntity == null
                || ((Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_NORMAL.getId()) && downloadCourseType == 3)
                || activityN.which == 235) {
            Lesson lesson = list.get(playPosition);
            if (lesson.getAudition() != 1 && !autoPlay) {
                // Whatever canWatch returns, the click ends here without playing.
                canWatch();
                return;
            }
        }

        switch (parent.getId()) {
            case R.id.lv_list:

                // Only types "3" and "0" are shown in lv_list; type "3" goes through startPlay
                // with isclick true, type "0" through startModuleLessonPlay.
                if ("3".equals(outlineType)) {
                    if (list != null) {
                        Lesson lesson = list.get(playPosition);
                        // The whole list and the tapped index are stored before the player starts,
                        // so playback can move through this list from the tapped lesson.
                        myApplication.setPlayList(list);
                        myApplication.setPlayPosition(playPosition);
                        startPlay(lesson, list, true);
                    }
                } else if ("0".equals(outlineType)) {
                    if (list != null) {
                        Lesson lesson = list.get(playPosition);
                        myApplication.setPlayList(list);
                        myApplication.setPlayPosition(playPosition);
                        startModuleLessonPlay(lesson, list);
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    @Instrumented
    public boolean onChildClick(ExpandableListView parent, View view,
                                int groupPosition, int childPosition, long id) {
        // The lesson is fetched before the gate, so subject2s must already hold the group, which
        // only a type "2" response provides.
        VdsAgent.onChildClick(this, parent, view, groupPosition, childPosition, id);
        //普通用户播放广告片按照是否是广告片判断权限
        Lesson lesson = subject2s.get(groupPosition).getItems().get(childPosition);

        if (userInfoEntity == null
                || ((Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_NORMAL.getId()) && downloadCourseType == 3)
                || activityN.which == 235) {
            if (lesson.getAudition() != 1 && !autoPlay) {
                canWatch();
                return false;
            }
        }

        // Only type "2" plays from a child click; the list stored is the tapped subject's lessons.
        // Both paths return false.
        if ("2".equals(outlineType)) {
            if (subject2s != null) {
                myApplication.setPlayList(subject2s.get(groupPosition).getItems());
                myApplication.setPlayPosition(childPosition);
                startPlay(lesson, subject2s.get(groupPosition).getItems(), true);
            }
        }

        return false;
    }

    /**
     * The three indices are subject, chapter and lesson within that chapter; the play list becomes
     * that chapter's lessons.
     */
    @Override
    public void onChildSonClick(View view, int firstPosition, int secondPosition, int thirdPosition) {

        //普通用户播放广告片按照是否是广告片判断权限

        if (userInfoEntity == null
                || ((Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_NORMAL.getId()) && downloadCourseType == 3)
                || (activityN.which == 235)) {
            Lesson lesson = subject1s.get(firstPosition).getItems().get(secondPosition).getItems().get(thirdPosition);
            if (lesson.getAudition() != 1 && !autoPlay) {
                canWatch();
                return;
            }
        }


        if (subject1s != null) {
            LogUtils.d(firstPosition + "," + secondPosition + "," + thirdPosition);
            Lesson lesson = subject1s.get(firstPosition).getItems().get(secondPosition).getItems().get(thirdPosition);
            List<Lesson> items = subject1s.get(firstPosition).getItems().get(secondPosition).getItems();
            LogUtils.d(items.toString());
            myApplication.setPlayList(items);
            myApplication.setPlayPosition(thirdPosition);

            startPlay(lesson, subject1s.get(firstPosition).getItems().get(secondPosition).getItems(), true);
        }
        // Records the tapped chapter in the adapter, then re-expands every group.
        adapter1.setPosition(firstPosition, secondPosition);
        for (int i = 0; i < adapter1.getGroupCount(); i++) {
            elv_list.expandGroup(i);
        }
    }

    /**
     * 播放电商课程
     */
    private void startModuleLessonPlay(Lesson lesson, List<Lesson> list) {

        if (lesson != null) {
            SharedPrefHelper.getInstance().setModuleCoursePlayCCid(lesson.getCc());//保存ccid，其他地方使用
            SharedPrefHelper.getInstance().setModuleShowCourseName(courseName);//保存courseName，其他地方展示
            Intent intent = new Intent(getActivity(), HantaneRommActivityN.class);
            intent.putExtra("ccid", lesson.getCc());
            intent.putExtra("course_id", courseId);//课程id
            intent.putExtra("course_name", courseName);//课程名字
            // Type "0" sends the lesson's cwId; any other type sends its id.
            if ("0".equals(outlineType)) {
                intent.putExtra("cw_id", lesson.getCwId());
            } else {
                intent.putExtra("cw_id", lesson.getId());
            }
            intent.putExtra("real_cw_id", lesson.getCwId());//传递id
            intent.putExtra("cw_name", lesson.getName());//课件名字
            intent.putExtra("need_record_ccid", true);
            ccid = lesson.getCc();

            // The user check sits in the loop condition, so a guest gets no StudyLog rows but
            // still gets the callback.
            for (int i = 0; userInfoEntity != null && i < list.size(); i++) {
                Lesson lesson2 = list.get(i);
                StudyLog studyLog = new StudyLog();
                studyLog.setCourseId(courseId);//课程id
                studyLog.setCourseName(courseName);//课程名字
                if ("0".equals(outlineType)) {
                    studyLog.setCwId(lesson2.getCwId());//课件id
                } else {
                    studyLog.setCwId(lesson2.getId());//课件id
                }
                studyLog.setCwName(lesson2.getName());//课件名字
                studyLog.setCcid(lesson2.getCc());
                // getLength and getProgress must be integer strings. Example: length "600" s and
                // progress "50" % give maxProgress = 600 / 100 * 50 = 300 s, stored as 300000.
                double total = Integer.parseInt(lesson2.getLength());
                double position = lesson2.getPosition();//单位秒
                int progress = Integer.parseInt(lesson2.getProgress());//单位%
                int maxProgress = (int) ((total / 100) * progress);

                // Example with total 600: a position of 596 s or more stores 1 as the watched
                // point; a position of 300 s stores 300000.
                if ((position + 5) >= total) {     //课件已看完则将播放位置置为1
                    studyLog.setWatchdAt(1);
                } else {
                    studyLog.setWatchdAt(lesson2.getPosition() * 1000);//设置当前播放到的时间节点
                }

                studyLog.setMaxStudyProgress(maxProgress * 1000);
                studyLog.setSubmit(1);//播放的课程都由服务器返回，因此是1
                //type取项目类型
                studyLog.setType(Integer.parseInt(sharedPrefHelper.getProjecttype()));
                studyLog.setUserid(userInfoEntity.getUid());
                studyLogDB.insertOrUpdate(studyLog);

            }

            fragmentCallBack.callbackFromFragment(intent, autoPlay);
        }


    }

    /**
     * 开始播放
     */
    private void startPlay(Lesson lesson, List<Lesson> list, boolean isclick) {

        if (lesson != null) {
            if (StringUtil.isEmpty(lesson.getCc())) {
                AppUtil.showToast(getActivity(), getString(R.string.wufabofang));
            } else {

                Intent intent = new Intent(getActivity(), HantaneRommActivityN.class);
                intent.putExtra("ccid", lesson.getCc());
                intent.putExtra("course_id", courseId);//课程id
                intent.putExtra("course_name", courseName);//课程名字
                intent.putExtra("download_course_type", downloadCourseType);//课程下载类型
                intent.putExtra(Constants.IS_CLICK, isclick);//是否点击播放


                // A guest is looked up under uid "0" in the download table.
                String uid = "0";
                if (userInfoEntity != null) {
                    uid = userInfoEntity.getUid();
                }
                // isLocalPlay is true only when DownloadInfoDB has a row for this user, cwId and
                // cc.
                boolean isExist = downloadInfoDB.findByCwidUseridCCid(uid, lesson.getCwId(), lesson.getCc());
                if (isExist) {
                    intent.putExtra("isLocalPlay", true);
                } else {
                    intent.putExtra("isLocalPlay", false);
                }

                // In both branches cw_id carries the lesson's cwId, the same value as real_cw_id.
                if ("0".equals(outlineType)) {
                    intent.putExtra("cw_id", lesson.getCwId());//设置学习日志需要
                } else {
                    intent.putExtra("cw_id", lesson.getCwId());
                }

                intent.putExtra("real_cw_id", lesson.getCwId());//传递id
                intent.putExtra("cw_name", lesson.getName());//课件名字

                ccid = lesson.getCc();
                // Study logs are written only for a logged-in user with a non-empty project type;
                // otherwise the loop is skipped and playback still starts.
                if (userInfoEntity != null && !sharedPrefHelper.getProjecttype().equals("")) {
                    for (int i = 0; i < list.size(); i++) {
                        Lesson lesson2 = list.get(i);
                        StudyLog studyLog = new StudyLog();
                        studyLog.setCourseId(courseId);//课程id
                        studyLog.setCourseName(courseName);//课程名字
                        // Type "0" or project type "2" stores the lesson's cwId; every other case
                        // stores its id.
                        if ("0".equals(outlineType)) {
                            studyLog.setCwId(lesson2.getCwId());//课件id
                        } else if ("2".equals(sharedPrefHelper.getProjecttype())) {
                            studyLog.setCwId(lesson2.getCwId());//课件id
                        } else {
                            studyLog.setCwId(lesson2.getId());//课件id
                        }
                        studyLog.setCwName(lesson2.getName());//课件名字
                        studyLog.setCcid(lesson2.getCc());
                        double total = Integer.parseInt(lesson2.getLength());
                        double position = lesson2.getPosition();//单位秒
                        int progress = Integer.parseInt(lesson2.getProgress());//单位%
                        int maxProgress = (int) ((total / 100) * progress);

                        if ((position + 5) >= total) {     //课件已看完则将播放位置置为1
                            studyLog.setWatchdAt(1);
                        } else {
                            studyLog.setWatchdAt(lesson2.getPosition() * 1000);//设置当前播放到的时间节点
                        }

                        studyLog.setMaxStudyProgress(maxProgress * 1000);
                        studyLog.setSubmit(1);//播放的课程都由服务器返回，因此是1
                        //type取项目类型
                        studyLog.setType(Integer.parseInt(sharedPrefHelper.getProjecttype()));
                        studyLog.setUserid(userInfoEntity.getUid());
                        studyLogDB.insertOrUpdate(studyLog);

                    }

                }

                // Fills MyApplication only when it has no play list yet, starting at 0; a list and
                // position the caller stored already are kept.
                if (myApplication.getPlayList() == null) {
                    myApplication.setPlayList(list);
                    myApplication.setPlayPosition(0);
                }
                fragmentCallBack.callbackFromFragment(intent, autoPlay);

            }
        }


    }

    /**
     * Does nothing once detached or without a user. Otherwise it reloads progress for the current
     * outline type from StudyLogDB.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null || userInfoEntity == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if ("3".equals(outlineType) || "0".equals(outlineType)) {
                if (list != null) {
                    changeProgressByCCid1();
                }
            } else if ("2".equals(outlineType)) {
                if (subject2s != null) {
                    changeProgressByCCid2();
                }
            } else if ("1".equals(outlineType)) {
                if (subject1s != null) {
                    changeProgressByCCid3();
                }
            }
        }


    }

    /**
     * @param outlineType 课程目录类型
     * @param result      网络数据返回结果
     */
    @Override
    public void onComplete(String outlineType, String result) {
        com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSON.parseObject(result);
        com.alibaba.fastjson.JSONObject jo = obj.getJSONObject("data");
        doplay = jo.getString("doplay");
        if ("0".equals(doplay)) {
            downloadCourseType = 3;
        }
        initAutoPlay();//播放模式
        this.outlineType = outlineType;
        // Order of choice here and in the type "2" and "3" branches: the intent's cw_id, then the
        // first lesson when there is no last-watched id, then the last-watched lesson, falling
        // back to the first lesson of list.
        if ("1".equals(outlineType)) {
            fl_lsit.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
            CourseDetailRes1 res1 = com.alibaba.fastjson.JSON.parseObject(result,
                    CourseDetailRes1.class);

            if (res1 != null) {
                CourseDetail1 detail1 = res1.getData();
                if (detail1 != null) {
                    String lastcoursewareId = detail1.getLastcoursewareId();
                    String last_ccid = detail1.getCcid();//用户上一次播放视频的ccid

                    subject1s = detail1.getItems();

                    adapter1.setList(subject1s, autoPlay);//播放模式设置
                    elv_list.setChildDivider(getResources().getDrawable(R.drawable.divide_color));
                    elv_list.setAdapter(adapter1);

                    // Every subject group is expanded so its chapter rows are visible; the group
                    // click listener stops them from collapsing.
                    for (int i = 0; i < adapter1.getGroupCount(); i++) {
                        elv_list.expandGroup(i);
                    }

                    Lesson lesson = null;
                    // adapter1's children are Chapter1 objects; (0, 0) is the first subject's
                    // first chapter.
                    Chapter1 chapter1 = (Chapter1) adapter1.getChild(0, 0);
                    // The default play list is the first chapter of the first subject. The
                    // response must therefore hold at least one subject with one chapter. A lesson
                    // found in another chapter plays with its own chapter's list (below).
                    list = subject1s.get(0).getItems().get(0).getItems();
                    // A cw_id from the intent wins over the last watched lesson. It is cleared so
                    // that only the first response uses it, and "0" counts as none.
                    if (cwId != null && !cwId.equals("0")) {
                        lesson = getLessonBycWid(outlineType, cwId);
                        cwId = null;
                    } else if (TextUtils.isEmpty(lastcoursewareId)) {
                        // With no last-watched id, the first lesson of the first chapter is
                        // chosen.
                        lesson = chapter1.getItems().get(0);
                    } else {
                        lesson = getLessonBycWid(outlineType, lastcoursewareId);
                        if (lesson == null) {
                            lesson = list.get(0);
                        }


                        myApplication.setPlayList(list);
                        // The search covers only the first chapter's list; a lesson in another
                        // chapter gets its list and position below.
                        playPosition = findPositionByCwid(list, lastcoursewareId);
                        myApplication.setPlayPosition(playPosition);
                    }

                    // The play list is the chapter that holds the lesson to play.
                    for (Subject1 s1 : subject1s) {
                        for (Chapter1 c1 : s1.getItems()) {
                            if (c1.getItems().contains(lesson)) {
                                list = c1.getItems();
                                playPosition = list.indexOf(lesson);
                            }
                        }
                    }
                    // This is set for every branch, including the intent cw_id path.
                    myApplication.setPlayList(list);
                    myApplication.setPlayPosition(playPosition);


                    // isclick false marks this as a start chosen by the catalogue, not a tap.
                    startPlay(lesson, list, false);


                }
            }
        } else if ("2".equals(outlineType)) {
            fl_lsit.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
            CourseDetailRes2 res2 = JSON.parseObject(result,
                    CourseDetailRes2.class);
            if (res2 != null) {
                CourseDetail2 detail2 = res2.getData();
                if (detail2 != null) {


                    String lastcoursewareId = detail2.getLastcoursewareId();
                    String last_ccid = detail2.getCcid();//用户上一次播放视频的ccid

                    if (!TextUtils.isEmpty(lastcoursewareId) && !TextUtils.isEmpty(last_ccid)) {
                    }

                    // The response's subjects replace subject2s, which onChildClick and onScroll
                    // read.
                    subject2s = detail2.getItems();
                    adapter2.setList(subject2s, autoPlay);
                    elv_list.setAdapter(adapter2);
                    for (int i = 0; i < adapter2.getGroupCount(); i++) {
                        elv_list.expandGroup(i);
                    }

                    Lesson lesson = null;

                    // The default play list is the first subject's lessons, so the response needs
                    // at least one subject.
                    list = subject2s.get(0).getItems();
                    if (cwId != null && !cwId.equals("0")) {
                        lesson = getLessonBycWid(outlineType, cwId);
                        cwId = null;
                    } else if (TextUtils.isEmpty(lastcoursewareId)) {
                        // adapter2's children are Lesson objects; (0, 0) is the first lesson of
                        // the first subject.
                        lesson = (Lesson) adapter2.getChild(0, 0);
                    } else {
                        // When the last-watched id is not found, the first lesson of list is used.
                        lesson = getLessonBycWid(outlineType, lastcoursewareId);
                        if (lesson == null) {
                            lesson = list.get(0);
                        }
                        myApplication.setPlayList(list);
                        playPosition = findPositionByCwid(list, lastcoursewareId);
                        myApplication.setPlayPosition(playPosition);
                    }
                    // The play list is the subject that holds the lesson to play.
                    for (Subject2 s2 : subject2s) {
                        if (s2.getItems().contains(lesson)) {
                            list = s2.getItems();
                            playPosition = list.indexOf(lesson);
                        }
                    }
                    // Stored for every branch, overwriting what the last-watched branch stored.
                    myApplication.setPlayList(list);
                    myApplication.setPlayPosition(playPosition);


                    startPlay(lesson, list, false);

                }
            }
        } else if ("3".equals(outlineType)) {
            lv_list.setVisibility(View.VISIBLE);
            fl_lsit.setVisibility(View.GONE);
            CourseDetailRes3 res3 = com.alibaba.fastjson.JSON.parseObject(result,
                    CourseDetailRes3.class);
            if (res3 != null) {
                CourseDetail3 detail3 = res3.getData();
                if (detail3 != null) {
                    String lastcoursewareId = detail3.getLastcoursewareId();
                    String last_ccid = detail3.getCcid();//用户上一次播放视频的ccid

                    list = detail3.getItems();
                    adapter.setList(list, autoPlay);
                    lv_list.setAdapter(adapter);

                    Lesson lesson = null;
                    if (cwId != null && !cwId.equals("0")) {
                        lesson = getLessonBycWid(outlineType, cwId);
                        cwId = null;
                    } else if (TextUtils.isEmpty(lastcoursewareId)) {
                        // With no last-watched id, the first lesson plays, which needs a non-empty
                        // items list.
                        lesson = list.get(0);
                    } else {
                        lesson = getLessonBycWid(outlineType, lastcoursewareId);
                        if (lesson == null) {
                            lesson = list.get(0);
                        }

                        myApplication.setPlayList(list);
                        playPosition = findPositionByCwid(list, lastcoursewareId);
                        myApplication.setPlayPosition(playPosition);
                    }
                    // A found lesson's own index replaces playPosition; otherwise the value from
                    // findPositionByCwid, or the earlier one, stays.
                    if (list.contains(lesson)) {
                        playPosition = list.indexOf(lesson);
                    }
                    myApplication.setPlayList(list);
                    myApplication.setPlayPosition(playPosition);


                    startPlay(lesson, list, false);

                }
            }

        } else if ("0".equals(outlineType)) { //电商课程
            lv_list.setVisibility(View.VISIBLE);
            fl_lsit.setVisibility(View.GONE);
            CourseDetailRes3 res3 = com.alibaba.fastjson.JSON.parseObject(result,
                    CourseDetailRes3.class);
            if (res3 != null) {
                CourseDetail3 detail3 = res3.getData();
                if (detail3 != null) {
                    String lastcoursewareId = detail3.getLastcoursewareId();
                    String last_ccid = detail3.getCcid();//用户上一次播放视频的ccid

                    if (!TextUtils.isEmpty(lastcoursewareId) && !TextUtils.isEmpty(last_ccid)) {
                    }

                    list = detail3.getItems();
                    adapter.setList(list, autoPlay);
                    lv_list.setAdapter(adapter);

                    Lesson lesson = null;
                    if (cwId != null && !cwId.equals("0")) {
                        lesson = getLessonBycWid(outlineType, cwId);
                        cwId = null;
                    } else {
                        // No play list is stored in this branch, so startPlay's fallback sets this
                        // list at position 0 only when MyApplication has none.
                        lesson = list.get(0);
                    }

                    // Even for type "0", the first lesson goes through startPlay rather than
                    // startModuleLessonPlay.
                    startPlay(lesson, list, false);

                }
            }

        }


    }

    /**
     * Called by the host with the id of the lesson now being prepared.
     */
    @Override
    public void onprepareComplete(String curId) {
        handleSelectedState(curId);
    }

    /**
     * 通过修改标识设置选中状态
     */
    private void handleSelectedState(String curId) {
        // cwId still holds the previous selection, so that lesson is unmarked before curId
        // replaces it. The lookup for curId runs second, so its side effects in getLessonByid
        // (header text, adapter1 position, scroll positions) are the ones that remain.
        Lesson lastLesson = getLessonByid(outlineType, cwId);
        if (lastLesson != null) {
            lastLesson.setSelected(false);
        }
        cwId = curId;
        Lesson curLesson = getLessonByid(outlineType, curId);
        if (curLesson != null) {
            curLesson.setSelected(true);
            if ("1".equals(outlineType)) {
                adapter1.notifyDataSetChanged();
                //唯一节点模式
                if (curLesson != null) {
                    int position = curLesson.getPlayingGroupPosition();
                    int itemPosition = curLesson.getPlayingChildPosition();
                    // The group position is a flat row index and the child position is a pixel
                    // offset, both from getLessonByid case 1; the negative offset lets the list
                    // scroll past that many pixels of the row.
                    elv_list.setSelectionFromTop(curLesson.getPlayingGroupPosition(), -curLesson.getPlayingChildPosition());
                }
            } else if ("2".equals(outlineType)) {
                adapter2.notifyDataSetChanged();
                int itemPosition = curLesson.getPlayingChildPosition();
                int groupPosition = curLesson.getPlayingGroupPosition();
                // Scrolls only when both positions are non-zero. Example: the first lesson of
                // subject 2 gets group 1 and child equal to subject 1's size; lesson 3 of subject
                // 2 gets group 2, child 2; any lesson of subject 0 gets group 0 and no scroll.
                if (itemPosition != 0 && groupPosition != 0) {
                    //唯一节点模式
                    elv_list.setSelectedChild(groupPosition, itemPosition, true);
                }
            } else if ("3".equals(outlineType)) {
                adapter.notifyDataSetChanged();
                // For type "3" the child position is the lesson's plain index in list.
                lv_list.setSelection(curLesson.getPlayingChildPosition());
            } else if ("0".equals(outlineType)) {
            }

        }
    }

    /**
     * 由id（cwid或者id）获取Lesson
     *
     * @param outlineType 课程类型
     * @param id          curId
     * @return 成功获取到Lesson
     */
    private Lesson getLessonByid(String outlineType, String id) {
        Lesson lesson = null;
        // outlineType must already be set by onComplete; parsing a null or non-numeric value
        // throws.
        int index = Integer.parseInt(outlineType);
        switch (index) {
            case 0:
                for (int i = 0; i < list.size(); i++) {
                    Lesson temp = list.get(i);

                    if (temp.getId().equals(id) || temp.getCwId().equals(id)) {
                        lesson = temp;
                        lesson.setPlayingChildPosition(i);
                    }
                }
                break;
            case 1:
                // group counts every subject row and chapter row passed so far, so group - 1 is
                // the flat row index of the matching chapter when all groups are expanded.
                // Example: subject 0, chapter 1 counts 1 + 1 + 1 = 3, giving row 2.
                int group = 0;
                for (int i = 0; i < subject1s.size(); i++) {
                    List<Chapter1> chapter1List = subject1s.get(i).getItems();
                    group++;
                    for (int j = 0; j < chapter1List.size(); j++) {
                        group++;
                        List<Lesson> lessonsList = chapter1List.get(j).getItems();

                        for (int k = 0; k < lessonsList.size(); k++) {
                            Lesson temp = lessonsList.get(k);

                            if (temp.getId().equals(id) || temp.getCwId().equals(id)) {
                                lesson = temp;
                                adapter1.setPosition(i, j);
                                lesson.setPlayingGroupPosition(group - 1);
                                // Stores a pixel offset, not an index: lesson k gives k times 48dp
                                // converted to pixels.
                                lesson.setPlayingChildPosition(k * LayoutManager.dip2px(getActivity(), 48));
                                top_group_text.setText(subject1s.get(i).getItems().get(j).getName());
                                break;
                            }
                        }
                    }


                }
                break;
            case 2:
                for (int i = 0; i < subject2s.size(); i++) {
                    Subject2 subject2 = subject2s.get(i);
                    List<Lesson> lists2 = subject2.getItems();

                    for (int j = 0; j < lists2.size(); j++) {
                        Lesson temp = lists2.get(j);

                        if (temp.getId().equals(id) || temp.getCwId().equals(id)) {
                            lesson = temp;
                            if (j == 0 && i != 0) {//如果是每个章节第一个视频，则选择前一个章节的最后一个视频的位置，若为第一个章节，则选择该章节第一个视频的位置
                                lesson.setPlayingChildPosition(subject2s.get(i - 1).getItems().size());
                                lesson.setPlayingGroupPosition(i - 1);
                            } else if (j > 0 && i != 0) {
                                lesson.setPlayingChildPosition(j - 1);
                                lesson.setPlayingGroupPosition(i);
                            } else {
                                lesson.setPlayingChildPosition(j);
                                lesson.setPlayingGroupPosition(i);
                            }
                            top_group_text.setText(subject2s.get(i).getName());
                            // The header background is set each time a type "2" lesson is found.
                            fl_lsit.setBackgroundColor(getActivity().getResources().getColor(R.color.colorf6f6f6));
                        }
                    }
                }
                break;
            case 3:
                for (int i = 0; i < list.size(); i++) {
                    Lesson temp = list.get(i);
                    if (temp.getId().equals(id) || temp.getCwId().equals(id)) {
                        lesson = temp;
                        lesson.setPlayingChildPosition(i);
                    }
                }
                break;
        }
        return lesson;
    }

    /**
     * Unlike getLessonByid, this matches only cwId and stores no scroll data. For each outline
     * type the last match wins, and the result is null when nothing matches or the type is not 0
     * to 3.
     */
    private Lesson getLessonBycWid(String outlineType, String cwid) {
        Lesson lesson = null;
        int index = Integer.parseInt(outlineType);
        switch (index) {
            case 0:
                for (Lesson temp : list) {
                    if (temp.getCwId().equals(cwid)) {
                        lesson = temp;
                    }
                }

                break;
            case 1:
                for (Subject1 subjet1 : subject1s) {
                    List<Chapter1> chapter1 = subjet1.getItems();
                    for (Chapter1 chapter : chapter1) {
                        List<Lesson> lessons = chapter.getItems();
                        for (Lesson temp : lessons) {
                            if (temp.getCwId().equals(cwid)) {
                                lesson = temp;
                            }
                        }
                    }

                }
                break;
            case 2:
                for (Subject2 subject2 : subject2s) {
                    List<Lesson> lists2 = subject2.getItems();
                    for (Lesson temp : lists2) {
                        if (temp.getCwId().equals(cwid)) {
                            lesson = temp;
                        }
                    }
                }
                break;
            case 3:
                for (Lesson temp : list) {
                    if (temp.getCwId().equals(cwid)) {
                        lesson = temp;
                    }
                }
                break;
        }
        return lesson;
    }

    /**
     * 为了播放不用改太多代码，这里将数据转换成和课程统一的格式。
     *
     * @param list
     * @return
     */
    public List<Lesson> transferList(List<ModuleDetail> list) {
        List<Lesson> result = new ArrayList<Lesson>();
        if (list != null && list.size() > 0) {
            for (ModuleDetail temp : list) {
                Lesson lesson = new Lesson();
                lesson.setId(temp.getId());
                lesson.setName(temp.getName());
                lesson.setCc(temp.getCcid());

                result.add(lesson);
            }
        }
        return result;
    }

    /**
     * Refreshes only the lesson whose cc equals ccid, so ccid must have been set by an earlier
     * start. If that lesson has no study log, the method returns without changes.
     */
    private void changeProgressByCCid1() {
        if (list != null && userInfoEntity != null) {
            for (Lesson temp : list) {
                if (ccid.equals(temp.getCc())) {
                    StudyLog studyLog = studyLogDB.findByCCid(userInfoEntity.getUid(), temp.getCc());
                    if (studyLog == null) {
                        return;
                    }
                    // Example: a maxStudyProgress of 300000 gives 300 s; with a length of 600 that
                    // is 50 %. A stored 70 is kept, because progress never decreases here. A
                    // length of 0 takes the first branch when studyProgress is 0 or more, so the
                    // division is not reached.
                    int studyProgress = studyLog.getMaxStudyProgress() / 1000;
                    int videoLength = Integer.parseInt(temp.getLength());

                    if (studyProgress >= videoLength) {
                        temp.setProgress("100");
                    } else {
                        int oldProgress = Integer.parseInt(temp.getProgress());
                        int newProgress = studyProgress * 100 / videoLength;
                        if (oldProgress > newProgress) {
                            temp.setProgress("" + oldProgress);
                        } else {
                            temp.setProgress("" + newProgress);
                        }
                    }
                    // The watched point comes back in seconds by integer division, so the finished
                    // marker 1 becomes 0.
                    temp.setPosition(studyLog.getWatchdAt() / 1000);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Unlike changeProgressByCCid1, this updates every lesson of every subject that has a log, not
     * only the one matching ccid, using the same progress rule.
     */
    private void changeProgressByCCid2() {
        if (subject2s != null && userInfoEntity != null) {
            for (Subject2 subject2 : subject2s) {
                List<Lesson> lessonsList = subject2.getItems();
                for (Lesson temp : lessonsList) {
                    StudyLog studyLog = studyLogDB.findByCCid(userInfoEntity.getUid(), temp.getCc());
                    // A lesson without a study log is skipped and keeps its old values.
                    if (studyLog == null) {
                        continue;
                    }

                    int studyProgress = studyLog.getMaxStudyProgress() / 1000;
                    int videoLength = Integer.parseInt(temp.getLength());
                    if (studyProgress >= videoLength) {
                        temp.setProgress("100");
                    } else {
                        int oldProgress = Integer.parseInt(temp.getProgress());
                        int newProgress = studyProgress * 100 / videoLength;
                        if (oldProgress > newProgress) {
                            temp.setProgress("" + oldProgress);
                        } else {
                            temp.setProgress("" + newProgress);
                        }
                    }

                    temp.setPosition(studyLog.getWatchdAt() / 1000);
                    adapter2.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Walks all subjects, chapters and lessons for type "1", applying the same progress and
     * position rule as changeProgressByCCid1.
     */
    private void changeProgressByCCid3() {
        if (subject1s != null && userInfoEntity != null) {
            for (Subject1 subject1 : subject1s) {
                List<Chapter1> chapter1ArrayList = subject1.getItems();
                for (Chapter1 chapter1 : chapter1ArrayList) {
                    List<Lesson> lessonsList = chapter1.getItems();
                    for (Lesson temp : lessonsList) {
                        StudyLog studyLog = studyLogDB.findByCCid(userInfoEntity.getUid(), temp.getCc());
                        // As in changeProgressByCCid2, a lesson without a log is skipped.
                        if (studyLog == null) {
                            continue;
                        }

                        int studyProgress = studyLog.getMaxStudyProgress() / 1000; //观看时长（秒）
                        int videoLength = Integer.parseInt(temp.getLength()); //总时长（秒）
                        if (studyProgress >= videoLength) {
                            temp.setProgress("100");
                        } else {
                            int oldProgress = Integer.parseInt(temp.getProgress());
                            int newProgress = studyProgress * 100 / videoLength;
                            if (oldProgress > newProgress) {
                                temp.setProgress("" + oldProgress);
                            } else {
                                temp.setProgress("" + newProgress);
                            }
                        }

                        temp.setPosition(studyLog.getWatchdAt() / 1000);

                        adapter1.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * The analytics hook is called before super, while onPause calls it after.
     */
    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
    }


    /**
     * When which is 235, only doplay "1" turns auto play on. Otherwise a course type of 0 or 2, or
     * doplay "1", turns it on; failing that, only VIP and enterprise-VIP users get it. Example:
     * type 3, doplay "0" and a normal user give false.
     */
    private void initAutoPlay() {

        if (activityN.which == 235) {
            autoPlay = "1".equals(doplay);
        } else {
            //标准课程自动播放
            if (downloadCourseType != 0 && downloadCourseType != 2 && !"1".equals(doplay)) {
                if (userInfoEntity != null && Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_VIP_ENTERPRISE.getId()) {
                    autoPlay = true;
                } else if (userInfoEntity != null && Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_VIP.getId()) {
                    autoPlay = true;
                } else {
                    autoPlay = false;
                }
            } else {
                autoPlay = true;
            }
        }


    }

    /**
     * Returns the first index whose cwId matches, or 0 when none does, so no match looks the same
     * as a match at index 0.
     */
    private int findPositionByCwid(List<Lesson> list, String searchCwid) {
        int tempPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            Lesson l = list.get(i);
            if (l.getCwId().equals(searchCwid)) {
                tempPosition = i;
                break;
            }
        }
        return tempPosition;
    }


    /**
     * Guests go to login; when which is 235, only an unbought course ("0") opens the purchase
     * dialog; any other user who is not VIP or enterprise VIP, outside course type 2, gets the
     * upgrade prompt. The callers stop after calling it whatever it returns.
     */
    private boolean canWatch() {
        boolean canPlay = true;
        if (userInfoEntity == null) {
            // The host is told the next screen was opened by a tap before login starts; every
            // navigation in showLoginAndRegesterDialog does the same.
            activityN.setIsClickToLogion(true);
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            canPlay = false;
        } else if (activityN.which == 235) { // 面授版本
            if ("0".equals(activityN.isbuy)) {
                UnBuyDialog unBuyDailog = new UnBuyDialog();
                Bundle bundle = new Bundle();
                // The dialog reads its message from the "msg" argument.
                bundle.putString("msg", "购买本课程后才可以观看哦！");
                unBuyDailog.setArguments(bundle);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                if (!(unBuyDailog instanceof DialogFragment)) {
                    unBuyDailog.show(fm, "un_buy");
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) unBuyDailog, fm, "un_buy");
                }
                canPlay = false;
            }
        } else {
            String level = userInfoEntity.getLevel();
            if (!(level.equals(UserLevel.LEVEL_VIP.getId() + "") || level.equals(UserLevel.LEVEL_VIP_ENTERPRISE.getId() + "") || downloadCourseType == 2)) {// 非VIP只能看免费广告单片
                // The left button reads "取消" and the right "升级VIP", and others is true, so a close
                // listener is attached too.
                showLoginAndRegesterDialog(getActivity(), null, getString(R.string.watch_login_no_vip_tips), "取消", "升级VIP", true);
                canPlay = false;
            }
        }
        return canPlay;
    }

    /**
     * 登录、注册升级VIP提示框
     */
    private void showLoginAndRegesterDialog(Context context, String status, String cotent, final String text_left,
                                            final String text_right, boolean others) {
        View.OnClickListener closeOnClickLisn = null;
        // The close button gets a dismiss listener only when others is true; otherwise null is
        // passed.
        if (others) {
            closeOnClickLisn = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    AppUtil.dismissLoginAndRegesterDialog();
                }
            };
        }
        AppUtil.showloginAndRegesterDialog(context, status, cotent, text_left,
                R.color.title_bg_color, text_right, R.color.title_bg_color, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        AppUtil.dismissLoginAndRegesterDialog();
                        if ("登录".equals(text_left)) {
                            activityN.setIsClickToLogion(true);
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else if ("注册".equals(text_left) || "去注册".equals(text_left)) {
                            activityN.setIsClickToLogion(true);
                            Intent intent = new Intent(getActivity(), CompleteRegActivity.class);
                            intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
                            startActivity(intent);
                        } else if ("升级VIP".equals(text_left)|| "升级VIP".equals(text_left)) {
                            activityN.setIsClickToLogion(true);
                            Intent intent = new Intent(getActivity(), PayActivity.class);
                            intent.putExtra("goodsId", "562");
                            startActivity(intent);
                        } else if ("取消".equals(text_left)) {
                            AppUtil.dismissLoginAndRegesterDialog();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        AppUtil.dismissLoginAndRegesterDialog();
                        if ("注册".equals(text_right) || "去注册".equals(text_right)) {
                            activityN.setIsClickToLogion(true);
                            Intent intent = new Intent(getActivity(), CompleteRegActivity.class);
                            intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
                            startActivity(intent);
                        } else if ("登录".equals(text_right)) {
                            activityN.setIsClickToLogion(true);
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else if ("升级VIP".equals(text_right)) {
                            activityN.setIsClickToLogion(true);
                            Intent intent = new Intent(getActivity(), PayActivity.class);
                            intent.putExtra("goodsId", "562");
                            startActivity(intent);
                        } else if ("升级VIP".equals(text_right)) {
                            activityN.setIsClickToLogion(true);
                            Intent intent = new Intent(getActivity(), PayActivity.class);
                            intent.putExtra("goodsId", "562");
                            startActivity(intent);
                        } else if ("取消".equals(text_right)) {
                            AppUtil.dismissLoginAndRegesterDialog();
                        }
                    }
                }, closeOnClickLisn);

    }

    /**
     * Empty body; only the per-frame onScroll is used.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Keeps a floating header showing the name of the group under the top row and pushes it up as
     * the next group's row arrives. It only works for the expandable list, since it casts view to
     * ExpandableListView.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        ExpandableListView slv = (ExpandableListView) view;
        // The adapter position of the row at the list's top-left corner, or INVALID_POSITION when
        // there is none.
        int nPos = view.pointToPosition(0, 0);
        if (nPos != AdapterView.INVALID_POSITION) {
            long pos = slv.getExpandableListPosition(nPos);
            childPos = ExpandableListView.getPackedPositionChild(pos);
            groupPos = ExpandableListView.getPackedPositionGroup(pos);
            // When the top row is a group header, its height is recorded and the floating copy is
            // hidden, since the real header is visible.
            if (childPos == AdapterView.INVALID_POSITION) {
                // Subtracting the first visible position turns the adapter position into an index
                // among the list's child views.
                View groupView = slv.getChildAt(nPos - slv.getFirstVisiblePosition());
                indicatorGroupHeight = groupView.getHeight();
                ll_top_group.setVisibility(View.GONE);
            } else {
                ll_top_group.setVisibility(View.VISIBLE);
            }
            if (indicatorGroupHeight == 0) {
                return;
            }

            // For type "1" the child is a chapter, so its name is shown; for type "2" the
            // subject's name is shown. Whichever list is still empty skips its branch.
            if (!subject1s.isEmpty() && childPos > -1) {//向上拖动，显示上一级标题
                String zhangjie = subject1s.get(groupPos).getItems().get(childPos).getName();
                top_group_text.setText(zhangjie);
            }
            if (!subject2s.isEmpty() && childPos > -1) {
                String zhangjie = subject2s.get(groupPos).getName();
                top_group_text.setText(zhangjie);
            }

            if (groupPos != indicatorGroupId) {
                indicatorGroupId = groupPos;
            }
            // This return happens only when groupPos came back as -1.
            if (indicatorGroupId == -1) {
                return;
            }
            // Push-up effect: when the row at the header's bottom edge belongs to another group,
            // the header moves up by the overlap. Example: a height of 120 and a next-group row
            // top of 80 give topMargin -40; within the same group the margin is 0.
            int showHeight = indicatorGroupHeight;
            int nEndPos = slv.pointToPosition(0, indicatorGroupHeight);
            if (nEndPos == AdapterView.INVALID_POSITION) {
                return;
            }

            long pos2 = slv.getExpandableListPosition(nEndPos);
            int groupPos2 = ExpandableListView.getPackedPositionGroup(pos2);
            if (groupPos2 != indicatorGroupId) {
                View viewNext = slv.getChildAt(nEndPos - slv.getFirstVisiblePosition());
                showHeight = viewNext.getTop();
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) top_group_text.getLayoutParams();
            layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
            top_group_text.setLayoutParams(layoutParams);
        }

    }

    /**
     * Reloads the same user, database and preference objects as init, then redraws the adapter for
     * the current outline type. The catch covers outlineType still being null before any response;
     * type "0" gets no redraw.
     */
    @Override
    public void onRefreshUserInfo() {
        myApplication = (MyApplication) getActivity().getApplication();
        studyLogDB = new StudyLogDB(getActivity());
        userInfoEntity = new UserDB(getActivity()).query();
        sharedPrefHelper = SharedPrefHelper.getInstance();
        downloadInfoDB = new DownloadInfoDB(getActivity());

        try {
            if (outlineType.equals("1")) {
                adapter1.notifyDataSetChanged();
            } else if (outlineType.equals("2")) {
                adapter2.notifyDataSetChanged();
            } else if (outlineType.equals("3")) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The analytics hook runs after super here, the reverse of onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint is reported to the analytics agent after the framework records it.
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
