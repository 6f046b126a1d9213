/*
 * Holds process-wide static settings: a storage flag and cache/download directory paths, a debug
 * switch, system HTTP proxy properties and three shared thread pools. initClient derives isSdCard
 * and the three path strings from a Context, so the paths stay empty until it has run. They point
 * into external app directories when external storage is mounted writable, otherwise into internal
 * storage. isConnected and isWiFi are not assigned anywhere in this class.
 */
package com.torrelor.mobile.util;

import android.content.Context;
import android.net.Proxy;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @描述：默认配置
 */
public class BaseConfigure {
    public static boolean isSdCard = false;

    public static boolean isConnected = false;

    public static boolean isWiFi = false;
    /**
     * @Fields CACHE_IMAGE_PATH : 缓存图片路径
     */
    public static String CACHE_IMAGE_PATH = "";

    /**
     * @Fields CACHE_DOWNLOAD_PATH : 缓存下载路径
     */
    public static String CACHE_DOWNLOAD_PATH = "";

    /**
     * @Fields DOWNLOAD_PATH : 下载路径
     */
    public static String DOWNLOAD_PATH = "";

    /**
     * @Fields APP_PATH_IMAGE:缓存图片路径
     */
    public static final String APP_PATH_IMAGE = "imageCache" + File.separator;

    public static final String APP_PATH_DOWNLOAD = "download" + File.separator;

    /**
     * <p>
     * Application 测试环境开关, 默认为true
     */
    protected static boolean DEBUG = true;

    /** 单线程执行的线程池 */
    public static ExecutorService SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();

    /** 固定数量的线程池 */
    public static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);

    /** 按需创建线程的线程池 */
    public static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * 默认为true</br>
     * 
     * @return <b>true</b>表示测试环境为测试环境</br> <b>false</b>表示测试环境为正式环境</br>
     */
    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * 取消代理
     */
    public static void removeProxy() {
        // Overwrites both properties with empty strings; setProxy refills them from the platform
        // default proxy.
        System.setProperty("http.proxyHost", "");
        System.setProperty("http.proxyPort", "");
    }

    /**
     * 设置代理
     */
    public static void setProxy() {
        // Each property is set only when the platform reports a value (a non-empty host, a port
        // other than -1). A missing value leaves the earlier setting in place, which may be the
        // empty string from removeProxy.
        if (!TextUtils.isEmpty(Proxy.getDefaultHost()))
            System.setProperty("http.proxyHost", Proxy.getDefaultHost());
        if (Proxy.getDefaultPort() != -1)
            System.setProperty("http.proxyPort", String.valueOf(Proxy
                    .getDefaultPort()));
    }

    /**
     * 设置测试环境</br>
     * 
     * @param debug
     *            <b>true</b>表示测试环境为测试环境</br> <b>false</b>表示测试环境为正式环境</br>
     * @note 默认在没有调此方法的情况下为 true
     */
    public static void setDebug(boolean debug) {
        // Static state, so the change is seen by every later isDebug call in the process.
        DEBUG = debug;
    }

    /**
     * 加载环境变量
     */
    public static void initClient(Context context) {
        LogUtils.d("初始化变量");
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as usable external storage; read-only and every other state
        // fall back to internal directories.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            isSdCard = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            isSdCard = false;
        } else {
            isSdCard = false;
        }
        if (isSdCard) {
            // Passes the cache directory, a separator and APP_PATH_IMAGE, which itself ends with a
            // separator, to StringUtil.join.
            CACHE_IMAGE_PATH = StringUtil.join(new String[] {
                    context.getExternalCacheDir().getPath(), File.separator,
                    APP_PATH_IMAGE });
            CACHE_DOWNLOAD_PATH = StringUtil.join(new String[] {
                    context.getExternalCacheDir().getPath(), File.separator,
                    APP_PATH_DOWNLOAD });
            // The download path is the app-specific Downloads directory from getExternalFilesDir,
            // taken as an absolute path instead of being joined like the cache paths.
            DOWNLOAD_PATH = context
                    .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath();
        } else {
            CACHE_IMAGE_PATH = StringUtil.join(new String[] {
                    context.getCacheDir().getPath(), File.separator,
                    APP_PATH_IMAGE });
            CACHE_DOWNLOAD_PATH = StringUtil.join(new String[] {
                    context.getCacheDir().getPath(), File.separator,
                    APP_PATH_DOWNLOAD });
            DOWNLOAD_PATH = context.getFilesDir().getAbsolutePath();
        }
    }

}
