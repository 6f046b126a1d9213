/*
 * Shows the cached courses inside one VIP subject, the DownloadUiInfo passed under "OBJECT". The
 * query runs on a background thread while a progress dialog is shown. The worker stores its result
 * in currentList and posts message 1111 to a main-thread Handler, which dismisses the dialog and
 * either fills the adapter or shows the "no downloads" placeholder. A tap on a course opens
 * DownloadRommActivity with that course as "parent".
 */
package com.torrelor.mobile.download.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.download.adapter.DownloadSubjectDetailAdapter;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.AppUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存VIP分包详情
 */
@ContentView(value = R.layout.download_activity_vipmodule_detail)
public class DownloadSubjectDetailActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    @ViewInject(R.id.lv_myCourse)
    private ListView lv_myCourse;

    //缓存包列表
    @ViewInject(R.id.lv_vipmoduleDetail)
    private ListView lv_vipmoduleDetail;

    @ViewInject(R.id.ll_no_download)//暂无下载
    private LinearLayout ll_no_download;

    private DownloadSubjectDetailAdapter adapter;

    private DownloadUiInfoDB downloadUiInfoDB;
    private UserInfoEntity userInfoEntity;

    private List<DownloadUiInfo> currentList;
    /**
     * Subject from the "OBJECT" extra. Its name is the title and its id limits the query to that
     * subject's courses.
     */
    private DownloadUiInfo downloadUiInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        new UserDB(this);
        userInfoEntity = new UserDB(this).query();
        currentList = new ArrayList<DownloadUiInfo>();
        downloadUiInfoDB = new DownloadUiInfoDB(this);
        init();
    }

    private void init() {
        // getExtras().get needs the intent to carry extras. The cast and the getName call below
        // need a DownloadUiInfo under "OBJECT".
        downloadUiInfo = (DownloadUiInfo) getIntent().getExtras().get("OBJECT");
        tv_title.setText(downloadUiInfo.getName());
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);

        adapter = new DownloadSubjectDetailAdapter(this);
        // The adapter is created without a list. It gets one only when the first query result
        // reaches the handler.
        adapter.setShowProgress(true);
        // 缓存包列表
        lv_vipmoduleDetail.setAdapter(adapter);
        lv_vipmoduleDetail.setOnItemClickListener(this);
        // init loads the list here, and onResume loads it again, so a fresh start runs the query
        // twice.
        getSubjectList();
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
    protected void onResume() {
        super.onResume();
        getSubjectList();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        VdsAgent.onItemClick(this, parent, v, position, id);
        // The row's item comes from the adapter, which holds the list last set by the handler, not
        // always the current field.
        DownloadUiInfo courseInfo = (DownloadUiInfo) adapter.getItem(position);
        if (courseInfo != null) {
            Intent intent = new Intent(this, DownloadRommActivity.class);
            intent.putExtra("parent", courseInfo);
            startActivity(intent);
        }

    }

    // 接收子线程取到的数据
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1111:
                    if (this != null) {
                        AppUtil.dismissProgressDialog();
                    }
                    // currentList was written by the worker thread before it sent the message. A
                    // null or empty result keeps the adapter's old list and shows the placeholder
                    // instead.
                    if (currentList != null && !currentList.isEmpty()) {
                        ll_no_download.setVisibility(View.GONE);
                        lv_vipmoduleDetail.setVisibility(View.VISIBLE);
                        adapter.setList(currentList);
                        adapter.notifyDataSetChanged();

                    } else {
                        ll_no_download.setVisibility(View.VISIBLE);
                        lv_vipmoduleDetail.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    // 在子线程查询课程列表
    private void getSubjectList() {
        // With no stored user, nothing is queried and no dialog is shown, so the screen keeps its
        // initial views.
        if (userInfoEntity != null) {
            if (this != null) {
                AppUtil.showProgressDialog(this);
            }
            new Thread() {
                @Override
                public void run() {
                    // The database is read on a worker thread so the main thread is not blocked.
                    // The result replaces the shared currentList, and message 1111 tells the
                    // handler to render it.
                    currentList = downloadUiInfoDB.getSubjectCourseList(userInfoEntity.getUid(), downloadUiInfo.getId());
                    handler.sendEmptyMessage(1111);
                }
            }.start();
        }
    }

}
