/*
 * Response wrapper extending BaseBean whose data holds one CourseDetailForJudge; it defines no
 * toString of its own.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class CourseDetailForJudgeRes extends BaseBean {

	private static final long serialVersionUID = 4807851759044022679L;

	private CourseDetailForJudge data;

	public CourseDetailForJudge getData() {
		return data;
	}

	public void setData(CourseDetailForJudge data) {
		this.data = data;
	}

}
