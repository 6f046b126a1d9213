/*
 * Serializable node with a string id, a name and a list of Chapter1 children. It adds one more
 * level than Subject2, whose items are Lesson objects directly.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 科目(三级目录)
 */
public class Subject1 implements Serializable {
	private static final long serialVersionUID = 8139963169943519487L;

	private String id;
	private String name;
	/**
	 * The setter keeps the list reference, and the list is null until set.
	 */
	private List<Chapter1> items;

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

	public List<Chapter1> getItems() {
		return items;
	}

	public void setItems(List<Chapter1> items) {
		this.items = items;
	}

}
