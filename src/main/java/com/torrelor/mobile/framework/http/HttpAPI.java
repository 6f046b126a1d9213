/*
 * Sends the app's HTTP requests through one shared xUtils HttpUtils and forwards its callbacks to
 * an HttpRequestCallBack. A single instance, built on the first getInstance call, fixes the base
 * URL from the scheme, a host path and the optional torrelor.server override. Before most requests
 * the parameter map gets version, platform and imei added, then goes out as query string for GET
 * or body for POST; doUploadRequest sends a caller-built RequestParams unchanged. Every request
 * method first sets the shared cache expiry; only doGetRequest parses the reply as BaseBean before
 * passing the raw text on, and doDownloadRequest writes to a local file instead.
 */
package com.torrelor.mobile.framework.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.SystemUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;

public class HttpAPI {
	private static final boolean USESSL = true;// 标识是否使用ssl
	/**
	 * 10,000 ms, used only as the cache expiry passed to configCurrentHttpCacheExpiry before each
	 * request.
	 */
	private final static int TIME_OUT = 10 * 1000;
	private static HttpAPI httpUtil;
	/**
	 * One client for all requests, so settings made on it, such as the cache expiry, are shared
	 * between callers.
	 */
	private final HttpUtils http = new HttpUtils();
	private final String mApiBaseUrl;
	/**
	 * The context from the first getInstance call; contexts passed to later calls are ignored. It
	 * is used for the IMEI lookup.
	 */
	private final Context context;

	/**
	 * The base URL is fixed here, so a torrelor.server value set after the first getInstance call
	 * does not reach fullUrl; doPostRequestNotV2 calls server on each request and does see it.
	 */
	private HttpAPI(Context context) {
		this.context = context;
		mApiBaseUrl = server(getScheme() + "www.app.example/app/v2/");
	}

	/**
	 * With the system property torrelor.server set (e.g. http://127.0.0.1:8080), its scheme, host
	 * and port replace those of the given address; unset, the address stays.
	 */
	public static String server(String url) {
		String server = System.getProperty("torrelor.server");
		return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
	}

	public static String getScheme() {
		return USESSL ? "https://" : "http://";
	}

	public static HttpAPI getInstance(Context context) {
		if (httpUtil == null) {
			httpUtil = new HttpAPI(context);
		}
		return httpUtil;
	}

	/**
	 * 组装user传递的参数
	 * 
	 * @param params
	 */
	private RequestParams addQueryStringParameter(Map<String, String> params) {
		// The put calls write into the caller's map, so params must be non-null and mutable, and
		// any same-named entries are replaced. Null values are sent as empty strings, in the map's
		// iteration order.
		RequestParams rp = new RequestParams();
		String version=SystemUtils.getSavedVersionName();
		params.put("version", version);
		params.put("platform", "android");
		String imei=SystemUtils.getIMEI(context);
		params.put("imei", imei);
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				LogUtils.d("Param: " + entry.getKey() + ":" + entry.getValue());
				rp.addQueryStringParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		return rp;
	}

