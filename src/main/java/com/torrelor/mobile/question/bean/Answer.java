/*
 * Holds one answer to a question as plain fields with getters and setters and no checks. The type
 * code decides how content is read, and duration only carries meaning for the voice type; nothing
 * here enforces that pairing, so a caller must check type before using content as text or as an
 * audio address.
 */
package com.torrelor.mobile.question.bean;

import java.io.Serializable;

/**
 * 问题的一条回答（文字或语音）
 */
public class Answer implements Serializable {

	/**
	 * 回答Id
	 */
	private int answerId;
	/**
	 * 回答者名字
	 */
	private String memberName;
	/**
	 * 回答者Id
	 */
	private int memberId;
	/**
	 * 回答类型：1 文字，2 语音
	 */
	private int type;
	/**
	 * 文字内容，语音时为语音地址
	 */
	private String content;
	/**
	 * 回答时间
	 */
	private String date;
	/**
	 * 回答者头像
	 */
	private String answerIcon;
	/**
	 * 语音时长（秒）
	 */
	private int duration;

	public int getAnswerId() {
		return answerId;
	}

	public void setAnswerId(int answerId) {
		this.answerId = answerId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAnswerIcon() {
		return answerIcon;
	}

	public void setAnswerIcon(String answerIcon) {
		this.answerIcon = answerIcon;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * No range check; a duration that is never set stays 0.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}
}
