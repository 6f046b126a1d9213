/*
 * Carries the payment parameters returned when an order is signed for payment. Which fields matter
 * depends on payType: orderInfo is the Alipay order string, while mchId, prepayId, nonceStr and
 * timeStamp match WeChat Pay's request parameters. orderId links the payment back to the order.
 */
package com.torrelor.mobile.pay.bean;

import com.torrelor.mobile.framework.base.BaseBean;

/**
 * sign / pay/create-sign 接口的返回：订单及支付宝、微信支付的参数
 */
public class PayInfo extends BaseBean {

	private static final long serialVersionUID = -1346271895047630124L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {

		/** 1 支付宝，2 微信，3 余额全额支付 */
		private String payType;
		/** 支付宝订单信息 */
		private String orderInfo;
		private String sign;
		/**
		 * A String, matching OrderDetailBean's orderId rather than OrderBean's int.
		 */
		private String orderId;
		/** 微信商户号 */
		private String mchId;
		private String prepayId;
		private String nonceStr;
		/**
		 * Kept as text because it is passed on as a string parameter.
		 */
		private String timeStamp;

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
		}

		public String getOrderInfo() {
			return orderInfo;
		}

		public void setOrderInfo(String orderInfo) {
			this.orderInfo = orderInfo;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getMchId() {
			return mchId;
		}

		public void setMchId(String mchId) {
			this.mchId = mchId;
		}

		public String getPrepayId() {
			return prepayId;
		}

		public void setPrepayId(String prepayId) {
			this.prepayId = prepayId;
		}

		public String getNonceStr() {
			return nonceStr;
		}

		public void setNonceStr(String nonceStr) {
			this.nonceStr = nonceStr;
		}

		public String getTimeStamp() {
			return timeStamp;
		}

		public void setTimeStamp(String timeStamp) {
			this.timeStamp = timeStamp;
		}
	}

}
