/*
 * Part of the small working replacement for xUtils 2 (com.lidroid.xutils), written for this app: HTTP
 * requests over HttpURLConnection, run on worker threads, reported on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * send() and download() return at once; the callback's onStart, onLoading, then onSuccess or onFailure run on
 * the main thread. A reply whose status is not 2xx, and any I/O error, go to onFailure. A successful GET
 * reply is kept for its URL (with the query string) for the cache expiry last set by
 * configCurrentHttpCacheExpiry, and a GET within that time gets it again without a request.
 */
public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;
	private static final long PROGRESS_INTERVAL = 300;
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
		Thread thread = new Thread(runnable, "HttpUtils");
		thread.setDaemon(true);
		return thread;
	});

	/** URL of a GET reply to {expiry time (SystemClock.elapsedRealtime), body}. */
	private final Map<String, Object[]> cache = new HashMap<String, Object[]>();
	private long currentCacheExpiry;

	/** How long (ms) the GET replies of the requests sent from now on are kept. */
	public HttpUtils configCurrentHttpCacheExpiry(long currentRequestExpiry) {
		currentCacheExpiry = currentRequestExpiry;
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final String fullUrl = params == null ? url : params.appendQuery(url);
		final Handler main = new Handler(Looper.getMainLooper());
		final long expiry = currentCacheExpiry;
		main.post(callBack::onStart);
		final String cached = method == HttpRequest.HttpMethod.GET ? cached(fullUrl) : null;
		if (cached != null) {
			main.post(() -> callBack.onSuccess(new ResponseInfo<T>((T) cached)));
			return new HttpHandler<T>();
		}
		EXECUTOR.execute(() -> {
			try {
				HttpURLConnection connection = connect(method, fullUrl, params, callBack, main);
				String charset = charset(connection.getContentType());
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(connection, body, callBack, main);
				final String result = body.toString(charset);
				if (method == HttpRequest.HttpMethod.GET && expiry > 0) {
					synchronized (cache) {
						cache.put(fullUrl, new Object[] { SystemClock.elapsedRealtime() + expiry, result });
					}
				}
				main.post(() -> callBack.onSuccess(new ResponseInfo<T>((T) result)));
			} catch (HttpException e) {
				fail(callBack, e, main);
			} catch (IOException | RuntimeException e) {
				fail(callBack, new HttpException(e), main);
			}
		});
		return new HttpHandler<T>();
	}

	/** Downloads url (a GET) into the file at target; onSuccess gets the file. */
	public HttpHandler<File> download(final String url, final String target, final RequestCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(callBack::onStart);
		EXECUTOR.execute(() -> {
			try {
				HttpURLConnection connection = connect(HttpRequest.HttpMethod.GET, url, null, callBack, main);
				final File file = new File(target);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				OutputStream out = new FileOutputStream(file);
				try {
					copy(connection, out, callBack, main);
				} finally {
					out.close();
				}
				main.post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
			} catch (HttpException e) {
				fail(callBack, e, main);
			} catch (IOException | RuntimeException e) {
				fail(callBack, new HttpException(e), main);
			}
		});
		return new HttpHandler<File>();
	}

	private String cached(String url) {
		synchronized (cache) {
			Object[] entry = cache.get(url);
			if (entry != null && (Long) entry[0] > SystemClock.elapsedRealtime()) {
				return (String) entry[1];
			}
			cache.remove(url);
			return null;
		}
	}

	/** Sends the request (and its body, reporting upload progress); a status that is not 2xx throws. */
	private static HttpURLConnection connect(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<?> callBack, Handler main) throws IOException, HttpException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setRequestMethod(method.name());
		if (method == HttpRequest.HttpMethod.POST && params != null && params.hasBody()) {
			byte[] body = params.getBody();
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(body.length);
			connection.setRequestProperty("Content-Type", params.getContentType());
			OutputStream out = connection.getOutputStream();
			long reported = 0;
			for (int offset = 0; offset < body.length; offset += 8192) {
				out.write(body, offset, Math.min(8192, body.length - offset));
				reported = progress(callBack, main, body.length, offset, true, reported);
			}
			out.close();
			progress(callBack, main, body.length, body.length, true, 0);
		}
		int status = connection.getResponseCode();
		if (status < 200 || status >= 300) {
			String message = connection.getResponseMessage();
			connection.disconnect();
			throw new HttpException(status + " " + (message == null ? "" : message));
		}
		return connection;
	}

	/** Copies the reply body to out, reporting progress. */
	private static void copy(HttpURLConnection connection, OutputStream out, RequestCallBack<?> callBack,
			Handler main) throws IOException {
		long total = connection.getContentLengthLong();
		InputStream in = connection.getInputStream();
		try {
			byte[] buffer = new byte[8192];
			long current = 0;
			long reported = 0;
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				current += n;
				reported = progress(callBack, main, total, current, false, reported);
			}
			progress(callBack, main, total, current, false, 0);
		} finally {
			in.close();
			connection.disconnect();
		}
	}

	/** Posts onLoading if PROGRESS_INTERVAL passed since lastReport (0: at once); gives the last report's time. */
	private static long progress(final RequestCallBack<?> callBack, Handler main, final long total,
			final long current, final boolean uploading, long lastReport) {
		long now = System.currentTimeMillis();
		if (now - lastReport < PROGRESS_INTERVAL) {
			return lastReport;
		}
		main.post(() -> callBack.onLoading(total, current, uploading));
		return now;
	}

	private static void fail(final RequestCallBack<?> callBack, final HttpException e, Handler main) {
		main.post(() -> callBack.onFailure(e, e.getMessage()));
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}
}
