package com.torrelor.mobile.course.activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.adapter.HantaneRoomPageAdapterN;
import com.torrelor.mobile.course.adapter.TorrelorRoomTypeAdapter;
import com.torrelor.mobile.course.adapter.popup.PopupCourseDetail1Adapter;
import com.torrelor.mobile.course.bean.JNMJItem;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.bean.Subject1;
import com.torrelor.mobile.course.dialog.DialogFragmentNote;
import com.torrelor.mobile.course.dialog.DialogFragmentQuestion;
import com.torrelor.mobile.course.interface_.FragmentCallBack;
import com.torrelor.mobile.course.popup.PlayerListPopup;
import com.torrelor.mobile.course.popup.UmengShareBottomPopup;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.media.db.StudyLogDB;
import com.torrelor.mobile.media.util.PopMenu;
import com.torrelor.mobile.media.util.Subtitle;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.task.SelectCourseTask;
import com.torrelor.mobile.util.AndroidBug5497Workaround;
import com.torrelor.mobile.util.UmengSharePopup;
import com.torrelor.mobile.widget.CustomerViewPager;
import com.torrelor.mobile.widget.VerticalSeekBar;
import com.torrelor.mobile.wxapi.ShareWidget;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.course.adapter.popup.PopupCourseDetail2Adapter;
import com.torrelor.mobile.course.adapter.popup.PopupPlayListAdapter;
import com.torrelor.mobile.course.bean.CourseDetailForJudge;
import com.torrelor.mobile.course.bean.CourseDetailForJudgeRes;
import com.torrelor.mobile.course.bean.LastStudyBean;
import com.torrelor.mobile.course.bean.Subject2;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.media.util.ParamsUtil;
import com.torrelor.mobile.rx.RXNoIntercepterGeneratorV2;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import java.io.IOException;
import java.util.Date;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.fragment.ConsultFragment;
import com.torrelor.mobile.course.fragment.CourseDetailFragmentN;
import com.torrelor.mobile.course.fragment.PlayListFragmentN;
import com.torrelor.mobile.util.GATrackerUtil;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.RelativeLayout.LayoutParams;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.course.dialog.UnBuyDialog;
import com.torrelor.mobile.media.bean.StudyLog;
import android.os.Environment;
import com.torrelor.mobile.course.dialog.PlayFinishDialog;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.activity.CompleteRegActivity;
import com.torrelor.mobile.pay.activity.PayActivity;
import java.io.File;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import com.torrelor.mobile.course.bean.CourseDescDetailBean;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.course.bean.TeacherDetailBean;
import com.torrelor.mobile.course.service.StudyLogService;
import com.torrelor.mobile.discover.bean.SpecailIndustry;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.wxapi.CollBean;
import android.graphics.Bitmap;
import com.torrelor.mobile.download.activity.shicao.DownloadShiCaoActivity;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.MediaUtil;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.wxapi.CollectionMainActivity;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.umeng.socialize.media.UMImage;
import com.torrelor.mobile.course.bean.CourseDetail1;
import com.torrelor.mobile.course.bean.CourseDetailRes1;
import com.torrelor.mobile.util.LayoutManager;
import com.umeng.socialize.exception.SocializeException;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.util.EmojiUtil;
import com.torrelor.mobile.util.ResultUtils;
import com.torrelor.mobile.util.ToastUtil;
import com.umeng.socialize.sso.UMSsoHandler;

@ContentView(R.layout.activity_hantane_room_n)
public class HantaneRommActivityN extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener ,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        SurfaceHolder.Callback, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener ,FragmentCallBack, AndroidBug5497Workaround.KeyBoardListener{
    public static final String TAG = "HantaneRommActivityN";

    /**
     * 普通打开视频课程
     */
    public static final int SHOW_TAB_DEFAULT = 1;

    /**
     * 锦囊妙计打开视频课程
     */
    public static final int SHOW_TAB_JIN_NANG_MIAO_JI = 2;

    /**
     * 特色行业
     */
    public static final int SHOW_TAB_TE_SE_HANG_YE = 3;

    /**
     * 实操钻题
     */
    public static final int SHOW_TAB_SHI_CAO_ZUAN_TI = 4;

    /**
     * 我的学习
     */
    public static final int SHOW_TAB_WO_DE_XUE_XI = 5;

    /**
     * 我的购买
     */
    public static final int SHOW_TAB_WO_DE_GOU_MAI = 6;

    /**
     * 思想汇
     */
    public static final int SHOW_TAB_SI_XIANG_HUI = 7;

    /**
     * Opened from a teacher page; for this value and for 14, loadData reads the extra "bean" as
     * TeacherDetailBean.DataBean.GoodsItemsBean.
     */
    public static final int SHOW_TAB_TEACHER_EXPERT_IN = 10;
    /**
     * Opened from the collection list; for this value and for 15, loadData reads the extra "bean"
     * as CollBean.DataBean.ItemsBean.
     */
    public static final int SHOW_TAB_MY_COLLECTION = 11;
    /**
     * 打开视频课程我的学习模块下的其他模块
     */
    public static final int SHOW_TAB_WO_DE_XUE_XI_OTHERS = 12;
    /**
     * 打开视频课程我的学习模块锦囊模块
     */
    public static final int SHOW_TAB_WO_DE_XUE_XI_JINGNANG = 13;
    /**
     * Also selects the teacher bean in loadData. Like 2, 13, 15 and 17, it turns on the like
     * button in initShareWidget, the last-30-seconds check in onSeekBarChangeListener and the
     * downloadJNMJ path for caching.
     */
    public static final int SHOW_TAB_TEACHER_EXPERT_IN_JINNANG = 14;
    /**
     * Selects the collection bean in loadData. Like 14, it counts as a tips-course entry for the
     * share widget, the seek-bar check and caching.
     */
    public static final int SHOW_TAB_MY_COLLECTION_JINNANG = 15;
    /**
     * With 17, makes loadData read CourseDescDetailBean.DataBean.OtherItemsBean from the extra
     * "bean". Type 1 sends the bean id as a goods id; any other type sends the first item's id as
     * a course id.
     */
    public static final int SHOW_TAB_SEE_ALSO = 16;
    /**
     * Holds 17, the same value as SHOW_TAB_SEE_ALSO_JINNANG and SHARE_SHOW_FROM_SHI_XIANG_HUI. The
     * code compares the raw SHOW_WHICH number, so any of these sent as 17 takes the same paths.
     */
    public static final int SHOW_TAB_MY_BUY = 17;
    public static final int SHOW_TAB_SEE_ALSO_JINNANG = 17;
    public static final int SHOW_TAB_TAB_MY_BUY_JINNANG = 18;
    /**
     * Intent extra key for the entry point. The code also reads it by the literal "SHOW_WHICH"
     * with default 1, so an intent without it acts like SHOW_TAB_DEFAULT.
     */
    public static final String SHOW_TAB_WHICH_ONE = "SHOW_WHICH";

    /**
     * 打开视频课程模块竞争力
     */
    public static final int SHOW_TAB_COMPETITIVE = 235;

    public static final String SHARE_SHOW_WHERE_FROM = "WHERE_FROM";

    /**
     * 从思想汇那边过来
     */
    public static final int SHARE_SHOW_FROM_SHI_XIANG_HUI = 17;

    /**
     * 从锦囊妙计那边过来
     */
    public static final int SHARE_SHOW_FROM_JIN_NANG_MIAO_JI = 19;

    public static final int SHARE_SHOW_FROM_DEFAULT = 18;

    /**
     * 视频课程最大输入汉字个数
     */
    public static final int MAX_CHAR_NUMBER = 120;

    /**
     * duZan sends its type as a string; the share widget's like button calls duZan(2), which
     * matches ZAN_DO.
     */
    private static final int ZAN_CANCEL = 1;
    private static final int ZAN_DO = 2;

    /**
     * 0x10 is 16 and 0x12 is 18. getPlayMode, isAudition and initAutoPlay use those literals, so
     * 16 means audition mode and 18 means formal playback.
     */
    public static final int PLAY_MODE_AUDITION = 0x00000010; // 试听
    public static final int PLAY_MODE_FORMAL = 0x00000012; // 正式播放

    /**
     * Player frame. onConfigurationChanged resizes it, and onVideoSizeChanged fits the surface
     * inside it.
     */
    private RelativeLayout rl;

    @ViewInject(R.id.tv_download)
    private TextView tv_download;

    @ViewInject(R.id.tv_play)
    private TextView tv_play;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Rebuilt by each initPlayInfo call, and every listener here reads the current instance. It is
     * null before SecondLoading has run.
     */
    private DWMediaPlayer player;
    /**
     * True from onPrepared until the next initPlayInfo. While it is false, play toggles, screen
     * taps, the volume-key overlay and timer ticks do nothing.
     */
    private boolean isPrepared;
    /**
     * Set when a lesson ends in changeNext. While it is true, playerHandler does not stop at the
     * end of a non-type-3 lesson for anonymous or normal-level users; it is cleared as soon as the
     * position is below the duration again.
     */
    private boolean playFinish;

    @ViewInject(R.id.btn_share)
    private LinearLayout btn_share;

    // 拖动条
    private SeekBar skbProgress;

    private TextView videoDuration;

    // 播放时间
    private TextView playDuration;

    private ImageView playOp;

    @ViewInject(R.id.opPanel)
    private LinearLayout opPanel;

    @ViewInject(R.id.rl_tryplaying_upgrade)
    private RelativeLayout rl_tryplaying_upgrade;

    @ViewInject(R.id.tv_tryplaying)
    private TextView tv_tryplaying;

    @ViewInject(R.id.tv_upgrade_vip)
    private TextView tv_upgrade_vip;

    @ViewInject(R.id.ll_play)
    private LinearLayout ll_play;

    @ViewInject(R.id.ll_download)
    private LinearLayout ll_download;

    @ViewInject(R.id.line)
    private View line;
    @ViewInject(R.id.line1)
    private View line1;
    @ViewInject(R.id.line2)
    private View line2;
    @ViewInject(R.id.line3)
    private View line3;

    @ViewInject(R.id.banner)
    private ImageView banner;
    @ViewInject(R.id.tv_time)
    private TextView tvTime;
    @ViewInject(R.id.tv_count)
    private TextView tvCount;

    @ViewInject(R.id.ll_line2)
    private LinearLayout ll_line2;
    @ViewInject(R.id.rl_product_info)
    private RelativeLayout rlProductInfo;
    @ViewInject(R.id.iv_product)
    private ImageView ivProduct;
    @ViewInject(R.id.tv_product_name)
    private TextView tvProductName;
    @ViewInject(R.id.tv_product_price)
    private TextView tvProductPrice;
    @ViewInject(R.id.tv_product_price_old)
    private TextView tvProductPriceOld;
    @ViewInject(R.id.tv_buy_already)
    private TextView tvBuyAlready;
    @ViewInject(R.id.tv_buy_now)
    private TextView tvBuyNow;
    @ViewInject(R.id.tv_listen_free)
    private TextView tvListenFree;
    @ViewInject(R.id.btn_collection)
    private Button btn_collection;
    @ViewInject(R.id.btn_select)
    private Button btn_select;
    @ViewInject(R.id.tv_visit)
    private TextView tvVisit;
    @ViewInject(R.id.iv_loading)
    private ImageView iv_loading;
    @ViewInject(R.id.bufferProgressBar)
    private ProgressBar bufferProgressBar;

    @ViewInject(R.id.ll_tab_bar)
    private LinearLayout tabBar;

    /**
     * Index into playList of the lesson now playing. It is copied from MyApplication and written
     * back to it, so the list popups and changeNext agree.
     */
    private int playPosition;
    /**
     * Length of the current video in milliseconds, read in onPrepared or on the first tick. 0
     * means unknown, which blocks progress updates and the control overlay.
     */
    private int duration;

    private AudioManager audioManager;
    private int currentVolume;// 当前音量
    private int maxVolume;// 最大音量
    private Configuration newConfig;//当前屏幕的转向

    /**
     * cwIds of the free audition lessons from the detail response. IndexOfAuditionPlaying indexes
     * it, and isAudition picks audition mode only when it has items.
     */
    private List<Integer> audioList;

    private int blOriWidth;// 插入的小图片的原始宽度
    private int blOriHeight;// 插入的小图片的原始高度
    private PlayerListPopup playListPopup;
    private RelativeLayout playerBottomLayout;
    private LinearLayout playerTopLayout;
    private LinearLayout volumeLayout;
    private VerticalSeekBar volumeSeekBar;
    // 屏幕尺寸显示切换
    private PopMenu screenSizeMenu;
    /**
     * Only ever set to false, in SecondLoading; onPrepared starts playback only while it is false.
     */
    private boolean isHaveStop;
    /**
     * From the extra moduleChoose; forwarded to the download page.
     */
    private boolean moduleChoose;
    /**
     * From the extra course_is_buy; "0" marks an unbought course for the product header and for
     * canDownload.
     */
    public String isbuy;
    /**
     * SHOW_WHICH value with default 1; loadData and callbackFromFragment read it again.
     */
    public int which;
    private List<String> types;
    //竞争力界面的类型的adapter
    private TorrelorRoomTypeAdapter typeAdapter;
    //竞争力界面的viewpager
    private CustomerViewPager pager;
    private HantaneRoomPageAdapterN pageAdapter;
    private List<Fragment> sourceData;


    private List<Subject1> subject1s;
    private JNMJItem JNitem;//获取来自我的学习的 JNMJItem对象，方便取得模块，课程和视频的id、名称等等

    /**
     * Playback position in ms, updated on each tick. initPlayInfo sets it to the resume point, and
     * onPrepared seeks to it.
     */
    private int mPosition = 0;
    private String courseName;
    /**
     * Lesson title shown in videoIdText and saved in the study log.
     */
    private String cwName = "";
    private List<Lesson> playList;

    /**
     * Project type string from SharedPrefHelper. startPlay and startModuleLessonPlay parse the
     * helper's value as the study-log type.
     */
    private String projecttype;

    private String courseId;
    private String cwId;
    private String moduleId;
    private String moduleName;
    private String goodsName;
    private String collCourseId;
    private String productId;

    private String courseIds;//购买才需要

    private String goodsId;
    /**
     * Share service fetched in onConfigurationChanged so that an open share board can be closed
     * when the screen turns landscape.
     */
    UMSocialService mController;
    /**
     * Playback position in ms saved before leaving for sharing, login or payment, or in onStop.
     * onPrepared seeks here when isClickShare or isClickToLogin is set.
     */
    private int toSharePosition = 0;

    UmengShareUtil umengShareUtil;
    private UmengSharePopup popup;
    @ViewInject(R.id.ll_main)
    private RelativeLayout ll_main;

    @ViewInject(R.id.btn_share2)
    private Button btn_share2;

    /**
     * Index into audioList of the audition lesson now playing. The "next lesson" button increments
     * it, and onCompletion compares it with audioList.size() - 1.
     */
    private int IndexOfAuditionPlaying = 0;

    /*课程详情*/
    private String realCwId;//开始播放课程的id
    private String positionCwId;//开始播放的位置索引id

    /**
     * Course image from the extra subject_imageurl, used for the banner, the product image, the
     * share image and download records.
     */
    private String subjectImageUrl;
    /**
     * Set in onAttachFragment to the CourseDetailFragmentN; getCourseDescDetailCallBack passes it
     * the description JSON.
     */
    private OnCompleteListener courseDetailListener;
    /**
     * Set in onAttachFragment to the PlayListFragmentN. It receives the course JSON in judgeList,
     * the prepared cwId in onPrepared and a refresh after login.
     */
    private OnCompleteListener playListener;
    /**
     * Handles the description request sent by loadData. On success, the current outlineType field
     * and the raw JSON go to the detail fragment; on failure, only a toast is shown.
     */
    private HttpRequestAbstractCallBack getCourseDescDetailCallBack = new HttpRequestAbstractCallBack() {
		@Override
		public void onSuccessCallBack(String result) {
			courseDetailListener.onComplete(outlineType, result);
		}

		@Override
		public void onFailureCallBack(HttpException error, String msg) {
			super.onFailureCallBack(error, msg);
			Toast toast = Toast.makeText(HantaneRommActivityN.this,
					getString(R.string.download_fail), Toast.LENGTH_SHORT);
			// A non-null Toast is always a Toast, so the else branch runs and VdsAgent shows it.
			// The same holds for the other Toast and AlertDialog.Builder checks in this class.
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		}
	};

