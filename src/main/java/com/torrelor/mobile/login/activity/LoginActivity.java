/*
 * Runs the login screen: account login with a phone number or email plus a password, and
 * third-party login through QQ, Weibo or WeChat via the Umeng social SDK. Every path ends in
 * LoginTask.doLogin with a type code: "1" for password, "3" for QQ, "4" for Sina and "5" for
 * WeChat. The shared onSuccessCallBack then either stores the session and user record or, for a
 * rejected third-party login, opens CompleteRegActivity to bind the account. The platform, type
 * and profile fields are set before the request so that the callbacks can read them later.
 * Separately, each onResume asks the server which forgot-password flow to use, and the
 * forgot-password link only navigates once that answer has arrived.
 */
package com.torrelor.mobile.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.bean.UserInfoRes;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.LoginTask;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppManager;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.lang.reflect.Field;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 登录界面，第三方登录时可能需要进入完善信息的流程
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends Activity implements View.OnClickListener, HttpRequestCallBack {
	/**
	 * Request code for CompleteRegActivity; onActivityResult closes this screen when that activity
	 * returns any data Intent.
	 */
	public static final int REQUESCODE_COMPLETE = 0;

	private static final String TAG = "LoginActivity";
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.btn_login)
	private Button btn_login;
	@ViewInject(R.id.btn_reg)
	private TextView btn_reg;
	@ViewInject(R.id.et_username)
	private EditText et_username;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.iv_weibo)
	private Button iv_weibo;
	@ViewInject(R.id.iv_weixin)
	private Button iv_weixin;
	@ViewInject(R.id.iv_qq)
	private Button iv_qq;
	@ViewInject(R.id.tv_warn)
	private TextView tv_warn;
	@ViewInject(R.id.forgetPwd)
	private TextView forgotPwd;

	/**
	 * Set to this in init and used to build the binding Intent in onSuccessCallBack.
	 */
	private LoginActivity context;
	UMSocialService mController;
	/**
	 * Authorization result kept only for QQ, because listener reads the QQ openid from this bundle
	 * rather than from the platform info map.
	 */
	Bundle value;
	/**
	 * Platform of the authorization in progress; listener branches on it to pick which keys to
	 * read and which type code to send.
	 */
	SHARE_MEDIA platform;

	private String username;
	private String password;
	private LoginTask loginTask;
	/**
	 * Login type sent with the request and read back in onSuccessCallBack to choose between
	 * storing the session and the binding flow.
	 */
	private String type;
	private String screen_name;
	private String profile_image_url;
	private String openId;
	private WeakReference<Activity> wr;

	private UserDB userDB;

	/**
	 * Hides the warning label whatever the message code; showWarn triggers it 1500 ms after
	 * showing a message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tv_warn.setVisibility(View.GONE);
		}
	};
	UMQQSsoHandler qqSsoHandler;
	UMWXHandler wxHandler;

	/**
	 * Callback for the forgot-password switch request: on success it records data.messageType from
	 * the JSON and sets messageReturn, so onForgetPwdClick can navigate instead of requesting
	 * again.
	 */
	HttpRequestAbstractCallBack messageSwitchCallBack = new HttpRequestAbstractCallBack() {
		@Override
		public void onSuccessCallBack(String result) {
			super.onSuccessCallBack(result);
			AppUtil.dismissProgressDialog();
			JSONObject jsonObj = JSONObject.parseObject(result);
			messageType = jsonObj.getJSONObject("data").getString("messageType");
			messageReturn = true;
		}

		@Override
		public void onStartCallBack() {
			super.onStartCallBack();
			AppUtil.showProgressDialog(LoginActivity.this);
		}

		@Override
		public void onFailureCallBack(HttpException error, String msg) {
			super.onFailureCallBack(error, msg);
			AppUtil.dismissProgressDialog();
		}
	};

	private String messageType = "0";// 0 进入重置密码主界面，1 进入重置密码错误界面
	private boolean messageReturn = false;// 请求是否已返回

	/**
	 * Together with isBeginAuth, gates leaving the screen. Nothing in this class resets either
	 * flag, so once any authorization callback fires, leaving is allowed for the rest of the
	 * activity's life.
	 */
	private boolean isAuthFinish=false;
	private boolean isBeginAuth=false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before init, which dereferences the injected views.
		ViewUtils.inject(this);
		GrowingIO.getInstance().setPageName(this, this.getClass().getName());
		this.personTask = new PersonTask(this);
		this.userDB=new UserDB(this);
		this.loginTask = new LoginTask(this);

		// Sina SSO is registered on this controller; onActivityResult later looks the SSO handler
		// up by request code to hand back the authorization result.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();

		init();
		// Registers the activity with AppManager so that finishAllActivity after a successful
		// login closes it along with the rest of the stack.
		wr=new WeakReference<Activity>(this);
		AppManager.getAppManager().addActivity( wr.get());
	}

	private void init() {
		tv_title.setText("登录");
		context = this;
		btn_login.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_weibo.setOnClickListener(this);
		iv_weixin.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		if(Constants.RELEASE_VERSION==1){
			btn_reg.setVisibility(View.GONE);
		}
		userDB.query();
		// Prefills the last saved login name, so a repeat login only needs the password.
		et_username.setText(SharedPrefHelper.getInstance().getLoginUsername());
	}


	
	/**
	 * Checks connectivity, then validates in order: empty username, empty password, then a
	 * password shorter than 4 characters. For example, "abc" passes the first two checks and fails
	 * only the last. The button stays disabled until onSuccessCallBack or onFailureCallBack
	 * re-enables it, which blocks a duplicate request from a second tap.
	 */
	private void doLogin() {
		if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			AppUtil.showToast(this, R.string.no_network);
		} else {
			username = et_username.getText().toString();
			password = et_password.getText().toString();
			if (StringUtil.isEmpty(username)) {
				showWarn("手机号或Email不能为空");
			} else if (StringUtil.isEmpty(password)) {
				showWarn("密码不能为空");
			} else {
				type = "1";
				if (password.length() < 4) {
					showWarn("密码不能少于4位");
				} else {
					btn_login.setEnabled(false);
					loginTask.doLogin(username, password, type, this);
				}
			}
		}
	}

	/**
	 * Shows the message with a slide-in animation and schedules its hiding 1500 ms later. Each
	 * call schedules its own hide, so a second warning shown soon after the first can disappear in
	 * less than 1.5 s.
	 */
	private void showWarn(String info) {
		tv_warn.setVisibility(View.VISIBLE);
		tv_warn.setText(info);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.login_push_up_in);
		tv_warn.setAnimation(anim);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(110);
			}
		}, 1500);
	}

	@Override
	public void onStartCallBack() {
	}

	private void judgeIntent(UserInfoEntity userInfoEntity) {
		SharedPrefHelper.getInstance().setIsLogin(true);
		finish();
	}

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusHeight(Activity activity) {
		// Uses the top of the visible window frame. When that is 0, it reads the status_bar_height
		// dimension id from the internal R$dimen class by reflection and resolves it to pixels.
		// Any reflection failure is logged, and 0 is returned.
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusHeight = frame.top;
		if (statusHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(o).toString());
				statusHeight = activity.getResources().getDimensionPixelSize(x);
			} catch (Exception e1) {
				LogUtils.exception(e1);
			}
		}
		return statusHeight;
	}

	/**
	 * Dispatches the clicks registered in init. Back is refused while an authorization has started
	 * and no callback has arrived yet. Each third-party button sets isBeginAuth and platform
	 * before starting OAuth, since listener needs platform after the asynchronous callbacks.
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.iv_back:
			if (canExit()) {
				finish();
			} else {
				showToast("等待授权完成");
			}
			break;
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.btn_reg:
			Intent intent = new Intent(this, CompleteRegActivity.class);
			intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
			startActivity(intent);
			break;
		case R.id.iv_qq:
			// QQ and WeChat first check that their client app is installed; the Weibo branch skips
			// this check.
			if (!AppManager.isQQClientAvailable(this)) {
				showToast("请安装qq客户端 ");
			} else {
				isBeginAuth=true;
				platform = SHARE_MEDIA.QQ;
				mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						AppUtil.showProgressDialog(LoginActivity.this);
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						isAuthFinish=true;
						AppUtil.dismissProgressDialog();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						AppUtil.dismissProgressDialog();
						// Authorization counts as successful only with a non-empty uid. The bundle
						// is stored in value before profile info is requested, because listener
						// reads openid from it.
						if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
							LoginActivity.this.value = value;
							showToast("授权成功.");
							mController.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ,
									new listener());
						} else {
							showToast("授权失败");
						}
						isAuthFinish=true;
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						isAuthFinish=true;
						AppUtil.dismissProgressDialog();
					}
				});
			}
			break;
		case R.id.iv_weibo:
			isBeginAuth=true;
			platform = SHARE_MEDIA.SINA;
			mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {

				@Override
				public void onStart(SHARE_MEDIA platform) {
					AppUtil.showProgressDialog(LoginActivity.this);
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					AppUtil.dismissProgressDialog();
					isAuthFinish=true;
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					AppUtil.dismissProgressDialog();
					// Unlike the QQ branch, the bundle is not kept, since the Sina branch of
					// listener takes uid from the profile info map.
					if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
						showToast("授权成功.");
						mController.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA,
								new listener());
					} else {
						showToast("授权失败");
					}
					isAuthFinish=true;
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					isAuthFinish=true;
					AppUtil.dismissProgressDialog();
				}
			});
			break;
		case R.id.iv_weixin:
			if (!AppManager.isWeixinAvilible(this)) {
				showToast("请安装微信客户端 ");
			} else {
				isBeginAuth=true;
				platform = SHARE_MEDIA.WEIXIN;
				mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						AppUtil.showProgressDialog(LoginActivity.this);
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						isAuthFinish=true;
						AppUtil.dismissProgressDialog();
						showToast("授权错误");
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// There is no uid check here: any completion goes on to fetch profile
						// info, and listener reads the unionid from that map.
						isAuthFinish=true;
						AppUtil.dismissProgressDialog();
						showToast("授权完成");
						mController.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN,
								new listener());
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						isAuthFinish=true;
						AppUtil.dismissProgressDialog();
						showToast("授权取消");
					}
				});
			}
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The SSO result is forwarded first so the social SDK receives its authorization callback;
		// only then is the request code checked for the CompleteRegActivity return.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		switch (requestCode) {
		case REQUESCODE_COMPLETE:

			if (data != null) {
				finish();
			}
			break;
		}
	}

	/**
	 * Receives the platform profile after authorization. The progress dialog shown in onStart
	 * stays up through the login request and is dismissed by onSuccessCallBack or
	 * onFailureCallBack.
	 */
	class listener implements SocializeListeners.UMDataListener {
		public listener() {
		}

		@Override
		public void onStart() {
			AppUtil.showProgressDialog(LoginActivity.this);
		}

		@Override
		public void onComplete(int status, Map<String, Object> info) {
			// Only status 200 with a non-null map proceeds. Each platform uses its own keys: Sina
			// reads uid, screen_name and profile_image_url; QQ takes openid from the stored auth
			// bundle; WeChat reads unionid, nickname and headimgurl. The password argument is "0"
			// in all three branches.
			if (status == 200 && info != null) {
				if (SHARE_MEDIA.SINA == platform) {
					openId = info.get("uid").toString();
					screen_name = info.get("screen_name").toString();
					profile_image_url = info.get("profile_image_url").toString();
					type = "4";
					loginTask.doLogin(openId, "0", type, LoginActivity.this);
				} else if (SHARE_MEDIA.QQ == platform) {
					openId = LoginActivity.this.value.get("openid").toString();
					screen_name = info.get("screen_name").toString();
					profile_image_url = info.get("profile_image_url").toString();
					type = "3";
					loginTask.doLogin(openId, "0", type, LoginActivity.this);
				} else if (SHARE_MEDIA.WEIXIN == platform) {
					openId = info.get("unionid").toString();
					screen_name = info.get("nickname").toString();
					profile_image_url = info.get("headimgurl").toString();
					type = "5";
					loginTask.doLogin(openId, "0", type, LoginActivity.this);
				}
			} else {
				Log.d("TestData", "发生错误：" + status);
				AppUtil.dismissProgressDialog();
				showToast("授权失败");
			}
		}
	}

	/**
	 * Shared failure path for every login request: it re-enables the button disabled by doLogin,
	 * closes the dialog and shows the generic network failure toast.
	 */
	@Override
	public void onFailureCallBack(HttpException error, String msg) {
		try {
			btn_login.setEnabled(true);
			AppUtil.dismissProgressDialog();
			AppUtil.showToast(this, R.string.load_net_data_failure);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the response twice, first as BaseBean for the code and then as UserInfoRes for the
	 * user data. Code 200 stores the login type, credentials and logged-in flag, replaces all
	 * stored user rows with the new one and finishes every registered activity, including this
	 * one. Any other code with type 3, 4 or 5 opens CompleteRegActivity carrying openId, name and
	 * avatar; for password login, the server message is shown as a warning.
	 */
	@Override
	public void onSuccessCallBack(String result) {
		btn_login.setEnabled(true);
		AppUtil.dismissProgressDialog();
		try {
			BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
			if (baseBean != null) {
				if (baseBean.getCode() == 200) {
					// 用户登录成功
					SharedPrefHelper.getInstance().setLoginType(type);
					// username and password hold whatever doLogin last read; after a third-party
					// login with no earlier password attempt, they are still null.
					SharedPrefHelper.getInstance().setLoginUsername(username);
					SharedPrefHelper.getInstance().setLoginPassword(password);
					SharedPrefHelper.getInstance().setIsLogin(true);
					UserInfoRes userInfoRes = JSON.parseObject(result, UserInfoRes.class);
					if(userInfoRes!= null && userInfoRes.getData() != null){
						UserInfoEntity userInfoEntity = userInfoRes.getData();
						userDB.deleteAll();
						userDB.insert(userInfoEntity);
						AppManager.getAppManager().finishAllActivity();
					}
				} else {
					if (type.equals("4") || type.equals("3") || type.equals("5")) { // 若第三方登录的，跳到完善更多信息界面
						Intent intent = new Intent(context, CompleteRegActivity.class);
						intent.putExtra(Constants.COMPLETETYPE, "completetype_bind_existuser");
						intent.putExtra("openId", openId);
						intent.putExtra("screen_name", screen_name);
						intent.putExtra("profile_image_url", profile_image_url);
						intent.putExtra("thirdparty_type", type);
						startActivityForResult(intent, REQUESCODE_COMPLETE);
					} else {
						if (baseBean != null) {
							showWarn(baseBean.getMsg());
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception while parsing or storing is logged and shown as the generic failure
			// toast; the button was already re-enabled above.
			LogUtils.exception(e);
			AppUtil.showToast(this, R.string.load_net_data_failure);
		}

	}

	@Override
	public void onLoadingCallBack(long total, long current, boolean isUploading) {

	}

	/**
	 * A tap before messageSwitch has answered only re-sends the request. A later tap opens the
	 * main reset screen for "0" or the error screen for "1", and any other value does nothing.
	 */
	@OnClick(R.id.forgetPwd)
	public void onForgetPwdClick(View view) {
		if (messageReturn) {
			if (messageType.equals("0")) {
				startActivity(new Intent(this, ResetPwdMainActivity.class));
			} else if (messageType.equals("1")) {
				startActivity(new Intent(this, RestPwdErrorActivity.class));
			}
		} else {
			personTask.messageSwitch(messageSwitchCallBack);
		}
	}

	private PersonTask personTask;// 个人操作

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		GATrackerUtil.getInstance().send("登录");


		// Re-queries the forgot-password flow on every resume. messageReturn is not cleared here,
		// so the previous answer stays usable until the new one arrives.
		personTask.messageSwitch(messageSwitchCallBack);// 查询忘记密码时要走的流程
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any open progress dialog when the screen leaves the foreground.
		AppUtil.dismissProgressDialog();
		MobclickAgent.onPause(this);
	}

	private void showToast(String msg){
		Toast toast= Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}
	/**
	 * True when no authorization has started, or when one has reported back through onError,
	 * onComplete or onCancel.
	 */
	private boolean canExit(){
		return !isBeginAuth||isAuthFinish;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the back icon. It returns false whether the
		// activity finishes or stays, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(canExit()){
				finish();
			}else{
				showToast("等待授权完成!");
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
