/*
 * Serializable entry in a plan, with string id, name, total and size, plus a list of ModuleDetail
 * items from the vipchoose bean package.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

import com.torrelor.mobile.vipchoose.bean.ModuleDetail;

public class FurtherPlanItem implements Serializable {
	private static final long serialVersionUID = 4629562942494490329L;

	private String id;
	private String name;
	/**
	 * total and size are strings, so any arithmetic needs parsing by the caller, and nothing here
	 * checks that they hold digits.
	 */
	private String total;
	private String size;
	/**
	 * Each entry brings its own ModuleDetail list, and the setter keeps the reference it is given.
	 */
	private List<ModuleDetail> items;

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

	public List<ModuleDetail> getItems() {
		return items;
	}

	public void setItems(List<ModuleDetail> items) {
		this.items = items;
	}

}
