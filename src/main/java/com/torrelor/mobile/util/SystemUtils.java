package com.torrelor.mobile.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.torrelor.mobile.framework.spfs.SharedPrefHelper;

/**
 * Facts about the installed app and the device, sent with every request (version, imei).
 */
public class SystemUtils {

    /** Stores the installed version name, read back by getSavedVersionName. */
    public static void saveVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            SharedPrefHelper.getInstance().setVersionName(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.exception(e);
        }
    }

    public static String getSavedVersionName() {
        return SharedPrefHelper.getInstance().getVersionName();
    }

    /**
     * The device id; where the phone's id can't be read (no permission, no telephony), the
     * device's Android id; else "".
     */
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            LogUtils.d("imei: " + e);
        }
        if (imei == null) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei == null ? "" : imei;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
