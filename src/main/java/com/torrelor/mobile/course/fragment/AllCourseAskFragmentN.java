/*
 * Shows the questions asked on one course as a paged list, with pull-to-refresh and load-more,
 * plus an empty view whose button lets the user ask a question. The list is fetched through
 * CourseListTask.askAllCourseList using the course id from the host activity's intent. The swipe
 * listeners and the retry panel set the shared load_type and currentPage before calling
 * getAskAllList, and each request copies both values so that its callbacks act on the load it
 * started. Tapping a row shows CourseAskDetailActivityN through the fragment manager as a dialog,
 * and the ask button opens either the login screen or IWantAskDialog. Each resume also reports a
 * screen view through GATrackerUtil.
 */
package com.torrelor.mobile.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.CourseAskDetailActivityN;
import com.torrelor.mobile.course.adapter.CourseAskAdapterN;
import com.torrelor.mobile.course.bean.AskAllData;
import com.torrelor.mobile.course.bean.AskAllRes;
import com.torrelor.mobile.course.bean.AskBean;
import com.torrelor.mobile.course.dialog.IWantAskDialog;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.view.XListView;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部提问
 */
@Instrumented
public class AllCourseAskFragmentN extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Load types: a first load or retry (with a progress dialog and the retry panel), a
     * pull-to-refresh, or a load-more append.
     */
    private final static int LOAD_NORMAL = 0;
    private final static int LOAD_REFRESH = 1;
    private final static int LOAD_MORE = 2;
    @ViewInject(R.id.xlistview)
    private XListView xlistview;
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;
    /**
     * Empty view shown by showNoData in place of the list; its text and button label are set in
     * init.
     */
    @ViewInject(R.id.nodata)
    private View nodata;
    @ViewInject(R.id.tv_no_data_notice)
    private TextView tv_no_data_notice;
    @ViewInject(R.id.tv_no_data_btn)
    private TextView goAsk;
    private CourseListTask courseListTask;
    private UserInfoEntity userInfoEntity;
    private CourseAskAdapterN adapter;
    // 列表刷新类型
    private int load_type = LOAD_NORMAL;
    /**
     * One-based page number. It is reset to 1 on refresh and raised before a load-more; it is
     * lowered again when that load-more is not sent or fails.
     */
    private int currentPage = 1;
    /**
     * Sent as the page size and used as the load-more threshold: 10 or more items on a page keep
     * load-more on.
     */
    private int pageSize = 10;
    private String courseId;
    /**
     * Shared with the adapter by reference. A first load or refresh replaces it with the server's
     * list, and a load-more appends to it.
     */
    private List<AskBean> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_course_ask, container, false);
        // Binds the injected views and the @OnClick handler; init uses them, so this call comes
        // first.
        ViewUtils.inject(this, view);

        UserDB user = new UserDB(getActivity());
        // The user is read here and again when asking, so a later login is seen there.
        userInfoEntity = user.query();

        list = new ArrayList<AskBean>();
        courseListTask = new CourseListTask(getActivity());
        // Sends the first request, so the views, the list and the task must already be set.
        init();
        return view;
    }

    private void init() {
        courseId = getActivity().getIntent().getStringExtra("course_id");
        goAsk.setText("去提问");
        tv_no_data_notice.setText("本课程暂无提问");
        rl_nonet.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                load_type = LOAD_NORMAL;
                getAskAllList();

            }
        });
        adapter = new CourseAskAdapterN(getActivity());
        adapter.setList(list);
        xlistview.setAdapter(adapter);
        xlistview.setOnItemClickListener(this);
        xlistview.setPullRefreshEnable(true);
        // Load-more stays off until a response fills a whole page.
        xlistview.setPullLoadEnable(false);
        xlistview.setRefreshTime(DateUtil.getCurrentTime());
        xlistview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                currentPage = 1;
                load_type = LOAD_REFRESH;
                getAskAllList();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request, so a load-more from page 1 asks for page 2.
                currentPage++;
                load_type = LOAD_MORE;
                getAskAllList();
            }
        });
        // 获取问答列表
        load_type = LOAD_NORMAL;
        getAskAllList();
    }

    /**
     * 获取问答列表
     */
    private void getAskAllList() {
        // Unlike a logged-out user, who still gets a request here, a missing network sends
        // nothing.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (load_type == LOAD_REFRESH) {
                xlistview.stopRefresh();
            } else if (load_type == LOAD_MORE) {
                xlistview.stopLoadMore();
                // Undoes the increment from onLoadMore, so the next attempt asks for the same page
                // again.
                currentPage--;
            }
            if (load_type == LOAD_NORMAL) {
                rl_nonet.setVisibility(View.VISIBLE);
                xlistview.setVisibility(View.GONE);
            }
        }
        else {
            final int requestType = load_type;
            // Copies the page this request asks for, so that a failure can tell whether a newer
            // load-more has moved the page since.
            final int requestPage = currentPage;
            courseListTask.askAllCourseList(courseId, "0", currentPage, pageSize, new HttpRequestAbstractCallBack() {

                @Override
                public void onStartCallBack() {
                    super.onStartCallBack();
                    // The dialog appears only for a first load; the null check skips it when the
                    // fragment has no activity.
                    if (null != getActivity() && load_type == LOAD_NORMAL) {
                        AppUtil.showProgressDialog(getActivity());
                    }
                }

                @Override
                public void onSuccessCallBack(String result) {
                    super.onSuccessCallBack(result);
                    AppUtil.dismissProgressDialog();
                    LogUtils.d(result);
                    // requestType is the load type of the request this response belongs to.
                    if (requestType == LOAD_REFRESH) {
                        xlistview.stopRefresh();
                        xlistview.setRefreshTime(DateUtil.getCurrentTime());
                    }
                    else if (requestType == LOAD_MORE) {
                        xlistview.stopLoadMore();
                    }
                    try {
                        BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.getCode() == 200) {
                                // Reached only for code 200; this second parse reads the full item
                                // data.
                                AskAllRes askAllRes = JSON.parseObject(result, AskAllRes.class);
                                if (askAllRes != null) {
                                    AskAllData data = askAllRes.getData();
                                    if (data != null) {
                                        // Any data object brings the list back into view; a
                                        // first load with no items shows the empty view.
                                        showNoData(false);
                                        rl_nonet.setVisibility(View.GONE);
                                        if (requestType == LOAD_NORMAL || requestType == LOAD_REFRESH) {
                                            list = data.getItems();
                                            adapter.setList(list);
                                            adapter.notifyDataSetChanged();
                                            // After a first load or refresh, no items puts the
                                            // empty view in place of the list, and any items keep
                                            // the list shown.
                                            showNoData(list.isEmpty());
                                            // Counted on the whole replaced list: 10 items enable
                                            // load-more, and 3 disable it.
                                            if (list.size() >= pageSize) {
                                                xlistview.setPullLoadEnable(true);
                                            }
                                            else {
                                                xlistview.setPullLoadEnable(false);
                                            }

                                        }
                                        else {
                                            // Only the new page's size decides. An empty or null
                                            // page turns load-more off without touching the list
                                            // or the empty view.
                                            List<AskBean> items = data.getItems();
                                            if (null != items && items.size() > 0) {
                                                list.addAll(items);
                                                adapter.setList(list);
                                                adapter.notifyDataSetChanged();
                                                if (items.size() >= pageSize) {
                                                    xlistview.setPullLoadEnable(true);
                                                }
                                                else {
                                                    xlistview.setPullLoadEnable(false);
                                                }
                                            }
                                            else {
                                                xlistview.setPullLoadEnable(false);
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                // A non-200 code shows the empty view only when no items are loaded, with no message.
                                showNoData(list == null || list.isEmpty());
                            }
                        }
                    }
                    catch (Exception e) {
                        // Any parse or UI error is printed and dropped after the swipe indicators
                        // have already been stopped.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {
                    super.onFailureCallBack(error, msg);
                    AppUtil.dismissProgressDialog();
                    if (requestType == LOAD_REFRESH) {
                        xlistview.stopRefresh();

                    }
                    else if (requestType == LOAD_MORE) {
                        xlistview.stopLoadMore();
                        // Rolls back only if no later load-more has moved the page. For example,
                        // if page 2 fails after page 3 was requested, currentPage stays at 3.
                        if (currentPage == requestPage) {
                            currentPage--;
                        }
                    }
                    // A failed first load or retry shows the retry panel; a failed swipe keeps the
                    // current view and only shows the toast.
                    if (requestType == LOAD_NORMAL) {
                        rl_nonet.setVisibility(View.VISIBLE);
                        xlistview.setVisibility(View.GONE);
                    }
                    if (null != getActivity()) {
                        AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
                    }

                }
            });
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        if (list != null) {
            // The list index is the row position minus one, so the row at position 1 opens the
            // first item.
            AskBean askBean = list.get(position - 1);
            // The detail is added through the activity's fragment manager under the tag
            // "questionDetail", with the tapped bean and pager index 0 as arguments.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            CourseAskDetailActivityN askDetail = new CourseAskDetailActivityN();
            Bundle bundle = new Bundle();
            bundle.putSerializable("askBean", askBean);
            bundle.putInt("pagerIndex", 0);
            askDetail.setArguments(bundle);
            VdsAgent.showDialogFragment(askDetail, fm, "questionDetail");
        }

    }

    @OnClick(R.id.tv_no_data_btn)
    public void onAskClick(View view) {
        userInfoEntity = new UserDB(getActivity()).query();
        // Without a stored user, the button opens the login screen instead of the ask dialog.
        if (userInfoEntity == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        else {
            // The ask dialog uses this fragment's child manager, not the activity's, and is opened
            // as a new question with isModify false.
            FragmentManager fm = getChildFragmentManager();
            IWantAskDialog askDialog = new IWantAskDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isModify", false);
            bundle.putInt("pagerIndex", 0);
            askDialog.setArguments(bundle);
            VdsAgent.showDialogFragment(askDialog, fm, "writeNote");
        }
    }

    /**
     * Always shows exactly one of the list and the empty view; the retry panel is not changed
     * here.
     */
    private void showNoData(boolean isShow) {
        if (isShow) {
            xlistview.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
        else {
            xlistview.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        }
    }

    public void onResume() {
        // The agent is notified before super.onResume. The screen view "课程问答" is sent on every
        // resume with the user last read.
        VdsAgent.onFragmentResume(this);
        super.onResume();
        GATrackerUtil.getInstance();
        GATrackerUtil.setUserInfo(userInfoEntity);
        GATrackerUtil.getInstance().send("课程问答");
    }

    public void onPause() {
        // Forwards each pause to VdsAgent after the framework callback.
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Passes every visibility hint to VdsAgent after the framework has stored it.
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
