/*
 * Wraps the goods-info response, whose only value is the discounted price, held as a string inside
 * the nested DataBean.
 */
package com.torrelor.mobile.pay.bean;

import com.torrelor.mobile.framework.base.BaseBean;

/**
 * goods/info 接口的返回：商品的支付价格
 */
public class GoodsInfo extends BaseBean {

	private static final long serialVersionUID = 6262317452964400938L;

	private DataBean data;

	/**
	 * Returns null until setData runs, so check it before reading the price.
	 */
	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {

		/** 优惠后的价格 */
		private String goodsRebatePrice;

		public String getGoodsRebatePrice() {
			return goodsRebatePrice;
		}

		public void setGoodsRebatePrice(String goodsRebatePrice) {
			this.goodsRebatePrice = goodsRebatePrice;
		}
	}

}
