/*
 * Lets the user pick one of two radio buttons for the member's sex and sends the choice to the
 * server. The fragment is built with a "sex" argument that preselects a button. It reads the
 * stored user from UserDB for its uid, and on confirm calls LoginTask.updateMemberSex with a code
 * string. On a 200 reply it shows a toast, asks the hosting MyInfoActivity to reload member info
 * and closes. Other replies re-enable the confirm button, and request failures close the dialog.
 */
package com.torrelor.mobile.course.member;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.MyInfoActivity;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.LoginTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ModifySexDialog extends DialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.tv_left)
    private TextView tv_left;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.rg_radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.nan)
    private RadioButton nan;
    @ViewInject(R.id.nv)
    private RadioButton nv;

    /**
     * Loaded from UserDB in initData. When no user row exists this is null, and confirm then sends
     * nothing.
     */
    private UserInfoEntity userInfoEntity;
    private LoginTask loginTask;
    private UserDB userDB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
        View v = inflater.inflate(R.layout.dialog_modify_sex, null);
        // Injection must run before initView, which reads the injected views. initData only feeds
        // the click path, so running it after initView is harmless.
        ViewUtils.inject(this, v);
        initView();
        initData();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window to 250 by 176 dp and anchors it at the top. A verticalMargin of 0.3
        // moves it down by 30% of the container height, so it sits in the upper part of the
        // screen.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = LayoutManager.dip2px(getActivity(), 250f);
        layoutParams.height = LayoutManager.dip2px(getActivity(), 176f);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.verticalMargin = 0.3f;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    private void initData() {
        userDB = new UserDB(getActivity());
        userInfoEntity = userDB.query();
        loginTask = new LoginTask(getActivity());
    }

    private void initView() {
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        // The arguments must hold a "sex" string. Any value other than the two tested here leaves
        // both buttons as the layout sets them, and if neither ends up checked, modify sends "3".
        String sex = getArguments().getString("sex");
        if(sex.equals("男")) {
            // performClick checks the button while its click listener is still unset, so onClick
            // does not run here. The opposite button is therefore cleared explicitly.
            nan.performClick();
            nv.setChecked(false);
        } else if(sex.equals("女")) {
            nv.performClick();
            nan.setChecked(false);
        }
        // Listeners are attached only after the preselection. From here on, each tap on one button
        // clears the other in onClick.
        nan.setOnClickListener(this);
        nv.setOnClickListener(this);
    }

    private void modify() {
        if (userInfoEntity != null) {
            // Maps the checked button to a code: nan gives "1", nv gives "2", and neither gives
            // "3". If both were checked, the later test wins and the code is "2".
            String sex = "3";
            if (nan.isChecked()) sex = "1";
            if (nv.isChecked()) sex = "2";
            loginTask.updateMemberSex(userInfoEntity.getUid(), sex, new HttpRequestCallBack() {
                @Override
                public void onStartCallBack() {

                }

                @Override
                public void onLoadingCallBack(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccessCallBack(String result) {
                    try {
                        BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                        // A null parse result does nothing, so the dialog stays open with confirm
                        // still disabled.
                        if (baseBean != null) {
                            // Only code 200 counts as success. Any other code shows the server's
                            // message and allows a retry; a body that does not parse shows a
                            // failure message and closes the dialog.
                            if (baseBean.getCode() == 200) {
                                Toast toast = Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT);
                                VdsAgent.showToast(toast);
                                // The host must be MyInfoActivity. A ClassCastException here is
                                // caught and logged below, and the dialog is closed.
                                MyInfoActivity activity = (MyInfoActivity) getActivity();
                                activity.getMemberInfo();
                                ModifySexDialog.this.dismiss();
                            } else {
                                AppUtil.showToast(getActivity(), baseBean.getMsg());
                                tv_right.setEnabled(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.exception(e);
                        AppUtil.showToast(getActivity(), "修改失败");
                        ModifySexDialog.this.dismiss();
                    }
                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {
                    // A request failure closes the dialog, unlike a non-200 reply, so the user has
                    // to reopen it to retry.
                    AppUtil.showToast(getActivity(), "修改失败");
                    ModifySexDialog.this.dismiss();
                }

            });
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tv_right:
                // Disabled before sending so repeated taps cannot start parallel requests. Only a
                // non-200 reply re-enables it, and when no stored user exists it stays disabled.
                tv_right.setEnabled(false);
                modify();
                break;
            case R.id.tv_left:
                dismiss();
                break;
            case R.id.nan:
                nv.setChecked(false);
                break;
            case R.id.nv:
                nan.setChecked(false);
                break;
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        VdsAgent.onCheckedChanged(this, radioGroup, i);
    }
}
