/*
 * Serializable record of one course inside a topic: id, name, image URL and size strings, two
 * boolean flags, an int outline type and the raw catalogue JSON. The flags and outline type are
 * local state that the accessors only store.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;

/**
 * 专题中的一门课程(缓存专题用)
 */
public class ZhuanTiDetail implements Serializable {
	private static final long serialVersionUID = 3352613821204230310L;

	private String id;
	private String name;
	private String imgUrl;
	private String size;
	/**
	 * The getter is isChecked() while the setter is setIsChecked, so JavaBeans naming reads a
	 * property checked and writes a property isChecked; the same split applies to isDownloadAll.
	 */
	private boolean isChecked;
	private boolean isDownloadAll;
	/**
	 * An int that is 0 until set; its values are not defined in this file.
	 */
	private int outlineType;
	/**
	 * Held as text, so edits to a parsed copy are not kept here unless the text is written back
	 * through setItems.
	 */
	private String items; // 课程目录的原始 JSON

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isDownloadAll() {
		return isDownloadAll;
	}

	public void setIsDownloadAll(boolean isDownloadAll) {
		this.isDownloadAll = isDownloadAll;
	}

	public int getOutlineType() {
		return outlineType;
	}

	public void setOutlineType(int outlineType) {
		this.outlineType = outlineType;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

}
