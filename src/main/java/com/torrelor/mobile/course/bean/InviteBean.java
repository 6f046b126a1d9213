/*
 * Response shape for an invite result: BaseBean fields plus data, which holds a money string and a
 * list of invited entries, each with a nickname and a date string. The nested classes mirror the
 * payload's nesting, so a reader goes from getData() to getItems() to each entry's getNickname().
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * 邀请结果
 */
public class InviteBean extends BaseBean {
	private static final long serialVersionUID = 1855597147671813365L;

	/**
	 * Null until set, so a call such as getData().getMoney() needs data to have been filled first.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 6039892976738091762L;

		/**
		 * The amount stays as the received text; nothing here parses, rounds or formats it.
		 */
		private String money;
		private List<ItemsBean> items;

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public List<ItemsBean> getItems() {
			return items;
		}

		public void setItems(List<ItemsBean> items) {
			this.items = items;
		}

		/**
		 * One invited entry, holding only a nickname and a date string, both stored as given.
		 */
		public static class ItemsBean implements Serializable {
			private static final long serialVersionUID = 8746842932347999634L;

			private String nickname;
			private String date;

			public String getNickname() {
				return nickname;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}

		}

	}

}
