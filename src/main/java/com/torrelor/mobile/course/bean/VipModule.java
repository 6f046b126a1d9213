/*
 * Serializable record of one module: string id, name, total and size, stored as given through
 * plain accessors.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;

/**
 * 私人订制模块
 */
public class VipModule implements Serializable {
	private static final long serialVersionUID = 3508758801763875141L;

	private String id;
	private String name;
	/**
	 * total and size are strings, so a numeric comparison needs parsing first; compared as
	 * strings, "10" sorts before "9".
	 */
	private String total;
	private String size;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
