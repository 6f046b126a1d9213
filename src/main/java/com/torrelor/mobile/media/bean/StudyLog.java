/*
 * Persisted study record mapped by the xUtils database layer. The _id field is the key, submit is
 * stored under the column isSubmit, and the other fields use their own names as columns. Positions
 * here are in milliseconds, while SynBean carries seconds.
 */
package com.torrelor.mobile.media.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 学习记录，存于 t_study_log 库。播放进度以毫秒记。
 */
public class StudyLog implements Serializable {

	/**
	 * The fixed serial id keeps stored or passed copies readable while it stays unchanged.
	 */
	private static final long serialVersionUID = 5581837946720394161L;

	@Id(column = "_id")
	private int _id;

	/**
	 * The strings here start null, unlike the download beans, which default to "".
	 */
	private String courseId;

	private String courseName;

	// 课件(小节)id
	private String cwId;

	private String cwName;

	private String ccid;

	private String userid;

	// 当前播放到的位置
	private int watchdAt;

	// 学习到的最大进度
	private int maxStudyProgress;

	// 0 未提交服务器，1 已提交
	@Column(column = "isSubmit")
	private int submit;

	// 课程类型
	private int type;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getCwName() {
		return cwName;
	}

	public void setCwName(String cwName) {
		this.cwName = cwName;
	}

	public String getCcid() {
		return ccid;
	}

	public void setCcid(String ccid) {
		this.ccid = ccid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getWatchdAt() {
		return watchdAt;
	}

	/**
	 * Milliseconds; dividing by 1000 gives SynBean's seconds, so 65500 becomes 65 and the half
	 * second is dropped.
	 */
	public void setWatchdAt(int watchdAt) {
		this.watchdAt = watchdAt;
	}

	public int getMaxStudyProgress() {
		return maxStudyProgress;
	}

	public void setMaxStudyProgress(int maxStudyProgress) {
		this.maxStudyProgress = maxStudyProgress;
	}

	public int getSubmit() {
		return submit;
	}

	/**
	 * Only 0 and 1 are described, but the setter accepts any int.
	 */
	public void setSubmit(int submit) {
		this.submit = submit;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
