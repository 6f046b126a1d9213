/*
 * Drives the home course screen. On view creation it injects the views, builds a list header with
 * an auto-scrolling banner, shortcut tiles and a VIP expiry notice, and attaches that header to a
 * pull-to-refresh expandable list. It then starts up to three network requests: home data, course
 * categories, and the VIP term, which is only requested when a user is stored. The home-data
 * response is parsed with fastjson and handed to DiscoverExpandAdapter, and every group is then
 * expanded. VIP notice state lives in the "vip" SharedPreferences file and is re-evaluated when
 * the shared observable notifies this fragment or a user refresh succeeds.
 */
package com.torrelor.mobile.discover.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.discover.activity.CareerPathActivity;
import com.torrelor.mobile.discover.activity.OnlineAsk53Activity;
import com.torrelor.mobile.discover.activity.PracticalCertificateActivity;
import com.torrelor.mobile.discover.activity.SearchMainActivityN;
import com.torrelor.mobile.discover.activity.ShizhanCourseActivity;
import com.torrelor.mobile.discover.activity.SpecailIndustry1Activity;
import com.torrelor.mobile.discover.adapter.DiscoverExpandAdapter;
import com.torrelor.mobile.discover.bean.Category;
import com.torrelor.mobile.discover.bean.Discover;
import com.torrelor.mobile.discover.bean.DiscoverRes;
import com.torrelor.mobile.discover.library.CourseLibraryActivity;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.observer.HanTangObserlable;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.bean.UserInfoRes;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.pay.activity.PayActivity;
import com.torrelor.mobile.person.activity.LearningRecordActivity;
import com.torrelor.mobile.person.bean.VipTerm;
import com.torrelor.mobile.task.CourseLibraryTask;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.task.LoginTask;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppManager;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.ResultUtils;
import com.torrelor.mobile.widget.autoscrollviewpager.AutoScrollViewPager;
import com.torrelor.mobile.widget.autoscrollviewpager.ImagePagerAdapter;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshExpandableListView;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页-课程界面
 */
@Instrumented
public class DiscoverCourseFragment extends Fragment implements OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, Observer {
    /**
     * Message code for handler; on receipt the handler rebuilds the screen from the last stored
     * discoverRes.
     */
    public static final int INITDATA = 0;
    /**
     * Load modes for getDiscovers. LOAD_NORMAL shows a progress dialog; LOAD_REFRESH instead
     * completes the pull-to-refresh spinner.
     */
    private static final int LOAD_NORMAL = 0;
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    /**
     * The request callbacks read this field when they fire, not when the request is sent. The
     * value in force at response time therefore decides how the dialog, spinner and toasts are
     * handled.
     */
    private int load_type = LOAD_NORMAL;

    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;
    @ViewInject(R.id.iv_right)
    private ImageView iv_learnRecoder;
    @ViewInject(R.id.expand)
    private PullToRefreshExpandableListView expand;
    @ViewInject(R.id.search)
    private Button search;
    private List<ImageView> ivList;
    /**
     * Its length of three sets how many indicator dots initIndicator creates; that loop does not
     * use the drawable ids.
     */
    public static final int[] icons = new int[]{
            R.drawable.iv_subject_default, R.drawable.iv_subject_default, R.drawable.iv_subject_default
    };
    /**
     * Banner adapter, fed with the local drawable ids in imgList rather than with images from the
     * server response.
     */
    private ImagePagerAdapter adapter;
    /**
     * Index of the indicator dot currently selected; onPageSelected clears it before selecting the
     * next one.
     */
    private int previousSelectPosition = 0;

    @ViewInject(R.id.ll_online_ask)//在线提问
    private LinearLayout ll_online_ask;
    private ImageView iv_vip_notice_close;
    /**
     * Placeholder image for loading, empty URI and failure, with memory and disk caching both
     * turned off.
     */
    DisplayImageOptions options;
    /**
     * Still null when it is passed to the adapter constructor in initView; real data arrives later
     * through setDiscoverCourses.
     */
    List<CourseProject> discoverCourses;
    private DiscoverExpandAdapter discoverExpandAdapter;
    Discover discover;
    ImageLoader imageloader;

