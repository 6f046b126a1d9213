/*
 * Records an uncaught throwable to a timestamped file on external storage, then kills the process.
 * getInstance hands out one lazily created instance, and init must give it a Context before any
 * crash, because collectDeviceInfo reads the telephony service from that Context. When a thread
 * dies, uncaughtException calls saveExceptionLog. That method makes the log folder, then appends
 * the time, device details, exception message and one line per stack frame.
 */
package com.torrelor.mobile.application;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torrelor.mobile.util.AppUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String LOG_FOLDER = "torrelor";

	private static CrashHandler instance;

	private Context mCtx;

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveExceptionLog(ex);
		// Ends the whole process right after the log is written, so the app does not keep running
		// in a broken state.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void init(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Builds a text block with model, release, software version, country, operator code and
	 * operator name, each starting on a new line.
	 */
	private String collectDeviceInfo(Context mCtx) {
		TelephonyManager tm = (TelephonyManager) mCtx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String Mode = "\nMode = " + Build.MODEL;
		String ReleaseMode = "\nReleaseMode = " + Build.VERSION.RELEASE;
		String DeviceId = "\nDeviceId = " + tm.getDeviceId();
		String DeviceSoftwareVersion = "\nDeviceSoftwareVersion = "
				+ tm.getDeviceSoftwareVersion();
		String Line1Number = "\nLine1Number = " + tm.getLine1Number();
		String NetworkCountryIso = "\nNetworkCountryIso = "
				+ tm.getNetworkCountryIso();
		String NetworkOperator = "\nNetworkOperator = " + tm.getNetworkOperator();
		String NetworkOperatorName = "\nNetworkOperatorName = "
				+ tm.getNetworkOperatorName();
		return Mode + ReleaseMode + DeviceSoftwareVersion
				+ NetworkCountryIso + NetworkOperator
				+ NetworkOperatorName;
	}

	/**
	 * Logs go to <external storage>/torrelor/log, one file per crash.
	 */
	private void saveExceptionLog(Throwable ex) {
		if (Environment.getExternalStorageDirectory() != null) {
			String command = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String logdir = command + File.separator + LOG_FOLDER
					+ File.separator + "log";
			File file = new File(logdir);
			Log.d("MMMMM", file.getAbsolutePath());
			// Creates the folder and any missing parents when it is not already a directory.
			if (!file.isDirectory()) {
				boolean mkSuccess = file.mkdirs();
				if (!mkSuccess) {
					file.mkdirs();
				}
			}
			String deviceInfo;
			try {
				deviceInfo = collectDeviceInfo(mCtx);
				// Opens in append mode a file named by generationCrashLogName, a 17-digit stamp
				// from year down to milliseconds.
				FileWriter fw = new FileWriter(logdir + File.separator
						+ generationCrashLogName(), true);
				fw.write(new Date() + "\n");
				fw.write(deviceInfo + "\n");
				StackTraceElement[] stackTrace = ex.getStackTrace();
				fw.write(ex.getMessage() + "\n");
				// Each frame is written as class#method, four spaces, then the source line number.
				for (int i = 0; i < stackTrace.length; i++) {
					fw.write(stackTrace[i].getClassName() + "#"
							+ stackTrace[i].getMethodName() + "    "
							+ stackTrace[i].getLineNumber() + "\n");
				}
				fw.write("\n");
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	private String generationCrashLogName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return sdf.format(new Date());
	}

	private AppUtil.onWarnDialogListener positionListener = new AppUtil.onWarnDialogListener() {

		@Override
		public void onYesClick() {

		}
	};

	private AppUtil.onWarnDialogListener negativeListener = new AppUtil.onWarnDialogListener() {

		@Override
		public void onYesClick() {

		}
	};
}
