/*
 * Grid entry with an int id, a name and an imgsrc string. AppJsonFileReader.setListData builds a
 * list of these from a JSON array whose objects use those keys.
 */
package com.torrelor.mobile.course.bean;

/**
 * 我的页面功能项
 */
public class MineItem {

	private int id;
	private String name;
	private String imgsrc;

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

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

}
