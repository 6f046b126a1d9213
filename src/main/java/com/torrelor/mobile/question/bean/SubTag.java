/*
 * Pairs a numeric tag id with its display name; unlike the other question beans here it is not
 * Serializable.
 */
package com.torrelor.mobile.question.bean;

/**
 * 问题标签
 */
public class SubTag {

	private int id;
	private String tagName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
