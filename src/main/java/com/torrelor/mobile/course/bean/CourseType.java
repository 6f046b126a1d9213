/*
 * Holds one course type entry with an int id, type and total plus a name. Unlike the beans around
 * it, it does not declare Serializable.
 */
package com.torrelor.mobile.course.bean;

/**
 * 课程类型(筛选用)，保存在 MyCourseTypeDB / CourseTypeDB
 */
public class CourseType {

	private int id;
	private String name;
	private int type;
	/**
	 * Defaults to 0 until set; nothing here links it to a count of other objects.
	 */
	private int total;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
