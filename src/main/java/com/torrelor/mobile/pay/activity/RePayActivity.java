/*
 * Lets a signed-in user pay again for an existing order with either Alipay or WeChat Pay. onResume
 * reads the order id and amount from the launching intent and prepares the user record and
 * PayTask. The pay button first checks that the chosen payment app is installed, then reSign asks
 * the server for fresh payment parameters. A successful reply with pay type "1" goes to pay, which
 * runs the Alipay SDK on a worker thread and posts the result to mHandler. Pay type "2" stores the
 * order id on the application and hands a PayReq to the WeChat SDK.
 */
package com.torrelor.mobile.pay.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.pay.alipay.util.PayResult;
import com.torrelor.mobile.pay.bean.PayInfo;
import com.torrelor.mobile.task.PayTask;
import com.torrelor.mobile.util.AppManager;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 重新支付页面
 *
 */
@ContentView(R.layout.activity_re_pay)
public class RePayActivity extends BaseFragmentActivity implements IWXAPIEventHandler {

    /**
     * Message.what value that pay puts on Alipay results so handleMessage can recognise them;
     * messages with any other what value are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    @ViewInject(R.id.tv_title)
    private TextView title;

    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    @ViewInject(R.id.tv_toPay)
    private TextView tv_toPay;

    @ViewInject(R.id.money)
    private TextView money;

    /**
     * Filled from the intent in initData, which runs from onResume, so it is set before any
     * pay-button click can reach reSign.
     */
    private String orderId;

    @ViewInject(R.id.ll_alipay)
    private LinearLayout ll_alipay;

    @ViewInject(R.id.ll_weixinpay)
    private LinearLayout ll_weixinpay;

    @ViewInject(R.id.cb_alipay)
    private CheckBox cb_alipay;

    @ViewInject(R.id.cb_weixinpay)
    private CheckBox cb_weixinpay;

    private UserInfoEntity userInfoEntity;

    private UserDB userDB;

    /**
     * Created in initData; reSign sends its request through it, so initData must have run before
     * the pay button is used.
     */
    private PayTask payTask;

    private DisplayImageOptions options;

    private ImageLoader mImageLoader;

    /**
     * Value sent to the server in reSign: "1" when the Alipay box is checked, "2" otherwise. The
     * reply carries its own pay type, and that reply value decides which SDK is used.
     */
    private String payType = "1";


    /**
     * Used only to read the installed WeChat API level before paying; the payment request itself
     * goes through a separate instance created in pay_weixin.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Injection fills the view fields, so it has to run before initView touches them.
        ViewUtils.inject(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The goods id is also stored on the application object; onResume reads it again from the
        // intent.
        goodsId = getIntent().getStringExtra("goodsId");
        AppManager.getAppManager().addActivity(this);
        MyApplication application = (MyApplication) getApplication();
        application.setGoodsId(goodsId);
        initView();
    }

    /**
     * Attached to every analytics event: the Alipay success event here and the funnel steps logged
     * in reSign.
     */
    private String goodsId;


    /**
     * The handler is created on the main thread during construction, so results posted from the
     * Alipay worker thread are handled where views can be touched and activities started.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    LogUtils.simon(resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The amount for analytics is parsed from the displayed text with the 元
                        // suffix removed, e.g. "30.00元" becomes 30.0. MainActivity is then started
                        // with CLEAR_TOP and a "vip" extra.
                        GATrackerUtil.getInstance().sendBuyEvent(goodsId, "支付宝购买VIP", Float.parseFloat(money.getText()
                                .toString().trim().replace("元", "")), 1, "ALIPAY");
                        GATrackerUtil.getInstance().sendEcommTraffic(goodsId, "purchase");
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("vip", "vip");
                        mContext.startActivity(intent);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast toast = Toast.makeText(RePayActivity.this, "支付结果确认中", Toast.LENGTH_LONG);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast toast = Toast.makeText(RePayActivity.this, "支付失败", Toast.LENGTH_LONG);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                        }
                        // Both the pending and the failed outcome close this screen; the success
                        // branch does not call finish itself.
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Passes this activity as the listener for the six clickable views that onClickEvent switches
     * on.
     */
    private void initView() {

        title.setText("购买VIP");
        iv_left.setVisibility(View.VISIBLE);

        cb_alipay.setOnClickListener(this);
        cb_weixinpay.setOnClickListener(this);
        tv_toPay.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_weixinpay.setOnClickListener(this);
        iv_left.setOnClickListener(this);

    }

