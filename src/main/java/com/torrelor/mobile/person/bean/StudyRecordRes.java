/*
 * Response wrapper extending BaseBean whose only own field is the StudyRecord payload, reached
 * through a getter and setter.
 */
package com.torrelor.mobile.person.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class StudyRecordRes extends BaseBean {
	private static final long serialVersionUID = 2998261183587832144L;
	private StudyRecord data;
	public StudyRecord getData() {
		return data;
	}
	public void setData(StudyRecord data) {
		this.data = data;
	}

}
