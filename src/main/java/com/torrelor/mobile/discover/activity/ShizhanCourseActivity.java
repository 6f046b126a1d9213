/*
 * Shows a pull-to-refresh list of practical courses and opens SubjectDetailActivity for a tapped
 * row. getSCZTList is the single loader: onCreate, pull-down, pull-up and the footer's tap all
 * call it. A successful response is parsed twice, once item by item into CourseNormalType objects
 * for click handling and once whole into CourseListBean for the adapter. The shown rows and the
 * click list are swapped only when both parses agree on the item count. The response size also
 * decides whether pull-up and the footer stay available.
 */
package com.torrelor.mobile.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.discover.adapter.ShiZhanAdapter;
import com.torrelor.mobile.discover.bean.CourseListBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.ResultUtils;
import com.torrelor.mobile.util.ToastUtil;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实战课程的类
 */
@ContentView(R.layout.fragment_shizhan_layout)
public class ShizhanCourseActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Built in initView over `list`; after that, rows change only through setList in the success
     * handler.
     */
    private ShiZhanAdapter adapter;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    private DiscoverTask discoverTask;
    private Context mContext;
    /**
     * Set to 1 by pull-down and raised by pull-up and by the footer's tap.
     */
    private int currentPage = 1;
    // 每页显示条数
    private final int pageSize = 12;
    /**
     * Backs onItemClick lookups. Each successful response replaces it, as it replaces the shown
     * list, since the request carries no page.
     */
    private List<CourseNormalType> courseNormalTypes = new ArrayList<CourseNormalType>();
    /**
     * Inflated once in initView; the success handler adds it to the list or removes it, depending
     * on how many items came back.
     */
    private View footView;
    private String kid = "0";
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;
    /**
     * Rows shown by the adapter. On success this field is pointed at the parsed item list, which
     * is also handed to the adapter, so both refer to the same list.
     */
    private List<CourseListBean.DataBean.ItemsBean> list = new ArrayList<>();
    @ViewInject(R.id.tv_title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before initView, which dereferences the @ViewInject fields.
        ViewUtils.inject(this);
        GrowingIO.getInstance().setPageName(this, "ShizhanCourseActivity");
        // Set before initView because the footer inflation and the loading animation use mContext.
        mContext = this;
        discoverTask = new DiscoverTask(this);
        initView();
        getSCZTList();
    }

    private void initView() {
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        title.setVisibility(View.VISIBLE);
        title.setText("实战课程");
        rl_nonet.setOnClickListener(this);
        adapter = new ShiZhanAdapter(this, list);
        // Starts with both pull directions on; each successful response narrows or restores this.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before fetching; a successful response replaces the shown rows and the
                // click lookups together.
                currentPage = 1;
                getSCZTList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage++;
                getSCZTList();
            }
        });
        // Inflated with no parent, so it is not shown until the success handler adds it as a
        // footer.
        footView = LayoutInflater.from(mContext).inflate(R.layout.item_list_pullup, null);
        TextView tv_pullup = (TextView) footView.findViewById(R.id.tv_pullup);
        // A tap on the footer text does the same as a pull-up: raise the page and reload.
        tv_pullup.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                currentPage++;
                getSCZTList();
            }
        });
    }


    /**
     * Checks the network, then requests the course list and fills the list and the click lookup
     * from the response.
     */
    private void getSCZTList() {
        // The request is always sent with user id "0".
        String uid="0";
        // With no network nothing is requested and no callback runs, so the refresh indicator is
        // completed here.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            listView.onRefreshComplete();
        }
        if (NetworkUtil.isNetworkAvailable(this)) {
            discoverTask.getSCZTList(uid, new HttpRequestAbstractCallBack() {
                @Override
                public void onStartCallBack() {
                    super.onStartCallBack();
                    // The loading animation shows only while the list is empty, so a pull on
                    // existing rows relies on the pull indicator alone.
                    if (adapter.getCount() == 0) {
                        AppUtil.showAnimLoading(mContext);
                    }
                }

                @Override
                public void onSuccessCallBack(String result) {
                    super.onSuccessCallBack(result);
                    // The dialog and the refresh indicator are closed before the result is
                    // checked, so they stop even when the error branch runs.
                    AppUtil.dismissProgressDialog();
                    listView.onRefreshComplete();
                    ResultUtils.checkResult(result, new ResultUtils.CheckResultCallback() {
                        @Override
                        public void success(String result) {
                            // Each entry of data.items is converted back to a JSON string and
                            // mapped to CourseNormalType with fastjson.
                            List<CourseNormalType> tempList = new ArrayList<CourseNormalType>();
                            try {
                                JSONObject obj = new JSONObject(result);
                                JSONObject object = (JSONObject) obj.get("data");
                                JSONArray jsonArray = (JSONArray) object.get("items");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject joc = (JSONObject) jsonArray.get(i);
                                    String b = joc.toString();
                                    CourseNormalType cnt = JSON.parseObject(b, CourseNormalType.class);
                                    tempList.add(cnt);
                                }
                                // A short response means there is nothing further to load. For
                                // example, 5 items against a pageSize of 12 removes the footer and
                                // leaves pull-down only, while 12 or more restores both
                                // directions.
                                if (tempList.size() < pageSize) {
                                    listView.getRefreshableView().removeFooterView(footView);
                                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    // The footer is re-added only when the list reports exactly
                                    // one footer view.
                                    if (listView.getRefreshableView().getFooterViewsCount() == 1) {
                                        listView.getRefreshableView().addFooterView(footView);
                                    }
                                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A second, whole-response parse supplies the typed rows for the
                            // adapter.
                            CourseListBean courseBean = JSON.parseObject(result, CourseListBean.class);
                            // Both lists are replaced only when total is non-zero and the two
                            // parses hold the same number of items. A JSONException part way
                            // through leaves tempList short, so the old rows and the click list
                            // stay as they were.
                            if (courseBean != null && courseBean.getTotal() != 0
                                    && courseBean.getData().getItems().size() == tempList.size()) {
                                courseNormalTypes.clear();
                                courseNormalTypes.addAll(tempList);
                                list = courseBean.getData().getItems();
                                adapter.setList(list);
                            }
                        }

                        @Override
                        public void error(int errorCode, String msg) {
                            // A server-side error is only shown as a toast; the current rows stay.
                            ToastUtil.showToast(mContext, msg);
                        }
                    });
                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {
                    super.onFailureCallBack(error, msg);
                    // On a transport failure both indicators are stopped and the list is left
                    // unchanged.
                    AppUtil.dismissProgressDialog();
                    listView.onRefreshComplete();
                }
            });
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The list position is offset by one to index courseNormalTypes, so the row at position 1
        // opens element 0.
        CourseNormalType courseNormalType = courseNormalTypes.get(position - 1);
        if (courseNormalType != null) {
            Intent intent = new Intent(mContext, SubjectDetailActivity.class);
            intent.putExtra("subject_imageurl", courseNormalType.getImgUrl());
            intent.putExtra("OBJECT", courseNormalType);
            startActivity(intent);
        }
    }

    @Override
    public void onClickEvent(View view) {
        // Only the back arrow is handled, and it closes the screen; any other id, including the
        // no-network layout, does nothing here.
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }
}
