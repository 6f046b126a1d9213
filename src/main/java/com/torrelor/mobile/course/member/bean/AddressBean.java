/*
 * Serializable province and city tree: the top-level items are provinces, each with a name and a
 * list of cities, and each city carries only a name. Reading goes from getItems() to each
 * province's getItems() to each city's getName().
 */
package com.torrelor.mobile.course.member.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省市数据(assets/address.json)
 */
public class AddressBean implements Serializable {
	private static final long serialVersionUID = 7483409565233644617L;

	/**
	 * The provinces, in the order given.
	 */
	private List<ItemsBean> items;

	public List<ItemsBean> getItems() {
		return items;
	}

	public void setItems(List<ItemsBean> items) {
		this.items = items;
	}

	public static class ItemsBean implements Serializable {
		private static final long serialVersionUID = 4569747424526575792L;

		private String name;
		/**
		 * The cities of this province; the list is null until set.
		 */
		private List<CityBean> items;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<CityBean> getItems() {
			return items;
		}

		public void setItems(List<CityBean> items) {
			this.items = items;
		}

		public static class CityBean implements Serializable {
			private static final long serialVersionUID = 8340857730447157065L;

			private String name;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

		}

	}

}
