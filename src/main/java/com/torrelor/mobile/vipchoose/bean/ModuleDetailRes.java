/*
 * Response type that adds a ModuleDetailList payload to whatever BaseBean carries; getData returns
 * null until setData runs.
 */
package com.torrelor.mobile.vipchoose.bean;

import com.torrelor.mobile.framework.base.BaseBean;

/**
 * vipmoduledetail 接口的返回：模块介绍和课程列表
 */
public class ModuleDetailRes extends BaseBean {

	private static final long serialVersionUID = -1895733240561147023L;

	private ModuleDetailList data;

	public ModuleDetailList getData() {
		return data;
	}

	public void setData(ModuleDetailList data) {
		this.data = data;
	}

}
