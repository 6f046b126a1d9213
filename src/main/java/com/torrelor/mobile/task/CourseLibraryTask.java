/*
 * Sends the two course-library reads through the shared HttpAPI instance, one for the category
 * list and one for a category's paged courses. Results reach the caller only through the supplied
 * callback.
 */
package com.torrelor.mobile.task;

import android.content.Context;

import com.torrelor.mobile.framework.http.HttpAPI;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class CourseLibraryTask {

	private Context context;

	public CourseLibraryTask(Context context) {
		this.context = context;
	}

	// 课程分类
	public void getCategory(HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		// A fresh Math.random value makes the parameter map differ on every call, even with
		// identical arguments.
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("course/category", params, httpRequestCallBack);
	}

	// 分类下的课程列表
	public void getCategoryList(String categoryId, String flag, String level, String currentPage, String pageSize, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		// All filter and paging values are passed as the caller's strings, with no parsing or
		// defaults.
		params.put("categoryId", categoryId);
		params.put("flag", flag);
		params.put("level", level);
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("course/category-list", params, httpRequestCallBack);
	}

}
