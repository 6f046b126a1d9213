/*
 * Holds the parsed answer of a favourites list: a total count beside a nested data object that
 * holds one page of saved entries. Each entry has string ids, a name, an image address and a date,
 * plus an int type code that decides what kind of entry it is. Each entry also keeps a selection
 * flag that lives only on the device while the list is edited. All three classes are Serializable,
 * each with a fixed serial id.
 */
package com.torrelor.mobile.wxapi;

import com.torrelor.mobile.framework.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * collect/my 接口的返回：收藏总数和本页的收藏
 */
public class CollBean extends BaseBean {

	private static final long serialVersionUID = 3514028760944419527L;

	/** 收藏总条数 */
	private int total;

	/**
	 * Stays null until set or filled by parsing, so callers reading items need to check it first.
	 */
	private DataBean data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {

		private static final long serialVersionUID = -2246531089015487163L;

		/**
		 * May be null as well as empty when the answer carried no items.
		 */
		private List<ItemsBean> items;

		public List<ItemsBean> getItems() {
			return items;
		}

		public void setItems(List<ItemsBean> items) {
			this.items = items;
		}

		/**
		 * 一条收藏：type 1 课程，4 专题，其他为免费课程
		 */
		public static class ItemsBean implements Serializable {

			private static final long serialVersionUID = 6021894173850377292L;

			private String id;
			private int type;
			private String courseId;
			private String goodsId;
			private String name;
			private String imgUrl;
			private String date;
			/** 编辑时是否选中，只在本地使用 */
			private boolean isSelected;

			public boolean isSelected() {
				return isSelected;
			}

			public void setIsSelected(boolean isSelected) {
				this.isSelected = isSelected;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public int getType() {
				return type;
			}

			public void setType(int type) {
				this.type = type;
			}

			public String getCourseId() {
				return courseId;
			}

			public void setCourseId(String courseId) {
				this.courseId = courseId;
			}

			public String getGoodsId() {
				return goodsId;
			}

			public void setGoodsId(String goodsId) {
				this.goodsId = goodsId;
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

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}
		}
	}

}
