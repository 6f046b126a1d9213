/*
 * Models the order list response in three levels: the response holds a DataBean, whose items are
 * named order groups, each holding its orders. The nested levels implement Serializable with their
 * own serialVersionUID, so a DataBean, a group or a single order can go through Java serialization
 * on its own.
 */
package com.torrelor.mobile.pay.bean;

import com.torrelor.mobile.framework.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * order/list 接口的返回：四组订单（全部、待付款、已成功、已失效）
 */
public class OrderBean extends BaseBean {

	private static final long serialVersionUID = 8829386210375917014L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {

		/**
		 * Fixed so serialized copies stay readable across compatible field changes; changing it
		 * makes earlier serialized copies fail to deserialize.
		 */
		private static final long serialVersionUID = -5519853408361240911L;

		/**
		 * Groups keep the order of the response list; stays null until set.
		 */
		private List<SubItem> items;

		public List<SubItem> getItems() {
			return items;
		}

		public void setItems(List<SubItem> items) {
			this.items = items;
		}

		/**
		 * 一组订单：组名和订单
		 */
		public static class SubItem implements Serializable {

			private static final long serialVersionUID = 1560983724106613487L;

			private String name;

			private List<ChildItem> items;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public List<ChildItem> getItems() {
				return items;
			}

			public void setItems(List<ChildItem> items) {
				this.items = items;
			}

			/**
			 * 一个订单，orderState 1 等待付款，2 支付成功，3 失效订单
			 */
			public static class ChildItem implements Serializable {

				private static final long serialVersionUID = -4031628717252493342L;

				/**
				 * An int here, while OrderDetailBean keeps orderId as a String, so passing it
				 * between them needs a conversion.
				 */
				private int orderId;
				/**
				 * An unset value defaults to 0, which is none of the states 1 to 3.
				 */
				private int orderState;
				private String orderName;
				/** 应付金额 */
				private String alsoPay;
				private String orderTime;

				public int getOrderId() {
					return orderId;
				}

				public void setOrderId(int orderId) {
					this.orderId = orderId;
				}

				public int getOrderState() {
					return orderState;
				}

				public void setOrderState(int orderState) {
					this.orderState = orderState;
				}

				public String getOrderName() {
					return orderName;
				}

				public void setOrderName(String orderName) {
					this.orderName = orderName;
				}

				public String getAlsoPay() {
					return alsoPay;
				}

				public void setAlsoPay(String alsoPay) {
					this.alsoPay = alsoPay;
				}

				public String getOrderTime() {
					return orderTime;
				}

				public void setOrderTime(String orderTime) {
					this.orderTime = orderTime;
				}
			}
		}
	}

}
