package com.torrelor.mobile.util;

import android.content.Context;

/**
 * Sizes for layouts built in code.
 */
public class LayoutManager {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }
}
