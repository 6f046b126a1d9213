/*
 * Parses the question-category tree from a JSON response into Category objects, each owning a list
 * of Subject objects; createCategories is the only builder here and fills both levels in response
 * order.
 */
package com.torrelor.mobile.question.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答分类，含其下的科目
 */
public class Category implements Serializable {

	private String name;
	private List<Subject> subjects;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Subject> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<Subject> subjects) {
		this.subjects = subjects;
	}

	/**
	 * 解析 data.items[{name,items[{id,name,size}]}]；没有 data 时返回空列表
	 */
	public static List<Category> createCategories(JSONObject jsonObject)
			throws JSONException {
		List<Category> categories = new ArrayList<Category>();
		// Both checks are needed: has alone would let a JSON null through, and getJSONObject would
		// then throw.
		if (jsonObject.has("data") && !jsonObject.isNull("data")) {
			// If data exists but lacks items, the JSONException leaves the method and no partial
			// list is returned.
			JSONArray itemsArray = jsonObject.getJSONObject("data")
					.getJSONArray("items");
			for (int i = 0; i < itemsArray.length(); i++) {
				JSONObject itemObject = itemsArray.getJSONObject(i);
				Category category = new Category();
				category.setName(itemObject.getString("name"));
				List<Subject> subjects = new ArrayList<Subject>();
				JSONArray subArray = itemObject.getJSONArray("items");
				for (int j = 0; j < subArray.length(); j++) {
					JSONObject subObject = subArray.getJSONObject(j);
					Subject subject = new Subject();
					subject.setId(subObject.getInt("id"));
					subject.setName(subObject.getString("name"));
					// optInt gives 0 when size is missing or not a number, whereas a missing id or
					// name throws.
					subject.setSize(subObject.optInt("size"));
					subjects.add(subject);
				}
				category.setSubjects(subjects);
				categories.add(category);
			}
		}
		return categories;
	}

}
