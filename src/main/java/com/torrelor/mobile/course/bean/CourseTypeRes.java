/*
 * Response wrapper extending BaseBean that carries one CourseTypeList as data through getData and
 * setData.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class CourseTypeRes extends BaseBean {

	private static final long serialVersionUID = 6550541930708029439L;
	private CourseTypeList data;//课程列表实体类

	public CourseTypeList getData() {
		return data;
	}

	public void setData(CourseTypeList data) {
		this.data = data;
	}

}
