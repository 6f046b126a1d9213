/*
 * Holds one subject's id, name and question count; Category.createCategories fills all three,
 * leaving size at 0 when the response omits it.
 */
package com.torrelor.mobile.question.bean;

import java.io.Serializable;

/**
 * 问答分类下的一个科目
 */
public class Subject implements Serializable {

	private int id;
	private String name;
	/**
	 * 该科目下的问题数
	 */
	private int size;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
