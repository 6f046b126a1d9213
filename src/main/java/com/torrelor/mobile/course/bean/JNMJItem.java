/*
 * Response shape for a course detail used in an audition check: BaseBean fields plus data, which
 * carries an int doplay, a list of Integer audition values and a list of entries. Each entry holds
 * the id, cwId, cc and name strings of one item. The class only holds values and makes no decision
 * itself.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * 课程详情(试听判断)
 */
public class JNMJItem extends BaseBean {
	private static final long serialVersionUID = 6644945804891849256L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 3883869094632631441L;

		/**
		 * An int flag with no meaning enforced here; it is 0 until a setter writes it.
		 */
		private int doplay;
		/**
		 * Holds boxed Integers, so unboxing a null element into an int throws
		 * NullPointerException, and contains(5) matches by Integer equality.
		 */
		private List<Integer> auditionList;
		private List<ItemsBean> items;

		public int getDoplay() {
			return doplay;
		}

		public void setDoplay(int doplay) {
			this.doplay = doplay;
		}

		public List<Integer> getAuditionList() {
			return auditionList;
		}

		public void setAuditionList(List<Integer> auditionList) {
			this.auditionList = auditionList;
		}

		public List<ItemsBean> getItems() {
			return items;
		}

		public void setItems(List<ItemsBean> items) {
			this.items = items;
		}

		/**
		 * One entry with id, cwId, cc and name strings. Lesson declares fields with the same names
		 * and notes there that cc is the video ccid and cwId the courseware id.
		 */
		public static class ItemsBean implements Serializable {
			private static final long serialVersionUID = 790465673706925288L;

			private String id;
			private String cwId;
			private String cc;
			private String name;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getCwId() {
				return cwId;
			}

			public void setCwId(String cwId) {
				this.cwId = cwId;
			}

			public String getCc() {
				return cc;
			}

			public void setCc(String cc) {
				this.cc = cc;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

		}

	}

}
