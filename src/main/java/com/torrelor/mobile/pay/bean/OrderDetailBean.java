/*
 * Holds one order's detail response: state, time, payment mode, goods names and a money breakdown.
 * Unlike the list beans, amounts here are floats, so they arrive already numeric but carry binary
 * rounding.
 */
package com.torrelor.mobile.pay.bean;

import com.torrelor.mobile.framework.base.BaseBean;

import java.util.List;

/**
 * order/detail 接口的返回：一个订单的详情
 */
public class OrderDetailBean extends BaseBean {

	private static final long serialVersionUID = -7064826651304458150L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {

		/**
		 * A String, unlike the int orderId in OrderBean's ChildItem.
		 */
		private String orderId;
		/** 1 等待付款，2 支付成功，3 失效订单 */
		private int orderState;
		private String orderTime;
		private String payMode;
		/**
		 * Each item carries only a goods name.
		 */
		private List<ItemsBean> items;
		/** 0 不要发票，1 要发票 */
		private int invoice;
		/**
		 * Floats cannot hold values such as 0.1 exactly, so format these to two decimals for
		 * display and avoid testing them for equality.
		 */
		private float goodsPrice;
		/** 充值卡支付的金额 */
		private float rechargeable;
		/** 现金余额支付的金额 */
		private float balance;
		private float postage;
		/**
		 * Read as its own field rather than summed here from the other amounts.
		 */
		private float payAmount;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public int getOrderState() {
			return orderState;
		}

		public void setOrderState(int orderState) {
			this.orderState = orderState;
		}

		public String getOrderTime() {
			return orderTime;
		}

		public void setOrderTime(String orderTime) {
			this.orderTime = orderTime;
		}

		public String getPayMode() {
			return payMode;
		}

		public void setPayMode(String payMode) {
			this.payMode = payMode;
		}

		public List<ItemsBean> getItems() {
			return items;
		}

		public void setItems(List<ItemsBean> items) {
			this.items = items;
		}

		public int getInvoice() {
			return invoice;
		}

		public void setInvoice(int invoice) {
			this.invoice = invoice;
		}

		public float getGoodsPrice() {
			return goodsPrice;
		}

		public void setGoodsPrice(float goodsPrice) {
			this.goodsPrice = goodsPrice;
		}

		public float getRechargeable() {
			return rechargeable;
		}

		public void setRechargeable(float rechargeable) {
			this.rechargeable = rechargeable;
		}

		public float getBalance() {
			return balance;
		}

		public void setBalance(float balance) {
			this.balance = balance;
		}

		public float getPostage() {
			return postage;
		}

		public void setPostage(float postage) {
			this.postage = postage;
		}

		public float getPayAmount() {
			return payAmount;
		}

		public void setPayAmount(float payAmount) {
			this.payAmount = payAmount;
		}

		/**
		 * 订单中的一件商品
		 */
		public static class ItemsBean {

			private String goodsName;

			public String getGoodsName() {
				return goodsName;
			}

			public void setGoodsName(String goodsName) {
				this.goodsName = goodsName;
			}
		}
	}

}
