/*
 * Shows the consultation list for the course in the "course_id" extra, in a PullToRefreshListView
 * that loads five items per page. onCreateView calls initView, which sets up the score hint, the
 * ask button and the pull listeners, and then initData for page 1. Pull-down, doRefreshList,
 * pull-up and the footer tap each change currentPage and list before calling initData, which
 * appends the response to list. The host must be HantaneRommActivityN: onClick casts to it, and
 * the host calls back through doRefreshList and doRefreshUserInfo.
 */
package com.torrelor.mobile.course.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.adapter.ConsultAdapter;
import com.torrelor.mobile.course.bean.ConsultListBean;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.ResultUtils;
import com.torrelor.mobile.util.ToastUtil;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class ConsultFragment extends Fragment implements View.OnClickListener,HantaneRommActivityN.ConsultRefreshListener {

    @ViewInject(R.id.tv_score)
    private TextView tvScore;

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    @ViewInject(R.id.tv_empty_none)
    private TextView tv_empty_none;

    @ViewInject(R.id.layout_empty_none)
    private RelativeLayout layout_empty_none;

    @ViewInject(R.id.tv_want_consult)
    private LinearLayout tv_want_consult;

    /**
     * Kept so that doRefreshUserInfo can read the stored user again.
     */
    private UserDB userDB;
    private UserInfoEntity userInfoEntity;

    /**
     * Shared with the adapter. It is never reassigned, only cleared and added to, so the adapter
     * and this fragment always see the same rows.
     */
    private List<ConsultListBean.DataBean.ItemsBean> list=new ArrayList<>();

    private ConsultAdapter adapter;

    private CourseListTask courseListTaskl;

    private final int pageSize = 5;

    /**
     * Page number starting at 1. Pull-up and the footer raise it before the request, and a failed
     * request on a later page lowers it again.
     */
    private int currentPage = 1;

    /**
     * Footer row the user can tap to load more. It is attached after a full page and removed after
     * a short one.
     */
    private View footView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_consult, container, false);
        // Created first because initData, called at the end of this method, uses it.
        courseListTaskl = new CourseListTask(getActivity());
        // Injection must come before initView, which uses the injected views.
        ViewUtils.inject(this, view);
        userDB=new UserDB(getActivity());
        userInfoEntity =userDB.query();
        initView();
        initData();
        return view;
    }

    private void initView() {
        String consult = "发咨询 " + "+1积分（每天一次）";
        AppUtil.setTextScoreRed(tvScore, consult);

        tv_empty_none.setText("暂无咨询,\n 有问什么问题快来问吧！");

        tv_want_consult.setOnClickListener(this);

        /** 上下拉刷新 ListView及其监听 */
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared before the request because a successful response always
                // appends.
                currentPage=1;
                list.clear();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage++;
                initData();
            }
        });

        adapter = new ConsultAdapter(getActivity(), list);
        listView.getRefreshableView().setAdapter(adapter);
        // Both pull directions stay on until the first response narrows the mode.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        footView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_pullup, null);
        TextView tv_pullup = (TextView) footView.findViewById(R.id.tv_pullup);
        tv_pullup.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                currentPage++;
                initData();
            }
        });
    }

    private void initData() {
        String tempCourseId = getActivity().getIntent().getStringExtra("course_id");
        // Page and size go as strings, and the size is the literal "5".
        courseListTaskl.getConsultList(tempCourseId, currentPage+"", "5", new HttpRequestCallBack() {
            @Override
            public void onStartCallBack() {
            }

            @Override
            public void onLoadingCallBack(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccessCallBack(String result) {
                ResultUtils.checkResult(result, new ResultUtils.CheckResultCallback() {
                    @Override
                    public void success(String result) {
                        ConsultListBean bean = JSON.parseObject(result, ConsultListBean.class);
                        // Appends to the existing rows, so a refresh depends on list having been
                        // cleared first.
                        list.addAll(bean.getData().getItems());
                        listView.onRefreshComplete();

                        // A page shorter than five ends paging. Three items remove the footer and
                        // allow only pull-down; five items add the footer and allow both
                        // directions.
                        if (bean.getData().getItems().size()<5){
                            listView.getRefreshableView().removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else {
                            if (listView.getRefreshableView().getFooterViewsCount()==1){
                                listView.getRefreshableView().addFooterView(footView);
                            }
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        // The empty panel shows only when page 1 brings back nothing in total.
                        if (list.size()==0&&currentPage==1){
                            layout_empty_none.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }else{
                            layout_empty_none.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);

                            adapter.setList(list);
                        }

                        // An empty later page shows an "all content loaded" toast.
                        if (bean.getData().getItems().size()==0&&currentPage!=1){
                            ToastUtil.showToast(getActivity(),"已加载全部内容");
                        }
                    }

                    @Override
                    public void error(int errorCode, String msg) {
                        // An error on page 1 hides the list and shows the empty panel. An error
                        // on a later page keeps the loaded entries and steps the page number back.
                        if (currentPage > 1) {
                            currentPage--;
                        } else {
                            layout_empty_none.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        listView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onFailureCallBack(HttpException error, String msg) {
                // A network failure only steps a later page back. Unlike a server error, it never
                // shows the empty panel.
                if (currentPage > 1) {
                    currentPage--;
                }
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_want_consult:
                if (userInfoEntity == null) {
                    // Requires the host activity to be HantaneRommActivityN. A guest gets the
                    // host's login/register dialog, and a logged-in user gets focus on the host's
                    // edit field.
                    HantaneRommActivityN activityN= (HantaneRommActivityN) getActivity();
                    activityN.showLoginAndRegesterDialog(getActivity(),null,"登录之后才可以发表咨询哦！","登录","去注册",true);
                } else {
                    HantaneRommActivityN activityN= (HantaneRommActivityN) getActivity();
                    activityN.setEditFocus();
                }
                break;
        }
    }

    @Override
    public void doRefreshList() {
        currentPage = 1;
        list.clear();
        initData();
    }

    /***
     * 刷新用户数据
     */
    @Override
    public void doRefreshUserInfo() {
        // Re-reads the user so the next tap on the ask button sees the new login state.
        userInfoEntity=userDB.query();
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
