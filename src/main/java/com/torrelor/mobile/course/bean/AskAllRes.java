/*
 * Response wrapper that extends BaseBean and carries one AskAllData payload in data, which
 * toString embeds in its output.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class AskAllRes extends BaseBean {

	private static final long serialVersionUID = 3590231412112885592L;

	private AskAllData data;

	public AskAllData getData() {
		return data;
	}

	public void setData(AskAllData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "AskAllRes [data=" + data + "]";
	}

}
