/*
 * Response wrapper extending BaseBean that carries a CourseDetail2 payload in data, accessed
 * through getData and setData.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class CourseDetailRes2 extends BaseBean {

	private static final long serialVersionUID = 4775931009738110260L;

	private CourseDetail2 data;

	public CourseDetail2 getData() {
		return data;
	}

	public void setData(CourseDetail2 data) {
		this.data = data;
	}

}
