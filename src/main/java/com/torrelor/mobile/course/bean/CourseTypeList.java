/*
 * Serializable holder for a list of CourseType entries, which is set and read only through
 * setItems and getItems.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 销售课程列表
 */
public class CourseTypeList implements Serializable {

	private static final long serialVersionUID = 7661488086761774823L;

	private List<CourseType> items;

	public List<CourseType> getItems() {
		return items;
	}

	public void setItems(List<CourseType> items) {
		this.items = items;
	}

}
