/*
 * Shows the questions asked on one course as a paged list, with pull-to-refresh and load-more, and
 * opens a detail screen when a row is tapped. The course id comes from the host activity's intent,
 * and pages are fetched through CourseListTask.askAllCourseList. The swipe listeners and the retry
 * panel first set the shared load_type and currentPage, then call getAskAllList. Each response is
 * parsed twice with fastjson: first to check its code, then into the list data. A request is sent
 * only when the network is up and a logged-in user was found when the view was created.
 */
package com.torrelor.mobile.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.CourseAskDetailActivity;
import com.torrelor.mobile.course.adapter.CourseAskAdapter;
import com.torrelor.mobile.course.bean.AskAllData;
import com.torrelor.mobile.course.bean.AskAllRes;
import com.torrelor.mobile.course.bean.AskBean;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.view.XListView;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部提问
 *
 * @ClassName: AllCourseAskFragment
 */
@Instrumented
public class AllCourseAskFragment extends Fragment implements AdapterView.OnItemClickListener {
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
    private CourseListTask courseListTask;
    /**
     * Read once when the view is created; while it is null, getAskAllList sends no request.
     */
    private UserInfoEntity userInfoEntity;
    private CourseAskAdapter adapter;
    // 列表刷新类型
    private int load_type = LOAD_NORMAL;
    /**
     * One-based page number. It is reset to 1 on refresh and raised before a load-more; it is
     * lowered again when that load-more is not sent or fails.
     */
    private int currentPage = 1;
    /**
     * Sent as the page size and used as the threshold for load-more: a page with at least 10 items
     * leaves load-more on, and a page of 7 turns it off.
     */
    private int pageSize = 10;
    private String courseId;
    /**
     * Shared with the adapter by reference. A first load or refresh replaces it with the server's
     * item list, and a load-more appends to it.
     */
    private List<AskBean> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_course_ask, container, false);
        // Must run before init, which uses the injected views.
        ViewUtils.inject(this, view);

        UserDB user = new UserDB(getActivity());
        userInfoEntity = user.query();

        list = new ArrayList<AskBean>();
        courseListTask = new CourseListTask(getActivity());
        // Wires the list and sends the first request, so the views, the user, the list and the
        // task must all be set before this call.
        init();
        return view;
    }

    private void init() {
        courseId = getActivity().getIntent().getStringExtra("course_id");
        rl_nonet.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                load_type = LOAD_NORMAL;
                getAskAllList();

            }
        });
        adapter = new CourseAskAdapter(getActivity());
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
        final int requestType = load_type;
        // Without a network no request is sent. On a normal load the list is hidden behind the
        // retry panel.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (load_type == LOAD_REFRESH) {
                xlistview.stopRefresh();
            } else if (load_type == LOAD_MORE) {
                xlistview.stopLoadMore();
                // Undoes the increment from onLoadMore, so the next attempt asks for the same page
                // again.
                currentPage--;
            }
            // Only a first load or retry swaps the list for the retry panel; a failed swipe keeps
            // the current rows on screen.
            if (load_type == LOAD_NORMAL) {
                rl_nonet.setVisibility(View.VISIBLE);
                xlistview.setVisibility(View.GONE);
            }
        }
        else {
            // With no logged-in user, nothing is sent. Only the refresh or load-more indicator is
            // stopped, and the page increment is undone.
            if (userInfoEntity != null) {
                courseListTask.askAllCourseList(courseId, "0", currentPage, pageSize, new HttpRequestAbstractCallBack() {

                    @Override
                    public void onStartCallBack() {
                        super.onStartCallBack();
                        // The dialog appears only for a first load, since swipes show their own
                        // indicator; the null check skips it when the fragment has no activity.
                        if (null != getActivity() && load_type == LOAD_NORMAL) {
                            AppUtil.showProgressDialog(getActivity());
                        }
                    }

                    @Override
                    public void onSuccessCallBack(String result) {
                        super.onSuccessCallBack(result);
                        // Dismissed on every response, whatever its code.
                        AppUtil.dismissProgressDialog();
                        LogUtils.d(result);
                        // The load type is taken when the request starts, so a later request does
                        // not change how this response is applied.
                        rl_nonet.setVisibility(View.GONE);
                        xlistview.setVisibility(View.VISIBLE);
                        if (requestType == LOAD_REFRESH) {
                            xlistview.stopRefresh();
                            xlistview.setRefreshTime(DateUtil.getCurrentTime());
                        }
                        else if (requestType == LOAD_MORE) {
                            xlistview.stopLoadMore();
                        }
                        try {
                            // This first parse reads only the status code. Only code 200 goes on
                            // to the full parse into AskAllRes.
                            BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                            if (baseBean != null) {
                                if (baseBean.getCode() == 200) {
                                    AskAllRes askAllRes = JSON.parseObject(result, AskAllRes.class);
                                    if (askAllRes != null) {
                                        AskAllData data = askAllRes.getData();
                                        if (data != null) {
                                            if (requestType == LOAD_NORMAL || requestType == LOAD_REFRESH) {
                                                // The adapter gets the new list object, so later
                                                // appends go into the server's list.
                                                list = data.getItems();
                                                adapter.setList(list);
                                                adapter.notifyDataSetChanged();
                                                // Judged on the whole replaced list: 10 items enable
                                                // load-more, and 4 disable it.
                                                if (list.size() >= pageSize) {
                                                    xlistview.setPullLoadEnable(true);
                                                }
                                                else {
                                                    xlistview.setPullLoadEnable(false);
                                                }

                                            }
                                            else {
                                                // Here only the new page's size decides, not the
                                                // combined list. An empty or null page turns
                                                // load-more off and leaves the list as it is.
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
                                    // A non-200 response shows the server's message as a toast and
                                    // leaves the list unchanged.
                                    if (null != getActivity()) {
                                        AppUtil.showToast(getActivity(), baseBean.getMsg());
                                    }

                                }
                            }
                        }
                        catch (Exception e) {
                            // Any parse or UI error is logged and dropped after the swipe
                            // indicators have already been stopped.
                            LogUtils.exception(e);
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
                            // Undoes the load-more increment without going below page 1.
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            xlistview.stopLoadMore();
                        }
                        // A failed first load or retry shows the retry panel; a failed swipe keeps
                        // the rows visible and only shows the toast.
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
            else if (load_type == LOAD_REFRESH) {
                xlistview.stopRefresh();
            }
            else if (load_type == LOAD_MORE) {
                currentPage--;
                xlistview.stopLoadMore();
            }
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
            Intent intent = new Intent(getActivity(), CourseAskDetailActivity.class);
            intent.putExtra("askBean", askBean);
            startActivity(intent);
        }

    }

    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells the adapter to stop playing when the view goes away.
        adapter.stopPlay();
    }

    public void onResume() {
        super.onResume();
        // Forwards each resume to VdsAgent after the framework callback.
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
