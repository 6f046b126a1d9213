/*
 * Part of the small working replacement for xUtils 2 (com.lidroid.xutils), written for this app.
 */
package com.lidroid.xutils.exception;

/** A failed request of HttpUtils: an I/O error, or a reply whose status is not 2xx. */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
