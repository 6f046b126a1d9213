/*
 * Sets up process-wide services when the app starts and holds state shared between screens.
 * onCreate stores itself in the static myApplication, sets debug flags for logging and
 * BaseConfigure, records the network state and initializes the request client. It then registers a
 * receiver for connectivity changes and starts image loading, GrowingIO and JPush. Other code
 * passes the play list, play position, trade list, order id and goods id through plain getters and
 * setters, held only in memory here. Activities can be listed so that finishAll can close them
 * together.
 */
package com.torrelor.mobile.application;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.receiver.ConnectionChangeReceiver;
import com.torrelor.mobile.util.BaseConfigure;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.vipchoose.bean.SelectCourseTrade;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication {

	private ConnectionChangeReceiver receiver;
    private List<Lesson> playList;
    private int playPosition;
    /**
     * Newest first, because addActivity inserts at index 0; an activity already present is not
     * added twice.
     */
    private List<Activity> acts = new ArrayList<Activity>();
    private List<SelectCourseTrade> tradeList;
    private String orderId;
	private String goodsId;
    private Tracker mTracker;

	public MyApplication(){

    }

    /**
     * Assigned in onCreate; getDefaultMyApplication returns it.
     */
    public static MyApplication myApplication;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void onCreate() {
		super.onCreate();

		// Set before the remaining setup so code reached from onCreate can already use the static
		// reference.
		myApplication = this;

		initLogModel();
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkUtil.setNetState(connectivityManager, getApplicationContext());

		// 初始化网络请求client
		BaseConfigure.initClient(getApplicationContext());

		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// The receiver is created only once per instance, then registered for connectivity
		// changes.
		if (receiver == null) {
			receiver = new ConnectionChangeReceiver();
		}

		// 启动广播接收网络变化的
		registerReceiver(receiver, intentfilter);

		//初始化ImageLoader
		//全局配置项
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(myApplication).build();
        // The ImageLoader singleton must be initialized once before any image is loaded through
        // it.
        ImageLoader.getInstance().init(config);
        GrowingIO.startWithConfiguration(this, new Configuration("YOUR_GROWINGIO_PROJECT_ID")
				.setURLScheme("growing.YOUR_URL_SCHEME")
				.useID()
				.setChannel("示例应用商店")
                .trackAllFragments());

		// Debug mode is switched on before init so the startup itself runs in debug mode.
		JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
	}

	/**
	 * 注册全局异常处理器
	 * */
	private void registerCrashHandler() {
		// Gives the handler this application as its Context, then makes it the default for every
		// thread without its own handler.
		CrashHandler crash = CrashHandler.getInstance();
		crash.init(this);
		Thread.setDefaultUncaughtExceptionHandler(crash);
	}

	/**
	 * 设置友盟的开发模式
	 * */
	private void setUmengDebugMode() {
		MobclickAgent.setDebugMode(true);
	}

	/**
	 * 初始化LogUtil 和 BaseConfigure 相关参数
	 */
	private void initLogModel() {
		LogUtils.setDebugable(getApplicationContext());
		BaseConfigure.setDebug(isApkDebugable(getApplicationContext()));
	}

	protected boolean isApkDebugable(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			// Tests a single bit: a build whose flags include FLAG_DEBUGGABLE returns true, a
			// build without it returns false, and any exception while reading also yields false.
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			LogUtils.exception(e);
		}
		return false;
	}

	public List<Lesson> getPlayList() {
		return playList;
	}

	public void setPlayList(List<Lesson> playList) {
		this.playList = playList;
	}

	public int getPlayPosition() {
		return playPosition;
	}

	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}

	public List<SelectCourseTrade> getTradeList() {
		return tradeList;
	}

	public void setTradeList(List<SelectCourseTrade> tradeList) {
		this.tradeList = tradeList;
	}

	public void addActivity(Activity act) {
		// contains compares with equals, so a repeated add leaves the list unchanged.
		if (!acts.contains(act))
			acts.add(0, act);
	}

	/** Called when a listed activity is destroyed, so that the list does not keep it. */
	public void removeActivity(Activity act) {
		acts.remove(act);
	}

	public void finishAll() {
		// Finishes each listed activity, newest first; the list is not cleared here, so entries
		// stay until removeActivity drops them.
		for (Activity ac : acts) {
			ac.finish();
		}
	}

	/**
	 * Synchronized so that callers on different threads share a single tracker, which is built
	 * from R.xml.global_tracker on the first call.
	 */
	public synchronized Tracker getDefaultTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker(R.xml.global_tracker);
		}
		return mTracker;
	}

	public static MyApplication getDefaultMyApplication(){
        if(myApplication == null){
            // Reached only before onCreate has run; the object is built with the constructor
            // directly, so none of the onCreate setup applies to it.
            myApplication = new MyApplication();
        }
        return myApplication;
    }
}
