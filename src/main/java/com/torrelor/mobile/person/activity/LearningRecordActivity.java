/*
 * Shows the signed-in user's study history as date groups of courses in a pull-to-refresh
 * expandable list, fetched page by page through PersonTask with 12 items per page. load_type
 * records why each request was made: first entry, pull-down refresh or pull-up load-more. The
 * shared callback reads it to decide whether to show a loading animation, end the pull gesture,
 * replace or append to the list, and how to recover from a failure. The page count comes from the
 * first response that reports a non-zero total, and it sets which pull directions are allowed.
 * Tapping a course opens the course screen with extras that depend on the course's type.
 */
package com.torrelor.mobile.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.person.adapter.LearningRecordExpandAdapter;
import com.torrelor.mobile.person.bean.StudyRecord;
import com.torrelor.mobile.person.bean.StudyRecordDate;
import com.torrelor.mobile.person.bean.StudyRecordRes;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.CollectionUtils;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshExpandableListView;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习记录
 */
@ContentView(R.layout.activity_learning_record)
public class LearningRecordActivity extends BaseFragmentActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Each caller sets one of these load types before calling getLearningRecord, and the callbacks
     * read it when the response arrives.
     */
    private static final int LOAD_NORMAL = 0;//进入页面加载
    private static final int LOAD_REFRESH = 1;//下拉加载
    private static final int LOAD_MORE = 2;//上拉加载更多
    @ViewInject(R.id.layout_empty_none)
    private View layout_empty_none;
    @ViewInject(R.id.expand)
    private PullToRefreshExpandableListView expand;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_empty_none)
    private TextView tv_empty_none;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;
    LearningRecordExpandAdapter courseAdapter;


    private PersonTask personTask;
    private ImageLoader imageloader;

    private int load_type = LOAD_NORMAL;
    private List<StudyRecordDate> studyRecordDates;
    private UserInfoEntity userInfoEntity;
    /**
     * currentPage counts from 1 and goes back to 1 on a pull-down. pageSize is sent with every
     * request and is also the divisor that turns total into totalPage.
     */
    private int currentPage = 1, pageSize = 12;
    /**
     * totalPage and total both stay 0 until a response reports a non-zero total. initStudyRecord
     * treats 0 and 0 as "not yet computed".
     */
    private int totalPage;//总页数
    private int total;//总条数
    private SharedPrefHelper sharedPrefHelper;
    private int currentType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        GrowingIO.getInstance().setPageName(this, getClass().getName());
        userInfoEntity = new UserDB(this).query();
        personTask = new PersonTask(this);
        GATrackerUtil.getInstance();
        GATrackerUtil.setUserInfo(userInfoEntity);
        imageloader = ImageLoader.getInstance();
        studyRecordDates = new ArrayList<>();
        sharedPrefHelper = SharedPrefHelper.getInstance();
        initView();
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_nonet:
                // Tapping the no-network panel retries with whatever load type and page were last
                // set.
                getLearningRecord();
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void initView() {
        tv_title.setText("学习记录");
        tv_empty_none.setText("还没有学习记录哦,快去学习吧!");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        rl_nonet.setOnClickListener(this);
        // Pull gestures start disabled here, and initStudyRecord later sets a mode based on the
        // page count.
        expand.getRefreshableView().setGroupIndicator(null);//设置  group的指示器箭头不显示
        expand.setPullToRefreshEnabled(false);
        expand.getRefreshableView().setOnGroupClickListener(this);
        expand.getRefreshableView().setOnChildClickListener(this);
        courseAdapter = new LearningRecordExpandAdapter(this, studyRecordDates);
        expand.getRefreshableView().setAdapter(courseAdapter);
        expand.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // A pull-down always restarts from page 1, and its response replaces the list.
                currentPage = 1;
                load_type = LOAD_REFRESH;
                getLearningRecord();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // The page number is advanced before the check. Example: with totalPage 3 and
                // currentPage 3 it becomes 4, no request is sent and only the pull animation is
                // ended.
                currentPage++;
                if (currentPage <= totalPage) {
                    load_type = LOAD_MORE;
                    getLearningRecord();
                } else {
                    expand.onRefreshComplete();
                }
            }
        });
        load_type = LOAD_NORMAL;
        getLearningRecord();//初次进入页面
    }

    private void getLearningRecord() {
        // "0" is sent as the user id when no user record exists.
        String userId = "0";
        // Without a network, the no-network panel replaces the list for every load type and no
        // request is made.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            noNet(true);
        } else {
            if (userInfoEntity != null) {
                userId = userInfoEntity.getUid();
            }
            personTask.getStudyRecord(userId, currentPage, pageSize, new HttpRequestAbstractCallBack() {
                @Override
                public void onStartCallBack() {
                    super.onStartCallBack();
                    // Only the first load shows the full-screen animation. Refresh and load-more
                    // rely on the pull indicator, which both the success and failure paths end.
                    if (load_type == LOAD_NORMAL) {
                        AppUtil.showAnimLoading(LearningRecordActivity.this);
                    }
                }

                @Override
                public void onSuccessCallBack(String result) {
                    super.onSuccessCallBack(result);
                    AppUtil.dismissProgressDialog();
                    LogUtils.d(result);
                    if (load_type == LOAD_REFRESH || load_type == LOAD_MORE) {
                        expand.onRefreshComplete();
                    }
                    try {
                        // The response is parsed twice: first as BaseBean to read the code, then,
                        // only for code 200, as StudyRecordRes to get the records.
                        BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.getCode() == 200) {
                                StudyRecordRes studyRecordRes = JSON.parseObject(result, StudyRecordRes.class);
                                noNet(false);
                                initStudyRecord(studyRecordRes);
                            } else if (baseBean.getCode() == 0) {
                                AppUtil.showToast(LearningRecordActivity.this,
                                        baseBean.getMsg());
                            } else if (baseBean.getCode() == 101 || baseBean.getCode() == 102 || baseBean.getCode() == 103) {
                                showOfflineDialog(baseBean.getMsg());
                            } else {
                                showOfflineDialog(baseBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Recovery depends on the load type. A first load shows the retry panel. A
                        // load-more steps currentPage back, so the next pull-up asks for the same
                        // page again; for example, a failure on page 3 leaves currentPage at 2. A
                        // refresh stays on page 1.
                        if (load_type == LOAD_NORMAL) {
                            noNet(true);
                        } else if (load_type == LOAD_MORE) {
                            currentPage--;
                        }
                        AppUtil.showToast(LearningRecordActivity.this,
                                R.string.load_net_data_failure);
                    }
                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {
                    super.onFailureCallBack(error, msg);
                    AppUtil.dismissProgressDialog();
                    if (load_type == LOAD_REFRESH || load_type == LOAD_MORE) {
                        expand.onRefreshComplete();
                    }
                    // Network failures use the same per-type recovery as a parse failure in
                    // onSuccessCallBack.
                    if (load_type == LOAD_NORMAL) {
                        noNet(true);
                    } else if (load_type == LOAD_MORE) {
                        currentPage--;
                    }
                    AppUtil.showToast(LearningRecordActivity.this,
                            R.string.load_net_data_failure);
                }
            });
        }
    }


    private void initStudyRecord(StudyRecordRes studyRecordRes) {
        LogUtils.println(studyRecordRes);
        if (studyRecordRes != null) {
            // Example: a total of 25 with pageSize 12 leaves remainder 1, so totalPage = 2 + 1 =
            // 3, while a total of 24 gives exactly 2. A total of 0 leaves both values at 0, so the
            // calculation runs again on the next response.
            if (total == 0 && totalPage == 0) {//表示第一次请求接口
                total = studyRecordRes.getTotal();
                if (total % pageSize == 0) {
                    totalPage = total / pageSize;
                } else {
                    totalPage = total / pageSize + 1;
                }
                // A single page allows only pull-down; any other count, 0 included, allows pulling
                // in both directions.
                if (totalPage == 1) {
                    expand.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    expand.setMode(PullToRefreshBase.Mode.BOTH);
                }

            }
            StudyRecord studyRecord = studyRecordRes.getData();
            if (studyRecordDates != null) {
                // Normal and refresh loads make the server's list object the field itself.
                // Load-more appends the new page to that same list, so later pages build on the
                // list from the last replace.
                if (load_type == LOAD_NORMAL || load_type == LOAD_REFRESH) {
                    studyRecordDates = studyRecord.getItems();
                } else if (load_type == LOAD_MORE) {
                    studyRecordDates.addAll(studyRecord.getItems());
                }
                // An empty result still hides the no-network panel before the empty-state view is
                // chosen below.
                if (CollectionUtils.isEmpty(studyRecordDates)) {
                    noNet(false);
                }
                if (studyRecordDates.isEmpty()) {
                    nodata(true);
                } else {
                    nodata(false);
                    // The adapter is handed the current list, then every group is expanded, so
                    // groups added by a load-more also open.
                    courseAdapter.setList(studyRecordDates);
                    for (int i = 0; i < courseAdapter.getGroupCount(); i++) {
                        expand.getRefreshableView().expandGroup(i);//默认展开所有
                    }
                }
            }
        }
    }

    /**
     * noNet and nodata both change the list's visibility, so whichever is called last decides
     * whether the list is shown.
     */
    private void noNet(boolean flag) {
        if (flag) {
            expand.setVisibility(View.GONE);
            rl_nonet.setVisibility(View.VISIBLE);
        } else {
            expand.setVisibility(View.VISIBLE);
            rl_nonet.setVisibility(View.GONE);
        }
    }

    @Instrumented
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
        // Returning false leaves the ExpandableListView to handle the click itself, so tapping a
        // group still expands or collapses it.
        return false;
    }

    @Instrumented
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
        CourseNormal courseNormal = courseAdapter.getChild(groupPosition, childPosition);
        Intent intent = new Intent(this, HantaneRommActivityN.class);
        intent.putExtra("course_name", courseNormal.getName());
        // Type "4" entries send getCourseId as course_id and their own id as product_id, with
        // SHOW_WHICH 13. All other entries send their own id as course_id, with SHOW_WHICH 12. The
        // extras after this block are the same for both.
        if ("4".equals(courseNormal.getType())) {
            intent.putExtra("download_course_kind", 1);
            intent.putExtra("SHOW_WHICH", 13);
            intent.putExtra("course_id", courseNormal.getCourseId());
            intent.putExtra("product_id", courseNormal.getId());
        } else {
            intent.putExtra("SHOW_WHICH", 12);
            intent.putExtra("course_id", courseNormal.getId());
        }
        intent.putExtra("cw_id", courseNormal.getCwId());
        intent.putExtra("bean", courseNormal);
        intent.putExtra("subjectImgUrl", courseNormal.getImgUrl());
        intent.putExtra("subject_imageurl", courseNormal.getImgUrl());
        intent.putExtra("from", "LearningRecordActivity");
        startActivity(intent);
        return false;
    }

    /**
     * Stores the download item's id, name and project type in shared preferences.
     */
    private void saveProject(DownloadUiInfo downloadUiInfo) {
        sharedPrefHelper.setProjectid(downloadUiInfo.getId());//项目id
        sharedPrefHelper.setProjectname(downloadUiInfo.getName());
        sharedPrefHelper.setProjecttype(downloadUiInfo.getProjectType());
    }

    private void nodata(boolean flag) {
        if (flag) {
            expand.setVisibility(View.GONE);
            layout_empty_none.setVisibility(View.VISIBLE);
        } else {
            expand.setVisibility(View.VISIBLE);
            layout_empty_none.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The page name given to onPageStart here must match the one passed to onPageEnd in
        // onPause so the analytics calls pair up.
        MobclickAgent.onPageStart("学习记录页面"); //统计页面
        GATrackerUtil.getInstance().send("学习记录");
        UmengShareUtil.registUmentOnEvent(this, R.string.HomePageLearnRecoder);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("学习记录页面");
    }
}
