/*
 * Represents a child node of a Tree, mapped to the SubTree table through xUtils annotations and
 * built from JSON by createSubTrees. Each JSON element supplies the id and name. The parent Tree
 * supplies its id, name and userid, and the caller supplies type, so each node copies the parent's
 * values instead of holding a reference to it. getId and setId work on the uid field, not on the
 * field annotated @Id. The subTrees list and the checked flag carry no @Column annotation.
 */
package com.torrelor.mobile.question.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "SubTree")
public class SubTree implements Serializable {
	@Id(column = "id")
	private int id;

	public int getId() {
		return uid;
	}

	public void setId(int id) {
		this.uid = id;
	}

	@Column(column = "name")
	private String name;

	private List<SubTree> subTrees;

	@Column(column = "userid")
	private int userid;

	@Column(column = "type")
	private int type;

	@Column(column = "knowledgTreeId")
	private int knowledgTreeId;

	@Column(column = "knowledgTreeName")
	private String knowledgTreeName;

	/**
	 * Holds the node id taken from JSON, through setId or the five-argument constructor. getId
	 * returns this value.
	 */
	@Column(column = "uid")
	private int uid;

	public SubTree() {
		super();
	}

	/**
	 * Puts id into uid and sets checked from the argument. userid and type stay at 0.
	 */
	public SubTree(int id, String name, int knowledgTreeId,
			String knowledgTreeName, boolean checked) {
		super();
		this.uid = id;
		this.name = name;
		this.knowledgTreeId = knowledgTreeId;
		this.knowledgTreeName = knowledgTreeName;
		this.checked = checked;
	}

	private boolean checked;

	public String getName() {
		return name;
	}

	public List<SubTree> getSubTrees() {
		return subTrees;
	}

	public void setSubTrees(List<SubTree> subTrees) {
		this.subTrees = subTrees;
	}

	public void setName(String name) {
		this.name = name;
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

	public int getKnowledgTreeId() {
		return knowledgTreeId;
	}

	public void setKnowledgTreeId(int knowledgTreeId) {
		this.knowledgTreeId = knowledgTreeId;
	}

	public String getKnowledgTreeName() {
		return knowledgTreeName;
	}

	public void setKnowledgTreeName(String knowledgTreeName) {
		this.knowledgTreeName = knowledgTreeName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		return "SubTree [id=" + uid + ", name=" + name + ", subTrees="
				+ subTrees + ", checked=" + checked + "]";
	}

	/**
	 * Reads the items array of one tree element. A missing items key throws JSONException, and an
	 * empty array gives an empty list. knowledgTree must already have its id, name and userid set,
	 * because createSubTree copies those values into each node at creation time.
	 */
	public static List<SubTree> createSubTrees(JSONObject itemObject,
			Tree knowledgTree, int type) throws JSONException {
		List<SubTree> subTrees = new ArrayList<SubTree>();
		JSONArray subJsonArray = itemObject.getJSONArray("items");
		for (int j = 0; j < subJsonArray.length(); j++) {
			JSONObject subJsonObject = subJsonArray.getJSONObject(j);
			SubTree subTree = createSubTree(subJsonObject, knowledgTree, type);
			subTrees.add(subTree);
		}
		return subTrees;
	}

	/**
	 * Builds one node from an element's id and name plus the parent's id, name and userid. The
	 * node's own subTrees list stays null.
	 */
	private static SubTree createSubTree(JSONObject subJsonObject,
			Tree knowledgTree, int type) throws JSONException {
		SubTree subKnowledgTree = new SubTree();
		subKnowledgTree.setId(subJsonObject.getInt("id"));
		subKnowledgTree.setName(subJsonObject.getString("name"));
		subKnowledgTree.setKnowledgTreeId(knowledgTree.getId());
		subKnowledgTree.setKnowledgTreeName(knowledgTree.getName());
		subKnowledgTree.setUserid(knowledgTree.getUserid());
		subKnowledgTree.setType(type);
		return subKnowledgTree;
	}
}
