/*
 * Shows the user's personal page inside MainActivity: avatar, nickname, membership level, balance,
 * points, daily sign-in and a grid of feature entries, or a login prompt when no user is stored.
 * The shared state is the UserInfoEntity read from UserDB, and a null userInfoEntity is the
 * logged-out case in every branch. On each resume the cached record is drawn first.
 * refreshUserInfo then asks the server for fresh data, replaces the single stored record and calls
 * refresh, which re-reads the database and redraws the grid and header. Taps on the header,
 * sign-in and grid entries open other activities or dialogs, and server codes 101, 102 or 103 send
 * the user back to login.
 */
package com.torrelor.mobile.course.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.activity.BalanceOfAccountActivity;
import com.torrelor.mobile.course.activity.InviteFriendsActivityNew;
import com.torrelor.mobile.course.activity.MineDownloadActivity;
import com.torrelor.mobile.course.activity.MyCourseActivity;
import com.torrelor.mobile.course.activity.MyInfoActivity;
import com.torrelor.mobile.course.activity.VipModuleActivity;
import com.torrelor.mobile.course.adapter.CourseGridAdapter;
import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.course.bean.MineItem;
import com.torrelor.mobile.course.member.ModifyIconDialog;
import com.torrelor.mobile.course.utils.AppJsonFileReader;
import com.torrelor.mobile.course.utils.ListRemoveUtil;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.activity.CompleteRegActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.bean.UserInfoRes;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.pay.activity.GoodsOrderMainActivity;
import com.torrelor.mobile.pay.activity.RechargeableCardActivity;
import com.torrelor.mobile.person.activity.EarnScoreActivity;
import com.torrelor.mobile.person.activity.LearningRecordActivity;
import com.torrelor.mobile.person.activity.MyMessageActivity;
import com.torrelor.mobile.person.activity.MyScoreActivity;
import com.torrelor.mobile.person.activity.ScoreShopActivity;
import com.torrelor.mobile.person.dialog.SignInDialog;
import com.torrelor.mobile.person.fragment.SettingActivity;
import com.torrelor.mobile.rx.RXClientGeneratorV2;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.task.LoginTask;
import com.torrelor.mobile.util.AppManager;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DecimalUtils;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.util.TimeUtil;
import com.torrelor.mobile.wxapi.CollectionMainActivity;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for the header views registered in init, as the item listener for the
 * feature grid, and as an Observer whose update only sets REFRESH.
 */
