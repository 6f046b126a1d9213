/*
 * Holds a user id and the list of SynBean entries sent to the server in one batch; StudyLogDB
 * fills it from unsubmitted study logs and serializes it to JSON with fastjson.
 */
package com.torrelor.mobile.media.bean;

import java.io.Serializable;
import java.util.List;

/**
 *
 * POJO类，用于存储将要同步到服务器的批量学习记录
 * @ClassName: SynList
 */
public class SynList implements Serializable {
	private static final long serialVersionUID = -4915020759867604476L;
	private String uid;
	private List<SynBean> items;


	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public List<SynBean> getItems() {
		return items;
	}
	public void setItems(List<SynBean> items) {
		this.items = items;
	}
	@Override
	public String toString() {
		return "SynList [uid=" + uid + ", items=" + items + "]";
	}



}
