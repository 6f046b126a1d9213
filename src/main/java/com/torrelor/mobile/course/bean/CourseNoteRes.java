/*
 * Response wrapper extending BaseBean that carries CourseNotData in data; its toString nests the
 * payload's toString, which shows the note list.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class CourseNoteRes extends BaseBean {

	private static final long serialVersionUID = 8130281513858081043L;

	private CourseNotData data;

	public CourseNotData getData() {
		return data;
	}

	public void setData(CourseNotData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "CourseNoteRes [data=" + data + "]";
	}

}
