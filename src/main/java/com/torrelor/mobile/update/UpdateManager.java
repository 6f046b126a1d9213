/*
 * Asks the server for the latest version and compares it with the saved version name. When the
 * server's version is newer, it stores the package URL and shows UpdateDialog with the version,
 * the notes and the forced-update flag as arguments. showDownloadDialog reads that stored URL, so
 * the URL has a value only after a check on the same instance has found a newer version.
 */
package com.torrelor.mobile.update;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrelor.mobile.framework.http.HttpAPI;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.util.SystemUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;

/**
 * 版本更新：向服务器（GET version，data 为 version、content、enforceUpdate、url）查询最新版本，
 * 比当前版本新时弹出 UpdateDialog；确认后下载安装包并打开安装。
 * checkUpdate(0) 为启动时的自动检查，只在有新版本时提示；checkUpdate(1) 为手动检查，也提示已是最新或检查失败。
 */
public class UpdateManager {

	private final FragmentActivity activity;
	/**
	 * Set only when a check finds a newer version; null before that.
	 */
	private String apkUrl;

	public UpdateManager(FragmentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any type other than 1 keeps every toast silent, as 0 does.
	 */
	public void checkUpdate(final int type) {
		HttpAPI.getInstance(activity).doGetRequest("version", new HashMap<String, String>(),
				new HttpRequestAbstractCallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						JSONObject json = JSON.parseObject(result);
						JSONObject data = json.getJSONObject("data");
						// getIntValue gives 0 for a missing code, so a reply without one fails
						// like a non-200 one.
						if (json.getIntValue("code") != 200 || data == null) {
							showToast(type, "检查更新失败");
							return;
						}
						String version = data.getString("version");
						// Equal or older counts as current: server "2.9" against saved "2.10.0"
						// compares 9 with 10 and returns a negative number.
						if (compareVersion(version, SystemUtils.getSavedVersionName()) <= 0) {
							showToast(type, "已是最新版本");
							return;
						}
						apkUrl = data.getString("url");
						Bundle args = new Bundle();
						args.putString("version", version);
						args.putString("content", data.getString("content"));
						// A missing flag reads as 0.
						args.putInt("enforceUpdate", data.getIntValue("enforceUpdate"));
						UpdateDialog dialog = new UpdateDialog();
						dialog.setArguments(args);
						dialog.show(activity.getSupportFragmentManager(), "update");
					}

					@Override
					public void onFailureCallBack(HttpException error, String msg) {
						showToast(type, "检查更新失败");
					}
				});
	}

	/** 下载新版本安装包，下载完成后打开安装 */
	public void showDownloadDialog() {
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在下载新版本…");
		// The user can't cancel it; only the two callbacks below dismiss it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Every download targets the same path in the app's external files folder.
		File apk = new File(activity.getExternalFilesDir(null), "update.apk");
		HttpAPI.getInstance(activity).doDownloadRequest(apkUrl, apk.getAbsolutePath(), new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				progressDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The package archive type makes the system offer its installer for the file.
				intent.setDataAndType(Uri.fromFile(responseInfo.result), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				Toast.makeText(activity, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showToast(int type, String text) {
		if (type == 1) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}

	/** 按点分的数字比较版本，如 "2.10.0" 新于 "2.9"；空或非数字的段按 0 算 */
	private static int compareVersion(String a, String b) {
		// A null version splits to no parts, so it compares as all zeros.
		String[] x = a == null ? new String[0] : a.split("\\.");
		String[] y = b == null ? new String[0] : b.split("\\.");
		// Runs to the longer length and counts missing parts as 0, so "2.0" equals "2".
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			// Parts are trimmed; a part like "1-beta" fails to parse and counts as 0.
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
