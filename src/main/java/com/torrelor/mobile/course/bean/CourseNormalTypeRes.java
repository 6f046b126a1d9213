/*
 * Serializable payload pairing a list of CourseNormalType entries with one LastNormalCourse record
 * under lastcourse. It has only getters and setters, and either field is null until it is set.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

public class CourseNormalTypeRes implements Serializable {

	private static final long serialVersionUID = -1079861105368037868L;

	private List<CourseNormalType> items;
	private LastNormalCourse lastcourse;

	public List<CourseNormalType> getItems() {
		return items;
	}

	public void setItems(List<CourseNormalType> items) {
		this.items = items;
	}

	public LastNormalCourse getLastcourse() {
		return lastcourse;
	}

	public void setLastcourse(LastNormalCourse lastcourse) {
		this.lastcourse = lastcourse;
	}

}
