/*
 * Serializable container for the module list and the trade list, each with its own getter and
 * setter. The setters keep the caller's list object itself, so later changes to that list show
 * through the getters.
 */
package com.torrelor.mobile.vipchoose.bean;

import java.io.Serializable;
import java.util.List;

/**
 * VIP选课列表：模块(module_items)和行业(trade_items)
 */
public class SelectCourseList implements Serializable {

	private static final long serialVersionUID = -6420734508761254105L;

	/**
	 * Both lists stay null until their setter runs, so callers must check before iterating.
	 */
	private List<SelectCourseModule> module_items;

	private List<SelectCourseTrade> trade_items;

	public List<SelectCourseModule> getModule_items() {
		return module_items;
	}

	public void setModule_items(List<SelectCourseModule> module_items) {
		this.module_items = module_items;
	}

	public List<SelectCourseTrade> getTrade_items() {
		return trade_items;
	}

	public void setTrade_items(List<SelectCourseTrade> trade_items) {
		this.trade_items = trade_items;
	}

}
