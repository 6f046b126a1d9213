/*
 * Parses a JSON response into BaseBean and routes the outcome. Code 200 passes the raw string to
 * success, and any other code passes its code and message to error. A null parse or a thrown
 * exception reports error with code 0.
 */
package com.torrelor.mobile.util;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.framework.base.BaseBean;

public class ResultUtils {

	public static void checkResult(String result, CheckResultCallback callback) {
		BaseBean baseBean = null;
		try {
			baseBean = JSON.parseObject(result,BaseBean.class);
			if (baseBean == null) {
				callback.error(0, "数据解析错误");
				return;
			}

			if (baseBean.getCode() == 200) {
				callback.success(result);
			} else {
				callback.error(baseBean.getCode(), baseBean.getMsg());
			}
		} catch (Exception e) {
			LogUtils.exception(e);
			callback.error(0, e.getMessage());
		}
	}

	public interface CheckResultCallback {
		void success(String result);

		void error(int responCode, String msg);
	}

}
