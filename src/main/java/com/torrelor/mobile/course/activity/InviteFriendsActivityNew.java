/*
 * Hosts a two-page invite screen. Page 0 is an InviteFriendFragment, which gets the qrUrl extra
 * and this activity's handler; page 1 is an InviteResultFragment. Two tab labels and two indicator
 * images follow the selected page. Share requests arrive as Handler messages whose what is one of
 * the SHARE_* codes: the handler logs an analytics event and calls share, which sets the
 * platform's text, requests authorization and posts directly. A post that completes with code 200
 * is reported to the server on an IO thread, and the outcome toast is shown on the main thread.
 */
package com.torrelor.mobile.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.collection.GrowingIO;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.fragment.InviteFriendFragment;
import com.torrelor.mobile.course.fragment.InviteResultFragment;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.guild.adapter.ViewPagerAdapter;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.rx.RXNoIntercepterGeneratorV2;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 文件作用 ：会员中心，邀请好友
 * 
 */
@ContentView(R.layout.invite_main)
public class InviteFriendsActivityNew extends FragmentActivity{
	private static final int TAB_NUM = 2;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;
	@ViewInject(R.id.indictorLeft)
	private ImageView indictor;
	@ViewInject(R.id.indictorRight)
	private ImageView indictorRight;
	@ViewInject(R.id.tab1)
	private TextView tab1;
	@ViewInject(R.id.tab2)
	private TextView tab2;
	@ViewInject(R.id.iv_left)
	private ImageView back;
	/**
	 * Adapter positions follow list order: position 0 is the invite fragment and 1 is the result
	 * fragment. onPageSelected and both tab clicks rely on that order.
	 */
	private List<Fragment> lists = new ArrayList<Fragment>();
	private ViewPagerAdapter adapter;
	private Matrix matrix = new Matrix();  

	private Animation animation;
	private InviteFriendFragment inviteFriFragment;// 邀请好友
	/**
	 * Start index for the cursor animation; initeCursor resets it to 0 and calcAnimation sets it
	 * to the target index.
	 */
	private int currentItem;
    private Bitmap cursor;  
    /**
     * Width in pixels of the decoded indicator bitmap, used with offSet to place and move the
     * cursor.
     */
    private int bmWidth;  
    //位移量  
    private int offSet;  
	private UmengShareUtil umengUtil;
	
	/**
	 * 邀请好友
	 * 
	 */

