/*
 * Shows one order's details, fetched by the orderId from the launching intent, and lets the user
 * cancel the order or go to RePayActivity to pay it. The intent's orderState decides whether the
 * pay panel is visible before any data arrives. On every onResume the stored user is re-read and
 * the detail is requested. The success callback fills the text views and keeps the bean in
 * orderDetail, which the pay button needs. Cancelling sends a delete request, and the screen
 * closes only when the server answers 200.
 */
package com.torrelor.mobile.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.pay.bean.OrderDetailBean;
import com.torrelor.mobile.task.PayTask;
import com.torrelor.mobile.util.AppManager;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.order_detail_main)
public class OrderDetailMainActivity extends Activity {
	
	/**
	 * Values of the "orderState" intent extra, used by initView; getStringByOrder maps the same
	 * codes 1 to 3 to labels.
	 */
	public static final int	LAYOUT_WAITING_PAY	= 1;
	public static final int LAYOUT_PAY_SUCCESS	= 2;
	public static final int LAYOUT_INVALID_ORDER = 3;
	
	/**
	 * Compared with the order's invoice field in inflateTextView; any value other than 0 is shown
	 * as an invoice being requested.
	 */
	public static final int	NO_INVOICE = 0;
	public static final int YES_INVOICE = 1;
	
	/**
	 * Sent to RePayActivity under the "goodsId" key for every order paid from this screen,
	 * whatever goods the order holds.
	 */
	public static final String BUY_VIP_GOODS_ID = "562";
	public static final String CONSTANT_GOODSID = "goodsId";

	@ViewInject(R.id.cancle)
	private TextView cancel;

	@ViewInject(R.id.pay)
	private TextView pay;

	@ViewInject(R.id.order_tv3)
	private TextView orderStateText;
	
	@ViewInject(R.id.order_tv4)
	private TextView orderNum;
	
	@ViewInject(R.id.order_tv5)
	private TextView orderDate;
	
	@ViewInject(R.id.order_tv6)
	private TextView orderPayWay;
	
	@ViewInject(R.id.order_tv8)
	private TextView orderGoodsNameFir;
	
	@ViewInject(R.id.order_tv10)
	private TextView goodsNameSec;
	
	@ViewInject(R.id.order_tv13)
	private TextView debtInfo;
	
	@ViewInject(R.id.order_tv16)
	private TextView goodsAmount;
	
	@ViewInject(R.id.order_tv18)
	private TextView cardUseAmount;
	
	@ViewInject(R.id.order_tv20)
	private TextView balanceAmount;
	
	@ViewInject(R.id.order_tv22)
	private TextView tax;
	
	@ViewInject(R.id.goodsLayoutSec)
	private LinearLayout goodsLayoutSec;
	
	@ViewInject(R.id.totalPay)
	private TextView total;

	@ViewInject(R.id.payPanel)
	private RelativeLayout payLayout;
	
	@ViewInject(R.id.tv_title)
	private TextView title;
	
	@ViewInject(R.id.iv_left)
	private ImageView back;
	
	private UserDB udb;
	private UserInfoEntity user;
	private PayTask task;
	private boolean haveSecGoods = false;
	/**
	 * -1 stays when the intent lacks the extra; an orderId of -1 is still sent to the server as
	 * "-1".
	 */
	private int orderId = -1;
	private int orderState = -1;
	private OrderDetailBean orderDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		back.setVisibility(View.VISIBLE);
		title.setText("我的订单");
		
		task = new PayTask(this);
		orderId = getIntent().getIntExtra("orderId", -1);
		orderState = getIntent().getIntExtra("orderState", -1);

		initView();
		AppManager.getAppManager().addActivity(OrderDetailMainActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		udb = new UserDB(this);
		user = udb.query();
		getOrderDtail();
	}

	/**
	 * State 1 shows the pay panel. States 2 and 3 hide it with INVISIBLE, so it still takes its
	 * layout space. Any other value, including -1, leaves the layout's own visibility.
	 */
	private void initView() {
		switch (orderState) {
			case LAYOUT_WAITING_PAY:
				payLayout.setVisibility(View.VISIBLE);
				break;
			case LAYOUT_PAY_SUCCESS:
				payLayout.setVisibility(View.INVISIBLE);
				break;
			case LAYOUT_INVALID_ORDER:
				payLayout.setVisibility(View.INVISIBLE);
				break;
		}
		
	}


	private void getOrderDtail() {
		task.getOrderDetail(StringUtil.getUidByUser(user), String.valueOf(orderId), callback);
	}

	@OnClick(R.id.iv_left)
	public void onBackClick(View v) {
		finish();
	}

	/**
	 * Uses the user loaded in onResume; the result is handled by deletecallback.
	 */
	@OnClick(R.id.cancle)
	public void onCancleClick(View v) {

		task.deleteOrder(StringUtil.getUidByUser(user), String.valueOf(orderId), deletecallback);

	}

