/*
 * Plain event object carrying an int tag; an unset tag is 0.
 */
package com.torrelor.mobile.pay.bean;

/**
 * EventBus 消息：tag 为 1 时订单列表重新加载
 */
public class UpdateMessage {

	private int tag;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

}