	public static final int SHARE_QQ = 1;
	/**
	 * These codes and SHARE_QQ are the msg.what values InviteFirendsHandler maps to share
	 * platforms; any other value is ignored.
	 */
	public static final int SHARE_SINA = 2;
	public static final int SHARE_WEIXIN = 3;
	public static final int SHARE_WEIXINCIRCLE = 4;
	/**
	 * Taken from the qrUrl intent extra, so it is null if the extra is absent. It goes to the
	 * invite fragment and is the link in every share.
	 */
	private String qrURL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GrowingIO.getInstance().setPageName(this, getClass().getName());
		// Injection must come before init, which reads the injected views.
		ViewUtils.inject(this);
		// Created before init because init hands this handler to the invite fragment.
		handler = new InviteFirendsHandler(this);
		qrURL = getIntent().getStringExtra("qrUrl");
		init();
	}
    @Override
    protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so the cursor offset is recomputed
		// and currentItem is reset to 0 each time.
		initeCursor();
	}
	private void init() {
		tv_title.setText("邀请好友");
		tab1.setText("邀请方式");
		// Initial highlight only; later selection changes use the colors chosen in pageListener.
		tab1.setTextColor(getResources().getColor(R.color.title_bg_color));
		tab2.setText("邀请战果");
		inviteFriFragment = new InviteFriendFragment();
		inviteFriFragment.setHandler(handler);
		Bundle b = new Bundle();
		b.putString("qrUrl", qrURL);
		inviteFriFragment.setArguments(b);
		lists.add(inviteFriFragment);
		lists.add(new InviteResultFragment());
		viewPager.setAdapter(new FragmentPagerAdapter(this
				.getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return lists.get(position);
			}

			@Override
			public int getCount() {
				return lists.size();
			}
		});
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(pageListener);
		back.setVisibility(View.VISIBLE);
		// share and onActivityResult both use umengUtil, so it must exist before any share message
		// or activity result arrives.
		umengUtil = new UmengShareUtil(this,this);
	}

	@OnClick(R.id.tab1)
	public void OnTab1Click(View v) {
		// Tab colors change in pageListener when the page actually changes; the indicators are
		// toggled here directly as well.
		viewPager.setCurrentItem(0);
		showOrHidenLeftIndicotr(true);
		showOrHidenRighIndicotr(false);
	}

	@OnClick(R.id.tab2)
	public void OnTab2Click(View v) {
		viewPager.setCurrentItem(1);
		showOrHidenLeftIndicotr(false);
		showOrHidenRighIndicotr(true);
	}

	@OnClick(R.id.iv_left)
	public void onBackItemClick(View v) {
		this.finish();
	}

	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int id) {
			// Any index other than 0 is treated as the result page.
			if (id == 0) {
				tab2.setTextColor(getResources().getColor(R.color.color_text_item_disc));
				tab1.setTextColor(getResources().getColor(R.color.vip_group_price));
				showOrHidenLeftIndicotr(true);
				showOrHidenRighIndicotr(false);
			} else {
				tab2.setTextColor(getResources().getColor(R.color.vip_group_price));
				tab1.setTextColor(getResources().getColor(R.color.color_text_item_disc));
				showOrHidenLeftIndicotr(false);
				showOrHidenRighIndicotr(true);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	private void calcAnimation(int curentIndex, int goIndex) {
		if (curentIndex < 0 || curentIndex < 0) {
			return;
		}
		
		// 初始化动画移动的距离
		int fromXdelta = curentIndex * (offSet * 2 + bmWidth);
		int toXDelta = goIndex * (offSet * 2 + bmWidth);

		animation = new TranslateAnimation(fromXdelta, toXDelta, 0, 0); // 平移动画
		currentItem = goIndex;
		animation.setDuration(200); // 动画时长
		animation.setFillAfter(true); // 动画执行完后是否停留在执行完的状态
		indictor.startAnimation(animation); // 是用ImageView来显示动画的
	}

	
	/** 
     * 初始化位图资源 
     */  
    private void initeCursor() {  
        //根据图片获取偏移值  
        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.indictor);  
        bmWidth = cursor.getWidth();  
          
        DisplayMetrics dm = getResources().getDisplayMetrics();  
        // Centers the cursor inside the left half: (width - 2*bmWidth)/4 equals (width/2 -
        // bmWidth)/2. For example, (1080-200)/4 = 220.
        offSet = (dm.widthPixels - bmWidth * 2) / 4;  
        // Shifts the cursor image right by offSet so it starts under the first tab.
        matrix.setTranslate(offSet, 0);      
        indictor.setImageMatrix(matrix);   
        currentItem = 0;  
    }  
	  public static class InviteFirendsHandler extends Handler{
	  	/**
	  	 * The weak reference keeps a queued message from holding the activity alive after it is
	  	 * destroyed.
	  	 */
	  	private final WeakReference<Activity> weakRef;
	  	public InviteFirendsHandler(Activity act) {
	  		this.weakRef = new WeakReference<Activity>(act);
	  	}
	  
	  	@Override
	  	public void handleMessage(Message msg) {
	  		// The cast assumes the handler was built with this activity type, as onCreate does.
	  		final InviteFriendsActivityNew activity = (InviteFriendsActivityNew) weakRef.get();
	  		if (activity == null) {
				Log.e(this.getClass().getName(), "handleMessage: the host activity is NULL");
				return;
			}
	  		switch (msg.what) {
			case SHARE_QQ:
				// The analytics event is recorded before the share starts, so it is logged even if
				// the share fails.
				UmengShareUtil.registUmentOnEvent(activity.getApplicationContext(), R.string.vipCenterShareQQ);
				activity.share(SHARE_MEDIA.QQ);
				break;
			case SHARE_SINA://新浪
				UmengShareUtil.registUmentOnEvent(activity.getApplicationContext(), R.string.vipCenterShareSina);
				activity.share(SHARE_MEDIA.SINA);
				break;
			case SHARE_WEIXIN://微信
				UmengShareUtil.registUmentOnEvent(activity.getApplicationContext(), R.string.vipCenterShareWeixin);
				activity.share(SHARE_MEDIA.WEIXIN);
				break;
			case SHARE_WEIXINCIRCLE://微信朋友
				UmengShareUtil.registUmentOnEvent(activity.getApplicationContext(), R.string.vipCenterShareWeixinCricle);
				activity.share(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;

			default:
				break;
			}
	  	}
	  }
	  private InviteFirendsHandler handler;
	
	  public void share(SHARE_MEDIA paltform) {
		  // Content is set first so the post below carries this platform's title, text, link and
		  // image.
		  setShareContent(paltform);
		  // The auth callbacks only show toasts and do not control whether the post below runs.
		  umengUtil.auth(paltform, new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					// Error code 40002 gets its own toast; every other error code gets the generic
					// retry message.
					if(e.getErrorCode()==40002){
						Toast.makeText(InviteFriendsActivityNew.this, "请安装QQ应用", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(InviteFriendsActivityNew.this, "分享失败,请重试", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
					// Authorization counts as successful only with a non-null bundle holding a
					// non-empty uid.
					String uid = bundle != null ? bundle.getString("uid") : null;
					if (bundle != null && !TextUtils.isEmpty(uid)) {
						Toast.makeText(InviteFriendsActivityNew.this, "授权成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(InviteFriendsActivityNew.this, "授权失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
				}
			});
		  // directShare is called right after auth is requested, without waiting for auth's
		  // onComplete.
		  umengUtil.directShare(this, paltform, listner);
	  }
	  
	  SocializeListeners.SnsPostListener listner = new SocializeListeners.SnsPostListener() {
		 
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA arg0, int eCode,
					SocializeEntity arg2) {
				// Only code 200 is sent on to the server. The success toast appears only after the
				// server answers.
				if (eCode == 200) {
					// Reports the share for the uid of the stored user.
					RXNoIntercepterGeneratorV2.getInstance().createClient().share(new UserDB(InviteFriendsActivityNew.this).query().getUid(),"2")
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<BaseBean>() {
						@Override
						public void call(BaseBean arg0) {
							Toast.makeText(InviteFriendsActivityNew.this, "分享成功", Toast.LENGTH_SHORT).show();
						}
					}, new Action1<Throwable>() {
						
						@Override
						public void call(Throwable arg0) {
							// A failed report shows a load-failure toast and is not retried.
							AppUtil.showToast(InviteFriendsActivityNew.this, R.string.load_net_data_failure);
						}
					});
				} 
			}
		};
	  
	
	@Override
    protected void onResume() {
        super.onResume();
        // The page name passed here must match the one passed to onPageEnd in onPause so the page
        // span is paired.
        MobclickAgent.onResume(this); 
        MobclickAgent.onPageStart("邀请页面");
        // 初始化GoogleAnalytics Tracker
        GATrackerUtil.getInstance();
        // 设置用户信息
        GATrackerUtil.setUserInfo(new UserDB(this).query());
        // 记录页面浏览
		GATrackerUtil.getInstance().send("邀请好友");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("邀请页面");
    }
	
	private void setShareContent(SHARE_MEDIA platform) {
				// SINA formats qrURL into the message text and also passes it as the link. The
				// WEIXIN_CIRCLE branch passes its two strings in the reverse order of the other
				// branches.
				if (platform == SHARE_MEDIA.SINA) {
					String msg = String.format(
							getString(R.string.share_contents_sina), qrURL);
					umengUtil.setShareMsg(
							platform,
							getString(R.string.share_qq_title),
							msg, qrURL,
							new UMImage(InviteFriendsActivityNew.this, R.drawable.sina_share_img));

				} else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {

					umengUtil.setShareMsg(
							platform,
							getString(R.string.share_contents_weixinCricle),
							getString(R.string.share_qq_title), qrURL,
							new UMImage(InviteFriendsActivityNew.this,
									R.drawable.share_logo));
				} else {
				
					umengUtil.setShareMsg(
							platform,
							getString(R.string.share_qq_title),
							getString(R.string.share_contents),
							qrURL,
							new UMImage(InviteFriendsActivityNew.this,
									R.drawable.share_logo));
				}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code selects the SSO handler; a null result means this was not an auth
		// callback, and it is ignored.
		UMSsoHandler ssoHandler = umengUtil.getUmentService().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the indicator's layout space, so the tab row does not
	 * shift.
	 */
	private void showOrHidenLeftIndicotr(boolean isShow){
		if(isShow){
			indictor.setVisibility(View.VISIBLE);
		}else{
			indictor.setVisibility(View.INVISIBLE);
		}
	}
	private void showOrHidenRighIndicotr(boolean isShow){
		if(isShow){
			indictorRight.setVisibility(View.VISIBLE);
		}else{
			indictorRight.setVisibility(View.INVISIBLE);
		}
	}
}
