/*
 * Model for account balance details. It extends BaseBean and wraps a DataBean holding the cash
 * balance, the total rebate and a list of entries. Each entry carries a date, a type, an amount, a
 * status and a message.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * 账户余额明细
 */
public class CashDetailBean extends BaseBean {
	private static final long serialVersionUID = 8647632508198919820L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 4502221763022248222L;

		/**
		 * Both totals are strings, so callers must parse them before doing any arithmetic.
		 */
		private String cashBalance;
		private String totalRebate;
		/**
		 * Null when nothing was set; no empty-list default is applied.
		 */
		private List<ItemsBean> items;

		public String getCashBalance() {
			return cashBalance;
		}

		public void setCashBalance(String cashBalance) {
			this.cashBalance = cashBalance;
		}

		public String getTotalRebate() {
			return totalRebate;
		}

		public void setTotalRebate(String totalRebate) {
			this.totalRebate = totalRebate;
		}

		public List<ItemsBean> getItems() {
			return items;
		}

		public void setItems(List<ItemsBean> items) {
			this.items = items;
		}

		public static class ItemsBean implements Serializable {
			private static final long serialVersionUID = 1705536859462512695L;

			private String date; // "yyyy-MM-dd HH:mm"
			private int type; // 1 收入 2 支出
			/**
			 * The amount is also a string; type, not its sign, tells income from expense.
			 */
			private String money;
			private int status; // -1 不显示 0 审核中 1 成功 2 失败
			/**
			 * Free text stored as received; no code here reads it.
			 */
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
