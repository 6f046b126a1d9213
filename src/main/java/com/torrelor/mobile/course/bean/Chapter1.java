/*
 * A chapter with a string id, a name, its Lesson list and an isExpand flag. The flag's getter is
 * isExpand() but its setter is setIsExpand(), so code that pairs accessors by name sees two
 * different property names.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 章
 */
public class Chapter1 implements Serializable {
	private static final long serialVersionUID = 6736178632505052839L;

	private String id;
	private String name;
	private boolean isExpand;
	private List<Lesson> items;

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

	public boolean isExpand() {
		return isExpand;
	}

	public void setIsExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public List<Lesson> getItems() {
		return items;
	}

	public void setItems(List<Lesson> items) {
		this.items = items;
	}

}
