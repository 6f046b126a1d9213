/*
 * Serializable pair of a module's intro text and its lessons as ModuleDetail entries.
 */
package com.torrelor.mobile.vipchoose.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 模块介绍(mIntro)和模块下的课程
 */
public class ModuleDetailList implements Serializable {

	private static final long serialVersionUID = 3305819617325401296L;

	/**
	 * mIntro is a public field with no accessor, unlike items, which stays null until setItems
	 * runs.
	 */
	public String mIntro;

	private List<ModuleDetail> items;

	public List<ModuleDetail> getItems() {
		return items;
	}

	public void setItems(List<ModuleDetail> items) {
		this.items = items;
	}

}
