/*
 * Plain serializable record of one course note: an id, an image string, a nickname, the note text,
 * a date string and an oueline value. Each is kept as a String and passed straight through its
 * getter and setter, with no checks, trimming or conversion, so null or empty values are stored as
 * given.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;

/**
 * 课程笔记
 */
public class CourseNote implements Serializable {
	private static final long serialVersionUID = 5649063714942537487L;

	private String id;
	private String img;
	private String nickName;
	private String content;
	private String date;
	/**
	 * The property name is oueline, matching getOueline and setOueline, so code that maps by bean
	 * property name uses exactly that key.
	 */
	private String oueline;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getOueline() {
		return oueline;
	}

	public void setOueline(String oueline) {
		this.oueline = oueline;
	}

}
