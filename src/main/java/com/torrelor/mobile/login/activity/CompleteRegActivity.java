/*
 * Drives one screen that finishes a registration or account link in one of three modes picked by
 * the completeType intent extra: bind a third-party login to an existing account, add a phone
 * number to a freshly created account, or register a new phone account. init shows or hides panels
 * per mode and, for the two phone modes, asks the server whether an SMS code is needed, keeping
 * the answer in messageType. Button clicks validate input and send one PersonTask request whose
 * reply comes back to this activity's own HttpRequestCallBack methods. A successful reply saves
 * credentials, updates the local UserDB row and either returns a result to the caller or calls
 * AppManager.finishAllActivity. A Handler drives the 120-second countdown before a code can be
 * requested again.
 */
package com.torrelor.mobile.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.framework.observer.HanTangObserlable;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.bean.UserInfoRes;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.LoginTask;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppManager;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DensityUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMQQSsoHandler;

/**
 * 类说明：注册第三方
 */
@ContentView(R.layout.activity_complete_reg)
public class CompleteRegActivity extends Activity implements View.OnClickListener, HttpRequestCallBack {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;   //返回
    
    @ViewInject(R.id.bt_ok)
    private TextView bt_ok;      //确定
    
    /**
     * Used both as the request trigger and as the countdown label; setCodeBtnEnable and the
     * handler rewrite its text and enabled state.
     */
    @ViewInject(R.id.btn_authcode)
    private TextView btn_getCode;
    
    @ViewInject(R.id.ed_authcode)
    private EditText ed_authcode;
    
    /**
     * Application object this activity registers with in init and unregisters from in onDestroy.
     */
    private MyApplication app;
    
    @ViewInject(R.id.iv_qq)
    private Button iv_qq;        //qq
    @ViewInject(R.id.iv_weixin)
    private Button iv_weixin;    //微信
    @ViewInject(R.id.iv_weibo)
    private Button iv_weibo;     //微博
    
    @ViewInject(R.id.iv_authcodefromwebserver)
    private ImageView iv_authcodefromwebserver;
    
    @ViewInject(R.id.tv_authcodefromwebserver)
    private TextView tv_authcodefromwebserver;
    
    private UMSocialService mController;
    private UMQQSsoHandler qqSsoHandler;
    /** 密码 */
    @ViewInject(R.id.et_password)
    private EditText et_password;

    @ViewInject(R.id.tv_reg_hint)
    private TextView tv_reg_hint;
    @ViewInject(R.id.tv_reg_protocol)
    private TextView tv_reg_protocol;

