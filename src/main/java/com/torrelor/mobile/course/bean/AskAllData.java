/*
 * Holds an integer count and a list of AskBean items, with plain accessors. It implements
 * Serializable, so instances can be put into a Bundle or Intent extra.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

public class AskAllData implements Serializable {
	private static final long serialVersionUID = 5198507981352411769L;

	private int count;
	private List<AskBean> items;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<AskBean> getItems() {
		return items;
	}

	public void setItems(List<AskBean> items) {
		this.items = items;
	}

}
