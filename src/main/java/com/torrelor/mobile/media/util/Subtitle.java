/*
 * Parsed cues go into two parallel lists, filled by parse on a worker thread: one of [start, end]
 * millisecond pairs and one of texts. A read or parse failure prints the stack trace and returns,
 * so onInited is not called in that case. parse and getSubtitleByTime both synchronize on the
 * instance, so a lookup cannot run while parsing holds the lock.
 */
package com.torrelor.mobile.media.util;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字幕：在后台读取一个 .srt 字幕文件（地址或本地文件），读完后在主线程回调 onInited；
 * getSubtitleByTime 给出某一播放时刻的字幕文字，没有字幕时为 ""
 */
public class Subtitle {

	public interface OnSubtitleInitedListener {
		void onInited(Subtitle subtitle);
	}

	/** 如 00:01:02,500 --> 00:01:05,000 */
	private static final Pattern TIME_LINE = Pattern.compile(
			"(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

	private final OnSubtitleInitedListener listener;
	private final List<long[]> times = new ArrayList<long[]>();
	private final List<String> texts = new ArrayList<String>();

	public Subtitle(OnSubtitleInitedListener listener) {
		this.listener = listener;
	}

	public void initSubtitleResource(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 设置了 torrelor.server 时，由它给出协议、主机和端口
					String server = System.getProperty("torrelor.server");
					// When the property is set, the scheme and host part of the URL, up to the
					// first path slash, is replaced by its value and the path is kept.
					String address = server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							new URL(address).openStream(), "UTF-8"));
					try {
						parse(reader);
					} finally {
						reader.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onInited(Subtitle.this);
					}
				});
			}
		}).start();
	}

	private synchronized void parse(BufferedReader reader) throws java.io.IOException {
		long[] time = null;
		StringBuilder text = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			Matcher m = TIME_LINE.matcher(line);
			// A time line starts a new cue and clears the text, and a blank line closes the cue.
			// Other lines join the current text with newlines, and lines outside a cue are
			// skipped.
			if (m.find()) {
				time = new long[] { millis(m, 1), millis(m, 5) };
				text.setLength(0);
			} else if (line.trim().length() == 0) {
				add(time, text);
				time = null;
			} else if (time != null) {
				text.append(text.length() > 0 ? "\n" : "").append(line.trim());
			}
		}
		// Flushes the last cue when the file ends without a blank line.
		add(time, text);
	}

	private void add(long[] time, StringBuilder text) {
		if (time != null && text.length() > 0) {
			times.add(time);
			texts.add(text.toString());
		}
	}

	private static long millis(Matcher m, int group) {
		// Combines hours, minutes, seconds and then the fraction as milliseconds: 00:01:02,500
		// gives ((0*60+1)*60+2)*1000+500 = 62500.
		return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
				+ Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
	}

	public synchronized String getSubtitleByTime(long time) {
		for (int i = 0; i < times.size(); i++) {
			// Both bounds are inclusive, and the first matching cue wins.
			if (time >= times.get(i)[0] && time <= times.get(i)[1]) {
				return texts.get(i);
			}
		}
		return "";
	}
}
