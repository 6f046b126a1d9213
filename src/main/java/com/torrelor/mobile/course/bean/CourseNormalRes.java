/*
 * Response wrapper extending BaseBean whose data is a CourseNormalTypeRes. Because that class
 * defines no toString, this toString shows the payload in Object's default form.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class CourseNormalRes extends BaseBean {

	private static final long serialVersionUID = 6151066302403425353L;

	private CourseNormalTypeRes data;

	public CourseNormalTypeRes getData() {
		return data;
	}

	public void setData(CourseNormalTypeRes data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "CourseNormalRes [data=" + data + "]";
	}

}
