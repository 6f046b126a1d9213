/*
 * Builds the request parameters for ordering, paying and managing orders, and hands each request
 * to the HttpAPI instance for the stored context. Results reach the caller only through the
 * callback passed in. No method keeps state between calls, though reSign and queryWX take the id
 * of an order that already exists.
 */
package com.torrelor.mobile.task;

import android.content.Context;

import com.torrelor.mobile.framework.http.HttpAPI;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	/**
	 * Used only to look up HttpAPI on each call.
	 */
	private Context context;

	public PayTask(Context context) {
		this.context = context;
	}

	// 下单并获取支付签名：payType 1 支付宝，2 微信；rechargeable 点卡抵扣，balance 余额抵扣
	public void getSign(String uid, String goodsId, String invoice,
			String payType, String rechargeable, String balance,
			HttpRequestCallBack httpRequestCallBack) {
		// HashMap takes null values, so each argument goes in as given, null included.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("goodsId", goodsId);
		params.put("invoice", invoice);
		params.put("payType", payType);
		params.put("rechargeable", rechargeable);
		params.put("balance", balance);
		// A new order is a POST to sign; an existing order gets its sign again through reSign's
		// own path.
		HttpAPI.getInstance(context).doPostRequest("sign", params,
				httpRequestCallBack);
	}

	// 为未支付的订单重新获取支付签名
	public void reSign(String uid, String orderId, String payType,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("orderId", orderId);
		params.put("payType", payType);
		HttpAPI.getInstance(context).doPostRequest("pay/create-sign", params,
				httpRequestCallBack);
	}

	// 查询微信支付结果
	public void queryWX(String orderId, String uid,
			HttpRequestCallBack httpRequestCallBack) {
		// orderId comes before uid here, the reverse of the other methods.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("uid", uid);
		HttpAPI.getInstance(context).doGetRequest("query-wx", params,
				httpRequestCallBack);
	}

	// 订单列表
	public void getOrderList(String uid, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// A fresh random value on each call, so no two list requests carry the same parameters.
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("order/list", params,
				httpRequestCallBack);
	}

	// 订单详情
	public void getOrderDetail(String uid, String orderId,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("orderId", orderId);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("order/detail", params,
				httpRequestCallBack);
	}

	// 取消订单
	public void deleteOrder(String uid, String orderId,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("orderId", orderId);
		// Cancelling is sent as a GET although it changes the order.
		HttpAPI.getInstance(context).doGetRequest("order/cancel", params,
				httpRequestCallBack);
	}

}
