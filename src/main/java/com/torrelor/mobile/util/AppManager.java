package com.torrelor.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.db.UserDB;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of a flow (login, registration, order and payment) so that they can be
 * closed together, and closes the app or the signed-in session.
 */
public class AppManager {

    private static AppManager instance;

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /** Finishes every kept screen that is still open. */
    public void finishAllActivity() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Signs the user out (the stored user and the login flag are cleared) and closes the kept
     * screens; the caller has already opened the login screen, and stays under it.
     */
    public void exitLogin(Context context) {
        new UserDB(context).deleteAll();
        SharedPrefHelper.getInstance().setIsLogin(false);
        finishAllActivity();
    }

    /** Closes the kept screens and the calling one. The process itself is left to the system. */
    public void exitApplication(Context context) {
        finishAllActivity();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
