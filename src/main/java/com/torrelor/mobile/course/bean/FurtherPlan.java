/*
 * Serializable holder for a plan: a string id, a name and an ordered list of FurtherPlanItem
 * entries, each of which holds its own list of ModuleDetail items. The setters keep the list
 * reference they are given.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 进阶计划
 */
public class FurtherPlan implements Serializable {
	private static final long serialVersionUID = 6982915012639415018L;

	private String id;
	private String name;
	private List<FurtherPlanItem> items;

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

	public List<FurtherPlanItem> getItems() {
		return items;
	}

	public void setItems(List<FurtherPlanItem> items) {
		this.items = items;
	}

}
