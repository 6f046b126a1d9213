/*
 * Shows the introduction and course list of one VIP module and lets the user toggle that module's
 * selection, returning the choice to the caller. The module id, name, selection state and list
 * position arrive as intent extras. init reads them, sets up the list with a header view for the
 * introduction, and requests the module detail for the stored user. The response fills the header
 * text and the adapter's list. Pressing the choose button returns the launching intent with
 * isSelected and position set, as RESULT_OK.
 */
package com.torrelor.mobile.vipchoose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
 * 模块具体课程界面
 */
@ContentView(R.layout.activity_module_detail)
public class ModuleDetailActivity extends BaseFragmentActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.lv_course)
    private ListView lv_course;
    @ViewInject(R.id.btn_choose)
    private Button btn_choose;
    private ModuleDetailAdapter adapter;
    private SelectCourseTask selectCourseTask;
    private View headView;
    private TextView tv_introduce;

    private List<ModuleDetail> list;
    private String moduleId;
    private String moduleName;
    private boolean moduleChoose;
    private int position;
    private UserInfoEntity userInfoEntity;

    private static final String CLICK_CHOOSE = "点击选择";
    private static final String CLICK_UNCHOOSE = "取消选择";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, which uses the injected views.
        ViewUtils.inject(this);
        selectCourseTask = new SelectCourseTask(this);
        list = new ArrayList<>();
        UserDB userDB = new UserDB(this);
        // Null when no user is stored, in which case getModuleList sends no request.
        userInfoEntity = userDB.query();

        init();
    }


    /**
     * 初始化
     */
    private void init() {
        //获取vip模块id
        moduleId = getIntent().getStringExtra("moduleId");
        //获取vip模块名称
        moduleName = getIntent().getStringExtra("moduleName");
        //获取vip模块是否被选中
        moduleChoose = getIntent().getBooleanExtra("moduleChoose", false);
        //获取点击item的位置
        position = getIntent().getIntExtra("position", 0);
        // Missing extras fall back to position 0 and not chosen. A missing moduleName leaves the
        // title empty.
        tv_title.setText(moduleName);
        iv_left.setVisibility(View.VISIBLE);

        iv_left.setOnClickListener(this);
        btn_choose.setOnClickListener(this);

        headView = LayoutInflater.from(this).inflate(R.layout.module_detail_headview, null);
        tv_introduce = (TextView) headView.findViewById(R.id.tv_introduce);

        adapter = new ModuleDetailAdapter(this);

        // The header is added before setAdapter, which older ListView versions require.
        lv_course.addHeaderView(headView);
        lv_course.setAdapter(adapter);

        // These literals match CLICK_UNCHOOSE and CLICK_CHOOSE. onClickEvent compares the button
        // text with CLICK_UNCHOOSE, so the two must stay identical.
        if (moduleChoose) {
            btn_choose.setText("取消选择");
        } else {
            btn_choose.setText("点击选择");
        }
        getModuleList();
    }

    /**
     * 获取vip模块的介绍和课程列表
     */
    private void getModuleList() {
        if (!NetworkUtil.isNetworkAvailable(ModuleDetailActivity.this)) {
            AppUtil.showToast(ModuleDetailActivity.this, R.string.no_network);
        } else {
            // With no stored user, nothing is requested and no message is shown, so the list stays
            // empty.
            if (userInfoEntity != null) {
                selectCourseTask.vipmoduledetail(userInfoEntity.getUid(), moduleId, new HttpRequestAbstractCallBack() {
                    @Override
                    public void onStartCallBack() {
                        super.onStartCallBack();
                        AppUtil.showProgressDialog(ModuleDetailActivity.this);
                    }

                    @Override
                    public void onSuccessCallBack(String result) {
                        super.onSuccessCallBack(result);
                        // The dialog is closed before parsing, so a parse failure caught below
                        // still leaves no dialog open.
                        AppUtil.dismissProgressDialog();
                        LogUtils.d(result);
                        try {
                            // The result is parsed twice: first only for the code and message,
                            // then, on code 200, as the full module detail response.
                            BaseBean mBaseBean = JSON.parseObject(result, BaseBean.class);
                            if (mBaseBean != null) {
                                if (mBaseBean.getCode() == 200) {
                                    ModuleDetailRes mModuleDetailRes = JSON.parseObject(result, ModuleDetailRes.class);
                                    if (mModuleDetailRes != null) {
                                        ModuleDetailList mModuleDetailList = mModuleDetailRes.getData();
                                        if (mModuleDetailList != null) {
                                            String intro = mModuleDetailList.mIntro;
                                            tv_introduce.setText(intro);
                                            list = mModuleDetailList.getItems();
                                            adapter.setList(list);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // Any code other than 200 shows the server's message and
                                    // leaves the list unchanged.
                                    AppUtil.showToast(ModuleDetailActivity.this, mBaseBean.getMsg());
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
                        AppUtil.showToast(ModuleDetailActivity.this, R.string.load_net_data_failure);
                    }
                });
            }
        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_choose:
                // Reuses the launching intent, so the caller gets back its own extras plus
                // isSelected and position.
                Intent mIntent = getIntent();
                String selected = btn_choose.getText().toString();
                // The button text is set only in init, so isSelected is the opposite of the
                // moduleChoose extra. A module opened as chosen shows the unchoose text and
                // returns false.
                if (CLICK_UNCHOOSE.equals(selected)) {
                    //取消已选择的则传递未选择,并且是原item的位置position
                    mIntent.putExtra("isSelected", false);
                } else {
                    //点击选择传递已选择,并且是原item的位置position
                    mIntent.putExtra("isSelected", true);
                }
                mIntent.putExtra("position", position);
                setResult(RESULT_OK, mIntent);
                finish();
                break;
        }
    }
}
