package com.torrelor.mobile.course.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.bokecc.sdk.mobile.drm.DRMServer;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.adapter.HantaneRoomPageAdapterN;
import com.torrelor.mobile.course.adapter.popup.PopupCourseDetail1Adapter;
import com.torrelor.mobile.course.dialog.DialogFragmentNote;
import com.torrelor.mobile.course.dialog.DialogFragmentQuestion;
import com.torrelor.mobile.course.fragment.ConsultFragment;
import com.torrelor.mobile.course.fragment.CourseDetailFragmentN;
import com.torrelor.mobile.course.fragment.PlayListFragmentN;
import com.torrelor.mobile.course.interface_.FragmentCallBack;
import com.torrelor.mobile.course.popup.UmengShareBottomPopup;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.media.db.StudyLogDB;
import com.torrelor.mobile.media.util.ParamsUtil;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AndroidBug5497Workaround;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.widget.CustomerViewPager;
import com.torrelor.mobile.widget.VerticalSeekBar;
import com.torrelor.mobile.wxapi.ShareWidget;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

@ContentView(R.layout.activity_hantane_room_n)
public class HantaneRommActivityN extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, FragmentCallBack, AndroidBug5497Workaround.KeyBoardListener {
	private int toSharePosition = 0;
	private int mPosition;
	public int which;

	@ViewInject(R.id.banner)
	private ImageView banner;

	@ViewInject(R.id.shareW)
	private ShareWidget sw;

	@ViewInject(R.id.tv_download)
	private TextView tv_download;

	@ViewInject(R.id.tv_play)
	private TextView tv_play;

	@ViewInject(R.id.tv_consult)
	private TextView tv_consult;

	@ViewInject(R.id.tv_consult_real)
	private TextView tv_consult_real;

	@ViewInject(R.id.line1)
	private View line1;

	@ViewInject(R.id.line2)
	private View line2;

	@ViewInject(R.id.line3)
	private View line3;

	@ViewInject(R.id.tv_tryplaying)
	private TextView tv_tryplaying;

	@ViewInject(R.id.tv_upgrade_vip)
	private TextView tv_upgrade_vip;

	/**
	 * 外面的播放控制
	 */
	@ViewInject(R.id.opPanel)
	private LinearLayout opPanel;

	@ViewInject(R.id.bufferProgressBar)
	private ProgressBar bufferProgressBar;

	private DownloadUiInfoDB downloadUiInfoDB;
	private boolean isHaveStop;

	private int currentVolume;
	private int maxVolume;

	@ViewInject(R.id.btn_share)
	private LinearLayout btn_share;

	@ViewInject(R.id.btn_share2)
	private Button btn_share2;

	@ViewInject(R.id.iv_product)
	private ImageView ivProduct;

	@ViewInject(R.id.tv_product_name)
	private TextView tvProductName;

	@ViewInject(R.id.tv_count)
	private TextView tvCount;

	@ViewInject(R.id.tv_time)
	private TextView tvTime;

	@ViewInject(R.id.tv_visit)
	private TextView tvVisit;

	@ViewInject(R.id.tv_product_price)
	private TextView tvProductPrice;

	@ViewInject(R.id.tv_product_price_old)
	private TextView tvProductPriceOld;

	/**
	 * 即刻购买
	 */
	@ViewInject(R.id.tv_buy_now)
	private TextView tvBuyNow;

	@ViewInject(R.id.tv_listen_free)
	private TextView tvListenFree;

	/**
	 * 暂停的时候显示的内容
	 */
	@ViewInject(R.id.rl_background)
	private RelativeLayout rl_background;

	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;

	@ViewInject(R.id.btn_select)
	private Button btn_select;

	private Button btn_ask;
	private Button btn_note;
	private Button btn_alterscreen;
	/**
	 * 添加问题和笔记的按钮
	 */
	private LinearLayout btn_ask_and_note_menu;

	/**
	 * 收藏
	 */
	@ViewInject(R.id.btn_collection)
	private Button btn_collection;

	private TextView playDuration;
	private TextView videoDuration;
	private Button definitionBtn;
	private Button subtitleBtn;
	private TextView subtitleText;

	@ViewInject(R.id.ll_line2)
	private LinearLayout ll_line2;

