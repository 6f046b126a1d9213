/*
 * Sends Google Analytics hits for this app: screen views, events, a purchase with its payment
 * route, and product detail or impression views for two fixed membership products. Every public
 * method gets the default Tracker from the application, adds the stored user's uid when one is
 * set, and tags the hit with custom dimension 1. That dimension is "1" for a VIP and "0"
 * otherwise. setUserInfo fills the static user that all of them read, so hits sent before it is
 * called, or after it is given null, count as non-VIP and carry no uid.
 */
package com.torrelor.mobile.util;

import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.login.bean.UserInfoEntity;

public class GATrackerUtil {

	/**
	 * Values written to custom dimension 1 on every hit; isVip chooses between them.
	 */
	public static final String GA_CUSTOM_DIMENSION_VIP = "1";
	public static final String GA_CUSTOM_DIMENSION_NOT_VIP = "0";

	// 购买成功后的支付途径
	public static final String PAY_WAY_ALIPAY = "ALIPAY";
	/**
	 * sendBuyEvent appends the chosen value to the transaction affiliation, e.g.
	 * "samplebrand-WEIXIN_PAY".
	 */
	public static final String PAY_WAY_WEI_XIN = "WEIXIN_PAY";
	public static final String PAY_WAY_POINTS = "POINTS";

	// 商品
	public static final String PRODUCT_CODE_SVIP = "563";
	/**
	 * Only the code decides which name and price pair sendEcommTraffic uses.
	 */
	public static final String PRODUCT_CODE_VIP = "562";
	public static final String PRODUCT_NAME_SVIP = "超级VIP年会员";
	public static final String PRODUCT_NAME_VIP = "VIP年会员";
	public static final float PRODUCT_PRICE_SVIP = 3980f;
	public static final float PRODUCT_PRICE_VIP = 365f;

	private static final String TAG = "GATrackerUtil";

	private static MyApplication application;

	private static GATrackerUtil tracker;

	/**
	 * Read by every send method; null means no uid is attached and the hit counts as non-VIP.
	 */
	private static UserInfoEntity mUser = null;

	private GATrackerUtil() {
		if (application == null) {
			application = new MyApplication();
		}
	}

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static GATrackerUtil getInstance() {
		if (tracker == null) {
			tracker = new GATrackerUtil();
		}
		return tracker;
	}

	public static void setUserInfo(UserInfoEntity user) {
		mUser = user;
	}

	/**
	 * The screen name is set on the tracker itself, so this hit is reported under name and the
	 * tracker keeps it for later hits that set none.
	 */
	public void send(String name) {
		Tracker mTracker = MyApplication.getDefaultMyApplication()
				.getDefaultTracker();
		mTracker.setScreenName(name);
		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
		if (mUser != null) {
			mTracker.set("&uid", mUser.getUid());
		}
		if (isVip(mUser)) {
			builder.setCustomDimension(1, GA_CUSTOM_DIMENSION_VIP);
		} else {
			builder.setCustomDimension(1, GA_CUSTOM_DIMENSION_NOT_VIP);
		}
		mTracker.send(builder.build());
	}

