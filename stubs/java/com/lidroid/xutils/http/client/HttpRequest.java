/*
 * Part of the small working replacement for xUtils 2 (com.lidroid.xutils), written for this app.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/** The request methods HttpUtils.send knows. */
	public enum HttpMethod {
		GET, POST
	}
}
