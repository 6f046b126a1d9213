/*
 * Builds parameters for the discover section's reads and for the like action, and passes each to
 * the shared HttpAPI instance with the caller's callback. Every method here sends a GET; all the
 * list and detail reads add a random parameter, and doZan is the one method without it. Paged
 * lists convert their int page, size and type to text before sending.
 */
package com.torrelor.mobile.task;

import android.content.Context;

import com.torrelor.mobile.framework.http.HttpAPI;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class DiscoverTask {

	/**
	 * Passed to HttpAPI.getInstance on each call; no other state is kept.
	 */
	private Context context;

	public DiscoverTask(Context context) {
		this.context = context;
	}

	// 发现页
	public void getDiscovers(String uid, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("random", "" + Math.random());
		// The discover page request carries only uid and the random value.
		HttpAPI.getInstance(context).doGetRequest("discover", params, httpRequestCallBack);
	}

	// 实战专题
	public void getSCZTList(String uid, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("sczt-list", params, httpRequestCallBack);
	}

	// 职称考试
	public void getZCZSList(String uid, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("random", "" + Math.random());
		// Sends the same uid and random pair as getSCZTList and differs only in the path.
		HttpAPI.getInstance(context).doGetRequest("zczs-list", params, httpRequestCallBack);
	}

	// 特色行业
	public void getSpecialIndustry(HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("random", "" + Math.random());
		// Needs no user: only the random value is sent.
		HttpAPI.getInstance(context).doGetRequest("characteristic-industry", params, httpRequestCallBack);
	}

	// 岗位晋升
	public void getCareerPath(String uid, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("career-path", params, httpRequestCallBack);
	}

	// 知识树（标签）
	public void getTreeList(String uid, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("knowledge-tree", params, httpRequestCallBack);
	}

	// 锦囊妙计列表：type 0 全部，1 免费，2 VIP
	public void getJinNangMiaoJiAll(String uid, String kid, int currentPage, int pageSize, int type, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// kid is passed through as text alongside the paging values and type.
		params.put("kid", kid);
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "" + pageSize);
		params.put("type", "" + type);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("jnmj-list", params, httpRequestCallBack);
	}

	// 商品列表
	public void getGoodslists(String uid, String kid, int currentPage, int pageSize, int type, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("kid", kid);
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "" + pageSize);
		params.put("type", "" + type);
		params.put("random", "" + Math.random());
		// Same parameters as getJinNangMiaoJiAll, sent to goods/list instead.
		HttpAPI.getInstance(context).doGetRequest("goods/list", params, httpRequestCallBack);
	}

	// 商品详情
	public void getGoodDetail(String uid, String goodsId, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("goodsId", goodsId);
		params.put("random", "" + Math.random());
		// goods/detail takes uid and goodsId together.
		HttpAPI.getInstance(context).doGetRequest("goods/detail", params, httpRequestCallBack);
	}

	// 点赞
	public void doZan(String uid, String id, String type, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("id", id);
		params.put("type", type);
		// A like is sent by GET to jnmj/comment with id and type as the caller's strings; what id
		// and type refer to is left to the caller.
		HttpAPI.getInstance(context).doGetRequest("jnmj/comment", params, httpRequestCallBack);
	}

}
