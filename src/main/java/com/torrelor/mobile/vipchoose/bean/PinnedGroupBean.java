/*
 * Mutable holder of three public Strings, each null until assigned.
 */
package com.torrelor.mobile.vipchoose.bean;

/**
 * VIP权益列表的分组：标题、标题颜色、副标题
 */
public class PinnedGroupBean {

	public String topTxt;

	public String colorValue;

	public String bottomTxt;

}
