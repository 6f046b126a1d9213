/*
 * Serializable record of a last-studied lesson: course id, courseware id, ccId, name, image and
 * length, all stored as strings and passed through plain accessors.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;

/**
 * 上次学习的课时
 */
public class VipCourse implements Serializable {
	private static final long serialVersionUID = 5684319154638357748L;

	private String courseId;
	private String coursewareId;
	/**
	 * Named ccId here, while Lesson and JNMJItem entries call the same kind of value cc, so
	 * copying between them needs explicit mapping.
	 */
	private String ccId;
	private String name;
	private String img;
	/**
	 * Length as text, so it needs parsing before any arithmetic.
	 */
	private String length;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCoursewareId() {
		return coursewareId;
	}

	public void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
	}

	public String getCcId() {
		return ccId;
	}

	public void setCcId(String ccId) {
		this.ccId = ccId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

}
