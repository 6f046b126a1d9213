/*
 * Runs the checkout screen for a VIP membership or, when an image URL is passed, a course. It
 * first loads the goods' discounted price, then the user's card and cash balances, and lets the
 * user apply part of each and optionally add an invoice that costs 10 more. The remainder is shown
 * in the money label. The two text watchers and updateMoney share price, cardCount/balanceCount
 * (what is available) and cardBalance/balance (what was entered). On pay, getSign1 asks the server
 * for a signed order and, by the returned pay type, starts the Alipay SDK on a worker thread with
 * its result coming back through mHandler, sends a WeChat PayReq, or treats the order as settled
 * and opens MainActivity.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.bean.UserInfoRes;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.pay.alipay.util.PayResult;
import com.torrelor.mobile.pay.bean.GoodsInfo;
import com.torrelor.mobile.pay.bean.PayInfo;
import com.torrelor.mobile.rx.RXClientGeneratorV2;
import com.torrelor.mobile.task.LoginTask;
import com.torrelor.mobile.task.PayTask;
import com.torrelor.mobile.util.AndroidBug5497Workaround;
import com.torrelor.mobile.util.AppManager;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DecimalUtils;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @desc 支付界面
 */
@ContentView(R.layout.activity_pay)
public class PayActivity extends BaseFragmentActivity implements
		IWXAPIEventHandler,AndroidBug5497Workaround.KeyBoardListener {
	/**
	 * Message code used by the Alipay worker thread in pay to post its raw result string to
	 * mHandler.
	 */
	private final static int SDK_PAY_FLAG = 1;
	@ViewInject(R.id.cb_card)
	private CheckBox cb_card;
	@ViewInject(R.id.et_card)
	private EditText et_card;
	@ViewInject(R.id.cb_fapiao)
	private CheckBox cb_fapaio;
	@ViewInject(R.id.ll_fapiao)
	private LinearLayout ll_fapaio;
	@ViewInject(R.id.cb_balance)
	private CheckBox cb_balance;
	@ViewInject(R.id.et_balance)
	private EditText et_balance;
	@ViewInject(R.id.tv_toPay)
	private TextView tv_toPay;
	@ViewInject(R.id.tv_card_balance)
	private TextView tv_card_balance;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;
	@ViewInject(R.id.money)
	private TextView money;
	@ViewInject(R.id.cb_alipay)
	private CheckBox cb_alipay;
	@ViewInject(R.id.cb_weixinpay)
	private CheckBox cb_weixinpay;
	@ViewInject(R.id.ll_alipay)
	private LinearLayout ll_alipay;
	@ViewInject(R.id.ll_weixinpay)
	private LinearLayout ll_weixinpay;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_title)
	private TextView title;

	// ImageLoader
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	// 商品图片
	@ViewInject(R.id.iv_goods)
	private ImageView ivGoods;
	private PayTask payTask;
	private String goodsId;
	/**
	 * Set from the server's "lm" value in refreshUserInfo; the card watcher caps entries at this
	 * amount.
	 */
	private double cardCount = 0;// 卡余额
	private double balanceCount = 0;// 现金余额
	/**
	 * Holds the amount typed into et_card, not the account total, and updateMoney subtracts it
	 * from price. It is reset to 0 when the field is emptied.
	 */
	private double cardBalance = 0;// 卡可使用余额
	/**
	 * Holds the amount typed into et_balance, capped by balanceCount and reset to 0 when the field
	 * is emptied.
	 */
	private double balance = 0;// 现金可使用余额
	/**
	 * Stays 0 until initGoodsInfo succeeds, so any limits checked before then are computed against
	 * a zero price.
	 */
	private double price = 0; // 商品价格
	private UserInfoEntity userInfoEntity;
	private LoginTask loginTask;
	private UserDB userDB;
	private String rebatePrice;
	/**
	 * An empty value switches initView to the VIP title and skips loading the goods image.
	 */
	private String imgUrl;
	@ViewInject(R.id.ll_bottom)
	private LinearLayout ll_bottom;
	@ViewInject(R.id.v_bottom_line)
	private View v_bottom_line;

	/**
	 * The handler is created while the activity is constructed, so handleMessage runs on the main
	 * thread and can touch views posted from the Alipay thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				LogUtils.simon(resultInfo);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// The tracked amount comes from the money label with the yuan sign removed,
					// e.g. "128.00元" becomes 128.0.
					GATrackerUtil.getInstance().sendBuyEvent(
							goodsId,
							"支付宝购买VIP",
							Float.parseFloat(money.getText().toString().trim()
									.replace("元", "")), 1, "ALIPAY");
					GATrackerUtil.getInstance().sendEcommTraffic(
							goodsId,"purchase");
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.setFlags(67108864);
					intent.putExtra("vip", "vip");
					mContext.startActivity(intent);
					break;
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_LONG).show();

					} else {
						// 其他值视为支付失败
						Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
					}
				}
				// This is reached for both the pending status 8000 and every other failure status:
				// it opens the order list and closes the checkout screen.
				Intent intent = new Intent(mContext, GoodsOrderMainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			default:
				break;
			}
		};
	};

	private IWXAPI api;
	/**
	 * Minimum value of getWXAppSupportAPI that onClickEvent accepts before starting WeChat pay.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = PayActivity.this;
		// Injection must come before initView, because it fills every @ViewInject field that
		// initView and the watchers use.
		ViewUtils.inject(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		Intent intent = getIntent();
		goodsId = intent.getStringExtra("goodsId");
		imgUrl = intent.getStringExtra("imgUrl");
		MyApplication application = (MyApplication) getApplication();
		// The goods id is kept on the application object, which also receives the order id before
		// WeChat pay in getSign1.
		application.setGoodsId(goodsId);
		initView();
		AppManager.getAppManager().addActivity(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		AndroidBug5497Workaround.assistActivity(this,false);
		// initData must run before initGoodsInfo, because the goods callback calls
		// refreshUserInfo, which needs loginTask and userInfoEntity.
		initData();
		initGoodsInfo();
	}

	/**
	 * Picks the title and image from imgUrl, makes this activity the click listener for every
	 * control that onClickEvent switches on, and installs the two amount watchers.
	 */
	private void initView() {
		if (TextUtils.isEmpty(imgUrl)) {
			title.setText("购买VIP");
		} else {
			title.setText("购买精品课程");
			Glide.with(mContext).load(imgUrl).placeholder(R.drawable.image_comment_empty).into(ivGoods);
		}
		cb_card.setOnClickListener(PayActivity.this);
		cb_balance.setOnClickListener(PayActivity.this);
		iv_left.setVisibility(View.VISIBLE);
		cb_alipay.setOnClickListener(PayActivity.this);
		cb_weixinpay.setOnClickListener(PayActivity.this);
		cb_fapaio.setOnClickListener(PayActivity.this);
		tv_toPay.setOnClickListener(PayActivity.this);

		ll_alipay.setOnClickListener(PayActivity.this);
		ll_weixinpay.setOnClickListener(PayActivity.this);
		ll_fapaio.setOnClickListener(PayActivity.this);
		iv_left.setOnClickListener(PayActivity.this);
		et_card.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Cleans and clamps the card amount. Any setText here runs this watcher again with the
			// new text, and that second pass stores the clamped value.
			@Override
			public void afterTextChanged(Editable edt) {
				// 对首字符为0的处理
				String temp = edt.toString();
				// A leading zero not followed by a dot is dropped, e.g. "05" becomes "5". The rest
				// of this pass still works on the old text.
				if (temp.length() >= 2) {
					String str1 = temp.substring(0, 1);
					String str2 = temp.substring(1, 2);
					if (str1.equals("0") && !str2.equals(".")) {
						et_card.setText(temp.substring(1, temp.length()));
					}
				}

				// Text that starts with "00" is cleared completely.
				if (temp.length() >= 2 && temp.substring(0, 2).equals("00")) {
					edt.delete(0, temp.length());
					Toast.makeText(mContext, "请输入正确的金额", Toast.LENGTH_SHORT).show();
				}
				final int type = 2;// 判断小数点后两位输入
				int posDot = temp.indexOf(".");
				if (posDot == 0) {
					et_card.setText("");
					Toast.makeText(mContext, "请输入正确的金额", Toast.LENGTH_SHORT).show();
				} else if (temp.equals("")) {
					cardBalance = 0;
					updateMoney();
				} else {
					// Only two decimals are allowed, so the third is deleted. For example, in
					// "1.234" the dot is at 1, the length is 5 and 5-1-1=3>2, so index 4 is
					// removed, giving "1.23".
					if (posDot != -1 && temp.length() - posDot - 1 > type)// 小数点后只能有两位
					{
						edt.delete(posDot + type + 1, posDot + type + 2);
					}
					double input = DecimalUtils.str2Double(edt.toString());
					// The card amount is within the card funds, but together with the cash already
					// entered it exceeds the price, so it is clamped to price - balance. With
					// price 100, balance 30 and input 80, the sum 110 is over 100 and the field
					// becomes "70.00".
					if (input <= cardCount
							&& (balance + input) > price) {
						String str = DecimalUtils.Format2(price - balance);
						et_card.setText(str);
						Toast.makeText(mContext, "输入金额不能大于" + str, Toast.LENGTH_SHORT).show();
					} else {
						// The input is over the card funds, so it is clamped to the smaller of
						// cardCount and price - balance. With cardCount 50, price 100 and balance
						// 30, the 70 still owed is over 50, so the field becomes "50.00".
						if (input > cardCount) {
							String str = "";
							if ((price - balance) > cardCount) {
								str = DecimalUtils.Format2(cardCount);
							} else {
								str = DecimalUtils.Format2(price - balance);
							}
							et_card.setText(str);
							Toast.makeText(mContext, "输入金额不能大于" + str, Toast.LENGTH_SHORT).show();
						}
						// Uses the text captured before the decimal trim, and stores it only when
						// it fits within cardCount.
						double cardtemp = DecimalUtils.str2Double(temp.toString());
						if ((cardCount - cardtemp) >= 0) {
							cardBalance = DecimalUtils.str2Double(temp.toString());
							// When the card alone covers the price, the invoice is unchecked and
							// made unclickable. Any other amount makes it clickable again.
							if (cardBalance == price) {
								cb_fapaio.setChecked(false);
								ll_fapaio.setClickable(false);
								cb_fapaio.setClickable(false);
							} else {
								ll_fapaio.setClickable(true);
								cb_fapaio.setClickable(true);
							}
							updateMoney();

						}
					}
				}
			}
		});
		et_balance.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Works like the card watcher, but clamps against balanceCount and cardBalance
			// instead.
			@Override
			public void afterTextChanged(Editable edt) {
				// 对首字符为0的处理
				String temp = edt.toString();
				if (temp.length() >= 2) {
					String str1 = temp.substring(0, 1);
					String str2 = temp.substring(1, 2);
					if (str1.equals("0") && !str2.equals(".")) {
						et_balance.setText(temp.substring(1, temp.length()));
					}
				}
				if (temp.length() >= 2 && temp.substring(0, 2).equals("00")) {
					edt.delete(0, temp.length());
					Toast.makeText(mContext, "请输入正确的金额", Toast.LENGTH_SHORT).show();
				}

				final int type = 2;// 判断小数点后两位输入
				int posDot = temp.indexOf(".");
				if (posDot == 0) {
					et_balance.setText("");
					Toast.makeText(mContext, "请输入正确的金额", Toast.LENGTH_SHORT).show();
				} else if (temp.equals("")) {
					balance = 0;
					updateMoney();
				} else {
					if (posDot != -1 && temp.length() - posDot - 1 > type)// 小数点后只能有两位
					{
						edt.delete(posDot + type + 1, posDot + type + 2);
					}

					double input = DecimalUtils.str2Double(edt.toString());
					// With an invoice the cap is price + 10 - cardBalance, matching the 10
					// surcharge added in updateMoney. With price 100, cardBalance 20 and input 95,
					// the cap is 90, so the field becomes "90.00".
					if (cb_fapaio.isChecked()) {// 选中需要发票时
						String moneyStr = money.getText().toString();
						double feicard = DecimalUtils.str2Double(moneyStr
								.substring(0, moneyStr.length() - 1));
						if (input < balanceCount
								&& input > ((price + 10) - cardBalance)) {
							String str = DecimalUtils
									.Format2(((price + 10) - cardBalance));
							et_balance.setText(str);
							Toast.makeText(mContext, "输入金额不能大于" + str, Toast.LENGTH_SHORT).show();
							// Returning skips storing the over-limit value; the re-entered watcher
							// stores the clamped text.
							return;
						} else if (input > balanceCount) {
							String str = "";
							if (((price + 10) - cardBalance) > balanceCount) {
								str = DecimalUtils.Format2(balanceCount);
							} else {
								str = DecimalUtils
										.Format2(((price + 10) - cardBalance));
							}
							et_balance.setText(str);
							Toast.makeText(mContext, "输入金额不能大于" + str, Toast.LENGTH_SHORT).show();
						}
					} else {

						// Without an invoice the cap is price - cardBalance, e.g. price 100 and
						// cardBalance 20 limit cash to "80.00".
						if (input <= balanceCount
								&& input > (price - cardBalance)) {
							String str = DecimalUtils.Format2((price - cardBalance));
							et_balance.setText(str);
							Toast.makeText(mContext, "输入金额不能大于" + str, Toast.LENGTH_SHORT).show();
							return;
						} else if (input > balanceCount) {
							String str = "";
							if ((price - cardBalance) > balanceCount) {
								str = DecimalUtils.Format2(balanceCount);
							} else {
								str = DecimalUtils.Format2((price - cardBalance));
							}
							et_balance.setText(str);
							Toast.makeText(mContext, "输入金额不能大于" + str, Toast.LENGTH_SHORT).show();
						}
					}
					double cardtemp = DecimalUtils.str2Double(temp.toString());
					// balance changes only when the typed text fits within the available cash.
					if ((balanceCount - cardtemp) >= 0) {
						balance = DecimalUtils.str2Double(temp.toString());
						updateMoney();
					}
				}
			}
		});
	}

	/**
	 * Loads the locally stored user, which may be null, and creates the tasks used by
	 * refreshUserInfo and getSign1.
	 */
	private void initData() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_subject_default)
				.showImageForEmptyUri(R.drawable.iv_subject_default)
				.showImageOnFail(R.drawable.iv_subject_default)
				.cacheInMemory(false).cacheOnDisc(false)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		mImageLoader = ImageLoader.getInstance();
		userDB = new UserDB(this);
		userInfoEntity = userDB.query();
		loginTask = new LoginTask(this);
		userInfoEntity = new UserDB(this).query();
		payTask = new PayTask(this);
	}

	private void initGoodsInfo() {
		// Fetches the goods pay info on the io scheduler and handles it on the main thread. Only a
		// 200 code sets price and then loads the balances, so the balances always arrive after the
		// price. getSign1 calls this again after an unknown error code.
		RXClientGeneratorV2.getInstance().createClient()
				.getGoodsPayInfo(goodsId).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<GoodsInfo>() {

					@Override
					public void call(GoodsInfo goodsInfo) {
						if (goodsInfo.getCode() != 200) {
							AppUtil.showToast(mContext, goodsInfo.getMsg());
						} else {
							rebatePrice = goodsInfo.getData()
									.getGoodsRebatePrice();
							price = DecimalUtils.str2Double(rebatePrice);
							price = DecimalUtils.str2Double(rebatePrice);
							refreshUserInfo();

						}
					}

				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable throwable) {
						AppUtil.showToast(mContext, R.string.load_net_data_failure);
					}

				});
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(String orderInfo, String sign) {

		// The signature is URL-encoded as UTF-8. If that encoding throws, the raw signature is
		// used.
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Gives orderInfo followed by &sign="<encoded sign>"&sign_type="RSA".
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// The Alipay SDK pay call blocks until it has a result, so it runs on a new thread and
		// hands the result to mHandler as an SDK_PAY_FLAG message.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(
						PayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				LogUtils.simon("支付结果" + result);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Fixed signature type, appended after the sign parameter in pay.
		return "sign_type=\"RSA\"";
	}

	/**
	 * 获取签名
	 */
	private void getSign1(String uid, final String goodsId, String isInvoice,
			String payType) {
		// Sends both entered amounts formatted to two decimals, e.g. 12.5 becomes "12.50". The
		// progress dialog is shown in onStartCallBack and dismissed on a response.
		payTask.getSign(uid, goodsId, isInvoice, payType,
				DecimalUtils.Format2(cardBalance),
				DecimalUtils.Format2(balance),
				new HttpRequestCallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						AppUtil.dismissProgressDialog();
						PayInfo older = JSON.parseObject(result, PayInfo.class);
						if (older.getCode() == 200) {
							GATrackerUtil.getInstance().sendEcommTraffic(
									goodsId,"add");
							GATrackerUtil.getInstance().sendEcommTraffic(
									goodsId,"checkout");
							// Server pay type "1" goes to Alipay, "2" to WeChat, and "3" to
							// neither app: the purchase is tracked as points and MainActivity
							// opens.
							if (older.getData().getPayType().equals("1")) {
								pay(older.getData().getOrderInfo(), older
										.getData().getSign());
							} else if (older.getData().getPayType().equals("2")) {
								MyApplication application = (MyApplication) getApplication();
								// The order id is stored on the application before the WeChat
								// request is sent.
								application.setOrderId(older.getData()
										.getOrderId());
								pay_weixin(older);
							} else if (older.getData().getPayType().equals("3")) {
								float price = 0;
								// The tracked amount is the card field if it is non-empty,
								// otherwise the cash field, e.g. an empty card field and cash
								// "12.5" give 12.5.
								if (!TextUtils.isEmpty(et_card
										.getText().toString().trim())) {
									price = Float.parseFloat(et_card
											.getText().toString().trim());
								} else if (!TextUtils.isEmpty(et_balance
										.getText().toString().trim())) {
									price = Float.parseFloat(et_balance
											.getText().toString().trim());
								}
								GATrackerUtil.getInstance().sendBuyEvent(
										goodsId,
												"积分购买VIP", price, 1,
										"POINTS");
								GATrackerUtil.getInstance().sendEcommTraffic(
										goodsId,"purchase");
								Intent intent = new Intent(mContext,
										MainActivity.class);
								intent.setFlags(67108864);
								intent.putExtra("vip", "vip");
								mContext.startActivity(intent);
							}
						} else if (older.getCode() == 102) {
							showOfflineDialog("您的账号在另一台设备登录");
						} else if (older.getCode() == 101) {
							showOfflineDialog("登录状态已失效，请重新登录");
						} else {
							Toast.makeText(mContext, "获取订单失败,请重试", Toast.LENGTH_LONG).show();
							initGoodsInfo();
						}
					}

					@Override
					public void onStartCallBack() {
						AppUtil.showProgressDialog(mContext);
					}

					@Override
					public void onLoadingCallBack(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onFailureCallBack(HttpException error,
							String msg) {
						LogUtils.d("simon", "请求错误" + msg);
					}
				});
	}

	private void pay_weixin(PayInfo payInfo) { // PayReq 是微信支付的参数类型
		// Fills the PayReq from the server's order data; sendReq passes it to the WeChat app
		// through a freshly registered API instance.
		PayInfo.DataBean bean = payInfo.getData();
		PayReq req = new PayReq();
		// 第一步：获取appid
		IWXAPI msgApi = WXAPIFactory.createWXAPI(PayActivity.this, null);
		// 将应用的appid注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		// 第二步：发起支付

		req.appId = "YOUR_WECHAT_APP_ID";// 应用APPID
		req.partnerId = bean.getMchId();// 微信支付分配的商户号
		req.prepayId = bean.getPrepayId();// 预支付交易会话ID，由后台获得
		req.nonceStr = bean.getNonceStr();// 随机字符串
		req.timeStamp = bean.getTimeStamp();// 时间戳，由后台获得
		req.packageValue = "Sign=WXPay";// 固定值Sign=WXPay
		req.sign = bean.getSign();// 签名，由后台获得
		req.extData = "app data"; // 可选
		msgApi.sendReq(req);

	}

	/**
	 * Empty, so WeChat requests and responses are not processed in this activity.
	 */
	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tracker user is refreshed from the database each time the screen resumes.
		GATrackerUtil.getInstance().setUserInfo(
				new UserDB(this).query());
		GATrackerUtil.getInstance().send("购买VIP页面");
		// Shows the failure toast when the launching intent has a "vip" extra that is neither null
		// nor the literal text "null".
		if(!"null".equals(getIntent().getStringExtra("vip"))){
			String str = getIntent().getStringExtra("vip");
			if (str!=null) {
				Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
			}
		}
		
	}

	/**
	 * 检查手机上是否安装了指定的软件
	 */
	private boolean isAvilible(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		// 用于存储所有已安装程序的包名
		List<String> pName = new ArrayList<String>();
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			// Collects the name of every installed package; if the package manager returns null,
			// the list stays empty and the check returns false.
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
		return pName.contains(packageName);
	}

	private void checkFapiao() {
		if (cb_fapaio.isChecked()) {
		}
	}

	/**
	 * Recomputes the amount still due and writes it to the money label as "<amount>元".
	 */
	private void updateMoney() {
		String pay1 = "";
		if (cb_fapaio.isChecked()) {
			// The invoice branch adds 10 and is not clamped, e.g. 10 + 100 - 20 - 30 gives
			// "60.00".
			pay1 = DecimalUtils.Format2((10 + price - cardBalance - balance));
		} else {
			// When the entries overpay without an invoice, the due amount shows 0.00, and if cash
			// is checked the fields are reduced. With price 100, card 80 and cash 50, the
			// overshoot of 30 is below 50, so cash becomes "20.00". Otherwise cash is set to 0 and
			// card to the full price.
			if ((price - cardBalance - balance) < 0) {
				pay1 = "0.00";
				if (cb_balance.isChecked()) {
					if (balance > -(price - cardBalance - balance)) {
						et_balance.setText(DecimalUtils.Format2(Double.valueOf(price - cardBalance)));
					} else {
						et_balance.setText("0.00");
						et_card.setText(DecimalUtils.Format2(Double.valueOf(price)));
					}
				}

			} else {
				//四舍五入到两位小数
				pay1 = DecimalUtils.Format2w4s5r((price - cardBalance - balance));
			}

		}
		// The "元" suffix matters: the Alipay handler strips it, and onClickEvent compares the
		// label with "0.00元".
		money.setText(pay1 + "元");
	}

	/**
	 * 刷新用户数据
	 */
	public void refreshUserInfo() {
		// Does nothing when no user is stored locally.
		if (userInfoEntity != null) {
			loginTask.refreshIndex(userInfoEntity.getUid(),
					new HttpRequestCallBack() {
						@Override
						public void onSuccessCallBack(String result) {
							LogUtils.simon(result);
							AppUtil.dismissProgressDialog();
							BaseBean baseBean = JSON.parseObject(result,
									BaseBean.class);
							if (baseBean != null) {
								if (baseBean.getCode() == 200) {
									UserInfoRes userInfoRes = JSON.parseObject(
											result, UserInfoRes.class);
									if (userInfoRes == null
											|| userInfoRes.getData() == null) {
										return;
									}
									// The fetched entity is used only locally; the userInfoEntity
									// field keeps the database copy.
									UserInfoEntity userInfoEntity = userInfoRes
											.getData();
									String lm = userInfoEntity.getLm();
									String xj = userInfoEntity.getXj();
									tv_card_balance.setText(DecimalUtils
											.Format2(lm));
									tv_balance.setText(DecimalUtils
											.Format2(xj));
									cardCount = DecimalUtils.str2Double(lm);
									balanceCount = DecimalUtils.str2Double(xj);
									updateMoney();
									// Each balance box is disabled only when the server string is
									// exactly "0"; a value such as "0.00" leaves it clickable.
									if (lm.equals("0")) {
										cb_card.setClickable(false);
									} else {
										cb_card.setClickable(true);
									}
									if (xj.equals("0")) {
										cb_balance.setClickable(false);
									} else {
										cb_balance.setClickable(true);
									}
								} else if (baseBean.getCode() == 102) {
									showOfflineDialog("您的账号在另一台设备登录");
								}
							}
						}

						@Override
						public void onStartCallBack() {
							AppUtil.showProgressDialog(mContext);
						}

						@Override
						public void onLoadingCallBack(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onFailureCallBack(HttpException error,
								String msg) {
							AppUtil.dismissProgressDialog();
						}
					});
		}
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_toPay:
			// Invoice flag is "1" when checked and "0" otherwise.
			String isInvoice="";
			if (cb_fapaio.isChecked()) {
				isInvoice = "1";
			} else {
				isInvoice = "0";
			}
			String payType="";
			// Any state other than Alipay checked sends pay type "2", so WeChat is used when
			// neither box is checked. The app-installed checks are skipped when nothing is left to
			// pay.
			if (cb_alipay.isChecked()) {
				payType = "1";// 值为1时支付宝
				// Alipay's presence is checked by its package name among the installed packages.
				if (!(money.getText().toString().equals("0.00元"))
						&& !(isAvilible(mContext, "com.eg.android.AlipayGphone"))) {
					Toast.makeText(mContext, "请安装支付宝", Toast.LENGTH_LONG).show();
					break;
				}
			} else {
				payType = "2";// 值为2时微信
				if (!(money.getText().toString().equals("0.00元"))) {
					int wxSdkVersion = api.getWXAppSupportAPI();
					// A support level of 0 is treated as WeChat not installed, and a level below
					// TIMELINE_SUPPORTED_VERSION as too old.
					if (wxSdkVersion == 0) {
						Toast.makeText(mContext, "请安装微信", Toast.LENGTH_LONG).show();
						break;
					}
					if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
						Toast.makeText(mContext, "请安装最新版本微信", Toast.LENGTH_LONG).show();
						break;
					}
				}

			}
			// The user is re-read from the database right before the request; without one, nothing
			// is sent and the event is only logged.
			userInfoEntity = new UserDB(this).query();

			if (userInfoEntity != null) {
				getSign1(userInfoEntity.getUid(), goodsId,
						isInvoice, payType);
			} else {
				LogUtils.d("simon", "kong");
			}

			break;
		// The Alipay and WeChat rows and boxes act as a radio pair, always checking one and
		// unchecking the other.
		case R.id.ll_alipay:
			cb_alipay.setChecked(true);
			cb_weixinpay.setChecked(false);
			break;
		case R.id.cb_alipay:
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
		// The row toggles the invoice box by hand, while a tap on the box has already toggled it;
		// both then recompute the amount due.
		case R.id.ll_fapiao:
			if (cb_fapaio.isChecked()) {
				cb_fapaio.setChecked(false);
			} else {
				cb_fapaio.setChecked(true);
			}
			checkFapiao();
			updateMoney();
			break;
		case R.id.cb_fapiao:
			checkFapiao();
			updateMoney();
			break;

		case R.id.cb_card:
			if (cb_card.isChecked()) {
				cb_fapaio.setClickable(true);
				et_card.setFocusable(true);
				et_card.setFocusableInTouchMode(true);
			} else {
				// Clearing the text makes the card watcher reset cardBalance to 0 and recompute
				// the due amount before the field loses focusability.
				et_card.setText("");
				et_card.setFocusable(false);
				et_card.setFocusableInTouchMode(false);
				cb_fapaio.setClickable(true);
				break;
			}
			break;
		case R.id.cb_balance:
			if (cb_balance.isChecked()) {
				et_balance.setFocusable(true);
				et_balance.setFocusableInTouchMode(true);
			} else {
				// Clearing the text likewise makes the cash watcher reset balance to 0 and update
				// the due amount.
				et_balance.setText("");
				et_balance.clearComposingText();
				et_balance.setFocusable(false);
				et_balance.setFocusableInTouchMode(false);
				break;
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Keyboard listener callback: it hides the bottom bar and its line, and keyDown shows them
	 * again.
	 */
	@Override
	public void keyUp(int height) {
		ll_bottom.setVisibility(View.GONE);
		v_bottom_line.setVisibility(View.GONE);
	}

	@Override
	public void keyDown() {
		ll_bottom.setVisibility(View.VISIBLE);
		v_bottom_line.setVisibility(View.VISIBLE);
	}
}
