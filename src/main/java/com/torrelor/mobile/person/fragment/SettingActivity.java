/*
 * Settings screen that lists the account and app options and sends each tapped row to another
 * screen, a dialog or the app store. onCreate injects the views and opens the local user table.
 * Every onResume re-reads the stored user, re-binds the click listeners, refreshes the bind-phone
 * row and the login/logout button, then reports the page to Umeng and the GA tracker. A null
 * stored user means signed out, so the account rows send the user to LoginActivity instead. The
 * logout dialog clears the user table, marks the session as logged out, stops the download service
 * and notifies observers before closing the screen.
 */
package com.torrelor.mobile.person.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.activity.MyInfoActivity;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.observer.HanTangObserlable;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.ChangePwdActivity;
import com.torrelor.mobile.login.activity.CompleteRegActivity;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.person.activity.AboutActivity;
import com.torrelor.mobile.person.activity.FeedbackActivity;
import com.torrelor.mobile.person.activity.ThirdLoginActivity;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.SystemUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.fragment_person)
public class SettingActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @ViewInject(R.id.btn_logout)
    private Button btn_logout;

    @ViewInject(R.id.tv_messageNumber)
    private TextView tv_messageNumber;

    @ViewInject(R.id.tv_feedbackNumber)
    private TextView tv_feedbackNumber;

    @ViewInject(R.id.rl_feedback)
    private RelativeLayout rl_feedback;

    @ViewInject(R.id.rl_about)
    private RelativeLayout rl_about;

    @ViewInject(R.id.rl_score)
    private RelativeLayout rl_score;

    @ViewInject(R.id.rl_modifyPhone)
    private RelativeLayout rl_modifyPhone;

    @ViewInject(R.id.rl_modifyPass)
    private RelativeLayout rl_modifyPass;

    @ViewInject(R.id.myInfoMation)
    private RelativeLayout myInfo;

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;

    @ViewInject(R.id.cb_noWifiWarn)
    private CheckBox cb_noWifiWarn;

    @ViewInject(R.id.rl_wifiWarn)
    private RelativeLayout rl_wifiWarn;

    @ViewInject(R.id.rl_thirdlogin)
    private RelativeLayout rl_thirdlogin;

    @ViewInject(R.id.tv_bind_phone)
    private TextView tvBindPhone;

    private DisplayImageOptions options;
    SharedPrefHelper sharedPrefHelper;
    private UserDB userDB;
    /**
     * Current user read from UserDB. Every branch that checks it treats null as signed out, and it
     * is read again on each onResume.
     */
    private UserInfoEntity userInfoEntity;
    /**
     * Stays true until the end of the first onResume, so resume logic can tell the first display
     * apart from a return to this screen.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @ViewInject field from the layout set by @ContentView. Those fields stay
        // null until this runs, so it must come before any view access in onResume.
        ViewUtils.inject(this);
        userDB = new UserDB(this);
        userInfoEntity = userDB.query();
        sharedPrefHelper = SharedPrefHelper.getInstance();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again so that a login, logout or phone binding done on another screen shows up when
        // the user comes back here.
        userInfoEntity = userDB.query();
        init();
        initCompletePhone();
        initLoginButton();

        if (userInfoEntity != null) {
            if (!Constants.IsBindPhone.equals(userInfoEntity.getIsbindphone())
                    && !isFirst) {

            }
        }
        isFirst = false;

        MobclickAgent.onResume(this); // 统计页面
        // Uses the same page name as onPageEnd in onPause, so Umeng can pair the start and end of
        // the visit.
        MobclickAgent.onPageStart("设置页面");

        GATrackerUtil.getInstance();
        // Tags the tracker with the user just read, which is null when signed out, before the page
        // view is sent.
        GATrackerUtil.setUserInfo(userInfoEntity);
        GATrackerUtil.getInstance().send("设置");

    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 统计页面
        MobclickAgent.onPageEnd("设置页面");
    }

    /**
     * Sets this activity as click handler for every row and refreshes the checkbox and the
     * bind-phone row from stored state. It runs on every resume, and setting a listener again
     * replaces the previous one.
     */
    private void init() {
        tv_title.setText("设置");

        iv_left.setOnClickListener(this);
        iv_left.setVisibility(View.VISIBLE);
        initLoginButton();
        rl_about.setOnClickListener(this);
        rl_modifyPhone.setOnClickListener(this);
        rl_modifyPass.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        rl_score.setOnClickListener(this);
        myInfo.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_thirdlogin.setOnClickListener(this);
        rl_wifiWarn.setOnClickListener(this);
        // The checkbox is set from the stored preference before its listener is attached below. On
        // the first resume no listener exists yet, so nothing is written back, and on later
        // resumes the old listener can only rewrite the value that was just read.
        cb_noWifiWarn.setChecked(SharedPrefHelper.getInstance()
                .getNowifiWarn());
        cb_noWifiWarn
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    @Instrumented
                    public void onCheckedChanged(CompoundButton buttonView,
                            final boolean isChecked) {
                        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                        // Each toggle is saved at once, so the preference and the checkbox stay in
                        // step without a separate save step.
                        SharedPrefHelper.getInstance().setNowifiWarn(isChecked);
                    }
                });

        // Only a stored user decides this row. When signed out, the row keeps whatever visibility
        // it already had.
        if(userInfoEntity != null){
        	// An isbindphone value of "1" means the phone is already bound, so the bind row is
        	// hidden. Any other value, including null, shows the row with the reward tip.
        	if ("1".equals(userInfoEntity.getIsbindphone())) {
                rl_modifyPhone.setVisibility(View.GONE);
            } else {
                rl_modifyPhone.setVisibility(View.VISIBLE);
                String bindPhoneTip = "绑定手机号送6天VIP，+5积分";
                AppUtil.setTextScoreRed(tvBindPhone, bindPhoneTip);
            }
        }
        
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the view id picks the screen or action
        // to run.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
        case R.id.iv_left:
            finish();
            break;
        case R.id.myInfoMation:
            // 编辑个人资料
            Intent myInfoIntent = new Intent(this, MyInfoActivity.class);
            startActivity(myInfoIntent);
            break;
        case R.id.rl_modifyPhone:
            // 跳转到绑定手机
            if (userInfoEntity == null) {
                startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                Intent completeRegIntent = new Intent(this,
                        CompleteRegActivity.class);
                completeRegIntent.putExtra(Constants.COMPLETETYPE,
                        Constants.COMPLETETYPE_BIND_NEWUSER);
                completeRegIntent
                        .putExtra("openId", userInfoEntity.getOpenid());
                completeRegIntent.putExtra("screen_name",
                        userInfoEntity.getThirdNickName());
                completeRegIntent.putExtra("profile_image_url",
                        userInfoEntity.getThirdicon());
                completeRegIntent.putExtra("thirdparty_type",
                        userInfoEntity.getThirdType());
                completeRegIntent.putExtra("MyInfoActivity", true);
                // Started for a result with request code 50004. The stored user is read again in
                // onResume when this screen returns to the front.
                startActivityForResult(completeRegIntent, 50004);
            }
            break;
        case R.id.rl_thirdlogin:
            // 跳转到第三方绑定，未登录的跳转到登录页面
            if (userInfoEntity == null) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                Intent thirdLoginIntent = new Intent(this,
                        ThirdLoginActivity.class);
                startActivity(thirdLoginIntent);
            }
            break;
        case R.id.rl_modifyPass:
            // 跳转到修改密码，须已绑定手机号或登录类型为"1"
            if (userInfoEntity == null) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                // The login type comes from shared preferences, not from the stored user, so
                // either source can open the password screen. For example, isbindphone "0" with
                // login type "1" still opens it.
                if ("1".equals(userInfoEntity.getIsbindphone())
                        || "1".equals(SharedPrefHelper.getInstance()
                                .getLoginType())) {
                    Intent changePwdIntent = new Intent(this,
                            ChangePwdActivity.class);
                    changePwdIntent.putExtra("modify_type", "modify_pass");
                    startActivity(changePwdIntent);
                } else {
                    AppUtil.showToast(this, "请先完善手机信息");
                }
            }
            break;
        case R.id.rl_wifiWarn:
            // 非wifi提醒
            AppUtil.showWifiWarnDialog(this);
            break;
        case R.id.rl_feedback:

            // 意见反馈
            Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
            startActivity(feedbackIntent);
            break;
        case R.id.rl_score:
            Uri uri = Uri.parse("market://details?id="
                    + SystemUtils.getPackageName(this));
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                // No app store is installed to open the link.
            }
            break;
        case R.id.rl_about:

            // 关于我们
            Intent aboutIntent = new Intent(this, AboutActivity.class);
            startActivity(aboutIntent);
            break;
        case R.id.btn_logout:
            // The button label doubles as the login state. initLoginButton writes "登录" only when
            // no user is stored, so a match leads to the login screen and any other label asks to
            // confirm logout.
            if (btn_logout.getText().equals("登录")) {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
            } else {
                showLogoutDialog();
            }
            break;
        }
    }

    private void initCompletePhone() {
        if (userInfoEntity != null) {
            if (!"1".equals(userInfoEntity.getIsbindphone())) {
                if (sharedPrefHelper.getLoginType().equals("1")) {

                }
            }
        }
    }

    /**
     * Builds a two-button confirmation dialog. Only the positive button changes state; the
     * negative button just dismisses the dialog.
     */
    private void showLogoutDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("您确定要退出登录吗？")
                .setTitle("友情提示")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);

                        dialog.dismiss();
                        // The user rows and the login flag are cleared before observers are
                        // notified, so anything that refreshes on notifyObservers already sees the
                        // signed-out state. Stopping CourseDownloadService is part of signing out.
                        UserDB userDB = new UserDB(SettingActivity.this);
                        userDB.deleteAll();
                        SharedPrefHelper.getInstance().setIsLogin(false);
                        stopService(new Intent(SettingActivity.this,
                                CourseDownloadService.class));

                        initLoginButton();
                        HanTangObserlable.getInstance().notifyObservers();// 告诉观察者
                        finish();// 退出登录进行退出finish
                    }
                }).create();
        // getWindow comes from the created dialog, so the exit animation style is applied after
        // create() and before the dialog is passed to VdsAgent.showDialog.
        dialog.getWindow().setWindowAnimations(R.style.exitStyle);
        VdsAgent.showDialog(dialog);
    }

    /** 刷新“登录”栏目 */
    protected void initLoginButton() {
        // The label follows the userInfoEntity field, not the database, so it changes only after
        // that field is read again, as onResume does.
        if (userInfoEntity == null) {
            btn_logout.setText("登录");
        } else {
            btn_logout.setText("退出登录");
        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
        case R.id.iv_left:
            // 返回键
            finish();
            break;
        }
    }

}
