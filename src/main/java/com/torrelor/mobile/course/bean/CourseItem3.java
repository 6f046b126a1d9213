/*
 * A flat course catalogue with a single list of lessons. Each lesson carries an id, a cwId, cc, a
 * name, isSelect and isDownload flags, and a size string, the same fields as the leaves of
 * CourseItem1 and CourseItem2. The flags are mutable fields of each bean, and their setters are
 * prefixed setIs while their getters are prefixed is.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程目录(一级：课时)，缓存选择用
 */
public class CourseItem3 implements Serializable {
	private static final long serialVersionUID = 3701634547965858469L;

	private List<ItemsBean> items;

	public List<ItemsBean> getItems() {
		return items;
	}

	public void setItems(List<ItemsBean> items) {
		this.items = items;
	}

	public static class ItemsBean implements Serializable {
		private static final long serialVersionUID = 5030245527473923733L;

		private int id;
		private int cwId;
		private String cc;
		private String name;
		private boolean isSelect;
		private boolean isDownload;
		/**
		 * The size is a string, not a number.
		 */
		private String size;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getCwId() {
			return cwId;
		}

		public void setCwId(int cwId) {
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

		public boolean isSelect() {
			return isSelect;
		}

		public void setIsSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

		public boolean isDownload() {
			return isDownload;
		}

		public void setIsDownload(boolean isDownload) {
			this.isDownload = isDownload;
		}

		public String getSize() {
			return size;
		}

		public void setSize(String size) {
			this.size = size;
		}

	}

}
