package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a list of CourseNote items; toString prints the list, so each element's
 * own toString decides the output.
 */
public class CourseNotData implements Serializable {

	private static final long serialVersionUID = 591279763493917226L;

	private List<CourseNote> items;

	public List<CourseNote> getItems() {
		return items;
	}

	public void setItems(List<CourseNote> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "CourseNotData [items=" + items + "]";
	}

}
