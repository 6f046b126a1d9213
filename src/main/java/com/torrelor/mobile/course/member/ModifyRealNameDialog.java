/*
 * Lets the signed-in user set their real name in a small dialog near the top of the screen, using
 * the bg_dialog drawable as the window background. onCreateView injects the views, wires the
 * buttons and a watcher, and loads the stored user and a LoginTask. The field is prefilled from
 * the "realName" argument in onStart rather than in onCreateView. Every edit sets a fixed reminder
 * in tv_notice instead of clearing it. Pressing tv_right disables it and calls modify, which sends
 * the text unchanged through LoginTask.updateMemberRealName; a 200 reply shows a toast, refreshes
 * the MyInfoActivity host and closes the dialog.
 */
package com.torrelor.mobile.course.member;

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

@SuppressWarnings("unused")
public class ModifyRealNameDialog extends DialogFragment implements
        View.OnClickListener {
    @ViewInject(R.id.iv_close)
    private ImageView iv_colse;
    @ViewInject(R.id.tv_left)
    private TextView tv_left;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.tv_notice)
    private TextView tv_notice;
    private LoginTask loginTask;
    private UserInfoEntity userInfoEntity;
    private UserDB userDB;
    /**
     * Null until the first onStart reads the argument; the null check there uses it as a marker
     * that prefilling has run.
     */
    private String realName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background comes from bg_dialog rather than a transparent color.
        getDialog().getWindow().setBackgroundDrawableResource(
                R.drawable.bg_dialog);
        View view = inflater.inflate(R.layout.dialog_modify_realname, null);
        ViewUtils.inject(this, view);
        // initView must follow inject, since it calls methods on the injected views.
        initView();
        initData();
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        android.view.WindowManager.LayoutParams params = getDialog()
                .getWindow().getAttributes();
        // 250 by 176 dp converted to pixels; with TOP gravity the 0.3 margin puts the top about
        // 30% down the screen.
        params.width = LayoutManager.dip2px(getActivity(), 250);
        params.height = LayoutManager.dip2px(getActivity(), 176);
        params.gravity = Gravity.TOP;
        params.verticalMargin = 0.3f;
        getDialog().getWindow().setAttributes(params);
        // Needs a "realName" argument. The setText below fires the watcher, so the reminder shows
        // as soon as the dialog opens; it runs only on the first start so unsent edits are kept.
        if (realName == null) {
            // If the arguments hold no "realName", realName stays null, so each later onStart runs
            // this block again and sets the field back to empty.
            realName = getArguments().getString("realName");
            et_content.setText(realName);
        }
    }

    private void initData() {
        userDB = new UserDB(getActivity());
        userInfoEntity = userDB.query();
        loginTask = new LoginTask(getActivity());

    }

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

                // The reminder is set on every change, including the prefill and the close icon's
                // clear, and only modify's messages replace it until the next edit.
                tv_notice.setText("请填写真实姓名再确认");

            }
        });

    }

    private void modify() {
        // With no stored user, modify returns silently and tv_right stays disabled after the tap.
        if (userInfoEntity != null) {
            if (et_content.getText().toString().equals("")) {
                // The empty-field message is shown and confirm is re-enabled without any request.
                tv_notice.setText("请输入昵称");
                tv_right.setEnabled(true);
            } else {
                // Sent untrimmed, so leading or trailing spaces reach the server as typed.
                loginTask.updateMemberRealName(userInfoEntity.getUid(),
                        et_content.getText().toString(),
                        new HttpRequestCallBack() {

                            // There is no progress UI; the disabled tv_right is the only sign of a
                            // pending request.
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
                                        // On 200 the host must be MyInfoActivity for the cast; its
                                        // member info is reloaded before the dialog closes.
                                        if (baseBean.getCode() == 200) {
                                            AppUtil.showToast(getActivity(), "修改成功");
                                            MyInfoActivity activity = (MyInfoActivity) getActivity();
                                            activity.getMemberInfo();

                                            dismiss();

                                        } else {
                                            // A server rejection replaces the reminder with the
                                            // server's message and allows another try.
                                            tv_notice.setText(baseBean
                                                    .getMsg());
                                            tv_right.setEnabled(true);

                                        }
                                    }
                                } catch (Exception e) {
                                    // Unparsable replies are logged and confirm is re-enabled for
                                    // a retry.
                                    e.printStackTrace();
                                    LogUtils.exception(e);
                                    tv_notice.setText("提交失败!请重试");
                                    tv_right.setEnabled(true);
                                }

                            }

                            @Override
                            public void onFailureCallBack(HttpException error,
                                    String msg) {
                                // A network failure keeps the dialog open with a retry message and
                                // confirm enabled.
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
        // Reports the click to the GrowingIO agent first.
        VdsAgent.onClick(this, v);

        switch (v.getId()) {
        case R.id.iv_close:
            // Clearing the text fires the watcher, which shows the reminder again.
            et_content.setText("");
            break;
        case R.id.tv_left:
            dismiss();
            break;

        case R.id.tv_right:
            // Disabled before modify, so a second tap during the request sends nothing.
            tv_right.setEnabled(false);
            modify();

            break;

        }

    }

}
