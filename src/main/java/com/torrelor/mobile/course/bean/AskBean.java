/*
 * Serializable record of one question in a question-and-answer list. It holds who asked it, its
 * title and tag, the teacher's answer, the classmates' additions, counts, content lengths, the
 * date and the outline position. Every value except answerCount is a String, so readers must parse
 * numeric fields such as total, questionLength and answerLength themselves. The class has only
 * getters, setters and toString.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;

public class AskBean implements Serializable {
	/**
	 * Fixed serialVersionUID that Java checks on deserialization; changing it makes previously
	 * serialized AskBean objects unreadable.
	 */
	private static final long serialVersionUID = 4018221917972938252L;

	private String questionId;// 问题id
	private String questionType;// 标签
	private String title;// 标题
	private String questionerId;// 提问人id
	private String questioner;// 提问人

	private String answer;// 老师回答
	private String content;// 同学补充
	private String total;// 评论数
	private String questionLength; // 提问问题内容的长度
	private String answerLength; // 老师回答内容的长度
	private String contentType;// 提问的形式
	private String coursewareId;// 课件id
	private String date;// 年月日 下午1:27
	private String oueline;// 第三章 第25次

	/**
	 * answerCount is the only int field, so it reads 0 when never set, whereas the String fields
	 * read null.
	 */
	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	// --answer typr:answerByCamera：老师视频回复
	// --answer typr:answerNone：暂无老师回复
	// --answer typr:answerIsText：老师文字回复
	private String answerType;
	/**
	 * Declared after its accessors, which Java allows; toString does not include this value.
	 */
	private int answerCount;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getQuestionerId() {
		return questionerId;
	}

	public void setQuestionerId(String questionerId) {
		this.questionerId = questionerId;
	}

	public String getQuestioner() {
		return questioner;
	}

	public void setQuestioner(String questioner) {
		this.questioner = questioner;
	}

	public String getAnswerType() {
		return answerType;
	}

	public void setAnswerType(String answerType) {
		this.answerType = answerType;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getQuestionLength() {
		return questionLength;
	}

	public void setQuestionLength(String questionLength) {
		this.questionLength = questionLength;
	}

	public String getAnswerLength() {
		return answerLength;
	}

	public void setAnswerLength(String answerLength) {
		this.answerLength = answerLength;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getCoursewareId() {
		return coursewareId;
	}

	public void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getOueline() {
		return oueline;
	}

	public void setOueline(String oueline) {
		this.oueline = oueline;
	}

	@Override
	public String toString() {
		// Builds a one-line dump of the String fields in declaration order, and an unset field
		// appears as the text null.
		return "AskBean [questionId=" + questionId + ", questionType="
				+ questionType + ", title=" + title + ", questionerId="
				+ questionerId + ", questioner=" + questioner + ", answerType="
				+ answerType + ", answer=" + answer + ", content=" + content
				+ ", total=" + total + ", questionLength=" + questionLength
				+ ", answerLength=" + answerLength + ", contentType="
				+ contentType + ", coursewareId=" + coursewareId + ", date="
				+ date + ", oueline=" + oueline + "]";
	}

}
