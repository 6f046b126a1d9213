/*
 * One upload entry whose fields are all Strings, so numbers travel as text: a position of 65
 * seconds is stored as "65". Fields start null and are not checked.
 */
package com.torrelor.mobile.media.bean;

import java.io.Serializable;

/**
 * 同步到服务器的一条学习记录，position 和 studyTime 以秒计
 */
public class SynBean implements Serializable {

	private static final long serialVersionUID = -8347416310559402261L;

	private String ccid;
	private String courseId;
	private String position;
	private String type;
	/**
	 * Also text; ParamsUtil.getInt reads it back as 0 if it is not a whole number.
	 */
	private String studyTime;

	public String getCcid() {
		return ccid;
	}

	public void setCcid(String ccid) {
		this.ccid = ccid;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(String studyTime) {
		this.studyTime = studyTime;
	}

}
