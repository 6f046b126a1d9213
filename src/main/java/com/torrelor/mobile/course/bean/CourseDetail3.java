/*
 * Serializable course-detail payload whose items are Lesson objects, with the same String fields
 * as CourseDetail1 and CourseDetail2. It is the data of CourseDetailRes3 and has no logic beyond
 * its accessors and toString.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

public class CourseDetail3 implements Serializable {

	/**
	 * Same value as in CourseDetail1 and CourseDetail2; serialization compares it only against
	 * this class, so the match has no effect.
	 */
	private static final long serialVersionUID = -2842149599389428144L;

	private String courseName;// 课程名称
	private String outlineType;// 课程(outlinedetails)更新类型 0
								// 无更新，可以学习上次学过的内容 1 已更新，可以学习最新的内容 2
								// 全部更新完，可以复习所有内容
	private String lastcoursewareId;// 上次听到第几讲，编号
	private String lastcoursename;// 上次听到第几讲
	private String ccid;// 验证视频播放
	private String length;// 视频长度

	/**
	 * items stays null until setItems is called, so callers iterating getItems must check for
	 * null.
	 */
	private List<Lesson> items;

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getOutlineType() {
		return outlineType;
	}

	public void setOutlineType(String outlineType) {
		this.outlineType = outlineType;
	}

	public String getLastcoursewareId() {
		return lastcoursewareId;
	}

	public void setLastcoursewareId(String lastcoursewareId) {
		this.lastcoursewareId = lastcoursewareId;
	}

	public String getLastcoursename() {
		return lastcoursename;
	}

	public void setLastcoursename(String lastcoursename) {
		this.lastcoursename = lastcoursename;
	}

	public String getCcid() {
		return ccid;
	}

	public void setCcid(String ccid) {
		this.ccid = ccid;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public List<Lesson> getItems() {
		return items;
	}

	public void setItems(List<Lesson> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		// Prints the six String fields under the label CourseDetail and leaves out the Lesson
		// list.
		return "CourseDetail [courseName=" + courseName + ", outlineType="
				+ outlineType + ", lastcoursewareId=" + lastcoursewareId
				+ ", lastcoursename=" + lastcoursename + ", ccid=" + ccid
				+ ", length=" + length + "]";
	}

}
