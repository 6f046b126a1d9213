/*
 * Records microphone audio into a file and reports the level while recording. mRecorder is
 * non-null only between a successful start and the next stop, so start ignores a second call, stop
 * does nothing when idle, and getAmplitude returns 0 outside a recording.
 */
package com.torrelor.mobile.question.voice;

import android.content.Context;
import android.media.MediaRecorder;

import com.torrelor.mobile.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 语音录制：用 MediaRecorder 录成 AMR 文件（FileUtil.getAudioPath 下的 name），录音时给出音量
 */
public class SoundMeter {

	/** getMaxAmplitude 最大为 32767，除以它后音量约在 0 到 12 之间 */
	private static final double AMPLITUDE_STEP = 2700.0;

	private final Context context;
	private MediaRecorder mRecorder;

	public SoundMeter(Context context) {
		this.context = context;
	}

	public void start(String name) {
		// While a recording is running, a new start call is dropped, including its name.
		if (mRecorder != null) {
			return;
		}
		File dir = new File(FileUtil.getAudioPath(context));
		dir.mkdirs();
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(new File(dir, name).getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// Releasing and clearing the recorder on failure lets a later start try again.
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 录音过短时 stop 会失败，文件无效
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		// Example: an amplitude of 13500 gives 5.0.
		return mRecorder.getMaxAmplitude() / AMPLITUDE_STEP;
	}
}
