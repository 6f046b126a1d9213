package com.torrelor.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web page in the phone's browser.
 */
public class WebViewUtil {

    /** The title heads the choice of browser. */
    public static void open(Context context, String title, String url) {
        Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
