/*
 * Receives an HttpAPI request's start, progress, raw response text on success, and the
 * HttpException with its message on failure.
 */
package com.torrelor.mobile.framework.http;

import com.lidroid.xutils.exception.HttpException;

public interface HttpRequestCallBack {
	public void onStartCallBack();

	public void onLoadingCallBack(long total, long current, boolean isUploading);

	public void onSuccessCallBack(String result);

	public void onFailureCallBack(HttpException error, String msg);
}
