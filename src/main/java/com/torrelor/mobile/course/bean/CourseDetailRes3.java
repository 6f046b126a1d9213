/*
 * Response wrapper extending BaseBean that carries a CourseDetail3 payload in data, accessed
 * through getData and setData.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class CourseDetailRes3 extends BaseBean {

	private static final long serialVersionUID = 4775931009738110260L;

	private CourseDetail3 data;

	public CourseDetail3 getData() {
		return data;
	}

	public void setData(CourseDetail3 data) {
		this.data = data;
	}

}
