/*
 * Holds one question-and-answer record built from a JSON response and passes it between Android
 * components as a Parcelable. getQaAnswers and getQaOtherPepleAnswers both read the data.items
 * array and turn each element into an instance through getQaAnswer. The second of them also sets
 * property to 1 on every element. writeToParcel and CREATOR.createFromParcel must write and read
 * fields in the same order, because a Parcel is read back in sequence and carries no field names.
 */
package com.torrelor.mobile.question.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QaAnswer implements Parcelable {
	public static final int ANSWER_NORMAL = 0;
	public static final int ANSWER_ESSENCE = 1;
	private int total;
	private String content;
	private String title;
	private String questioner;
	private int questionerId;
	private int memberId;
	private int questionId;
	private int questionLength;
	private String answer;
	private int answerLength;
	private int answerType;
	private int contentType;
	private int questionType;
	private String createTime;
	/**
	 * Not read from JSON. It stays 0 for items built by getQaAnswers, is set to 1 by
	 * getQaOtherPepleAnswers, and is carried through the Parcel.
	 */
	private int property;// 所有权

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getQuestioner() {
		return questioner;
	}

	public void setQuestioner(String questioner) {
		this.questioner = questioner;
	}

	public int getQuestionerId() {
		return questionerId;
	}

	public void setQuestionerId(int questionerId) {
		this.questionerId = questionerId;
	}
	public int getMemberId() {
		return memberId;
	}
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getQuestionLength() {
		return questionLength;
	}

	public void setQuestionLength(int questionLength) {
		this.questionLength = questionLength;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getAnswerLength() {
		return answerLength;
	}

	public void setAnswerLength(int answerLength) {
		this.answerLength = answerLength;
	}

	public int getAnswerType() {
		return answerType;
	}

	public void setAnswerType(int answerType) {
		this.answerType = answerType;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public int getProperty() {
		return property;
	}

	public void setProperty(int property) {
		this.property = property;
	}

	public int getIsBestAnswer() {
		return isBestAnswer;
	}

	public void setIsBestAnswer(int isBestAnswer) {
		this.isBestAnswer = isBestAnswer;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String answerTime) {
		this.createTime = answerTime;
	}

	/**
	 * Parsed as an int from the item's isBestAnswer key. Like the other required keys, a missing
	 * value makes getInt throw JSONException.
	 */
	private int isBestAnswer;

	/**
	 * The debug text leaves out memberId, property, isBestAnswer and createTime.
	 */
	@Override
	public String toString() {
		return "QaAnswer [total=" + total + ", content=" + content + ", title="
				+ title + ", questioner=" + questioner + ", questionerId="
				+ questionerId + ", questionId=" + questionId
				+ ", questionLength=" + questionLength + ", answer=" + answer
				+ ", answerLength=" + answerLength + ", answerType="
				+ answerType + ", contentType=" + contentType
				+ ", questionType=" + questionType + "]";
	}

	/**
	 * Returns an empty list when the response has no data key or data is JSON null. Once data
	 * exists, it must be an object holding an items array. Otherwise getJSONObject or getJSONArray
	 * throws JSONException and no list is returned. Items keep the order of the array.
	 */
	public static List<QaAnswer> getQaAnswers(JSONObject jsonObject)
			throws JSONException {
		List<QaAnswer> qaAnswers = new ArrayList<QaAnswer>();
		if (jsonObject.has("data") && (!jsonObject.isNull("data"))) {
			JSONArray jsonArray = jsonObject.getJSONObject("data")
					.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemJsonObject = jsonArray.getJSONObject(i);
				QaAnswer qaAnswer = getQaAnswer(itemJsonObject);
				qaAnswers.add(qaAnswer);
			}
		}
		return qaAnswers;
	}

	/**
	 * Parses exactly as getQaAnswers does, then sets property to 1 on each item. For example, two
	 * items come back both with property 1, where getQaAnswers would leave both at 0.
	 */
	public static List<QaAnswer> getQaOtherPepleAnswers(JSONObject jsonObject)
			throws JSONException {
		List<QaAnswer> qaAnswers = new ArrayList<QaAnswer>();
		if (jsonObject.has("data") && (!jsonObject.isNull("data"))) {
			JSONArray jsonArray = jsonObject.getJSONObject("data")
					.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemJsonObject = jsonArray.getJSONObject(i);
				QaAnswer qaAnswer = getQaAnswer(itemJsonObject);
				qaAnswer.setProperty(1);
				qaAnswers.add(qaAnswer);
			}
		}
		return qaAnswers;
	}

	/**
	 * Maps one item object to a new instance. Every key except memberId is required: getInt or
	 * getString throws JSONException when a key is missing, and that exception ends the whole list
	 * parse in the callers.
	 */
	private static QaAnswer getQaAnswer(JSONObject itemJsonObject)
			throws JSONException {
		QaAnswer qaAnswer = new QaAnswer();
		qaAnswer.setTotal(itemJsonObject.getInt("total"));
		qaAnswer.setContent(itemJsonObject.getString("content"));
		qaAnswer.setTitle(itemJsonObject.getString("title"));
		qaAnswer.setQuestioner(itemJsonObject.getString("questioner"));
		qaAnswer.setQuestionerId(itemJsonObject.getInt("questionerId"));
		// memberId is optional. When the key is missing or JSON null, the field keeps its default
		// of 0.
		if (itemJsonObject.has("memberId") && !itemJsonObject.isNull("memberId")) {
			qaAnswer.setMemberId(itemJsonObject.getInt("memberId"));
		}
		qaAnswer.setQuestionId(itemJsonObject.getInt("questionId"));
		qaAnswer.setQuestionLength(itemJsonObject.getInt("questionLength"));
		qaAnswer.setAnswer(itemJsonObject.getString("answer"));
		qaAnswer.setAnswerLength(itemJsonObject.getInt("answerLength"));
		qaAnswer.setAnswerType(itemJsonObject.getInt("answerType"));
		qaAnswer.setContentType(itemJsonObject.getInt("contentType"));
		qaAnswer.setQuestionType(itemJsonObject.getInt("questionType"));
		qaAnswer.setIsBestAnswer(itemJsonObject.getInt("isBestAnswer"));
		qaAnswer.setCreateTime(itemJsonObject.getString("createTime"));
		return qaAnswer;
	}

	/**
	 * Returns 0 because no file descriptors are written to the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in a fixed order that createFromParcel reads back. Adding, removing or
	 * reordering a write needs the same change there. Otherwise every later value lands in the
	 * wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(total);
		dest.writeString(content);
		dest.writeString(title);
		dest.writeString(questioner);
		dest.writeInt(questionerId);
		dest.writeInt(questionId);
		dest.writeInt(questionLength);
		dest.writeString(answer);
		dest.writeInt(answerLength);
		dest.writeInt(answerType);
		dest.writeInt(contentType);
		dest.writeInt(questionType);
		dest.writeInt(property);
	}

	/**
	 * Android finds this public static field by name when it rebuilds instances from a Parcel.
	 */
	public static final Parcelable.Creator<QaAnswer> CREATOR = new Creator<QaAnswer>() {
		@Override
		public QaAnswer[] newArray(int size) {
			return new QaAnswer[size];
		}
		@Override
		public QaAnswer createFromParcel(Parcel source) {
			QaAnswer qaAnswer = new QaAnswer();
			qaAnswer.setTotal(source.readInt());
			qaAnswer.setContent(source.readString());
			qaAnswer.setTitle(source.readString());
			qaAnswer.setQuestioner(source.readString());
			qaAnswer.setQuestionerId(source.readInt());
			qaAnswer.setQuestionId(source.readInt());
			qaAnswer.setQuestionLength(source.readInt());
			qaAnswer.setAnswer(source.readString());
			qaAnswer.setAnswerLength(source.readInt());
			qaAnswer.setAnswerType(source.readInt());
			qaAnswer.setContentType(source.readInt());
			qaAnswer.setQuestionType(source.readInt());
			qaAnswer.setProperty(source.readInt());
			return qaAnswer;
		}

	};
}
