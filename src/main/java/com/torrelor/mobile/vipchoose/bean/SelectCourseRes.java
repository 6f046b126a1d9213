/*
 * Response type that adds a SelectCourseList payload to whatever BaseBean carries; getData returns
 * null until setData runs.
 */
package com.torrelor.mobile.vipchoose.bean;

import com.torrelor.mobile.framework.base.BaseBean;

/**
 * vipmodule 接口的返回：data 里是可选模块和行业
 */
public class SelectCourseRes extends BaseBean {

	private static final long serialVersionUID = 4120376215447301811L;

	private SelectCourseList data;

	public SelectCourseList getData() {
		return data;
	}

	public void setData(SelectCourseList data) {
		this.data = data;
	}

}
