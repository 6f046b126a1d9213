/*
 * Lists free courses in a pull-to-refresh expandable list, grouped by type, with every group kept
 * expanded. Every load goes through getFreeCourseList, which reads the shared paging fields
 * (currentPage, pageSize, currentType) and the load_type mode set just before by init, the pull
 * listeners, doFilter or the retry panel. The response callbacks use load_type to decide whether
 * to show a progress dialog, end the pull animation, or step the page back. initResponseView
 * recomputes the page count on non-append loads, replaces or appends the grouped items, and
 * rebinds the adapter. Tapping a child opens HantaneRommActivityN with the course id and name.
 */
package com.torrelor.mobile.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.adapter.MyCourseAdapter;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalRes;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.course.bean.CourseNormalTypeRes;
import com.torrelor.mobile.course.bean.CourseType;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.CollectionUtils;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_free_course)
public class FreeCourseActicity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, ExpandableListView
        .OnChildClickListener {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * The three load_type modes: NORMAL shows a blocking progress dialog and the retry panel on
     * failure, REFRESH reloads page 1 under the pull animation, and MORE appends the next page.
     */
    private static final int LOAD_NORMAL = 0;
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    /**
     * The callbacks read this when the response arrives, not when the request is made, so it must
     * be set before each getFreeCourseList call.
     */
    private int load_type = LOAD_NORMAL;
    private int currentPage = 1;
    private int pageSize = 12;
    /**
     * Sent as the type filter until doFilter replaces it.
     */
    private int currentType = -1;
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;//无网络
    private int total;// 总条数
    /**
     * Derived from total in initResponseView; pull-up stops requesting once currentPage would pass
     * it.
     */
    private int totalPage;// 总页数
    @ViewInject(R.id.elv_myCourse)
    private PullToRefreshExpandableListView mPullRefreshListView;
    private ExpandableListView elv_myCourse;
    private List<CourseNormalType> courseNormalTypes;
    // 课程适配器
    private MyCourseAdapter adapter;
    // 课程列表
    private CourseListTask courseListTask;
    /**
     * After each successful load this points at the same list as courseNormalTypes; onChildClick
     * indexes it by adapter positions.
     */
    private List<CourseNormalType> currentList;
    private UserInfoEntity userInfoEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        userInfoEntity = new UserDB(this).query();
        courseListTask = new CourseListTask(this);
        courseNormalTypes = new ArrayList<>();
        currentList = new ArrayList<>();
        init();
    }


    private void init() {
        tv_title.setText(R.string.jinnangmiaoji);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        adapter = new MyCourseAdapter(this);
        adapter.setType(Constants.TY_ADAPTER_JINNANG);
        // The adapter starts on the empty list and is given the server list after the first
        // response.
        adapter.setList(courseNormalTypes);
        elv_myCourse = mPullRefreshListView.getRefreshableView();
        elv_myCourse.setAdapter(adapter);
        elv_myCourse.setOnItemClickListener(this);
        elv_myCourse.setOnChildClickListener(this);
        rl_nonet.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getFreeCourseList();
            }
        });
        // Returning true consumes the group click, so groups never collapse; with every group
        // expanded after each load, all children stay visible.
        elv_myCourse.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
                // 不点击折叠
                return true;
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Restarting at page 1 makes initResponseView replace the list and recompute
                // totalPage.
                currentPage = 1;
                load_type = LOAD_REFRESH;
                getFreeCourseList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // The page advances before the check; for example, currentPage 2 with totalPage 3
                // becomes 3 and loads, and a failed MORE request steps it back in
                // onFailureCallBack.
                ++currentPage;
                if (currentPage <= totalPage) {
                    load_type = LOAD_MORE;
                    getFreeCourseList();
                } else {
                    // With no further page, this ends the pull-up indicator, which would otherwise
                    // keep spinning.
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        });
        load_type = LOAD_NORMAL;
        getFreeCourseList();
    }

    /**
     * 获取免费课程列表
     */
    private void getFreeCourseList() {
        // Offline, the list is swapped for the retry panel; tapping the panel calls this method
        // again with the current load_type and page.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            rl_nonet.setVisibility(View.VISIBLE);
            mPullRefreshListView.setVisibility(View.GONE);
        } else {
            if (userInfoEntity != null) {
                courseListTask.getJinCourseList(userInfoEntity.getUid(), currentPage, pageSize, currentType, new
                        HttpRequestAbstractCallBack() {

                    @Override
                    public void onStartCallBack() {
                        super.onStartCallBack();
                        // Only initial and filter loads show the dialog, since pull gestures
                        // already show their own indicator.
                        if (load_type == LOAD_NORMAL)
                            AppUtil.showProgressDialog(FreeCourseActicity.this);
                    }

                    @Override
                    public void onSuccessCallBack(String json) {
                        super.onSuccessCallBack(json);
                        AppUtil.dismissProgressDialog();
                        LogUtils.d(json);
                        if ((load_type == LOAD_REFRESH) || load_type == LOAD_MORE) {
                            // 刷新结束
                            mPullRefreshListView.onRefreshComplete();
                        }
                        try {
                            // The JSON is parsed twice: first as BaseBean to read the code, then
                            // as CourseNormalRes only when the code is 200. Any parse error is
                            // logged and the views are left as they were.
                            BaseBean courseBean = JSON.parseObject(json, BaseBean.class);
                            if (null != courseBean) {
                                if (courseBean.getCode() == 200) {
                                    CourseNormalRes mRes = JSON.parseObject(json,
                                            CourseNormalRes.class);
                                    rl_nonet.setVisibility(View.GONE);
                                    mPullRefreshListView.setVisibility(View.VISIBLE);
                                    initResponseView(mRes);
                                } else {
                                    // A non-200 code shows the server's message and changes
                                    // neither the list nor the paging state.
                                    AppUtil.showToast(FreeCourseActicity.this, courseBean.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.exception(e);
                        }

                    }

                    @Override
                    public void onFailureCallBack(HttpException error, String msg) {
                        super.onFailureCallBack(error, msg);
                        AppUtil.dismissProgressDialog();
                        if ((load_type == LOAD_REFRESH) || load_type == LOAD_MORE) {
                            // 刷新结束
                            mPullRefreshListView.onRefreshComplete();
                        }
                        // A failed initial or filter load hides the list behind the retry panel. A
                        // failed MORE request steps the page back so the next pull-up asks for the
                        // same page again.
                        if (load_type == LOAD_NORMAL) {
                            rl_nonet.setVisibility(View.VISIBLE);
                            mPullRefreshListView.setVisibility(View.GONE);
                        } else if (load_type == LOAD_MORE) {
                            --currentPage;
                        }
                        AppUtil.showToast(FreeCourseActicity.this, R.string.load_net_data_failure);
                    }
                });
            } else if ((load_type == LOAD_REFRESH) || load_type == LOAD_MORE) {
                // With no stored user, no request is sent; a pull gesture still has its animation
                // ended so it does not hang.
                mPullRefreshListView.onRefreshComplete();
            }
        }
    }

    /**
     * 初始化响应视图
     */
    private void initResponseView(CourseNormalRes courseNormalRes) {
        if (courseNormalRes != null) {
            // 每次从首页加载后计算页码
            if (load_type != LOAD_MORE) {
                // Total is read only on NORMAL and REFRESH loads; appended pages keep the count
                // from page 1.
                total = courseNormalRes.getTotal();
                // Ceiling division: total 25 with pageSize 12 gives 2 remainder 1, so totalPage is
                // 3; total 24 gives exactly 2.
                if (total % pageSize == 0) {
                    totalPage = total / pageSize;
                } else {
                    totalPage = total / pageSize + 1;
                }
                // 设置是否能上拉加载更多
                if (totalPage == 1) {
                    // A single page allows only pull-down. Any other count, including 0 when total
                    // is 0, enables both directions; a pull-up then goes to onPullUpToRefresh,
                    // which ends it when the next page exceeds totalPage.
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
            CourseNormalTypeRes courseNormalTypeRes = courseNormalRes.getData();
            if (courseNormalTypeRes != null) {

                // NORMAL and REFRESH replace the list reference with the response's list. MORE
                // appends to the list currently held, which is the object from an earlier
                // response.
                if (load_type == LOAD_NORMAL || load_type == LOAD_REFRESH) {
                    this.courseNormalTypes = courseNormalTypeRes.getItems();
                } else if (load_type == LOAD_MORE) {
                    this.courseNormalTypes.addAll(courseNormalTypeRes.getItems());
                }

                currentList = this.courseNormalTypes;

                // An empty result hides both the inner list view and the retry panel.
                if (CollectionUtils.isEmpty(currentList)) {
                    rl_nonet.setVisibility(View.GONE);
                    elv_myCourse.setVisibility(View.GONE);
                } else {
                    elv_myCourse.setVisibility(View.VISIBLE);
                }
                // The list is set again because courseNormalTypes may now be a different object
                // from the one the adapter holds.
                adapter.setList(this.courseNormalTypes);
                adapter.notifyDataSetChanged();
                // Groups are expanded again after every data change because group clicks never
                // toggle them.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    elv_myCourse.expandGroup(i);
                }
            }
        }
    }


    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click is only passed to VdsAgent; it opens nothing.
        VdsAgent.onItemClick(this, parent, view, position, id);
    }

    @Override
    public void onClickEvent(View v) {
        // The back arrow is the only registered view this handles.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 更加CourseType 过滤课程
     */
    public void doFilter(CourseType courseType) {
        // A null type is ignored. Otherwise paging resets to page 1 with a NORMAL load, so the
        // response replaces the list and recomputes totalPage.
        if (courseType != null) {
            currentType = courseType.getType();
            currentPage = 1;
            load_type = LOAD_NORMAL;
            getFreeCourseList();
        }
    }

    @Override
    @Instrumented
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
        // The adapter is bound to this same list, so groupPosition and childPosition address the
        // tapped course.
        if (currentList != null) {
            CourseNormal normal = currentList.get(groupPosition).getItems().get(childPosition);
            if (normal != null) {
                // 进入房间
                Intent intent = new Intent(this, HantaneRommActivityN.class);
                intent.putExtra("course_id", normal.getId());
                intent.putExtra("course_name", normal.getName());
                startActivity(intent);
            }
        }
        // Returning false leaves the list's default child-click handling in place.
        return false;
    }
}
