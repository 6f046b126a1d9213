/*
 * Shows short toasts through one shared Toast, created on first use with the first context given
 * and then reused with new text on later calls.
 */
package com.torrelor.mobile.util;

import android.content.Context;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

public class ToastUtil {

    private static Toast mToast;

    public static void showToast(Context context, String text) {
        if (mToast == null) {
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        VdsAgent.showToast(mToast);
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