	/**
	 * Does nothing until a detail reply with data has been stored. Passes the server's order id as
	 * a string and the pay amount already formatted as currency.
	 */
	@OnClick(R.id.pay)
	public void onPayClick(View v) {
		if (orderDetail == null || orderDetail.getData() == null) {
			return;
		}
		Intent intent = new Intent(this, RePayActivity.class);
		intent.putExtra("orderId", orderDetail.getData().getOrderId() + "");
		intent.putExtra("payAmount", StringUtil.formatCurrency(orderDetail.getData().getPayAmount()));
		intent.putExtra(CONSTANT_GOODSID, BUY_VIP_GOODS_ID);
		startActivity(intent);
	}

	HttpRequestCallBack callback = new HttpRequestCallBack() {

		@Override
		public void onStartCallBack() {
			AppUtil.showProgressDialog(OrderDetailMainActivity.this);
		}

		@Override
		public void onLoadingCallBack(long total, long current, boolean isUploading) {

		}

		// Code 200 fills the views and keeps the bean for the pay button. Code 0 shows the
		// server's message. Any other code changes nothing.
		@Override
		public void onSuccessCallBack(String result) {
			AppUtil.dismissProgressDialog();
			OrderDetailBean baseBean = JSON.parseObject(result, OrderDetailBean.class);
			if (baseBean.getCode() == 200) {
				inflateTextView(baseBean);
				orderDetail = baseBean;
			} else if (baseBean.getCode() == 0) {
				AppUtil.showToast(OrderDetailMainActivity.this, baseBean.getMsg());
			}
		}

		@Override
		public void onFailureCallBack(HttpException error, String msg) {
			AppUtil.dismissProgressDialog();
		}
	};

	private HttpRequestCallBack deletecallback = new HttpRequestCallBack() {

		@Override
		public void onStartCallBack() {
			AppUtil.showProgressDialog(OrderDetailMainActivity.this);
		}

		@Override
		public void onLoadingCallBack(long total, long current, boolean isUploading) {

		}

		@Override
		public void onSuccessCallBack(String result) {
			AppUtil.dismissProgressDialog();
			BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
			// The success toast is followed by finish, closing the detail screen. A non-200 reply
			// keeps the screen open and shows the server's message.
			if (baseBean != null && baseBean.getCode() == 200) {
				Toast toast = Toast.makeText(OrderDetailMainActivity.this, "订单已取消", Toast.LENGTH_SHORT);
				VdsAgent.showToast(toast);
				finish();
			} else if (baseBean != null) {
				Toast toast = Toast.makeText(OrderDetailMainActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT);
				VdsAgent.showToast(toast);
			}
		}

		@Override
		public void onFailureCallBack(HttpException error, String msg) {
			AppUtil.dismissProgressDialog();
		}
	};
	
	/**
	 * Precondition: the bean has data and at least one item, since the first item's name is read
	 * unconditionally. A second item makes the second goods row visible; items after the second
	 * are not shown.
	 */
	private void inflateTextView(OrderDetailBean bean) {
		String stateText = getStringByOrder(bean.getData().getOrderState());
		String txtState = "订单状态:" + stateText;
		// Only the state word is coloured within the "order state" label, through the HTML text
		// built from the plain string.
		StringUtil.showColorText(orderStateText, StringUtil.convertPlantTxtToHtml(txtState, "#ec4353", stateText));
		
		OrderDetailBean.DataBean item = bean.getData();
		orderNum.setText("订单号:" + item.getOrderId());
		orderDate.setText("下单时间:" + item.getOrderTime());
		orderPayWay.setText("付款方式:" + item.getPayMode());
		orderGoodsNameFir.setText("商品名称:" + item.getItems().get(0).getGoodsName());
		//如果多于一件商品时纯加商品的名称
		if (item.getItems().size() > 1) {
			goodsLayoutSec.setVisibility(View.VISIBLE);
			goodsNameSec.setText("商品名称:" + item.getItems().get(1).getGoodsName());
		}
		
		if (item.getInvoice() == NO_INVOICE) {
			debtInfo.setText(" 用户没有所索要发票 ");
		} else {
			debtInfo.setText(" 用户索要了发票 ");
		}
		goodsAmount.setText(StringUtil.fc(item.getGoodsPrice())+"元");
		cardUseAmount.setText(StringUtil.fc(item.getRechargeable())+"元");
		balanceAmount.setText(StringUtil.fc(item.getBalance())+"元");
		tax.setText(StringUtil.fc(item.getPostage())+"元");
		
		// The amount due is formatted with formatCurrency and highlighted inside its label, while
		// the other amounts use fc.
		String payAmountText = StringUtil.formatCurrency(item.getPayAmount())+"元";
		StringUtil.showColorText(total, StringUtil.convertPlantTxtToHtml("应付金额:" + payAmountText, "#ec4353", payAmountText));
	}
	
	/**
	 * Codes 1, 2 and 3 map to the waiting, succeeded and invalid labels. Any other code gives an
	 * empty string, so the state label shows only its prefix.
	 */
	private String getStringByOrder(int orderState) {
		String stateString = "";
		switch (orderState) {
		case 1:
			stateString = "等待付款";
			break;
		case 2:
			stateString = "支付成功";
			break;

		case 3:
			stateString = "失效订单";
			break;

		default:
			break;
		}

		return stateString;

	}
	
}