	public void sendEvent(String category, String action, String leable,
			long value) {
		// An empty or null label or action throws NullPointerException before anything is sent;
		// category is not checked.
		if (TextUtils.isEmpty(leable) || TextUtils.isEmpty(action))
			throw new NullPointerException("leable 或者 action 不能为空!");

		Tracker mTracker = MyApplication.getDefaultMyApplication()
				.getDefaultTracker();
		if (mUser != null) {
			mTracker.set("&uid", mUser.getUid());
		}
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action).setLabel(leable).setValue(value);
		if (isVip(mUser)) {
			builder.setCustomDimension(1, GA_CUSTOM_DIMENSION_VIP);
		} else {
			builder.setCustomDimension(1, GA_CUSTOM_DIMENSION_NOT_VIP);
		}
		mTracker.send(builder.build());
	}

	/**
	 * @param productCode
	 *            产品编码
	 * @param productName
	 *            产品name
	 * @param productPrice
	 *            商品列表展示的折扣后的价格
	 * @param productCount
	 *            商品数量，一般都为1
	 * @param paywayMoney
	 *            POINTS 金币购买 VIP，WEIXIN_PAY 微信支付，ALIPAY 支付宝支付
	 */
	public void sendBuyEvent(String productCode, String productName,
			float productPrice, int productCount, String paywayMoney) {
		// The product code doubles as the transaction id, and revenue comes from productPrice
		// alone. For example, productCount 2 at 365 reports revenue 365, while the product line
		// carries quantity 2.
		Product product = new Product().setId(productCode).setName(productName)
				.setCategory("buy").setBrand("samplebrand").setVariant("")
				.setPrice(productPrice).setCouponCode("")
				.setQuantity(productCount);
		ProductAction productAction = new ProductAction(
				ProductAction.ACTION_PURCHASE)
				.setTransactionId(productCode)
				.setTransactionAffiliation("samplebrand" + "-" + paywayMoney)
				.setTransactionRevenue(productPrice).setTransactionTax(0.0d)
				.setTransactionShipping(0.0d).setTransactionCouponCode("");

		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
				.addProduct(product).setProductAction(productAction);

		Tracker mTracker = MyApplication.getDefaultMyApplication()
				.getDefaultTracker();
		mTracker.setScreenName("buy");
		// Set on the tracker, so prices in this hit are read as CNY.
		mTracker.set("&cu", "CNY");
		if (mUser != null) {
			mTracker.set("&uid", mUser.getUid());
		}
		if (isVip(mUser)) {
			builder.setCustomDimension(1, GA_CUSTOM_DIMENSION_VIP);
		} else {
			builder.setCustomDimension(1, GA_CUSTOM_DIMENSION_NOT_VIP);
		}
		mTracker.send(builder.build());
	}

	public void sendEcommTraffic(String code, String ACTION) {
		Tracker mTracker = MyApplication.getDefaultMyApplication()
				.getDefaultTracker();
		if (mUser != null) {
			mTracker.set("&uid", mUser.getUid());
		}
		// Only code "563" selects the SVIP name and price 3980; any other code gets the VIP name
		// and 365.
		String product_name = code.equals(PRODUCT_CODE_SVIP) ? PRODUCT_NAME_SVIP
				: PRODUCT_NAME_VIP;
		float product_price = code.equals(PRODUCT_CODE_SVIP) ? PRODUCT_PRICE_SVIP
				: PRODUCT_PRICE_VIP;
		Product product = setProduct(product_name, code, product_price);

		// ACTION is used unchanged as the product action type, e.g. ProductAction.ACTION_DETAIL.
		ProductAction productAction = getProductionAction(ACTION);

		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
				.addProduct(product).setProductAction(productAction);
		if (isVip(mUser)) {
			builder.setCustomDimension(1, GA_CUSTOM_DIMENSION_VIP);
		} else {
			builder.setCustomDimension(1, GA_CUSTOM_DIMENSION_NOT_VIP);
		}
		mTracker.send(builder.build());
	}

	public void sendEcommTrafficImpression() {
		Product productVip = setProduct(PRODUCT_NAME_VIP, PRODUCT_CODE_VIP,
				PRODUCT_PRICE_VIP);

		ProductAction productAction = getProductionAction(ProductAction.ACTION_DETAIL);

		// The second argument of addImpression is the impression list name, here the SVIP product
		// name, holding only the VIP product.
		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
				.addImpression(productVip, PRODUCT_NAME_SVIP)
				.setProductAction(productAction);

		Tracker mTracker = MyApplication.getDefaultMyApplication()
				.getDefaultTracker();
		if (mUser != null) {
			mTracker.set("&uid", mUser.getUid());
		}
		if (isVip(mUser)) {
			builder.setCustomDimension(1, GA_CUSTOM_DIMENSION_VIP);
		} else {
			builder.setCustomDimension(1, GA_CUSTOM_DIMENSION_NOT_VIP);
		}
		mTracker.send(builder.build());
	}

	/**
	 * 设置商品属性
	 * 
	 * @param productName
	 *            商品名称
	 * @param productCode
	 *            商品编码
	 * @param productPrice
	 *            商品价格
	 */
	private Product setProduct(String productName, String productCode,
			float productPrice) {
		Product product = new Product().setId(productCode).setName(productName)
				.setCategory("").setBrand("").setPrice(productPrice)
				.setQuantity(1);
		return product;
	}

	/**
	 * 设置行为
	 * 
	 * @param ACTION
	 *            动作的类型
	 */
	private ProductAction getProductionAction(String ACTION) {
		ProductAction productAction = new ProductAction(
				ACTION);
		return productAction;
	}

	/**
	 * 判断是否是vip 用户
	 */
	private boolean isVip(UserInfoEntity user) {
		// A user counts as VIP when present and their level text differs from the normal level's
		// id turned into a string, so every non-normal level counts.
		return user != null
				&& !(user.getLevel().equals(
						String.valueOf(UserLevel.LEVEL_NORMAL.getId())));
	}

}
