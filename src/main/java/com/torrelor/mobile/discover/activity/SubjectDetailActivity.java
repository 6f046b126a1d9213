/*
 * Shows one practical-course subject, passed in as a CourseNormalType under the intent extra
 * "OBJECT", in a two-page pager whose fragments, once attached, each trigger one request: a
 * product-detail request and a description request. The product-detail reply is parsed three ways.
 * The whole JSON becomes downloadBean for share and download, a BaseBean supplies the status code,
 * and on code 200 a ProductDetailRes drives the cover image, the collect icon and the catalogue
 * fragment. The signed-in user is reloaded from UserDB in onResume and again before a download,
 * and it gates collecting, downloading and the dialogs that lead to login, registration or
 * payment. Sharing prepares content for QQ, WeChat, WeChat Moments and Sina, shows a bottom popup,
 * and closes it from one shared post listener.
 */
package com.torrelor.mobile.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.collection.GrowingIO;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.course.fragment.CourseDetailFragmentN;
import com.torrelor.mobile.course.popup.UmengShareBottomPopup;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.discover.adapter.pageadapter.ProductPageAdapterN;
import com.torrelor.mobile.discover.bean.ProductDetail;
import com.torrelor.mobile.discover.bean.ProductDetailRes;
import com.torrelor.mobile.discover.bean.ShiCaoZuanTiDownloadBean;
import com.torrelor.mobile.discover.fragment.ProductCatalogueFrament;
import com.torrelor.mobile.discover.interface_.OnDetailCompleteListener;
import com.torrelor.mobile.download.activity.zhuanti.DownloadZhuanTiListActivity;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.activity.CompleteRegActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.pay.activity.PayActivity;
import com.torrelor.mobile.rx.RXNoIntercepterGeneratorV2;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.widget.CustomerViewPager;
import com.torrelor.mobile.wxapi.ShareWidget;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 实战课程专题详情页
 **/
