/*
 * Model for a course introduction page. It extends BaseBean, and its data holds the course name,
 * the target audience, the total length in seconds, a summary, an integer rating, an HTML
 * explanation, the teachers and related courses. Teachers carry an id, a name, an image URL and an
 * introduction. Each related course carries an integer type, counts, a length in seconds, a free
 * flag and a list of bare ids. Every class implements Serializable with a fixed serialVersionUID,
 * so serialized forms stay readable after compatible field changes.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * 课程介绍
 */
public class CourseDescDetailBean extends BaseBean {
	private static final long serialVersionUID = 1209614075744086417L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 912312954301275853L;

		private String name;
		private String suitTarget; // 适合人群
		/**
		 * Raw seconds: 5400 means 90 minutes, so the display code must divide before formatting.
		 */
		private int courseTotal; // 课程总时长(秒)
		private String summary;
		/**
		 * A plain int with no range checked here.
		 */
		private int ourRatings;
		/**
		 * An HTML string that has to be rendered as markup, not set as plain text.
		 */
		private String explain; // 课程说明(html)
		private List<TeacherItemsBean> teacherItems;
		/**
		 * Null if nothing was set; each entry describes another course, not this one.
		 */
		private List<OtherItemsBean> otherItems;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSuitTarget() {
			return suitTarget;
		}

		public void setSuitTarget(String suitTarget) {
			this.suitTarget = suitTarget;
		}

		public int getCourseTotal() {
			return courseTotal;
		}

		public void setCourseTotal(int courseTotal) {
			this.courseTotal = courseTotal;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public int getOurRatings() {
			return ourRatings;
		}

		public void setOurRatings(int ourRatings) {
			this.ourRatings = ourRatings;
		}

		public String getExplain() {
			return explain;
		}

		public void setExplain(String explain) {
			this.explain = explain;
		}

		public List<TeacherItemsBean> getTeacherItems() {
			return teacherItems;
		}

		public void setTeacherItems(List<TeacherItemsBean> teacherItems) {
			this.teacherItems = teacherItems;
		}

		public List<OtherItemsBean> getOtherItems() {
			return otherItems;
		}

		public void setOtherItems(List<OtherItemsBean> otherItems) {
			this.otherItems = otherItems;
		}

		public static class TeacherItemsBean implements Serializable {
			private static final long serialVersionUID = 1967438351754604600L;

			private int id;
			private String name;
			private String imgUrl;
			private String introduction;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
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

			public String getIntroduction() {
				return introduction;
			}

			public void setIntroduction(String introduction) {
				this.introduction = introduction;
			}

		}

		public static class OtherItemsBean implements Serializable {
			private static final long serialVersionUID = 1670471157690545820L;

			private int id;
			private int type; // 1 专题
			private String name;
			private String imgUrl;
			/**
			 * An integer count stored as received.
			 */
			private int cwCount;
			/**
			 * For example, 3600 is one hour.
			 */
			private int courseTotal; // 秒
			private int visitcount;
			/**
			 * An int flag; no values are defined in this class.
			 */
			private int isfree;
			/**
			 * Each entry holds only an id, nothing else.
			 */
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
			 * A bare id holder; any name or detail has to be looked up elsewhere.
			 */
			public static class ItemsBean implements Serializable {
				private static final long serialVersionUID = 1183959022134570835L;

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
