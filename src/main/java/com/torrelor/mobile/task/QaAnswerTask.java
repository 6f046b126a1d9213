/*
 * Wraps the question-and-answer endpoints: question lists, category searches, detail, posting and
 * updating questions and replies, voice replies and file downloads. Each method builds fresh
 * parameters and passes them with the caller's callback to HttpAPI from the stored Context, and
 * results come back only through that callback. Text requests use a Map with doGetRequest or
 * doPostRequest, while the voice reply builds an xUtils RequestParams so a File can go in the
 * body, and the download takes an xUtils RequestCallBack directly. Three methods share the
 * question/saveorupdate endpoint and differ only in which keys they send.
 */
package com.torrelor.mobile.task;

import android.content.Context;

import com.torrelor.mobile.framework.http.HttpAPI;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QaAnswerTask {

	/**
	 * Read only to look up HttpAPI on each request.
	 */
	private Context context;

	public QaAnswerTask(Context context) {
		this.context = context;
	}

	/**
	 * 获取所有问题列表
	 */
	public void getAllQaAnswer(String currentPage, String pageSize,
			String uid, HttpRequestCallBack httpRequestCallBack) {
		// Paging values are strings here and go into the map unchanged, so the caller controls
		// their format.
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		params.put("uid", uid);
		HttpAPI.getInstance(context).doGetRequest("allquestion",
				params, httpRequestCallBack);
	}

	/**
	 * 获取精华问答列表 
	 */
	public void getEssenceQaAnswer(String currentPage, String pageSize,
			String uid, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		params.put("uid", uid);
		HttpAPI.getInstance(context).doGetRequest(
				"essencequestion", params, httpRequestCallBack);
	}

	/**
	 * 获取我的问题
	 */
	public void getMyQaAnswer(String currentPage, String pageSize, String uid,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		params.put("uid", uid);
		// Only the personal question list adds a random value; the all and essence lists send the
		// same parameters each time for the same page.
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("myquestion",
				params, httpRequestCallBack);
	}

	/**
	 * 获取问题分类列表
	 */
	public void getCategories(String uid, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		HttpAPI.getInstance(context).doGetRequest("question/category", params,
				httpRequestCallBack);
	}

	/**
	 * 获取某个分类下的所有问题
	 */
	public void getQAs4Categorie(String uid, String categoryId,
			String currentPage, String pageSize, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("uid", uid);
		params.put("categoryId", categoryId);
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		// Adds a random value, as does the essence search below, so repeated searches for one
		// category never send identical parameters.
		params.put("random", String.valueOf(Math.random()));
		HttpAPI.getInstance(context).doGetRequest("question/search", params,
				httpRequestCallBack);
	}

	/**
	 * 获取精华问答 根据子类别
	 */
	public void getSubEssenceQaAnswer(String uid, String categoryId,
			String currentPage, String pageSize, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("categoryId", categoryId);
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		params.put("random", String.valueOf(Math.random()));
		HttpAPI.getInstance(context).doGetRequest(
				"question/search1", params, httpRequestCallBack);
	}

	/**
	 * 获取问答详细 
	 */
	public void getQaDetail(String uid, String qid,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("qid", qid);
		// getTime returns the current time in milliseconds since the epoch, a value that changes
		// on each call much like the random values elsewhere.
		params.put("time", String.valueOf(new Date().getTime()));
		HttpAPI.getInstance(context).doGetRequest("question/detail", params,
				httpRequestCallBack);
	}

	/**
	 * 删除我的回复
	 */
	public void deleteAnswer(String answerid, String uid,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<>();
		// The argument spelled answerid is sent under the key answerId.
		params.put("answerId", answerid);
		params.put("uid", uid);
		HttpAPI.getInstance(context).doGetRequest("answer/del", params,
				httpRequestCallBack);
	}

	/**
	 * 获取标签列表
	 */
	public void getTags(HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<>();
		// No parameters are sent; the same empty request is made each time.
		HttpAPI.getInstance(context).doGetRequest("tag", params,
				httpRequestCallBack);
	}

	/**
	 * 获取知识树
	 */
	public void getKnowledgTree(HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<>();
		HttpAPI.getInstance(context).doGetRequest("knowledgetree",
				params, httpRequestCallBack);
	}

	/**
	 * 提交问题
	 */
	public void submmitQuestion(String id, String uid, String type,
			String title, String info, String knowledge, String tagIds, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<>();
		// Including an id lets this call address an existing question on question/saveorupdate
		// alongside type, title, info, knowledge and tagIds.
		params.put("id", id);
		params.put("uid", uid);
		params.put("type", type);
		params.put("title", title);
		params.put("info", info);
		params.put("knowledge", knowledge);
		params.put("tagIds", tagIds);
		HttpAPI.getInstance(context).doPostRequest("question/saveorupdate",
				params, httpRequestCallBack);
	}

	/**
	 * 回复
	 */
	public void replyQuestion(String uid, String id, String type,
			String content, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		// The argument named id is sent under the key qid.
		params.put("qid", id);
		params.put("type", type);
		params.put("content", content);
		HttpAPI.getInstance(context).doPostRequest("question/reply",
				params, httpRequestCallBack);
	}

	/**
	 * 问题上传语音
	 */
	public void replyQuestionByVoice(String uid, String qid, String type,
			String filename, int diuration, File file, HttpRequestCallBack httpRequestCallBack) throws Exception {
		// Query-string parameters travel in the URL while the file goes in the body under the
		// field name given by filename; mins is the duration as decimal text, e.g. 12 becomes
		// "12".
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("qid", qid);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("mins",String.valueOf(diuration));
		params.addBodyParameter(filename, file);
		// Uses the same question/reply endpoint as the text reply but through doUploadRequest so
		// the file body can be sent.
		HttpAPI.getInstance(context).doUploadRequest("question/reply",
				params, httpRequestCallBack);
	}

	/**
	 * 下载
	 */
	public void doDownloadRequest(String url, String filename,
			RequestCallBack httpRequestCallBack) {
		// No parameter map is built; url and filename go straight through to HttpAPI.
		HttpAPI.getInstance(context).doDownloadRequest(url, filename, httpRequestCallBack);
	}

	/**
	 * 回复更新
	 */
	public void updateOrModify(String id, String uid, String contents, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<>();
		// Sends only id, uid and content to question/saveorupdate, with no type, title or tag
		// keys.
		params.put("id", id);
		params.put("uid", uid);
		params.put("content", contents);
		HttpAPI.getInstance(context).doPostRequest("question/saveorupdate",params, httpRequestCallBack);
	}

	/**
	 * 提交问题
	 */
	public void subMitQuestion(String uid, String contents, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<>();
		// Sends only uid and content to question/saveorupdate, with no id key.
		params.put("uid", uid);
		params.put("content", contents);
		HttpAPI.getInstance(context).doPostRequest("question/saveorupdate",params, httpRequestCallBack);
	}


}