	@ViewInject(R.id.rl_tryplaying_upgrade)
	private RelativeLayout rl_tryplaying_upgrade;

	private PopupCourseDetail1Adapter adapter1;

	private PersonTask personTask;
	private DiscoverTask discovertask;

	private DownloadInfoDB downloadInfoDB;
	private String realCwId;

	private boolean isClickShare = false;

	private SharedPrefHelper sharedPrefHelper;
	private String projecttype;
	private List<String> types;

	@ViewInject(R.id.ll_play)
	private LinearLayout ll_play;

	@ViewInject(R.id.ll_download)
	private LinearLayout ll_download;

	@ViewInject(R.id.ll_consult)
	private LinearLayout ll_consult;

	@ViewInject(R.id.iv_loading)
	private ImageView iv_loading;

	/**
	 * 播放列表
	 */
	private LinearLayout backPlayList;
	private DRMServer drmServer;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private ImageView playOp;
	private TextView videoIdText;
	private AudioManager audioManager;
	private VerticalSeekBar volumeSeekBar;
	private SeekBar skbProgress;

	private LinearLayout volumeLayout;
	private RelativeLayout playerBottomLayout;
	/**
	 * 顶部的布局
	 */
	private LinearLayout playerTopLayout;

	private Timer timer;

	private RelativeLayout rl;
	private StudyLogDB studyLogDB;
	private int downloadCourseType;
	private String subjectImageUrl;

	private UserInfoEntity userInfoEntity;

	private DialogFragmentQuestion dfq;
	private DialogFragmentNote mdf;
	/**
	 * 是否点击分享过
	 */
	private boolean isShare;
	private CustomerViewPager pager;
	private HantaneRoomPageAdapterN pageAdapter;
	private List<Fragment> sourceData;
	private CourseListTask courseListTask;
	private ConsultRefreshListener consultListener;
	private OnCompleteListener playListener;
	private UmengShareBottomPopup shareBottomPopup;

	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;
	View.OnClickListener onClickListener;

	public int getToSharePosition() {
		return toSharePosition;
	}

	public void setToSharePosition(int toSharePosition) {
		this.toSharePosition = toSharePosition;
	}

	public int getMPosition() {
		return mPosition;
	}

	public String getRealCwId() {
		return realCwId;
	}

	private boolean isClickToLogin;

	public void setIsClickToLogion(boolean flag) {
		isClickToLogin = flag;
	}

	/**
	 * 是否是第一次resume
	 */
	boolean isFirstResume;

	private UserDB userDB;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		ViewUtils.inject(this);
		initActivityAttribute();
		bufferProgressBar.setVisibility(View.VISIBLE);
		tv_play.setText("课程详情");
		tv_download.setText("课程目录");
		tv_consult.setText("课程咨询");
		showLine(false, true, false);
		startOrStopLoding(true);
		Intent intent = getIntent();
		subjectImageUrl = intent.getStringExtra("subject_imageurl");
		which = intent.getIntExtra("SHOW_WHICH", 1);
		// 235 selects the product layout, filled from intent extras. The old price is drawn struck
		// through.
		if (which == 235) {
			tvProductName.setText(intent.getStringExtra("course_name"));
			tvCount.setText(intent.getStringExtra("cw_count"));
			tvTime.setText(intent.getStringExtra("course_time"));
			tvVisit.setText(intent.getStringExtra("course_visit"));
			// A missing extra shows as "null" plus the suffix, since string concatenation turns
			// null into that text.
			tvProductPrice.setText(intent.getStringExtra("course_price") + "元");
			tvProductPriceOld.setText("原价" + intent.getStringExtra("course_price_old") + "元");
			tvProductPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		ImageLoader.getInstance().displayImage(subjectImageUrl, banner);
		ImageLoader.getInstance().displayImage(subjectImageUrl, ivProduct);

	}

