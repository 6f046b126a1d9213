/*
 * Splash screen that waits a fixed delay and then routes the user. On a first run it opens
 * GuildActivity with the user_name and password extras it received; otherwise it opens
 * MainActivity with a fade. The delay is a Runnable posted on mHandler from init, and onDestroy
 * removes it so no screen starts after this one is gone. doLogin is a separate path: it validates
 * a phone number and password, calls LoginTask, stores the credentials and user record on success,
 * then checks the account level before entering the main screen. The static instance points at the
 * live screen between onCreate and onDestroy.
 */
package com.torrelor.mobile.guild.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.collection.GrowingIO;
import com.torrelor.mobile.R;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.bean.UserInfoRes;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.task.LoginTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 功能:欢迎界面
 */
@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends Activity {
	private Bundle bundle;
	private String user_name;
	private String psword;
	private String type;
	private LoginTask loginTask;
	// 设置等待时间
	private static final int WAIT_TIME = 1500;
	/**
	 * Message code handled by mHandler. init posts a Runnable instead, so the delayed route does
	 * not pass through this case.
	 */
	private static final int MSG_START = 0x0B;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START:
				judgeIntent();
				break;
			}
		}
	};
	private static WelcomeActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set at the start of onCreate and cleared in onDestroy; getInstance returns it.
		instance = this;
		GrowingIO.getInstance().setPageName(this, "WelcomeActivity");
		ViewUtils.inject(this);
		// Extras may be absent on a normal launch, which leaves both credentials null. They are
		// passed on to the guide unchanged.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			user_name = bundle.getString("user_name");
			psword = bundle.getString("password");
		}
		loginTask = new LoginTask(this);
		init();
	}

	/**
	 * 初始化延迟处理，跳转界面
	 */
	private void init() {
		Runnable r = new Runnable() {
			public void run() {
				judgeIntent();
			}
		};
		// 设置定时
		mHandler.postDelayed(r, WAIT_TIME);
	}

	/**
	 * 判断跳转界面
	 */
	private void judgeIntent() {
		// GuildActivity clears this flag when the user leaves it, so only the launches before that
		// see the guide.
		if (SharedPrefHelper.getInstance().isFirstIn()) {// 第一次使用，跳转引导页面,退出WelcomeActivity
			Intent intent = new Intent(this, GuildActivity.class);
			intent.putExtra("user_name", user_name);
			intent.putExtra("password", psword);
			startActivity(intent);
			this.finish();
		} else {// 否则进入主页面
			enterMainActivity(WelcomeActivity.this);
		}
	}

	/**
	 * 跳转到主界面
	 * 
	 * @param activity
	 */
	private void enterMainActivity(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("isFirst", false);
		activity.startActivity(intent);
		activity.finish();
		// Called after finish so that the switch to the main screen fades instead of using the
		// default animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * 登录
	 * 
	 * @param activity
	 * @param username
	 *            手机号
	 * @param password
	 *            密码
	 */
	public void doLogin(final Activity activity, final String username, final String password) {
		// Being offline alone does not stop login. The screen closes only when there is no network
		// and the saved state is not logged in.
		if (!NetworkUtil.isNetworkAvailable(activity) && !SharedPrefHelper.getInstance().isLogin()) {
			AppUtil.showToast(activity, R.string.no_network);
			finish();
		} else if (StringUtil.isEmpty(username)) {
			showWarn(activity, "手机号不能为空");
		} else if (StringUtil.isEmpty(password)) {
			showWarn(activity, "密码不能为空");
		} else {
			
			// Only an 11-character, all-digit name reaches mobileFormat. For example, "12345"
			// fails the length test and shows the wrong-number toast without sending any request.
			if (StringUtil.isInteger(username) && username.length() == 11) { // 手机登录
				if (!AppUtil.mobileFormat(username)) {
					AppUtil.showToast(this, "手机号不存在");
					return;
				} else {
					type = "1"; // 手机登录
				}
			} else {
				AppUtil.showToast(activity, "手机号错误");
				return;
			}

			// type is a field, so the "1" set above is the value the callback later stores with
			// setLoginType.
			new LoginTask(activity).doLogin(username, password, type, new HttpRequestAbstractCallBack() {

				@Override
				public void onStartCallBack() {
					super.onStartCallBack();
				}

				@Override
				public void onSuccessCallBack(String result) {
					super.onSuccessCallBack(result);
					LogUtils.d(result);
					try {
						// The reply is parsed twice: first as BaseBean to read the code, then as
						// UserInfoRes to read the user data.
						BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
						if (baseBean != null) {
							if (baseBean.getCode() == 200) {
								SharedPrefHelper.getInstance().setLoginType(type);
								SharedPrefHelper.getInstance().setLoginUsername(username);
								SharedPrefHelper.getInstance().setLoginPassword(password);
							
								
								UserInfoRes userInfoRes = JSON.parseObject(result, UserInfoRes.class);
								if (userInfoRes != null && userInfoRes.getData() != null) {
									UserInfoEntity userInfoEntity = userInfoRes.getData();
									// Calling deleteAll before insert leaves the logged-in user as
									// the only stored record.
									UserDB userDB = new UserDB(activity);
									userDB.deleteAll();
									userDB.insert(userInfoEntity);
									judgeIntent(activity, userInfoEntity);
								}
							} else { // 判断是不是密码错误
								// Only a message containing the wrong-password text shows a
								// dialog; other error codes show nothing. A null message throws
								// here and falls into the catch, which shows the load-failure
								// toast.
								if (baseBean.getMsg().contains("密码错误")) {
									showWarn(activity, "密码错误请重新登录示例应用！");
								}
							}
						}
					} catch (Exception e) {
						LogUtils.exception(e);
						AppUtil.showToast(activity, R.string.load_net_data_failure);
					}
				}

				@Override
				public void onFailureCallBack(HttpException error, String msg) {
					super.onFailureCallBack(error, msg);
					AppUtil.showToast(activity, R.string.load_net_data_failure);
				}
			});
		}
	}

	/**
	 * 显示警告对话框
	 * 
	 * @param activity
	 * @param msg
	 */
	protected void showWarn(final Activity activity, String msg) {
		AppUtil.showWarnDialog(activity, msg, new AppUtil.onWarnDialogListener() {
			@Override
			public void onYesClick() {
				// Closes this welcome screen, not the activity passed in.
				finish();
			}
		});
	}

	private void judgeIntent(Activity activity, UserInfoEntity userInfoEntity) {
		String level = userInfoEntity.getLevel();
		String selected = userInfoEntity.getSelected();
		// level is compared as text with the enterprise VIP id. Such an account with no selected
		// value stays on this screen with a toast instead of entering the main screen.
		if (level.equals(UserLevel.LEVEL_VIP_ENTERPRISE.getId() + "") && selected == null) {
			// 项目不存在
			AppUtil.showToast(this, "账号异常,请联系客服人员帮助解决");
			return;
		}
		enterMainActivity(activity);
	}

	/** The welcome screen that is running, or null when none is. */
	public static WelcomeActivity getInstance() {
		return instance;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed Runnable before teardown so that judgeIntent cannot start
		// another screen after this one is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		instance = null;
		super.onDestroy();
	}
}