@Instrumented
public class MineFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, Observer {
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    /**
     * Despite its name this is bound to loginSetting, and tapping it opens SettingActivity.
     */
    @ViewInject(R.id.loginSetting)
    private ImageView iv_right;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.register)
    private TextView btn_reigster;
    @ViewInject(R.id.btn_login)
    private TextView btn_login;
    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;
    /**
     * Bound to tv_user_level; initUserInfo writes the membership level and, for paid levels, the
     * expiry text here.
     */
    @ViewInject(R.id.tv_user_level)
    private TextView tv_expire;
    /**
     * The feature grid filled from course/mineItem.json through CourseGridAdapter; onCreateView
     * turns its focus off.
     */
    @ViewInject(R.id.expand)
    private GridView expand;

    /**
     * updateItemShow toggles this pair: dialog_nologin for a logged-out user, llIsLogin for a
     * logged-in one.
     */
    @ViewInject(R.id.dialog_nologin)
    private LinearLayout dialog_nologin;
    @ViewInject(R.id.ll_is_login)
    private LinearLayout llIsLogin;
    /**
     * getCourses shows this retry view when there is no network or the request fails, and tapping
     * it calls getCourses again.
     */
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;
    @ViewInject(R.id.tv_regester)
    private ImageView tv_regester;

    @ViewInject(R.id.tv_score_count)
    private TextView tvScoreCount;

    @ViewInject(R.id.iv_earn_score)
    private ImageView ivEarnScore;
    @ViewInject(R.id.iv_earn_score_no)
    private ImageView ivEarnScoreNo;
    @ViewInject(R.id.tv_sign_in)
    private TextView tvSignIn;
    @ViewInject(R.id.tv_sign_in_no)
    private TextView tvSignInNo;
    @ViewInject(R.id.tv_un_login)
    private TextView tvUnLogin;
    @ViewInject(R.id.tv_sign_in_already)
    private TextView tvSignInAlredy;
    @ViewInject(R.id.tv_sign_in_info)
    private TextView tvSignInInfo;

    /**
     * learn, questionAmount and chargeCard are set only from a successful refreshIndex response,
     * never from the cached record, so they keep their layout text until the server answers.
     */
    @ViewInject(R.id.mine_tv2)
    private TextView learn;
    @ViewInject(R.id.mine_tv4)
    private TextView questionAmount;
    @ViewInject(R.id.mine_tv8)
    private TextView chargeCard;
    @ViewInject(R.id.layoutblance)
    private LinearLayout layoutblance;

    /**
     * Set to true whenever the user is sent to login or registration, when the offline dialog logs
     * the user out, and by update.
     */
    private boolean REFRESH = false;
    private SharedPrefHelper sharedPrefHelper;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions op;
    /**
     * Local store of the current user; every write here runs deleteAll before insert, so at most
     * one record is kept after each write.
     */
    private UserDB userDB;
    /**
     * Null means no user is logged in. It is reloaded from userDB in onCreateView, onResume and
     * refresh, and every branch on login state reads this field.
     */
    private UserInfoEntity userInfoEntity;
    private String packageName;
    private CourseGridAdapter courseAdapter;
    private CourseListTask courseListTask;
    private LoginTask loginTask;
    private String showType = "";
    /**
     * getItemData clears and refills this same list object on every call, and it is what the
     * adapter receives.
     */
    private List<MineItem> itemList = new ArrayList<>();
    @ViewInject(R.id.message_iv)
    private ImageView vipTips;
    /**
     * Id values of entries in course/mineItem.json. getItemData removes 4 and 5 depending on login
     * and purchase flags, and onItemClick switches on the same ids.
     */
    public static final int ID_OF_MYBUY_IN_MINEITEMJSONFILE = 4;
    public static final int ID_OF_PRIVATE_IN_MINEITEMJSONFILE = 5;

    public static final int ID_OF_DOWNLOAD_IN_MINEITEMJSONFILE = 7;
    public static final int ID_OF_MYORDER_IN_MINEITEMJSONFILE = 8;
    public static final int ID_OF_INVITEFRIENDS_IN_MINEITEMJSONFILE = 9;
    /**
     * Builds two image option sets with memory and disk caching: options falls back to the iv_head
     * drawable and op to the touxiang drawable. op is the set passed when the avatar is drawn in
     * initUserInfo and uploadIcon.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags this fragment with a page name for GrowingIO analytics.
        GrowingIO.getInstance().setPageName(this,"MineFragment");
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.iv_head)
                .showImageOnFail(R.drawable.iv_head)
                .showStubImage(R.drawable.iv_head).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();
        // ImageLoader is a process-wide singleton, so init runs only when no earlier caller has
        // configured it.
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(config);
        }

        op = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.touxiang)
                .showImageOnFail(R.drawable.touxiang)
                .showStubImage(R.drawable.touxiang).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the page, injects the annotated views and click handlers, loads the cached user
        // and creates the two request tasks. onResume depends on userDB and loginTask being
        // created here.
        View root_view = inflater.inflate(R.layout.fragment_course_v7, container, false);
        ViewUtils.inject(this, root_view);
        packageName = getActivity().getPackageName();
        userDB = new UserDB(getActivity());
        userInfoEntity = userDB.query();
        courseListTask = new CourseListTask(getActivity());
        loginTask = new LoginTask(getActivity());
        sharedPrefHelper = SharedPrefHelper.getInstance();
        // A clickable root consumes touches on empty areas, so they are not passed to views lying
        // underneath this fragment.
        root_view.setClickable(true);
        String signInScoreText = "今日签到+1积分";
        // The logged-out sign-in hint uses a fixed score text; AppUtil.setTextScoreRed applies its
        // styling to it.
        AppUtil.setTextScoreRed(tvUnLogin, signInScoreText);
        // Keeps the grid from taking focus when the page is laid out.
        expand.setFocusable(false);
        return root_view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Fills the header from userInfoEntity alone, with no network call. When the field is null it
     * only hides the level text and leaves the other views as they were.
     */
    private void initUserInfo() {
        if (userInfoEntity == null) {
            tv_expire.setVisibility(View.GONE);
        } else {
            // msgCount must be a decimal integer string, since parseInt throws
            // NumberFormatException on null or other text. The cast also requires the host
            // activity to be MainActivity.
            int msgCount = Integer.parseInt(userInfoEntity.getMsgCount());
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.setMessageCount(msgCount);

            String level = userInfoEntity.getLevel();//等级
            // The level string is compared with each UserLevel id turned into text; an id of 1
            // would match "1". A level matching none of the three branches leaves tv_expire and
            // the VIP icon unchanged, and a null level throws.
            if (level.equals(UserLevel.LEVEL_NORMAL.getId() + "")) {
                //普通
                tv_expire.setVisibility(View.VISIBLE);
                tv_expire.setText("普通用户");
                isShowVipIcon(false);
            } else if (level.equals(UserLevel.LEVEL_VIP.getId() + "")) {
                //VIP
                tv_expire.setVisibility(View.VISIBLE);
                String time = userInfoEntity.getExpireTime();
                // Drops the last three characters of the expiry time, so a 10-character value
                // keeps its first 7. A value shorter than three characters makes substring throw.
                tv_expire.setText("VIP账户" + "  " + time.substring(0, time.length() - 3) + " 到期");
                isShowVipIcon(true);
            } else if (level.equals(UserLevel.LEVEL_VIP_ENTERPRISE.getId() + "")) {
                //SVIP
                tv_expire.setVisibility(View.VISIBLE);
                String time = userInfoEntity.getExpireTime();
                tv_expire.setText("SVIP账户" + "  " + time.substring(0, time.length() - 3) + " 到期");
                isShowVipIcon(true);
            }

            tv_name.setText(userInfoEntity.getNickname());
            String blance;
            // A null or empty xj is treated as "0", so parseFloat gets a number. Any other
            // non-numeric text still throws NumberFormatException.
            if (TextUtils.isEmpty(userInfoEntity.getXj())) {
                blance = "0";
            } else {
                blance = userInfoEntity.getXj();
            }
            tv_balance.setText(StringUtil.formatCurrency(Float.parseFloat(blance)) + "元");//余额
            // 头像
            if (getActivity() != null) {
                imageLoader.displayImage(userInfoEntity.getImgUrl(), iv_head, op, null);
            }

            // Today's sign-in line shows the server's signJf value. The already-signed branch
            // below replaces it with the fixed tomorrow text.
            String signInScoreText = "今日签到+" + userInfoEntity.getSignJf() + "积分";
            AppUtil.setTextScoreRed(tvSignInInfo, signInScoreText);

            AppUtil.setTextDiff(tvScoreCount, userInfoEntity.getIntegral() + "积分", "积", 2, Color.WHITE);

            // "1" means the user has already signed in today: the sign-in button is hidden and the
            // done label shown. Any other value, including null, shows the button.
            if ("1".equals(userInfoEntity.getIsSign())) {
                tvSignIn.setVisibility(View.GONE);
                tvSignInAlredy.setVisibility(View.VISIBLE);
                String tomorrowSignInText = "明日签到+2积分";
                AppUtil.setTextScoreRed(tvSignInInfo, tomorrowSignInText);
            } else {
                tvSignIn.setVisibility(View.VISIBLE);
                tvSignInAlredy.setVisibility(View.GONE);
            }
        }
    }

    private void init() {
        ivEarnScore.setOnClickListener(this);
        ivEarnScoreNo.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);
        tvSignInNo.setOnClickListener(this);

        iv_head.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        rl_nonet.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_reigster.setOnClickListener(this);
        tv_regester.setOnClickListener(this);
        layoutblance.setOnClickListener(this);
        tvScoreCount.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Re-reads the stored user so changes written to UserDB while this fragment was paused are
        // shown.
        userInfoEntity = userDB.query();
        init();
        // Draws the header from the cached record first so the page is filled before the network
        // answers.
        initUserInfo();
        // For a logged-in user the grid is rebuilt only when refreshIndex returns, either through
        // refresh on success or updateItemShow on failure.
        refreshUserInfo();
        // Paired with onPageEnd in onPause for Umeng page timing; the GA calls below tag the
        // current user and the page view.
        MobclickAgent.onPageStart("我的页面"); // 统计页面
        UmengShareUtil.registUmentOnEvent(getActivity().getApplicationContext(), R.string.homePagePersonCenter);
        GATrackerUtil.getInstance();
        GATrackerUtil.setUserInfo(userInfoEntity);
        GATrackerUtil.getInstance().send("我");
    }

    // 更新布局的显示。
    private void updateItemShow() {
        // 登录或没登录分别更新功能模块布局
        getItemData();
        // The adapter and the grid listener are created once; later calls only hand it the
        // refilled list through updateSource.
        if (courseAdapter == null) {
            courseAdapter = new CourseGridAdapter(getActivity(), itemList);
            expand.setAdapter(courseAdapter);
            expand.setOnItemClickListener(this);
        } else {
            courseAdapter.updateSource(itemList);
        }
        // The adapter gets the current user every time, including null when logged out.
        courseAdapter.setUser(userInfoEntity);
        // Logged in: show the grid, header and avatar, hide the prompt, and push the unread count
        // to MainActivity's badge. The same msgCount parse precondition as in initUserInfo
        // applies.
        if (userInfoEntity != null) {
            expand.setVisibility(View.VISIBLE);
            dialog_nologin.setVisibility(View.GONE);
            llIsLogin.setVisibility(View.VISIBLE);
            iv_head.setVisibility(View.VISIBLE);

            int msgCount = Integer.parseInt(userInfoEntity.getMsgCount());
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.setMessageCount(msgCount);

        } else {
            dialog_nologin.setVisibility(View.VISIBLE);
            llIsLogin.setVisibility(View.GONE);
            dialog_nologin.setVisibility(View.VISIBLE);
            //未登录
            MainActivity activity = (MainActivity) getActivity();
            activity.setMessageCount(0);

        }

    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        MobclickAgent.onPageEnd("我的页面"); // 统计页面
    }

    /**
     * The order matters: the re-query must come before updateItemShow so that getItemData filters
     * entries against the record just inserted, and then initUserInfo redraws the header from it.
     */
    private void refresh() {
        userInfoEntity = userDB.query();
        updateItemShow();
        initUserInfo();
    }

    /**
     * Reached only from the retry view. Offline, it shows the retry view and hides the grid.
     * Online, it sends a request only for a logged-in user, so a logged-out tap while online does
     * nothing.
     */
    private void getCourses() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (getActivity() != null) {
                rl_nonet.setVisibility(View.VISIBLE);
                expand.setVisibility(View.GONE);
            }
        } else {
            if (userInfoEntity != null) {
                courseListTask.getCourses(userInfoEntity.getUid(),
                        new HttpRequestAbstractCallBack() {

                            @Override
                            public void onStartCallBack() {
                                super.onStartCallBack();
                            }

                            @Override
                            public void onSuccessCallBack(String t) {
                                super.onSuccessCallBack(t);
                                try {
                                    // Only the response code is read. Code 200 hides the retry
                                    // view and shows the grid; any other code toasts the server
                                    // message and leaves the retry view as it is. Parse errors are
                                    // logged and dropped.
                                    BaseBean ResponseResult = JSON.parseObject(t, BaseBean.class);
                                    if (ResponseResult != null) {
                                        if (ResponseResult.getCode() != 200) {
                                            if (getActivity() != null) {
                                                AppUtil.showToast(getActivity(), ResponseResult.getMsg());
                                            }
                                        } else {
                                            rl_nonet.setVisibility(View.GONE);
                                            expand.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtils.exception(e);
                                }
                            }

                            @Override
                            public void onFailureCallBack(HttpException error,
                                                          String msg) {
                                super.onFailureCallBack(error, msg);
                                // A transport failure brings the retry view back and hides the
                                // grid, with a toast only while attached.
                                rl_nonet.setVisibility(View.VISIBLE);
                                expand.setVisibility(View.GONE);
                                if (getActivity() != null) {
                                    AppUtil.showToast(getActivity(),
                                            R.string.load_net_data_failure);
                                }
                            }
                        });
            }
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Any grid tap while logged out goes to LoginActivity, whatever entry was tapped.
        if (userInfoEntity == null) {
            // 这里应该去登录；
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            // The switch uses the entry's JSON id, not its position. When getItemData removes the
            // entry with id 4, the entries after it move up one position, yet each still opens its
            // own activity. Ids with no case do nothing.
            switch (courseAdapter.getGroupItem(position).getId()) {
                case 0:
                    //消息中心
                    if (userInfoEntity != null) {
                        // Opening the message center clears the unread count in the stored record.
                        // The next server refresh replaces the record with whatever count the
                        // server returns.
                        userInfoEntity.setMsgCount("0");
                        UserDB userDB = new UserDB(getActivity());
                        userDB.update(userInfoEntity);
                    }
                    Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    //个人信息
                    Intent intent1 = new Intent(getActivity(), MyInfoActivity.class);
                    // Started with request code 123. onActivityResult ignores the request code and
                    // refreshes only on result code 10002.
                    startActivityForResult(intent1, 123);
                    break;
                case 2:
                    //我的收藏
                    Toast toast = Toast.makeText(this.getActivity(), "暂未开通收藏,敬请期待", Toast.LENGTH_LONG);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                    break;
                case 3:
                    //学习记录
                    Intent intent3 = new Intent(getActivity(), LearningRecordActivity.class);
                    startActivity(intent3);
                    break;
                case 4:
                    //我的课程
                    Intent intent4 = new Intent(getActivity(), MyCourseActivity.class);
                    startActivity(intent4);
                    break;
                case 5:
                    //私人定制
                    Intent intent5 = new Intent(getActivity(), VipModuleActivity.class);
                    startActivity(intent5);
                    break;
                case 6:
                    //我的收藏
                    Intent intent6 = new Intent(getActivity(), CollectionMainActivity.class);
                    startActivity(intent6);
                    break;
                case 7:
                    //我的下载
                    Intent intent7 = new Intent(getActivity(), MineDownloadActivity.class);
                    startActivity(intent7);
                    break;
                case 8:
                    //我的订单
                    Intent intent8 = new Intent(getActivity(), GoodsOrderMainActivity.class);
                    startActivity(intent8);
                    break;
                case 9:
                    //我的好友
                    Intent intent9 = new Intent(getActivity(), InviteFriendsActivityNew.class);
                    // The user's qrUrl is passed to the invite screen under the extra key "qrUrl".
                    if (userInfoEntity != null)
                        intent9.putExtra("qrUrl", userInfoEntity.getQrUrl());
                    startActivity(intent9);
                    break;
                case 10:
                    startActivity(new Intent(getActivity(), MyScoreActivity.class));
                    break;
                case 11:
                    startActivity(new Intent(getActivity(), ScoreShopActivity.class));
                    break;
            }

        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        // Dispatches on the id of the tapped view; all views wired in init land here.
        switch (v.getId()) {
            case R.id.tv_score_count://积分值
                Intent intent = new Intent(getActivity(), MyScoreActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_nonet:// 重新加载数据
                getCourses();
                break;
            case R.id.iv_head:
                // The avatar dialog opens only for a logged-in user, through the child fragment
                // manager under the tag "icon".
                if (userInfoEntity != null) {
                    // 弹出头像设置的Dialog
                    ModifyIconDialog dialog = new ModifyIconDialog();
                    FragmentManager fm = getChildFragmentManager();
                    if (!(dialog instanceof DialogFragment)) {
                        dialog.show(fm, "icon");
                    } else {
                        VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "icon");
                    }
                }
                break;
            case R.id.btn_login:// 登录
                // btn_login, tv_regester and the two logged-out score views share this path: tell
                // MainActivity to show its completion dialog, mark REFRESH, then open
                // LoginActivity.
                MainActivity activity = (MainActivity) getActivity();
                activity.setIsShowCompleteDialog(true);
                REFRESH = true;
                Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_earn_score:
                startActivity(new Intent(getActivity(), EarnScoreActivity.class));
                break;
            case R.id.tv_regester:
                //登录页面
                activity = (MainActivity) getActivity();
                activity.setIsShowCompleteDialog(true);
                REFRESH = true;
                intent1 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent1);
                break;
            case R.id.register:// 注册
                REFRESH = true;
                // Registration opens CompleteRegActivity with COMPLETETYPE set to REGEST and,
                // unlike the login paths, does not set the MainActivity flag.
                Intent intent2 = new Intent(getActivity(), CompleteRegActivity.class);
                intent2.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
                startActivity(intent2);
                break;
            case R.id.iv_earn_score_no:
            case R.id.tv_sign_in_no:
                activity = (MainActivity) getActivity();
                activity.setIsShowCompleteDialog(true);
                REFRESH = true;
                intent1 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent1);
                break;
            case R.id.loginSetting:// 设置
                Intent intent3 = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent3);
                break;
            case R.id.layoutblance:
                //充值卡，余额
                if (userInfoEntity != null) {
                    startActivity(new Intent(getActivity(), BalanceOfAccountActivity.class));
                }
                break;
            case R.id.tv_sign_in:
                // Disabled so repeated taps cannot send more requests while one is pending. Both
                // the result and the error callback enable it again.
                tvSignIn.setEnabled(false);
                // The request runs on the IO scheduler and its callbacks on the main thread,
                // because they change views. userInfoEntity must be non-null here, since its uid
                // is read when the button is tapped.
                RXClientGeneratorV2.getInstance().createClient()
                        .signIn(userInfoEntity.getUid())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseBean>() {
                            @Override
                            public void call(BaseBean responseResult) {
                                tvSignIn.setEnabled(true);
                                // A non-200 code only shows the generic failure toast and leaves
                                // the stored sign-in state untouched.
                                if (responseResult.getCode() != 200) {
                                    AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
                                } else {
                                    String tomorrowSignInText = "明天签到+2积分";
                                    AppUtil.setTextScoreRed(tvSignInInfo, tomorrowSignInText);
                                    // Writes isSign "1" into the stored record by replacing it, so
                                    // the next initUserInfo from the cache keeps the signed-in
                                    // state even before the server refresh.
                                    userInfoEntity.setIsSign("1");
                                    userDB.deleteAll();
                                    userDB.insert(userInfoEntity);
                                    tvSignInAlredy.setVisibility(View.VISIBLE);
                                    tvSignIn.setVisibility(View.GONE);

                                    // The sign-in confirmation is shown through the activity's
                                    // support fragment manager under the tag "sign_in".
                                    SignInDialog dialog = new SignInDialog();
                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    if (!(dialog instanceof DialogFragment)) {
                                        dialog.show(fm, "sign_in");
                                    } else {
                                        VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "sign_in");
                                    }

                                    // Pulls the updated points and the rest of the profile from
                                    // the server after a successful sign-in.
                                    refreshUserInfo();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On a transport error the button is enabled again, the message is
                                // logged and a generic failure toast is shown; no state changes.
                                tvSignIn.setEnabled(true);
                                LogUtils.e(throwable.getMessage());
                                AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 保存选中专业的id/name/type(到本机中)
     */
    private void saveProject(CourseProject project) {
        // Writes the project's id, name and type to SharedPrefHelper as three separate values.
        sharedPrefHelper.setProjectid(project.getId());
        sharedPrefHelper.setProjectname(project.getName());
        sharedPrefHelper.setProjecttype(project.getProjectType());
    }

    /*
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object arg1) {
        // 需要刷新页面
        REFRESH = true;
    }

    /**
     * Rebuilds the entry list from the course/mineItem.json asset on every call, so entries
     * removed earlier come back when the user's flags change.
     */
    private void getItemData() {

        String json = AppJsonFileReader.getJson(getActivity(), "course/mineItem.json");
        itemList.clear();
        List<MineItem> list = AppJsonFileReader.setListData(json);
        // Removal rules: logged out drops ids 4 and 5. isBuy "0" drops 4, and also 5 when sxh is
        // "0". Otherwise sxh "0" drops 5. For example, isBuy "1" with sxh "0" removes only 5, and
        // isBuy "1" with sxh "1" removes nothing. For a logged-in user isBuy and sxh must be
        // non-null.
        if (userInfoEntity == null) {
            //去除  我的课程 和私人定制
            ListRemoveUtil.removeOneItemByJsonId(list, ID_OF_MYBUY_IN_MINEITEMJSONFILE);
            ListRemoveUtil.removeOneItemByJsonId(list, ID_OF_PRIVATE_IN_MINEITEMJSONFILE);
        } else if (userInfoEntity != null && userInfoEntity.getIsBuy().equals("0")) {
            //去除 我的课程
            ListRemoveUtil.removeOneItemByJsonId(list, ID_OF_MYBUY_IN_MINEITEMJSONFILE);
            if (userInfoEntity.getSxh().equals("0")) {
                //去除 私人定制
                ListRemoveUtil.removeOneItemByJsonId(list, ID_OF_PRIVATE_IN_MINEITEMJSONFILE);
            }
        } else if (userInfoEntity != null && userInfoEntity.getSxh().equals("0")) {
            //去除 私人定制
            ListRemoveUtil.removeOneItemByJsonId(list, ID_OF_PRIVATE_IN_MINEITEMJSONFILE);
        }
        // The filtered entries are copied into itemList, the list object the adapter was given.
        itemList.addAll(list);
    }

    //刷新最新数据
    public void refreshUserInfo() {

        // Logged out: the grid is rebuilt from local data only. Logged in: refreshIndex is sent,
        // and the page updates when it answers.
        if (userInfoEntity == null) {
            updateItemShow();
        } else {
            loginTask.refreshIndex(userInfoEntity.getUid(), new HttpRequestCallBack() {

                @Override
                public void onStartCallBack() {
                }

                @Override
                public void onLoadingCallBack(long total, long current,
                                              boolean isUploading) {
                }

                @Override
                public void onSuccessCallBack(String result) {
                    // The body is parsed twice: first as BaseBean for the code, then as
                    // UserInfoRes for the payload. On 200 the stats row is filled from
                    // getUserInfo() before the stored record is replaced.
                    BaseBean responseResult = JSON.parseObject(
                            result, BaseBean.class);
                    if (responseResult != null) {
                        LogUtils.e(result);
                        if (responseResult.getCode() == 200) {
                            // 保存用户信息
                            UserInfoRes userResult = JSON.parseObject(result,
                                    UserInfoRes.class);
                            //学习时长
                            learn.setText(TimeUtil.sec2HourOrMin(userResult.getUserInfo().getStudyTime()));
                            //问题数
                            questionAmount.setText(userResult.getUserInfo().getAskCount() + "个");
                            //余额
                            chargeCard.setText(DecimalUtils.Format2(userResult.getUserInfo().getLm()) + "元");

                            // The server's record replaces the stored one, and refresh then
                            // re-reads it, rebuilds the grid and redraws the header, so the header
                            // reflects server values.
                            if (userResult != null && userResult.getData() != null) {
                                UserInfoEntity uiInfoEn = userResult.getData();
                                userDB.deleteAll();
                                userDB.insert(uiInfoEn);
                                refresh();
                            }
                        } else if (responseResult.getCode() == 102 ||
                                responseResult.getCode() == 101 ||
                                responseResult.getCode() == 103) {
                            // Codes 101, 102 and 103 all open the forced-logout dialog with this
                            // message. Any other non-200 code leaves the page drawn from the
                            // cache.
                            showOfflineDialog("您的账号在另一台设备登录");
                        }
                    }
                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {
                    // On a transport failure, and only while still attached, the grid is built
                    // from the cached record so a logged-in page is not left without entries.
                    if (getActivity() != null) {
                        updateItemShow();
                    }
                }

            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10002 triggers a server refresh, whichever activity returned it.
        if (resultCode == 10002) {
            refreshUserInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again after a hide, the grid is rebuilt at once from the
        // current field and then refreshed from the server.
        if (!hidden) {
            updateItemShow();
            refreshUserInfo();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Dismisses any progress dialog, then shows a dialog with an exit button and a log-in-again
     * button. Both stop CourseDownloadService, open LoginActivity and call exitLogin. Only the
     * second also sets MainActivity's completion-dialog flag.
     */
    public void showOfflineDialog(String message) {
        AppUtil.dismissProgressDialog();
        AppUtil.showOfflineDialog(getActivity(),
                getString(R.string.text_notify_offline_title),
                message,
                "退出",
                "重新登录",
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this,v);
                        AppUtil.dismissLoginOutDialog();
                        // The download service is stopped before logout. startActivity runs before
                        // exitLogin, which receives the current activity as its argument.
                        getActivity().stopService(new Intent(getActivity(), CourseDownloadService.class));
                        REFRESH = true;
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        //杀死自己的活动
                        AppManager.getAppManager().exitLogin(getActivity());
                    }
                },
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this,v);
                        AppUtil.dismissLoginOutDialog();
                        getActivity().stopService(new Intent(getActivity(), CourseDownloadService.class));
                        MainActivity activity = (MainActivity) getActivity();
                        activity.setIsShowCompleteDialog(true);
                        REFRESH = true;
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        //杀死自己的活动
                        AppManager.getAppManager().exitLogin(getActivity());
                    }
                }
        );
    }

    /**
     *   上传用户头像
     */
    public void uploadIcon(File file) {
        // Needs a logged-in user, since the uid is read immediately. Code 200 reads data.imgUrl
        // and draws it in the avatar; any other code shows a retry toast. The transport failure
        // callback is empty, so a network error shows nothing.
        loginTask.updateMemberIcon(userInfoEntity.getUid(), file,
                new HttpRequestCallBack() {
                    @Override
                    public void onStartCallBack() {
                    }

                    @Override
                    public void onLoadingCallBack(long total, long current,
                                                  boolean isUploading) {
                    }

                    @Override
                    public void onSuccessCallBack(String t) {
                        BaseBean ResponseResult = JSON.parseObject(t, BaseBean.class);
                        if (ResponseResult != null) {
                            if (ResponseResult.getCode() == 200) {
                                String icoUrl;
                                try {
                                    // data.imgUrl must be present; a missing key throws
                                    // JSONException, which is caught and printed, so neither the
                                    // success toast nor the new avatar appears.
                                    JSONObject jsonObject = new JSONObject(t);
                                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                    icoUrl = jsonObject2.getString("imgUrl");
                                    Toast toast = Toast.makeText(getActivity(),
                                            "上传头像成功",
                                            Toast.LENGTH_SHORT);
                                    if (!(toast instanceof Toast)) {
                                        toast.show();
                                    } else {
                                        VdsAgent.showToast(toast);
                                    }
                                    // 显示上传后的头像
                                    imageLoader.displayImage(icoUrl, iv_head, op, null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Toast toast = Toast.makeText(getActivity(),
                                        "上传头像失败,请重试!",
                                        Toast.LENGTH_SHORT);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                } else {
                                    VdsAgent.showToast(toast);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailureCallBack(HttpException error, String msg) {

                    }
                });
    }

    @OnClick(R.id.mine_ll8)
    public void onRechargableClick(View view) {
        if (null != userInfoEntity) {
            Intent intent = new Intent(this.getActivity(), RechargeableCardActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the icon's space stays reserved and the header layout does
     * not shift between levels.
     */
    private void isShowVipIcon(boolean isShow) {
        if (isShow) {
            vipTips.setVisibility(View.VISIBLE);
        } else {
            vipTips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes the visibility hint to GrowingIO's VdsAgent after the framework has recorded it.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
