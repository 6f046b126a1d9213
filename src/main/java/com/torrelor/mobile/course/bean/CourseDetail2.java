/*
 * Serializable course-detail payload with the same String fields as CourseDetail1 (course name,
 * outline update type, last courseware, ccid and length), but its items list holds Subject2
 * entries. It travels as the data of CourseDetailRes2 and has only getters, setters and toString.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程详情(正常进度课程中课程类型(第三次讲义))
 */
public class CourseDetail2 implements Serializable {

	/**
	 * Shares its serialVersionUID value with CourseDetail1 and CourseDetail3; changing it here
	 * makes CourseDetail2 objects that were already serialized unreadable.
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
	private List<Subject2> items;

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

	public List<Subject2> getItems() {
		return items;
	}

	public void setItems(List<Subject2> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		// The label reads CourseDetail, as in the sibling classes, and the Subject2 list is not
		// printed, so logs cannot tell the three classes apart.
		return "CourseDetail [courseName=" + courseName + ", outlineType="
				+ outlineType + ", lastcoursewareId=" + lastcoursewareId
				+ ", lastcoursename=" + lastcoursename + ", ccid=" + ccid
				+ ", length=" + length + "]";
	}

}
