/*
 * Response wrapper extending BaseBean that carries a VipModuleList as data through getData and
 * setData.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class VipModuleRes extends BaseBean {

	private static final long serialVersionUID = -3339272444263672555L;
	private VipModuleList data;

	public VipModuleList getData() {
		return data;
	}

	public void setData(VipModuleList data) {
		this.data = data;
	}

}