@ContentView(R.layout.practical_subject_detail)
public class SubjectDetailActivity extends BaseFragmentActivity {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.ll_tab1)
    private View ll_tab1;
    @ViewInject(R.id.ll_tab2)
    private View ll_tab2;
    @ViewInject(R.id.ll_tab3)
    private View ll_tab3;

    @ViewInject(R.id.tv_tab1)
    private TextView tv_tab1;
    @ViewInject(R.id.tv_tab2)
    private TextView tv_tab2;
    @ViewInject(R.id.tv_tab3)
    private TextView tv_tab3;

    @ViewInject(R.id.line1)
    private View line1;
    @ViewInject(R.id.line2)
    private View line2;
    @ViewInject(R.id.line3)
    private View line3;

    /**
     * Container of the third tab's underline; initView hides it together with ll_tab3 because only
     * two tabs are used.
     */
    @ViewInject(R.id.ll_line3)
    private View ll_line3;

    /**
     * initView turns swiping off, so the page changes only through the tab clicks handled in
     * onClickEvent.
     */
    @ViewInject(R.id.pager)
    private CustomerViewPager pager;
    /**
     * Bottom action panel; initView wires its like, collect, download and share callbacks.
     */
    @ViewInject(R.id.shareW)
    private ShareWidget sw;
    /**
     * Last product-detail reply that came back with code 200; read by initProductDetail and handed
     * to the catalogue fragment through judgeList.
     */
    private ProductDetailRes productDetailRes;
    private CourseNormalType courseNormalType;
    private ImageLoader imageloader;
    /**
     * Page indices in the pager and the values initTab understands; index 1 is the page the
     * activity opens on.
     */
    public static final int FRAGMENT_CATALOG = 0;//课程目录
    public static final int FRAGMENT_DESC = 1;//课程详情
    /**
     * Filled in onAttachFragment from the attached ProductCatalogueFrament; receives the parsed
     * ProductDetailRes through judgeList.
     */
    private OnDetailCompleteListener catologueListener;
    /**
     * Filled in onAttachFragment from the attached CourseDetailFragmentN; receives the raw
     * description reply string from getTeacherDetail.
     */
    private OnDetailCompleteListener courseListener;
    /**
     * Signed-in user or null; refreshed from UserDB in onResume and again in jumpToDownloadPage.
     */
    private UserInfoEntity userInfoEntity;
    @ViewInject(R.id.iv_product)
    private ImageView iv_product;
    /**
     * Guards in onAttachFragment so that the product-detail request (isRequest) and the
     * description request (isRequest2) each start at most once per activity instance; the retry
     * click calls getGoodDetail directly and bypasses this guard.
     */
    private boolean isRequest;
    private boolean isRequest2;
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;
    private PersonTask personTask;
    private DiscoverTask discoverTask;
    UmengShareUtil umengShareUtil;
    private static final String TAG = "SubjectDetailActivity";
    /**
     * Collect state shown by the panel icon. A detail reply with isCollect 1 sets it to true, and
     * each successful collect call flips it.
     */
    private boolean isChecked;
    /**
     * Passed unchanged as the type argument of personTask.collect.
     */
    private int Type = 4;
    /**
     * Id of the course from the intent; used for both requests and the retry.
     */
    String goodId;
    private UmengShareBottomPopup shareBottomPopup;
    /**
     * Parsed from the whole product-detail JSON before the status code is checked, so any
     * successful HTTP reply sets it. Share and download both require its getData() to be non-null.
     */
    private ShiCaoZuanTiDownloadBean downloadBean;
    private CourseListTask courseTask;//课程目录
    /**
     * Set when the login button of one of this page's dialogs is pressed; onResume consumes it
     * once to show the phone-completion prompt.
     */
    private boolean isShowComplete;


    /**
     * Views are injected first because initView reads them. The task helpers, image loader and
     * share helper are built before initView, since its listeners and the later callbacks use
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        GrowingIO.getInstance().setPageName(this, this.getClass().getName());
        discoverTask = new DiscoverTask(this);
        courseTask = new CourseListTask(this);
        personTask = new PersonTask(this);

        imageloader = ImageLoader.getInstance();
        umengShareUtil = new UmengShareUtil(getApplicationContext(), this);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user on every resume, so a login finished in LoginActivity is picked up when
        // the user returns here.
        userInfoEntity = new UserDB(this).query();
        GATrackerUtil.getInstance().setUserInfo(userInfoEntity);
        // Shows the phone-completion prompt only after a login started from this page
        // (isShowComplete), and only for a user whose bind-phone flag differs from
        // Constants.IsBindPhone. Clearing the flag limits this to one prompt per login.
        if (null != userInfoEntity && !Constants.IsBindPhone.equals(userInfoEntity.getIsbindphone()) && isShowComplete) {
            AppUtil.showCompletePhoneNumber(mContext, userInfoEntity);
            isShowComplete = false;
        }
    }

    @Override
    public void onClickEvent(View view) {
        // Dispatches by view id. The retry on the no-network panel repeats only the product-detail
        // request, not the description request. A tab click restyles the header before switching
        // the page.
        switch (view.getId()) {
            case R.id.rl_nonet://重试
                getGoodDetail(goodId);
                break;
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.ll_tab1:
                initTab(FRAGMENT_CATALOG);
                pager.setCurrentItem(FRAGMENT_CATALOG);
                break;
            case R.id.ll_tab2:
                initTab(FRAGMENT_DESC);
                pager.setCurrentItem(FRAGMENT_DESC);
                break;

            default:
                break;
        }
    }

    private void initView() {
        // A CourseNormalType must be passed under "OBJECT"; if it is missing, the getId call below
        // throws a NullPointerException.
        courseNormalType = (CourseNormalType) getIntent().getSerializableExtra("OBJECT");
        ProductPageAdapterN adapter = new ProductPageAdapterN(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setScrollble(false);
        goodId = courseNormalType.getId();//实战课程的id
        tv_tab2.setText("实战课程目录");
        tv_tab1.setText("实战课程详情");
        ll_tab3.setVisibility(View.GONE);
        ll_line3.setVisibility(View.GONE);

        ll_tab1.setOnClickListener(SubjectDetailActivity.this);
        ll_tab2.setOnClickListener(SubjectDetailActivity.this);
        iv_back.setOnClickListener(SubjectDetailActivity.this);
        rl_nonet.setOnClickListener(SubjectDetailActivity.this);
        pager.setCurrentItem(0);

        // userInfoEntity is assigned only in onResume and jumpToDownloadPage, both of which run
        // after onCreate. It is therefore still null here, and this setup runs on every creation:
        // like is hidden, and collect, download and share are shown.
        if (userInfoEntity == null) {
            sw.isShowZan(false);
            sw.isShowColl(true);
            sw.isShowDownload(true);//显示下载，判断会员
            sw.isShowShare(true);
        }


        // Like does nothing. Download leaves the login and level checks to jumpToDownloadPage.
        // Collect asks for login first. Share needs the detail reply to have been loaded.
        sw.setOnPanelClickListener(new ShareWidget.OnPaneClickListener() {
            @Override
            public void onLikeClick(View v, TextView showLikeNum) {

            }

            @Override
            public void onDownloadClick(View v) {
                GATrackerUtil.getInstance().send("专题缓存");//统计下载
                jumpToDownloadPage(courseNormalType, downloadBean);
            }

            @Override
            public void onCollectionClick(View v) {
                if (canCollection()) {//没登录不可收藏
                    collec(v);
                }
            }

            @Override
            public void onShareClick(View v) {
                // downloadBean stays null until a detail reply arrives, and its data can be null,
                // so both must be checked before the share fields are read.
                if (downloadBean == null || downloadBean.getData() == null) {
                    AppUtil.showToast(SubjectDetailActivity.this, "加载分享失败!");
                    return;
                }
                String shareUrl = downloadBean.getData().getShareUrl();
                String imageUrl = downloadBean.getData().getImgUrl();
                String coursename = downloadBean.getData().getGoodsName();
                // A share URL that is null or the text "null" counts as not loaded.
                if (shareUrl == null || shareUrl.equals("null")) {//加载不到分享内容
                    AppUtil.showToast(SubjectDetailActivity.this, "加载失败,请重试!");
                    return;
                }


                // The share content is set before the popup is built, so the QQ and WeChat entries
                // already have their messages when the popup appears; Sina's message is set later,
                // from a background thread.
                setShareContent(shareUrl, imageUrl, coursename);
                initSharePopupWindowBottom();
                // tv_tab1 only supplies the window for the popup; Gravity.BOTTOM with zero offsets
                // places it at the bottom of the screen.
                shareBottomPopup.showAtLocation(tv_tab1, Gravity.BOTTOM, 0, 0);
            }
        });

        // Opens on page FRAGMENT_DESC (index 1) with its tab highlighted, replacing the
        // setCurrentItem(0) made earlier.
        initTab(FRAGMENT_DESC);
        pager.setCurrentItem(FRAGMENT_DESC);
    }

    private void collec(final View view) {
        // Repeats the login check that canCollection already made from the panel; without a user
        // no request is sent.
        if (userInfoEntity == null) {
            AppUtil.showToast(this, "请先登录!");
            return;
        } else {
            // The reply body is not inspected, so every success callback flips isChecked, swaps
            // the icon and shows the toast for the new state. Example: isChecked false, a success
            // arrives, isChecked becomes true, the icon becomes coll_press and the collect-success
            // toast is shown.
            personTask.collect(userInfoEntity.getUid(), courseNormalType.getId(),
                    Type, new HttpRequestAbstractCallBack() {
                        @Override
                        public void onStartCallBack() {
                            super.onStartCallBack();
                        }

                        @Override
                        public void onLoadingCallBack(long total, long current, boolean isUploading) {
                            super.onLoadingCallBack(total, current, isUploading);
                            // The progress dialog is opened from the loading callback rather than
                            // the start callback, and the success callback closes it.
                            AppUtil.showProgressDialog(SubjectDetailActivity.this);
                        }

                        @Override
                        public void onSuccessCallBack(String result) {
                            super.onSuccessCallBack(result);
                            AppUtil.dismissProgressDialog();

                            isChecked = !isChecked;
                            toggleCollection(view);

                            if (isChecked) {
                                AppUtil.showToast(SubjectDetailActivity.this, "收藏成功!");
                            } else {
                                AppUtil.showToast(SubjectDetailActivity.this, "收藏取消!");
                            }
                        }

                        @Override
                        public void onFailureCallBack(HttpException error, String msg) {
                            super.onFailureCallBack(error, msg);
                        }

                    });

        }

    }

    private void initTab(int tab) {
        // Highlights one of the two tabs. The chosen label takes title_bg_color and its underline
        // is shown; the other label turns black and its underline is hidden. Any other value
        // leaves the header unchanged.
        switch (tab) {
            case FRAGMENT_CATALOG: //目录

                tv_tab1.setTextColor(getResources().getColor(R.color.title_bg_color));
                tv_tab2.setTextColor(getResources().getColor(R.color.black));
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                break;
            case FRAGMENT_DESC://详情
                tv_tab1.setTextColor(getResources().getColor(R.color.black));
                tv_tab2.setTextColor(getResources().getColor(R.color.title_bg_color));
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    //获取商品详情
    private void getGoodDetail(String id) {
        // uid "0" is sent when nobody is signed in. Without a network, only the no-network panel
        // is shown and no request is made; clicking that panel calls this method again.
        String uid = "0";
        if (!NetworkUtil.isNetworkAvailable(SubjectDetailActivity.this)) {
            noNet(true);
        } else {
            if (userInfoEntity != null)
                uid = userInfoEntity.getUid();

            discoverTask.getGoodDetail(uid, id,
                    new HttpRequestAbstractCallBack() {

                        @Override
                        public void onStartCallBack() {
                            super.onStartCallBack();
                            AppUtil.showAnimLoading(SubjectDetailActivity.this);
                        }

                        @Override
                        public void onSuccessCallBack(String result) {
                            super.onSuccessCallBack(result);
                            AppUtil.dismissProgressDialog();
                            // Parsed before the code check, so share and download see this object
                            // even when the code is not 200.
                            downloadBean = JSON.parseObject(result, ShiCaoZuanTiDownloadBean.class);
                            try {
                                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                                if (null != baseBean) {
                                    // Only on code 200 is the reply parsed again as
                                    // ProductDetailRes. Example: isCollect 1 sets isChecked and
                                    // shows the pressed collect icon; any other value leaves
                                    // isChecked as it was.
                                    if (baseBean.getCode() == 200) {

                                        productDetailRes = JSON.parseObject(result, ProductDetailRes.class);
                                        ProductDetail pd = productDetailRes.getData();
                                        if (pd.getIsCollect() == 1) {
                                            isChecked = true;
                                            toggleCollection(sw.getCollImageView());
                                        }
                                        // Hides the no-network panel, shows the cover image, then
                                        // passes the parsed reply to the catalogue fragment.
                                        noNet(false);
                                        initProductDetail(productDetailRes);
                                        //判断选择传输那个数据
                                        judgeList(productDetailRes, result);
                                    } else {
                                        AppUtil.showToast(SubjectDetailActivity.this, baseBean.getMsg());
                                    }
                                }

                            } catch (Exception e) {
                                // A parse failure or a missing data object under code 200 throws
                                // inside the try; it is logged here and the page is left as it
                                // was.
                                LogUtils.exception(e);
                            }
                        }

                        @Override
                        public void onFailureCallBack(HttpException error, String msg) {
                            super.onFailureCallBack(error, msg);
                            AppUtil.dismissProgressDialog();
                            // A transport failure shows the retry panel and a failure toast.
                            noNet(true);
                            AppUtil.showToast(SubjectDetailActivity.this, R.string.load_net_data_failure);
                        }

                    });
        }

    }

    /**
     * 讲师介绍
     *
     * @param id 商品id
     */
    private void getTeacherDetail(String id) {
        // onAttachFragment calls this only after courseListener is set. It sends an empty second
        // argument and, on success, passes the reply string to that fragment without parsing it.
        if (!NetworkUtil.isNetworkAvailable(SubjectDetailActivity.this)) {
            noNet(true);
        } else {
            courseTask.getCourseDescDetail(id, "", new HttpRequestAbstractCallBack() {

                @Override
                public void onStartCallBack() {
                    super.onStartCallBack();
                    AppUtil.showProgressDialog(SubjectDetailActivity.this);
                }

                @Override
                public void onSuccessCallBack(String result) {
                    super.onSuccessCallBack(result);
                    AppUtil.dismissProgressDialog();
                    courseListener.onComplete(result);
                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {
                    super.onFailureCallBack(error, msg);
                    AppUtil.dismissProgressDialog();
                    noNet(true);
                    AppUtil.showToast(SubjectDetailActivity.this, R.string.load_net_data_failure);
                }

            });
        }

    }

    private void initProductDetail(ProductDetailRes productDetailRes) {
        ProductDetail productDetail = productDetailRes.getData();
        // Loads the reply's imgUrl into iv_product through the shared ImageLoader instance.
        imageloader.displayImage(productDetail.getImgUrl(), iv_product);
    }

    private void noNet(boolean noNet) {
        if (noNet) {
            rl_nonet.setVisibility(View.VISIBLE);
        } else {
            rl_nonet.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Runs for each fragment the pager attaches. The fragment's type decides which listener
        // slot it fills, and each request starts the first time its slot is non-null, so every
        // reply has a receiver. Example: ProductCatalogueFrament attaches, catologueListener is
        // set, getGoodDetail runs and isRequest becomes true, so later attachments do not repeat
        // the request. Both casts require those fragments to implement OnDetailCompleteListener.
        if (fragment instanceof CourseDetailFragmentN) {
            courseListener = (OnDetailCompleteListener) fragment;
        }
        if (fragment instanceof ProductCatalogueFrament) {
            catologueListener = (OnDetailCompleteListener) fragment;
        }
        if (catologueListener != null && !isRequest) {
            getGoodDetail(goodId);
            isRequest = true;
        }
        if (courseListener != null && !isRequest2) {
            getTeacherDetail(goodId);
            isRequest2 = true;
        }

    }

    /**
     * 解析返回
     */
    private void judgeList(Object object, String result) {

        // Only the catalogue fragment is fed here, with the parsed object; result is not read. A
        // missing course listener is only logged, because getTeacherDetail feeds that fragment
        // separately.
        if (courseListener == null) {
            LogUtils.d("playListener为空");
        }
        if (catologueListener != null) {
            catologueListener.onComplete(object);
        } else {
            LogUtils.d("downloadListener为空");
        }
    }

    /**
     * 是否可以收藏
     */
    public boolean canCollection() {
        // Returns false and opens the login/register dialog when nobody is signed in; with these
        // texts the left button opens login and the right button opens registration.
        if (userInfoEntity == null) {//没登陆不能收藏,弹窗登录注册
            showLoginAndRegesterDialog(this, null, "登录后才可以收藏哦！", "登录", "去注册", true);
            return false;
        }
        return true;
    }

    /**
     * 是否可以点赞
     */
    private boolean canZan() {
        // Delegates to showLogin, which runs the same login check but uses the like wording in its
        // dialog.
        return showLogin();
    }

    /**
     * 点赞收藏分享等需要登录的操作
     *
     * @return
     */
    private boolean showLogin() {
        if (userInfoEntity == null) {//没登陆不能点赞,弹窗登录注册
            showLoginAndRegesterDialog(this, null, "登录后才可以点赞哦！", "登录", "去注册", true);
            return false;
        }
        return true;
    }

    /**
     * 下载专题界面
     *
     * @param item
     * @param bean
     */
    private void jumpToDownloadPage(CourseNormalType item, ShiCaoZuanTiDownloadBean bean) {
        // Reads the user fresh from UserDB instead of using the copy from onResume, and stores it
        // back in the field.
        userInfoEntity = new UserDB(this).query();
        if (userInfoEntity != null)
            Log.d(TAG, "buyLevel_free :" + userInfoEntity.getBuyLevel());
        // Checks run in order. No user gets the login dialog. A level equal to the normal-level id
        // as a string gets the upgrade dialog. A VIP with buyLevel 0 gets the open-VIP dialog.
        // Only a user who passes all three reaches the data check. Both VIP dialogs use
        // showLoginAndRegesterDialog2 without a close control.
        if (userInfoEntity == null) {//没登陆不能缓存,弹窗登录注册
            showLoginAndRegesterDialog(this, null, "登录后才可以缓存哦！", "登录", "去注册", true);
            return;
        } else if (userInfoEntity.getLevel().equals(("" + UserLevel.LEVEL_NORMAL.getId()))) {//如果是普通用户-全部都不能下载
            showLoginAndRegesterDialog2(this, null, "\n本课程升级VIP之后才可以缓存哦!", "取消", "升级VIP", R.color.color999999, R.color.title_bg_color, false);
            return;
        } else if (StringUtil.isVip(userInfoEntity) && userInfoEntity.getBuyLevel() == 0) {//如果是VIP用户-只能下载自由学习
            showLoginAndRegesterDialog2(this, null, getString(R.string.onlyVipCanDownload), "取消", "开通VIP", R.color.color999999, R.color.title_bg_color, false);
            return;
        }
        Intent intent = new Intent(this, DownloadZhuanTiListActivity.class);
        // Only the parameter is checked; the extra sent is the downloadBean field, which is the
        // same object when called from the download click. A refused detail leaves it without data.
        if (bean == null || bean.getData() == null) {
            AppUtil.showToast(this, "数据未加载完成,请重新加载!");
            return;
        }
        intent.putExtra("bean", downloadBean);
        // Starts the download list with request code 10003; onActivityResult shows its toast when
        // the result code is 10003.
        startActivityForResult(intent, 10003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The toast depends on resultCode, not requestCode, so it appears whenever a started
        // activity returns result code 10003.
        switch (resultCode) {
            case 10003:
                Toast.makeText(mContext, "已添加到缓存队列", Toast.LENGTH_LONG).show();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

        //授权回调
        UMSsoHandler ssoHandler = umengShareUtil.getUmentService().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void toggleCollection(View view) {
        // The view must be an ImageView, which the panel's collect icon is. The drawable follows
        // isChecked, so callers update isChecked before calling this.
        ImageView iv = (ImageView) view;
        if (isChecked)
            iv.setImageResource(R.drawable.coll_press);
        else
            iv.setImageResource(R.drawable.coll_normal);
    }

    private void setShareContent(String playUrl, String imageUrl, String courseName) {
        // The Sina text is filled from share_template_sian with courseName and then playUrl;
        // playUrl here holds the share URL.
        String shareContents = String.format(getString(R.string.share_template_sian), courseName, playUrl);
        String s;
        // An empty image URL becomes "", and that value is used below for the QQ, WeChat and
        // WeChat Moments images.
        if (TextUtils.isEmpty(imageUrl)) {
            s = "";
        } else {
            s = imageUrl;
        }
        // Sina's message is set from a background thread in loadImageSync, while the other three
        // platforms are set synchronously below.
        loadImageSync(playUrl, shareContents, s);
        if (umengShareUtil == null)
            umengShareUtil = new UmengShareUtil(getApplicationContext(), this);
        //友盟分享
        umengShareUtil.setShareMsg(SHARE_MEDIA.QQ, courseName, getString(R.string.share_video_contents), playUrl, new UMImage(this, s));
        umengShareUtil.setShareMsg(SHARE_MEDIA.WEIXIN, courseName, getString(R.string.share_video_contents), playUrl, new UMImage(this, s));
        umengShareUtil.setShareMsg(SHARE_MEDIA.WEIXIN_CIRCLE, courseName, getString(R.string.share_video_contents), playUrl, new UMImage(this, s));
    }

    private void loadImageSync(final String playUrl, final String shareContents, final String url) {
        if (umengShareUtil == null)
            umengShareUtil = new UmengShareUtil(getApplicationContext(), this);
        // A new thread is used because ImageLoader.loadImageSync blocks until the image is ready;
        // 150 by 80 is the requested target size.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = ImageLoader.getInstance().loadImageSync(url, new ImageSize(150, 80));
                UMImage uimage;
                // When no bitmap comes back, the app's share_logo drawable is used instead. The
                // Sina message gets an empty title and the formatted text as its content.
                if (bmp == null) {
                    uimage = new UMImage(SubjectDetailActivity.this, R.drawable.share_logo);
                } else {
                    uimage = new UMImage(SubjectDetailActivity.this, bmp);
                }
                umengShareUtil.setShareMsg(SHARE_MEDIA.SINA, "", shareContents, playUrl, uimage);
            }
        }).start();
    }

    /*
        登录 和 注册
        */
    private void showLoginAndRegesterDialog(Context context, String title, String message, final String text_left, final String text_right, boolean withClose) {
        // withClose adds a close control that only dismisses the dialog; without it, null is
        // passed and the dialog has no close control.
        View.OnClickListener closeOnClickListener = null;
        if (withClose) {
            closeOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUtil.dismissLoginAndRegesterDialog();
                }
            };
        }

        // Both buttons use title_bg_color. The handlers choose their action by comparing the
        // button texts, so callers must pass exactly the strings tested below. With this file's
        // callers ("登录", "去注册"), the left button opens LoginActivity and the right button opens
        // CompleteRegActivity in registration mode.
        AppUtil.showloginAndRegesterDialog(context, title, message,
                text_left, R.color.title_bg_color, text_right, R.color.title_bg_color,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppUtil.dismissLoginAndRegesterDialog();
                        if ("登录".equals(text_left)) {
                            // Tells onResume to offer phone completion once the user returns from
                            // login.
                            isShowComplete = true;
                            startActivity(new Intent(SubjectDetailActivity.this, LoginActivity.class));
                        } else if ("注册".equals(text_left)) {
                            Intent intent = new Intent(SubjectDetailActivity.this, CompleteRegActivity.class);
                            intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
                            startActivity(intent);
                        } else if ("升级VIP".equals(text_left)) {//下载专栏
                            Intent intent = new Intent(SubjectDetailActivity.this, PayActivity.class);
                            // Each pay branch opens PayActivity with the fixed goodsId "562".
                            intent.putExtra("goodsId", "562");
                            startActivity(intent);
                        } else if ("取消".equals(text_left)) {
                            AppUtil.dismissLoginAndRegesterDialog();
                        } else if ("开通VIP".equals(text_right)) {//下载专栏
                            Intent intent = new Intent(SubjectDetailActivity.this, PayActivity.class);
                            intent.putExtra("goodsId", "562");
                            startActivity(intent);
                        }
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppUtil.dismissLoginAndRegesterDialog();
                        if ("注册".equals(text_right) || "去注册".equals(text_right)) {
                            Intent intent = new Intent(SubjectDetailActivity.this, CompleteRegActivity.class);
                            intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
                            startActivity(intent);
                        } else if ("取消".equals(text_right)) {
                            AppUtil.dismissLoginAndRegesterDialog();
                        } else if ("开通VIP".equals(text_right)) {//下载专栏
                            Intent intent = new Intent(SubjectDetailActivity.this, PayActivity.class);
                            intent.putExtra("goodsId", "562");
                            startActivity(intent);
                        } else if ("升级VIP".equals(text_left)) {//下载专栏
                            Intent intent = new Intent(SubjectDetailActivity.this, PayActivity.class);
                            intent.putExtra("goodsId", "562");
                            startActivity(intent);
                        }
                    }
                },
                closeOnClickListener);
    }

    /*
        * 自定义颜色
        * */
    private void showLoginAndRegesterDialog2(Context context, String title, String message, final String text_left, final String text_right, int left_color, int right_color, boolean withClose) {
        // Dispatches on the button texts in the same way as showLoginAndRegesterDialog, but the
        // caller chooses both colours. This file passes "取消" on the left, which only closes the
        // dialog, and "升级VIP" or "开通VIP" on the right, which opens PayActivity. Both call sites
        // pass withClose false, so no close control is added.
        View.OnClickListener closeOnClickListener = null;
        if (withClose) {
            closeOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUtil.dismissLoginAndRegesterDialog();
                }
            };
        }

        AppUtil.showloginAndRegesterDialog(context, title, message,
                text_left, left_color, text_right, right_color,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppUtil.dismissLoginAndRegesterDialog();
                        if ("登录".equals(text_left)) {
                            isShowComplete = true;
                            startActivity(new Intent(SubjectDetailActivity.this, LoginActivity.class));
                        } else if ("注册".equals(text_left)) {
                            Intent intent = new Intent(SubjectDetailActivity.this, CompleteRegActivity.class);
                            intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
                            startActivity(intent);
                        } else if ("升级VIP".equals(text_left)) {//下载专栏
                            Intent intent = new Intent(SubjectDetailActivity.this, PayActivity.class);
                            intent.putExtra("goodsId", "562");
                            startActivity(intent);
                        } else if ("取消".equals(text_left)) {
                            AppUtil.dismissLoginAndRegesterDialog();
                        } else if ("开通VIP".equals(text_left)) {//下载专栏
                            Intent intent = new Intent(SubjectDetailActivity.this, PayActivity.class);
                            intent.putExtra("goodsId", "562");
                            startActivity(intent);
                        }
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppUtil.dismissLoginAndRegesterDialog();
                        if ("注册".equals(text_right)) {
                            Intent intent = new Intent(SubjectDetailActivity.this, CompleteRegActivity.class);
                            intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
                            startActivity(intent);
                        } else if ("取消".equals(text_right)) {
                            AppUtil.dismissLoginAndRegesterDialog();
                        } else if ("开通VIP".equals(text_right)) {//下载专栏
                            Intent intent = new Intent(SubjectDetailActivity.this, PayActivity.class);
                            intent.putExtra("goodsId", "562");
                            startActivity(intent);
                        } else if ("升级VIP".equals(text_right)) {//下载专栏
                            Intent intent = new Intent(SubjectDetailActivity.this, PayActivity.class);
                            intent.putExtra("goodsId", "562");
                            startActivity(intent);
                        }
                    }
                },
                closeOnClickListener);
    }

    private void initSharePopupWindowBottom() {
        if (umengShareUtil == null)
            umengShareUtil = new UmengShareUtil(getApplicationContext(), this);
        // A new popup is built on every share click. Each platform entry logs a Umeng event with
        // its own string resource and then calls share for that platform; the post listener closes
        // the popup.
        shareBottomPopup = new UmengShareBottomPopup(new UmengShareBottomPopup.ShareItemClickListener() {

            @Override
            public void onWeixinClick() {

                UmengShareUtil.registUmentOnEvent(getApplicationContext(), R.string.vipCenterShareWeixin);
                share(SHARE_MEDIA.WEIXIN);
            }

            @Override
            public void onWeixinCircleClick() {

                UmengShareUtil.registUmentOnEvent(getApplicationContext(), R.string.vipCenterShareWeixinCricle);
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }

            @Override
            public void onQQShareClick() {

                UmengShareUtil.registUmentOnEvent(getApplicationContext(), R.string.vipCenterShareQQ);
                share(SHARE_MEDIA.QQ);
            }

            @Override
            public void onSinaShareClick() {

                UmengShareUtil.registUmentOnEvent(getApplicationContext(), R.string.vipCenterShareSina);
                share(SHARE_MEDIA.SINA);
            }

            @Override
            public void sharePopupDismiss() {
            }

        }, this, this, null, null);
        shareBottomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            }
        });
    }

    public void share(SHARE_MEDIA paltform) {
        // Starts authorization for the platform. The direct share below starts right away rather
        // than from these callbacks, so authorization and share results arrive separately.
        umengShareUtil.auth(paltform, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                // Error code 40002 is reported as QQ not being installed; every other code is
                // reported as a share failure.
                if (e.getErrorCode() == 40002) {
                    Toast.makeText(mContext, "请安装QQ应用", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "分享失败,请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // Authorization counts as successful only when the returned bundle has a non-empty
                // uid; a null bundle reports failure.
                String uid = value != null ? value.getString("uid") : null;
                if (value != null && !TextUtils.isEmpty(uid)) {
                    Toast.makeText(mContext, "授权成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        });
        // Uses the shared listner, so every platform's share result goes through the same handler.
        umengShareUtil.directShare(mContext, paltform, listner);

    }

    /**
     * This one listener is shared by every platform. It closes the popup on any result, and only
     * code 200 reports the share, for a logged-in user, with the uid and "1"; the reply is ignored.
     */
    SocializeListeners.SnsPostListener listner = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int code, SocializeEntity arg2) {

            LogUtils.simon("分享返回值====" + code);
            // Dismisses only when the popup exists and is still showing, so a result that arrives
            // after the popup was closed does nothing here.
            if (shareBottomPopup != null && shareBottomPopup.isShowing()) {
                shareBottomPopup.dismiss();
            }
            if (code == 200) {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();

                // The report request runs on the io scheduler and its empty callbacks run on the
                // main thread; without a signed-in user, only the toast is shown.
                if (userInfoEntity != null)
                RXNoIntercepterGeneratorV2.getInstance().createClient()
                        .share(userInfoEntity.getUid(), "1")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseBean>() {

                    @Override
                    public void call(BaseBean baseBean) {
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                    }
                });
            }
        }
    };

}
