/*
 * Shows one further-study plan as an expandable list of stages, with an optional header for the
 * course studied last. onCreate sets up image options, the stored user, the course task and the
 * study-log table, then init reads the plan id and name from the intent, builds the header and
 * loads the plan, either at once or after a first-use warning dialog. getVipCourseList fills the
 * adapter, queues INIT_EXPAND so the handler expands every group, and, when the response has a
 * last course, adds the header and writes a study log for it. The continue button loads that
 * course's lessons and starts the player at the matching lesson, a child click opens
 * FurtherPlanDetailActivity, and onResume refreshes the header from the last played ccid.
 */
package com.torrelor.mobile.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.course.adapter.FurtherCourseAdapter;
import com.torrelor.mobile.course.bean.CourseDetail3;
import com.torrelor.mobile.course.bean.CourseDetailRes3;
import com.torrelor.mobile.course.bean.FurtherPlan;
import com.torrelor.mobile.course.bean.FurtherPlanItem;
import com.torrelor.mobile.course.bean.FurtherPlanList;
import com.torrelor.mobile.course.bean.FurtherPlanRes;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.bean.VipCourse;
import com.torrelor.mobile.dictionary.UserTip;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.media.bean.StudyLog;
import com.torrelor.mobile.media.db.StudyLogDB;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 深造计划
 */
@ContentView(R.layout.further_plan_course)
public class FurtherPlanActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {
    /**
     * Back arrow: made visible in init, and a tap on it finishes the activity.
     */
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Stage list; its header is added only when a load returns a last course.
     */
    @ViewInject(R.id.ex_vipCourse)
    private ExpandableListView ex_Course;
    private CourseListTask courseListTask;
    private UserInfoEntity userInfoEntity;
    private String name;
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;
    /**
     * Inflated once in init with no parent; it holds iv_pic, tv_courseName and btn_continue.
     */
    private View headView;
    private Button btn_continue;
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    private ImageView iv_pic;
    private TextView tv_courseName;
    private FurtherCourseAdapter adapter;
    /**
     * Replaced by the response items on each successful load; the handler and onChildClick read
     * this field.
     */
    private List<FurtherPlan> list;
    private String id;
    /**
     * Null until a load returns a last course; the continue button and onResume both check it.
     */
    private VipCourse lastcourse;

