/*
 * Lets the signed-in user change their nickname in a small dialog placed near the top of the
 * screen. onCreateView injects the views, wires the buttons and a watcher that clears the notice
 * on each edit, and loads the stored user and a LoginTask. It also prefills the field from the
 * "nickName" argument on first creation, and onStart sizes the window. Pressing tv_right disables
 * it and calls modify, which sends the text unchanged through LoginTask.updateMemberNickName. A
 * 200 reply shows a toast, refreshes the MyInfoActivity host and closes the dialog; rejections and
 * network failures keep it open with a notice and tv_right re-enabled.
 */
package com.torrelor.mobile.course.member;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

@SuppressWarnings("unused")
public class ModifyNickNameDialog extends DialogFragment implements
        View.OnClickListener {
    /**
     * Close icon; empties the input without closing the dialog.
     */
    @ViewInject(R.id.iv_close)
    private ImageView iv_colse;
    @ViewInject(R.id.tv_left)
    private TextView tv_left;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    /**
     * Holds the latest error or server message until the next edit.
     */
    @ViewInject(R.id.tv_notice)
    private TextView tv_notice;
    private LoginTask loginTask;
    /**
     * Read once from UserDB; when null, modify does nothing and tv_right stays disabled after a
     * tap.
     */
    private UserInfoEntity userInfoEntity;
    private UserDB userDB;
    private String nickName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Requested before DialogFragment sets the dialog content, which happens after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_modify_nickname, null);
        // Must precede initView, which uses the injected fields.
        ViewUtils.inject(this, view);
        initView();
        initData();
        if (savedInstanceState == null) {
            // A missing "nickName" value yields null, which the EditText shows as empty.
            et_content.setText(getArguments().getString("nickName"));
        }
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        android.view.WindowManager.LayoutParams params = getDialog()
                .getWindow().getAttributes();
        params.width = LayoutManager.dip2px(getActivity(), 250);
        params.height = LayoutManager.dip2px(getActivity(), 176);
        // verticalMargin 0.3 with TOP gravity puts the dialog's top about 30% down the screen, for
        // example 576 px on a 1920 px tall screen.
        params.gravity = Gravity.TOP;
        params.verticalMargin = 0.3f;
        getDialog().getWindow().setAttributes(params);
        // Needs a "nickName" argument. The field is filled only on first creation, so an unsent edit
        // is kept.
        nickName = getArguments().getString("nickName");
    }

    /**
     * Runs after initView; the stored user and the task are only used once tv_right is tapped.
     */
    private void initData() {
        userDB = new UserDB(getActivity());
        userInfoEntity = userDB.query();
        loginTask = new LoginTask(getActivity());

    }

    /**
     * The watcher also fires for the prefill and for the close icon's setText, which clear the
     * notice as well.
     */
    private void initView() {

        iv_colse.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                tv_notice.setText("");

            }
        });

    }

    private void modify() {
        if (userInfoEntity != null) {
            // There is no trim here, so "  " counts as a nickname and is sent as typed, spaces
            // included.
            if (et_content.getText().toString().equals("")) {
                tv_notice.setText("请输入昵称");
                tv_right.setEnabled(true);
            } else {
                // onStartCallBack and onLoadingCallBack do nothing, so the disabled tv_right is
                // the only sign that a request is pending.
                loginTask.updateMemberNickName(userInfoEntity.getUid(),
                        et_content.getText().toString(),
                        new HttpRequestCallBack() {

                            @Override
                            public void onStartCallBack() {

                            }

                            @Override
                            public void onLoadingCallBack(long total,
                                    long current, boolean isUploading) {

                            }

                            @Override
                            public void onSuccessCallBack(String result) {
                                try {
                                    BaseBean baseBean = JSON.parseObject(
                                            result, BaseBean.class);
                                    if (baseBean != null) {
                                        // On 200 the toast is shown before the host is cast and
                                        // refreshed; the cast requires the dialog to be attached
                                        // to MyInfoActivity.
                                        if (baseBean.getCode() == 200) {
                                            VdsAgent.showToast(Toast.makeText(getActivity(),
                                                    "修改成功",Toast.LENGTH_SHORT));
                                            MyInfoActivity activity = (MyInfoActivity) getActivity();
                                            activity.getMemberInfo();

                                            dismiss();

                                        } else {
                                            // A server rejection shows the server's message and
                                            // re-enables confirm for another try.
                                            tv_notice.setText(baseBean
                                                    .getMsg());
                                            tv_right.setEnabled(true);

                                        }
                                    }
                                } catch (Exception e) {
                                    // A parse error is logged and confirm is re-enabled. A null
                                    // reply leaves tv_right disabled until the dialog is reopened.
                                    e.printStackTrace();
                                    LogUtils.exception(e);
                                    tv_notice.setText("提交失败!请重试");
                                    tv_right.setEnabled(true);
                                }

                            }

                            @Override
                            public void onFailureCallBack(HttpException error,
                                    String msg) {
                                // A network failure keeps the dialog open with a retry message
                                // instead of closing it.
                                tv_notice.setText("提交失败!请重试");
                                tv_right.setEnabled(true);

                            }
                        });
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before handling it.
        VdsAgent.onClick(this, v);

        switch (v.getId()) {
        case R.id.iv_close:
            et_content.setText("");
            break;
        case R.id.tv_left:
            dismiss();
            break;

        case R.id.tv_right:
            // Disabled before modify, so a quick second tap does not send a duplicate update.
            tv_right.setEnabled(false);
            modify();

            break;

        }

    }

}