    /**
     * tv_title标题 tv_warn警告 et_phone电话号码
     * */
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_warn)
    private TextView tv_warn;
    @ViewInject(R.id.et_username)
    private EditText et_phone;
    
    @ViewInject(R.id.tv_goodnews)
    private TextView tv_goodnews;
    
    // 标识页面类型：绑定已有账号、完善手机号或注册
    private String completeType;
    
    
    /**
     * Platform that issued the third-party login; when null, a successful reply is handled as a
     * phone-only flow in onSuccessCallBack.
     */
    private String thirdparty_type;
    
    // 是否接收短信。0：接收；1：不接收
    private String messageType = "0";
    
    /**
     * Phone and password panel shown only in the bind-existing-account mode, in place of
     * rl_wanshan.
     */
    @ViewInject(R.id.ll_buchong)
    private LinearLayout ll_buchong;
    
    @ViewInject(R.id.et_buchong_phone)
    private EditText et_buchong_phone;
    
    @ViewInject(R.id.et_buchong_password)
    private EditText et_buchong_password;
    
    @ViewInject(R.id.tv_buchong_confirm)
    private TextView tv_buchong_confirm;
    /** 跳过 */
    @ViewInject(R.id.btn_jump)
    private TextView btn_jump;
    @ViewInject(R.id.rl_wanshan)
    private RelativeLayout rl_wanshan;
    
    @ViewInject(R.id.ll_authcode)
    private RelativeLayout ll_authcode;
    
    @ViewInject(R.id.tv_buchong_cancel)
    private TextView tv_buchong_cancel;

    /** 请求服务器的任务 */
    private PersonTask personTask;
    /** 第三方授权登录参数及输入的手机号、密码 */
    String openid, screen_name, profile_image_url, phone, password;
    
    /**
     * Seconds left before a code can be requested again; set to 120 by setCodeBtnEnable(false) and
     * lowered by one on each handler tick.
     */
    private int currentTime;
    /**
     * Message codes for the handler: one countdown tick, and hiding tv_warn.
     */
    private static final int MSG_REDUCE_NUM = 0x6f;
    private static final int MSG_REMOVE_WARN = 110;

    /**
     * User row read once in onCreate; its uid is what bindPhone sends, and it also feeds the
     * analytics user info.
     */
    UserInfoEntity userInfoEntity;
    UserDB userDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View injection must run before init, which reads and changes the injected views;
        // personTask must also exist before init, since init may start the messageSwitch request.
        ViewUtils.inject(this);
        personTask = new PersonTask(this);
        
        // 获取数据库的值
        userDB = new UserDB(CompleteRegActivity.this);
        // The stored user is read before init so the analytics call and a later bindPhone have it.
        userInfoEntity = userDB.query();
        
        //GoogleAnalytics
        GATrackerUtil.getInstance();
        GATrackerUtil.setUserInfo(userInfoEntity);
        
        init();
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Reads the third-party login extras, then configures the views for completeType. With a null
     * completeType the views keep their layout state and no click listener is set, so none of the
     * buttons respond.
     */
    private void init() {

        // 建立对全局变量的引用，以便保存用户登录之后的各种信息，以及登录状态等的控制
        app = (MyApplication) getApplication();
        app.addActivity(CompleteRegActivity.this);

        Intent intent = getIntent();
        // The bind-existing value is compared as a literal string below, while the other two modes
        // are compared with Constants.
        completeType = intent.getStringExtra(Constants.COMPLETETYPE);
        openid = intent.getStringExtra("openId");
        screen_name = intent.getStringExtra("screen_name");// 用户名
        profile_image_url = intent.getStringExtra("profile_image_url");// 头像地址
        thirdparty_type = intent.getStringExtra("thirdparty_type");// 第三方授权平台 qq微博微信
        if (completeType != null) {
            // Binding an existing account needs no SMS code, so the code row, registration hint
            // and protocol link are hidden and the ll_buchong panel replaces rl_wanshan.
            if (completeType.equals("completetype_bind_existuser")) {
                tv_title.setText("绑定已有账号");
                GATrackerUtil.getInstance().send("绑定已有账号");
                rl_wanshan.setVisibility(View.GONE);
                ll_buchong.setVisibility(View.VISIBLE);
                btn_getCode.setVisibility(View.GONE);
                ll_authcode.setVisibility(View.GONE);
                tv_reg_hint.setVisibility(View.GONE);
                tv_reg_protocol.setVisibility(View.GONE);

            } else if (completeType.equals(Constants.COMPLETETYPE_BIND_NEWUSER)) {
                // 显示 恭喜您成功登入的提示消息
                tv_goodnews.setVisibility(View.VISIBLE);
                tv_title.setText("完善手机号");
                GATrackerUtil.getInstance().send("完善手机号");
                btn_getCode.setVisibility(View.VISIBLE);
                ll_authcode.setVisibility(View.VISIBLE);
                // 完善手机号的时候不需要跳过按钮，只有绑定已存在账号的时候才需要跳过
                btn_jump.setVisibility(View.GONE);
                
                // The MATCH_PARENT values passed to the constructor are replaced at once: the
                // confirm button becomes 300 by 44 dp, converted to pixels for this screen.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.width = LayoutManager.dip2px(CompleteRegActivity.this,300);
                layoutParams.height = LayoutManager.dip2px(CompleteRegActivity.this,44);
                bt_ok.setLayoutParams(layoutParams);
                
                //获取是否接收短信
                personTask.messageSwitch(messageSwitchCallBack);
            } else if (completeType.equals(Constants.REGEST)) {
                tv_title.setText("注册");
                GATrackerUtil.getInstance().send("注册手机号");
                btn_getCode.setVisibility(View.VISIBLE);
                ll_authcode.setVisibility(View.VISIBLE);
                // 注册的时候不需要跳过按钮，只有绑定已存在账号的时候才需要跳过
                btn_jump.setVisibility(View.GONE);
                
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.width = LayoutManager.dip2px(CompleteRegActivity.this,300);
                layoutParams.height = LayoutManager.dip2px(CompleteRegActivity.this,44);
                bt_ok.setLayoutParams(layoutParams);
                
                //获取是否接收短信
                personTask.messageSwitch(messageSwitchCallBack);
            }

            // 给按钮添加单击事件
            iv_back.setOnClickListener(this);
            tv_reg_protocol.setOnClickListener(this);
            btn_getCode.setOnClickListener(this);
            bt_ok.setOnClickListener(this);
            btn_jump.setOnClickListener(this);
            
            // The panel buttons get listeners in every mode, though the panel is only shown when
            // binding an existing account.
            tv_buchong_confirm.setOnClickListener(this);
            tv_buchong_cancel.setOnClickListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_complete_reg, menu);
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports the selection to the analytics agent before handling it; the settings item is
        // consumed without any action.
        VdsAgent.onOptionsItemSelected(this, item);
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * true restores the idle button at 14sp. false starts the countdown: it disables the button,
     * sets 120 seconds, shows the smaller 12sp label and posts the first tick one second later.
     * Example: after 119 ticks the label reads 再次获取(01), and the 120th tick re-enables the button.
     */
    private void setCodeBtnEnable(boolean bool) {
        if (bool) {
            btn_getCode.setEnabled(true);
            btn_getCode.setText("获取验证码");
            btn_getCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(this,14));
        } else {
            currentTime = 120;
            btn_getCode.setEnabled(false);
            btn_getCode.setText("再次获取(" + currentTime + ")");
            btn_getCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(this,12));
            // The tick is posted with a delay so the starting value stays visible for one full
            // second.
            Message msg = handler.obtainMessage();
            msg.what = MSG_REDUCE_NUM;
            handler.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * Requests an SMS code for the phone in the main form, with type 1. The countdown is already
     * running when this is called, so only a reply with a code other than 200 stops it; a network
     * failure is just logged and the countdown runs on.
     */
    private void getVerifyCode() {
        personTask.getVerifyCode(et_phone.getText().toString(), 1, new HttpRequestAbstractCallBack() {

            @Override
            public void onStartCallBack() {
                super.onStartCallBack();
            }

            @Override
            public void onSuccessCallBack(String result) {
                super.onSuccessCallBack(result);
                LogUtils.d(result);
                try {
                    BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                    if (baseBean != null) {
                        if (baseBean.getCode() != 200) {
                            showWarn(baseBean.getMsg());
                            setCodeBtnEnable(true);
                            // Drops the tick already queued; otherwise it would arrive after the
                            // re-enable, lower currentTime and write a countdown label onto the
                            // enabled button.
                            handler.removeMessages(MSG_REDUCE_NUM);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are logged and ignored, leaving the countdown as it is.
                    LogUtils.exception(e);
                }

            }

            @Override
            public void onFailureCallBack(HttpException error, String msg) {
                super.onFailureCallBack(error, msg);
                LogUtils.d(error.getMessage() + "," + msg);
            }

        });
    }

    /**
     * Validation and server messages are shown as a toast rather than in tv_warn.
     */
    private void showWarn(String info) {
        AppUtil.showToast(this, info);
    }

    /**
     * Validates the main form and sends the request that matches completeType, with this activity
     * as callback. phone and password are kept in fields so onSuccessCallBack can save them when
     * the reply arrives.
     */
    private void doReg() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            AppUtil.showToast(this, R.string.no_network);
        } else {
            phone = et_phone.getText().toString();
            String code = ed_authcode.getText().toString();
            password = et_password.getText().toString();
            // Checks run in a fixed order and stop at the first failure: empty phone, missing
            // code, empty password, phone format, password format. The code is required only in
            // the two phone modes and only while messageType is "0"; once the server says no SMS
            // is sent, an empty code passes.
            if (TextUtils.isEmpty(phone)) {
                showWarn("请输入手机号");
            } else if ((Constants.COMPLETETYPE_BIND_NEWUSER.equals(completeType) || Constants.REGEST.equals(completeType))
                    && TextUtils.isEmpty(code) && "0".equals(messageType)) {
                showWarn("请输入验证码");
            } else if (TextUtils.isEmpty(password)) {
                showWarn("请输入密码");
            } else if (!AppUtil.mobileFormat(phone)) {
                showWarn("请输入正确的手机号");
            } else if (!AppUtil.passwordFormat(password)) {
                showWarn("请输入6-20位英文字符、下划线、数字组合");
            } else {
                // 用户注册
                if (Constants.REGEST.equals(completeType)) {
                    // In registration an empty string is sent as the last argument; in the
                    // phone-adding mode the uid comes from the user row read in onCreate.
                    personTask.reg(messageType,phone, code, password, "", this);
                } else if ("completetype_bind_existuser".equals(completeType)) {
                    // 绑定已有用户
                    personTask.bindUser(openid, profile_image_url, screen_name, thirdparty_type, phone, password, this);
                } else if (Constants.COMPLETETYPE_BIND_NEWUSER.equals(completeType)) {
                    // 完善手机号
                    personTask.bindPhone(messageType,userInfoEntity.getUid(), code, phone, password, this);
                }
                
            }
        }

    }

    /**
     * Shared start hook for the reg, bindUser and bindPhone requests sent with this as callback.
     */
    @Override
    public void onStartCallBack() {
        // 显示进度条
        AppUtil.showProgressDialog(this);
    }

    @Override
    public void onLoadingCallBack(long total, long current, boolean isUploading) {

    }

    /**
     * Handles replies to reg, bindUser and bindPhone. The progress dialog is closed first so it
     * goes away even when parsing throws. The body is read twice, as BaseBean for the status and
     * as UserInfoRes for the user data, and nothing past the credential save happens when the data
     * object is missing.
     */
    @Override
    public void onSuccessCallBack(String result) {
        // 隐藏进度条
        AppUtil.dismissProgressDialog();
        LogUtils.d(result);
        try {
            BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.getCode() == 200) {
                    // 将此次的用户名密码保存到SharedPreferences中，用于实现自动登录（跳过或取消绑定时手机号为空，保留已存的）
                    if (!TextUtils.isEmpty(phone)) {
                        SharedPrefHelper.getInstance().setLoginUsername(phone);
                        SharedPrefHelper.getInstance().setLoginPassword(password);
                    }

                    UserInfoRes userInfoRes = JSON.parseObject(result, UserInfoRes.class);
                    if (userInfoRes != null) {
                        UserInfoEntity userInfoEntity = userInfoRes.getData();
                        if (userInfoEntity != null) {
                            
                            // The MyInfoActivity extra marks a caller waiting for a result: the
                            // new phone and password are used to log in right away and the phone
                            // is handed back, instead of calling finishAllActivity.
                            boolean isWanshan = getIntent().getBooleanExtra("MyInfoActivity", false);
                            if (isWanshan) {
                                //手机号登录
                                LoginTask loginTask = new LoginTask(this);
                                // Login type "1" is passed with the phone and password just sent,
                                // so this login uses the fresh credentials.
                                loginTask.doLogin(phone, password, "1", new HttpRequestCallBack() {
                                    @Override
                                    public void onStartCallBack() {
                                        
                                    }

                                    @Override
                                    public void onLoadingCallBack(long total, long current,
                                            boolean isUploading) {
                                        
                                    }

                                    @Override
                                    public void onSuccessCallBack(String result) {
                                        BaseBean baseBean = JSON.parseObject(result,BaseBean.class);
                                        // A non-200 reply only shows its message; the activity
                                        // stays open so the user can try again.
                                        if (baseBean != null && baseBean.getCode() != 200) {
                                            showWarn(baseBean.getMsg());
                                        }
                                        if (baseBean != null) {
                                            if (baseBean.getCode() == 200) {
                                                SharedPrefHelper.getInstance().setLoginType("1");
                                                SharedPrefHelper.getInstance().setLoginUsername(phone);
                                                SharedPrefHelper.getInstance().setLoginPassword(password);

                                                UserInfoRes userInfoRes = JSON.parseObject(result,UserInfoRes.class);
                                                if (userInfoRes != null) {
                                                    UserInfoEntity userInfoEntity = userInfoRes.getData();
                                                    if (userInfoEntity != null) {
                                                        // The local table is cleared before inserting so it
                                                        // holds only the newly logged-in user.
                                                        userDB.deleteAll();
                                                        userDB.insert(userInfoEntity);
                                                        Intent intent = new Intent();
                                                        intent.putExtra("phone", phone);
                                                        // Result code 50004 with the phone extra is what the
                                                        // calling screen receives as this one finishes.
                                                        setResult(50004, intent);
                                                        finish();
                                                    }
                                                }
                                                
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailureCallBack(HttpException error, String msg) {
                                        AppUtil.showToast(CompleteRegActivity.this, R.string.load_net_data_failure);
                                        
                                    }
                                });
                            } else {
                                // Without a third-party platform this is a phone-only flow: in the
                                // phone-adding mode the stored row is marked as bound, then
                                // activities are finished, the login type is set to "1" and
                                // observers are told about the login.
                                if (thirdparty_type == null) {
                                    if (Constants.COMPLETETYPE_BIND_NEWUSER.equals(completeType)) {
                                        // The row is read again from the database and only its
                                        // bind flag is changed before it is written back.
                                        UserInfoEntity userInfoDB = userDB.query();
                                        userInfoDB.setIsbindphone(Constants.IsBindPhone);
                                        userDB.updateUserInfoEntity(userInfoDB);
                                    } 
                                    AppManager.getAppManager().finishAllActivity();
                                    SharedPrefHelper.getInstance()
                                    .setLoginType("1");
                                    HanTangObserlable.getInstance().notifyObservers(); // 数据更新通知：登录
                                    AppManager.getAppManager().finishAllActivity();
                                } else {
                                    // With a third-party platform, adding a phone only updates the
                                    // bind flag; binding an existing account, or skipping, saves
                                    // login type "1" and replaces the stored user with the one in
                                    // the reply. Both cases end with finishAllActivity.
                                    if (Constants.COMPLETETYPE_BIND_NEWUSER.equals(completeType)) {
                                        UserInfoEntity userInfoDB = userDB.query();
                                        userInfoDB.setIsbindphone(Constants.IsBindPhone);
                                        userDB.updateUserInfoEntity(userInfoDB);
                                    } else {
                                        SharedPrefHelper.getInstance().setLoginType("1");
                                        if (!TextUtils.isEmpty(phone)) {
                                            SharedPrefHelper.getInstance().setLoginUsername(phone);
                                            SharedPrefHelper.getInstance().setLoginPassword(password);
                                        }

                                        UserInfoRes userInfoRes1 = JSON.parseObject(result,UserInfoRes.class);
                                        if (userInfoRes1 != null) {
                                            UserInfoEntity userInfoEntity1 = userInfoRes1.getData();
                                            if (userInfoEntity1 != null) {
                                                userDB.deleteAll();
                                                userDB.insert(userInfoEntity1);
                                            }
                                        }
                                        
                                    }
                                    AppManager.getAppManager().finishAllActivity();
                                }
                            }
                        }
                    }
                    
                } else {
                    // Any status other than 200 shows the server's message and leaves the form as
                    // it is.
                    showWarn(baseBean.getMsg());
                }
            }
        } catch (Exception e) {
            // Malformed JSON or an exception from the database steps is logged and swallowed; the
            // user sees no message.
            LogUtils.exception(e);
        }

    }

    /**
     * Network failures for this activity's requests close the progress dialog opened in
     * onStartCallBack and show a generic load-failure toast.
     */
    @Override
    public void onFailureCallBack(HttpException error, String msg) {
        AppUtil.dismissProgressDialog();
        AppUtil.showToast(this, R.string.load_net_data_failure);
    }

    /**
     * Created during activity construction on the main thread, so it runs on the main looper and
     * its messages may change views directly.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REDUCE_NUM) {
                // Counts down while more than one second is left; values under 10 get a leading
                // zero so the label keeps two digits, e.g. 9 shows as 再次获取(09). At 1 the button is
                // re-enabled instead.
                if (currentTime > 1) {
                    currentTime--;
                    if (currentTime < 10) {
                        btn_getCode.setText("再次获取(0" + currentTime + ")");
                    } else {
                        btn_getCode.setText("再次获取(" + currentTime + ")");
                    }
                    // Each tick posts the next one, so the countdown stops only through
                    // removeMessages or the final re-enable.
                    handler.sendEmptyMessageDelayed(MSG_REDUCE_NUM, 1000);
                } else {
                    setCodeBtnEnable(true);
                    handler.removeMessages(MSG_REDUCE_NUM);
                }
            } else if (msg.what == MSG_REMOVE_WARN) {
                tv_warn.setVisibility(View.GONE);
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Clears pending countdown ticks so the handler does not touch the views of a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        app.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Only "1" (no SMS) changes the view, hiding the code row and the get-code button; any other
     * value leaves them visible.
     */
    public void handleMessageType(String messageType) {
        if ("1".equals(messageType)) {
            ll_authcode.setVisibility(View.GONE);
            btn_getCode.setVisibility(View.GONE);
        }
    }

    /**
     * 获取是否接收短信的回调
     */
    HttpRequestAbstractCallBack messageSwitchCallBack = new HttpRequestAbstractCallBack(){

        // A body without a data object leaves messageType at its default "0", so the code stays
        // required.
        @Override
        public void onSuccessCallBack(String result) {
            super.onSuccessCallBack(result);
            AppUtil.dismissProgressDialog();
            LogUtils.d("messageType",result);
            // The null checks cover a body that parses to null or has no data object.
            JSONObject jsonObj = JSONObject.parseObject(result);
            JSONObject data = jsonObj == null ? null : jsonObj.getJSONObject("data");
            if (data != null) {
                // Stores the server's value so doReg can decide whether the code field is
                // required, then updates the view.
                messageType = data.getString("messageType");
                handleMessageType(messageType);
            }
        }

        // This request has its own progress dialog, opened here and closed on success or failure.
        @Override
        public void onStartCallBack() {
            super.onStartCallBack();
            AppUtil.showProgressDialog(CompleteRegActivity.this);
        }

        @Override
        public void onFailureCallBack(HttpException error, String msg) {
            super.onFailureCallBack(error, msg);
            AppUtil.dismissProgressDialog();
        }
        
    };
    
    /**
     * Validates the phone and password typed in the ll_buchong panel, in the same order as doReg
     * but with no code, then binds the third-party login to that account.
     */
    private void doBuchong() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            AppUtil.showToast(this, R.string.no_network);
        } else {
            phone = et_buchong_phone.getText().toString();
            password = et_buchong_password.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showWarn("请输入手机号");
            } else if (TextUtils.isEmpty(password)) {
                showWarn("请输入密码");
            } else if (!AppUtil.mobileFormat(phone)) {
                showWarn("请输入正确的手机号");
            } else if (!AppUtil.passwordFormat(password)) {
                showWarn("请输入6-20位英文字符、下划线、数字组合");
            } else {
                // 请求服务器绑定信息
                personTask.bindUser(openid, profile_image_url, screen_name, thirdparty_type, phone, password, this);
            }
        }
    
    }
    
    @Override
    @Instrumented
    public void onClick(View v) {
        // Each click is reported to the analytics agent before dispatch.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.btn_authcode:
            // Requesting a code needs a network and a well-formed phone; only then does the
            // countdown start and the request go out, so a rejected number never locks the button.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                AppUtil.showToast(this, R.string.no_network);
            } else {
                phone = et_phone.getText().toString();
                // 检查号码是否合法
                if (TextUtils.isEmpty(phone)) {
                    showWarn("请输入手机号");
                } else if (!AppUtil.mobileFormat(phone)) {
                    showWarn("请输入正确的手机号");
                } else {
                    setCodeBtnEnable(false);
                    getVerifyCode();
                }
            }
            break;
        case R.id.bt_ok:
            doReg();
            break;
        case R.id.btn_jump:
            // 跳过：以空手机号和密码进行绑定
            phone = "";
            password = "";
            personTask.bindUser(openid,profile_image_url,screen_name,thirdparty_type,phone,password,this);
            break;
        case R.id.tv_reg_protocol:
            Intent intent1 = new Intent(this, ReadProtocolActivity.class);
            startActivity(intent1);
            break;
        case R.id.tv_buchong_confirm:
            doBuchong();
            break;
        // Cancel in the panel sends the same empty-credential bindUser request as skip, so both
        // replies take the same path in onSuccessCallBack and keep the saved credentials.
        case R.id.tv_buchong_cancel:
            phone = "";
            password = "";
            personTask.bindUser(openid,profile_image_url,screen_name,thirdparty_type,phone,password,this);
            break;
        default:
            break;

        }
    }


}
