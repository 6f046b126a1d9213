/*
 * Lets the signed-in user change the account e-mail address in a small dialog hosted by
 * MyInfoActivity. onCreateView injects the views, wires the buttons and a watcher that clears the
 * notice on each edit, and loads the stored user from UserDB. It also creates a LoginTask and
 * prefills the field from the "eMail" argument on first creation, and onStart then sizes and
 * places the window. Pressing tv_right disables it and calls modify, which checks the trimmed text
 * and sends it with the user's uid through LoginTask.updateMemberEmail. A 200 reply refreshes the
 * host's member info and closes the dialog; other outcomes either show a notice and re-enable
 * tv_right or close the dialog.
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

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.MyInfoActivity;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.LoginTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class ModifyEMailDialog extends DialogFragment implements
        View.OnClickListener {
    /**
     * Close icon; it only empties the input and leaves the dialog open.
     */
    @ViewInject(R.id.iv_close)
    private ImageView iv_colse;
    @ViewInject(R.id.tv_left)
    private TextView tv_left;
    /**
     * Confirm button; onClick disables it before each submit.
     */
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    /**
     * Shows validation and server messages; the text watcher empties it on every edit.
     */
    @ViewInject(R.id.tv_notice)
    private TextView tv_notice;
    private LoginTask loginTask;
    /**
     * Stored user, read once in initData; when null, modify does nothing and tv_right stays
     * disabled after a tap.
     */
    private UserInfoEntity userInfoEntity;
    private UserDB userDB;
    /**
     * Host activity, cast in onCreateView, so the dialog can only be shown from MyInfoActivity;
     * any other host throws ClassCastException there.
     */
    private MyInfoActivity activity;
    private String eMail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Requested here because DialogFragment sets the dialog's content only after onCreateView
        // returns, and window features must be requested before that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window, so only the layout's own background shows around the form.
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Inflated without a parent; the window size comes from onStart instead of the layout's
        // root parameters.
        View view = inflater.inflate(R.layout.dialog_modify_e_mail, null);
        // Fills the @ViewInject fields; initView below dereferences them, so this must come first.
        ViewUtils.inject(this, view);
        activity = (MyInfoActivity) getActivity();
        initView();
        initData();
        if (savedInstanceState == null) {
            // A missing "eMail" value gives null, which TextView shows as an empty field.
            et_content.setText(getArguments().getString("eMail"));
        }
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        android.view.WindowManager.LayoutParams params = getDialog()
                .getWindow().getAttributes();
        params.width = LayoutManager.dip2px(activity, 250);
        params.height = LayoutManager.dip2px(activity, 176);
        // With TOP gravity, verticalMargin is a fraction of the screen height, so on a 1920 px
        // tall screen the dialog's top sits about 576 px down.
        params.gravity = Gravity.TOP;
        params.verticalMargin = 0.3f;
        getDialog().getWindow().setAttributes(params);
        // Needs an "eMail" argument. The field is filled only on first creation, so an unsent edit
        // is kept.
        eMail = getArguments().getString("eMail");
    }

    private void initData() {
        userDB = new UserDB(activity);
        userInfoEntity = userDB.query();
        loginTask = new LoginTask(activity);

    }

    /**
     * afterTextChanged also runs for programmatic setText, so the prefill and the close icon clear
     * the notice too.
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

    /**
     * Checks the trimmed input and then submits that trimmed value. Paths that keep the dialog
     * open re-enable tv_right, which onClick disabled. A null reply leaves it
     * disabled.
     */
    private void modify() {
        if (userInfoEntity != null) {
            // Trimming first makes input of only spaces count as empty.
            if (et_content.getText().toString().trim().equals("")) {
                tv_notice.setText("请输入邮箱");
                tv_right.setEnabled(true);
            } else {
                if (!isEmail(et_content.getText().toString().trim())) {
                    tv_notice.setText("请您输入正确邮箱格式");
                    tv_right.setEnabled(true);

                } else {
                    // onStartCallBack shows a progress dialog before the request; both success and
                    // failure dismiss it first.
                    loginTask.updateMemberEmail(userInfoEntity.getUid(),
                            et_content.getText().toString().trim(),
                            new HttpRequestAbstractCallBack() {

                                @Override
                                public void onSuccessCallBack(String result) {
                                    AppUtil.dismissProgressDialog();
                                    try {
                                        BaseBean baseBean = JSON.parseObject(
                                                result, BaseBean.class);
                                        if (baseBean != null) {
                                            // Only code 200 counts as success; the host reloads
                                            // member info before this dialog closes.
                                            if (baseBean.getCode() == 200) {
                                                activity.getMemberInfo();
                                                AppUtil.showToast(activity, "修改成功");
                                                dismiss();

                                            } else {
                                                // A server rejection keeps the dialog open with the
                                                // server's message so the user can correct the
                                                // address.
                                                tv_notice.setText(baseBean
                                                        .getMsg());
                                                tv_right.setEnabled(true);

                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LogUtils.exception(e);
                                        AppUtil.showToast(activity,
                                                R.string.reply_neterror_notify);
                                        tv_right.setEnabled(true);
                                    }

                                }

                                @Override
                                public void onFailureCallBack(HttpException error,
                                        String msg) {
                                    AppUtil.dismissProgressDialog();
                                    AppUtil.showToast(activity,
                                            R.string.reply_neterror_notify);
                                    // Unlike a rejection, a transport failure closes the dialog,
                                    // so the user must reopen it to try again.
                                    dismiss();
                                }

                                @Override
                                public void onStartCallBack() {
                                    AppUtil.showProgressDialog(activity);

                                }
                            });
                }

            }
        }
    }

    // 定义验证正则表达式函数
    public boolean isEmail(final String email) {
        // 定义正则表达式
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        // 引入java的正则库类
        final Pattern pattern = Pattern.compile(regex);
        // 目标字符串和正则表达式相比较
        final Matcher matcher = pattern.matcher(email);
        // 获得结果
        return matcher.matches();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the normal handling.
        VdsAgent.onClick(this, v);

        switch (v.getId()) {
        case R.id.iv_close:
            et_content.setText("");
            break;
        case R.id.tv_left:
            dismiss();
            break;

        case R.id.tv_right:
            // Disabling first stops a quick second tap from sending a duplicate update while the
            // request is pending.
            tv_right.setEnabled(false);
            modify();

            break;

        }

    }

}
