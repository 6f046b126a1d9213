/*
 * Mutable holder in which rightTips and image are ints that are 0 until set.
 */
package com.torrelor.mobile.vipchoose.bean;

/**
 * VIP售卖列表的一项：上下两行文字，角标和图片的drawable id
 */
public class VipBean {

	public String topText;

	public String bottomText;

	public int rightTips;

	public int image;

}
