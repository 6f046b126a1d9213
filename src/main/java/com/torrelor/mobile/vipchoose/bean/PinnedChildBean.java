/*
 * Mutable holder whose public String fields all stay null until assigned.
 */
package com.torrelor.mobile.vipchoose.bean;

/**
 * VIP权益列表的一项：图标名、标题、内容、是否显示标签("1"显示)
 */
public class PinnedChildBean {

	public String drawableId;

	public String title;

	public String contents;

	public String isShowLable;

}
