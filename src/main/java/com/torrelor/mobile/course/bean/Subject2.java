/*
 * Serializable node with a string id, a name and a direct list of Lesson items, one level
 * shallower than Subject1, whose items are Chapter1.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 科目(二级目录)
 */
public class Subject2 implements Serializable {
	private static final long serialVersionUID = 2970706005388829571L;

	private String id;
	private String name;
	/**
	 * The setter keeps the list reference, and the list is null until set.
	 */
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

	public List<Lesson> getItems() {
		return items;
	}

	public void setItems(List<Lesson> items) {
		this.items = items;
	}

}
