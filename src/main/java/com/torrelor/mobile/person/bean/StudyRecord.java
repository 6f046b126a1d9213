/*
 * BaseBean subclass holding a list of StudyRecordDate entries behind a plain getter and setter;
 * StudyRecordRes nests it as its data.
 */
package com.torrelor.mobile.person.bean;

import com.torrelor.mobile.framework.base.BaseBean;

import java.util.List;

public class StudyRecord extends BaseBean {
	private static final long serialVersionUID = 2998261183587832144L;
	private List<StudyRecordDate> items;
	public List<StudyRecordDate> getItems() {
		return items;
	}
	public void setItems(List<StudyRecordDate> items) {
		this.items = items;
	}

}
