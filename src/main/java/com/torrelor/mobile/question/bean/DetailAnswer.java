/*
 * Holds one question with its answers as parsed from a JSON response and passes its scalar fields
 * between Android components as a Parcelable. createDetailAnswer reads the object under "data",
 * fills each field with required getters and builds the answer list through createAnswers and
 * createAnswer. writeToParcel and CREATOR have to keep the same field order, because a Parcel is
 * read back by position, not by name.
 */
package com.torrelor.mobile.question.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailAnswer implements Parcelable {

	/**
	 * 问题Id
	 */
	private int questionId;
	/**
	 * 问题标题
	 */
	private String title;
	/**
	 * 问题描述
	 */
	private String info;
	/**
	 * 提问者Id
	 */
	private int questionerId;
	/**
	 * 提问者名字
	 */
	private String questioner;
	/**
	 * 浏览次数
	 */
	private int views;
	/**
	 * 回答数量
	 */
	private int answerCount;
	/**
	 * 回答
	 */
	private List<Answer> items;
	/**
	 * 问题提问者头像
	 */
	private String questionerIcon;
	/**
	 * 知识树id
	 */
	private String treeids;
	/**
	 * 知识点id
	 */
	private String tagids;
	/**
	 * 问题类型
	 */
	private int questionType;

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getQuestionerId() {
		return questionerId;
	}

	public void setQuestionerId(int questionerId) {
		this.questionerId = questionerId;
	}

	public String getQuestioner() {
		return questioner;
	}

	public void setQuestioner(String questioner) {
		this.questioner = questioner;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public List<Answer> getItems() {
		return items;
	}

	public void setItems(List<Answer> items) {
		this.items = items;
	}

	public String getQuestionerIcon() {
		return questionerIcon;
	}

	public void setQuestionerIcon(String questionerIcon) {
		this.questionerIcon = questionerIcon;
	}

	public String getTreeids() {
		return treeids;
	}

	public void setTreeids(String treeids) {
		this.treeids = treeids;
	}

	public String getTagids() {
		return tagids;
	}

	public void setTagids(String tagids) {
		this.tagids = tagids;
	}

	/**
	 * 问题类型
	 */
	public int getQuestionType() {
		return questionType;
	}

	/**
	 * 问题类型
	 */
	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	@Override
	public String toString() {
		// The answer list prints through each Answer's own toString; questionerIcon, treeids,
		// tagids and questionType are not part of the text.
		return "DetailAnswer [questionId=" + questionId + ", title=" + title
				+ ", info=" + info + ", questionerId=" + questionerId
				+ ", questioner=" + questioner + ", views=" + views
				+ ", answerCount=" + answerCount + ", answers=" + items + "]";
	}

	/**
	 * 利用回调的jsonObject来创建DetailAnswer对象
	 * 
	 * @throws JSONException
	 */
	public static DetailAnswer createDetailAnswer(JSONObject jsonObject)
			throws JSONException {
		DetailAnswer detailAnswer = new DetailAnswer();

		// A missing or null "data" entry is not an error: the result keeps default values, 0 for
		// ints and null for strings and items.
		if (jsonObject.has("data") && !jsonObject.isNull("data")) {
			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			// Each getInt and getString throws JSONException when its key is absent, so one
			// missing required field aborts the whole parse.
			detailAnswer.setQuestionId(dataJsonObject.getInt("questionId"));
			detailAnswer.setTitle(dataJsonObject.getString("title"));
			detailAnswer.setInfo(dataJsonObject.getString("info"));
			detailAnswer.setQuestionerId(dataJsonObject
					.getInt("questionerId"));
			detailAnswer.setQuestioner(dataJsonObject
					.getString("questioner"));
			detailAnswer.setViews(dataJsonObject.getInt("views"));
			detailAnswer.setAnswerCount(dataJsonObject
					.getInt("answerCount"));
			detailAnswer.setQuestionerIcon(dataJsonObject
					.getString("questionerIcon"));
			// The tree ids are read from the "knowledge" key, not from a key named after the
			// field.
			detailAnswer.setTreeids(dataJsonObject.getString("knowledge"));
			detailAnswer.setTagids(dataJsonObject.getString("tagIds"));
			detailAnswer.setQuestionType(dataJsonObject.getInt("questionType"));
			// Answers are read from the same data object, so "items" sits beside the question
			// fields.
			detailAnswer.setItems(createAnswers(dataJsonObject));
		}
		return detailAnswer;
	}

	private static List<Answer> createAnswers(JSONObject dataJsonObject)
			throws JSONException {
		List<Answer> answers = new ArrayList<Answer>();
		// An absent or null "items" entry gives an empty list rather than null.
		if (dataJsonObject.has("items") && !dataJsonObject.isNull("items")) {
			JSONArray jsonArray = dataJsonObject.getJSONArray("items");

			// Answers keep the order of the JSON array.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Answer answer = createAnswer(jsonObject);
				answers.add(answer);
			}
		}
		return answers;
	}

	private static Answer createAnswer(JSONObject jsonObject)
			throws JSONException {
		Answer answer = new Answer();
		answer.setAnswerId(jsonObject.getInt("answerId"));
		answer.setMemberName(jsonObject.getString("memberName"));
		answer.setType(jsonObject.getInt("type"));
		answer.setContent(jsonObject.getString("content"));
		answer.setDate(jsonObject.getString("date"));
		answer.setAnswerIcon(jsonObject.getString("answerIcon"));
		// The duration comes from the "mins" key.
		answer.setDuration(jsonObject.getInt("mins"));
		// memberId is the only optional answer key; when it is absent or null the setter is
		// skipped and the Answer keeps its own default.
		if (jsonObject.has("memberId") && !jsonObject.isNull("memberId")) {
			answer.setMemberId(jsonObject.getInt("memberId"));
		}
		return answer;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the contract that createFromParcel reads back exactly.
		dest.writeInt(questionId);
		dest.writeString(title);
		dest.writeString(info);
		dest.writeInt(questionerId);
		dest.writeString(questioner);
		dest.writeInt(views);
		dest.writeInt(answerCount);
		dest.writeString(treeids);
		dest.writeString(tagids);
		dest.writeInt(questionType);

	}

	/**
	 * Fields are read in the order writeToParcel wrote them; items and questionerIcon are not in
	 * the parcel, so a rebuilt object has them null.
	 */
	public static final Parcelable.Creator<DetailAnswer> CREATOR = new Parcelable.Creator<DetailAnswer>() {

		@Override
		public DetailAnswer createFromParcel(Parcel source) {
			DetailAnswer qaAnswer = new DetailAnswer();
			qaAnswer.setQuestionId(source.readInt());
			qaAnswer.setTitle(source.readString());
			qaAnswer.setInfo(source.readString());
			qaAnswer.setQuestionerId(source.readInt());
			qaAnswer.setQuestioner(source.readString());
			qaAnswer.setViews(source.readInt());
			qaAnswer.setAnswerCount(source.readInt());
			qaAnswer.setTreeids(source.readString());
			qaAnswer.setTagids(source.readString());
			qaAnswer.setQuestionType(source.readInt());

			return qaAnswer;
		}

		@Override
		public DetailAnswer[] newArray(int size) {
			return new DetailAnswer[size];
		}
	};

}
