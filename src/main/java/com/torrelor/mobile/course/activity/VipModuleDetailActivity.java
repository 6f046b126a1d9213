/*
 * Lists the courses in one VIP module and opens the course room for a tapped course. The module
 * name and id come from the starting intent: the name becomes the title, and the id is sent with
 * the stored user's uid through SelectCourseTask.vipmoduledetail. A 200 response replaces list,
 * hands it to the already attached adapter and refreshes it. onItemClick reads list by position,
 * so taps resolve against the latest loaded items.
 */
package com.torrelor.mobile.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.SelectCourseTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.vipchoose.adapter.ModuleDetailAdapter;
import com.torrelor.mobile.vipchoose.bean.ModuleDetail;
import com.torrelor.mobile.vipchoose.bean.ModuleDetailList;
import com.torrelor.mobile.vipchoose.bean.ModuleDetailRes;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * vip模块详情
 */
@ContentView(R.layout.activity_vipmodule_detail)
public class VipModuleDetailActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener{

    /**
     * Its adapter is attached in init before any data arrives, so it starts empty.
     */
    @ViewInject(R.id.lv_vipmoduleDetail)
    private ListView lv_vipmoduleDetail;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    /**
     * Starts as an empty ArrayList and is replaced by the response items.
     */
    private List<ModuleDetail> list;
    private ModuleDetailAdapter adapter;
    private UserInfoEntity userInfoEntity;

    private SelectCourseTask selectCourseTask;
    /**
     * Read from the intent extras "name" and "id"; id selects the module in the request.
     */
    private String name,id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        UserDB db = new UserDB(this);
        // With no stored user this is null, so getModuleList sends nothing and the list stays
        // empty.
        userInfoEntity = db.query();
        selectCourseTask = new SelectCourseTask(this);
        // Created before init because init hands it to the adapter.
        list = new ArrayList<ModuleDetail>();
        init();
    }

    private void init() {
       name = getIntent().getStringExtra("name");
       id = getIntent().getStringExtra("id");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        tv_title.setText(name);
        adapter = new ModuleDetailAdapter(this);
        adapter.setList(list);
        adapter.setShowProgress(true);
        lv_vipmoduleDetail.setAdapter(adapter);
        lv_vipmoduleDetail.setOnItemClickListener(this);
        getModuleList();
    }

    //查询模块详情列表
    private void getModuleList() {
        // Offline: toast only, with no retry; the list stays empty until the screen is opened
        // again.
        if(!NetworkUtil.isNetworkAvailable(this)) {
            AppUtil.showToast(this , R.string.no_network);
        }else if(null != userInfoEntity) {
            // The callback runs start, then either success or failure.
            selectCourseTask.vipmoduledetail(userInfoEntity.getUid(),id,new HttpRequestAbstractCallBack() {
                @Override
                public void onStartCallBack() {
                    super.onStartCallBack();
                    AppUtil.showProgressDialog(VipModuleDetailActivity.this);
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
                                ModuleDetailRes moduleDetailRes = JSON.parseObject(message, ModuleDetailRes.class);
                                if(null != moduleDetailRes) {
                                    ModuleDetailList data = moduleDetailRes.getData();
                                    if(null != data) {
                                        // The adapter is already attached, so notifyDataSetChanged
                                        // is needed to redraw it with the new items.
                                        list = data.getItems();
                                        adapter.setList(list);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // A non-200 code shows the server's message and leaves the current
                                // list in place.
                                AppUtil.showToast(VipModuleDetailActivity.this , baseBean.getMsg());
                            }
                        }
                    } catch(Exception e) {
                        // Parse errors are only logged; the progress dialog was already dismissed
                        // above.
                        LogUtils.exception(e);
                    }
                }

                @Override
                public void onFailureCallBack(HttpException error, String message) {
                    super.onFailureCallBack(error, message);
                    AppUtil.dismissProgressDialog();
                    AppUtil.showToast(VipModuleDetailActivity.this, R.string.load_net_data_failure);
                }
            });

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
            // This list has no header view, so the position is used directly as the index.
            ModuleDetail moduleDetail = list.get(position);
            if(null != moduleDetail){
                // Only course_id and course_name are passed, unlike the continue path in
                // VipModuleActivity, which also sends ccid and courseware ids.
                Intent intent = new Intent(VipModuleDetailActivity.this, HantaneRommActivityN.class);
                intent.putExtra("course_id", moduleDetail.getId());
                intent.putExtra("course_name", moduleDetail.getName());
                startActivity(intent);
            }
        }
    }
}
