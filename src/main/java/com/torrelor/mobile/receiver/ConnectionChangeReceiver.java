/*
 * Reacts to connectivity broadcasts by refreshing the shared network state. For a logged-in user
 * it starts CourseDownloadService on Wi-Fi and stops it when offline or on any other connection;
 * while logged out nothing happens.
 */
package com.torrelor.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.util.BaseConfigure;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver
{
    private ConnectivityManager cm;

    @Override
    public void onReceive(Context context, Intent intent)
    {

        // Fetched once and kept for later broadcasts handled by this same instance.
        if (cm == null)
        {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取系统的连接服务
        }
        // Must run first, because the BaseConfigure flags checked below are read right after this
        // call.
        NetworkUtil.setNetState(cm, context);// 获取网络的连接情况

        boolean isLogin = SharedPrefHelper.getInstance().isLogin();

        if (isLogin)
        {
            if (!BaseConfigure.isConnected)
            { // 没有连接网络

                LogUtils.d("没有网络连接");
                stopService(context);
            }
            else if (BaseConfigure.isWiFi)
            {
                LogUtils.d("wifi状态");
                resumeService(context);
            }
            else
            {
                LogUtils.d("2G/3G状态");

                // 2G/3G网络下
                stopService(context);

                SharedPrefHelper.getInstance().getNowifiWarn();
            }
        }
    }

    public void stopService(Context context)
    {
        context.stopService(new Intent(context, CourseDownloadService.class));
    }

    public void resumeService(Context context)
    {
        context.startService(new Intent(context, CourseDownloadService.class).putExtra(
            "todo", "mainInit"));
    }

}
