/*
 * Serializable lesson record that mixes server values (ids, video cc, courseware id, course id,
 * length, progress and audition flag) with list state: a position, a selected flag and the group
 * and child indices of the playing item. The accessors hold no logic, so callers keep selected and
 * the playing indices consistent with each other.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;

/**
 * 课时
 */
public class Lesson implements Serializable {
	private static final long serialVersionUID = 1008176959405793683L;

	private String id; // 课时id
	private String name; // 课时名称
	private String cc; // 视频ccid
	private String cwId; // 课件id
	private String courseId;
	/**
	 * Seconds held as text, for example "125" for 2 min 5 s (125 / 60 = 2, 125 % 60 = 5). It must
	 * be parsed before arithmetic, and Integer.parseInt throws NumberFormatException on
	 * non-numeric text.
	 */
	private String length; // 视频长度(秒)
	private int position;
	private String progress; // 学习进度
	/**
	 * Only the value 1 is documented; the default 0 and any other value carry no documented
	 * meaning here.
	 */
	private int audition; // 1 可试听
	private boolean selected;
	/**
	 * Both playing indices default to 0, which is also a valid first index, so an unset lesson
	 * cannot be told apart from group 0, child 0.
	 */
	private int playingGroupPosition;
	private int playingChildPosition;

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

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public int getAudition() {
		return audition;
	}

	public void setAudition(int audition) {
		this.audition = audition;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getPlayingGroupPosition() {
		return playingGroupPosition;
	}

	public void setPlayingGroupPosition(int playingGroupPosition) {
		this.playingGroupPosition = playingGroupPosition;
	}

	public int getPlayingChildPosition() {
		return playingChildPosition;
	}

	public void setPlayingChildPosition(int playingChildPosition) {
		this.playingChildPosition = playingChildPosition;
	}

}