    /**
     * Handles getCourseDetail. Code 200 reads the resume point, JNMJItem and doplay, sets the play
     * mode and audition list and shows the pager; it then fills the like count, collection state
     * and share content and hands the JSON to judgeList, which builds the lesson list. Code 0 only
     * shows the message, any other code opens the offline dialog, and a parse error is logged and
     * leaves the page unchanged.
     */
    private HttpRequestAbstractCallBack httpRequestAbstractCallBack = new HttpRequestAbstractCallBack() {

		@Override
		public void onStartCallBack() {
			super.onStartCallBack();
		}

		@Override
		public void onSuccessCallBack(String result) {
			super.onSuccessCallBack(result);
			try {
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean != null) {
					if (baseBean.getCode() == 200) {
						LastStudyBean lastStudyBean = JSON.parseObject(result, LastStudyBean.class);
						// initPlayInfo compares lastStudyCwId with cwId, and lastStudyLength (in
						// seconds) becomes the start offset.
						lastStudyCwId = lastStudyBean.getData().getLastcoursewareId();
						lastStudyLength = lastStudyBean.getData().getLength();

						JNitem = JSON.parseObject(result, JNMJItem.class);

						// doplay is read three ways: as an int for normalUserCanDownload, as a
						// string for doPlay, and by judgeList for autoplay.
						normalUserCanDownload = (JNitem.getData().getDoplay()==1);
						// Type 2 skips the audition list; isAudition(false) only forces formal
						// mode when autoPlay is already true.
						if (downloadCourseType == 2) {
							isAudition(false);
						} else {
							doPlay = JSON.parseObject(result).getJSONObject("data").getString("doplay").equals("1");
							getAuditionList(JNitem);
						}
						// Hides the no-network panel that getCourseDetail or an earlier failure
						// may have shown.
						rl_nonet.setVisibility(View.GONE);
						pager.setVisibility(View.VISIBLE);


						CourseDetailForJudgeRes forJudgeRes = JSON.parseObject(result, CourseDetailForJudgeRes.class);
						// Either null return leaves the like count, collection state, share
						// content and lesson list unset, so judgeList never runs.
						if (forJudgeRes == null){
							return;
						}
						CourseDetailForJudge data = forJudgeRes.getData();
						if (data == null){
							return;
						}
						String outlineType = data.getOutlineType();
						// supportcount is parsed as an int, so a non-numeric value throws and is
						// caught below. An isComment above 0 means this user already liked the
						// course.
						if (!TextUtils.isEmpty(data.getSupportcount())) {
							int supportCountNums = Integer.parseInt(data.getSupportcount());
							int nums = data.getIsComment();
							if (nums <= 0) {
								setZanDoNonCliked(sw.getLikeImageView(), sw.getLikeNumTextView(), supportCountNums+"");
							}else {
								setZanDoClicked(sw.getLikeImageView(), sw.getLikeNumTextView(), supportCountNums+"");
							}
						}
						//收藏
						if (data.getIsCollect().equals("1")) {
							// Only "1" changes the icons; any other value leaves them as they
							// were.
							isChecked = true;
							toggleCollection(sw.getCollImageView(),btn_collection);

						}
						String shareUrl = data.getShareUrl();
						setShareContent(shareUrl, subjectImageUrl);
						// Once the field is "0" it is kept. For example, a stored "0" with a
						// response "3" stays "0", while a null field takes "3". judgeList reads
						// this field next.
						if (!"0".equals(HantaneRommActivityN.this.outlineType)){
							HantaneRommActivityN.this.outlineType = outlineType;
						}

						judgeList(result);
					} else if (baseBean.getCode() == 0) {
						AppUtil.showToast(HantaneRommActivityN.this, baseBean.getMsg());
					} else {
						// Any code other than 200 or 0 opens the offline dialog with the server
						// message.
						showOfflineDialog(baseBean.getMsg());
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.exception(e);
			}

		}

		@Override
		public void onFailureCallBack(HttpException error, String msg) {
			super.onFailureCallBack(error, msg);
			// On failure the pager is replaced by rl_nonet; tapping that panel calls
			// getCourseDetail again through onClickEvent.
			rl_nonet.setVisibility(View.VISIBLE);
			pager.setVisibility(View.GONE);
			AppUtil.showToast(HantaneRommActivityN.this,R.string.load_net_data_failure);
		}
	};

    /**
     * Handles duZan. A progress dialog covers the request; code 200 reads the new supportcount and
     * marks the like as done, and code 0 means the course was already liked.
     */
    private HttpRequestAbstractCallBack zanHttpRequestAbstractCallBack = new HttpRequestAbstractCallBack() {

		@Override
		public void onStartCallBack() {
			super.onStartCallBack();
			AppUtil.showProgressDialog(HantaneRommActivityN.this);
		}

		@Override
		public void onSuccessCallBack(String result) {
			super.onSuccessCallBack(result);
			AppUtil.dismissProgressDialog();
			LogUtils.d(result);
			try {
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean != null) {
					if (baseBean.getCode() == 200) {
						JSONObject jsonObject = (JSONObject) JSONObject
								.parse(result);
						String msg = jsonObject.getString("msg");
						// Any message other than "success" is shown as it is, but the count still
						// updates.
						if (msg.equals("success")) {
							AppUtil.showToast(HantaneRommActivityN.this,
									"已点赞");
						} else {
							AppUtil.showToast(HantaneRommActivityN.this,
									msg);
						}
						jsonObject.getJSONObject("data").getString("denycount");
						String supportCounts = jsonObject.getJSONObject("data").getString("supportcount");
						setZanDoClicked(sw.getLikeImageView(), sw.getLikeNumTextView(), supportCounts);
					} else if (baseBean.getCode() == 0) {
						AppUtil.showToast(HantaneRommActivityN.this, "本课程您已经赞过了");
					} else {
						AppUtil.showToast(HantaneRommActivityN.this,
								baseBean.getMsg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.exception(e);
			}

		}

		@Override
		public void onFailureCallBack(HttpException error, String msg) {
			super.onFailureCallBack(error, msg);
			AppUtil.dismissProgressDialog();
			// A failed like request also hides the pager behind the no-network panel.
			rl_nonet.setVisibility(View.VISIBLE);
			pager.setVisibility(View.GONE);
			AppUtil.showToast(HantaneRommActivityN.this,R.string.load_net_data_failure);
		}

	};
    /**
     * 播放模式（试听或正式播放）
     */
    private int playMode = -1;

    /**
     * Bottom action widget; the HTTP callbacks update its like, collection and share views.
     */
    @ViewInject(R.id.shareW)
    private ShareWidget sw;

    /**
     * Back button on the player: in landscape it rotates to portrait, otherwise it acts as the
     * back key.
     */
    private LinearLayout backPlayList;
    private LinearLayout btn_ask_and_note_menu;
    private Button btn_ask;
    private Button btn_note;

    /**
     * True while the screen is landscape. It is set in onConfigurationChanged and decides whether
     * the ask/note menu and the lesson selector show.
     */
    private boolean isHengping;

    /**
     * Ensures that only the first PlayListFragmentN attach sends getCourseDetail.
     */
    private boolean isRequest;

    /**
     * Courseware id of the last studied lesson from the detail response; 0 until that response
     * arrives.
     */
    private int lastStudyCwId = 0;

    /**
     * Seconds into that lesson; initPlayInfo multiplies it by 1000.
     */
    private int lastStudyLength = 0;

    /**
     * Wall-clock ms at the last start; addStudyTime adds endTime - startTime in whole seconds.
     */
    private long startTime = 0;
    private long endTime = 0;

    /**
     * Total study seconds in this screen, sent to StudyLogService in onDestroy.
     */
    private long studyLength = 0;

    //popwindow start
    private PopupWindow popupWindow;

    /**
     * Adapter for the three-level lesson list; its child clicks arrive at onChildSonClickListener.
     */
    private PopupCourseDetail1Adapter adapter1;

    //popwindow end
    private String from1;
    /**
     * Rotate button: in portrait it records the frame size and turns the screen landscape.
     */
    private Button btn_alterscreen;

    /**
     * Index into screenSizeArray for the surface size. getScreenSizeParams writes it and
     * onPrepared sizes the surface with it; it starts at 1, which is "100%".
     */
    private int currentScreenSizeFlag = 1;

    /**
     * getScreenSizeParams reads every entry after the first as a percentage; the first fills the
     * whole screen.
     */
    private final  String[] screenSizeArray = {"满屏", "100%", "75%", "50%"};

    private int currrentSubtitleSwitchFlag = 0;

    private final String[] subtitleSwitchArray = {"开启","关闭"};

    /**
     * 0 collects by course id and 1 by goods id; loadData sets it together with collCourseId.
     */
    private int collType = 0;

    @ViewInject(R.id.rl_background)
    private RelativeLayout rl_background;

    private CourseListTask courseListTask;
    private DiscoverTask discovertask;
    private PersonTask personTask;
    private SelectCourseTask selectCourseTask;

    //字幕
    private TextView subtitleText;
    private TextView videoIdText;
    private Subtitle subtitle;
    private Button subtitleBtn;
    /**
     * Final, so it is assigned in the constructor.
     */
    private final String subtitleExampleURL;
    private String ccid;
    //清晰度
    private Button definitionBtn;
    /**
     * Definition names taken from definitionMap in key order; a menu position maps back to a
     * definition code through this array.
     */
    private String[] definitionArray;
    private Map<String, Integer> definitionMap;
    private int currentDefinition = 0;
    private PopMenu subtitleMenu;
    private PopMenu definitionMenu;
    /**
     * Video size from onVideoSizeChanged plus 15 px. Both values non-zero means the size is known,
     * so surfaceCreated and onConfigurationChanged may resize the surface.
     */
    private int videoRealHeight;
    private int videoRealWidth;

    private SharedPrefHelper sharedPrefHelper;
    private UserInfoEntity userInfoEntity;
    private UserDB userDB;

    /**
     * Set by showShareBottom. changeNext skips PlayFinishDialog once while it is true and then
     * clears it.
     */
    private boolean isShare;

    /**
     * Set when sharing starts or in onStop. onPrepared then seeks to toSharePosition, and
     * onCompletion re-prepares the lesson instead of showing dialogs.
     */
    private boolean isClickShare = false;

    /**
     * Local DRM server started in SecondLoading; each new player is given its port.
     */
    private DRMServer drmServer;

    //缓存
    private DownloadUiInfoDB downloadUiInfoDB;
    private DownloadInfoDB downloadInfoDB;
    /**
     * Course type from the extra download_course_type. 0 and 2 enable autoplay in initAutoPlay,
     * and 3 restricts normal-level users in several checks. initmediaData reads it with default 2,
     * all other reads use default 0.
     */
    private int downloadCourseType = 0;
    /**
     * From the extra download_course_kind. 1 stores type 4 in saveLog and changes the role UI; the
     * value is sent as a string in getCourseDetail.
     */
    private int downloadCourseKind;

    // 是否需要CCID
    private boolean needCCid;

    /**
     * surfaceDestroyed, changeNext and onDestroy cancel it, and a cancelled Timer cannot take new
     * tasks, so onResume creates a new one before initPlayHander.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Outline layout from the response: "1" is the three-level list, "2" the grouped list, and "3"
     * or "0" the flat list. The list popup and the click listeners branch on it.
     */
    private String outlineType;

    /**
     * Local study-log store. initView clears it, startPlay seeds one log per lesson, and saveLog
     * updates it every ten seconds.
     */
    private StudyLogDB studyLogDB;

    private boolean normalUserCanDownload;
    /**
     * True when the lesson plays from a downloaded file. initPlayInfo then prepares synchronously,
     * and play taps prepare again before starting.
     */
    private boolean isLocalPlay;

    /**
     * The ConsultFragment, refreshed after login and after a consult is posted.
     */
    private ConsultRefreshListener consultListener;
    //控制是否可以自动播放
    private boolean autoPlay = false;
    //是否展开 咨询/笔记
    private boolean isChecked = false;
    private UmengShareBottomPopup shareBottomPopup;

    /**
     * Set before opening login, registration or payment. onResume then reloads the user, and
     * onPrepared resumes at toSharePosition.
     */
    private boolean isClickToLogin = false;
    /**
     * True when doplay is "1" in the detail response; it is set only when downloadCourseType is
     * not 2.
     */
    private boolean doPlay = false;


    /**
     * Implemented by ConsultFragment, which is cast to this type in onAttachFragment.
     */
    public interface ConsultRefreshListener {
        /** 刷新问题列表 */
        void doRefreshList();

        void doRefreshUserInfo();
    }

    /**
     * Implemented by the detail and list fragments. onComplete receives the outline type and then
     * the JSON; onprepareComplete receives the cwId that began playing.
     */
    public interface OnCompleteListener {
        void onRefreshUserInfo();//刷新页面

        void onComplete(String jsonString, String cwSn);

        void onprepareComplete(String cwSn);
    }

    @ViewInject(R.id.ll_consult)
    private LinearLayout ll_consult;
    @ViewInject(R.id.tv_consult)
    private TextView tv_consult;
    /**
     * Input bar for posting a consult; keyUp places it above the keyboard and keyDown hides it.
     */
    @ViewInject(R.id.ll_consult_et)
    private RelativeLayout ll_consult_et;

    private TextView tv_cancel;

    private TextView tv_bottom;

    @ViewInject(R.id.tv_consult_real)
    private TextView tv_consult_real;

    @ViewInject(R.id.et_consult_real)
    private EditText et_consult_real;

    /**
     * Question dialog, replaced on each showQuestionDialog call; change2MyQuestion switches its
     * page.
     */
    private DialogFragmentQuestion dfq;

    /**
     * Note dialog; showNoteDialog dismisses the previous one first.
     */
    private DialogFragmentNote mdf;

    /**
     * No-network panel; tapping it retries getCourseDetail.
     */
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;

    // 标题
    private TextView tv_top;

    // 中部横线区域布局
    @ViewInject(R.id.rl_belowPlayer)
    private RelativeLayout rl_belowPlayer;

    /**
     * Read by the share popups' dismiss handlers; while it is false, closing a popup restarts
     * playback.
     */
    private boolean isOpenShare = false;

    long time = 0;

    /**
     * Lets onWindowFocusChanged run SecondLoading only once.
     */
    boolean isWindowChanged;
    /**
     * Skips the onResume work on the first resume, which comes before SecondLoading has run.
     */
    boolean isFirstResume;

    /**
     * Converts bar progress to ms and seeks only when the drag ends. For example, with a duration
     * of 600000 and a bar max of 1000, progress 250 seeks to 150000. For SHOW_WHICH 2, 13, 14, 15
     * or 17 it also pauses an anonymous type-0 viewer in the last 30 seconds, unless autoplay is
     * on, and prompts them to register.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		int progress = 0;

		@Override
		@Instrumented
		public void onStopTrackingTouch(SeekBar seekBar) {
			VdsAgent.onStopTrackingTouch(this, seekBar);
			player.seekTo(progress);
		
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			this.progress = duration * progress / seekBar.getMax();
			int showWhich = getIntent().getIntExtra("SHOW_WHICH", 1);
			if(showWhich == 17 || showWhich == 15 || showWhich == 14 || showWhich == 13 || showWhich == 2){
				// Last 30 s: a duration of 600000 gives 570000. mPosition is the timer's value,
				// not the dragged position.
				if (mPosition >= duration - 30 * 1000) {
					if (downloadCourseType == 0 && userInfoEntity == null) {// 试看且未登录
						if (player.isPlaying()) {
							if(!autoPlay){
							startOrPause();
							showLoginAndRegesterDialog(
									HantaneRommActivityN.this,
									null,
									"现在注册账号,\n享受7天的VIP学习权限！",
									"登录",
									"去注册",
									true);}
						}
					}
				} 
			}	
		}
	};
    /**
     * The bar's max is the music stream's maximum index, so progress maps directly to a volume
     * index.
     */
    VerticalSeekBar.OnSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(VerticalSeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(VerticalSeekBar seekBar, int progress,
									  boolean fromUser) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			currentVolume = progress;
			volumeSeekBar.setProgress(progress);
		}
	};
    /**
     * Click handler for the player controls. Note and ask pause playback and record study time
     * before opening their dialogs.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

		@Instrumented
		@Override
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {

				case R.id.iv_left:// 旋转屏幕按钮
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				case R.id.backPlayList:// 返回播放列表按钮
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						onBackPressed();
					}
					break;
				// Both menus stay null until initSubtitleSwitchpMenu and initDefinitionPopMenu
				// have run.
				case R.id.subtitleBtn:

					if (!((Object) subtitleMenu instanceof PopupWindow)) {
						subtitleMenu.showAsDropDown(v);
					} else {

						VdsAgent.showAsDropDown((PopupWindow) (Object) subtitleMenu, v);
					}

					break;
				case R.id.definitionBtn:
					if (!((Object) definitionMenu instanceof PopupWindow)) {
						definitionMenu.showAsDropDown(v);
					} else {

						VdsAgent.showAsDropDown((PopupWindow) (Object) definitionMenu, v);
					}
					break;
				case R.id.btn_note:

					if (player != null && player.isPlaying()) {
						player.pause();
						addStudyTime();
						playOp.setImageResource(R.drawable.btn_play);
					}
					showNoteDialog(0,false);
					break;

				case R.id.btn_ask:

					if (player != null && player.isPlaying()) {
						player.pause();
						addStudyTime();
						playOp.setImageResource(R.drawable.btn_play);
					}
					showQuestionDialog(0);
					break;
				case R.id.btnPlay:
					// Nothing happens before onPrepared.
					if (isPrepared) {
						if (isLocalPlay) { // 离线播放时，点击播放的时候重新prepare 才能播放。
							if (!player.isPlaying()) {
								try {
									player.prepare();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (SecurityException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// Pausing adds study time; starting resets startTime, so the next
						// addStudyTime counts from this point.
						if (player.isPlaying()) {
							player.pause();
							addStudyTime();
							playOp.setImageResource(R.drawable.btn_play);
						} else {
							player.start();
							startTime = new Date().getTime();
							playOp.setImageResource(R.drawable.btn_pause);
						}
					}
					break;
				case R.id.btn_alterscreen:
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else if(getResources().getConfiguration().orientation ==Configuration.ORIENTATION_PORTRAIT){//竖屏
						// Records the portrait frame size before rotating.
						blOriHeight = rl.getHeight();
						blOriWidth = rl.getWidth();
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					break;
			}
		}
	};
    private boolean isDisplay = false;
    /**
     * Once prepared, toggles the control overlay on each finger-down, except while the upgrade
     * panel covers the player. Returning false lets the event continue to other handlers.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (isPrepared 	&& rl_tryplaying_upgrade.getVisibility()!= View.VISIBLE&& event.getAction() == MotionEvent.ACTION_DOWN){ // 准备完成，响应屏幕被点击事件
				if (isDisplay) {
					// 播放器控制面板显示，则关闭
					setLayoutVisibility(View.GONE, false);
				} else {
					setLayoutVisibility(View.VISIBLE, true);
				}

			}
			return false;
		}
	};
    /**
     * Turns player error codes into a blocking dialog whose OK button closes the activity.
     * NETWORK_ERROR is ignored, and INVALID_REQUEST and PROCESS_FAIL get their own messages. Any
     * other code sets the local finish flag, which only skips the dialog and closes nothing.
     */
    private Handler alertHandler = new Handler() {
		AlertDialog.Builder builder;
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Instrumented
			@Override
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				finish();
			}
		};

		@Override
		public void handleMessage(Message msg) {
			boolean finish = false;
			String alert = "";
			if (ErrorCode.INVALID_REQUEST.Value() == msg.what) {
				alert = "无法播放此视频，请检查视频状态";
			} else if (ErrorCode.NETWORK_ERROR.Value() == msg.what) {
				return;
			} else if (ErrorCode.PROCESS_FAIL.Value() == msg.what) {
				alert = "无法播放此视频，请检查帐户信息";
			} else {
				finish = true;
			}

			LogUtils.d("errorCode:" + msg.what);
			if (!finish) {
				if (!HantaneRommActivityN.this.isFinishing()) {
					builder = new AlertDialog.Builder(HantaneRommActivityN.this);
					AlertDialog.Builder builder1 = builder.setTitle("提示").setMessage(alert).setPositiveButton("OK", onClickListener).setCancelable(false);
					if (!(builder1 instanceof AlertDialog.Builder)){
						builder1.show();
					}else{
						VdsAgent.showAlertDialogBuilder(builder1);
					}
				}
			}


			super.handleMessage(msg);
		}
	};
    private boolean isClickAudition = false;
    /**
     * Runs on the main thread for each timer tick (what 0), so it may update views.
     */
    Handler playerHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			if (msg.what == 0) {
				if (player != null) {
					subtitleText.setText(subtitle.getSubtitleByTime(player.getCurrentPosition()));
					mPosition = player.getCurrentPosition();
					// A position of 100 hours (360000000 ms) or more is treated as invalid, and
					// the player is rebuilt.
					if (mPosition >= 100 * 60 * 60 * 1000) {
						initPlayInfo(false);

					}
					// Fills in the duration on the first tick if onPrepared did not; no log is
					// saved on that tick.
					if (duration <= 0) {
						duration = player.getDuration();

					} else {
						// At or past the end, type 3 stops for anonymous or normal-level users,
						// and other types stop for them unless playFinish is set. Returning here
						// skips the log save and the progress update.
						if (mPosition >= duration) {
							if (downloadCourseType == 3) {
								if (userInfoEntity == null
										|| Integer.parseInt(userInfoEntity
										.getLevel()) == UserLevel.LEVEL_NORMAL
										.getId()) {
									return;
								}
							} else {
								if (!playFinish) {
									if (userInfoEntity == null
											|| (userInfoEntity != null && userInfoEntity
											.getLevel().equals(
													UserLevel.LEVEL_NORMAL.getId()
															+ ""))) {
										return;
									}
								}
							}
						} else {
							// Clearing playFinish here means the end of the next lesson is gated
							// again.
							playFinish = false;
						}
						int second = mPosition / 1000;// 当前播放的时间
						// Ticks are one second apart, so this fires once every 10 s. For example,
						// mPosition 20400 gives second 20 and saves.
						if (second % 10 == 0) {// 每十秒钟保存一次日志
							saveLog();
						}
						// Also saves on each tick within the last 3 s; with a duration of 600000
						// that starts at 597000.
						if (mPosition + 3000 >= duration) {
							saveLog();// 播放完成时保存日志
						}
					}

					if (duration > 0) {
						// Scales ms to bar units: max 1000, mPosition 150000 and duration 600000
						// give 250.
						long pos = skbProgress.getMax() * mPosition / duration;
						playDuration.setText(ParamsUtil
								.millsecondsToStr(mPosition));
						skbProgress.setProgress((int) pos);
					}
				}
			}

		}

	};
    private boolean isfrist = true;
    /**
     * Share result listener. onStart records the position and sets isClickShare so the next
     * prepare resumes there. On code 200 it closes the popups and reports the share to the server,
     * using uid "0" for anonymous users, and ignores any error.
     */
    SocializeListeners.SnsPostListener listner = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			HantaneRommActivityN.this.isClickShare = true;
			if (HantaneRommActivityN.this.player != null) {
				toSharePosition = HantaneRommActivityN.this.player
						.getCurrentPosition();
			}
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
							   SocializeEntity entity) {
			LogUtils.simon("分享返回值===="+eCode);
			if (popup != null && popup.isShowing())
				popup.dismiss();

			if (null != shareBottomPopup && shareBottomPopup.isShowing())
				shareBottomPopup.dismiss();

			if (eCode == 200) {

				String myUID;
				if (userInfoEntity == null){
					myUID = "0";
				}else{
					myUID = userInfoEntity.getUid();
				}

				RXNoIntercepterGeneratorV2.getInstance().createClient()
						.share(myUID, "1").subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<BaseBean>() {

							@Override
							public void call(BaseBean baseBean) {
								Toast toast = Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT);
								if (!(toast instanceof Toast)) {
									toast.show();
								} else {
									VdsAgent.showToast(toast);
								}
							}
						}, new Action1<Throwable>() {

							@Override
							public void call(Throwable throwable) {

							}
						});

			}
		}
	};
    /**
     * Handles clicks in the flat lesson list. A non-audition lesson is blocked through canWatch
     * when autoplay is off and the user is anonymous, or normal-level on type 3. Otherwise the
     * list and index are stored in MyApplication, and outlineType "3" starts the lesson through
     * startPlay while "0" uses startModuleLessonPlay.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Instrumented
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			VdsAgent.onItemClick(this, parent, view, position, id);
			PopupPlayListAdapter adapter = (PopupPlayListAdapter) parent
					.getAdapter();
			List<Lesson> list = adapter.getList();
			Lesson lesson = list.get(position);
			if ((userInfoEntity == null|| (Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_NORMAL.getId()&&downloadCourseType==3) )&& lesson.getAudition()!=1&&!autoPlay){
				canWatch();
			}else{
				switch (parent.getId()) {
					case R.id.lv_list:
						if ("3".equals(outlineType)) {
							if (list != null) {

								playListPopup.handleSelectedState(lesson.getCwId());
								myApplication.setPlayList(list);
								myApplication.setPlayPosition(position);
								startPlay(lesson, list, true);

							}
						} else if ("0".equals(outlineType)) {
							if (list != null){
								myApplication.setPlayList(list);
								myApplication.setPlayPosition(position);
								startModuleLessonPlay(lesson, list);
							}
						}
						break;
				}}
		}
	};
    /**
     * Grouped list (outlineType "2"). Applies the same gate as the flat list, then the group's
     * lessons become the play list and the child index becomes the position. Returns false, which
     * reports the click as not consumed.
     */
    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Instrumented
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id) {
			VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);

			PopupCourseDetail2Adapter adapter = (PopupCourseDetail2Adapter) parent
					.getExpandableListAdapter();
			List<Subject2> list = adapter.getList();
			Lesson lesson = list.get(groupPosition).getItems()
					.get(childPosition);

			if ((userInfoEntity == null|| (Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_NORMAL.getId()&&downloadCourseType==3) )&& lesson.getAudition()!=1&&!autoPlay){
				canWatch();
			}else {
				if ("2".equals(outlineType)) {
					if (list != null) {
						playListPopup.handleSelectedState(lesson.getCwId());
						myApplication.setPlayList(list
								.get(groupPosition).getItems());
						myApplication.setPlayPosition(childPosition);
						startPlay(
								lesson,
								list.get(groupPosition)
										.getItems(), true);
					}
				}
			}
			return false;
		}
	};
    /**
     * Three-level list (outlineType "1", parsed into subject1s by jiexi3ceng). The three indices
     * pick the subject, group and lesson; the lesson's group becomes the play list, and the
     * adapter marks the selected group.
     */
    private PopupCourseDetail1Adapter.OnChildSonClickListener onChildSonClickListener = new PopupCourseDetail1Adapter.OnChildSonClickListener() {
		@Override
		public void onChildSonClick(View view, int positionFirst, int positionSec, int PositonThe) {
			Lesson lesson = subject1s.get(positionFirst).getItems().get(positionSec).getItems().get(PositonThe);
			if ((userInfoEntity == null|| (Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_NORMAL.getId()&&downloadCourseType==3) )&& lesson.getAudition()!=1&&!autoPlay){
				canWatch();
			}else{
				if (subject1s != null) {
					LogUtils.d(positionFirst + "," + positionSec + "," + PositonThe);
					List<Lesson> list = subject1s.get(positionFirst).getItems().get(positionSec).getItems();
					playListPopup.handleSelectedState(lesson.getCwId());
					myApplication.setPlayList(list);
					myApplication.setPlayPosition(PositonThe);
					startPlay(lesson, subject1s.get(positionFirst).getItems().get(positionSec).getItems(), true);
				}

				adapter1.setPosition(positionFirst, positionSec);
			}
		}
	};
    int i = 0;

	/**
	 * Sets the starting values; subtitleExampleURL is final and so must be assigned here.
	 */
	public HantaneRommActivityN() {
		time = 0;
		isWindowChanged = true;
		isFirstResume = true;
		subtitleExampleURL = "http://dev.bokecc.com/static/font/example.utf8.srt";
		collType = 0;
		mPosition = 0;
		cwName = "";
		autoPlay = false;
		isChecked = false;
		playMode = -1;
		IndexOfAuditionPlaying = 0;
		isClickToLogin = false;
		doPlay = false;
	}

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

	public void setIsClickToLogion(boolean flag) {
		isClickToLogin = flag;
	}

	/**
	 * Only quick setup runs here: view injection, the fullscreen and keep-screen-on flags, the
	 * loading spinner, the default tab colours and the header from extras. Everything else waits
	 * for the first focus change, in SecondLoading.
	 */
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
		// 235 fills the product header with name, counts, price and a struck-through old price
		// from the extras.
		if (which == 235) {
			tvProductName.setText(intent.getStringExtra("course_name"));
			tvCount.setText(intent.getStringExtra("cw_count"));
			tvTime.setText(intent.getStringExtra("course_time"));
			tvVisit.setText(intent.getStringExtra("course_visit"));
			tvProductPrice.setText(intent.getStringExtra("course_price") + "元");
			tvProductPriceOld.setText("原价" + intent.getStringExtra("course_price_old") + "元");
			tvProductPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		ImageLoader.getInstance().displayImage(subjectImageUrl, banner);
		ImageLoader.getInstance().displayImage(subjectImageUrl, ivProduct);

	}

	/**
	 * Runs SecondLoading on the first focus change only; later focus changes only record the time.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Date date = new Date();
		time = date.getTime();
		if (isWindowChanged) {
			SecondLoading();
		}
		isWindowChanged = false;
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Skipped on the first resume because SecondLoading has not run yet. Later resumes restart the
	 * tick timer unless the upgrade panel is showing. After a login flow they reload the user,
	 * prompt for phone binding, refresh the fragments and, for a non-normal user, rebuild the role
	 * UI and fetch the details again.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		if (!isFirstResume) {
			if (rl_tryplaying_upgrade.getVisibility() != View.VISIBLE) {
				// surfaceDestroyed and onDestroy cancel the timer and set it to null, so a new one
				// is needed here.
				timer = new Timer();
				initPlayHander();
			}

			if (isClickToLogin) {

				userInfoEntity = userDB.query();
				if (userInfoEntity == null) {

					// The user is still anonymous: nothing else is refreshed, and isClickToLogin
					// stays set.
					return;
				}
				if (userInfoEntity != null && !Constants.IsBindPhone.equals(userInfoEntity.getIsbindphone())) {
					AppUtil.showCompletePhoneNumber(mContext, userInfoEntity);
				}
				downloadCourseType = getIntent().getIntExtra("download_course_type", 0);
				playListener.onRefreshUserInfo();
				// The level is compared as a string, built from the normal level id plus "".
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

	/**
	 * Needs iv_loading's drawable to be an AnimationDrawable; otherwise the cast fails.
	 */
	private void startOrStopLoding(boolean toStart) {

		if (toStart) {
			iv_loading.setVisibility(View.VISIBLE);
			AnimationDrawable ad = (AnimationDrawable) iv_loading.getDrawable();
			ad.start();
		} else {

			AnimationDrawable ad = (AnimationDrawable) iv_loading.getDrawable();
			ad.stop();
			iv_loading.setVisibility(View.GONE);
		}

	}

	/**
	 * Main setup once the window has focus. The user is read first because init, the fragments and
	 * the player depend on it. initView must run before initPlayInfo, which uses the player views,
	 * and initDRMServer must run before it to supply the port. The method ends by starting the
	 * one-second ticks, sending an analytics event for logged-in users and deciding which tabs can
	 * be used.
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
		try {
			// Keyboard workaround; this activity implements its KeyBoardListener, so keyUp and
			// keyDown are called back.
			AndroidBug5497Workaround.assistActivity(this, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The first player is built before any lesson is chosen; with an empty ccid it is not
		// prepared.
		initPlayInfo(false);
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

		// VIP, enterprise VIP or type 2 show the download tab; otherwise swiping between pages is
		// turned off.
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
		if (mdf != null) {
			mdf.init(0);
		}
		if (dfq != null) {
			dfq.init(0);
		}
		isfrist = false;
	}

	/**
	 * Page order is detail 0, lesson list 1 and consult 2, matching onPageSelected and
	 * onClickEvent. An offscreen limit of 2 keeps all three pages alive, so the listeners set in
	 * onAttachFragment stay valid.
	 */
	private void initFragment() {

		sourceData = new ArrayList<Fragment>();
		sourceData.add(new CourseDetailFragmentN());
		sourceData.add(new PlayListFragmentN());
		sourceData.add(new ConsultFragment());
		pager = (CustomerViewPager) findViewById(R.id.pager);
		pageAdapter = new HantaneRoomPageAdapterN(getSupportFragmentManager(), sourceData);
		pager.setAdapter(pageAdapter);
		pager.setOnPageChangeListener(this);
		pager.setOffscreenPageLimit(2);
		// The competitive entry opens on the detail page; all other entries open on the lesson
		// list.
		if (which == 235) {
			pager.setCurrentItem(0);
			showLine(true, false, false);
		} else {
			pager.setCurrentItem(1);
			showLine(false, true, false);
		}

	}

	/**
	 * Highlights one tab label and its underline; the flags are detail, list and consult in that
	 * order.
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

	/**
	 * Entry 1 hides the like button; 2, 13, 14, 15 and 17 show all four buttons; other entries
	 * keep the widget's own defaults. The click listener checks login or rights before each
	 * action.
	 */
	private void initShareWidget() {
		int from = getIntent().getIntExtra("SHOW_WHICH", 1);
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
					// Tips-course entries cache the single first item with downloadJNMJ; all
					// others open the download page.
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
		// changeNext reads isShare to skip the finish dialog once.
		isShare = true;
		initSharePopupWindowBottom();
		shareBottomPopup.showAtLocation(opPanel, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Started once per screen and stopped in onDestroy.
	 */
	private void initDRMServer() {
		drmServer = new DRMServer();
		drmServer.start();
	}

	private void initActivityAttribute() {
		// 应用运行时，保持屏幕高亮，不锁屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Finds and wires the player views. Page-level buttons get this as their listener, and player
	 * controls get onClickListener. It also clears all local study logs, so logs from an earlier
	 * screen are gone before startPlay seeds new ones.
	 */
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
		surfaceHolder.addCallback(this);
		surfaceView.setOnTouchListener(touchListener);
		subtitleText = (TextView) findViewById(R.id.subtitleText);
		subtitleText.setVisibility(View.GONE);
		studyLogDB.deleteAll();

		btn_ask_and_note_menu.setOnClickListener(this);
		ll_play.setOnClickListener(this);
		ll_download.setOnClickListener(this);

	}

	/**
	 * Fills the lesson fields from a fragment intent. When the index is valid, the play list and
	 * index in MyApplication override ccid and cwName: with 5 lessons, index 4 uses item 4, while
	 * index 5 keeps the intent's values. Here download_course_type defaults to 2, unlike
	 * elsewhere.
	 */
	private void initmediaData(Intent intent) {
		if (intent != null) {
			courseName = intent.getStringExtra("course_name");
			cwId = intent.getStringExtra("cw_id");
			realCwId = intent.getStringExtra("real_cw_id");
			cwName = intent.getStringExtra("cw_name");
			ccid = intent.getStringExtra("ccid");
			needCCid = intent.getBooleanExtra("need_record_ccid", false);
			downloadCourseType = intent.getIntExtra("download_course_type", 2);
			isLocalPlay = intent.getBooleanExtra("isLocalPlay", false);
			MyApplication myApplication = ((MyApplication) getApplication());
			playList = myApplication.getPlayList();
			playPosition = myApplication.getPlayPosition();

			if (playList != null && playPosition <= playList.size() - 1) {// 判断集合是否为空及下标是否越界
				ccid = playList.get(playPosition).getCc();
				cwName = playList.get(playPosition).getName();
			}
		}
	}

	/**
	 * Passes the error code to alertHandler for the dialog. Returning false tells MediaPlayer the
	 * error was not handled, so onCompletion is called next.
	 */
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		Message msg = new Message();
		msg.what = what;
		alertHandler.sendMessage(msg);
		return false;
	}

	/**
	 * Has no effect until a player exists with a known duration. The top bar and back button
	 * follow the overlay only in landscape, and the lesson selector shows only in landscape while
	 * the overlay is shown.
	 */
	private void setLayoutVisibility(int visibility, boolean isDisplay) {
		if (player != null && duration > 0) {
			this.isDisplay = isDisplay;
			playerBottomLayout.setVisibility(visibility);
			volumeLayout.setVisibility(visibility);
			if (isHengping) {
				playerTopLayout.setVisibility(visibility);
				backPlayList.setVisibility(visibility);
				btn_select.setVisibility(visibility);
			} else {
				btn_select.setVisibility(View.GONE);
			}

			if (visibility == View.GONE) {
				btn_select.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 视频尺寸已知时按满屏设置画面大小
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Sizes the new surface when the video size is known and attaches it to the existing
		// player, because the old surface is gone after surfaceDestroyed.
		try {
			if (videoRealHeight != 0 && videoRealWidth != 0) {
				surfaceView.setLayoutParams(getScreenSizeParams(0));
				surfaceHolder.setSizeFromLayout();
			}

			if (player != null) {
				player.setDisplay(surfaceHolder);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("videoPlayer", "surface created");

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * addStudyTime runs first on every completion, and nothing else happens while the upgrade
	 * panel is up. In audition mode (16), an audition lesson that is not the last offers replay or
	 * next, and the last one shows the upgrade or buy prompt. In other modes, entry 235 offers
	 * purchase, anonymous type 3 is asked to register, autoplay moves on through changeNext and
	 * everyone else gets the register prompt. When returning from login or share, the remaining
	 * branches re-prepare the same lesson.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		addStudyTime();
		// 试听完成 用户未升级之前 不处理播放完成
		if (rl_tryplaying_upgrade.getVisibility() == View.VISIBLE) {
			return;
		}
		try {
			LogUtils.d("视频播放完成");
			if (getPlayMode() == 16) {
				if (!isClickToLogin && !isClickShare) {
					// audioList has items here because isAudition chooses 16 only then. With 3
					// entries, index 1 offers the next lesson and index 2 is the last.
					int size = audioList.size();
					myApplication.getPlayPosition();
					// A position of 0 counts as no real playback, so neither prompt shows and the
					// ticks stop instead.
					if (mp.getCurrentPosition() != 0
							&& IndexOfAuditionPlaying < (size - 1)) {
						showLoginAndRegesterDialog(this, null, "当前课时播放完毕",
								"重播", "下一课时", false);
					} else if (mp.getCurrentPosition() != 0
							&& IndexOfAuditionPlaying == (size - 1)) {
						// 最后一个课时 提示升级
						if (!isClickToLogin && !isClickShare) {
							rl_tryplaying_upgrade.setVisibility(View.VISIBLE);
							rlProductInfo.setVisibility(View.GONE);
							if (player != null) {
								player.seekTo(0);
							}
							// 试听完成，购买本课程弹窗
							if (which == 235) {
								// The competitive entry shows the product panel instead of the
								// upgrade panel.
								UnBuyDialog tryAuditionFinishedDialog = new UnBuyDialog();
								Bundle bundle = new Bundle();
								bundle.putString("msg", "试听结束，购买本课程后才可继续观看哦！");
								tryAuditionFinishedDialog.setArguments(bundle);
								FragmentManager fm = getSupportFragmentManager();
								VdsAgent
										.showDialogFragment(
												tryAuditionFinishedDialog, fm,
												"un_buy");

								rl_tryplaying_upgrade.setVisibility(View.GONE);
								rlProductInfo.setVisibility(View.VISIBLE);
							} else if (userInfoEntity == null && !autoPlay) {
								showLoginAndRegesterDialog(this, null,
										"现在注册账号，\n享受7天的VIP学习权限！", "取消",
										"去注册", false);

							} else if (userInfoEntity != null
									&& userInfoEntity.getLevel().equals(
											UserLevel.LEVEL_NORMAL.getId()
													+ "")) {
								showLoginAndRegesterDialog(this, null,
										"试听结束,升级VIP后才可以观看接下来的课程哦!", "取消",
										"升级VIP", false);
							}

						} else {
							initPlayInfo(true);
						}
					} else {
						// 停止定时器
						if (timer != null) {
							// Once the ticks stop here, onResume has to recreate the timer.
							timer.cancel();
						}
						if (timerTask != null) {
							timerTask.cancel();
						}
					}
				} else {
					initPlayInfo(true);
				}
			} else {

				// which == 235 时试听结束弹出购买提示
				if (which == 235) {
					UnBuyDialog tryAuditionFinishedDialog = new UnBuyDialog();
					Bundle bundle = new Bundle();
					bundle.putString("msg", "试听结束，购买本课程后才可继续观看哦！");
					tryAuditionFinishedDialog.setArguments(bundle);
					FragmentManager fm = getSupportFragmentManager();
					VdsAgent.showDialogFragment(tryAuditionFinishedDialog, fm,
							"un_buy");
				}

				// 1.试听完成之后未登录时提示注册
				else if (downloadCourseType == 3 && userInfoEntity == null
						&& !autoPlay) {

					showLoginAndRegesterDialog(this, null, "现在注册账号,\n享受7天的VIP学习权限！",
							"去注册", "取消", false);

				}

				// 2.试听完成之后课程自动切换,
				else if (autoPlay) {
					if (mp.getCurrentPosition() != 0
							&& IndexOfAuditionPlaying == R.id.childChildTV) {

					}

					// Only a non-zero position moves on, so a completion at position 0 does
					// nothing.
					if (mp.getCurrentPosition() != 0
							&& mp.getCurrentPosition() < 1860564564) {
						LogUtils.simon("切换时的进度" + mp.getCurrentPosition() + "===="
								+ "进度=====" + playPosition);
						if (!isClickShare && !isClickToLogin) {
							changeNext();
						} else {
							initPlayInfo(true);
						}
					}
				}

				// 3.其他情况提示注册
				else if (!isClickShare && !isClickToLogin) {

					showLoginAndRegesterDialog(this, null, "现在注册账号,\n享受7天的VIP学习权限！",
							"去注册", "取消", false);
				} else {
					initPlayInfo(true);
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Saves the position, pauses, records study time and stops the ticks. The player and its other
	 * listeners stay in place, so surfaceCreated and onResume can continue from here.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			if (player.isPlaying()) {
				mPosition = player.getCurrentPosition();
				player.pause();
				addStudyTime();
				playOp.setImageResource(R.drawable.btn_play);
				saveLog();
			}
			timerTask.cancel();
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// The buffering and prepared callbacks are dropped; the next initPlayInfo sets them
			// again.
			player.setOnBufferingUpdateListener(null);
			player.setOnPreparedListener(null);
		}
	}

	/**
	 * Writes the current lesson and position as an unsubmitted log (submit 0), using the position
	 * for both watched time and maximum progress. Anonymous viewing is not logged.
	 */
	private void saveLog() {
		// 未登录时不保存观看记录
		if (userInfoEntity != null) {
			StudyLog studyLog = new StudyLog();
			studyLog.setCourseId(courseId);
			studyLog.setCourseName(courseName);
			studyLog.setCwId(cwId);
			studyLog.setCwName(cwName);
			studyLog.setCcid(ccid);
			studyLog.setWatchdAt(mPosition);
			studyLog.setMaxStudyProgress(mPosition);
			studyLog.setSubmit(0);
			studyLog.setUserid(userInfoEntity.getUid());
			if (downloadCourseKind == 1) {
				studyLog.setType(4);// 保存播放类型
			}
			studyLogDB.insertOrUpdate(studyLog);
		}
	}

	/**
	 * Starts playback as soon as the player is prepared. After share or login it seeks to
	 * toSharePosition and clears both flags; otherwise it seeks to mPosition, the resume point
	 * from initPlayInfo. It then sizes the surface, shows the duration and tells the list popup
	 * and fragment which cwId is playing; positionCwId is later passed to the download page.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (!isHaveStop) {
			isPrepared = true;
			// 设置播放
			player.setDisplay(surfaceView.getHolder());
			if (isClickShare || isClickToLogin) {
				player.seekTo(toSharePosition);
				isClickShare = false;
				isClickToLogin = false;
				player.start();
			} else {
				player.seekTo(mPosition);
				player.start();
			}
			startTime = new Date().getTime();
			playOp.setImageResource(R.drawable.btn_pause);
			definitionMap = player.getDefinitions();
			// Definitions are offered for online play only.
			if (!isLocalPlay) {
				initDefinitionPopMenu();
			}
			bufferProgressBar.setVisibility(View.GONE);
			LayoutParams params = getScreenSizeParams(currentScreenSizeFlag);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			surfaceView.setLayoutParams(params);

			// 计算视频时长并显示
			duration = player.getDuration();
			videoDuration.setText(ParamsUtil.millsecondsToStr(duration));
			playListPopup.setCwId(cwId);
			playListener.onprepareComplete(cwId);
			positionCwId = cwId;
		}
	}

	/**
	 * Builds the definition menu from the player's map. Choosing an entry resets the player, sets
	 * that definition and starts playback again. The button itself stays hidden.
	 */
	private void initDefinitionPopMenu() {
		definitionBtn.setVisibility(View.GONE);
		definitionMenu = new PopMenu(this, R.drawable.popup,
				currentDefinition);
		definitionArray = new String[] {};
		definitionArray = definitionMap.keySet().toArray(definitionArray);
		definitionMenu.addItems(definitionArray);
		definitionMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				try {
					currentDefinition = position;
					int definitionCode = definitionMap
							.get(definitionArray[position]);
					player.reset();
					player.setDefinition(getApplicationContext(),
							definitionCode);
					player.start();
					startTime = new Date().getTime();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * First fits the video to the screen while keeping its shape, then scales it by the chosen
	 * percentage; entry 0 returns the full screen size instead. For example, a 1920x1080 screen
	 * and a 3840x1600 video give ratios 2 and 1.48, so 1920x800, and 75% makes that 1440x600. It
	 * also stores position as the current flag and needs a non-null player.
	 */
	private LayoutParams getScreenSizeParams(int position) {
		currentScreenSizeFlag = position;
		// 获取当前屏幕的大小
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		int vWidth = player.getVideoWidth();
		int vHeight = player.getVideoHeight();
		if (vWidth > width || vHeight > height) {// 如果视频的分辨率大于当前的分辨率
			float wRatio = (float) vWidth / (float) width;// 计算宽高的比率
			float hRatio = (float) vHeight / (float) height;
			float ratio = Math.max(wRatio, hRatio);// 取最大的那个进行缩放，则能够完全缩放，否则视频就不能完全显示了
			width = (int) Math.ceil((float) vWidth / ratio);
			height = (int) Math.ceil((float) vHeight / ratio);
		} else {// 否则以屏幕大小为基准缩放
			float wRatio = (float) width / (float) vWidth;
			float hRatio = (float) height / (float) vHeight;
			float ratio = Math.min(wRatio, hRatio);
			width = (int) Math.ceil((float) vWidth * ratio);
			height = (int) Math.ceil((float) vHeight * ratio);
		}

		String screenSize = screenSizeArray[position];
		// "100%" parses to 100 and "50%" to 50; the first entry's text has no percent sign.
		if (screenSize.indexOf("%") > 0) {
			int scale = ParamsUtil.getInt(screenSize.substring(0,
					screenSize.indexOf("%")));
			width = (width * scale) / 100;
			height = (height * scale) / 100;
		} else {
			width = wm.getDefaultDisplay().getWidth();
			height = wm.getDefaultDisplay().getHeight();
		}
		return new LayoutParams(width, height);
	}

	/**
	 * The buffer percentage goes directly into the secondary progress.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferProgress) {
		skbProgress.setSecondaryProgress(bufferProgress);
	}

	/**
	 * Screen-size menu; a choice shows its label and resizes the surface, centred in the frame.
	 */
	private void initScreenSizeMenu() {
		screenSizeMenu = new PopMenu(this, R.drawable.popdown,
				currentScreenSizeFlag);
		screenSizeMenu.addItems(screenSizeArray);
		screenSizeMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				Toast toast = Toast.makeText(getApplicationContext(),
						screenSizeArray[position], Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}

				LayoutParams params = getScreenSizeParams(position);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				surfaceView.setLayoutParams(params);
			}
		});
	}

	/**
	 * The TimerTask runs off the main thread, so it only posts to playerHandler. Nothing is
	 * scheduled when timer is null.
	 */
	private void initPlayHander() {
		timerTask = new TimerTask() {

			@Override
			public void run() {
				if (isPrepared) {
					playerHandler.sendEmptyMessage(0);
				}
			}
		};

		if (timer != null) {
			// 每秒向 playerHandler 发送一次消息
			timer.schedule(timerTask, 0, 1000);
		}
	}

	/**
	 * Shows the shared login dialog. Each button acts on its own label text, so labels such as
	 * "登录", "去注册", "升级VIP", "重播", "下一课时" and "立即购买" decide the action. The login, register and VIP
	 * buttons set isClickToLogin and save the player position for the return trip, which needs a
	 * non-null player.
	 */
	public void showLoginAndRegesterDialog(Context context, String title, String message, String text_left, String text_right, boolean withClose) {
		View.OnClickListener closeOnClickListener = null;
		// withClose adds a close button that only dismisses the dialog.
		if (withClose) {
			closeOnClickListener = new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					AppUtil.dismissLoginAndRegesterDialog();
				}

			};
		}
		AppUtil.showloginAndRegesterDialog(context, title, message, text_left, R.color.title_bg_color, text_right, R.color.title_bg_color, new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				AppUtil.dismissLoginAndRegesterDialog();
				if ("登录".equals(text_left)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					startActivity(new Intent(HantaneRommActivityN.this, LoginActivity.class));
				} else if ("注册".equals(text_left) || "去注册".equals(text_left)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent intent = new Intent(HantaneRommActivityN.this, CompleteRegActivity.class);
					intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
					startActivity(intent);
				} else if ("升级VIP".equals(text_left) || "升级VIP".equals(text_left)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent buyIntent = new Intent(HantaneRommActivityN.this, PayActivity.class);
					buyIntent.putExtra("goodsId", "562");
					startActivity(buyIntent);

				}else if("取消".equals(text_left)) {
					AppUtil.dismissLoginAndRegesterDialog();

				}else if("重播".equals(text_left)) {
					playAuditionVideo(IndexOfAuditionPlaying);
				}else if("立即购买".equals(text_left)) {
					Intent intent = new Intent(mContext, PayActivity.class);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("imgUrl", subjectImageUrl);
					mContext.startActivity(intent);
				}
			}
		}, new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				AppUtil.dismissLoginAndRegesterDialog();
				if ("注册".equals(text_right) || "去注册".equals(text_right)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent intent = new Intent(HantaneRommActivityN.this, CompleteRegActivity.class);
					intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
					startActivity(intent);
				} else if ("登录".equals(text_right)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					startActivity(new Intent(HantaneRommActivityN.this, LoginActivity.class));
				} else if ("升级VIP".equals(text_right) || "升级VIP".equals(text_right) || "开通VIP".equals(text_right)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent buyIntent = new Intent(HantaneRommActivityN.this, PayActivity.class);
					buyIntent.putExtra("goodsId", "562");
					startActivity(buyIntent);
				}else if ("取消".equals(text_right)) {
					AppUtil.dismissLoginAndRegesterDialog();
				}else if ("下一课时".equals(text_right)) {
					// Moves on to the next audition lesson; onCompletion offers this only when
					// another one exists.
					IndexOfAuditionPlaying++;
					playAuditionVideo(IndexOfAuditionPlaying);
				}else if("立即购买".equals(text_right)) {
					Intent intent = new Intent(mContext, PayActivity.class);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("imgUrl", subjectImageUrl);
					mContext.startActivity(intent);
				}
			}
		}, closeOnClickListener);
	}

	/**
	 * Performs the same actions as showLoginAndRegesterDialog, but the caller chooses the button
	 * colours.
	 */
	public void showLoginAndRegesterDialog2(Context context, String title, String message, String text_left, String text_right, int text_left_color, int text_right_color, boolean withClose) {
		View.OnClickListener closeOnClickListener = null;
		if (withClose) {
			closeOnClickListener = new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					AppUtil.dismissLoginAndRegesterDialog();
				}

			};
		}
		AppUtil.showloginAndRegesterDialog(context, title, message, text_left, text_left_color, text_right, text_right_color, new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				AppUtil.dismissLoginAndRegesterDialog();
				if ("登录".equals(text_left)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					startActivity(new Intent(HantaneRommActivityN.this, LoginActivity.class));
				} else if ("注册".equals(text_left) || "去注册".equals(text_left)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent intent = new Intent(HantaneRommActivityN.this, CompleteRegActivity.class);
					intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
					startActivity(intent);
				} else if ("升级VIP".equals(text_left) || "升级VIP".equals(text_left)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent buyIntent = new Intent(HantaneRommActivityN.this, PayActivity.class);
					buyIntent.putExtra("goodsId", "562");
					startActivity(buyIntent);

				}else if("取消".equals(text_left)) {
					AppUtil.dismissLoginAndRegesterDialog();

				}else if("重播".equals(text_left)) {
					playAuditionVideo(IndexOfAuditionPlaying);
				}else if("立即购买".equals(text_left)) {
					Intent intent = new Intent(mContext, PayActivity.class);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("imgUrl", subjectImageUrl);
					mContext.startActivity(intent);
				}
			}
		}, new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				AppUtil.dismissLoginAndRegesterDialog();
				if ("注册".equals(text_right) || "去注册".equals(text_right)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent intent = new Intent(HantaneRommActivityN.this, CompleteRegActivity.class);
					intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
					startActivity(intent);
				} else if ("登录".equals(text_right)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					startActivity(new Intent(HantaneRommActivityN.this, LoginActivity.class));
				} else if ("升级VIP".equals(text_right) || "升级VIP".equals(text_right) || "开通VIP".equals(text_right)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent buyIntent = new Intent(HantaneRommActivityN.this, PayActivity.class);
					buyIntent.putExtra("goodsId", "562");
					startActivity(buyIntent);
				}else if ("取消".equals(text_right)) {
					AppUtil.dismissLoginAndRegesterDialog();
				}else if ("下一课时".equals(text_right)) {
					IndexOfAuditionPlaying++;
					playAuditionVideo(IndexOfAuditionPlaying);
				}else if("立即购买".equals(text_right)) {
					Intent intent = new Intent(mContext, PayActivity.class);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("imgUrl", subjectImageUrl);
					mContext.startActivity(intent);
				}
			}
		}, closeOnClickListener);
	}

	/**
	 * 当前课时播放完成后，结束播放或自动切换到下一讲
	 */
	private void changeNext() {
		// Has three outcomes. With no play list, playback ends. At the last index, playback ends
		// with PlayFinishDialog and a login prompt for anonymous users. Any earlier index moves
		// on: with 5 lessons, index 4 ends, while index 2 becomes 3 and plays.
		if (playList == null) {
			playFinish = true;
			AppUtil.showToast(HantaneRommActivityN.this, "播放完成");
			if (userInfoEntity != null) {
				// Marks the lesson's local log through updateBy3 before stopping.
				studyLogDB.updateBy3(cwId, ccid, courseId, userInfoEntity.getUid());
			}
			playOp.setImageResource(R.drawable.btn_play);
			// Stops the ticks; onResume recreates them.
			timerTask.cancel();
			timer.cancel();
		} else {
			if (playPosition == playList.size() - 1) {
				playFinish = true;
				//课程全部播放完毕，改变播放按钮的图片
				if (!isShare) {
					PlayFinishDialog dialog = new PlayFinishDialog();
					VdsAgent.showDialogFragment(dialog, getSupportFragmentManager(), "play_finish");//显示一个dialog
				}

				isShare = false;
				if (userInfoEntity == null) {//如果用户处于非登录状态，则弹出登录框
					showLoginAndRegesterDialog(HantaneRommActivityN.this, null, "现在注册账号,\n享受7天的VIP学习权限！", "登录", "去注册", true);
				}
				if (userInfoEntity != null) {
					studyLogDB.updateBy3(cwId, ccid, courseId, userInfoEntity.getUid());
				}
				playOp.setImageResource(R.drawable.btn_play);
			} else if (playPosition < playList.size() - 1) {
				if (player != null) {
					player.seekTo(0);
				}
				// playFinish stops playerHandler from halting at the old end while the next lesson
				// loads.
				playFinish = true;
				if (userInfoEntity != null) {
					studyLogDB.updateBy3(cwId, ccid, courseId, userInfoEntity.getUid());
				}
				playPosition++;
				myApplication.setPlayPosition(playPosition);
				Lesson lesson = playList.get(playPosition);
				// Module lessons use getCwId as cwId and others use getId, matching the ids their
				// logs were seeded with.
				if(needCCid) {
					cwId = lesson.getCwId();
				}else {
					cwId = lesson.getId();
				}
				cwName = lesson.getName();
				ccid = lesson.getCc();
				//下载完成
				if (userInfoEntity != null) {
					// A finished download of this ccid plays from the local file; anonymous users
					// play online.
					boolean isFinish = downloadInfoDB.isFinishByCCid(userInfoEntity.getUid(), ccid);
					if (isFinish) {
						isLocalPlay = true;
					} else {
						isLocalPlay = false;
					}
				} else {
					isLocalPlay = false;
				}
				if(needCCid) {
					// Project types "1" and "2" keep separate last-played ccids.
					if ("1".equals(sharedPrefHelper.getProjecttype())) {
						SharedPrefHelper.getInstance().setModuleCoursePlayCCid(ccid);
					} else if ("2".equals(sharedPrefHelper.getProjecttype())) {
						SharedPrefHelper.getInstance().setFurtherPlanCoursePlayCCid(ccid);

					}
				}
				AppUtil.showToast(HantaneRommActivityN.this,"自动切换下一讲中...");
				skbProgress.setProgress(0);
				initPlayInfo(false);
			}
		}
	}

	/**
	 * 初始化播放
	 */
	private void initPlayInfo(boolean isShareback) {
		// Discards the old player and builds a new one for cwId and ccid. Online lessons set the
		// video info and prepare asynchronously; local ones prefer the .pcm file through the DRM
		// path, fall back to .mp4 and prepare synchronously. The resume point goes into mPosition
		// for onPrepared. A true argument makes onPrepared seek to toSharePosition instead.
		isClickShare = isShareback;
		if (player != null) {
			// reset then release frees the old instance before the field is replaced.
			player.reset();
			player.release();
			player = null;
		}
		bufferProgressBar.setVisibility(View.VISIBLE);
		isDisplay = false;
		playerTopLayout.setVisibility(View.GONE);
		playerBottomLayout.setVisibility(View.GONE);
		volumeLayout.setVisibility(View.GONE);
		skbProgress.setProgress(0);
		isPrepared = false;
		player = new DWMediaPlayer();
		player.reset();
		player.setOnErrorListener(HantaneRommActivityN.this);
		player.setOnBufferingUpdateListener(HantaneRommActivityN.this);
		player.setOnPreparedListener(HantaneRommActivityN.this);
		player.setOnCompletionListener(HantaneRommActivityN.this);
		player.setOnVideoSizeChangedListener(HantaneRommActivityN.this);
		// The DRM server must already be started; SecondLoading does this before the first call.
		int drmServerPort = drmServer.getPort();
		player.setDRMServerPort(drmServerPort);
		videoIdText.setText(cwName);
		if (userInfoEntity != null) {
			String uid = userInfoEntity.getUid();
			// Updates the local log for this lesson before playback; anonymous users have no log.
			studyLogDB.update0By3(cwId, ccid, courseId, uid);// 更新播放记录
		}
		//同一课时从上一次学习的位置继续播放
		if(cwId != null) {
			// A clicked audition always starts at 0; other lessons resume only when they match the
			// last studied one.
			if(isClickAudition){
				mPosition = 0;
			}else{
				// Resuming happens only when this lesson is the last studied one. For example,
				// cwId "15" with lastStudyCwId 15 and lastStudyLength 120 (seconds) gives mPosition
				// 120000 (ms, as the timer stores it). cwId must parse as an integer.
				if (Integer.valueOf(cwId) == lastStudyCwId) {
					mPosition = lastStudyLength * 1000;
				} else {
					mPosition = 0;
				}
			}
		}
		try {
			// ccid 为所要播放的视频的ID，后两个参数为账号ID和API KEY
			if (!isLocalPlay) {
				if(!TextUtils.isEmpty(ccid)) {
					player.setVideoPlayInfo(ccid, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY",
							HantaneRommActivityN.this);
					player.prepareAsync();
				}

			} else {
				// 直接播放手机里的pcm文件，采用本地路径， 下面给的是默认路径
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					// The file name joins courseId and ccid: courseId "12" and ccid "ab" give
					// CCDownload/12ab.pcm under the app's external files directory.
					String pcmPath = getExternalFilesDir("") + "/" + "CCDownload" + "/" + courseId + ccid + ".pcm";
					File pcmFile = new File(pcmPath);
					if (pcmFile.exists()) {
						player.setDRMVideoPath(pcmPath, HantaneRommActivityN.this);
						player.prepare();
					} else {
						String mp4Path = getExternalFilesDir("") + "/" + "CCDownload" + "/" + courseId + ccid + ".mp4";
						File mp4File = new File(mp4Path);
						if (!mp4File.exists()) {
							// With no file to play, returning here also skips the subtitle setup
							// below.
							return;
						}
						player.setDataSource(mp4Path);
						player.prepare();
					}
				}
			}
			// Local files are rewound to 0 after the synchronous prepare.
			if(isLocalPlay) {
				player.seekTo(0);
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			Log.e("player error", e1.getMessage());
		} catch (SecurityException e1) {
			Log.e("player error", e1.getMessage());
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
			Log.e("player error", "" + e1);
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.e("player error", e1.getMessage());
		}

		// Init Subtitle
		subtitle = new Subtitle(new Subtitle.OnSubtitleInitedListener() {
			@Override
			public void onInited(Subtitle subtitle) {
				initSubtitleSwitchpMenu(subtitle);
			}
		});
		subtitle.initSubtitleResource("http://dev.bokecc.com/static/font/example.utf8.srt");
	}

    /**
     * Keeps the ready subtitle and builds an on/off menu: 0 shows the subtitle text and 1 hides
     * it. The subtitle button itself is hidden.
     */
    private void initSubtitleSwitchpMenu(Subtitle subtitle) {
        this.subtitle = subtitle;

        subtitleBtn.setVisibility(View.GONE);
        // 字幕切换
        subtitleMenu = new PopMenu(HantaneRommActivityN.this, R.drawable.popup,
                currrentSubtitleSwitchFlag);

        subtitleMenu.addItems(subtitleSwitchArray);
        subtitleMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        currentScreenSizeFlag = 0;
                        subtitleText.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        currentScreenSizeFlag = 1;
                        subtitleText.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * After a volume key, syncs the volume bar with the music stream and shows the controls. The
     * event is still passed on, so the system handles the key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {

            int volume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume != volume) {
                currentVolume = volume;
                volumeSeekBar.setProgress(currentVolume);
            }

            if (isPrepared)
                setLayoutVisibility(View.VISIBLE, true);
        }


        return super.dispatchKeyEvent(event);
    }

    /**
     * Tear-down: records study time if playing, releases the player, stops the DRM server, clears
     * the shared play list and stops the ticks. For a logged-in user it then hands the course id
     * and total study seconds to StudyLogService.
     */
    @Override
    protected void onDestroy() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_consult_real.getWindowToken(), 0);
        et_consult_real.setText("");

        if (player != null) {
            if (player.isPlaying()) {
                addStudyTime();// 保存学习时间
            }

            // The DRM server is stopped only when a player exists.
            player.release();
            drmServer.stop();// 停止解析准备
            player = null;
        }

        MyApplication myApplication = (MyApplication) getApplication();
        myApplication.setPlayList(null);

        timerTask.cancel();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }


        if (userInfoEntity != null) {
            Intent intent = new Intent(HantaneRommActivityN.this, StudyLogService.class);
            intent.putExtra("uid", userInfoEntity.getUid());
            intent.putExtra("courseId", courseId);
            intent.putExtra("length", studyLength);
            startService(intent);
        }

        super.onDestroy();
    }

    /**
     * Records the position and sets isClickShare, so the next prepare after returning resumes
     * here, then pauses. Study time is recorded in onPause, which runs before this.
     */
    @Override
    protected void onStop() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_consult_real.getWindowToken(), 0);
        et_consult_real.setText("");

        if (player != null) {
            isClickShare = true;
            toSharePosition = player.getCurrentPosition();
        }
        super.onStop();
        LogUtils.d("life", "onStop");
        if (player != null && player.isPlaying()) {
            player.pause();
            playOp.setImageResource(R.drawable.btn_play);
        }
    }

    /**
     * 等比例缩放
     *
     * @param viewWidth
     * @param viewHeight
     * @param width
     * @param height
     * @return
     */
    private RelativeLayout.LayoutParams getRadioLayoutParams(double viewWidth,
                                                             double viewHeight, int width, int height) {
        // Fits width x height inside the view while keeping its shape, then adds 20 px to each
        // dimension. For example, a 1080x600 view and a 1295x735 video give factors 0.834 and
        // 0.816; the smaller one wins, so the result is about 1077x620.
        double d1 = viewWidth / width;
        double d2 = viewHeight / height;
        if (d1 > d2)
            d1 = d2;

        int realHeight = (int) (height * d1) + 20;
        int realWidth = (int) (width * d1) + 20;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                realWidth, realHeight);
        layoutParams.addRule(13);
        return layoutParams;

    }

    /**
     * Adds 15 px to each reported dimension, then fits the surface inside the player frame.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoRealWidth = width + 15;
        videoRealHeight = height + 15;

        // 宽高添加了一些误差
        surfaceView.setLayoutParams(getRadioLayoutParams(rl.getWidth(),
                rl.getHeight(), videoRealWidth, videoRealHeight));
        surfaceHolder.setSizeFromLayout();

    }

    /**
     * PlayListFragmentN 课程列表片段、CourseDetailFragmentN 详情、 ConsultFragment 提问
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Wires each fragment as it attaches. The list fragment sends the course-detail request
        // once, guarded by isRequest; the detail fragment sends the description request every time
        // it attaches; the consult fragment becomes consultListener.
        super.onAttachFragment(fragment);
        if (fragment instanceof PlayListFragmentN) {
            playListener = (OnCompleteListener) fragment;
            if (!isRequest) {
                if (moduleChoose)
                    getCourseDetail();
                else
                    getCourseDetail();
                isRequest = true;

            }
        }

        if (fragment instanceof CourseDetailFragmentN){
            courseDetailListener = (OnCompleteListener) fragment;
            //数据请求合并
            loadData();
        }

        if (fragment instanceof ConsultFragment){
            consultListener = (ConsultRefreshListener) fragment;
        }
    }




    /**
     * Reads the course identity and course type from the launching intent.
     */
    private void init() {

        productId = getIntent().getStringExtra("product_id");
        courseId = getIntent().getStringExtra("course_id");
        courseName = getIntent().getStringExtra("course_name");
        moduleId = getIntent().getStringExtra("moduleId");
        moduleName = getIntent().getStringExtra("moduleName");
        moduleChoose = getIntent().getBooleanExtra("moduleChoose", false);
        goodsName = getIntent().getStringExtra("GOODS_NAME");
        goodsId = getIntent().getStringExtra("GOODS_ID");
        downloadCourseType = getIntent().getIntExtra("download_course_type", 0);
        downloadCourseKind = getIntent().getIntExtra("download_course_kind", 0);
        //是否已经购买
        isbuy = getIntent().getStringExtra("course_is_buy");


    }

    /**
     * 初始化popwindow
     */
    private void initPopupWindow() {
        // Builds the ask/note menu the first time it is needed; its buttons are handled in
        // onClickEvent.
        View conentView = LayoutInflater.from(this).inflate(R.layout.popup_window_bottom, null);

        // 创建PopupWindow实例
        popupWindow = new PopupWindow(conentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.exitStyle);
        // 添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

        tv_cancel = (TextView) conentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        View bv_blank = conentView.findViewById(R.id.blank);
        bv_blank.setOnClickListener(this);

        tv_top = (TextView) conentView.findViewById(R.id.tv_top);

        tv_top.setOnClickListener(this);
        tv_top.setText("课程提问");

        tv_bottom = (TextView) conentView.findViewById(R.id.tv_bottom);
        tv_bottom.setOnClickListener(this);
        tv_bottom.setText("课程笔记");
    }

    /**
     * 请求课程详情
     */
    private void getCourseDetail() {

        // Sends the course-detail request with productId if set, otherwise courseId, and uid "0"
        // for anonymous users. If both ids are empty, nothing is sent; without network, only the
        // no-network panel is shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            rl_nonet.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        } else {
            String uid = "0";
            if (userInfoEntity != null) {
                uid = userInfoEntity.getUid();
            }
            if (!TextUtils.isEmpty(productId) || !TextUtils.isEmpty(courseId)) {
                courseListTask.getCourseDetail(uid, productId != null ? productId
                        : courseId, downloadCourseKind + "", httpRequestAbstractCallBack);
            }

        }
    }

    /**
     * 合并数据请求
     */
    private void loadData() {
        // Sends the description request. SHOW_WHICH decides which extra bean to read and whether
        // its id goes in the first argument (goods) or the second (course); goods ids also set
        // collType to 1. collCourseId takes the same id for collecting, and entries with no
        // matching branch send nothing.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            rl_nonet.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        } else {
            which = getIntent().getIntExtra("SHOW_WHICH", 1);
            // Both 2 and 4 send the bean id as a goods id; 2 collects it as goods, while 4
            // collects by courseId.
            if (which == 2 || which == 4) {
                CourseNormalType bean = (CourseNormalType) getIntent().getSerializableExtra("bean");
                if (bean != null) {
                    try {
                        if (bean.getId() != null) {
                            courseListTask.getCourseDescDetail(bean.getId(), "", getCourseDescDetailCallBack);

                            if (which == 2) {
                                collCourseId = bean.getId();
                                collType = 1;
                            } else {
                                collCourseId = courseId;
                                collType = 0;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (which == 3) {
                // Special-industry bean: only the first item's id is used.
                SpecailIndustry.DataBean.ItemsBean.ItemsBean2.ItemsBean3 bean =
                        (SpecailIndustry.DataBean.ItemsBean.ItemsBean2.ItemsBean3)
                        getIntent().getSerializableExtra("bean");
                if (bean != null) {
                    courseListTask.getCourseDescDetail("", String.valueOf(bean.getItems().get(0).getId()),
                            getCourseDescDetailCallBack);
                    collCourseId = String.valueOf(bean.getItems().get(0).getId());
                }

            }
            else if (which == 1) {
                CourseNormalType bean = (CourseNormalType) getIntent().getSerializableExtra("bean");
                if (bean != null) {
                    courseListTask.getCourseDescDetail("", bean.getItems().get(0).getId(),
                            getCourseDescDetailCallBack);
                    collCourseId = String.valueOf(bean.getItems().get(0).getId());
                } else {
                    String tempCourseId = getIntent().getStringExtra("course_id");
                    courseListTask.getCourseDescDetail("", tempCourseId,
                            getCourseDescDetailCallBack);
                }

            }
            else if (which == 5 || which == 13 || which == 12) {
                CourseNormal bean = (CourseNormal) getIntent().getSerializableExtra("bean");
                if (bean != null) {
                    // Type "4" is sent as goods and "3" as a course; any other type sends nothing.
                    String type = bean.getType();
                    if (!TextUtils.isEmpty(type)) {
                        if (type.equals("4")) {
                            courseListTask.getCourseDescDetail(bean.getId(), "", getCourseDescDetailCallBack);
                            collType = 1;
                            collCourseId = String.valueOf(bean.getId());
                        } else if (type.equals("3")) {
                            courseListTask.getCourseDescDetail("", bean.getId(), getCourseDescDetailCallBack);
                            collCourseId = String.valueOf(bean.getId());
                        }
                    }
                }
            }
            else if (which == 6) {
                CourseNormal bean = (CourseNormal) getIntent().getSerializableExtra("bean");
                if (bean != null) {
                    courseListTask.getCourseDescDetail("", bean.getId(), getCourseDescDetailCallBack);
                    collCourseId = String.valueOf(bean.getId());

                }
            }
            else if (which == 7) {
                courseListTask.getCourseDescDetail("", courseId, getCourseDescDetailCallBack);
                collCourseId = courseId;
            }
            //商品or课程
            else if (which == 16 || which == 17) {
                CourseDescDetailBean.DataBean.OtherItemsBean bean = (CourseDescDetailBean.DataBean.OtherItemsBean)
                        getIntent().getSerializableExtra("bean");
                if (bean != null) {
                    if (bean.getType() == 1) {
                        courseListTask.getCourseDescDetail(String.valueOf(bean.getId()), "", getCourseDescDetailCallBack);
                        collCourseId = String.valueOf(bean.getId());
                        collType = 1;
                    } else {
                        courseListTask.getCourseDescDetail("", String.valueOf(bean.getItems().get(0).getId()),
                                getCourseDescDetailCallBack);
                        collCourseId = String.valueOf(bean.getItems().get(0).getId());
                    }

                }
            }
            //师资界面跳转
            else if (which == 10 || which == 14) {
                TeacherDetailBean.DataBean.GoodsItemsBean bean = (TeacherDetailBean.DataBean.GoodsItemsBean)
                        getIntent().getSerializableExtra("bean");
                if (bean != null) {
                    if (bean.getType() == 1) {
                        courseListTask.getCourseDescDetail(String.valueOf(bean.getId()), "", getCourseDescDetailCallBack);
                        collCourseId = String.valueOf(bean.getId());
                        collType = 1;
                    } else {
                        courseListTask.getCourseDescDetail("", String.valueOf(bean.getItems().get(0).getId()),
                                getCourseDescDetailCallBack);
                        collCourseId = String.valueOf(bean.getItems().get(0).getId());
                    }

                }
            }
            //收藏跳转
            else if (which == 11 || which == 15) {
                CollBean.DataBean.ItemsBean bean = (CollBean.DataBean.ItemsBean)
                        getIntent().getSerializableExtra("bean");
                if (bean != null) {
                    if (bean.getType() == 1) {
                        courseListTask.getCourseDescDetail(String.valueOf(bean.getGoodsId()), "", getCourseDescDetailCallBack);
                        collCourseId = String.valueOf(bean.getGoodsId());
                        collType = 1;
                    } else {
                        courseListTask.getCourseDescDetail("", String.valueOf(bean.getCourseId()),
                                getCourseDescDetailCallBack);
                        collCourseId = String.valueOf(bean.getCourseId());
                    }
                }
            }else if (which == 235) {
                courseListTask.getCourseDescDetail("",courseId,
                        getCourseDescDetailCallBack);
                collCourseId = courseId;
            }
        }
    }

    private void initZan(CourseDetailForJudge data) {


        if (userInfoEntity != null) {
            if (1 == (downloadCourseKind)) {



            }

        }


    }

    /**
     * Needs a logged-in user; the id sent is productId, or courseId when productId is null.
     */
    private void duZan(int type) {
        if (userInfoEntity == null) {
            AppUtil.showToast(HantaneRommActivityN.this, "请登录");
            return;
        }
        String uid = userInfoEntity.getUid();
        discovertask.doZan(uid,productId != null ? productId
                : courseId,type+"",zanHttpRequestAbstractCallBack);
    }
    @Override
    protected void onPause() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_consult_real.getWindowToken(), 0);
        et_consult_real.setText("");
        super.onPause();
        // A playing video is paused on pause and its time recorded; the play button starts it again.
        if (player != null && player.isPlaying()) {
            player.pause();
            addStudyTime();// 保存学习时间

            playOp.setImageResource(R.drawable.btn_play);
        }
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Keeps the tab highlight in step with swipes.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                showLine(true, false, false);
                break;
            case 1:
                showLine(false, true, false);
                break;
            case 2:
                showLine(false, false, true);
                break;
            default:
                break;
        }

    }

    /**
     * 根据用户角色及视频类型，初始化界面样式
     */
    private void initPlayerUIByRole() {

        // Sets the audition panel, the ask/note menu and the play mode from login state, course
        // type, kind and level. isAudition(false) keeps the current mode unless autoplay is on,
        // and isAudition(true) picks audition mode only when audioList has items. While
        // isClickToLogin is set the upgrade panel is not reopened, and autoplay hides both try-out
        // views at the end.
        if (userInfoEntity == null) {
            if (downloadCourseType == 0) {
                rl_tryplaying_upgrade.setVisibility(View.GONE);
                btn_ask_and_note_menu.setVisibility(View.VISIBLE);
                isAudition(false);
            }
            else {
                if (downloadCourseKind == 1) {
                    tv_tryplaying.setVisibility(View.GONE);
                    rl_tryplaying_upgrade.setVisibility(View.GONE);
                    btn_ask_and_note_menu.setVisibility(View.VISIBLE);
                    isAudition(false);

                } else {
                    if(!isClickToLogin){
                        rl_tryplaying_upgrade.setVisibility(View.VISIBLE);
                    }
                    btn_ask_and_note_menu.setVisibility(View.GONE);
                    isAudition(true);
                }
            }
        }
        else {
            // Runs first, then the branches below can override it.
            isAudition(false);
            if (downloadCourseType == 0) {
                rl_tryplaying_upgrade.setVisibility(View.GONE);
                btn_ask_and_note_menu.setVisibility(View.VISIBLE);
                isAudition(true);
            } else {
                if(downloadCourseType == 2){
                    rl_tryplaying_upgrade.setVisibility(View.GONE);
                    rlProductInfo.setVisibility(View.VISIBLE);
                    isAudition(true);
                }else {
                    if (Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_NORMAL.getId()) {
                        isAudition(true);
                        if(!isClickToLogin){
                            rl_tryplaying_upgrade.setVisibility(View.VISIBLE);
                        }
                        btn_ask_and_note_menu.setVisibility(View.GONE);
                    }
                    else {
                        if (downloadCourseKind == 1) {
                            rl_tryplaying_upgrade.setVisibility(View.GONE);
                            btn_ask_and_note_menu.setVisibility(View.VISIBLE);
                        } else {
                            tv_tryplaying.setVisibility(View.GONE);
                            rl_tryplaying_upgrade.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        if(autoPlay){
            tv_tryplaying.setVisibility(View.GONE);
            rl_tryplaying_upgrade.setVisibility(View.GONE);
        }
    }

    /**
     * Row 0 opens questions and row 1 opens notes. Anonymous users go to login with the position
     * saved, which needs a player.
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        if (position == 0) {
            if (userInfoEntity == null) {
                // 到登陆页面
                isClickToLogin = true;
                toSharePosition = player.getCurrentPosition();
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                Intent intent = new Intent(this, CourseAskActivity.class);
                intent.putExtra("course_id", courseId);
                startActivity(intent);
            }
        } else if (position == 1) {
            if (userInfoEntity == null) {
                // 到登陆页面
                isClickToLogin = true;
                toSharePosition = player.getCurrentPosition();
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                Intent intent = new Intent(this, CourseNoteActivity.class);
                intent.putExtra("course_id", courseId);
                startActivity(intent);
            }
        }
    }

    /**
     * In landscape, back only rotates the screen to portrait.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    /**
     * Works like the play button: a local file is prepared again before starting, and start and
     * pause keep the study time in step.
     */
    public void startOrPause() {
        if (isPrepared) {
            if (isLocalPlay && !player.isPlaying()) {
                try {
                    player.prepare();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (player.isPlaying()) {
                player.pause();
                addStudyTime();
                playOp.setImageResource(R.drawable.btn_play);
            } else {
                player.start();
                // 记住开始学习的时间
                startTime = new Date().getTime();
                playOp.setImageResource(R.drawable.btn_pause);
            }
        }
    }

    /**
     * Re-reads the user, then passes course, module and goods data to the download page;
     * product_id falls back to courseId.
     */
    private void jumpToDownloadPage() {
        userInfoEntity = new UserDB(this).query();
        Intent intent = new Intent(this, DownloadShiCaoActivity.class);
        intent.putExtra("GOODS_NAME", goodsName);
        intent.putExtra("GOODS_ID", goodsId);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("moduleName", moduleName);
        intent.putExtra("moduleChoose", moduleChoose);
        intent.putExtra("product_id", productId != null ? productId : courseId);
        intent.putExtra("course_id", courseId);
        intent.putExtra("course_name", courseName);
        intent.putExtra("download_course_kind", downloadCourseKind);
        intent.putExtra("download_course_type", downloadCourseType);
        intent.putExtra("subjectImgUrl", subjectImageUrl);
        intent.putExtra("subject_imageurl", subjectImageUrl);
        intent.putExtra("PLAY_POSITION_Cwid", positionCwId);
        startActivity(intent);
    }

    private void jumpToCollectionMainPage() {
        Intent intent = new Intent(this, CollectionMainActivity.class);
        startActivity(intent);
    }

    /**
     * Sends a collect request for collCourseId, or courseId when that is empty. On success the
     * local flag flips, since the same call is used in both directions, and the icons and toast
     * follow the flag. Nothing happens for anonymous users.
     */
    private void collec(final View v, final View vi) {
        if (userInfoEntity != null) {
            String cid = TextUtils.isEmpty(collCourseId) ? courseId : collCourseId;
            personTask.collect(
                    userInfoEntity.getUid(),
                    cid,
                    collType,
                    new HttpRequestAbstractCallBack() {

                        @Override
                        public void onStartCallBack() {
                            super.onStartCallBack();
                        }

                        @Override
                        public void onLoadingCallBack(long total, long current, boolean isUploading) {
                            super.onLoadingCallBack(total, current, isUploading);
                            // The progress dialog appears on upload progress and is dismissed on
                            // success.
                            AppUtil.showProgressDialog(HantaneRommActivityN.this);
                        }

                        @Override
                        public void onSuccessCallBack(String t) {
                            super.onSuccessCallBack(t);
                            AppUtil.dismissProgressDialog();

                            isChecked = !isChecked;

                            toggleCollection(v, vi);

                            if (isChecked) {
                                AppUtil.showToast(HantaneRommActivityN.this, "收藏成功!");
                            } else {
                                AppUtil.showToast(HantaneRommActivityN.this, "收藏取消!");
                            }
                        }

                        @Override
                        public void onFailureCallBack(HttpException error, String msg) {
                            super.onFailureCallBack(error, msg);
                        }
                    });

        }
    }

    /**
     * v must be an ImageView and vi a Button; both show the current isChecked state.
     */
    private void toggleCollection(View v, View vi) {
        ImageView iv = (ImageView) v;
        Button btn_collection = (Button) vi;
        if (isChecked) {
            iv.setImageResource(R.drawable.coll_press);
            btn_collection.setBackgroundResource(R.drawable.table_ic_collect_selectl);
        } else {
            iv.setImageResource(R.drawable.coll_normal);
            btn_collection.setBackgroundResource(R.drawable.table_collection_selecter);
        }
    }

    /**
     * 隐藏课程详情的标签栏
     */
    private void hindeCourseDetailTab() {
        tabBar.setVisibility(View.GONE);
    }

    /**
     * 设置已经点赞过
     *
     * @param tv
     * @param numbers
     */
    private void setZanDoClicked(ImageView iv, TextView tv, String numbers) {
        // Shows the selected icon, the count and the highlight colour; setZanDoNonCliked sets the
        // icon and count but leaves the colour unchanged.
        iv.setImageResource(R.drawable.bottom_zan_select);
        tv.setText(numbers);
        tv.setTextColor(getResources().getColor(R.color.title_bg_color));
    }

    /**
     * 设置没有点击点赞的按钮颜色
     *
     * @param tv
     * @param numbers
     */
    private void setZanDoNonCliked(ImageView iv, TextView tv, String numbers) {
        iv.setImageResource(R.drawable.bottom_zan);
        tv.setText(numbers);
    }

    /**
     * Caches the first item of the course response as a single tips lesson; JNitem comes from
     * getCourseDetail.
     */
    private void downloadJNMJ() {
        JNMJItem.DataBean.ItemsBean itemsBean = JNitem.getData().getItems().get(0);
        insertLesson1(
                itemsBean.getCc(),
                itemsBean.getName(),
                itemsBean.getCwId() + "",
                itemsBean.getId() + "",
                courseId + "",
                0,
                null,
                null, courseName, subjectImageUrl, 1);
    }

    /**
     * startDownload queues the file. Then, unless cwId is already listed, two UI rows are written:
     * a course row (type 2, with id furtherSkillId or courseId) and a lesson row (type 5) whose
     * parentid points to it. Each insert checks for an existing row first, so repeats are skipped.
     * A logged-in user is required.
     */
    public void insertLesson1(final String cc, final String name, final String cwId, final String id,
                              final String courseId, final int goodsid, final String goodsName, String furtherSkillId,
                              String courseName, String subjectImgUrl, int downloadCouseType) {

        if (!StringUtil.isEmpty(cc)) {
            startDownload(courseId, cc, name, cwId);

            // 判断课程是否已经下载
            if (downloadUiInfoDB.isExist(userInfoEntity.getUid(), cwId)) {
                Toast toast = Toast.makeText(mContext, "该锦囊课程已缓存", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            } else {
                // 1 插入课程类型数据
                DownloadUiInfo courseInfo = new DownloadUiInfo();
                courseInfo.setGoodId(goodsid);
                courseInfo.setGoodsName(goodsName);
                if (furtherSkillId != null) {
                    courseInfo.setId(furtherSkillId);
                } else {
                    courseInfo.setId(courseId);
                }
                courseInfo.setName(courseName);
                courseInfo.setOutlineType("3");

                courseInfo.setCourseid(courseId);
                // type为2 说明是课程类型
                courseInfo.setType(2);
                courseInfo.setImageUrl(subjectImgUrl);
                courseInfo.setCourseType(downloadCouseType);
                courseInfo.setUserid(userInfoEntity.getUid());
                if (!downloadUiInfoDB.isExist(userInfoEntity.getUid(), courseInfo.getId(), 2)) {
                    downloadUiInfoDB.insert(courseInfo);
                }
                // 2 插入锦囊类型数据
                DownloadUiInfo cwInfo = new DownloadUiInfo();
                cwInfo.setId(cwId);
                cwInfo.setName(name);
                cwInfo.setOutlineType("");
                cwInfo.setParentid(courseInfo.getId());
                cwInfo.setCourseid(courseId);
                cwInfo.setParentType(courseInfo.getType());
                cwInfo.setType(5);
                cwInfo.setUserid(userInfoEntity.getUid());
                cwInfo.setCcid(cc);
                cwInfo.setRealCwid(cwId);

                if (!downloadUiInfoDB.isExist(userInfoEntity.getUid(), id, 5, courseId)) {
                    downloadUiInfoDB.insert(cwInfo);
                }

            }
        }
    }

    /**
     * Returns true only when a new download was queued: cc is present, the user is logged in, the
     * network is up, the file is not already stored and it could be created. It inserts a
     * DownloadInfo with status 100 and tells CourseDownloadService to pick it up.
     */
    private boolean startDownload(String courseId, String cc, String name, String cwId) {
        boolean canDown = false;

        LogUtils.d("simon", courseId + "===" + cc + "==" + name + "==" + cwId);
        if (StringUtil.isEmpty(cc)) {
            AppUtil.showToast(mContext, getString(R.string.wufabofang));
        } else if (userInfoEntity != null) {
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                AppUtil.showToast(mContext, R.string.no_network);
            } else {
                canDown = true;

                // 判断课程是否已经下载
                if (downloadInfoDB.isExist(cc, userInfoEntity.getUid(), courseId)) {
                    AppUtil.showToast(mContext, "该锦囊课程已缓存");
                    canDown = false;
                } else {
                    // 构建下载所需的文件
                    File file = MediaUtil.createFile(courseId, cc, mContext);
                    if (file == null) {
                        AppUtil.showToast(mContext, "创建文件失败");
                        canDown = false;
                    } else {
                        // 如果没有下载vid，初始化一条下载数据
                        DownloadInfo di = new DownloadInfo();
                        di.setVideoId(cc);
                        di.setTitle(cc);// vid
                        di.setProgress(0);
                        di.setProgressText("");
                        di.setStatus(100);
                        di.setCreateTime(DateUtil.getCurrentTime());
                        di.setCwName(name);
                        di.setCourseId(courseId);
                        di.setCwId(cwId);
                        di.setUserid(userInfoEntity.getUid());
                        downloadInfoDB.insert(di);

                        // 告诉服务，有任务添加进来了
                        Intent intent = new Intent(mContext, CourseDownloadService.class);
                        intent.putExtra("todo", "addFileDownload");
                        mContext.startService(intent);
                        Toast toast = Toast.makeText(this, "已将该锦囊课程加入缓存列表", Toast.LENGTH_LONG);
                        VdsAgent.showToast(toast);
                    }
                }

            }
        }
        return canDown;
    }

    /**
     * Sets the share text for QQ, WeChat and WeChat moments right away; the Sina message is set
     * later from a background thread, once the image has loaded.
     */
    private void setShareContent(final String shareUrl, final String shareImageUrl) {
        final String shareContents = String.format(getString(R.string.share_template_sian), courseName,
                shareUrl);
        String currentImage = null;
        if (TextUtils.isEmpty(shareImageUrl)) {
            currentImage = "";
        } else {
            currentImage = shareImageUrl;
        }

        loadImageSync(shareUrl, shareContents, currentImage);

        if (umengShareUtil == null) {
            umengShareUtil = new UmengShareUtil(getApplicationContext(), this);
        }
        umengShareUtil.setShareMsg(SHARE_MEDIA.QQ, courseName,
                getString(R.string.share_video_contents), shareUrl, new UMImage(this,
                        currentImage));
        umengShareUtil.setShareMsg(SHARE_MEDIA.WEIXIN, courseName,
                getString(R.string.share_video_contents), shareUrl, new UMImage(this,
                        currentImage));
        umengShareUtil.setShareMsg(SHARE_MEDIA.WEIXIN_CIRCLE, courseName,
                getString(R.string.share_video_contents), shareUrl, new UMImage(this,
                        currentImage));
    }

    /**
     * Loads a 150x80 bitmap off the main thread and falls back to the app logo when loading
     * returns null.
     */
    private void loadImageSync(final String shareUrl, final String shareContents,
                               final String url) {

        if (umengShareUtil == null) {
            umengShareUtil = new UmengShareUtil(getApplicationContext(), this);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                UMImage uimage = null;
                Bitmap bmp = null;
                bmp = ImageLoader.getInstance().loadImageSync(url, new ImageSize(150, 80));
                if (bmp == null) {
                    uimage = new UMImage(HantaneRommActivityN.this, R.drawable.share_logo);
                } else {
                    uimage = new UMImage(HantaneRommActivityN.this, bmp);
                }

                umengShareUtil.setShareMsg(SHARE_MEDIA.SINA, "", shareContents, shareUrl, uimage);
            }
        }).start();

    }

    public boolean canCollection() {
        return showLogin(R.string.coll_no_login_tips);
    }

    private boolean canZan() {
        return showLogin(R.string.zan_no_login_tips);
    }

    /**
     * When nobody is logged in, shows the login dialog with the given text and returns false.
     */
    private boolean showLogin(int resid) {
        boolean canDo = true;
        if (userInfoEntity == null) {
            showLoginAndRegesterDialog(HantaneRommActivityN.this, null, getString(resid), "登录", "注册",
                    true);
            canDo = false;
        }
        return canDo;
    }

    public boolean canShare() {
        return showLogin(R.string.share_no_login_tips);
    }

    /**
     * Anonymous users get the login dialog. For entry 235, only an isbuy of "0" blocks the
     * download. For other entries outside type 2, a user who is neither VIP nor enterprise VIP is
     * blocked unless autoplay is on, and a user accepted by StringUtil.isVip with buyLevel 0 is
     * blocked as well.
     */
    private boolean canDownload() {
        boolean canDownload = true;
        if (userInfoEntity == null) {
            showLoginAndRegesterDialog(HantaneRommActivityN.this, null,
                    getString(R.string.dd_no_login_tips), "登录", "注册", true);
            canDownload = false;
        } else {
            if (which == 235) {
                if (!TextUtils.isEmpty(isbuy)) {
                    if ("0".equals(isbuy)) {
                        showLoginAndRegesterDialog2(HantaneRommActivityN.this, null,
                                "购买之后才能缓存视频哦", "取消", "立即购买", R.color.color999999, R.color.title_bg_color, true);
                        canDownload = false;
                    }
                }
            } else {
                String level = userInfoEntity.getLevel();
                if (!level.equals(UserLevel.LEVEL_VIP.getId() + "")
                        && !level.equals(UserLevel.LEVEL_VIP_ENTERPRISE.getId() + "") && downloadCourseType != 2 && !autoPlay) {
                    showLoginAndRegesterDialog2(HantaneRommActivityN.this, null,
                            getString(R.string.dd_login_no_vip_tips), "取消", "升级VIP", R.color.color999999, R.color.title_bg_color, false);
                    canDownload = false;
                } else if (level.equals(UserLevel.LEVEL_NORMAL.getId() + "") && downloadCourseType != 2) {
                    showLoginAndRegesterDialog(HantaneRommActivityN.this, null,
                            getString(R.string.dd_login_no_vip_tips), "取消", "升级VIP", true);
                    canDownload = false;
                } else if (StringUtil.isVip(userInfoEntity) && userInfoEntity.getBuyLevel() == 0 && downloadCourseType != 2) {
                    showLoginAndRegesterDialog2(HantaneRommActivityN.this, null,
                            getString(R.string.onlyVipCanDownload), "取消", "开通VIP", R.color.color999999, R.color.title_bg_color, false);
                    canDownload = false;
                }
            }

        }

        return canDownload;
    }

    /**
     * An empty list hides the try-out buttons. Otherwise anonymous and non-VIP users get audition
     * mode through isAudition(true).
     */
    private void getAuditionList(JNMJItem jn) {
        audioList = jn.getData().getAuditionList();
        if (audioList.isEmpty()) {
            tv_tryplaying.setVisibility(View.GONE);
            tvListenFree.setVisibility(View.GONE);
            isAudition(false);
        } else {
            if (userInfoEntity == null) {
                isAudition(true);
            } else if (Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_VIP_ENTERPRISE.getId() || Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_VIP.getId()) {
                isAudition(false);
            } else {
                isAudition(true);
            }
        }
    }

    private void setPlayMode(int playmode) {
        playMode = playmode;
    }

    private int getPlayMode() {
        return playMode;
    }

    /**
     * Returns the first lesson whose getCwId equals cwid, or null if none does, and also stores
     * its index in MyApplication as the play position.
     */
    private Lesson findLessonByCwid(List<Lesson> sources, String cwid) {
        Lesson res = null;
        for (int i = 0; i < sources.size(); i++) {
            if (sources.get(i).getCwId().equals(cwid)) {
                res = sources.get(i);
                myApplication.setPlayPosition(i);
                break;
            }
        }
        return res;
    }

    /**
     * Copies the lesson into the play fields: cwId becomes the lesson id and realCwId its cwId.
     */
    private void settingPalyInfo(Lesson les) {
        courseName = les.getName();
        cwId = les.getId();
        realCwId = les.getCwId();
        ccid = les.getCc();
        needCCid = false;

        playList = myApplication.getPlayList();
        playPosition = myApplication.getPlayPosition();

        downloadCourseType = getIntent().getIntExtra("download_course_type", 0);
    }

    /**
     * Plays audioList[position] by looking it up in the shared play list; position must be a valid
     * index, and the lesson must be in that list.
     */
    private void playAuditionVideo(int position) {
        if (audioList.size() != 0) {
            List<Lesson> lessons = myApplication.getPlayList();
            Lesson lessinfo = findLessonByCwid(lessons, String.valueOf(audioList.get(position)));
            cwName = lessinfo.getName();
            videoIdText.setText(cwName);
            settingPalyInfo(lessinfo);
            initPlayInfo(false);
        }
    }

    /**
     * Autoplay forces mode 18. Otherwise, true picks 16 when audioList has items and 18 when it
     * has none, and false changes nothing.
     */
    private void isAudition(boolean isAudition) {

        if (autoPlay) {
            setPlayMode(18);
        } else if (isAudition) {
            if (audioList == null || audioList.size() == 0) {
                setPlayMode(18);
            } else {
                setPlayMode(16);
            }
        }
    }

	
	/**
	 * Portrait shrinks the player frame to full width by 200dp, shows the area below, restores the
	 * system UI and hides the landscape-only buttons. Landscape hides the area below and the input
	 * bar, closes the keyboard and any share board, fills the screen with the frame and shows ask
	 * and note. Both refit the surface when the video size is known.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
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
			rl.setLayoutParams(new RelativeLayout.LayoutParams(width1,LayoutManager.dip2px(this, 200)));
			if (videoRealHeight != 0 && videoRealWidth != 0) {
				surfaceView.setLayoutParams(getScreenSizeParams(0));
				surfaceHolder.setSizeFromLayout();
			}
			
			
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
			imm.hideSoftInputFromWindow(et_consult_real.getWindowToken(), 0);
			et_consult_real.setText("");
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

			if (umengShareUtil == null) {
				umengShareUtil = new UmengShareUtil(getApplicationContext(),
						this);
			}
			mController = umengShareUtil.getUmentService();
			if (mController.isOpenShareBoard()) {
				mController.dismissShareBoard();
			}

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

	/**
	 * Top share popup; closing it restarts playback while isOpenShare is false. Each platform
	 * button logs an event and calls share.
	 */
	private void initSharePopupWindow() {
		if (umengShareUtil == null) {
			umengShareUtil = new UmengShareUtil(getApplicationContext(), this);
		}
		popup = new UmengSharePopup(new UmengSharePopup.ShareItemClickListener() {

			@Override
			public void sharePopupDismiss() {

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

	/**
	 * Authorises the platform and shares immediately; the share result goes to listner.
	 */
	public void share(SHARE_MEDIA paltform) {
		umengShareUtil.auth(paltform, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA share_media) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA share_media) {
				if (e.getErrorCode() == 40002) {
					Toast toast = Toast.makeText(mContext, "请安装QQ应用",
							Toast.LENGTH_LONG);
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
		umengShareUtil.directShare(mContext, paltform, listner);
	}

	/**
	 * Handles the page-level buttons whose ids match those registered with this in initView and
	 * initPopupWindow. The keyboard is hidden first on every click.
	 */
	@Override
	public void onClickEvent(View view) {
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
		case R.id.blank:
			this.popupWindow.dismiss();
			break;
		case R.id.ll_download:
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
			// The menu popup is built on first use.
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
				int offsetY = LayoutManager.dip2px(mContext, 14);
				if (!(playListPopup instanceof PopupWindow)) {
					playListPopup.showAsDropDown(playerTopLayout, 0, offsetY);
				} else {
					VdsAgent.showAsDropDown((PopupWindow) playListPopup, playerTopLayout, 0, offsetY);
				}
			}
			break;
		// Both try-out buttons hide the panels and start the first audition lesson.
		case R.id.tv_tryplaying:
		case R.id.tv_listen_free:
			rl_tryplaying_upgrade.setVisibility(View.GONE);
			rlProductInfo.setVisibility(View.GONE);
			if (!isHengping)
				btn_ask_and_note_menu.setVisibility(View.VISIBLE);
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
	 * Switches to the consult page.
	 */
	public void publish() {
		pager.setCurrentItem(2);
		showLine(false, false, true);
	}

	/**
	 * Pauses playback on a worker thread, then shows the top share popup.
	 */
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
		playOp.setImageResource(R.drawable.btn_play);
		initSharePopupWindow();
		if (!(popup instanceof PopupWindow)) {
			popup.showAtLocation(playerTopLayout, Gravity.TOP, 0, 0);
		} else {
			VdsAgent.showAtLocation((PopupWindow) popup, playerTopLayout, Gravity.TOP, 0, 0);
		}
	}

	/**
	 * Keeps only the three-level items, for onChildSonClickListener.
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

	/**
	 * Runs after a successful course-detail response. initAutoPlay sets the mode before the list
	 * popup is built from the same JSON. outlineType must be set by this point, and "1" also fills
	 * subject1s. The list fragment receives the JSON last.
	 */
	private void judgeList(String result) {
		bufferProgressBar.setVisibility(View.VISIBLE);
		initAutoPlay(JSON.parseObject(result).getJSONObject("data").getString("doplay"));
		downloadCourseType = getIntent().getIntExtra("download_course_type", 0);
		playListPopup = new PlayerListPopup(mContext, outlineType, result, onItemClickListener,
				onChildClickListener, adapter1, downloadCourseType, userInfoEntity);
		startOrStopLoding(false);
		if (outlineType.equals("1")) {
			jiexi3ceng(result);
		}
		if (playListener != null) {
			playListener.onComplete(outlineType, result);
		} else {
			LogUtils.d("playListener为空");
		}
	}

	/**
	 * Anonymous users go to login with the position saved. Logged-in users who are neither VIP nor
	 * enterprise VIP get an upgrade prompt unless the course is type 2. Returns whether watching
	 * is allowed.
	 */
	private boolean canWatch() {
		boolean allowed = true;
		if (userInfoEntity == null) {
			// 未登录时先记录播放位置再跳转登录
			Intent intent = new Intent(mContext, LoginActivity.class);
			isClickToLogin = true;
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

	/**
	 * Receives a lesson choice from a fragment. Without autoplay, the cwId is looked up in
	 * audioList; a click on a try-out lesson plays it, otherwise the product or upgrade panel is
	 * shown. With autoplay, the intent fills the lesson fields and the player is rebuilt.
	 */
	@Override
	public void callbackFromFragment(Intent arg, boolean autoPlay) {
		isClickAudition = arg.getBooleanExtra(Constants.IS_CLICK, false);
		if (!isHengping)
			btn_ask_and_note_menu.setVisibility(View.VISIBLE);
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

			for (int i = 0; i < audioList.size(); i++) {
				if (cwId.equals("" + audioList.get(i) + "")) {
					IndexOfAuditionPlaying = i;
					break;
				}
			}
			if (isClickAudition) {

				playAuditionVideo(IndexOfAuditionPlaying);
			} else {

				if (!isClickToLogin) {
					which = getIntent().getIntExtra("SHOW_WHICH", 1);
					if (which == 235) {
						rl_tryplaying_upgrade.setVisibility(View.GONE);
						rlProductInfo.setVisibility(View.VISIBLE);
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

	/**
	 * 开始播放
	 * 
	 * @param lesson
	 *            课时
	 * @param list
	 *            课时列表
	 * @param isclick
	 *            是否点击试看
	 */
	private void startPlay(Lesson lesson, List<Lesson> list, boolean isclick) {
		// Sets the lesson fields, chooses local or online play depending on whether a download
		// exists, and seeds a submitted log for every lesson in list from the server's progress.
		// In formal mode (18) it plays the shared list's current lesson; otherwise it plays only
		// when the lesson is a clicked audition.
		isClickAudition = isclick;
		if (lesson != null) {
			if (StringUtil.isEmpty(lesson.getCc())) {
				AppUtil.showToast(mContext, getString(R.string.wufabofang));
			} else {
				needCCid = false;
				ccid = lesson.getCc();
				courseName = getIntent().getStringExtra("course_name");
				downloadCourseType = getIntent().getIntExtra("download_course_type", 0);

				String uid = "0";
				if (userInfoEntity != null) {
					uid = userInfoEntity.getUid();
				}
				boolean isExist = downloadInfoDB.findByCwidUseridCCid(uid, lesson.getCwId(), lesson.getCc());
				if (isExist) {
					isLocalPlay = true;
				} else {
					isLocalPlay = false;
				}

				if ("0".equals(outlineType)) {
					cwId = lesson.getCwId();
				} else {
					cwId = lesson.getCwId();
				}

				realCwId = lesson.getCwId();
				cwName = lesson.getName();
				ccid = lesson.getCc();

				if (userInfoEntity != null && (!sharedPrefHelper.getProjecttype().equals(""))) {
					for (int i = 0; i < list.size(); i++) {
						Lesson lesson2 = list.get(i);
						StudyLog studyLog = new StudyLog();
						studyLog.setCourseId(courseId);
						studyLog.setCourseName(courseName);
						if ("0".equals(outlineType)) {
							studyLog.setCwId(lesson2.getCwId());
						} else if ("2".equals(sharedPrefHelper.getProjecttype())) {
							studyLog.setCwId(lesson2.getCwId());
						} else {
							studyLog.setCwId(lesson2.getId());
						}
						studyLog.setCwName(lesson2.getName());
						studyLog.setCcid(lesson2.getCc());

						// For example, length "600", progress "40" and position 300 give a maximum
						// progress of 240 s and a watched time of 300000 ms. Position 596 comes
						// within 5 s of the end, so watched is stored as 1.
						double duration = Integer.parseInt(lesson2.getLength());
						double maxSecs = lesson2.getPosition();
						int result2 = Integer.parseInt(lesson2.getProgress());
						double samllparse = duration / 100;
						int maxstudyprogress = (int) (samllparse * result2);
						if ((5 + maxSecs) >= duration) {
							studyLog.setWatchdAt(1);
						} else {
							studyLog.setWatchdAt(lesson2.getPosition() * 1000);
						}
						studyLog.setMaxStudyProgress(maxstudyprogress * 1000);
						studyLog.setSubmit(1);
						studyLog.setType(Integer.parseInt(sharedPrefHelper.getProjecttype()));
						studyLog.setUserid(userInfoEntity.getUid());
						studyLogDB.insertOrUpdate(studyLog);
					}
				}

				// The shared list is set only when it is empty; the item listeners set it
				// themselves before calling this method.
				if (myApplication.getPlayList() == null) {
					myApplication.setPlayList(list);
					myApplication.setPlayPosition(0);
				}

				if (getPlayMode() == 18) {
					autoPlay = true;
					MyApplication myApplication = (MyApplication) getApplication();
					playList = myApplication.getPlayList();
					playPosition = myApplication.getPlayPosition();
					if ((playList != null) && (playPosition <= playList.size() - 1)) {
						ccid = playList.get(playPosition).getCc();
						cwName = playList.get(playPosition).getName();
					}
					initPlayInfo(false);
				} else {
					autoPlay = false;
					for (int i = 0; i < audioList.size(); i++) {
						if (cwId.equals(audioList.get(i) + "")) {
							IndexOfAuditionPlaying = i;
							break;
						}
					}
					if (isClickAudition) {
						playAuditionVideo(IndexOfAuditionPlaying);
					}
				}
			}
		}
	}

	/**
	 * Type 0 or 2, doplay "1", or a VIP or enterprise VIP user turns on autoplay and mode 18;
	 * otherwise the mode is 16. This method never clears autoPlay, so an earlier true stays true.
	 */
	private void initAutoPlay(String doplay) {
		if (downloadCourseType == 0 || downloadCourseType == 2 || "1".equals(doplay)) {
			autoPlay = true;
		} else {
			if (userInfoEntity != null && Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_VIP_ENTERPRISE.getId()) {
				autoPlay = true;
			}
			if (userInfoEntity != null && Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_VIP.getId()) {
				autoPlay = true;
			}
		}
		if (autoPlay) {
			setPlayMode(18);
		} else {
			setPlayMode(16);
		}
	}

	/**
	 * @param lesson
	 *            课程
	 * @param list
	 *            课程列表，也就是一个素材
	 */
	private void startModuleLessonPlay(Lesson lesson, List<Lesson> list) {
		// Module lessons: stores the ccid and course name in SharedPrefHelper, sets the fields
		// with needCCid true, and seeds submitted logs using the same calculation as startPlay. It
		// does not start the player itself.
		if (lesson != null) {
			SharedPrefHelper.getInstance().setModuleCoursePlayCCid(lesson.getCc());
			SharedPrefHelper.getInstance().setModuleShowCourseName(courseName);
			ccid = lesson.getCc();
			courseId = getIntent().getStringExtra("course_id");
			courseName = getIntent().getStringExtra("course_name");
			if ("0".equals(outlineType)) {
				cwId = lesson.getCwId();
			} else {
				cwId = lesson.getId();
			}

			realCwId = lesson.getCwId();
			cwName = lesson.getName();
			needCCid = true;
			ccid = lesson.getCc();

			// 未登录时不保存观看记录
			if (userInfoEntity == null)
				return;
			for (int i = 0; i < list.size(); i++) {
				Lesson lesson2 = list.get(i);
				StudyLog studyLog = new StudyLog();
				studyLog.setCourseId(courseId);
				studyLog.setCourseName(courseName);

				if ("0".equals(outlineType)) {
					studyLog.setCwId(lesson2.getCwId());
				} else {
					studyLog.setCwId(lesson2.getId());
				}
				studyLog.setCwName(lesson2.getName());
				studyLog.setCcid(lesson2.getCc());

				double duration = Integer.parseInt(lesson2.getLength());
				double maxSecs = lesson2.getPosition();
				int result2 = Integer.parseInt(lesson2.getProgress());
				double samllparse = duration / 100;
				int maxstudyprogress = (int) (samllparse * result2);
				if ((5 + maxSecs) >= duration) {
					studyLog.setWatchdAt(1);
				} else {
					studyLog.setWatchdAt(lesson2.getPosition() * 1000);
				}
				studyLog.setMaxStudyProgress(maxstudyprogress * 1000);
				studyLog.setSubmit(1);
				studyLog.setType(Integer.parseInt(sharedPrefHelper.getProjecttype()));
				studyLog.setUserid(userInfoEntity.getUid());
				studyLogDB.insertOrUpdate(studyLog);
			}
		}
	}

	/**
	 * 课程笔记显示
	 */
	public void showNoteDialog(int tag, boolean isFromWritNote) {
		// Replaces any open note dialog; tag and isFromWritNote are passed as arguments.
		if (mdf != null) {
			mdf.dismiss();
		}
		mdf = new DialogFragmentNote();
		Bundle b = new Bundle();
		b.putInt("tag", tag);
		b.putBoolean("isFromWritNote", isFromWritNote);
		mdf.setArguments(b);
		DialogFragmentNote noteDialog = mdf;
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (!(noteDialog instanceof DialogFragment)) {
			noteDialog.show(fragmentManager, "df");
		} else {
			VdsAgent.showDialogFragment((DialogFragment) noteDialog, fragmentManager, "df");
		}
	}

	/**
	 * 转到我的笔记,
	 */
	public void change2MyNote(int tag) {
		// Switches the open note dialog to the given page.
		if (mdf != null) {
			mdf.init(tag);
		}
	}

	/**
	 * 课程问答笔记显示
	 */
	public void showQuestionDialog(int tag) {
		// Opens a new question dialog with the given tag.
		dfq = new DialogFragmentQuestion();
		Bundle b = new Bundle();
		b.putInt("tag", tag);
		dfq.setArguments(b);
		DialogFragmentQuestion questionDialog = dfq;
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (!(questionDialog instanceof DialogFragment)) {
			questionDialog.show(fragmentManager, "dq");
		} else {
			VdsAgent.showDialogFragment((DialogFragment) questionDialog, fragmentManager, "dq");
		}
	}

	/**
	 * 转到我的提问
	 */
	public void change2MyQuestion(int tag) {
		if (dfq != null) {
			dfq.init(tag);
		}
	}

	public String getCwName() {
		return cwName;
	}

	public UserInfoEntity getUserInfo() {
		return userInfoEntity;
	}

	/**
	 * Passes SSO results on to the share service.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = umengShareUtil.getUmentService().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Keyboard closed: the action panel comes back, and the input bar is hidden and its text
	 * cleared.
	 */
	@Override
	public void keyDown() {
		opPanel.setVisibility(View.VISIBLE);
		ll_consult_et.setVisibility(View.GONE);
		// 隐藏软键盘
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(et_consult_real.getWindowToken(), 0);
		et_consult_real.setText("");
		i++;
	}

	/**
	 * Keyboard open: offset is where the keyboard starts, so the 64dp bar sits just above it. If
	 * 64dp is 192 px, an offset of 1200 gives a topMargin of 1008.
	 */
	@Override
	public void keyUp(int offset) {

		opPanel.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutManager.dip2px(mContext, 64));

		layoutParams.topMargin = offset - LayoutManager.dip2px(mContext, 64);// 键盘就弹起高度，-输入框高度

		ll_consult_et.setLayoutParams(layoutParams);
	}

	/**
	 * 设置et焦点并打开键盘
	 */
	public void setEditFocus() {
		// Focuses the consult field, opens the keyboard and shows the input bar; each call adds
		// another length watcher.
		et_consult_real.setFocusable(true);
		et_consult_real.setFocusableInTouchMode(true);
		et_consult_real.requestFocus();
		// 打开软键盘
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et_consult_real, 2);
		ll_consult_et.setVisibility(View.VISIBLE);
		setEditTextListener();
	}

	/**
	 * 设置截取字符功能
	 */
	private void setEditTextListener() {
		// Whenever the text goes past 120 characters, removes the character before the cursor and
		// puts the cursor back. For example, typing at the end of a 121-character text with the
		// cursor at 121 deletes the range 120 to 121.
		et_consult_real.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editEnd;
			private int editStart;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				s.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_consult_real.getSelectionStart();
				editEnd = et_consult_real.getSelectionEnd();

				if (temp.length() > 120) {
					ToastUtil.showToast(mContext, "你输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_consult_real.setText(s);
					et_consult_real.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * 发表咨询
	 */
	private void insertConsult() {
		// Posts the consult text for the intent's course_id after checking network, login, empty
		// and blank input, and emoji. Success clears the field and refreshes the consult list.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			AppUtil.showToast(mContext, R.string.no_network);
		} else {

			if (userInfoEntity == null) {
				Intent it = new Intent(mContext, LoginActivity.class);
				isClickToLogin = true;
				toSharePosition = player.getCurrentPosition();
				startActivity(it);
			} else {
				String content = et_consult_real.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastUtil.showToast(mContext, "请输入内容");
				} else if (StringUtil.isEmpty(content)) {
					ToastUtil.showToast(mContext, "内容不能为空");
				} else if (EmojiUtil.containsEmoji(content)) {
					ToastUtil.showToast(mContext, "暂不支持表情");
				} else {

					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(et_consult_real.getWindowToken(), 0);

					courseListTask.postConsult(userInfoEntity.getUid(), getIntent().getStringExtra("course_id"), content, new HttpRequestCallBack() {

						@Override
						public void onLoadingCallBack(long total, long current, boolean isUploading) {

						}

						@Override
						public void onFailureCallBack(HttpException error, String msg) {
							AppUtil.dismissProgressDialog();
							ToastUtil.showToast(mContext, "提交失败，请重试");
						}

						@Override
						public void onStartCallBack() {
							AppUtil.showProgressDialog(mContext);
						}

						@Override
						public void onSuccessCallBack(String result) {
							AppUtil.dismissProgressDialog();
							ResultUtils.checkResult(result, new ResultUtils.CheckResultCallback() {

								@Override
								public void success(String result) {
									ToastUtil.showToast(mContext, "咨询发表成功！");
									// 更新后清空提问
									try {
										et_consult_real.setText("");
									} catch (Exception e) {
										e.printStackTrace();
									}
									consultListener.doRefreshList();
								}

								@Override
								public void error(int code, String msg) {

									ToastUtil.showToast(mContext, "提交失败，请重试");
								}
							});
						}
					});
				}
			}
		}
	}

	/**
	 * 累加学习时长（秒）
	 */
	private void addStudyTime() {
		// Adds whole seconds since startTime, dropping the fraction on each call, so 65.8 s adds
		// 65.
		endTime = new Date().getTime();
		studyLength += (endTime - startTime) / 1000;
	}

	/**
	 * 绑定分享
	 */

	private void initSharePopupWindowBottom() {
		// Bottom share popup; closing it restarts playback unless isOpenShare is set or the
		// upgrade panel is visible.
		if (umengShareUtil == null) {
			umengShareUtil = new UmengShareUtil(getApplicationContext(), this);
		}
		shareBottomPopup = new UmengShareBottomPopup(new UmengShareBottomPopup.ShareItemClickListener() {
			@Override
			public void onSinaShareClick() {
				UmengShareUtil.registUmentOnEvent(getApplicationContext(), R.string.vipCenterShareSina);
				share(SHARE_MEDIA.SINA);
			}

			@Override
			public void onQQShareClick() {
				UmengShareUtil.registUmentOnEvent(getApplicationContext(), R.string.vipCenterShareQQ);
				share(SHARE_MEDIA.QQ);
			}

			@Override
			public void onWeixinCircleClick() {
				UmengShareUtil.registUmentOnEvent(getApplicationContext(), R.string.vipCenterShareWeixinCricle);
				share(SHARE_MEDIA.WEIXIN_CIRCLE);

			}

			@Override
			public void onWeixinClick() {
				UmengShareUtil.registUmentOnEvent(getApplicationContext(), R.string.vipCenterShareWeixin);
				share(SHARE_MEDIA.WEIXIN);
			}

			@Override
			public void sharePopupDismiss() {
				if (!isOpenShare && rl_tryplaying_upgrade.getVisibility() != View.VISIBLE) {
					player.start();
					startTime = new Date().getTime();
					playOp.setImageResource(R.drawable.btn_pause);
				}
			}
		}, this, this, player, playOp);

		shareBottomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

}
