package com.torrelor.mobile.course.activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.adapter.popup.PopupCourseDetail1Adapter;
import com.torrelor.mobile.course.bean.CourseDetail1;
import com.torrelor.mobile.course.bean.CourseDetailRes1;
import com.torrelor.mobile.course.bean.Subject1;
import com.torrelor.mobile.course.interface_.FragmentCallBack;
import com.torrelor.mobile.course.popup.PlayerListPopup;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.pay.activity.PayActivity;
import com.torrelor.mobile.util.AndroidBug5497Workaround;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.UmengSharePopup;
import com.torrelor.mobile.widget.CustomerViewPager;
import com.torrelor.mobile.widget.VerticalSeekBar;
import com.torrelor.mobile.wxapi.ShareWidget;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import java.util.Date;
import java.util.List;

@ContentView(R.layout.activity_hantane_room_n)
public class HantaneRommActivityN extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener,
		FragmentCallBack, AndroidBug5497Workaround.KeyBoardListener {

	private PopupWindow popupWindow;

	@ViewInject(R.id.rl_belowPlayer)
	private RelativeLayout rl_belowPlayer;
	@ViewInject(R.id.btn_share)
	private LinearLayout btn_share;
	@ViewInject(R.id.btn_select)
	private Button btn_select;
	@ViewInject(R.id.btn_collection)
	private Button btn_collection;
	@ViewInject(R.id.rl_tryplaying_upgrade)
	private RelativeLayout rl_tryplaying_upgrade;
	@ViewInject(R.id.rl_product_info)
	private RelativeLayout rlProductInfo;
	@ViewInject(R.id.shareW)
	private ShareWidget sw;
	private Button btn_ask;
	private Button btn_note;
	private LinearLayout btn_ask_and_note_menu;

	private PopupCourseDetail1Adapter adapter1;

	private boolean isClickAudition;
	private String ccid;
	private List<Subject1> subject1s;
	private List<Integer> audioList;
	private String cwId;
	public String isbuy;
	private boolean isClickToLogin;
	private String subjectImageUrl;
	private String goodsId;
	public int which;
	private boolean isHengping;
	private String outlineType;
	private int videoRealHeight;
	private int videoRealWidth;
	private boolean autoPlay;
	private RelativeLayout rl;
	private boolean isDisplay;
	private PlayerListPopup playListPopup;
	private Configuration newConfig;
	private String cwName;
	private TextView videoIdText;
	private VerticalSeekBar volumeSeekBar;
	@ViewInject(R.id.tv_listen_free)
	private TextView tvListenFree;
	@ViewInject(R.id.tv_buy_already)
	private TextView tvBuyAlready;
	@ViewInject(R.id.tv_buy_now)
	private TextView tvBuyNow;
	@ViewInject(R.id.tv_product_name)
	private TextView tvProductName;
	@ViewInject(R.id.ll_main)
	private RelativeLayout ll_main;
	private CustomerViewPager pager;
	@ViewInject(R.id.bufferProgressBar)
	private ProgressBar bufferProgressBar;
	@ViewInject(R.id.ll_consult_et)
	private RelativeLayout ll_consult_et;
	@ViewInject(R.id.et_consult_real)
	private EditText et_consult_real;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private DWMediaPlayer player;
	private LinearLayout playerTopLayout;
	private RelativeLayout playerBottomLayout;
	private ImageView playOp;
	private LinearLayout backPlayList;
	private int downloadCourseType;
	UMSocialService mController;
	private OnCompleteListener playListener;
	private UmengSharePopup popup;
	UmengShareUtil umengShareUtil;
	private long startTime = 0L;
	private boolean isOpenShare;
	SocializeListeners.SnsPostListener listner;
	private AdapterView.OnItemClickListener onItemClickListener;
	private ExpandableListView.OnChildClickListener onChildClickListener;
	int i;

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Kept so the last configuration can be read after this callback.
		this.newConfig = newConfig;
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			try {
				ll_main.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (playListPopup != null && playListPopup.isShowing()) {
				playListPopup.dismiss();
			}
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
				popup.setHeight(0);
			}
			playerTopLayout.setVisibility(View.GONE);
			
			// In portrait the panel sits below the 200dp player. Its top margin matches the player
			// height set on rl further down.
			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,1700);
			ll.setMargins(0,LayoutManager.dip2px(mContext, 200),0, 0);
			rl_belowPlayer.setLayoutParams(ll);
			rl_belowPlayer.setVisibility(View.VISIBLE);
			isHengping = false;
			
			try {
				if (player != null && player.isPlaying()) {
					btn_ask_and_note_menu.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			getWindow().getDecorView().setSystemUiVisibility(0);

			int width1 = this.getWindowManager().getDefaultDisplay().getWidth();
			this.getWindowManager().getDefaultDisplay().getHeight();
			// Portrait player: full screen width, 200dp tall.
			rl.setLayoutParams(new RelativeLayout.LayoutParams(width1,LayoutManager.dip2px(this, 200)));
			// The surface is resized only once the video size is known. Both dimensions must be
			// non-zero.
			if (videoRealHeight != 0 && videoRealWidth != 0) {
				surfaceView.setLayoutParams(getScreenSizeParams(0));
				surfaceHolder.setSizeFromLayout();
			}
			
			
			// The volume bar is 100dp tall in portrait and 240dp in landscape.
			android.widget.LinearLayout.LayoutParams para1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutManager.dip2px(this, 100));
			volumeSeekBar.setLayoutParams(para1);
			btn_ask_and_note_menu.setVisibility(View.VISIBLE);
			btn_ask.setVisibility(View.GONE);
			btn_note.setVisibility(View.GONE);
			btn_collection.setVisibility(View.GONE);
			btn_share.setVisibility(View.GONE);
			btn_select.setVisibility(View.GONE);
			
			backPlayList.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			rl_belowPlayer.setVisibility(View.GONE);
			ll_consult_et.setVisibility(View.GONE);
			// 隐藏虚拟键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The input row is hidden in landscape, so the keyboard is closed and any typed text
			// is discarded.
			imm.hideSoftInputFromWindow(et_consult_real.getWindowToken(), 0);
			et_consult_real.setText("");
			// The top bar and back button follow the bottom controls, so all player controls show
			// or hide together.
			if(playerBottomLayout.getVisibility() == View.VISIBLE) {
				backPlayList.setVisibility(View.VISIBLE);
				playerTopLayout.setVisibility(View.VISIBLE);
			} else {
				backPlayList.setVisibility(View.GONE);
				playerTopLayout.setVisibility(View.GONE);
			}
			
			LogUtils.simon("横屏了");
			if (userInfoEntity == null) {
				btn_ask.setVisibility(View.GONE);
				btn_note.setVisibility(View.GONE);
			}
			isHengping = true;
			if (isDisplay)
				btn_select.setVisibility(View.VISIBLE);
			if (userInfoEntity != null)
				btn_collection.setVisibility(View.VISIBLE);
			btn_share.setVisibility(View.VISIBLE);
			btn_ask_and_note_menu.setVisibility(View.GONE);

			// Created lazily and shared with initSharePopupWindow. An open share board is closed
			// on rotation.
			if (umengShareUtil == null) {
				umengShareUtil = new UmengShareUtil(getApplicationContext(),
						this);
			}
			mController = umengShareUtil.getUmentService();
			if (mController.isOpenShareBoard()) {
				mController.dismissShareBoard();
			}

			// 4 is View.SYSTEM_UI_FLAG_FULLSCREEN, which hides the status bar in landscape. The
			// portrait branch clears all flags with 0.
			getWindow().getDecorView().setSystemUiVisibility(4);

			int width = this.getWindowManager().getDefaultDisplay().getWidth();
			int height = this.getWindowManager().getDefaultDisplay().getHeight();
			
			rl.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			
			if (videoRealHeight != 0 && videoRealWidth != 0) {
				surfaceView.setLayoutParams(getScreenSizeParams(0));
				surfaceHolder.setSizeFromLayout();
			}
			
			
			android.widget.LinearLayout.LayoutParams para=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutManager.dip2px(this, 240));
			volumeSeekBar.setLayoutParams(para);
			btn_ask_and_note_menu.setVisibility(View.GONE);
			btn_ask.setVisibility(View.VISIBLE);
			btn_note.setVisibility(View.VISIBLE);

		}
	}

	// 第三方分享代码

	private int toSharePosition = 0;

	private void initSharePopupWindow() {
		if (umengShareUtil == null) {
			umengShareUtil = new UmengShareUtil(getApplicationContext(), this);
		}
		popup = new UmengSharePopup(new UmengSharePopup.ShareItemClickListener() {

			@Override
			public void sharePopupDismiss() {

				// Closing the share popup resumes playback unless isOpenShare is set. startTime is
				// reset so study time counts from the resume.
				if (!isOpenShare) {
					player.start();
					startTime = new Date().getTime();
					playOp.setImageResource(R.drawable.btn_pause);
				}

			}

			@Override
			public void onWeixinCircleClick() {
				UmengShareUtil.registUmentOnEvent(getApplicationContext(),
						R.string.vipCenterShareWeixinCricle);
				share(SHARE_MEDIA.WEIXIN_CIRCLE);
			}

			@Override
			public void onWeixinClick() {
				UmengShareUtil.registUmentOnEvent(getApplicationContext(),
						R.string.vipCenterShareWeixin);
				share(SHARE_MEDIA.WEIXIN);
			}

			@Override
			public void onSinaShareClick() {
				UmengShareUtil.registUmentOnEvent(getApplicationContext(),
						R.string.vipCenterShareSina);
				share(SHARE_MEDIA.SINA);
			}

			@Override
			public void onQQShareClick() {
				UmengShareUtil.registUmentOnEvent(getApplicationContext(),
						R.string.vipCenterShareQQ);
				share(SHARE_MEDIA.QQ);
			}
		}, this, this, player, playOp);
	}

	public void share(SHARE_MEDIA paltform) {
		umengShareUtil.auth(paltform, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA share_media) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA share_media) {
				// Error code 40002 gets the install-QQ message. Every other code gets a generic
				// retry message.
				if (e.getErrorCode() == 40002) {
					Toast toast = Toast.makeText(mContext, "请安装QQ应用",
							Toast.LENGTH_LONG);
					// makeText always returns a Toast, so this test is false and the toast is
					// shown through VdsAgent.showToast. The same pattern recurs for every toast
					// and popup show below.
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				} else {
					Toast toast = Toast.makeText(mContext, "分享失败,请重试",
							Toast.LENGTH_LONG);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				}
			}

			@Override
			public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
				String uid = bundle.getString("uid");
				// Authorisation counts as successful only with a non-empty uid.
				if (bundle != null && !TextUtils.isEmpty(uid)) {
					Toast toast = Toast.makeText(mContext, "授权成功",
							Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				} else {
					Toast toast = Toast.makeText(mContext, "授权失败",
							Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				}

			}

			@Override
			public void onCancel(SHARE_MEDIA share_media) {

			}
		});
		// Sharing starts right after auth is requested. It does not wait for the auth callback.
		umengShareUtil.directShare(mContext, paltform, listner);
	}

	// 保存用户信息
	private UserInfoEntity userInfoEntity;
	private int IndexOfAuditionPlaying;

	@Override
	public void onClickEvent(View view) {
		// Every click closes the soft keyboard before it is handled.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_consult_real.getWindowToken(), 0);
		switch (view.getId()) {
		case R.id.rl_nonet:
			getCourseDetail();
			break;
		case R.id.tv_consult_real:
			insertConsult();
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_cancel:
			this.popupWindow.dismiss();
			break;
		case R.id.ll_download:
			// Pager pages: 0 play, 1 download, 2 consult. The showLine flags are given in the same
			// order.
			pager.setCurrentItem(1);
			showLine(false, true, false);
			break;
		case R.id.ll_play:
			pager.setCurrentItem(0);
			showLine(true, false, false);
			break;
		case R.id.ll_consult:
			pager.setCurrentItem(2);
			showLine(false, false, true);
			break;
		case R.id.tv_buy_now: {
			Intent intent = new Intent(mContext, PayActivity.class);
			intent.putExtra("goodsId", goodsId);
			intent.putExtra("imgUrl", subjectImageUrl);
			mContext.startActivity(intent);
			break;
		}
		case R.id.btn_collection:
			if (canCollection()) {
				collec(sw.getCollImageView(), btn_collection);
			}
			break;
		case R.id.btn_share:
			showShare();
			break;
		case R.id.btn_ask_and_note_menu: {
			// Created on first use. A tap while it is showing only closes it.
			if (this.popupWindow == null) {
				initPopupWindow();
			}
			if (this.popupWindow.isShowing()) {
				this.popupWindow.dismiss();
				break;
			}
			// 弹出菜单前暂停播放
			if (player != null && player.isPlaying()) {
				player.pause();
				// Study time is recorded whenever playback is paused for the menu.
				addStudyTime();
				playOp.setImageResource(R.drawable.btn_play);
			}
			PopupWindow menuPopup = this.popupWindow;
			if (!(menuPopup instanceof PopupWindow)) {
				menuPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			} else {
				VdsAgent.showAtLocation(menuPopup, view, Gravity.BOTTOM, 0, 0);
			}
			break;
		}
		case R.id.btn_share2:
			showShare();
			break;
		case R.id.btn_select:
			if (this.playListPopup != null) {
				// Drops the play list 14dp below the top bar. Nothing is shown until the list has
				// been built.
				int offsetY = LayoutManager.dip2px(mContext, 14);
				if (!(playListPopup instanceof PopupWindow)) {
					playListPopup.showAsDropDown(playerTopLayout, 0, offsetY);
				} else {
					VdsAgent.showAsDropDown((PopupWindow) playListPopup, playerTopLayout, 0, offsetY);
				}
			}
			break;
		case R.id.tv_tryplaying:
		case R.id.tv_listen_free:
			rl_tryplaying_upgrade.setVisibility(View.GONE);
			rlProductInfo.setVisibility(View.GONE);
			if (!isHengping)
				btn_ask_and_note_menu.setVisibility(View.VISIBLE);
			// Free listening always starts from the first audition.
			playAuditionVideo(0);
			break;
		case R.id.tv_upgrade_vip: {
			Intent buyIntent = new Intent(this, PayActivity.class);
			buyIntent.putExtra("goodsId", "562");
			startActivity(buyIntent);
			break;
		}
		case R.id.tv_bottom:
			this.popupWindow.dismiss();
			showNoteDialog(0, false);
			break;
		case R.id.tv_top:
			this.popupWindow.dismiss();
			showQuestionDialog(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Switches to the consult page, the same as tapping ll_consult.
	 */
	public void publish() {
		pager.setCurrentItem(2);
		showLine(false, false, true);
	}

	public void showShare() {
		// 在子线程中暂停播放并记录学习时间
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (player.isPlaying()) {
					player.pause();
					addStudyTime();
				}
			}
		}).start();
		// The play icon is set at once, without waiting for the pause in the background thread.
		playOp.setImageResource(R.drawable.btn_play);
		// The popup is rebuilt on every share, so it holds the current player and playOp.
		initSharePopupWindow();
		if (!(popup instanceof PopupWindow)) {
			popup.showAtLocation(playerTopLayout, Gravity.TOP, 0, 0);
		} else {
			VdsAgent.showAtLocation((PopupWindow) popup, playerTopLayout, Gravity.TOP, 0, 0);
		}
	}

	/**
	 * Only the items list is kept. A null response or null data leaves subject1s unchanged.
	 */
	private void jiexi3ceng(String result) {
		CourseDetailRes1 courseDetailRes1 = JSON.parseObject(result, CourseDetailRes1.class);
		if (courseDetailRes1 != null) {
			CourseDetail1 courseDetail1 = courseDetailRes1.getData();
			if (courseDetail1 != null) {
				String lastcoursewareId = courseDetail1.getLastcoursewareId();
				String ccid = courseDetail1.getCcid();
				if (!TextUtils.isEmpty(lastcoursewareId) && !TextUtils.isEmpty(ccid)) {
				}
				subject1s = courseDetail1.getItems();
			}
		}
	}

	private void judgeList(String result) {
		bufferProgressBar.setVisibility(View.VISIBLE);
		// The result must contain a data object, or this line throws before the popup is built.
		initAutoPlay(JSON.parseObject(result).getJSONObject("data").getString("doplay"));
		// Defaults to 0. Only the value 2 lets a non-VIP user past canWatch.
		downloadCourseType = getIntent().getIntExtra("download_course_type", 0);
		playListPopup = new PlayerListPopup(mContext, outlineType, result, onItemClickListener,
				onChildClickListener, adapter1, downloadCourseType, userInfoEntity);
		startOrStopLoding(false);
		// outlineType must be non-null here. Only type "1" is parsed further.
		if (outlineType.equals("1")) {
			jiexi3ceng(result);
		}
		// The listener receives the outline type and the raw result. Without a listener this is
		// only logged.
		if (playListener != null) {
			playListener.onComplete(outlineType, result);
		} else {
			LogUtils.d("playListener为空");
		}
	}

	/**
	 * Returns false in two cases. With no user logged in, it opens login. With a user whose level
	 * is neither VIP nor enterprise VIP, it shows the upgrade dialog, unless downloadCourseType is
	 * 2. level must be non-null.
	 */
	private boolean canWatch() {
		boolean allowed = true;
		if (userInfoEntity == null) {
			// 未登录时先记录播放位置再跳转登录
			Intent intent = new Intent(mContext, LoginActivity.class);
			isClickToLogin = true;
			// The current position is kept in toSharePosition before leaving for login.
			toSharePosition = player.getCurrentPosition();
			startActivity(intent);
			allowed = false;
		} else {
			String level = userInfoEntity.getLevel();
			if (!level.equals("" + UserLevel.LEVEL_VIP.getId())
					&& !level.equals("" + UserLevel.LEVEL_VIP_ENTERPRISE.getId())
					&& downloadCourseType != 2) {
				showLoginAndRegesterDialog(mContext, null,
						getString(R.string.watch_login_no_vip_tips), "取消", "升级VIP", true);
				allowed = false;
			}
		}
		return allowed;
	}

	@Override
	public void callbackFromFragment(Intent arg, boolean autoPlay) {
		isClickAudition = arg.getBooleanExtra(Constants.IS_CLICK, false);
		if (!isHengping)
			btn_ask_and_note_menu.setVisibility(View.VISIBLE);
		// Without autoPlay, the chosen audition is played or an info panel is shown. With
		// autoPlay, the media data is loaded and playback is set up.
		if (!autoPlay) {
			// 播放指定试听视频
			this.autoPlay = false;
			if (arg != null) {
				cwName = arg.getStringExtra("cw_name");
				videoIdText.setText(cwName);
				cwId = arg.getStringExtra("cw_id");
			}
			rl_tryplaying_upgrade.setVisibility(View.GONE);
			rlProductInfo.setVisibility(View.GONE);

			// cw_id is compared as text with each audioList entry. With no match,
			// IndexOfAuditionPlaying keeps its previous value (0 on first use), so that audition
			// is played.
			for (int i = 0; i < audioList.size(); i++) {
				if (cwId.equals("" + audioList.get(i) + "")) {
					IndexOfAuditionPlaying = i;
					break;
				}
			}
			if (isClickAudition) {

				playAuditionVideo(IndexOfAuditionPlaying);
			} else {

				// After a trip to the login screen, the product and upgrade panels are not shown
				// again.
				if (!isClickToLogin) {
					which = getIntent().getIntExtra("SHOW_WHICH", 1);
					// SHOW_WHICH defaults to 1. Only 235 shows the product panel; any other value
					// shows the try-play/upgrade panel.
					if (which == 235) {
						rl_tryplaying_upgrade.setVisibility(View.GONE);
						rlProductInfo.setVisibility(View.VISIBLE);
						// Only "0" counts as not bought. Any other value, including null, shows
						// the already-bought state.
						if ("0".equals(isbuy)) {
							tvBuyNow.setVisibility(View.VISIBLE);
							tvBuyAlready.setVisibility(View.GONE);
							tvListenFree.setText("免费试听");
						} else {
							tvBuyAlready.setVisibility(View.VISIBLE);
							tvBuyNow.setVisibility(View.GONE);
							tvListenFree.setText("立即听课");
						}

						String courseName = arg.getStringExtra("course_name");
						tvProductName.setText(courseName);
					} else {
						rlProductInfo.setVisibility(View.GONE);
						rl_tryplaying_upgrade.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			// 播放视屏
			this.autoPlay = autoPlay;
			initmediaData(arg);
			initPlayInfo(false);
		}
	}


}
