/*
 * Helpers for sizes and layout: formatting byte counts, taking a percentage of a size, turning
 * seconds into minutes-and-seconds text, and setting a ListView or GridView height to fit all its
 * rows.
 */
package com.torrelor.mobile.util;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.DecimalFormat;

public class SizeUtil {

	private static final double Kb = 1024d;
	private static final double Mb = 1024d * 1024d;
	private static final double Gb = 1024d * 1024d * 1024d;
	private static final DecimalFormat df = new DecimalFormat("0.00");

	public static String byte2Mb(long length) {
		// Megabytes of 1024 squared bytes with two decimals, e.g. 1572864 gives "1.50".
		return df.format((double) length / Mb);
	}

	public static long getSizeByPercent(long externalSize, long i) {
		// Multiplying before dividing keeps small percentages from being lost to integer division,
		// e.g. 1000 and 25 give 250; any remainder is truncated.
		return externalSize * i / 100;
	}

	/**
	 * Seconds string to "mm:ss", minutes not capped at 60, e.g. "125" gives "02:05". Non-numeric
	 * input throws NumberFormatException.
	 */
	public static String SecToMin(String second) {
		if (TextUtils.isEmpty(second))
			return "00:00";
		float b = Float.parseFloat(second);
		// The cast applies to b before the division, so "90.7" becomes 90 seconds, giving 1 minute
		// and 30 seconds.
		int min = (int) b / 60;
		second = (int) b % 60 + "";
		if (Integer.parseInt(second) < 10)
			second = "0" + second;
		String minute = min + "";
		if (min < 10)
			minute = "0" + min;
		return minute + ":" + second;
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// measure(0, 0) passes unspecified specs, so each item reports its natural height
			// regardless of the list width.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	public static void setgridViewHeightBasedOnChildren(GridView gv, int colNum) {  
        // 获取GridView的adapter  
        ListAdapter listAdapter = gv.getAdapter();  
        if (listAdapter == null) {  
            return;  
        }  
        // 固定列宽，有多少列  
        int col = colNum;
        int totalHeight = 0;  
        int len = listAdapter.getCount();
	    int rows = 0;
	    // Rows are the item count divided by the column count, rounded up, e.g. 7 items in 3
	    // columns give 3 rows; a colNum of 0 throws ArithmeticException.
	    if (len %col == 0)
	    	rows = len / col;
	    else 
	    	rows = len / col + 1;
        // Measures the first rows items, one per row, and takes each as that row's height.
        for ( int i = 0; i <rows; i++) {  
            // 获取GridView的item  
            View listItem = listAdapter.getView(i, null, gv);  
            listItem.measure(0, 0);  
            // 获取item的高度和  （ GridView高度 = 每行的Item高度 * 行数 ；）  
            totalHeight += listItem.getMeasuredHeight();  
        }  
  
        // 获取GridView的布局参数  
        ViewGroup.LayoutParams params = gv.getLayoutParams();  
        // 设置高度  
        if (Build.VERSION.SDK_INT >= 16)  
            params.height = totalHeight + gv.getVerticalSpacing() * (rows-1);  
        else  
            params.height = totalHeight;  
  
        // 设置参数  
        gv.setLayoutParams(params);  
    } 

}
