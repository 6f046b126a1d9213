/*
 * Single-method interface through which a fragment hands its host an Intent plus a finish flag.
 */
package com.torrelor.mobile.course.interface_;

import android.content.Intent;

/**
 * fragment回调接口
 */

public interface FragmentCallBack {
	public void callbackFromFragment(Intent intent, boolean finish);
}
