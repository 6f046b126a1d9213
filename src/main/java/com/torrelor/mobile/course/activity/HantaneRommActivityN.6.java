package com.torrelor.mobile.course.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.course.bean.CourseDescDetailBean;
import com.torrelor.mobile.course.bean.CourseDetailForJudge;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.course.bean.TeacherDetailBean;
import com.torrelor.mobile.course.fragment.ConsultFragment;
import com.torrelor.mobile.course.fragment.CourseDetailFragmentN;
import com.torrelor.mobile.course.fragment.PlayListFragmentN;
import com.torrelor.mobile.course.interface_.FragmentCallBack;
import com.torrelor.mobile.course.service.StudyLogService;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.discover.bean.SpecailIndustry;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.media.util.PopMenu;
import com.torrelor.mobile.media.util.Subtitle;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.util.AndroidBug5497Workaround;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.UmengSharePopup;
import com.torrelor.mobile.widget.CustomerViewPager;
import com.torrelor.mobile.widget.VerticalSeekBar;
import com.torrelor.mobile.wxapi.CollBean;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_hantane_room_n)
public class HantaneRommActivityN extends BaseFragmentActivity implements
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        SurfaceHolder.Callback, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener,FragmentCallBack,
        AndroidBug5497Workaround.KeyBoardListener{




    private PopupWindow popupWindow;
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;
    private CustomerViewPager pager;
    private TextView tv_cancel;
    private TextView tv_top;
    private TextView tv_bottom;
    private PopMenu subtitleMenu;
    private CourseListTask courseListTask;
    private String courseId;
    private String goodsId;
    private String goodsName;
    private String productId;
    private UserInfoEntity userInfoEntity;

    private String moduleId;
    private String moduleName;
    private boolean moduleChoose;

    private String courseName;

    private  DiscoverTask discovertask;
    private int downloadCourseType;
    private int downloadCourseKind;

    public String isbuy;

    /**
     * Set in loadData from the SHOW_WHICH extra.
     */
    public int which;

    private DWMediaPlayer player;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private RelativeLayout rl;

    private ImageView playOp;

    @ViewInject(R.id.et_consult_real)
    private EditText et_consult_real;

    @ViewInject(R.id.rl_product_info)
    private RelativeLayout rlProductInfo;

    private Subtitle subtitle;
    private Button subtitleBtn;
    private TextView subtitleText;

    private boolean isPrepared;// 标识视频是否准备完成

    // 视频真实的宽高
    private int videoRealWidth;
    private int videoRealHeight;

    private Timer timer;
    private TimerTask timerTask;

    private boolean isRequest;// 标识视频的请求地址是否请求过

    @ViewInject(R.id.rl_tryplaying_upgrade)
    private RelativeLayout rl_tryplaying_upgrade;// 试看升级
    @ViewInject(R.id.tv_tryplaying)
    private TextView tv_tryplaying;// 试看 TextView

    private LinearLayout btn_ask_and_note_menu;
    /**
     * Set in onStop together with toSharePosition, the playback position at that moment.
     */
    private boolean isClickShare = false;
    private int toSharePosition = 0;
    private DRMServer drmServer; // 服务认证对象


    private UmengSharePopup popup;

    private VerticalSeekBar volumeSeekBar;

    private int currentVolume;

    /**
     * Sent to StudyLogService as "length" when the screen is destroyed.
     */
    private long studyLength = 0;

    private AudioManager audioManager;
    private int currentScreenSizeFlag = 1;
    private int currrentSubtitleSwitchFlag = 0;
    private final String[] subtitleSwitchArray = {"开启", "关闭"};

    private int collType;
    private String collCourseId;

    private boolean autoPlay;

    private HttpRequestAbstractCallBack getCourseDescDetailCallBack;
    private HttpRequestAbstractCallBack httpRequestAbstractCallBack;
    private HttpRequestAbstractCallBack zanHttpRequestAbstractCallBack;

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
                // Item 0 (开启) shows the subtitle text and item 1 (关闭) hides it; the choice is kept
                // in currentScreenSizeFlag.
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

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Runs for both the down and the up event of a volume key. The volume is read before super
        // applies this event, so a press shows up on the seek bar by the up event at the latest.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {

            int volume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            // Only touch the seek bar when the stream volume has really changed.
            if (currentVolume != volume) {
                currentVolume = volume;
                volumeSeekBar.setProgress(currentVolume);
            }

            // Player controls are only shown once the video is prepared.
            if (isPrepared)
                setLayoutVisibility(View.VISIBLE, true);
        }


        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_consult_real.getWindowToken(), 0);
        et_consult_real.setText("");

        // Study time is saved while the player still reports playing, before release() ends that
        // state; the DRM server is stopped after the player that reads from it.
        if (player != null) {
            if (player.isPlaying()) {
                addStudyTime();// 保存学习时间
            }

            player.release();
            drmServer.stop();// 停止解析准备
            player = null;
        }

        MyApplication myApplication = (MyApplication) getApplication();
        // Clears the play list held by the application so it does not outlive this screen.
        myApplication.setPlayList(null);

        timerTask.cancel();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }


        // The study log is only sent for a logged-in user; it carries the studyLength gathered in
        // this session.
        if (userInfoEntity != null) {
            Intent intent = new Intent(HantaneRommActivityN.this, StudyLogService.class);
            intent.putExtra("uid", userInfoEntity.getUid());
            intent.putExtra("courseId", courseId);
            intent.putExtra("length", studyLength);
            startService(intent);
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_consult_real.getWindowToken(), 0);
        et_consult_real.setText("");

        // Remembers the playback position and marks the return, before the player is paused below.
        if (player != null) {
            isClickShare = true;
            toSharePosition = player.getCurrentPosition();
        }
        super.onStop();
        LogUtils.d("life", "onStop");
        // Pause rather than stop, so the remembered position can still be used.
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
        double d1 = viewWidth / width;
        double d2 = viewHeight / height;
        // Keep the smaller ratio; the larger one would push the other dimension past the view.
        if (d1 > d2)
            d1 = d2;

        int realHeight = (int) (height * d1) + 20;
        int realWidth = (int) (width * d1) + 20;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                realWidth, realHeight);
        // 13 is RelativeLayout.CENTER_IN_PARENT.
        layoutParams.addRule(13);
        return layoutParams;

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoRealWidth = width + 15;
        videoRealHeight = height + 15;

        // 宽高添加了一些误差
        surfaceView.setLayoutParams(getRadioLayoutParams(rl.getWidth(),
                rl.getHeight(), videoRealWidth, videoRealHeight));
        // Makes the surface buffer follow the new layout size instead of a fixed size.
        surfaceHolder.setSizeFromLayout();

    }

    private OnCompleteListener playListener;

    private OnCompleteListener courseDetailListener;
    private ConsultRefreshListener consultListener;

    /**
     * PlayListFragmentN 课程列表片段、CourseDetailFragmentN 详情、 ConsultFragment 提问
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each fragment must implement the listener it is cast to here, or attaching it throws
        // ClassCastException.
        if (fragment instanceof PlayListFragmentN) {
            playListener = (OnCompleteListener) fragment;
            // isRequest makes the course detail request go out once, even if the list fragment
            // attaches again.
            if (!isRequest) {
                if (moduleChoose)
                    getCourseDetail();
                else
                    getCourseDetail();
                isRequest = true;

            }
        }

        if (fragment instanceof CourseDetailFragmentN){
            // Unlike the list fragment, every attach of the detail fragment triggers loadData
            // again.
            courseDetailListener = (OnCompleteListener) fragment;
            //数据请求合并
            loadData();
        }

        if (fragment instanceof ConsultFragment){
            consultListener = (ConsultRefreshListener) fragment;
        }
    }




    private void init() {

        // Missing extras leave the strings null, the ints 0 and moduleChoose false.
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
        View conentView = LayoutInflater.from(this).inflate(R.layout.popup_window_bottom, null);

        // 创建PopupWindow实例
        popupWindow = new PopupWindow(conentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it on older platforms.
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

        if (!NetworkUtil.isNetworkAvailable(this)) {
            rl_nonet.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        } else {
            // Guests are sent as uid "0".
            String uid = "0";
            if (userInfoEntity != null) {
                uid = userInfoEntity.getUid();
            }
            // productId is sent whenever it is non-null, even if empty; courseId is only used when
            // productId is null.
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
        if (!NetworkUtil.isNetworkAvailable(this)) {
            rl_nonet.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        } else {
            // SHOW_WHICH tells which screen opened this one and so which bean class is in the
            // "bean" extra; it defaults to 1.
            which = getIntent().getIntExtra("SHOW_WHICH", 1);
            if (which == 2 || which == 4) {
                // In every branch the first argument of getCourseDescDetail carries the bean's own
                // id and goes with collType 1, while the second carries an item or course id.
                // Branches that do not set collType keep its earlier value, which starts at 0.
                CourseNormalType bean = (CourseNormalType) getIntent().getSerializableExtra("bean");
                if (bean != null) {
                    try {
                        if (bean.getId() != null) {
                            courseListTask.getCourseDescDetail(bean.getId(), "", getCourseDescDetailCallBack);

                            // From screen 2 the bean's id is the one remembered; from screen 4 the
                            // intent's course_id is remembered with collType 0.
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
                // getItems() must hold at least one entry, or get(0) throws. This applies to every
                // branch that reads item 0.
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
                    // Without a bean the request falls back to the course_id extra, and
                    // collCourseId is left as it was.
                    String tempCourseId = getIntent().getStringExtra("course_id");
                    courseListTask.getCourseDescDetail("", tempCourseId,
                            getCourseDescDetailCallBack);
                }

            }
            else if (which == 5 || which == 13 || which == 12) {
                CourseNormal bean = (CourseNormal) getIntent().getSerializableExtra("bean");
                if (bean != null) {
                    // Only types "4" and "3" send a request; any other or empty type sends
                    // nothing.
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

    private void duZan(int type) {
        // Liking needs a logged-in user; guests get a toast and nothing is sent.
        if (userInfoEntity == null) {
            AppUtil.showToast(HantaneRommActivityN.this, "请登录");
            return;
        }
        String uid = userInfoEntity.getUid();
        // Same id rule as getCourseDetail: productId whenever it is non-null, otherwise courseId.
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
        // A playing video is stopped on pause and its time recorded.
        if (player != null && player.isPlaying()) {
            player.stop();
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

    @Override
    public void onPageSelected(int position) {
        // Pages 0 to 2 each light up their own tab underline; any other position leaves the
        // underline as it is.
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

        // Guests get full access for download type 0 or course kind 1; otherwise they are in trial
        // mode with the ask/note menu hidden.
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
                    // The upgrade banner stays hidden once the user has tapped through to log in.
                    if(!isClickToLogin){
                        rl_tryplaying_upgrade.setVisibility(View.VISIBLE);
                    }
                    btn_ask_and_note_menu.setVisibility(View.GONE);
                    isAudition(true);
                }
            }
        }
        else {
            isAudition(false);
            if (downloadCourseType == 0) {
                rl_tryplaying_upgrade.setVisibility(View.GONE);
                btn_ask_and_note_menu.setVisibility(View.VISIBLE);
                isAudition(true);
            } else {
                // Download type 2 shows the product info panel instead of the upgrade banner.
                if(downloadCourseType == 2){
                    rl_tryplaying_upgrade.setVisibility(View.GONE);
                    rlProductInfo.setVisibility(View.VISIBLE);
                    isAudition(true);
                }else {
                    // The level string must be numeric, or parseInt throws NumberFormatException.
                    // Normal-level users get trial mode and the upgrade banner.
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
        // Auto play is applied last, so it hides the trial views whatever the branches above
        // chose.
        if(autoPlay){
            tv_tryplaying.setVisibility(View.GONE);
            rl_tryplaying_upgrade.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by PlayListFragmentN and CourseDetailFragmentN, which are cast to it when they
     * attach.
     */
    public interface OnCompleteListener {
        //加载完课程列表
        void onComplete(String address, String id);

        void onRefreshUserInfo();

        //预处理成功
        void onprepareComplete(String title);
    }

    /**
     * Implemented by ConsultFragment, which is cast to it when it attaches.
     */
    public interface ConsultRefreshListener {

        void doRefreshList();
        void doRefreshUserInfo();
    }

    /**
     * When true, initPlayerUIByRole leaves the upgrade banner hidden.
     */
    private boolean isClickToLogin;


}
