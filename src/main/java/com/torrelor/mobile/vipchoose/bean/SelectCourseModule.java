/*
 * Serializable holder of a selectable module's id, name and total, with plain accessors.
 */
package com.torrelor.mobile.vipchoose.bean;

import java.io.Serializable;

/**
 * VIP可选的模块：id、名称、课时数
 */
public class SelectCourseModule implements Serializable {

	private static final long serialVersionUID = -2731519634118722930L;

	private String id;

	private String name;

	/**
	 * total is kept as a String, so any numeric use means parsing it, and it may be null or not a
	 * number.
	 */
	private String total;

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

}
