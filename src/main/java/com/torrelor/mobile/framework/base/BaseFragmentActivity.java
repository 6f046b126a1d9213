/*
 * Base activity that, while alive, listens for connectivity changes and, for a logged-in user,
 * starts or stops the course download service according to network type. onCreate registers the
 * receiver and onDestroy unregisters it, so subclasses that override either must call super.
 * Clicks reach the subclass through onClickEvent after being reported to VdsAgent.
 */
package com.torrelor.mobile.framework.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.util.AppManager;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.BaseConfigure;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
	public Context mContext;
	/**
	 * Static, so each onCreate overwrites it: it holds the simple name of the most recently
	 * created subclass, not necessarily this one.
	 */
	public static String TAG;
	protected MyApplication myApplication;
	private ConnectionChange1Receiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.getClass().getSimpleName();
		mContext = this;
		myApplication = (MyApplication) getApplicationContext();
		// 注册网络连接监听BroadcastReceiver
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if (receiver == null) {
			receiver = new ConnectionChange1Receiver();
		}
		// 异地登录过滤器，创建后未注册
		IntentFilter loginoutfFilter = new IntentFilter();
		loginoutfFilter.addAction("action_loginout");
		registerReceiver(receiver, intentfilter);
	}

	/**
	 * Reports the click to VdsAgent, then hands it to onClickEvent, which subclasses implement
	 * instead of overriding this.
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		onClickEvent(v);
	}

	public abstract void onClickEvent(View v);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtil.dismissWarnDialog();
		// 销毁时，取消网络连接监听BroadcastReceiver
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	private static long lastClickTime;

	/**
	 * 网络切换监听
	 * 
	 * @ClassName: ConnectionChange1Receiver
	 */
	class ConnectionChange1Receiver extends BroadcastReceiver {

		/**
		 * Fetched on the first broadcast and reused for later ones.
		 */
		private ConnectivityManager cm;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (cm == null) {
				cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			NetworkUtil.setNetState(cm, context);

			// Example: logged in on mobile data with the no-Wi-Fi warning on, isConnected is true
			// and isWiFi false, so the service stops and the warning shows unless the activity is
			// finishing; when logged out, nothing is started or stopped.
			boolean isLogin = SharedPrefHelper.getInstance().isLogin();
			if (isLogin) {// 如果登录才去停止或恢复后台下载
				if (!BaseConfigure.isConnected) {// 无网络连接
					LogUtils.d("没有网络连接");
					// 停止下载任务
					stopService(context);
				} else {// 有网络连接
					if (BaseConfigure.isWiFi) {
						LogUtils.d("wifi状态");
						// 恢复后台下载任务
						resumeService(context);
					} else {// 2G/3G 状态
						LogUtils.d("2G/3G状态");
						// 停止下载任务
						stopService(context);
						boolean nowifiWarn = SharedPrefHelper.getInstance().getNowifiWarn();
						if (nowifiWarn && !isFinishing()) {
							AppUtil.showWifiWarnDialog(BaseFragmentActivity.this);
						}
					}
				}
			}
		}
	}

	/**
	 * 暂停下载服务
	 */
	public void stopService(Context context) {
		// Stops CourseDownloadService as a whole; the context only names the component to stop.
		Intent intent = new Intent(context, CourseDownloadService.class);
		context.stopService(intent);
	}

	/**
	 * 恢复下载服务
	 */
	public void resumeService(Context context) {
		Intent intent = new Intent(context, CourseDownloadService.class);
		context.startService(intent.putExtra("todo", "mainInit"));
	}

	/**
	 * Both buttons, despite their different labels, run the same steps in order: close the dialog,
	 * stop downloads, open LoginActivity, then call exitLogin on this activity.
	 */
	public void showOfflineDialog(String content) {
		AppUtil.dismissProgressDialog();
		AppUtil.showOfflineDialog(this, getString(R.string.text_notify_offline_title),
				content, "退出", "重新登录", new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) { // 退出登录
						VdsAgent.onClick(this, v);
						AppUtil.dismissLoginOutDialog();
						stopService(BaseFragmentActivity.this);
						startActivity(new Intent(BaseFragmentActivity.this, LoginActivity.class));
						AppManager.getAppManager().exitLogin(BaseFragmentActivity.this);
					}
				}, new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) { // 重新登录
						VdsAgent.onClick(this, v);
						AppUtil.dismissLoginOutDialog();
						stopService(BaseFragmentActivity.this);
						startActivity(new Intent(BaseFragmentActivity.this, LoginActivity.class));
						AppManager.getAppManager().exitLogin(BaseFragmentActivity.this);
					}
				});
	}

}
