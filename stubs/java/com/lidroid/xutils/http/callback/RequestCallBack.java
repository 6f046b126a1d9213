/*
 * Part of the small working replacement for xUtils 2 (com.lidroid.xutils), written for this app.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** What HttpUtils reports about a request; every call comes on the main thread. */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** Progress of the upload (isUploading) or of the reply; total is -1 when unknown. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** An I/O error or a reply whose status is not 2xx; msg is the exception's message. */
	public abstract void onFailure(HttpException error, String msg);
}
