/*
 * Model for a course consultation list. It extends BaseBean, and its data holds a list of
 * consultations. Each consultation carries the asker's icon URL, nickname, creation time and text,
 * plus its replies. Each reply holds only a nickname and content. Every level implements
 * Serializable, so the whole tree can be passed in a Bundle.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * 课程咨询列表
 */
public class ConsultListBean extends BaseBean {
	private static final long serialVersionUID = 5067561262081868267L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 6089578169367617526L;

		/**
		 * Null when nothing was set; readers check for that before iterating.
		 */
		private List<ItemsBean> items;

		public List<ItemsBean> getItems() {
			return items;
		}

		public void setItems(List<ItemsBean> items) {
			this.items = items;
		}

		public static class ItemsBean implements Serializable {
			private static final long serialVersionUID = 8923988168398266561L;

			private String iconUrl;
			private String nickname;
			/**
			 * Kept as the string received; nothing here parses it into a date.
			 */
			private String createTime;
			private String description;
			/**
			 * Nested inside the consultation it answers, so a reply carries no id of its own.
			 */
			private List<ReplyListBean> replyList;

			public String getIconUrl() {
				return iconUrl;
			}

			public void setIconUrl(String iconUrl) {
				this.iconUrl = iconUrl;
			}

			public String getNickname() {
				return nickname;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public String getCreateTime() {
				return createTime;
			}

			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}

			public String getDescription() {
				return description;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public List<ReplyListBean> getReplyList() {
				return replyList;
			}

			public void setReplyList(List<ReplyListBean> replyList) {
				this.replyList = replyList;
			}

			/**
			 * Replies are flat: a reply holds no further reply list.
			 */
			public static class ReplyListBean implements Serializable {
				private static final long serialVersionUID = 8010352914822089142L;

				private String nickname;
				private String content;

				public String getNickname() {
					return nickname;
				}

				public void setNickname(String nickname) {
					this.nickname = nickname;
				}

				public String getContent() {
					return content;
				}

				public void setContent(String content) {
					this.content = content;
				}

			}

		}

	}

}
