/*
 * Serializable course-detail payload holding the course name, outline update type, last courseware
 * reached, a ccid and a video length, all as Strings, plus a list of Subject1 items. CourseDetail2
 * and CourseDetail3 have the same scalar fields and differ only in the element type of items. The
 * class defines only getters, setters and toString.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程详情(正常进度课程中无课件情况下)
 */
public class CourseDetail1 implements Serializable {

	/**
	 * CourseDetail2 and CourseDetail3 use this same serialVersionUID value; Java checks it per
	 * class, so the shared number causes no clash.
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
	private List<Subject1> items;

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

	public List<Subject1> getItems() {
		return items;
	}

	public void setItems(List<Subject1> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		// The output is labelled CourseDetail rather than CourseDetail1 and excludes items, so
		// logs show only the six String fields.
		return "CourseDetail [courseName=" + courseName + ", outlineType="
				+ outlineType + ", lastcoursewareId=" + lastcoursewareId
				+ ", lastcoursename=" + lastcoursename + ", ccid=" + ccid
				+ ", length=" + length + "]";
	}

}
