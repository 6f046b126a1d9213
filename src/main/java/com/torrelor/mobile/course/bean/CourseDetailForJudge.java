/*
 * Serializable summary of one course holding its name, outline update type, the user's collect and
 * comment flags, a share link, and its dislike and like counts, with plain getters and setters and
 * no toString.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;

/**
 * 判断选择何种课程详情所需数据
 */
public class CourseDetailForJudge implements Serializable {

	/**
	 * Fixed serialVersionUID keeps stored instances deserializable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = -6699013298421447607L;
	private String courseName;// 课程名称
	private String outlineType;// 课程(outlinedetails)更新类型 0
	// 无更新，可以学习上次学过的内容 1 已更新，可以学习最新的内容 2
	// 全部更新完，可以复习所有内容
	private String isCollect;// 这个用户有没有收藏这个课程 1 收藏 2 未收藏
	private String shareUrl;// 课程分享
	private String denycount;// 课程被踩的次数
	private String supportcount;// 课程被点赞的次数
	/**
	 * Unlike isCollect, this flag is an int, so an unset value reads 0, which is neither 1 nor 2;
	 * denycount and supportcount remain Strings and need parsing.
	 */
	private int isComment;// 此课程是否评论 1 评论 2 未评论

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getOutlineType() {
		return outlineType;
	}

	public void setOutlineType(String outlineType) {
		this.outlineType = outlineType;
	}

	public String getDenycount() {
		return denycount;
	}

	public void setDenycount(String denycount) {
		this.denycount = denycount;
	}

	public String getSupportcount() {
		return supportcount;
	}

	public void setSupportcount(String supportcount) {
		this.supportcount = supportcount;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
}