    private SharedPrefHelper sharedPrefHelper;
    private StudyLogDB studyLogDB;
    //深造计划id
    private String furtherplanId;
    /**
     * Set to true only after the header has been added to the list; onResume updates the header
     * only when it is true.
     */
    private boolean isHaveHeadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ContentView layout and every @ViewInject field; all view fields are null
        // until this runs, so it must come before the title is set and before init.
        ViewUtils.inject(this);
        // The title is replaced with the intent's course_name in init.
        tv_title.setText(getString(R.string.sixianghui));
        // Images are cached in memory and on disc, and the vip drawable is shown while loading,
        // for an empty URI and on failure.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageForEmptyUri(R.drawable.vip)
                .showImageOnFail(R.drawable.vip)
                .showStubImage(R.drawable.vip)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // If no user is stored this is null, and init then loads nothing.
        userInfoEntity = new UserDB(this).query();
        courseListTask = new CourseListTask(this);
        list = new ArrayList<FurtherPlan>();
        studyLogDB = new StudyLogDB(this);
        sharedPrefHelper = SharedPrefHelper.getInstance();
        init();
    }

    private void init() {
        furtherplanId = getIntent().getStringExtra("course_id");
        name = getIntent().getStringExtra("course_name");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        tv_title.setText(name);
        // The header is not attached here; getVipCourseList adds it only when a last course
        // arrives.
        headView = LayoutInflater.from(this).inflate(R.layout.vip_course_headview, null);
        iv_pic = (ImageView) headView.findViewById(R.id.iv_pic);
        tv_courseName = (TextView) headView.findViewById(R.id.tv_courseName);
        btn_continue = (Button) headView.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(this);
        // A tap on the no-network banner retries the whole load.
        rl_nonet.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getVipCourseList();
            }
        });

        adapter = new FurtherCourseAdapter(this);
        ex_Course.setOnItemClickListener(this);
        // onGroupClick returns true, so tapping a group header never collapses or expands it.
        ex_Course.setOnGroupClickListener(this);
        ex_Course.setOnChildClickListener(this);
        // Removes the default expand arrow from the group rows.
        ex_Course.setGroupIndicator(null);
        if (null != userInfoEntity) {
            String tip = userInfoEntity.getTip();
            // The stored tip flag is compared as a string with the TIP_SHOW id; on a match the
            // list loads only when the user taps yes in the warning dialog.
            if (tip.equals(UserTip.TIP_SHOW.getId() + "")) {
                AppUtil.showFirstWarnDialog(this, new AppUtil.onWarnDialogListener() {
                    @Override
                    public void onYesClick() {
                        getVipCourseList();
                    }
                });
                // The flag is switched to TIP_UNSHOW and saved right after the dialog is shown,
                // whatever the answer, so later visits load at once.
                userInfoEntity.setTip(UserTip.TIP_UNSHOW.getId() + "");
                new UserDB(this).updateTip(userInfoEntity);
            } else {
                getVipCourseList();
            }
        }
    }

    /**
     * 加载深造专业列表
     */
    private void getVipCourseList() {
        // When offline, the retry banner is shown and the list is hidden; no request is made.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            rl_nonet.setVisibility(View.VISIBLE);
            ex_Course.setVisibility(View.GONE);
        } else if (userInfoEntity != null && null != furtherplanId) {
            courseListTask.getGoPlanCourses(furtherplanId, userInfoEntity.getUid(), new HttpRequestAbstractCallBack() {
                @Override
                public void onStartCallBack() {
                    super.onStartCallBack();
                    AppUtil.showProgressDialog(FurtherPlanActivity.this);
                }

                @Override
                public void onSuccessCallBack(String data) {
                    super.onSuccessCallBack(data);
                    AppUtil.dismissProgressDialog();
                    LogUtils.d(data);

                    try {
                        // The body is parsed twice: first as BaseBean to read the code, then as
                        // FurtherPlanRes only when the code is 200; any other code shows the
                        // server message instead.
                        BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                        if (null != baseBean) {
                            if (baseBean.getCode() == 200) {
                                FurtherPlanRes furtherPlanRes = JSON.parseObject(data, FurtherPlanRes.class);
                                if (null != furtherPlanRes) {
                                    FurtherPlanList furtherPlanList = furtherPlanRes.getData();
                                    if (null != furtherPlanList) {
                                        rl_nonet.setVisibility(View.GONE);
                                        ex_Course.setVisibility(View.VISIBLE);
                                        lastcourse = furtherPlanList.getLastcourse(); //专业headview
                                        // Replacing the field lets the handler and onChildClick
                                        // see the new stages.
                                        list = furtherPlanList.getItems(); //学习阶段
                                        adapter.setList(list);
                                        // The expand step is queued on the main looper, so it runs
                                        // after this callback returns, by which time setAdapter
                                        // below has attached the adapter.
                                        handler.sendEmptyMessage(INIT_EXPAND);
                                        if (null != lastcourse) {
                                            // The header is added before setAdapter further down,
                                            // which ListView requires on older platform versions.
                                            ex_Course.addHeaderView(headView);
                                            isHaveHeadView = true;
                                            // The image loader gets a default configuration here,
                                            // just before its first displayImage call.
                                            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(FurtherPlanActivity.this).build();
                                            ImageLoader.getInstance().init(config);
                                            ImageLoader.getInstance().displayImage(lastcourse.getImg(), iv_pic, options, null);
                                            String courseName = lastcourse.getName();
                                            // Names of 22 or more characters get two trailing
                                            // spaces; a 25-character name shows with two spaces,
                                            // and a 10-character name shows unchanged.
                                            tv_courseName.setText(courseName.length() >= 22 ? courseName + "  " : courseName);
                                            // This runs inside the try block, so an exception
                                            // thrown in saveLog is caught below.
                                            saveLog();
                                        } else {
                                            isHaveHeadView = false;
                                        }
                                        ex_Course.setAdapter(adapter);
                                    }
                                }
                            } else {
                                AppUtil.showToast(FurtherPlanActivity.this, baseBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        // On any parse exception, the adapter is still attached so the list is not
                        // left without one.
                        LogUtils.exception(e);
                        ex_Course.setAdapter(adapter);
                    }

                }

                @Override
                public void onFailureCallBack(HttpException t, String strMsg) {
                    super.onFailureCallBack(t, strMsg);
                    AppUtil.dismissProgressDialog();
                    // On a request failure, the retry banner replaces the list.
                    rl_nonet.setVisibility(View.VISIBLE);
                    ex_Course.setVisibility(View.GONE);
                    AppUtil.showToast(FurtherPlanActivity.this, R.string.load_net_data_failure);
                }
            });
        }
    }


    /**
     * Message code for expanding all groups after a load.
     */
    protected static final int INIT_EXPAND = 0;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_EXPAND:
                    // The list is passed in, but initExpandList loops over the adapter's group
                    // count.
                    initExpandList(list);
                    break;
            }
        }
    };

    /**
     * 展开所有分组
     */
    private void initExpandList(List lt) {
        // Expands each group by index; with 3 stages, groups 0, 1 and 2 are expanded.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            System.out.println(ex_Course);
            ex_Course.expandGroup(i);

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // An empty ccid means nothing was played, and the header is left unchanged.
        String ccId = SharedPrefHelper.getInstance().getFurtherPlanCoursePlayCCid();
        if (!TextUtils.isEmpty(ccId) && null != userInfoEntity) {
            // Looks up this user's study log for the played ccid.
            StudyLog studyLog = studyLogDB.findByCCid(userInfoEntity.getUid(), ccId);
            // The header is refreshed only when a last course, a matching log and the header are
            // all present.
            if (null != lastcourse && null != studyLog & isHaveHeadView) {

                if (null != tv_courseName) {
                    // Overwrites lastcourse with the played courseware, so the continue button
                    // resumes from it; the length is reset to "0".
                    lastcourse.setCcId(ccId);
                    lastcourse.setCourseId(studyLog.getCourseId());
                    lastcourse.setCoursewareId(studyLog.getCwId());
                    lastcourse.setName(studyLog.getCwName());
                    lastcourse.setLength("0");
                    // The header text comes from the stored show name, not from the log's
                    // courseware name.
                    String courseName = SharedPrefHelper.getInstance().getFurtherPlanShowCourseName();
                    tv_courseName.setText(courseName.length() >= 22 ? courseName + "  " : courseName);
                }
            }

        }
    }

    /**
     * Builds a study log from lastcourse and upserts it. A numeric length is taken as seconds and
     * stored in ms for both watched time and max progress, so "120" becomes 120000. A non-numeric
     * length leaves both unset.
     */
    private void saveLog() {
        if (null != userInfoEntity && null != lastcourse) {
            StudyLog studyLog = new StudyLog();
            studyLog.setCourseId(lastcourse.getCourseId());
            studyLog.setCourseName(lastcourse.getName());
            studyLog.setCwId(lastcourse.getCoursewareId());
            studyLog.setCwName(lastcourse.getName());
            studyLog.setCcid(lastcourse.getCcId());
            String length = lastcourse.getLength();
            if (StringUtil.isInteger(length)) {
                int time = Integer.parseInt(length);
                studyLog.setWatchdAt(time * 1000);
                studyLog.setMaxStudyProgress(time * 1000);
            }
            studyLog.setSubmit(1);
            // The project type is stored as a string and parsed here; a value that is not a number
            // throws.
            studyLog.setType(Integer.parseInt(sharedPrefHelper.getProjecttype()));
            studyLog.setUserid(userInfoEntity.getUid());
            studyLogDB.insertOrUpdate(studyLog);
        }

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only reports the tap to the instrumentation agent; child taps are handled in
        // onChildClick.
        VdsAgent.onItemClick(this, parent, view, position, id);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_continue:
                // Continue does nothing until a load has supplied a last course.
                if (lastcourse != null) {
                    getLessonList(lastcourse.getCourseId());
                }
                break;

            default:
                break;
        }
    }

    //播放从最新的视频开始播放
    private void getLessonList(String courseId) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // When offline, only a toast is shown.
            AppUtil.showToast(this, R.string.no_network);
        } else if (userInfoEntity != null) {
            courseListTask.getCourseDetail(userInfoEntity.getUid(), courseId, "0", new HttpRequestAbstractCallBack() {
                @Override
                public void onStartCallBack() {
                    super.onStartCallBack();
                    AppUtil.showProgressDialog(FurtherPlanActivity.this);
                }

                @Override
                public void onSuccessCallBack(String data) {
                    super.onSuccessCallBack(data);
                    AppUtil.dismissProgressDialog();
                    LogUtils.d(data);
                    try {
                        BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                        if (null != baseBean) {
                            if (baseBean.getCode() == 200) {
                                CourseDetailRes3 courseDetailResTo = JSON.parseObject(data, CourseDetailRes3.class);
                                if (null != courseDetailResTo) {

                                    CourseDetail3 courseDetail = courseDetailResTo.getData();
                                    if (null != courseDetail) {
                                        // This local list shadows the stage field and holds the
                                        // course's lessons.
                                        List<Lesson> list = courseDetail.getItems();
                                        //将课程list传入全局变量
                                        MyApplication application = (MyApplication) getApplication();
                                        // The player reads the lesson list and start position from
                                        // the application object.
                                        application.setPlayList(list);
                                        // The start index is found by matching lastcourse within
                                        // the lesson list.
                                        int position = StringUtil.getPositionByList(lastcourse, list);
                                        application.setPlayPosition(position);

                                        //记录播放的ccid
                                        Intent intent = new Intent(FurtherPlanActivity.this, HantaneRommActivityN.class);
                                        // The extras below all come from lastcourse; course_name
                                        // and cw_name both carry its name.
                                        intent.putExtra("ccid", lastcourse.getCcId());//当前课程ccid
                                        intent.putExtra("course_id", lastcourse.getCourseId());//当前课程id
                                        intent.putExtra("course_name", lastcourse.getName()); //当前课程
                                        intent.putExtra("cw_id", lastcourse.getCoursewareId()); //当前课件id
                                        intent.putExtra("real_cw_id", "");
                                        intent.putExtra("cw_name", lastcourse.getName()); //当前课件名称
                                        // Tells the player to store the ccid it plays, which
                                        // onResume later reads back.
                                        intent.putExtra("need_record_ccid", true);
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                AppUtil.showToast(FurtherPlanActivity.this, baseBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.exception(e);
                    }
                }

                @Override
                public void onFailureCallBack(HttpException t, String strMsg) {
                    super.onFailureCallBack(t, strMsg);
                    AppUtil.dismissProgressDialog();
                    AppUtil.showToast(FurtherPlanActivity.this, R.string.load_net_data_failure);
                }
            });
        }

    }


    @Override
    @Instrumented
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                long id) {
        VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
        // Skips the click when no stage list has been set.
        if (null != list) {
            FurtherPlanItem furtherPlanItem = (FurtherPlanItem) adapter.getChild(groupPosition, childPosition);
            FurtherPlan furtherPlan = (FurtherPlan) adapter.getGroup(groupPosition);

            if (null != furtherPlanItem) {
                // The item's total is stored as the module course count; a total that is not a
                // number throws here.
                SharedPrefHelper.getInstance().setModuleCourseNum(Integer.parseInt(furtherPlanItem.getTotal()));
                Intent intent = new Intent(FurtherPlanActivity.this, FurtherPlanDetailActivity.class);
                // Clears the module play ccid before opening the detail screen.
                SharedPrefHelper.getInstance().setModuleCoursePlayCCid("");
                intent.putExtra("furtherplan_id_", furtherplanId);
                intent.putExtra("further_level_id", furtherPlan.getId());
                intent.putExtra("further_level_name", furtherPlan.getName());
                // The item is sent serialized under "OBJECT", and the detail screen reads it back
                // with getSerializableExtra.
                intent.putExtra("OBJECT", furtherPlanItem);
                startActivity(intent);
            }
        }
        // Returns false, so the click is not marked as consumed.
        return false;
    }

    @Override
    @Instrumented
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
        // Returning true consumes the tap, so the groups stay as initExpandList left them.
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }

}
