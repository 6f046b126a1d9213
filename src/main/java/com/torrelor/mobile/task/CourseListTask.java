/*
 * Builds the request parameters for course-related calls and hands each request to the shared
 * HttpAPI instance with the caller's callback, which alone receives the result. Reads such as
 * lists, details, questions and notes go through doGetRequest, while saves and edits of questions,
 * notes, consultations and the study record go through doPostRequest. Most reads add a random
 * parameter, and most paged lists take currentPage and pageSize as ints, converted to text before
 * sending. No method checks its arguments or keeps state besides the context.
 */
package com.torrelor.mobile.task;

import android.content.Context;

import com.torrelor.mobile.framework.http.HttpAPI;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class CourseListTask {

	/**
	 * Kept for the object's life and passed to HttpAPI.getInstance on every call; the task itself
	 * caches nothing.
	 */
	private Context context;

	public CourseListTask(Context context) {
		this.context = context;
	}

	// 课程列表
	public void getCourses(String uid, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("index", params, httpRequestCallBack);
	}

	// 我的课程
	public void getMyCourseList(String uid, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("random", "" + Math.random());
		// Same uid and random parameters as getCourses; only the path differs.
		HttpAPI.getInstance(context).doGetRequest("mycourse", params, httpRequestCallBack);
	}

	// 免费课程
	public void getFreeCourseList(String uid, int currentPage, int pageSize, int type, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// Paging ints are turned into text by string concatenation, so page 2 with size 20 sends
		// "2" and "20"; zero or negative values pass through unchanged.
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "" + pageSize);
		params.put("type", "" + type);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("freecourse", params, httpRequestCallBack);
	}

	// 锦囊妙计更多
	public void getJinCourseList(String uid, int currentPage, int pageSize, int type, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "" + pageSize);
		params.put("type", "" + type);
		params.put("random", "" + Math.random());
		// Same parameters as getFreeCourseList, sent to a different path.
		HttpAPI.getInstance(context).doGetRequest("jnmjmore", params, httpRequestCallBack);
	}

	// 私人定制模块列表
	public void getVipCourseList(String uid, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("modulelist", params, httpRequestCallBack);
	}

	// 深造计划课程
	public void getGoPlanCourses(String planId, String uid, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("planId", planId);
		params.put("uid", uid);
		params.put("random", "" + Math.random());
		// planId is sent next to uid; neither is checked before the request.
		HttpAPI.getInstance(context).doGetRequest("goplan", params, httpRequestCallBack);
	}

	// 课程详情
	public void getCourseDetail(String uid, String courseId, HttpRequestCallBack httpRequestCallBack) {
		// The shorter overload forwards a null kind, so both forms reach the same course/detail
		// request.
		getCourseDetail(uid, courseId, null, httpRequestCallBack);
	}

	// 课程详情：kind 课程种类
	public void getCourseDetail(String uid, String courseId, String kind, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("courseId", courseId);
		// HashMap accepts the null kind from the shorter overload; how a null value is sent is
		// left to HttpAPI.
		params.put("kind", kind);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("course/detail", params, httpRequestCallBack);
	}

	// 课程介绍
	public void getCourseDescDetail(String goodsId, String courseId, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("goodsId", goodsId);
		params.put("courseId", courseId);
		params.put("random", "" + Math.random());
		// Course introduction is keyed by both goodsId and courseId, unlike course/detail, which
		// takes uid and courseId.
		HttpAPI.getInstance(context).doGetRequest("course/intr", params, httpRequestCallBack);
	}

	// 讲师详情
	public void getTeacherDetail(String teacherId, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		// Unlike the other reads in this class, no random parameter is added.
		params.put("teacherId", teacherId);
		HttpAPI.getInstance(context).doGetRequest("teacher/detail", params, httpRequestCallBack);
	}

	// 专题详情
	public void getZhuanTiDetail(String goodsId, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("goodsId", goodsId);
		params.put("random", "" + Math.random());
		// Topic detail needs only goodsId, with no uid.
		HttpAPI.getInstance(context).doGetRequest("zt-detail", params, httpRequestCallBack);
	}

	// 课程提问（全部）
	public void askAllCourseList(String courseId, String cwId, int currentPage, int pageSize, HttpRequestCallBack httpRequestCallBack) {
		// The all and my variants of the question and note lists share courseId, cwId and paging;
		// the my variants add uid.
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseId", courseId);
		params.put("cwId", cwId);
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "" + pageSize);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("course/question", params, httpRequestCallBack);
	}

	// 课程提问（我的）
	public void askMyCourseList(String courseId, String cwId, String uid, int currentPage, int pageSize, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseId", courseId);
		params.put("cwId", cwId);
		params.put("uid", uid);
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "" + pageSize);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("course/myquestion", params, httpRequestCallBack);
	}

	// 同一问题的追问
	public void askAllList(String uid, String askId, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("askId", askId);
		params.put("random", "" + Math.random());
		// Takes no paging parameters, unlike the question and note lists around it.
		HttpAPI.getInstance(context).doGetRequest("question/series", params, httpRequestCallBack);
	}

	// 课程笔记（全部）
	public void noteAllCourseList(String courseId, String cwId, int currentPage, int pageSize, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseId", courseId);
		params.put("cwId", cwId);
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "" + pageSize);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("course/allnote", params, httpRequestCallBack);
	}

	// 课程笔记（我的）
	public void noteMyCourseList(String courseId, String cwId, String uid, int currentPage, int pageSize, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseId", courseId);
		params.put("cwId", cwId);
		params.put("uid", uid);
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "" + pageSize);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("course/mynote", params, httpRequestCallBack);
	}

	// 提问（type 1）或记笔记（type 2）；time 为视频位置，秒
	public void saveAskOrNote(int type, String uid, String courseId, String cwId, String time, String content, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("courseId", courseId);
		params.put("cwId", cwId);
		// time arrives already as text and is sent as given, with no check that it is a number of
		// seconds.
		params.put("time", time);
		params.put("content", content);
		// type equal to 1 picks savequestion and every other value picks savenote, so a type of 0
		// or 3 also saves a note; the body fields are the same for both paths.
		HttpAPI.getInstance(context).doPostRequest(type == 1 ? "course/savequestion" : "course/savenote", params, httpRequestCallBack);
	}

	// 修改笔记
	public void updateNote(String uid, String noteId, String content, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("noteId", noteId);
		params.put("content", content);
		HttpAPI.getInstance(context).doPostRequest("course/update-note", params, httpRequestCallBack);
	}

	// 删除笔记
	public void deleteNote(String uid, String noteId, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("noteId", noteId);
		// Deletion goes through doGetRequest, with only uid and noteId and no random parameter.
		HttpAPI.getInstance(context).doGetRequest("course/delete-note", params, httpRequestCallBack);
	}

	// 修改提问
	public void updateQuestion(String uid, String questionId, String content, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("questionId", questionId);
		params.put("content", content);
		// updateNote and updateQuestion post the same kinds of field, differing only in the id key
		// and the path.
		HttpAPI.getInstance(context).doPostRequest("course/update-question", params, httpRequestCallBack);
	}

	// 课程咨询
	public void postConsult(String uid, String courseId, String content, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("courseId", courseId);
		params.put("content", content);
		// Consultations are written through course/comment-insert and listed through
		// course/comment-list by courseId.
		HttpAPI.getInstance(context).doPostRequest("course/comment-insert", params, httpRequestCallBack);
	}

	// 课程咨询列表
	public void getConsultList(String courseId, String currentPage, String pageSize, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseId", courseId);
		// Unlike most paged lists here, currentPage and pageSize arrive as strings and are sent
		// unchanged.
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("course/comment-list", params, httpRequestCallBack);
	}

	// 提交学习记录
	public void submitStudyRecord(String json, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		// The caller serializes the whole record beforehand; it travels as one form field named
		// json.
		params.put("json", json);
		HttpAPI.getInstance(context).doPostRequest("savelistenlog", params, httpRequestCallBack);
	}

}
