/*
 * Serializable message record whose id, type code, target id, content and creation time are all
 * kept as strings.
 */
package com.torrelor.mobile.person.bean;

import java.io.Serializable;

/**
 * 一条消息。code 为消息类型（"6" 为问答回复，targetId 为问题id）
 */
public class MsgEntity implements Serializable {
	private static final long serialVersionUID = 5127630919284310562L;
	private String id;
	/**
	 * A String, so compare codes with equals, e.g. "6".equals(code), not with ==.
	 */
	private String code;
	/**
	 * Its meaning depends on code; the class comment defines it only for code "6".
	 */
	private String targetId;
	private String content;
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