	long time;
	boolean isWindowChanged;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Date date = new Date();
		// Keeps the time of the latest focus change, in milliseconds since the epoch.
		time = date.getTime();
		// SecondLoading runs only while isWindowChanged is set. The flag is cleared on every focus
		// change, so each time it is set it triggers at most one full load.
		if (isWindowChanged) {
			SecondLoading();
		}
		isWindowChanged = false;
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The resume work is skipped only while isFirstResume is true. The flag is cleared at the
		// end, so the next resume runs it.
		if (!isFirstResume) {
			// Restarts the play timer only when the try-play upgrade panel is hidden. While the
			// panel shows, playback is not resumed here.
			if (rl_tryplaying_upgrade.getVisibility() != View.VISIBLE) {
				timer = new Timer();
				initPlayHander();
			}

			// Runs only after the user was sent to log in from this screen. It reloads the user
			// and refreshes every page that depends on the account.
			if (isClickToLogin) {

				userInfoEntity = userDB.query();
				// With no stored user this returns early. That skips the reset of isFirstResume
				// and isClickShare below.
				if (userInfoEntity == null) {

					return;
				}
				if (userInfoEntity != null && !userInfoEntity.getIsbindphone().equals(Constants.IsBindPhone)) {
					AppUtil.showCompletePhoneNumber(mContext, userInfoEntity);
				}
				downloadCourseType = getIntent().getIntExtra("download_course_type", 0);
				playListener.onRefreshUserInfo();
				// The level is compared as a string against the normal level's id. Any other level
				// rebuilds the player controls and reloads the course detail.
				if (!userInfoEntity.getLevel().equals(UserLevel.LEVEL_NORMAL.getId() + "")) {
					initPlayerUIByRole();

					getCourseDetail();

				}
				consultListener.doRefreshUserInfo();
				isClickShare = false;
			}
		}
		isFirstResume = false;

	}

	private void startOrStopLoding(boolean toStart) {

		if (toStart) {
			iv_loading.setVisibility(View.VISIBLE);
			// iv_loading must hold an AnimationDrawable, or this cast throws in both branches.
			AnimationDrawable ad = (AnimationDrawable) iv_loading.getDrawable();
			ad.start();
		} else {

			AnimationDrawable ad = (AnimationDrawable) iv_loading.getDrawable();
			ad.stop();
			iv_loading.setVisibility(View.GONE);
		}

	}

	private boolean isfrist;

	/**
	 * Builds the whole player screen. The order matters: userDB must exist before the level check
	 * below, initFragment must create pager before setScrollble is called, and initView must run
	 * after the click and seek listener fields are assigned, since it attaches whatever they hold
	 * at that moment.
	 */
	private void SecondLoading() {

		userDB = new UserDB(mContext);
		userInfoEntity = userDB.query();
		courseListTask = new CourseListTask(mContext);
		init();
		initFragment();
		initView();
		downloadInfoDB = new DownloadInfoDB(mContext);
		downloadUiInfoDB = new DownloadUiInfoDB(mContext);
		personTask = new PersonTask(mContext);
		discovertask = new DiscoverTask(mContext);
		types = new ArrayList<String>();
		sharedPrefHelper = SharedPrefHelper.getInstance();
		projecttype = sharedPrefHelper.getProjecttype();

		initScreenSizeMenu();
		initDRMServer();
		initShareWidget();
		// A failure in the keyboard layout workaround is only logged, so the rest of the screen
		// still loads.
		try {
			AndroidBug5497Workaround.assistActivity(this, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initPlayInfo(false);
		// Creates a fresh timer before the play handler is started on it.
		timer = new Timer();// 定时器
		initPlayHander();
		if (shareBottomPopup != null) {
			shareBottomPopup.dismiss();
		}
		userInfoEntity = userDB.query();
		if (userInfoEntity != null) {
			GATrackerUtil.getInstance();
			GATrackerUtil.setUserInfo(userInfoEntity);
			GATrackerUtil.getInstance().send("主播放器");
		}

		// parseInt throws on a non-numeric level. VIP, enterprise VIP, or download_course_type 2
		// unlock the catalog tab. Every other user gets a pager that cannot be swiped.
		if ((userInfoEntity != null && (Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_VIP.getId()))
				|| ((userInfoEntity != null && (Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_VIP_ENTERPRISE.getId())))
				|| (downloadCourseType == 2)) {
			ll_download.setVisibility(View.VISIBLE);
			ll_line2.setVisibility(View.VISIBLE);
			tv_play.setText("课程详情");
		} else {
			tv_play.setText("课程详情");
			pager.setScrollble(false);
		}
		isHaveStop = false;
		rl_background.setVisibility(View.GONE);
		// Resets the note and question dialogs to their first state when they already exist.
		if (mdf != null) {
			mdf.init(0);
		}
		if (dfq != null) {
			dfq.init(0);
		}
		// The title is set to the same text in both branches. Only visibility and swiping differ.
		isfrist = false;
	}

	private void initFragment() {

		// Page order is fixed: 0 course detail, 1 play list, 2 consult. showLine flags and
		// setCurrentItem indexes follow this order.
		sourceData = new ArrayList<Fragment>();
		sourceData.add(new CourseDetailFragmentN());
		sourceData.add(new PlayListFragmentN());
		sourceData.add(new ConsultFragment());
		pager = (CustomerViewPager) findViewById(R.id.pager);
		pageAdapter = new HantaneRoomPageAdapterN(getSupportFragmentManager(), sourceData);
		pager.setAdapter(pageAdapter);
		pager.setOnPageChangeListener(this);
		// A limit of 2 keeps all three pages alive, so switching tabs does not recreate the
		// fragments.
		pager.setOffscreenPageLimit(2);
		// SHOW_WHICH 235 opens on the course detail page. Any other value, including the default
		// 1, opens on the play list.
		if (which == 235) {
			pager.setCurrentItem(0);
			showLine(true, false, false);
		} else {
			pager.setCurrentItem(1);
			showLine(false, true, false);
		}

	}

	/**
	 * Each flag highlights one tab and shows its underline. Pass exactly one true to mark the
	 * current page.
	 */
	private void showLine(boolean flag1, boolean flag2, boolean flag3) {
		if (flag1) {
			tv_play.setTextColor(getResources().getColor(R.color.title_bg_color));
			line1.setVisibility(View.VISIBLE);
		} else {
			tv_play.setTextColor(getResources().getColor(R.color.color_text_title));
			line1.setVisibility(View.INVISIBLE);
		}

		if (flag2) {
			tv_download.setTextColor(getResources().getColor(R.color.title_bg_color));
			line2.setVisibility(View.VISIBLE);
		} else {
			tv_download.setTextColor(getResources().getColor(R.color.color_text_title));
			line2.setVisibility(View.INVISIBLE);
		}

		if (flag3) {
			tv_consult.setTextColor(getResources().getColor(R.color.title_bg_color));
			line3.setVisibility(View.VISIBLE);
		} else {
			tv_consult.setTextColor(getResources().getColor(R.color.color_text_title));
			line3.setVisibility(View.INVISIBLE);
		}

	}

	private void initShareWidget() {
		int from = getIntent().getIntExtra("SHOW_WHICH", 1);
		// Value 1 hides the like button. Values 2, 13, 14, 15 and 17 show all four buttons. Any
		// other value leaves the widget's own defaults.
		switch (from) {
		case 1:

			sw.isShowZan(false);
			sw.isShowColl(true);
			sw.isShowDownload(true);
			sw.isShowShare(true);

			break;
		case 2:
		case 13:
		case 14:
		case 15:
		case 17:

			sw.isShowZan(true);
			sw.isShowColl(true);
			sw.isShowDownload(true);
			sw.isShowShare(true);

			break;
		}

		sw.setOnPanelClickListener(new ShareWidget.OnPaneClickListener() {
			@Override
			public void onLikeClick(View v, TextView showLikeNum) {

				if (canZan()) {
					duZan(2);

				}
			}

			@Override
			public void onDownloadClick(View v) {

				if (canDownload()) {

					GATrackerUtil.getInstance().send("课件缓存");
					int from = getIntent().getIntExtra("SHOW_WHICH", 1);
					String fromm = getIntent().getStringExtra("from");
					// The same source values as the switch above, or a "from" of
					// JinNangMiaoJiAllFragment, use downloadJNMJ. Source 1 and everything else go
					// to the download page.
					if ("JinNangMiaoJiAllFragment".equals(fromm) || (from == 13) || (from == 14) || (from == 17) || (from == 15) || (from == 2)) {
						downloadJNMJ();
					} else {
						jumpToDownloadPage();
					}
				}
			}

			@Override
			public void onCollectionClick(View v) {

				if (canCollection()) {
					collec(v, btn_collection);
				}
			}

			@Override
			public void onShareClick(View v) {
				// A failure while building or showing the share popup is only logged, so the click
				// never crashes the screen.
				try {
					showShareBottom();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 展示分享的底部弹出窗
	 * 
	 */
	public void showShareBottom() {
		// isShare is set before the popup is built, so it records the attempt even if showing
		// fails.
		isShare = true;
		initSharePopupWindowBottom();
		// opPanel only supplies the window token; the popup sits at the bottom edge with no
		// offset.
		shareBottomPopup.showAtLocation(opPanel, Gravity.BOTTOM, 0, 0);
	}

	private void initDRMServer() {
		drmServer = new DRMServer();
		drmServer.start();
	}

	private void initActivityAttribute() {
		// 应用运行时，保持屏幕高亮，不锁屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void initView() {

		tvBuyNow.setOnClickListener(this);
		tvListenFree.setOnClickListener(this);
		rl_nonet.setOnClickListener(this);
		tv_consult_real.setOnClickListener(this);
		ll_consult.setOnClickListener(this);
		btn_share2.setOnClickListener(this);
		adapter1 = new PopupCourseDetail1Adapter(mContext, onChildSonClickListener);
		btn_select.setOnClickListener(this);
		btn_collection.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		studyLogDB = new StudyLogDB(this);
		surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
		playOp = (ImageView) findViewById(R.id.btnPlay);
		backPlayList = (LinearLayout) findViewById(R.id.backPlayList);
		videoIdText = (TextView) findViewById(R.id.videoIdText);
		playDuration = (TextView) findViewById(R.id.playDuration);
		videoDuration = (TextView) findViewById(R.id.videoDuration);

		try {
			// Shows the zero time in both duration labels until the video reports its real length.
			// A formatting failure is only logged.
			if (ParamsUtil.millsecondsToStr(0) != null) {
				playDuration.setText(ParamsUtil.millsecondsToStr(0));
				videoDuration.setText(ParamsUtil.millsecondsToStr(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		definitionBtn = (Button) findViewById(R.id.definitionBtn);
		subtitleBtn = (Button) findViewById(R.id.subtitleBtn);
		btn_ask = (Button) findViewById(R.id.btn_ask);
		btn_note = (Button) findViewById(R.id.btn_note);
		btn_alterscreen = (Button) findViewById(R.id.btn_alterscreen);
		btn_ask_and_note_menu = (LinearLayout) findViewById(R.id.btn_ask_and_note_menu);
		rl = (RelativeLayout) findViewById(R.id.player_frame);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The volume bar spans 0 to the music stream's maximum and starts at the current music
		// volume.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volumeSeekBar);
		volumeSeekBar.setThumbOffset(2);
		volumeSeekBar.setThumb(getResources().getDrawable(R.drawable.thum1));
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(currentVolume);
		volumeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
		playerTopLayout = (LinearLayout) findViewById(R.id.playerTopLayout);
		volumeLayout = (LinearLayout) findViewById(R.id.volumeLayout);
		playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
		playOp.setOnClickListener(onClickListener);
		backPlayList.setOnClickListener(onClickListener);
		definitionBtn.setOnClickListener(onClickListener);
		subtitleBtn.setOnClickListener(onClickListener);
		btn_ask.setOnClickListener(onClickListener);
		btn_note.setOnClickListener(onClickListener);
		btn_alterscreen.setOnClickListener(onClickListener);
		tv_tryplaying.setOnClickListener(this);
		tv_upgrade_vip.setOnClickListener(this);
		surfaceHolder = surfaceView.getHolder();
		// The activity receives the surface lifecycle callbacks, so the player can only draw after
		// the surface is created.
		surfaceHolder.addCallback(this);
		surfaceView.setOnTouchListener(touchListener);
		subtitleText = (TextView) findViewById(R.id.subtitleText);
		subtitleText.setVisibility(View.GONE);
		// Clears every stored study log entry each time the view is initialized.
		studyLogDB.deleteAll();

		btn_ask_and_note_menu.setOnClickListener(this);
		ll_play.setOnClickListener(this);
		ll_download.setOnClickListener(this);

	}

}
