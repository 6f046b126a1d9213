/*
 * A Dialog that adds nothing beyond passing the context to its parent.
 */
package com.torrelor.mobile.test;

import android.app.Dialog;
import android.content.Context;

/**
 * 动画加载框（util.AppUtil 只把它用作字段类型）
 */
public class AnimLoadingDialog extends Dialog {

	public AnimLoadingDialog(Context context) {
		super(context);
	}
}
