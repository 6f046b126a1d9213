/*
 * Screen for resetting a password with a phone number and an SMS code. Tapping the code button
 * checks the phone, turns the button into a 120-second countdown driven by handler messages, and
 * asks PersonTask for a code. Tapping submit checks the network and all three fields before
 * doSubmit sends them through PersonTask.resetPwd. A server code of 200 clears the stored user,
 * marks the app logged out, stops the download service and opens LoginActivity. The user row
 * loaded in initView is handed to the tracker each time the screen resumes.
 */
package com.torrelor.mobile.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.torrelor.mobile.R;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DensityUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 重置密码
 */
@ContentView(R.layout.reset_pwd_main)
public class ResetPwdMainActivity extends Activity {
    /**
     * The "what" value of the single message type that drives the countdown; onDestroy removes
     * pending messages by this value.
     */
    private static final int MSG_REDUCE_NUM = 111;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.iv_left)
    private ImageView back;
    @ViewInject(R.id.phoneNumber)
    private EditText phoneNumber;
    @ViewInject(R.id.checkCodePanel)
    private RelativeLayout checkCodePanel;
    @ViewInject(R.id.checkCode)
    private EditText checkCode;
    @ViewInject(R.id.newPwd)
    private EditText newPwd;
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.authCode)
    private TextView authCode;
    private String messageType = "0";
    private PersonTask personTask;
    /**
     * Seconds left on the code-button countdown, set to 120 by setCodeBtnEnable(false) and lowered
     * by one on each handler tick.
     */
    private int currentTime;
    /**
     * First stored user row, read in initView and passed to the tracker on every resume; it can be
     * null, since query returns null on a database error.
     */
    private UserInfoEntity userInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout from @ContentView and fills the @ViewInject fields, which initView then
        // writes to, so it must run first.
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        GATrackerUtil.getInstance().setUserInfo(userInfoEntity);
        GATrackerUtil.getInstance().send("重置密码");
    }

    @Override
    protected void onDestroy() {
        // Dropping queued ticks stops the countdown from writing to authCode after the activity is
        // gone.
        handler.removeMessages(MSG_REDUCE_NUM);
        super.onDestroy();
    }

    private void initView() {
        title.setText("重置密码");
        back.setVisibility(View.VISIBLE);
        personTask = new PersonTask(this);
        userInfoEntity = new UserDB(this).query();
    }

    @OnClick(R.id.submit)
    public void onSubmitClick(View view) {
        // Checks run in order and stop at the first failure with a toast, so each tap shows at
        // most one message.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            AppUtil.showToast(this, R.string.no_network);
            return;
        }
        String phone = phoneNumber.getText().toString().trim();
        String code = checkCode.getText().toString().trim();
        String password = newPwd.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空!");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("点击按钮,获取验证码");
            return;
        }
        // The code must be exactly six characters long after trimming.
        if (code.length() != 6) {
            AppUtil.showToast(this, "请输入正确的验证码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("新密码不能为空!");
            return;
        }
        if (!AppUtil.passwordFormat(password)) {
            AppUtil.showToast(this, "请输入6-20位英文字符、下划线、数字组合");
            return;
        }
        doSubmit();
    }

    @OnClick(R.id.authCode)
    public void onAuthCodeClick(View view) {
        String phone = phoneNumber.getText().toString().trim();

        // The phone must pass two separate AppUtil checks, each with its own message; isMobileNO
        // is only tried after mobileFormat passes.
        if (!AppUtil.mobileFormat(phoneNumber.getText().toString().trim())) {
            AppUtil.showToast(this, "手机号格式不正确");
            return;
        }
        if (!AppUtil.isMobileNO(phone)) {
            AppUtil.showToast(this, "请输入正确的手机号");
            return;
        }
        // The countdown starts before the request is sent and runs to its end whatever the request
        // returns, because getVerifyCode's callbacks never touch the button.
        setCodeBtnEnable(false);
        getVerifyCode();
    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        VdsAgent.showToast(toast);
    }

    @OnClick(R.id.iv_left)
    public void onBackClick(View view) {
        this.finish();
    }

    private void doSubmit() {
        // The fields are read again here rather than passed in; they still hold what onSubmitClick
        // just validated, since both run on the UI thread.
        String phone = phoneNumber.getText().toString().trim();
        String code = checkCode.getText().toString().trim();
        String password = newPwd.getText().toString().trim();
        personTask.resetPwd(phone, code, password, new HttpRequestAbstractCallBack() {

            @Override
            public void onStartCallBack() {
                super.onStartCallBack();
                AppUtil.showProgressDialog(ResetPwdMainActivity.this);

            }

            @Override
            public void onSuccessCallBack(String result) {
                super.onSuccessCallBack(result);
                // The dialog opened in onStartCallBack is closed before parsing, so it also closes
                // when parsing throws or returns null.
                AppUtil.dismissProgressDialog();
                LogUtils.d(result);
                try {
                    BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                    if (baseBean != null) {
                        // Only code 200 counts as success; any other code shows the server's
                        // message, and a null parse result shows nothing.
                        if (baseBean.getCode() == 200) {
                            AppUtil.showToastLong(ResetPwdMainActivity.this, "重置成功，请重新登录");
                            // Deleting every stored user row and clearing the login flag force a
                            // new login with the new password; the download service is also
                            // stopped before LoginActivity opens and this screen finishes.
                            new UserDB(ResetPwdMainActivity.this).deleteAll();
                            SharedPrefHelper.getInstance().setIsLogin(false);
                            stopService(new Intent(ResetPwdMainActivity.this, CourseDownloadService.class));

                            Intent intent = new Intent(ResetPwdMainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            AppUtil.showToast(ResetPwdMainActivity.this, baseBean.getMsg());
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
                AppUtil.showToast(ResetPwdMainActivity.this, R.string.load_net_data_failure);
            }
        });
    }

    private void getVerifyCode() {
        // The value 2 is passed to PersonTask.getVerifyCode unchanged; the start and success
        // callbacks add nothing beyond the base class, and failures are only logged.
        personTask.getVerifyCode(phoneNumber.getText().toString().trim(), 2, new HttpRequestAbstractCallBack() {

            @Override
            public void onStartCallBack() {
                super.onStartCallBack();

            }

            @Override
            public void onSuccessCallBack(String result) {
                super.onSuccessCallBack(result);

            }

            @Override
            public void onFailureCallBack(HttpException error, String msg) {
                super.onFailureCallBack(error, msg);
                LogUtils.d(error.getMessage() + "," + msg);
            }
        });
    }

    private void setCodeBtnEnable(boolean enable) {
        if (enable) {
            authCode.setEnabled(true);
            authCode.setText("获取验证码");
            // A text-size unit of 0 is TypedValue.COMPLEX_UNIT_PX, so sp values are converted to
            // pixels first: 14sp for the enabled label and 12sp during the countdown.
            authCode.setTextSize(0, DensityUtil.sp2px(this, 14));
        } else {
            currentTime = 120;
            authCode.setEnabled(false);
            authCode.setText("再次获取(" + currentTime + ")");
            authCode.setTextSize(0, DensityUtil.sp2px(this, 12));
            // The first tick is queued one second out; after that, handleMessage queues each
            // following tick itself.
            Message msg = handler.obtainMessage();
            msg.what = MSG_REDUCE_NUM;
            handler.sendMessageDelayed(msg, 1000);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REDUCE_NUM:
                    // Example: from 120 the label steps to 119, 118 and so on down to 10, then 09
                    // to 01 with a leading zero; the tick that finds currentTime at 1 restores the
                    // button, about 120 seconds after the tap.
                    if (currentTime > 1) {
                        currentTime--;
                        if (currentTime < 10) {
                            authCode.setText("再次获取(0" + currentTime + ")");
                        } else {
                            authCode.setText("再次获取(" + currentTime + ")");
                        }
                        handler.sendEmptyMessageDelayed(MSG_REDUCE_NUM, 1000);
                    } else {
                        setCodeBtnEnable(true);
                        // Clears any tick still queued so nothing overwrites the restored label.
                        handler.removeMessages(MSG_REDUCE_NUM);
                    }
                    break;

            }
        }
    };
}
