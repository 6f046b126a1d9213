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

/**
 * Video course room. One activity acts as the listener for the media player, its SurfaceHolder,
 * the ViewPager and list item clicks. A player can only be given the holder's surface after
 * surfaceCreated has fired, and that surface is gone after surfaceDestroyed.
 */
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
     * Further SHOW_TAB_WHICH_ONE codes. They continue the 1 to 7 range above, starting again at
     * 10.
     */
    public static final int SHOW_TAB_TEACHER_EXPERT_IN = 10;
    public static final int SHOW_TAB_MY_COLLECTION = 11;
    /**
     * 打开视频课程我的学习模块下的其他模块
     */
    public static final int SHOW_TAB_WO_DE_XUE_XI_OTHERS = 12;
    /**
     * 打开视频课程我的学习模块锦囊模块
     */
    public static final int SHOW_TAB_WO_DE_XUE_XI_JINGNANG = 13;
    public static final int SHOW_TAB_TEACHER_EXPERT_IN_JINNANG = 14;
    public static final int SHOW_TAB_MY_COLLECTION_JINNANG = 15;
    public static final int SHOW_TAB_SEE_ALSO = 16;
    public static final int SHOW_TAB_MY_BUY = 17;
    public static final int SHOW_TAB_SEE_ALSO_JINNANG = 17;
    public static final int SHOW_TAB_TAB_MY_BUY_JINNANG = 18;
    /**
     * Intent extra key. Its value is one of the SHOW_TAB_* codes and chooses how the screen opens.
     */
    public static final String SHOW_TAB_WHICH_ONE = "SHOW_WHICH";

    /**
     * 打开视频课程模块竞争力
     */
    public static final int SHOW_TAB_COMPETITIVE = 235;

    /**
     * Separate intent extra key whose value is one of the SHARE_SHOW_FROM_* codes. These codes
     * reuse numbers from the SHOW_TAB_* family (17 and 18 appear in both), so a number only has
     * meaning together with the key it was read from.
     */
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
     * Private action codes 1 and 2. They differ from each other only inside this class.
     */
    private static final int ZAN_CANCEL = 1;
    private static final int ZAN_DO = 2;

    /**
     * Play mode values. 0x12 (18) contains every bit of 0x10 (16), so 0x12 & 0x10 equals 0x10.
     * Compare playMode with == rather than a bit test, or formal playback also reads as audition.
     */
    public static final int PLAY_MODE_AUDITION = 0x00000010; // 试听
    public static final int PLAY_MODE_FORMAL = 0x00000012; // 正式播放

    private RelativeLayout rl;

    @ViewInject(R.id.tv_download)
    private TextView tv_download;

    @ViewInject(R.id.tv_play)
    private TextView tv_play;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private DWMediaPlayer player;
    /**
     * MediaPlayer allows getDuration and seekTo only after onPrepared. This flag records that the
     * prepared state has been reached.
     */
    private boolean isPrepared;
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

    private int playPosition;
    private int duration;

    private AudioManager audioManager;
    private int currentVolume;// 当前音量
    private int maxVolume;// 最大音量
    private Configuration newConfig;//当前屏幕的转向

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
    private boolean isHaveStop;
    private boolean moduleChoose;
    public String isbuy;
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

    private int mPosition;
    private String courseName;
    private String cwName;
    private List<Lesson> playList;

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
    UMSocialService mController;
    private int toSharePosition = 0;

    UmengShareUtil umengShareUtil;
    private UmengSharePopup popup;
    @ViewInject(R.id.ll_main)
    private RelativeLayout ll_main;

    @ViewInject(R.id.btn_share2)
    private Button btn_share2;

    private int IndexOfAuditionPlaying;

    /*课程详情*/
    private String realCwId;//开始播放课程的id
    private String positionCwId;//开始播放的位置索引id

    private String subjectImageUrl;
    private OnCompleteListener courseDetailListener;
    private OnCompleteListener playListener;
    private HttpRequestAbstractCallBack getCourseDescDetailCallBack;

    private HttpRequestAbstractCallBack httpRequestAbstractCallBack;

    private HttpRequestAbstractCallBack zanHttpRequestAbstractCallBack;
    /**
     * 播放模式（试听或正式播放）
     */
    private int playMode;

    @ViewInject(R.id.shareW)
    private ShareWidget sw;

    private LinearLayout backPlayList;
    private LinearLayout btn_ask_and_note_menu;
    private Button btn_ask;
    private Button btn_note;

    private boolean isHengping;

    private boolean isRequest;

    private int lastStudyCwId = 0;

    private int lastStudyLength = 0;

    private long startTime = 0;
    private long endTime = 0;

    private long studyLength = 0;

    //popwindow start
    private PopupWindow popupWindow;

    private PopupCourseDetail1Adapter adapter1;

    //popwindow end
    private String from1;
    private Button btn_alterscreen;

    /**
     * Index into screenSizeArray, valid 0 to 3. The start value 1 selects "100%".
     */
    private int currentScreenSizeFlag = 1;

    /**
     * Order matters because currentScreenSizeFlag is a position in this array. Inserting or
     * reordering entries shifts the meaning of every stored flag.
     */
    private final  String[] screenSizeArray = {"满屏", "100%", "75%", "50%"};

    /**
     * Index into subtitleSwitchArray, valid 0 or 1. The start value 0 selects "开启".
     */
    private int currrentSubtitleSwitchFlag = 0;

    /**
     * Position 0 is on and position 1 is off, matching currrentSubtitleSwitchFlag.
     */
    private final String[] subtitleSwitchArray = {"开启","关闭"};

    private int collType;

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
    private final String subtitleExampleURL;
    private String ccid;
    //清晰度
    private Button definitionBtn;
    private String[] definitionArray;
    private Map<String, Integer> definitionMap;
    /**
     * Selected definition starts at 0.
     */
    private int currentDefinition = 0;
    private PopMenu subtitleMenu;
    private PopMenu definitionMenu;
    private int videoRealHeight;
    private int videoRealWidth;

    private SharedPrefHelper sharedPrefHelper;
    private UserInfoEntity userInfoEntity;
    private UserDB userDB;

    private boolean isShare;

    private boolean isClickShare = false;

    private DRMServer drmServer;

    //缓存
    private DownloadUiInfoDB downloadUiInfoDB;
    private DownloadInfoDB downloadInfoDB;
    private int downloadCourseType;
    private int downloadCourseKind;

    // 是否需要CCID
    private boolean needCCid;

    /**
     * A TimerTask runs on the Timer's own thread, not the UI thread, so views must be updated
     * through a Handler. A cancelled TimerTask cannot be scheduled again, and a cancelled Timer
     * accepts no new tasks, so each restart needs fresh instances.
     */
    private Timer timer;
    private TimerTask timerTask;

    private String outlineType;

    private StudyLogDB studyLogDB;

    private boolean normalUserCanDownload;
    private boolean isLocalPlay;

    private ConsultRefreshListener consultListener;
    //控制是否可以自动播放
    private boolean autoPlay;
    //是否展开 咨询/笔记
    private boolean isChecked;
    private UmengShareBottomPopup shareBottomPopup;

    private boolean isClickToLogin;
    private boolean doPlay;


    /**
     * Callback for refreshing the question list and the user info.
     */
    public interface ConsultRefreshListener {
        /** 刷新问题列表 */
        void doRefreshList();

        void doRefreshUserInfo();
    }

    /**
     * Callback for course detail and playback events. onComplete receives the response JSON
     * together with the cwSn it belongs to, and onprepareComplete receives only the cwSn.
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
    @ViewInject(R.id.ll_consult_et)
    private RelativeLayout ll_consult_et;

    private TextView tv_cancel;

    private TextView tv_bottom;

    @ViewInject(R.id.tv_consult_real)
    private TextView tv_consult_real;

    @ViewInject(R.id.et_consult_real)
    private EditText et_consult_real;

    private DialogFragmentQuestion dfq;

    private DialogFragmentNote mdf;

    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;

    // 标题
    private TextView tv_top;

    // 中部横线区域布局
    @ViewInject(R.id.rl_belowPlayer)
    private RelativeLayout rl_belowPlayer;

    private boolean isOpenShare;

    long time;

    boolean isWindowChanged;
    boolean isFirstResume;

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;
    VerticalSeekBar.OnSeekBarChangeListener seekBarChangeListener;
    View.OnClickListener onClickListener;
    private boolean isDisplay;
    private View.OnTouchListener touchListener;
    private Handler alertHandler;
    private boolean isClickAudition;
    Handler playerHandler;
    private boolean isfrist;
    SocializeListeners.SnsPostListener listner;
    private AdapterView.OnItemClickListener onItemClickListener;
    private ExpandableListView.OnChildClickListener onChildClickListener;
    private PopupCourseDetail1Adapter.OnChildSonClickListener onChildSonClickListener;
    int i;

}
