/*
 * Serializable holder for a list of MsgEntity items, used as the data payload of MsgRes; its
 * toString relies on the list's own toString.
 */
package com.torrelor.mobile.person.bean;

import java.io.Serializable;
import java.util.List;

public class MsgList implements Serializable {
	private static final long serialVersionUID = 950717257860967430L;
	private List<MsgEntity> items;

	public List<MsgEntity> getItems() {
		return items;
	}

	public void setItems(List<MsgEntity> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "MsgList [items=" + items + "]";
	}
}
