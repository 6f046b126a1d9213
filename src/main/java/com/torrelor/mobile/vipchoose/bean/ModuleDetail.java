/*
 * Serializable value holder for one lesson of a module, with plain getters and setters that do no
 * checking, so null or any text passes through unchanged.
 */
package com.torrelor.mobile.vipchoose.bean;

import java.io.Serializable;

/**
 * 模块下的一节课程
 */
public class ModuleDetail implements Serializable {

	private static final long serialVersionUID = 7840286071925636634L;

	private String id;

	private String name;

	/** 时长 */
	private String length;

	private String ccid;

	/**
	 * courseId ties the lesson to its course; nothing here compares it with id.
	 */
	private String courseId;

	/** 学习进度 */
	private String progress;

	/**
	 * Progress is stored and returned as text, so any range or format must be checked by the
	 * caller.
	 */
	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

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

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getCcid() {
		return ccid;
	}

	public void setCcid(String ccid) {
		this.ccid = ccid;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

}
