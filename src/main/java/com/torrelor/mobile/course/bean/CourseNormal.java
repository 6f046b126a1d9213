/*
 * A single course entry in which every field is a string, including ids, the type code and
 * progress. Callers parse numbers themselves, and nothing here checks the type code.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;

/**
 * 课程
 */
public class CourseNormal implements Serializable {
	private static final long serialVersionUID = 7127906938206964243L;

	private String id;
	private String name;
	private String type; // 1 课程 2 问答 3 未开放
	/**
	 * A string flag whose values are not defined in this class.
	 */
	private String is_present;
	/**
	 * Stored as text; no range or unit is enforced here.
	 */
	private String progress;
	private String courseId;
	private String cwId;
	private String imgUrl;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIs_present() {
		return is_present;
	}

	public void setIs_present(String is_present) {
		this.is_present = is_present;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
