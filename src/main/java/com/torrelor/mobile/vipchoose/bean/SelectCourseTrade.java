/*
 * Serializable holder of a selectable trade's id, name and total, with the same shape as
 * SelectCourseModule but a separate type.
 */
package com.torrelor.mobile.vipchoose.bean;

import java.io.Serializable;

/**
 * VIP可选的行业：id、名称、课时数
 */
public class SelectCourseTrade implements Serializable {

	private static final long serialVersionUID = 5702894610263217407L;

	private String id;

	private String name;

	/**
	 * total is text, not a number; parse it, allowing for null, before counting with it.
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
