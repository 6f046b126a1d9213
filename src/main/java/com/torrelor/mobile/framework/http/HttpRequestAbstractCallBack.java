/*
 * Gives every HttpRequestCallBack method an empty body, so subclasses override only the callbacks
 * they need; nothing in it is abstract.
 */
package com.torrelor.mobile.framework.http;

import com.lidroid.xutils.exception.HttpException;

public abstract class HttpRequestAbstractCallBack implements HttpRequestCallBack {

	@Override
	public void onStartCallBack() {
	}

	@Override
	public void onLoadingCallBack(long total, long current, boolean isUploading) {
	}

	@Override
	public void onSuccessCallBack(String result) {
	}

	@Override
	public void onFailureCallBack(HttpException error, String msg) {
	}

}
