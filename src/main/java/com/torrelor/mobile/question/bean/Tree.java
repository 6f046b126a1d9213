/*
 * Represents a top-level tree entry, mapped to the KnowledgTree table through xUtils annotations.
 * getKnowledgTrees builds these entries from a JSON response together with their SubTree children.
 * For each element of data.items it sets the id, the name, the current user's id and the caller's
 * type, and only then calls SubTree.createSubTrees, so the children copy those values. As in
 * SubTree, getId and setId use uid rather than the @Id field _id.
 */
package com.torrelor.mobile.question.bean;

import android.content.Context;

import com.torrelor.mobile.login.db.UserDB;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "KnowledgTree")
public class Tree implements Serializable {

	@Id(column = "id")
	private int _id;
	@Column(column = "uid")
	private int uid;

	@Column(column = "userid")
	private int userid;

	@Column(column = "type")
	private int type;

	@Column(column = "name")
	private String name;
	private List<SubTree> subTrees;

	public int getId() {
		return uid;
	}

	public void setId(int id) {
		this.uid = id;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SubTree> getSubTrees() {
		return subTrees;
	}

	public void setSubTrees(List<SubTree> subTrees) {
		this.subTrees = subTrees;
	}

	private boolean checked;

	/**
	 * Puts id into uid. userid, type and subTrees keep their defaults.
	 */
	public Tree(int id, String knowledgTreeName, boolean checked) {
		super();
		this.uid = id;
		this.name = knowledgTreeName;
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Tree() {
		super();
	}

	/**
	 * Returns an empty list when data is absent or JSON null. A UserDB is created once per call,
	 * and the user id is read again for each element.
	 */
	public static List<Tree> getKnowledgTrees(Context context,
			JSONObject jsonObject, int type) throws JSONException {
		UserDB userDB = new UserDB(context);
		List<Tree> knowledgTrees = new ArrayList<Tree>();
		if (jsonObject.has("data") && (!jsonObject.isNull("data"))) {
			JSONArray itemsArray = jsonObject.getJSONObject("data")
					.getJSONArray("items");
			for (int i = 0; i < itemsArray.length(); i++) {
				JSONObject itemObject = itemsArray.getJSONObject(i);
				Tree knowledgTree = new Tree();
				knowledgTree.setId(itemObject.getInt("id"));
				knowledgTree.setName(itemObject.getString("name"));
				// The stored uid text must parse as a decimal int; for example "42" gives 42.
				// Other text makes Integer.parseInt throw NumberFormatException.
				knowledgTree.setUserid(Integer.parseInt((userDB.query()
						.getUid())));
				knowledgTree.setType(type);
				// Must run after setId, setName and setUserid, because createSubTrees copies those
				// values into each child.
				List<SubTree> subTrees = SubTree.createSubTrees(itemObject,
						knowledgTree, type);
				knowledgTree.setSubTrees(subTrees);
				knowledgTrees.add(knowledgTree);
			}
		}
		return knowledgTrees;
	}

	@Override
	public String toString() {
		return "Tree [_id=" + _id + ", uid=" + uid + ", userid=" + userid
				+ ", type=" + type + ", name=" + name + ", subTrees="
				+ subTrees + ", checked=" + checked + "]";
	}

}
