/*
 * Response wrapper extending BaseBean that carries a CourseDetail1 payload in data, accessed
 * through getData and setData.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class CourseDetailRes1 extends BaseBean {

	private static final long serialVersionUID = 4775931009738110260L;

	private CourseDetail1 data;

	public CourseDetail1 getData() {
		return data;
	}

	public void setData(CourseDetail1 data) {
		this.data = data;
	}

}
