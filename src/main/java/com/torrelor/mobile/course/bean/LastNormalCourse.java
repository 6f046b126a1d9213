/*
 * Serializable pair of a course id string and a course name, set and read through plain accessors.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;

/**
 * 上次学习的课程
 */
public class LastNormalCourse implements Serializable {
	private static final long serialVersionUID = 6394535101982348601L;

	private String courseId;
	private String name;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
