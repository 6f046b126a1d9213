/*
 * A course category. It holds an id, a name, an image URL, a type, a free flag, support and visit
 * counts, a course type, a courseware count, a total length, info, a teacher and its list of
 * CourseNormal entries. Every scalar field is a string, so counts and lengths need parsing before
 * any arithmetic or sorting.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程分类
 */
public class CourseNormalType implements Serializable {
	private static final long serialVersionUID = 1039725198833690305L;

	private String id;
	private String name;
	private String imgUrl;
	private String type;
	private String isfree;
	/**
	 * A count kept as text; sorting it as a string would put "10" before "9".
	 */
	private String supportcount;
	private String visitcount;
	private String courseType;
	/**
	 * Null when nothing was set, and not an empty list.
	 */
	private List<CourseNormal> items;
	private String cwCount;
	/**
	 * A string, where CourseDescDetailBean stores the same-named field as an int of seconds.
	 */
	private String courseTotal;
	private String info;
	private String teacher;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsfree() {
		return isfree;
	}

	public void setIsfree(String isfree) {
		this.isfree = isfree;
	}

	public String getSupportcount() {
		return supportcount;
	}

	public void setSupportcount(String supportcount) {
		this.supportcount = supportcount;
	}

	public String getVisitcount() {
		return visitcount;
	}

	public void setVisitcount(String visitcount) {
		this.visitcount = visitcount;
	}

	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public List<CourseNormal> getItems() {
		return items;
	}

	public void setItems(List<CourseNormal> items) {
		this.items = items;
	}

	public String getCwCount() {
		return cwCount;
	}

	public void setCwCount(String cwCount) {
		this.cwCount = cwCount;
	}

	public String getCourseTotal() {
		return courseTotal;
	}

	public void setCourseTotal(String courseTotal) {
		this.courseTotal = courseTotal;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

}
