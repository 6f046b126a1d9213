/*
 * Response wrapper extending BaseBean that carries one MsgList as its data; its toString prints
 * only that field.
 */
package com.torrelor.mobile.person.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class MsgRes extends BaseBean {
	private static final long serialVersionUID = 240073233246534443L;
	private MsgList data;

	public MsgList getData() {
		return data;
	}

	public void setData(MsgList data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "MsgRes [data=" + data + "]";
	}
}