    /**
     * Called from onResume, so it reruns each time the screen comes back into view. Each run
     * rereads the amount and order id from the intent and builds a new PayTask.
     */
    private void initData() {

        // The 元 suffix added here is what onClickEvent compares against "0.00元" and what the
        // success handler strips off, so the three must stay in step. A missing extra shows as
        // "null元".
        money.setText(getIntent().getStringExtra("payAmount") + "元");

        orderId = getIntent().getStringExtra("orderId");

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_subject_default)// 在ImageView加载过程中显示图片
                .showImageForEmptyUri(R.drawable.iv_subject_default)// image连接地址为空时
                .showImageOnFail(R.drawable.iv_subject_default)// image加载失败
                .cacheInMemory(false)// 不在内存中缓存
                .cacheOnDisc(false)// 不在磁盘中缓存
                .displayer(new RoundedBitmapDisplayer(10)) // 设置用户加载图片task(这里是圆角图片显示)
                .build();
        mImageLoader = ImageLoader.getInstance();
        userDB = new UserDB(this);
        userInfoEntity = userDB.query();
        userInfoEntity = new UserDB(this).query();
        payTask = new PayTask(this);
    }


    /**
     * call alipay sdk pay. 调用SDK支付
     *
     */
    public void pay(String orderInfo, String sign) {
        // The sign is URL-encoded as UTF-8 and appended in quotes after the order info, followed
        // by the sign type, e.g. orderInfo&sign="…"&sign_type="RSA". If encoding throws, the sign
        // is used unencoded.
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // The Alipay SDK call blocks until the user finishes in Alipay, so it runs on its own
        // thread. The result string returns through mHandler tagged with SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(RePayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                LogUtils.simon("支付结果" + result);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 获取签名方式
     */
    private String getSignType() {
        // The sign type is fixed to RSA and appended as the last field of the string that pay
        // hands to Alipay.
        return "sign_type=\"RSA\"";
    }

    /**
     * Minimum value from getWXAppSupportAPI that is accepted before a WeChat payment starts; lower
     * levels get an update prompt.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;


    /**
     * Builds a WeChat PayReq from the server reply. Merchant id, prepay id, nonce, timestamp and
     * sign come from the data bean, while the app id and package value are fixed. sendReq returns
     * without the payment outcome.
     */
    private void pay_weixin(PayInfo payInfo) {

        PayInfo.DataBean bean = payInfo.getData();

        PayReq req = new PayReq();
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        // The app is registered with this instance before sendReq is called on it.
        msgApi.registerApp("YOUR_WX_APP_ID");

        req.appId = "YOUR_WX_APP_ID";

        //支付商户号
        req.partnerId = bean.getMchId();
        req.prepayId = bean.getPrepayId();
        req.nonceStr = bean.getNonceStr();
        req.timeStamp = bean.getTimeStamp();
        req.packageValue = "Sign=WXPay";
        req.sign = bean.getSign();
        req.extData = "app data"; // optional
        msgApi.sendReq(req);
    }


    //发送到微信的请求的响应回调
    @Override
    public void onResp(BaseResp resp) {

    }

    //微信发送请求到本应用的回调
    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Runs on each return to the screen: it refreshes the analytics user info, logs the page view
     * and calls initData. A "vip" extra that is neither null nor the text "null" produces a
     * payment-failed toast.
     */
    @Override
    protected void onResume() {
        super.onResume();
        goodsId = getIntent().getStringExtra("goodsId");
        GATrackerUtil.getInstance();
        GATrackerUtil.setUserInfo(new UserDB(this).query());

        GATrackerUtil.getInstance().send("购买VIP页面");
        initData();


        if (getIntent().getStringExtra("vip") != null && !"null".equals(getIntent().getStringExtra("vip"))) {
            String vip = getIntent().getStringExtra("vip");
            if (vip != null) {
                Toast toast = Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }


    }


    /**
     * Collects the name of every installed package and checks for an exact match; if the package
     * manager returns null, the result is false.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    @Override
    public void onClickEvent(View view) {
        // The row and the box for each method both select that method and clear the other, so at
        // most one box ends up checked. The pay button treats anything other than a checked Alipay
        // box as WeChat.
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.cb_alipay:
                cb_alipay.setChecked(true);
                cb_weixinpay.setChecked(false);
                break;
            case R.id.ll_alipay:
                cb_alipay.setChecked(true);
                cb_weixinpay.setChecked(false);
                break;
            case R.id.ll_weixinpay:
                cb_weixinpay.setChecked(true);
                cb_alipay.setChecked(false);
                break;
            case R.id.cb_weixinpay:
                cb_weixinpay.setChecked(true);
                cb_alipay.setChecked(false);
                break;
            case R.id.tv_toPay:
                if (cb_alipay.isChecked()) {
                    payType = "1";
                    // A displayed amount of exactly "0.00元" skips the installed-app check, so a
                    // zero-amount order goes straight to the server request.
                    if (!money.getText().toString().equals("0.00元")) {
                        if (!isAvilible(mContext, "com.eg.android.AlipayGphone")) {
                            Toast toast = Toast.makeText(mContext, "请安装支付宝", Toast.LENGTH_LONG);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                            return;
                        }
                    }
                } else {
                    payType = "2";
                    if (!money.getText().toString().equals("0.00元")) {
                        // A level of 0 shows an install prompt, and a level below
                        // TIMELINE_SUPPORTED_VERSION asks for a newer WeChat; both return before
                        // any server call.
                        int wxSdkVersion = api.getWXAppSupportAPI();
                        if (wxSdkVersion == 0) {
                            Toast toast = Toast.makeText(mContext, "请安装微信", Toast.LENGTH_LONG);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                            return;
                        }
                        if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
                            Toast toast = Toast.makeText(mContext, "请安装最新版本微信", Toast.LENGTH_LONG);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                            return;
                        }
                    }
                }
                // The user record is read again right before the request. Without a stored user,
                // only a debug log is written and nothing is sent.
                userInfoEntity = new UserDB(this).query();

                if (userInfoEntity != null) {
                    reSign(userInfoEntity.getUid(), orderId, payType);
                } else {
                    LogUtils.d("simon", "kong");
                }
                break;

        }
    }

    /**
     * Asks the server for new payment parameters for the order, with a progress dialog shown from
     * start until success or failure. Code 200 dispatches on the pay type in the reply. Code 102
     * or 101 shows the offline dialog with a message for another device or an expired login, and
     * any other code shows a retry toast.
     */
    private void reSign(String uid, String orderId, String payType) {
        payTask.reSign(uid, orderId, payType, new HttpRequestCallBack() {

            @Override
            public void onStartCallBack() {
                AppUtil.showProgressDialog(mContext);
            }

            @Override
            public void onLoadingCallBack(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccessCallBack(String result) {
                AppUtil.dismissProgressDialog();
                PayInfo payInfo = JSON.parseObject(result, PayInfo.class);

                if (payInfo.getCode() == 200) {
                    GATrackerUtil.getInstance().sendEcommTraffic(goodsId, "add");
                    GATrackerUtil.getInstance().sendEcommTraffic(goodsId, "checkout");
                    // Under code 200, a pay type other than "1" or "2" only logs the two funnel
                    // events.
                    if (payInfo.getData().getPayType().equals("1")) {
                        pay(payInfo.getData().getOrderInfo(), payInfo.getData().getSign());
                    } else if (payInfo.getData().getPayType().equals("2")) {
                        MyApplication application = (MyApplication) getApplication();
                        // WeChat payments keep the order id on the application object; Alipay
                        // results are handled entirely in mHandler and need no such state.
                        application.setOrderId(payInfo.getData().getOrderId());
                        pay_weixin(payInfo);
                    }
                } else if (payInfo.getCode() == 102) {
                    showOfflineDialog("您的账号在另一台设备登录");
                } else if (payInfo.getCode() == 101) {
                    showOfflineDialog("登录状态已失效，请重新登录");
                } else {
                    Toast toast = Toast.makeText(mContext, "获取订单失败,请重试", Toast.LENGTH_LONG);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }


            }

            @Override
            public void onFailureCallBack(HttpException error, String msg) {
                AppUtil.dismissProgressDialog();
                ToastUtil.showToast(mContext, "支付失败，请重试！");
            }
        });
    }
}
