/*
 * Holds one shared instance for the search endpoints, created on first use and reused for every
 * later call. It stores the application Context taken from the first caller and passes it to
 * HttpAPI for each request. A null keyword is sent as an empty string, and paging values are
 * passed through unchanged.
 */
package com.torrelor.mobile.task;

import android.content.Context;

import com.torrelor.mobile.framework.http.HttpAPI;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class SearchTask {

	/**
	 * Set once by getInstanece and never reset, so every caller after the first shares this
	 * object.
	 */
	private static SearchTask instanece;
	private Context mCtx;

	/**
	 * Private so instances come only from getInstanece.
	 */
	private SearchTask(Context ctx) {
		mCtx = ctx;
	}

	public static SearchTask getInstanece(Context ctx) {
		// The unlocked check skips locking once the instance exists; the second check inside the
		// lock stops two threads that both saw null from each creating one.
		if (instanece == null) {
			synchronized (SearchTask.class) {
				if (instanece == null) {
					// Storing the application Context means later calls ignore the Context they
					// pass, and the shared instance holds no reference to the first caller's own
					// Context.
					instanece = new SearchTask(ctx.getApplicationContext());
				}
			}
		}

		return instanece;
	}
	
	/**
	 * 搜索热词
	 */
	public void hotword(HttpRequestCallBack requestCallBack){
		Map<String, String> params = new HashMap<String, String>();
		// Sends no parameters and uses GET, while the two keyword calls below use POST.
		HttpAPI.getInstance(mCtx).doGetRequest("search/hot-word", params, requestCallBack);
	}
	
	/**
	 * 猜你想学
	 */
	public void searchlx(String key,HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		// A null key is replaced by an empty string, so the keyword parameter is always present,
		// e.g. null sends "".
		params.put("keyword", key==null?"":key);
		HttpAPI.getInstance(mCtx).doPostRequest("search-lx", params, httpRequestCallBack);
	}
	
	/**
	 * 搜索
	 */
	public void search(String key,String page,String pageSize,HttpRequestCallBack httpRequestCallBack){
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", key==null?"":key);
		params.put("currentPage", page);
		params.put("pageSize", pageSize);
		HttpAPI.getInstance(mCtx).doPostRequest("search", params, httpRequestCallBack);
		
	}

}
