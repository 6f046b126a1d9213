/*
 * Serializable holder for one project: id, name, projectType, type and info strings, an int total
 * and a list of CourseNormalType items. Accessors store and return values as given, with no
 * validation between fields.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 项目
 */
public class CourseProject implements Serializable {
	private static final long serialVersionUID = 8977517287278492308L;

	private String id;
	private String name;
	private String projectType;
	/**
	 * Kept apart from items and never derived from it, so a total of 12 alongside an empty or null
	 * list is accepted as is.
	 */
	private int total;
	private List<CourseNormalType> items;
	private String type;
	private String info;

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

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<CourseNormalType> getItems() {
		return items;
	}

	/**
	 * Stores the caller's list reference rather than a copy, so later changes to that list show
	 * through getItems.
	 */
	public void setItems(List<CourseNormalType> items) {
		this.items = items;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
