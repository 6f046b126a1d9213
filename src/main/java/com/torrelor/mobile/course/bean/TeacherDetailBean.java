/*
 * Response shape for teacher detail: BaseBean fields plus data, which holds the teacher's name,
 * specialty, two HTML texts and a list of goods items. Each goods item describes one offering with
 * int id, type, counts, duration, visits and free flag, plus a list of entries that carry only an
 * int id. Reading goes from getData() to getGoodsItems() to each item's getItems(); any level is
 * null until set.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * 教师详情
 */
public class TeacherDetailBean extends BaseBean {
	private static final long serialVersionUID = 4765088340223344253L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 5743138806342550615L;

		private String name;
		/**
		 * Holds markup, so a plain TextView.setText shows the tags literally; the HTML has to be
		 * rendered before display.
		 */
		private String introduction; // html
		private String specialty;
		private String qualifications; // html
		/**
		 * List of the teacher's offerings, each described by a GoodsItemsBean.
		 */
		private List<GoodsItemsBean> goodsItems;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIntroduction() {
			return introduction;
		}

		public void setIntroduction(String introduction) {
			this.introduction = introduction;
		}

		public String getSpecialty() {
			return specialty;
		}

		public void setSpecialty(String specialty) {
			this.specialty = specialty;
		}

		public String getQualifications() {
			return qualifications;
		}

		public void setQualifications(String qualifications) {
			this.qualifications = qualifications;
		}

		public List<GoodsItemsBean> getGoodsItems() {
			return goodsItems;
		}

		public void setGoodsItems(List<GoodsItemsBean> goodsItems) {
			this.goodsItems = goodsItems;
		}

		/**
		 * One offering: an int id, type and counts, a name, an image URL and a list of id-only
		 * entries.
		 */
		public static class GoodsItemsBean implements Serializable {
			private static final long serialVersionUID = 4809602335549112039L;

			private int id;
			/**
			 * Only type 1 is documented; the other values and the default 0 have no meaning stated
			 * here.
			 */
			private int type; // 1 专题
			private String name;
			private String imgUrl;
			/**
			 * Count of coursewares, an int that is 0 until set.
			 */
			private int cwCount;
			/**
			 * Seconds, for example 3725 is 1 h 2 min 5 s: 3725 / 3600 = 1, (3725 % 3600) / 60 = 2
			 * and 3725 % 60 = 5.
			 */
			private int courseTotal; // 秒
			private int visitcount;
			/**
			 * An int flag that is 0 until set; its values are not defined in this file.
			 */
			private int isfree;
			private List<ItemsBean> items;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public int getType() {
				return type;
			}

			public void setType(int type) {
				this.type = type;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getImgUrl() {
				return imgUrl;
			}

			public void setImgUrl(String imgUrl) {
				this.imgUrl = imgUrl;
			}

			public int getCwCount() {
				return cwCount;
			}

			public void setCwCount(int cwCount) {
				this.cwCount = cwCount;
			}

			public int getCourseTotal() {
				return courseTotal;
			}

			public void setCourseTotal(int courseTotal) {
				this.courseTotal = courseTotal;
			}

			public int getVisitcount() {
				return visitcount;
			}

			public void setVisitcount(int visitcount) {
				this.visitcount = visitcount;
			}

			public int getIsfree() {
				return isfree;
			}

			public void setIsfree(int isfree) {
				this.isfree = isfree;
			}

			public List<ItemsBean> getItems() {
				return items;
			}

			public void setItems(List<ItemsBean> items) {
				this.items = items;
			}

			/**
			 * Entry holding only an int id, with no name, unlike CareerPathBean's ItemsBean3.
			 */
			public static class ItemsBean implements Serializable {
				private static final long serialVersionUID = 4745147086649010870L;

				private int id;

				public int getId() {
					return id;
				}

				public void setId(int id) {
					this.id = id;
				}

			}

		}

	}

}
