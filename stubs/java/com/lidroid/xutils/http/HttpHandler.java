/*
 * Part of the small working replacement for xUtils 2 (com.lidroid.xutils), written for this app.
 */
package com.lidroid.xutils.http;

/** The handle HttpUtils.send returns for a request under way. */
public class HttpHandler<T> {
}
