/*
 * Serializable payload holding a list of VipModule entries and one VipCourse under lastcourse, the
 * same lastcourse type that FurtherPlanList uses; only getters and setters exist.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

public class VipModuleList implements Serializable {

	private static final long serialVersionUID = 2447334762712143139L;

	private List<VipModule> items;
	private VipCourse lastcourse;

	public List<VipModule> getItems() {
		return items;
	}

	public void setItems(List<VipModule> items) {
		this.items = items;
	}

	public VipCourse getLastcourse() {
		return lastcourse;
	}

	public void setLastcourse(VipCourse lastcourse) {
		this.lastcourse = lastcourse;
	}

}