    /**
     * Last successfully parsed home response; handler reads it on INITDATA, so it must be set
     * before that message arrives.
     */
    DiscoverRes discoverRes;
    @ViewInject(R.id.searchkeyWds)
    private TextView searchkeyWds;
    @ViewInject(R.id.searchbar)
    private LinearLayout searchbar;
    /**
     * 顶部图片栏
     */
    private AutoScrollViewPager viewPager;
    private LinearLayout ll_satus;//指示点容器
    private LinearLayout ll_vip_notice;
    private TextView tv_vip_notice1, tv_vip_notice2;
    /**
     * Header view inflated in initView, separate from the root view returned by onCreateView;
     * vipNoticeshowOrhide resizes this header.
     */
    private View view;
    private RelativeLayout ll_shicao, post_certificate;//实操课程

    private RelativeLayout ll_special_industry;//专业行业
    private RelativeLayout ll_career_path;//专业路径

    /**
     * onDestroy cancels both timer and timerTask when timer is non-null, and then clears both
     * references.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Filled with three local drawables in onCreateView before initView passes it to
     * ImagePagerAdapter.
     */
    private List<Integer> imgList = new ArrayList<Integer>();
    private ArrayList<View> mImageList = new ArrayList<View>();

    /**
     * Cached logged-in user; null means nobody is logged in. checkVipTerm, onHiddenChanged and the
     * learning-record click re-read it from UserDB.
     */
    private UserInfoEntity userInfoEntity;
    private UserDB userDB;
    private PersonTask personTask;
    private LoginTask loginTask;
    /**
     * Filled asynchronously by getCategory; it stays null until that response succeeds and is
     * passed on as is.
     */
    private Category category;
    private CourseLibraryTask courseLibraryTask;
    @ViewInject(R.id.ll_titlebar_left)
    private LinearLayout ll_titlebar_left;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    DiscoverTask discoverTask;