	/**
	 * 组装post请求参数
	 * 
	 * @param params
	 * @param files
	 */
	private RequestParams assemblyPostRequestParams(Map<String, String> params, Map<String, File> files) {
		// Same extra keys and null handling as addQueryStringParameter, sent as body fields; files
		// may be null, otherwise each file is added as a body part under its key.
		RequestParams rp = new RequestParams();
		String version=SystemUtils.getSavedVersionName();
		params.put("version", version);
		params.put("platform", "android");
		String imei=SystemUtils.getIMEI(context);
		params.put("imei", imei);
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				LogUtils.d("Param: " + entry.getKey() + ":" + entry.getValue());
				rp.addBodyParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		if (files != null && !files.isEmpty()) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				LogUtils.d("Param: " + entry.getKey() + ":" + String.valueOf(entry.getValue()));
				rp.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}
		return rp;
	}

	private String fullUrl(String path) {
		return mApiBaseUrl + path;
	}

	/**
	 * get请求数据
	 * 
	 * @param path
	 * @param params
	 * @param httpRequestCallback
	 */
	public HttpHandler<String> doGetRequest(String path, Map<String, String> params, final HttpRequestCallBack httpRequestCallback) {
		http.configCurrentHttpCacheExpiry(TIME_OUT);// 设置缓存时间
		return http.send(HttpRequest.HttpMethod.GET, fullUrl(path), addQueryStringParameter(params), new RequestCallBack<String>() {
			@Override
			public void onStart() {
				httpRequestCallback.onStartCallBack();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				httpRequestCallback.onLoadingCallBack(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				httpRequestCallback.onFailureCallBack(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					// A body that fails to parse or parses to null throws here. The catch then
					// skips onSuccessCallBack and makes the failure callback instead. Exceptions thrown
					// inside the callback are also caught.
					BaseBean baseBean = JSON.parseObject(arg0.result, BaseBean.class);
					if (baseBean.getCode() == 101 | baseBean.getCode() == 102 | baseBean.getCode() == 103) {

					}
					httpRequestCallback.onSuccessCallBack(arg0.result);
				} catch (Exception e) {
					e.printStackTrace();
					httpRequestCallback.onFailureCallBack(new HttpException(e), e.getMessage());
				}
			}

		});
	}
	/**
	 * get请求数据
	 * 
	 * @param path
	 * @param params
	 * @param httpRequestCallback
	 */
	public HttpHandler<String> doGetRequestAndVersion(String path, Map<String, String> params, final HttpRequestCallBack httpRequestCallback) {
		http.configCurrentHttpCacheExpiry(TIME_OUT);// 设置缓存时间
		// Building the log line calls addQueryStringParameter a second time, so the IMEI is read
		// twice and the same three keys are written into params twice.
		LogUtils.d(fullUrl(path)+addQueryStringParameter(params).toString());
		return http.send(HttpRequest.HttpMethod.GET, fullUrl(path), addQueryStringParameter(params), new RequestCallBack<String>() {
			@Override
			public void onStart() {
				httpRequestCallback.onStartCallBack();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				httpRequestCallback.onLoadingCallBack(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				httpRequestCallback.onFailureCallBack(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The raw body is forwarded without parsing.
				httpRequestCallback.onSuccessCallBack(arg0.result);
			}

		});
	}
	/**
	 * 普通Post请求数据
	 * 
	 * @param path
	 * @param params
	 * @param httpRequestCallback
	 */
	public void doPostRequest(String path, Map<String, String> params, final HttpRequestCallBack httpRequestCallback) {
		http.configCurrentHttpCacheExpiry(TIME_OUT);
		LogUtils.d(fullUrl(path));
		http.send(HttpRequest.HttpMethod.POST, fullUrl(path), assemblyPostRequestParams(params, null), new RequestCallBack<String>() {
			@Override
			public void onStart() {
				httpRequestCallback.onStartCallBack();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				httpRequestCallback.onLoadingCallBack(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				httpRequestCallback.onFailureCallBack(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				httpRequestCallback.onSuccessCallBack(arg0.result);
			}

		});
	}
	/**
	 * 非api版本post请求数据
	 * 
	 * @param path
	 * @param params
	 * @param httpRequestCallback
	 */
	public void doPostRequestNotV2(String path, Map<String, String> params, final HttpRequestCallBack httpRequestCallback) {
		http.configCurrentHttpCacheExpiry(TIME_OUT);
		String url=server(getScheme()+"www.app.example/app/")+path;
		http.send(HttpRequest.HttpMethod.POST, url, assemblyPostRequestParams(params, null), new RequestCallBack<String>() {
			@Override
			public void onStart() {
				httpRequestCallback.onStartCallBack();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				httpRequestCallback.onLoadingCallBack(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				httpRequestCallback.onFailureCallBack(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				httpRequestCallback.onSuccessCallBack(arg0.result);
			}

		});
	}
	/**
	 * 上传文件
	 * 
	 * @param path
	 * @param params
	 * @param httpRequestCallback
	 */
	public void doUploadRequest(String path, RequestParams params, final HttpRequestCallBack httpRequestCallback) {
		http.configCurrentHttpCacheExpiry(TIME_OUT);
		LogUtils.d(fullUrl(path));
		http.send(HttpRequest.HttpMethod.POST, fullUrl(path), params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				httpRequestCallback.onStartCallBack();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				httpRequestCallback.onLoadingCallBack(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				httpRequestCallback.onFailureCallBack(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				httpRequestCallback.onSuccessCallBack(arg0.result);
			}

		});
	}

	/**
	 * Text fields and files go into one request body; files may be null.
	 */
	public void doUploadFileRequest(String path, Map<String, String> params, Map<String, File> files, final HttpRequestCallBack httpRequestCallback) {
		http.configCurrentHttpCacheExpiry(TIME_OUT);
		LogUtils.d(fullUrl(path));
		RequestParams rps = assemblyPostRequestParams(params, files);
		http.send(HttpRequest.HttpMethod.POST, fullUrl(path), rps, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				httpRequestCallback.onStartCallBack();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				httpRequestCallback.onLoadingCallBack(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				httpRequestCallback.onFailureCallBack(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				httpRequestCallback.onSuccessCallBack(arg0.result);
			}

		});
	}

	/**
	 * 下载文件
	 * 
	 * @param path
	 * @param target
	 * @param requestCallBack
	 */
	public void doDownloadRequest(String path, String target, final RequestCallBack requestCallBack) {
		http.configCurrentHttpCacheExpiry(TIME_OUT);
		LogUtils.d(fullUrl(path));
		http.download(path, target, new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				requestCallBack.onFailure(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				requestCallBack.onSuccess(arg0);
			}

		});
	}
	/**
	 * get请求数据，不解析json
	 * 
	 * @param path
	 * @param params
	 * @param httpRequestCallback
	 */
	public HttpHandler<String> doGetRequest_notJson(String path, Map<String, String> params, final HttpRequestCallBack httpRequestCallback) {
		http.configCurrentHttpCacheExpiry(TIME_OUT);// 设置缓存时间
		LogUtils.d(fullUrl(path));
		return http.send(HttpRequest.HttpMethod.GET, fullUrl(path), addQueryStringParameter(params), new RequestCallBack<String>() {
			@Override
			public void onStart() {
				httpRequestCallback.onStartCallBack();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				httpRequestCallback.onLoadingCallBack(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				httpRequestCallback.onFailureCallBack(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				httpRequestCallback.onSuccessCallBack(arg0.result);
			}

		});
	}
}
