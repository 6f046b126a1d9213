/*
 * Hosts four tab fragments behind a bottom bar and routes taps, new intents and activity results
 * to them. onCreate injects the views, re-binds any fragments the FragmentManager restored by tag
 * and opens tab 0. It then starts the download service, loads the stored user and asks the server
 * to refresh that user. onResume re-reads the user from UserDB on every return, which keeps the
 * message badge, the phone-completion prompt and the "vip"/"wxpay" intent extras in step with the
 * latest stored record. Back presses, a picture crop-and-upload round trip and the bottom bar's
 * visibility are also handled here, partly on behalf of MineFragment.
 */
package com.torrelor.mobile.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.collection.GrowingIO;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.fragment.MineFragment;
import com.torrelor.mobile.discover.db.SearchHistoryDb;
import com.torrelor.mobile.discover.fragment.DiscoverCourseFragment;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.CompleteRegActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.bean.UserInfoRes;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.fragment.QuestionFragment;
import com.torrelor.mobile.task.LoginTask;
import com.torrelor.mobile.task.PayTask;
import com.torrelor.mobile.update.UpdateManager;
import com.torrelor.mobile.util.AppManager;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.StatusBarUtil;
import com.torrelor.mobile.util.SystemUtils;
import com.torrelor.mobile.vipchoose.VipFragment;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {

    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 means
     * the first press always shows the hint, because the current time is far more than 2000 ms
     * past it.
     */
    private long exitTime = 0;

    private Context mContext;

    //底部按钮的图片
    @ViewInject(R.id.iv_course)
    private ImageView iv_course;
    @ViewInject(R.id.iv_download)
    private ImageView iv_download;
    @ViewInject(R.id.iv_person)
    private ImageView iv_person;
    @ViewInject(R.id.iv_question)
    private ImageView iv_question;
    /**
     * The four tab fragments stay null until their tab is first opened, or until onCreate finds a
     * restored copy by tag. Once set, they are hidden and shown but never removed again.
     */
    private DiscoverCourseFragment discoverCourseFragment;
    private QuestionFragment questionFragment;
    private VipFragment vipFragment;
    private MineFragment courseFragment;

    //底部文字按钮
    @ViewInject(R.id.tv_course)
    private TextView tv_course;
    @ViewInject(R.id.tv_download)
    private TextView tv_download;
    @ViewInject(R.id.tv_person)
    private TextView tv_person;
    @ViewInject(R.id.tv_question)
    private TextView tv_question;
    private FragmentManager fragmentManager;

    // 底部的按钮布局
    @ViewInject(R.id.rl_course_layout)
    private RelativeLayout rl_course_layout;
    @ViewInject(R.id.rl_download_layout)
    private RelativeLayout rl_download_layout;
    @ViewInject(R.id.rl_question_layout)
    private RelativeLayout rl_question_layout;
    @ViewInject(R.id.rl_person_layout)
    private RelativeLayout rl_person_layout;
    private View guideView;
    /**
     * While true, the back key removes guideView from the main layout instead of counting toward
     * exit.
     */
    private boolean isGuideShow = false;
    @ViewInject(R.id.mainlayout)
    private RelativeLayout layout;
    //更新软件
    private UpdateManager updateManager;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    private UserDB userDB;
    private UserInfoEntity userInfoEntity;
    private LoginTask loginTask;
    @ViewInject(R.id.tv_messageNumber)
    private TextView tv_messageNumber;
    private PayTask payTask;
    private MyApplication application;
    private boolean isFirst = true;// 控制完善手机的dialog仅仅显示一次
    /**
     * The dialog and toast helpers receive the activity through this reference rather than through
     * a direct field.
     */
    private WeakReference<Activity> weakRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        //改变状态栏的颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.navbarbackground), 0);
        //增加GrowingIO的监控
        GrowingIO.getInstance().setPageName(this, "MainActivity");
        // Runs before initViews, since every @ViewInject field stays null until this call binds it
        // from R.layout.main.
        ViewUtils.inject(this);
        mContext = this;
        userDB = new UserDB(this);
        //保存版本信息
        SystemUtils.saveVersionName(this);
        initViews();
        // Must be set before removeAllFragment and setTabSelection, which both open transactions
        // on it.
        fragmentManager = getSupportFragmentManager();
        removeAllFragment();
        // After a configuration change or process restore, the FragmentManager re-creates
        // fragments under the tags used in setTabSelection. Re-binding them here makes
        // setTabSelection(0) show the existing instance instead of adding a second copy on top.
        discoverCourseFragment = (DiscoverCourseFragment) fragmentManager.findFragmentByTag("tab_discover");
        vipFragment = (VipFragment) fragmentManager.findFragmentByTag("tab_vip");
        questionFragment = (QuestionFragment) fragmentManager.findFragmentByTag("tab_question");
        courseFragment = (MineFragment) fragmentManager.findFragmentByTag("tab_mine");
        setTabSelection(0);

        //下载
        Intent intentLogin = new Intent(this, CourseDownloadService.class); // 下载服务
        intentLogin.putExtra("todo", "addFileDownload");
        startService(intentLogin);
        userDB = new UserDB(this);
        // A null result means no user is stored. refreshIndex then does nothing, and onResume
        // skips the badge and the prompts.
        userInfoEntity = userDB.query();
        loginTask = new LoginTask(getApplicationContext());
        payTask = new PayTask(getApplicationContext());
        //检查升级信息
        updateManager = new UpdateManager(this);

        // The update check runs only when RELEASE_VERSION equals 0.
        if (Constants.RELEASE_VERSION == 0) {
            updateManager.checkUpdate(0);
        }

        //刷新首页的参数
        refreshIndex();

        if (getIntent().getBooleanExtra("isFirst", false)) {
        }
        //创建搜索的历史记录
        createSearchHistory();
        application = (MyApplication) getApplication();
        weakRef = new WeakReference<Activity>(MainActivity.this);

        // A launch through an ACTION_VIEW intent carries a URI. Only its "cwid" query parameter is
        // read, and it is shown in a long toast.
        Intent outerIntent = getIntent();
        String outerAction = outerIntent.getAction();
        //获取网页链接传递的数据
        if (Intent.ACTION_VIEW.equals(outerAction)) {
            Uri uri = outerIntent.getData();
            if (uri != null) {
                String cwid = uri.getQueryParameter("cwid");

                Toast.makeText(this, "cwid==" + cwid,
                        Toast.LENGTH_LONG).show();
            }
        }


    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so the "vip" and "wxpay" extras read through getIntent() in
        // the onResume that follows come from this new intent.
        setIntent(intent);
        // An empty or missing "to" and "kecheng" both open tab 0, and "wenda" opens tab 2. Any
        // other non-empty value leaves the current tab as it is.
        String to = intent.getStringExtra("to");
        if (TextUtils.isEmpty(to)) {
            Log.e(TAG, "onNewIntent: null");
            setTabSelection(0);
        } else if ("wenda".equals(to)) {
            Log.e(TAG, "onNewIntent: " + to);
            setTabSelection(2);
        } else if ("kecheng".equals(to)) {
            Log.e(TAG, "onNewIntent: " + to);
            setTabSelection(0);
        }

    }

    /**
     * Sends the stored user's uid to the server and reacts only to a successful reply. Start,
     * progress and failure callbacks do nothing.
     */
    private void refreshIndex() {
        if (userInfoEntity != null) {
            loginTask.refreshIndex(userInfoEntity.getUid(), new HttpRequestCallBack() {

                @Override
                public void onStartCallBack() {

                }

                @Override
                public void onLoadingCallBack(long current, long total, boolean toUploading) {

                }

                @Override
                public void onSuccessCallBack(String data) {
                    // The reply is parsed twice. BaseBean supplies the status code, and the same
                    // text is parsed again as UserInfoRes only when that code is 200.
                    BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                    if (baseBean != null) {
                        if (baseBean.getCode() == 200) {
                            UserInfoRes userInfoRes = JSON.parseObject(data,
                                    UserInfoRes.class);
                            if (userInfoRes != null && userInfoRes.getData() != null) {
                                // This local copy shadows the field, so the field keeps the old
                                // record until onResume calls userDB.query() again.
                                final UserInfoEntity userInfoEntity = userInfoRes.getData();
                                // Clearing the table before the insert leaves exactly one stored
                                // user, the one that userDB.query() returns.
                                userDB.deleteAll();
                                userDB.insert(userInfoEntity);
                                // An isbindphone value of "0" opens a two-button dialog. The first
                                // button only dismisses it. The second opens CompleteRegActivity
                                // with the user's third-party openId, nickname, icon and type,
                                // marked with COMPLETETYPE_BIND_NEWUSER.
                                if ("0".equals(userInfoEntity.getIsbindphone())) {
                                    AppUtil.showloginAndRegesterDialog(weakRef.get(), "", "登录成功!\n完善手机号可得6天VIP哦!", "取消", R.color.textview_selecter, "完善手机", R.color.title_bg_color, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            AppUtil.dismissLoginAndRegesterDialog();
                                        }
                                    }, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MainActivity.this, CompleteRegActivity.class);
                                            intent.putExtra("openId", userInfoEntity.getOpenid());
                                            intent.putExtra("screen_name", userInfoEntity.getThirdNickName());//第三方昵称
                                            intent.putExtra("profile_image_url", userInfoEntity.getThirdicon());//第三方头像
                                            intent.putExtra("thirdparty_type", userInfoEntity.getThirdType());//第三方类型
                                            intent.putExtra(Constants.COMPLETETYPE, Constants.COMPLETETYPE_BIND_NEWUSER);

                                            startActivity(intent);
                                            AppUtil.dismissLoginAndRegesterDialog();
                                        }
                                    }, null);
                                }
                            } else {
                                // A code of 200 with no data object still shows the offline
                                // dialog, with the code itself as its text, for example "200".
                                showOfflineDialog(baseBean.getCode() + "");
                            }

                        } else if (baseBean.getCode() == 101 || baseBean.getCode() == 102 || baseBean.getCode() == 103) {
                            showOfflineDialog("您的账号在另一台设备登录");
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
     * Queues a removal for each fragment field that is non-null and commits them as one
     * transaction.
     */
    private void removeAllFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (discoverCourseFragment != null) {
            transaction.remove(discoverCourseFragment);
        }
        if (vipFragment != null) {
            transaction.remove(vipFragment);
        }
        if (questionFragment != null) {
            transaction.remove(questionFragment);
        }
        if (courseFragment != null) {
            transaction.remove(courseFragment);
        }
        transaction.commit();
    }

    private void initViews() {
        // All four tab layouts use this activity as their listener, so taps arrive in
        // onClickEvent.
        rl_course_layout.setOnClickListener(this);
        rl_download_layout.setOnClickListener(this);
        rl_question_layout.setOnClickListener(this);
        rl_person_layout.setOnClickListener(this);
    }

    /**
     * Setting this back to true lets onResume show the phone-completion prompt once more.
     */
    public void setIsShowCompleteDialog(boolean isFirst) {
        this.isFirst = isFirst;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so changes another screen made to UserDB (login, logout,
        // refreshIndex) show up here.
        userInfoEntity = userDB.query();
        GATrackerUtil.getInstance().setUserInfo(userInfoEntity);
        //补全手机信息
        if (userInfoEntity != null && !Constants.IsBindPhone.equals(userInfoEntity.getIsbindphone())) {
            if (isFirst) {
                AppUtil.showCompletePhoneNumber(weakRef.get(), userInfoEntity);
                isFirst = false;
            }
        }
        if (userInfoEntity != null) {
            // The stored message count arrives as a string. Any value above zero shows the badge,
            // and zero or less hides it.
            int msgCount = Integer.parseInt(userInfoEntity.getMsgCount());
            if (msgCount > 0) {
                tv_messageNumber.setVisibility(View.VISIBLE);
            } else {
                tv_messageNumber.setVisibility(View.GONE);
            }
        }
        ViewTreeObserver vto = ll_bottom.getViewTreeObserver();
        // The bar's height is still 0 until layout has run, so it is read in the first
        // global-layout callback. The listener then removes itself, giving one height save per
        // onResume.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ll_bottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int tabHeight = ll_bottom.getHeight();
                SharedPrefHelper.getInstance().setTabHeight(tabHeight);
            }
        });

        // Automatic activity tracking is turned off, so onPageStart here and onPageEnd in onPause
        // mark this screen's duration by hand.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("主页入口");
        // The check is against the literal text "null", not the null reference. A missing extra
        // returns null, which passes this test, so the inner vip != null check is what actually
        // decides whether the success alert runs.
        if (!"null".equals(getIntent().getStringExtra("vip"))) {
            String vip = getIntent().getStringExtra("vip");
            if (vip != null) {

                AppUtil.showColorAlert(weakRef.get(), Html.fromHtml("恭喜您<br/><font color=\"#FF7A12\">VIP 会员</font>开通成功!<br/>快开始学习吧"), "我知道啦", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppUtil.dismissAlert();
                        refreshIndex();
                    }
                });
                // The extra is cleared after the alert is shown, so a later onResume with the same
                // intent does not show the alert again.
                getIntent().removeExtra("vip");
                refreshIndex();
            }

            // The "wxpay" handling sits inside the outer "vip" check, so it only runs when
            // getIntent().getStringExtra("vip") is not the text "null".
            if (!"null".equals(getIntent().getStringExtra("wxpay"))) {
                String wxpay = getIntent().getStringExtra("wxpay");
                if (wxpay != null) {
                    final MyApplication application = (MyApplication) getApplication();
                    // Asks the server about the order whose id MyApplication holds. Only a JSON
                    // code of 200 counts as paid. Any other code shows a "支付失败" toast, and
                    // unparsable text is only printed.
                    payTask.queryWX(application.getOrderId(), userInfoEntity.getUid(), new HttpRequestCallBack() {

                        @Override
                        public void onStartCallBack() {

                        }

                        @Override
                        public void onLoadingCallBack(long current, long total, boolean toUploading) {

                        }

                        @Override
                        public void onSuccessCallBack(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                LogUtils.d("simon", "微信支付结果==" + data);
                                // On success, the purchase is reported to GA using the goods id
                                // MyApplication holds, the VIP alert is shown and the "wxpay"
                                // extra is cleared so the query is not sent again.
                                if (jsonObject.getInt("code") == 200) {
                                    //上传GA
                                    GATrackerUtil.getInstance().sendEcommTraffic(application.getGoodsId(), "purchase");
                                    GATrackerUtil.getInstance().sendBuyEvent(application.getGoodsId(), "微信购买VIP", "562".equals(application.getGoodsId()) ? 365 : 3980f, 1, "WEIXIN_PAY");
                                    AppUtil.showColorAlert(weakRef.get(), Html.fromHtml("恭喜您<br/><font color=\"#FF7A12\">VIP 会员</font>开通成功!<br/>快开始学习吧"), "我知道啦", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppUtil.dismissAlert();
                                            refreshIndex();
                                        }
                                    });
                                    MainActivity.this.getIntent().removeExtra("wxpay");
                                    refreshIndex();
                                } else {
                                    Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        @Override
                        public void onFailureCallBack(HttpException error, String msg) {

                        }
                    });
                    // These lines run right after the query is sent and do not wait for its reply,
                    // so refreshIndex here may run before the payment result arrives.
                    getIntent().removeExtra("vip");
                    if (userInfoEntity != null) {
                        refreshIndex();
                    }
                }
                GATrackerUtil.getInstance().send("start page test");
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("主页入口");
    }

    @Override
    public void onClickEvent(View view) {
        // Maps each bottom layout to its tab index: course to 0, download to 1, question to 2 and
        // person to 3. An Umeng event is logged for each tap.
        switch (view.getId()) {
            case R.id.rl_course_layout://发现课程
                UmengShareUtil.registUmentOnEvent(this, R.string.homePageDiscovery);
                setTabSelection(0);
                break;
            case R.id.rl_download_layout://vip课程
                UmengShareUtil.registUmentOnEvent(this, R.string.homePageAsk);
                setTabSelection(1);
                break;
            case R.id.rl_question_layout://我的问答
                UmengShareUtil.registUmentOnEvent(this, R.string.homePageAsk);
                setTabSelection(2);
                break;
            case R.id.rl_person_layout://我的课程
                setTabSelection(3);
                UmengShareUtil.registUmentOnEvent(this, R.string.homePagePersonCenter);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of BACK is handled here, and it is always consumed by returning true.
        // Every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isGuideShow) {
                layout.removeView(guideView);
                isGuideShow = false;
            } else {
                // This is a double-press exit. For example, with a first press at t, exitTime
                // becomes t. A second press at t+1500 is within 2000 ms, so the activity finishes
                // and the app exits. A second press at t+2500 only shows the hint again and resets
                // exitTime.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    AppUtil.showToast(weakRef.get(), "再按一次退出程序");
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                    AppManager.getAppManager().exitApplication(this);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示发现课程，1表示VIP，2表示问答，其余表示我的。
     */
    private void setTabSelection(int index) {
        // Resets all four icons and labels first, so only the tab chosen below ends up
        // highlighted.
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // Each branch highlights its own icon and label. It then adds the fragment under a fixed
        // tag on the first visit, or shows the hidden instance on later visits, which keeps each
        // fragment's state across tab switches. For example, the first setTabSelection(2) adds a
        // QuestionFragment tagged "tab_question", and a later call only shows it.
        switch (index) {
            case 0:
                iv_course.setImageResource(R.drawable.tab_course_selected);
                tv_course.setTextColor(getResources().getColor(R.color.title_bg_color));
                // 如果discoverCourseFragment为空，则创建一个并添加到界面上
                if (discoverCourseFragment == null) {
                    discoverCourseFragment = new DiscoverCourseFragment();
                    transaction.add(R.id.content, discoverCourseFragment, "tab_discover");
                } else {
                    // 如果discoverCourseFragment不为空，则直接将它显示出来
                    transaction.show(discoverCourseFragment);
                }
                break;
            case 1:
                iv_download.setImageResource(R.drawable.tab_download_selected);
                tv_download.setTextColor(getResources().getColor(R.color.title_bg_color));

                if (vipFragment == null) {
                    vipFragment = new VipFragment();
                    transaction.add(R.id.content, vipFragment, "tab_vip");
                } else {
                    transaction.show(vipFragment);
                }
                break;
            case 2:
                iv_question.setImageResource(R.drawable.tab_question_selected);
                tv_question.setTextColor(getResources().getColor(R.color.title_bg_color));
                if (questionFragment == null) {
                    questionFragment = new QuestionFragment();
                    transaction.add(R.id.content, questionFragment, "tab_question");
                } else {
                    transaction.show(questionFragment);
                }
                break;
            // Any index other than 0, 1 or 2 selects the "mine" tab, so 3 and out-of-range values
            // behave the same.
            default:
                iv_person.setImageResource(R.drawable.tab_person_selected);
                tv_person.setTextColor(getResources().getColor(R.color.title_bg_color));
                if (courseFragment == null) {
                    courseFragment = new MineFragment();
                    transaction.add(R.id.content, courseFragment, "tab_mine");
                } else {
                    transaction.show(courseFragment);
                }
                break;
        }
        // Hide, add and show all go into a single commit, so the switch applies as one step.
        transaction.commit();
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Puts back the unselected drawable and the text_color colour on all four tabs.
        iv_course.setImageResource(R.drawable.tab_course_unselected);
        iv_download.setImageResource(R.drawable.tab_download_unselected);
        iv_question.setImageResource(R.drawable.tab_question_unselected);
        iv_person.setImageResource(R.drawable.tab_person_unselected);
        tv_course.setTextColor(getResources().getColor(R.color.text_color));
        tv_download.setTextColor(getResources().getColor(R.color.text_color));
        tv_question.setTextColor(getResources().getColor(R.color.text_color));
        tv_person.setTextColor(getResources().getColor(R.color.text_color));
    }

    /**
     * 将所有的Fragment都设置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Skips null fields, so tabs never opened need no handling. The show or add happens after
        // this in the same transaction.
        if (discoverCourseFragment != null) {
            transaction.hide(discoverCourseFragment);
        }
        if (vipFragment != null) {
            transaction.hide(vipFragment);
        }
        if (questionFragment != null) {
            transaction.hide(questionFragment);
        }
        if (courseFragment != null) {
            transaction.hide(courseFragment);
        }
    }

    /**
     * GONE frees the bar's space in the layout, whereas INVISIBLE would keep it.
     */
    public void showOrHideBottomBtn(boolean isShowBottomBtn) {
        if (isShowBottomBtn) {
            ll_bottom.setVisibility(View.VISIBLE);
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    //初始化数据库
    private void createSearchHistory() {
        // Runs on every onCreate: the table creation comes first, then the insert.
        SearchHistoryDb.getInstance(getApplicationContext()).createTable();
        SearchHistoryDb.getInstance(getApplicationContext()).insertClearAllHistoryTxt();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.simon("拍照回来" + requestCode + "ssss" + resultCode);
        // A result code of 123 for any request makes the "mine" fragment reload its user info, if
        // that fragment exists.
        if (resultCode == 123) {
            if (courseFragment != null) {
                courseFragment.refreshUserInfo();
            }

        }
        if (resultCode == RESULT_OK) {
            // Every image request shares one fixed path in external storage, tmpcon.jpg.
            String sdcard = Environment.getExternalStorageDirectory() + "/tmpcon.jpg";
            // A result for 50001 sends tmpcon.jpg to the crop screen, which writes a 150x150 crop
            // back to the same file and returns under 50002. Both 50002 and 50003 then pass that
            // file to courseFragment for upload, but only if the fragment has been created.
            switch (requestCode) {
                case 50001:
                    Uri uri = Uri.fromFile(new File(sdcard));
                    cropImageUri(uri, 150, 150, 50002);
                    break;
                // 修剪图片
                case 50002:
                    if (courseFragment != null) {
                        courseFragment.uploadIcon(new File(sdcard));
                    }
                    break;
                case 50003:
                    if (courseFragment != null) {
                        courseFragment.uploadIcon(new File(sdcard));
                    }
                    break;
            }
        }

        // The superclass is called after the local handling, so the requestCode and resultCode are
        // still passed on to it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // Sends a crop intent with a 1:1 aspect ratio and an output size of outputX by outputY
        // pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // The output URI is the input URI, so the crop overwrites the source file. With
        // return-data false, the result comes back in that file rather than as a bitmap in the
        // reply intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        // The requestCode chosen here is the one onActivityResult later switches on, for example
        // 50002.
        startActivityForResult(intent, requestCode);
    }


    public void showDownloadDialog() {
        // Hands off to the UpdateManager built in onCreate, so this must not be called before
        // onCreate has run.
        updateManager.showDownloadDialog();
    }

    /**
     * Applies the same rule as onResume to a count the caller supplies: above zero shows the
     * badge, and zero or less hides it.
     */
    public void setMessageCount(int msgCount) {

        if (msgCount > 0) {
            tv_messageNumber.setVisibility(View.VISIBLE);
        } else {
            tv_messageNumber.setVisibility(View.GONE);
        }
    }
}
