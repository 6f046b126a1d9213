/*
 * Shows the stored user's VIP module list, with an optional header card for the last course they
 * studied and a button to resume it. init reads the user from UserDB and then either shows a
 * one-time warning dialog, whose confirm starts the load, or calls getVipCourseList directly. A
 * successful response fills the adapter, and when it carries a last course it also adds the header
 * and writes that course to the study log through saveLog. onResume rewrites lastcourse and the
 * header text from the play ccid kept in SharedPrefHelper, so the continue button fetches lessons
 * and opens HantaneRommActivityN at the most recent one.
 */
package com.torrelor.mobile.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.course.adapter.VipCourseAdapter;
import com.torrelor.mobile.course.bean.CourseDetail3;
import com.torrelor.mobile.course.bean.CourseDetailRes3;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.bean.VipCourse;
import com.torrelor.mobile.course.bean.VipModule;
import com.torrelor.mobile.course.bean.VipModuleList;
import com.torrelor.mobile.course.bean.VipModuleRes;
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

import java.util.ArrayList;
import java.util.List;

/**
 * vip模块课程ListActivity
 */
@ContentView(R.layout.fragment_vip_course)
public class VipModuleActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener ,View.OnClickListener {
    /**
     * Shown after a successful load; hidden, with rl_nonet shown instead, when offline or when a
     * load fails.
     */
    @ViewInject(R.id.lv_vipCourse)
    private ListView lv_vipCourse;
    /**
     * Retry layout: tapping it calls getVipCourseList again.
     */
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;
    /**
     * Inflated once in init and added as a list header only when a response carries a last course;
     * it holds iv_pic, tv_courseName and btn_continue.
     */
    private View headView;
    private ImageView iv_pic;
    private TextView tv_courseName;
    private Button btn_continue;
    /**
     * Replaced by the server's items on each successful load; onItemClick indexes into it,
     * shifting by one when the header is present.
     */
    private List<VipModule> list;
    private CourseListTask courseListTask;
    private UserInfoEntity userInfoEntity;
    /**
     * Last studied course from the list response; onResume may overwrite its ids and name, and the
     * continue button reads it to build the play request.
     */
    private VipCourse lastcourse;
    private VipCourseAdapter adapter;
    /**
     * When the header is present, ListView counts it as position 0, so onItemClick subtracts one
     * from the position.
     */
    private boolean isHaveHeadView; //是否有headview
    private SharedPrefHelper sharedPrefHelper;
    /**
     * Used both to store lastcourse in saveLog and to look up a log by ccid in onResume.
     */
    private StudyLogDB studyLogDB;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    // 图片加载
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        GrowingIO.getInstance().setPageName(this, getClass().getName());
        // Runs after ViewUtils.inject because init uses the injected views.
        init();
    }

    private void init() {
        tv_title.setText(getString(R.string.sixianghui));
        // Memory and disk caching, with the vip drawable used for an empty URI, for a failed load
        // and while loading; used only for the header image.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).showImageForEmptyUri(R.drawable.vip)
                .showImageOnFail(R.drawable.vip).showStubImage(R.drawable.vip)
                .build();
        UserDB db = new UserDB(this);
        // When no user is stored this is null, and then no list request is ever sent from this
        // screen.
        userInfoEntity = db.query();
        courseListTask = new CourseListTask(this);
        list = new ArrayList<VipModule>();
        studyLogDB = new StudyLogDB(this);
        sharedPrefHelper = SharedPrefHelper.getInstance();
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        // Inflated without a parent so it stays detached until addHeaderView attaches it.
        headView = LayoutInflater.from(this).inflate(R.layout.vip_course_headview,null);
        iv_pic = (ImageView) headView.findViewById(R.id.iv_pic);
        tv_courseName = (TextView) headView.findViewById(R.id.tv_courseName);
        btn_continue = (Button) headView.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(this);
        //没网络时显示点击重试
        rl_nonet.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getVipCourseList();
            }
        });
        // Created here but only set on the list after a successful load, once the header decision
        // is made.
        adapter = new VipCourseAdapter(this);
        lv_vipCourse.setOnItemClickListener(this);
        //设置提示
        if (null != userInfoEntity) {
            String tip = userInfoEntity.getTip();
            // A tip equal to the TIP_SHOW id means the warning dialog shows, and the list loads
            // only when the user confirms; any other value loads at once.
            if (tip.equals(UserTip.TIP_SHOW.getId() + "")) {
                AppUtil.showFirstWarnDialog(this,new AppUtil.onWarnDialogListener() {
                    @Override
                    public void onYesClick() {
                        getVipCourseList();
                    }
                });
                // The tip is switched to TIP_UNSHOW and saved right away, not on confirm, so the
                // dialog appears at most once per stored user.
                userInfoEntity.setTip(UserTip.TIP_UNSHOW.getId()+"");
                new UserDB(this).updateTip(userInfoEntity);
            }else{
                getVipCourseList();
            }
        }
    }

    //获取vip课程列表
    private void getVipCourseList(){
        // Offline: swap to the retry layout and send no request.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            rl_nonet.setVisibility(View.VISIBLE);
            lv_vipCourse.setVisibility(View.GONE);
        } else if (null != userInfoEntity) {
            // Request for the user's uid; the callback runs start, then either success or failure.
            courseListTask.getVipCourseList(userInfoEntity.getUid(), new HttpRequestAbstractCallBack() {
                @Override
                public void onStartCallBack() {
                    super.onStartCallBack();
                    // The loading animation is closed by dismissProgressDialog in both the success
                    // and failure paths.
                    AppUtil.showAnimLoading(VipModuleActivity.this);
                }

                @Override
                public void onSuccessCallBack(String message) {
                    super.onSuccessCallBack(message);
                    AppUtil.dismissProgressDialog();
                    LogUtils.d(message);
                    try {
                        BaseBean baseBean = JSON.parseObject(message,
                                BaseBean.class);
                        if (null != baseBean) {
                            // Only code 200 fills the list. Other codes show the server's message.
                            // Parse errors show the retry layout, and the progress dialog is
                            // already dismissed.
                            if (baseBean.getCode() == 200) {
                                VipModuleRes vipModuleRes = JSON.parseObject(message, VipModuleRes.class);
                                if (null != vipModuleRes) {
                                    VipModuleList data = vipModuleRes.getData();
                                    if (null != data) {
                                        rl_nonet.setVisibility(View.GONE);
                                        lv_vipCourse.setVisibility(View.VISIBLE);
                                        lastcourse = data.getLastcourse();
                                        // The adapter receives the same list reference that
                                        // onItemClick later indexes.
                                        list = data.getItems();
                                        adapter.setList(list);
                                        if(lastcourse!=null){
                                            lv_vipCourse.addHeaderView(headView);
                                            isHaveHeadView = true;
                                            // The image loader is initialized with a default
                                            // configuration before it displays the header picture.
                                            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(VipModuleActivity.this).build();
                                            ImageLoader.getInstance().init(config);
                                            ImageLoader.getInstance().displayImage(lastcourse.getImg(), iv_pic, options);
                                            String name = lastcourse.getName();
                                            // Names of 22 or more characters get two trailing
                                            // spaces: a 25-character name is shown as 27
                                            // characters, a 21-character name unchanged. onResume
                                            // applies the same rule.
                                            tv_courseName.setText(name.length()>=22?name+"  ":name);
                                            // Stores lastcourse as a study log so a later ccid
                                            // lookup in onResume can find it.
                                            saveLog();
                                        }else{
                                            isHaveHeadView = false;
                                        }
                                        // The header is added before setAdapter, so the adapter is
                                        // attached with the header already in place.
                                        lv_vipCourse.setAdapter(adapter);
                                    }
                                }

                            } else {
                                AppUtil.showToast(VipModuleActivity.this , baseBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or updating views ends here.
                        LogUtils.exception(e);
                        rl_nonet.setVisibility(View.VISIBLE);
                        lv_vipCourse.setVisibility(View.GONE);
                        AppUtil.showToast(VipModuleActivity.this, R.string.load_net_data_failure);
                    }
                }

                @Override
                public void onFailureCallBack(HttpException error, String message) {
                    super.onFailureCallBack(error, message);
                    AppUtil.dismissProgressDialog();
                    // Network failure: show the retry layout instead of the list.
                    rl_nonet.setVisibility(View.VISIBLE);
                    lv_vipCourse.setVisibility(View.GONE);
                    AppUtil.showToast(VipModuleActivity.this, R.string.load_net_data_failure);
                }
            });
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // onItemClick clears this ccid before opening a module, so an empty value means nothing
        // was played since then and the header stays as loaded.
        String ccid = SharedPrefHelper.getInstance().getModuleCoursePlayCCid();
        if(!TextUtils.isEmpty(ccid) && null != userInfoEntity) {
            StudyLog studyLog = studyLogDB.findByCCid(userInfoEntity.getUid(), ccid);
            // The header is updated only when a last course exists, the header is shown, and the
            // study log has an entry for this ccid.
            if(null != lastcourse && null != studyLog & isHaveHeadView && tv_courseName != null) {
                lastcourse.setCcId(ccid);
                lastcourse.setCourseId(studyLog.getCourseId());
                lastcourse.setCoursewareId(studyLog.getCwId());
                lastcourse.setName(studyLog.getCwName());
                lastcourse.setLength("0");
                // The header text comes from the module show name in preferences, not from the
                // study log's courseware name stored just above.
                String courseName = SharedPrefHelper.getInstance().getModuleShowCourseName();
                tv_courseName.setText(courseName.length()>=22?courseName+"  ":courseName);
            }
        }
    }

    //记录当前的最新的学习纪录
    private void saveLog() {
        // Does nothing unless both the user and a last course are present.
        if (null != userInfoEntity && null != lastcourse) {
            StudyLog studyLog = new StudyLog();
            studyLog.setCourseId(lastcourse.getCourseId());
            studyLog.setCourseName(lastcourse.getName());
            studyLog.setCwId(lastcourse.getCoursewareId());
            studyLog.setCwName(lastcourse.getName());
            studyLog.setCcid(lastcourse.getCcId());
            String length = lastcourse.getLength();
            // Length is taken as seconds and stored in milliseconds when it is an integer string:
            // "90" becomes 90000. Otherwise both progress fields keep StudyLog's defaults.
            if(StringUtil.isInteger(length)) {
                int time = Integer.parseInt(length);
                studyLog.setWatchdAt(time*1000);
                studyLog.setMaxStudyProgress(time*1000);
            }
            studyLog.setSubmit(1);
            studyLog.setUserid(userInfoEntity.getUid());
            studyLogDB.insertOrUpdate(studyLog);
        }
    }


    @Override
    public void onClickEvent(View v) {
        // Closes the screen when the back icon is tapped.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        if(null != list){
            VipModule vipModule;
            // With the header, position 0 is the header itself and position 3 maps to list index
            // 2; without it, positions map directly.
            if(isHaveHeadView) {
                // 点击的是headview本身
                if (position < 1) return;
                vipModule = list.get(position-1);
            }
            else
                vipModule = list.get(position);

        if(null != vipModule){
            // The module total must be a numeric string, or parseInt throws NumberFormatException.
            SharedPrefHelper.getInstance().setModuleCourseNum(Integer.parseInt(vipModule.getTotal()));
            Intent intent = new Intent(VipModuleActivity.this, VipCourseActivity.class);
            // Clearing the play ccid here means onResume, on return, only reacts to playback
            // started after this tap.
            SharedPrefHelper.getInstance().setModuleCoursePlayCCid("");
            intent.putExtra("moduleName", vipModule.getName());
            intent.putExtra("moduleId", vipModule.getId());
            intent.putExtra("download_course_type", 3);
            startActivity(intent);
           }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Handles the back icon and the continue button from the header.
        switch (v.getId())
        {
            case  R.id.iv_left:
                finish();
                break;
            case R.id.btn_continue:
                // 继续观看
                if (lastcourse!=null)getLessonList(lastcourse.getCourseId());
                break;
        }
    }
    //查询课程列表
    private void getLessonList(String courseId ) {
        // Offline: toast only, with no request and no retry layout.
        if(!NetworkUtil.isNetworkAvailable(this)) {
            AppUtil.showToast(this , R.string.no_network);
        }else if(null != userInfoEntity) {
            courseListTask.getCourseDetail(userInfoEntity.getUid(), courseId, "0",new HttpRequestAbstractCallBack() {
                @Override
                public void onStartCallBack() {
                    super.onStartCallBack();
                    AppUtil.showProgressDialog(VipModuleActivity.this);
                }
                @Override
                public void onSuccessCallBack(String message) {
                    super.onSuccessCallBack(message);
                    AppUtil.dismissProgressDialog();
                    LogUtils.d(message);
                    try {
                        BaseBean baseBean = JSON.parseObject(message, BaseBean.class);
                        if(null != baseBean) {
                            if(baseBean.getCode() == 200) {
                                 CourseDetailRes3 courseDetailRes = JSON.parseObject(message, CourseDetailRes3.class);
                                if(null != courseDetailRes) {
                                    CourseDetail3 data = courseDetailRes.getData();
                                    if(null != data) {
                                        List<Lesson> lessonList = data.getItems();
                                            // The play list and start position are set on the
                                            // application before the course room starts.
                                            MyApplication app = (MyApplication) VipModuleActivity.this.getApplication();
                                        app.setPlayList(lessonList);
                                            // The start position is computed from lastcourse
                                            // against the lessons just fetched.
                                            app.setPlayPosition(StringUtil.getPositionByList(lastcourse, lessonList));
                                        //点击播放时传递courseId_courseName_cwId_cwName
                                        Intent intent = new Intent(VipModuleActivity.this,HantaneRommActivityN.class);
                                        intent.putExtra("ccid",lastcourse.getCcId());
                                        intent.putExtra("course_id", lastcourse.getCourseId());
                                        intent.putExtra("course_name", lastcourse.getName());
                                        intent.putExtra("cw_id", lastcourse.getCoursewareId());
                                        intent.putExtra("real_cw_id","");
                                        intent.putExtra("cw_name", lastcourse.getName());
                                        intent.putExtra("need_record_ccid", true);
                                        VipModuleActivity.this.startActivity(intent);
                                    }
                                }
                            } else {
                                AppUtil.showToast(VipModuleActivity.this , baseBean.getMsg());
                            }
                        }
                    } catch(Exception e) {
                        // A parse failure only shows a toast; unlike the list load, the views are
                        // left as they are.
                        e.printStackTrace();
                        LogUtils.exception(e);
                        AppUtil.showToast(VipModuleActivity.this , R.string.load_net_data_failure);
                    }
                }

                @Override
                public void onFailureCallBack(HttpException error, String message) {
                    super.onFailureCallBack(error, message);
                    AppUtil.dismissProgressDialog();
                    AppUtil.showToast(VipModuleActivity.this , R.string.load_net_data_failure);
                }
            });

        }
    }
}
