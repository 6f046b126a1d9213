package com.torrelor.mobile.util;

import java.util.List;

/**
 * @描述：集合相关处理
 */
public class CollectionUtils {
	/**
	 * 
	 * @Title: isEmpty 
	 * @Description: 判断LIST是否为空
	 * @param list
	 * @return list为null或没有元素时为true
	 */
	public static boolean isEmpty(List list){
		// Null-safe: both null and an empty list count as empty.
		return (list == null || list.isEmpty());
	}
}
