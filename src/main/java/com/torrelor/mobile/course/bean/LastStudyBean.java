/*
 * Response shape for the last study position: BaseBean fields plus data, which holds the int id of
 * the last courseware and an int length. Both ints are 0 until set, so reading them before data is
 * filled gives 0, not an error.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.io.Serializable;

/**
 * 上次学习位置
 */
public class LastStudyBean extends BaseBean {
	private static final long serialVersionUID = 7520195391422618108L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 5703908987696451940L;

		/**
		 * Keeps the spelling lastcoursewareId in its accessors, so property-name mapping uses that
		 * exact key.
		 */
		private int lastcoursewareId;
		private int length;

		public int getLastcoursewareId() {
			return lastcoursewareId;
		}

		public void setLastcoursewareId(int lastcoursewareId) {
			this.lastcoursewareId = lastcoursewareId;
		}

		public int getLength() {
			return length;
		}

		public void setLength(int length) {
			this.length = length;
		}

	}

}
