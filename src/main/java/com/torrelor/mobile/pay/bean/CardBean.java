/*
 * Holds the card-detail response: a card balance and a list of income or expense entries, nested
 * as response, DataBean, then ItemsBean, each filled through setters by the JSON parser.
 */
package com.torrelor.mobile.pay.bean;

import com.torrelor.mobile.framework.base.BaseBean;

import java.util.List;

/**
 * member/card-detail 接口的返回：充值卡余额和收支明细
 */
public class CardBean extends BaseBean {

	private static final long serialVersionUID = 2719308460913865247L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Nested payload; cardBalance is kept as the string the response carries, so any arithmetic
	 * needs parsing first.
	 */
	public static class DataBean {

		private String cardBalance;

		/**
		 * Stays null until setItems runs, so check it before iterating.
		 */
		private List<ItemsBean> items;

		public String getCardBalance() {
			return cardBalance;
		}

		public void setCardBalance(String cardBalance) {
			this.cardBalance = cardBalance;
		}

		public List<ItemsBean> getItems() {
			return items;
		}

		public void setItems(List<ItemsBean> items) {
			this.items = items;
		}

		/**
		 * 一条明细：date 为"日期 时间"，type 1 收入 2 支出，status -1..2
		 */
		public static class ItemsBean {

			/**
			 * Date and time share one string; splitting on the first space yields the two parts.
			 */
			private String date;
			/**
			 * An unset type defaults to 0, which is neither income nor expense.
			 */
			private int type;
			/**
			 * Kept as text, so amounts need parsing before they can be summed or compared.
			 */
			private String money;
			private int status;
			private String msg;

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}

			public int getType() {
				return type;
			}

			public void setType(int type) {
				this.type = type;
			}

			public String getMoney() {
				return money;
			}

			public void setMoney(String money) {
				this.money = money;
			}

			public int getStatus() {
				return status;
			}

			public void setStatus(int status) {
				this.status = status;
			}

			public String getMsg() {
				return msg;
			}

			public void setMsg(String msg) {
				this.msg = msg;
			}
		}
	}

}