    int newPosition;
    private boolean isShow = false;
    /**
     * On INITDATA it re-runs initDiscovers with discoverRes, which dereferences the response, so a
     * null discoverRes would throw here.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INITDATA:

                    initDiscovers(discoverRes);

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local view is the fragment root; the field named view is the list header created
        // later in initView.
        View view = inflater.inflate(R.layout.discover_course_layout, container, false);
        // Fills the @ViewInject fields and binds @OnClick methods from this root; initView uses
        // those fields, so the injection must run first.
        ViewUtils.inject(this, view);

        userDB = new UserDB(this.getActivity());
        // Returns null when no user is stored, which later gates VIP courses and the VIP term
        // request.
        userInfoEntity = userDB.query();


        discoverTask = new DiscoverTask(this.getActivity());
        personTask = new PersonTask(this.getActivity());
        loginTask = new LoginTask(this.getActivity());
        courseLibraryTask = new CourseLibraryTask(this.getActivity());


        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.iv_subject_default)
                .showImageForEmptyUri(R.drawable.iv_subject_default)
                .showImageOnFail(R.drawable.iv_subject_default)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();
        // imgList is filled here because initView, called next, builds the banner adapter from it.
        imageloader = ImageLoader.getInstance();
        imgList.add(R.drawable.wenjuan);
        imgList.add(R.drawable.ad_open_vip_new);
        imgList.add(R.drawable.ad_haoyou_vip);
        // initView must run before checkVipTerm, since checkVipTerm can call vipNoticeshowOrhide
        // at once, and that uses the header views created in initView.
        initView();
        getCategory();
        checkVipTerm();//检查会员到期提醒
        // Registers for change notifications that trigger update; onDestroy removes the
        // registration so the shared observable stops calling into a destroyed fragment.
        HanTangObserlable.getInstance().addObserver(this);
        view.setClickable(true);
        initSearchView();
        return view;
    }

    private void initSearchView() {
        // Opens search only on ACTION_UP, so each tap launches a single activity. Returning false
        // lets the button's normal touch handling continue.
        search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startActivity(new Intent(getActivity(), SearchMainActivityN.class));
                }
                return false;
            }
        });
        searchbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startActivity(new Intent(getActivity(), SearchMainActivityN.class));
                }
                return false;
            }
        });
    }

    /**
     * The notice sits inside the list header, so showing it sets the header to 338dp and hiding it
     * sets the header to 290dp, a 48dp strip. Exceptions such as a null activity after detach are
     * printed and ignored.
     */
    private void vipNoticeshowOrhide(boolean isShow) {
        try {
            if (isShow) {
                ll_vip_notice.setVisibility(View.VISIBLE);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutManager.dip2px(getActivity(), 338));
                view.setLayoutParams(layoutParams);
            } else {
                ll_vip_notice.setVisibility(View.GONE);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutManager.dip2px(getActivity(), 290));
                view.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void VipNoticesetText(String text1, String text2) {
        tv_vip_notice1.setText(text1);
        tv_vip_notice2.setText(text2);
    }

    // 初始化，绑定控件
    public void initView() {
        // Wires header tiles, list and listeners; expects ViewUtils.inject to have run already.
        ll_titlebar_left.setOnClickListener(this);

        ll_online_ask.setOnClickListener(this);
        noNet(false);
        // Inflated with a null parent, so layout params are not inherited and are set explicitly
        // below with AbsListView params, which a list header needs.
        view = LayoutInflater.from(getActivity()).inflate(
                R.layout.adv_course_layout, null);

        iv_learnRecoder.setVisibility(View.VISIBLE);
        iv_learnRecoder.setImageResource(R.drawable.home_table_history);
        iv_learnRecoder.setOnClickListener(this);
        iv_left.setVisibility(View.VISIBLE);

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutManager.dip2px(getActivity(), 290));
        view.setLayoutParams(layoutParams);
        adapter = new ImagePagerAdapter(getActivity(), imgList);
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        ll_satus = (LinearLayout) view.findViewById(R.id.ll_satus);
        ll_vip_notice = (LinearLayout) view.findViewById(R.id.ll_vip_notice);
        tv_vip_notice1 = (TextView) view.findViewById(R.id.tv_notice_1);
        tv_vip_notice2 = (TextView) view.findViewById(R.id.tv_notice_2);

        iv_vip_notice_close = (ImageView) view.findViewById(R.id.iv_notice_close);
        // Tapping the notice opens PayActivity with a fixed goodsId extra.
        ll_vip_notice.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("goodsId", "562");
                startActivity(intent);
            }
        });

        // Closing hides the notice and stores status 1, so checkVipTerm keeps it hidden until the
        // stored type/val pair changes.
        iv_vip_notice_close.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                vipNoticeshowOrhide(false);
                setVipNoticeStatus(1);
            }
        });

        // Added before setAdapter further down; on older platform versions a ListView rejects
        // headers that are added after an adapter is set.
        expand.getRefreshableView().addHeaderView(view);

        // Pull down switches to LOAD_REFRESH and fetches again; pull up does nothing.
        expand.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

                load_type = LOAD_REFRESH;

                getDiscovers();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }
        });


        discoverExpandAdapter = new DiscoverExpandAdapter(this, getActivity(), discoverCourses);
        expand.getRefreshableView().setAdapter(discoverExpandAdapter);
        // Runs while load_type is still LOAD_NORMAL, so the first load shows a progress dialog.
        getDiscovers();
        expand.getRefreshableView().setOnGroupClickListener(this);
        expand.getRefreshableView().setOnChildClickListener(this);
        // Removing the group indicator, together with onGroupClick consuming clicks, presents the
        // groups as fixed section headings.
        expand.getRefreshableView().setGroupIndicator(null);
        expand.setPullToRefreshEnabled(true);
        ll_shicao = (RelativeLayout) view.findViewById(R.id.ll_shicao);
        post_certificate = (RelativeLayout) view.findViewById(R.id.post_certificate);
        ll_shicao.setOnClickListener(this);
        post_certificate.setOnClickListener(this);
        ll_special_industry = (RelativeLayout) view.findViewById(R.id.ll_special_industry);
        ll_career_path = (RelativeLayout) view.findViewById(R.id.ll_career_path);
        ll_special_industry.setOnClickListener(this);
        ll_career_path.setOnClickListener(this);
        rl_nonet.setOnClickListener(this);
        load_type = LOAD_NORMAL;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any notification from the shared observable re-checks the VIP term; observable and data
        // are ignored.
        checkVipTerm();
    }

    /**
     * Clears the old dots before adding new ones, so repeated successful loads do not pile up
     * dots. Each dot gets 10dp right and 5dp bottom margin, and its selector drawable changes when
     * onPageSelected sets the selected state.
     */
    private void initIndicator() {
        ll_satus.removeAllViews();
        for (int iconRes : icons) {
            ImageView iv = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = LayoutManager.dip2px(getActivity(), 10);
            layoutParams.bottomMargin = LayoutManager.dip2px(getActivity(), 5);
            iv.setLayoutParams(layoutParams);
            iv.setBackgroundResource(R.drawable.selector_pageindicator);
            ll_satus.addView(iv);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HanTangObserlable.getInstance().deleteObserver(this);

        // timerTask is cancelled on the assumption that it is set whenever timer is set.
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();

            timer = null;
            timerTask = null;
        }

        viewPager.stopAutoScroll();
    }


    /**
     * Shows either the list or the no-network panel, never both; tapping the panel calls
     * getDiscovers again through onClick.
     */
    private void noNet(boolean noNet) {
        if (noNet) {
            expand.setVisibility(View.GONE);
            rl_nonet.setVisibility(View.VISIBLE);
        } else {
            expand.setVisibility(View.VISIBLE);
            rl_nonet.setVisibility(View.GONE);
        }
    }

    /**
     * 获取首页数据
     */
    private void getDiscovers() {
        // The home request always sends uid "0", whoever is logged in.
        String uid = "0";

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // The panel is shown only while the fragment is still attached to an activity.
            if (getActivity() != null) {
                noNet(true);
            }
        } else {
            LogUtils.e(uid);
            discoverTask.getDiscovers(uid, new HttpRequestAbstractCallBack() {

                public void onStartCallBack() {
                    super.onStartCallBack();

                    // Pull-to-refresh already has its own spinner, so only normal loads open the
                    // progress dialog.
                    if (load_type == LOAD_NORMAL) {
                        try {
                            AppUtil.showProgressDialog(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onSuccessCallBack(String result) {
                    super.onSuccessCallBack(result);
                    // The dialog is dismissed on every success, whatever the load mode.
                    AppUtil.dismissProgressDialog();

                    if (load_type == LOAD_REFRESH) {
                        expand.onRefreshComplete();
                    }

                    try {
                        // Parsed twice: first as BaseBean to read the code, then as the full
                        // DiscoverRes only when the code is 200. Code 0 shows the server message;
                        // other codes change nothing on screen; parse errors are logged.
                        BaseBean baseBean = JSON.parseObject(result, BaseBean.class);

                        if (baseBean != null) {
                            if (baseBean.getCode() == 200) {
                                discoverRes = JSON.parseObject(result, DiscoverRes.class);
                                noNet(false);
                                initDiscovers(discoverRes);
                            } else if (baseBean.getCode() == 0) {// 请求数据失败

                                if (getActivity() != null) {
                                    AppUtil.showToast(getActivity(), baseBean.getMsg());
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.exception(e);
                    }

                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {
                    super.onFailureCallBack(error, msg);
                    AppUtil.dismissProgressDialog();

                    // A refresh first stops the spinner and then shows the no-network toast; a
                    // normal load shows the same toast without a spinner to stop.
                    if (load_type == LOAD_REFRESH) {
                        expand.onRefreshComplete();
                        AppUtil.showToast(DiscoverCourseFragment.this.getActivity(), getString(R.string.no_network));
                    }

                    if (load_type == LOAD_NORMAL) {
                        AppUtil.showToast(DiscoverCourseFragment.this.getActivity(), getString(R.string.no_network));
                    }
                }
            });
        }
    }

    /**
     * Restarts auto-scroll, sets the banner list again from the local imgList, rebuilds the dots
     * and reattaches the page listener, then passes the course items on to the adapter.
     */
    private void initDiscovers(DiscoverRes discoverRes) {
        LogUtils.println(discoverRes);
        discover = discoverRes.getData();
        discover.getAdv();

        viewPager.stopAutoScroll();
        viewPager.startAutoScroll();
        adapter.setImageIdList(imgList);
        initIndicator();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Deselects the stored dot and selects the dot at position % 4; for example
                // position 5 selects dot 1. Exceptions, such as no dot at that index, are printed
                // and the state is left as it was.
                try {
                    ll_satus.getChildAt(previousSelectPosition).setSelected(false);
                    ll_satus.getChildAt(position % 4).setSelected(true);
                    previousSelectPosition = position % 4;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        List<CourseProject> discoverCourse = discover.getItems();
        initDiscoverCourse(discoverCourse);
    }

    /**
     * Replaces the adapter data, notifies it, then expands each group so children are visible
     * without a tap.
     */
    private void initDiscoverCourse(List<CourseProject> discoverCourse) {

        discoverExpandAdapter.setDiscoverCourses(discoverCourse);
        discoverExpandAdapter.notifyDataSetChanged();

        for (int i = 0; i < discoverExpandAdapter.getGroupCount(); i++) {
            expand.getRefreshableView().expandGroup(i);
        }
    }

    @Instrumented
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
        // Returning true consumes the click, so groups cannot be collapsed after
        // initDiscoverCourse expands them.
        return true;
    }

    @Instrumented
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
        CourseNormalType courseNormalType = (CourseNormalType) discoverExpandAdapter.getChild(groupPosition, childPosition);
        if (courseNormalType != null) {
            // isfree "0" marks a gated course. Without a stored user, or with a level equal to
            // LEVEL_NORMAL, only a toast is shown. Integer.parseInt throws NumberFormatException
            // for a non-numeric level.
            if (courseNormalType.getIsfree().equals("0")) {
                if (userInfoEntity == null) {
                    AppUtil.showToast(getActivity(), "vip课程,请先登录");
                    return false;
                }
                if (UserLevel.LEVEL_NORMAL.getId() == Integer.parseInt(userInfoEntity.getLevel()))
                {
                    AppUtil.showToast(getActivity(), "vip课程,需要会员权限");
                    return false;
                }

            }
            // Free courses, and gated ones that pass the checks, open HantaneRommActivityN with
            // id, name and fixed kind/type extras.
            Intent intent = new Intent(getActivity(), HantaneRommActivityN.class);
            intent.putExtra("course_id", courseNormalType.getId());
            intent.putExtra("course_name", courseNormalType.getName());
            intent.putExtra("download_course_kind", 1);
            intent.putExtra("download_course_type", 0);
            startActivity(intent);
        }
        return false;
    }


    @Override
    public void onResume() {
        // Reports page start to GrowingIO, Umeng and the tracker helper, including the current
        // user.
        VdsAgent.onFragmentResume(this);
        super.onResume();
        MobclickAgent.onPageStart("Discovery页面");
        GATrackerUtil.getInstance();
        GATrackerUtil.setUserInfo(userInfoEntity);
        GATrackerUtil.getInstance().send("发现页面");
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        // Paired with onPageStart in onResume, so Umeng measures the visible time of this page.
        MobclickAgent.onPageEnd("Discovery页面");
    }

    private void checkVipTerm() {
        // Re-queried on each call so the latest stored user decides whether the request is made;
        // with no user the notice is simply hidden.
        userInfoEntity = userDB.query();
        if (userInfoEntity == null) {
            vipNoticeshowOrhide(false);
        } else {

            personTask.getVipTerm(userInfoEntity.getUid(), new HttpRequestCallBack() {
                @Override
                public void onStartCallBack() {

                }

                @Override
                public void onLoadingCallBack(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccessCallBack(String result) {
                    // Response fields type and val drive a notice state machine kept in prefs. The
                    // stored "vipinfo" is type followed by val, so type 1 with val 2 gives "12". A
                    // new pair resets the status to 0 so the notice can show again. The status set
                    // when the notice is closed holds until that pair changes.
                    LogUtils.simon("vip身份=====" + result);
                    BaseBean baseBean = JSON.parseObject(result, BaseBean.class);

                    if (baseBean != null) {
                        if (baseBean.getCode() == 200) {


                            VipTerm vipTerm = JSON.parseObject(result, VipTerm.class);
                            int type = vipTerm.getData().getType();
                            int val = vipTerm.getData().getVal();
                            // Example: stored "" and response 1/2 stores status 0, "12" and type
                            // 1, then shows the will-expire text. After the user closes it, a
                            // second 1/2 response leaves status 1 and nothing is shown.
                            if (!getVipInfo().equals(type + "" + val)) {
                                setVipNoticeStatus(0);
                                setVipInfo(type + "" + val);
                            }
                            // Only a non-zero type is saved, so a later type 0 response can still
                            // tell whether the lapsed membership was full (1) or trial (2).
                            if (type != 0) {
                                setVipType(type);
                            }


                            // getVipNoticeStatus returns -1 on failure, which does not equal 0, so
                            // no text is shown in that case. In these branches val 2 means about
                            // to expire and val 0 means expired.
                            if (getVipNoticeStatus() == 0) {
                                if (type == 2 && val == 2) {
                                    vipNoticeshowOrhide(true);
                                    VipNoticesetText("您的试用VIP即将到期,", "点击这里升级为年度VIP哦！");
                                } else if (type == 1 && val == 2) {
                                    vipNoticeshowOrhide(true);
                                    VipNoticesetText("您的VIP即将到期,", "小伙伴们都去续费啦，还等什么？");
                                }

                                if (type == 2 && val == 0) {
                                    vipNoticeshowOrhide(true);
                                    VipNoticesetText("您的试用VIP已到期,", "快快开通来看更多丰富课程吧！");
                                } else if (type == 1 && val == 0) {
                                    vipNoticeshowOrhide(true);
                                    VipNoticesetText("您的VIP已到期,", "快快开通来看更多丰富课程吧！");
                                }
                            }
                            // For val 1 the status is first reset to 0, and the block at the end
                            // then hides the notice and stores 1, so a val 1 response always
                            // finishes with the notice hidden.
                            if (val == 1) {
                                setVipNoticeStatus(0);
                            }
                            // Example: after 1/2 a response of 0/0 gives "00", which differs from
                            // "12", so the status resets to 0. The stored type is still 1, so the
                            // VIP-expired text appears.
                            if (getVipNoticeStatus() == 0 && type == 0 && getVipType() != 0) {
                                if (getVipType() == 1) {
                                    vipNoticeshowOrhide(true);
                                    VipNoticesetText("您的VIP已到期,", "快快开通来看更多丰富课程吧！");
                                } else if (getVipType() == 2) {
                                    vipNoticeshowOrhide(true);
                                    VipNoticesetText("您的试用VIP已到期,", "快快开通来看更多丰富课程吧！");
                                }
                            }

                            if (val == 1) {
                                vipNoticeshowOrhide(false);
                                setVipNoticeStatus(1);
                            }


                        }
                    }
                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {

                }
            });
        }
    }

    /**
     * Each setter writes one key into the private "vip" prefs file with a synchronous commit.
     * Exceptions, for example a null activity after detach, are printed and the write is lost.
     */
    private void setVipNoticeStatus(int status) {
        try {
            SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("vip",
                    Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putInt("vip", status);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setVipType(int type) {
        try {
            SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("vip",
                    Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putInt("type", type);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setVipInfo(String type) {
        try {
            SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("vip",
                    Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString("vipinfo", type);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns "" when the key is missing or on error, so the equals call in checkVipTerm always
     * has a non-null receiver.
     */
    private String getVipInfo() {
        try {
            SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("vip",
                    Activity.MODE_PRIVATE);
            if (mySharedPreferences == null) {
                return "";
            } else {
                String vipInfo = mySharedPreferences.getString("vipinfo", "");
                return vipInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Defaults to 0, meaning not yet dismissed, when nothing is stored; returns -1 on error, a
     * value no branch checks for.
     */
    private int getVipNoticeStatus() {
        try {
            SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("vip",
                    Activity.MODE_PRIVATE);
            int vip = mySharedPreferences.getInt("vip", 0);
            return vip;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 0 means no full or trial type has been stored yet; -1 signals an error, and the expired
     * branch then matches neither message.
     */
    private int getVipType() {

        try {
            SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("vip",
                    Activity.MODE_PRIVATE);
            int type = mySharedPreferences.getInt("type", 0);
            return type;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment becomes visible again it re-reads the stored user and asks the
        // server for fresh data.
        if (!hidden) {
            userInfoEntity = userDB.query();
            refreshUserInfo();
        }
        super.onHiddenChanged(hidden);
    }

    private void refreshUserInfo() {
        if (userInfoEntity != null) {
            // On code 200 the stored user is replaced, and checkVipTerm runs afterwards; it
            // re-reads UserDB, so it needs the insert to have happened first. Code 102 opens the
            // offline dialog; other codes do nothing.
            loginTask.refreshIndex(userInfoEntity.getUid(), new HttpRequestCallBack() {
                @Override
                public void onStartCallBack() {

                }

                @Override
                public void onLoadingCallBack(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccessCallBack(String result) {
                    BaseBean baseBean = JSON.parseObject(result, BaseBean.class);

                    if (baseBean != null) {
                        if (baseBean.getCode() == 200) {
                            UserInfoRes userInfoRes = JSON.parseObject(result, UserInfoRes.class);
                            if (userInfoRes != null && userInfoRes.getData() != null) {
                                // This local variable hides the field; the field is updated only
                                // through the query inside checkVipTerm.
                                UserInfoEntity userInfoEntity = userInfoRes.getData();
                                userDB.deleteAll();
                                userDB.insert(userInfoEntity);
                                checkVipTerm();
                            }
                        } else if (baseBean.getCode() == 102) {// 用户已在其他平台登录
                            // 提示用户已在其他设备上登录
                            showOfflineDialog("您的账号在另一台设备上登录");
                        }
                    }
                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {
                    AppUtil.dismissProgressDialog();
                }
            });
        }
    }

    /**
     * 显示账号在其他地方登录的提示框
     */
    public void showOfflineDialog(String message) {
        // Both buttons do the same thing: close the dialog, stop the download service, open
        // LoginActivity and call exitLogin.
        AppUtil.dismissProgressDialog();
        AppUtil.showOfflineDialog(getActivity(), getString(R.string.text_notify_offline_title), message, "退出", "重新登录", new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                AppUtil.dismissLoginOutDialog();
                getActivity().stopService(new Intent(getActivity(), CourseDownloadService.class));
                startActivity(new Intent(getActivity(), LoginActivity.class));
                AppManager.getAppManager().exitLogin(getActivity());
            }
        }, new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AppUtil.dismissLoginOutDialog();
                getActivity().stopService(new Intent(getActivity(), CourseDownloadService.class));
                startActivity(new Intent(getActivity(), LoginActivity.class));
                AppManager.getAppManager().exitLogin(getActivity());
            }
        });
    }

    /**
     * Bound by ViewUtils.inject through the annotation, not by a setOnClickListener call.
     */
    @OnClick(R.id.searchkeyWds)
    public void OnSearchEntryClick(View view) {
        startActivity(new Intent(getActivity(), SearchMainActivityN.class));
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.rl_nonet:
                // Retries with the current load_type, which can still be LOAD_REFRESH from an
                // earlier pull, so in that case no progress dialog appears.
                getDiscovers();
                break;
            case R.id.ll_career_path://专业路径
                Intent intent1 = new Intent(getActivity(), CareerPathActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_shicao:
                Intent intent2 = new Intent(getActivity(), ShizhanCourseActivity.class);
                startActivity(intent2);

                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss-SSS");
                break;
            case R.id.ll_special_industry:
                Intent intent = new Intent(getActivity(), SpecailIndustry1Activity.class);
                startActivity(intent);
                break;
            case R.id.post_certificate:
                Intent intent3 = new Intent(getActivity(), PracticalCertificateActivity.class);
                // Opens PracticalCertificateActivity with a fixed tab_practical extra.
                intent3.putExtra("tab_practical", 2);
                startActivity(intent3);
                break;
            case R.id.ll_online_ask://在线提问
                Intent intent4 = new Intent(getActivity(), OnlineAsk53Activity.class);
                startActivity(intent4);
                break;
            case R.id.iv_right://学习记录
                // Reads UserDB afresh instead of trusting the cached field. Without a user it
                // casts the host to MainActivity, sets its dialog flag and opens login. The Umeng
                // event is logged in both cases.
                userInfoEntity = new UserDB(getActivity()).query();
                if (userInfoEntity == null) {
                    ((MainActivity) getActivity()).setIsShowCompleteDialog(true);
                    Intent intent_login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent_login);
                } else {
                    Intent intent5 = new Intent(getActivity(), LearningRecordActivity.class);
                    startActivity(intent5);
                }
                UmengShareUtil.registUmentOnEvent(getActivity(), R.string.HomePageLearnRecoder);
                break;
            case R.id.ll_titlebar_left://课程分类库
                Intent intent6 = new Intent(getActivity(), CourseLibraryActivity.class);
                // category is null when getCategory has not yet succeeded, and is passed along as
                // it is.
                intent6.putExtra("category", category);
                startActivity(intent6);
                break;


        }
    }


    private void getCategory() {
        // ResultUtils.checkResult decides success; only then is the result parsed into category,
        // and errors and failures leave it unchanged.
        courseLibraryTask.getCategory(new HttpRequestCallBack() {
            @Override
            public void onStartCallBack() {

            }

            @Override
            public void onLoadingCallBack(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccessCallBack(String result) {
                ResultUtils.checkResult(result, new ResultUtils.CheckResultCallback() {
                    @Override
                    public void success(String result) {
                        category = JSON.parseObject(result, Category.class);
                    }

                    @Override
                    public void error(int errorCode, String msg) {

                    }
                });
            }

            @Override
            public void onFailureCallBack(HttpException error, String msg) {
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives GrowingIO a fixed page name for this fragment when it is created.
        GrowingIO.getInstance().setPageName(this, "DiscoverCourseFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards visibility changes to the GrowingIO agent after the platform has updated its
        // own state.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }


}
