/*
 * Groups one day of study history, the date text and that day's courses, both stored and returned
 * by reference with no checks; it is Serializable with a fixed serialVersionUID.
 */
package com.torrelor.mobile.person.bean;

import com.torrelor.mobile.course.bean.CourseNormal;

import java.io.Serializable;
import java.util.List;

/**
 * 学习记录的一天：date 为日期，items 为当天学过的课程
 */
public class StudyRecordDate implements Serializable {
	private static final long serialVersionUID = 3419062784419530217L;
	private String date;
	private List<CourseNormal> items;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<CourseNormal> getItems() {
		return items;
	}

	public void setItems(List<CourseNormal> items) {
		this.items = items;
	}
}
