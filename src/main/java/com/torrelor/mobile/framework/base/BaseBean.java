package com.torrelor.mobile.framework.base;

import java.io.Serializable;

/**
 * The server's reply envelope: code (200 success, 0 error, 101/102/103 session lost), msg, and the
 * total of a paged list. Typed replies extend it and add their data.
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	private int total;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
