/*
 * Immutable pair set once in the constructor; the getters return the stored references, so changes
 * made to the map elsewhere show here.
 */
package com.torrelor.mobile.media.bean;

import java.util.Map;

/**
 * 未提交的学习记录：要上传的 json，及记录 _id 到 courseId 的对应，上传成功后据此标为已提交
 */
public class QueryBean {

	private String json;

	private Map<Integer, String> ids;

	public QueryBean(String json, Map<Integer, String> ids) {
		this.json = json;
		this.ids = ids;
	}

	public String getJson() {
		return json;
	}

	public Map<Integer, String> getIds() {
		return ids;
	}

}
