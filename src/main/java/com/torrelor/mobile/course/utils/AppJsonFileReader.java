package com.torrelor.mobile.course.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.course.bean.MineItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Reads JSON data files from assets (course/mineItem.json, address.json).
 */
public class AppJsonFileReader {

	/**
	 * The whole asset as text, or "" when it cannot be read.
	 */
	public static String getJson(Context context, String fileName) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(fileName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * The "我的" grid items: a JSON array of {id, name, imgsrc}.
	 */
	public static List<MineItem> setListData(String json) {
		return JSON.parseArray(json, MineItem.class);
	}
}
