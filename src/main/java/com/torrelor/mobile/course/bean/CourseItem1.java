/*
 * A three-level course catalogue. The top level is the subject, with an id, a name and chapters.
 * Each chapter has an id, a name, an isAllDownload flag, a topbtnText string and lessons. Each
 * lesson carries an id, a cwId, cc, a name, selection and download flags, and a size string. The
 * selection and download flags sit on the beans themselves, so changing them changes the shared
 * tree that every holder of it sees.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程目录(三级：科目-章-课时)，缓存选择用
 */
public class CourseItem1 implements Serializable {
	private static final long serialVersionUID = 4843724980309233723L;

	private List<ItemsBean> items;

	public List<ItemsBean> getItems() {
		return items;
	}

	public void setItems(List<ItemsBean> items) {
		this.items = items;
	}

	public static class ItemsBean implements Serializable {
		private static final long serialVersionUID = 7630361620142750984L;

		private int id;
		private String name;
		private List<ItemsBean1> items;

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

		public List<ItemsBean1> getItems() {
			return items;
		}

		public void setItems(List<ItemsBean1> items) {
			this.items = items;
		}

		public static class ItemsBean1 implements Serializable {
			private static final long serialVersionUID = 1617761468079372916L;

			private int id;
			private String name;
			/**
			 * A per-chapter flag that is stored independently and is not computed from the
			 * lessons' isDownload values.
			 */
			private boolean isAllDownload;
			/**
			 * Button text stored alongside the chapter; nothing here derives it.
			 */
			private String topbtnText;
			private List<ItemsBean2> items;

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

			public boolean isAllDownload() {
				return isAllDownload;
			}

			/**
			 * The setter is setIsAllDownload, but the getter is isAllDownload(), so the two do not
			 * pair up under bean naming rules.
			 */
			public void setIsAllDownload(boolean isAllDownload) {
				this.isAllDownload = isAllDownload;
			}

			public String getTopbtnText() {
				return topbtnText;
			}

			public void setTopbtnText(String topbtnText) {
				this.topbtnText = topbtnText;
			}

			public List<ItemsBean2> getItems() {
				return items;
			}

			public void setItems(List<ItemsBean2> items) {
				this.items = items;
			}

			public static class ItemsBean2 implements Serializable {
				private static final long serialVersionUID = 3951611714485675172L;

				private int id;
				private int cwId;
				private String cc;
				private String name;
				/**
				 * Mutable selection state; setIsSelect and isSelect() follow the same mismatched
				 * naming as the other flags.
				 */
				private boolean isSelect;
				private boolean isDownload;
				/**
				 * Size is kept as a string, so it must be parsed before sizes can be summed.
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

	}

}
