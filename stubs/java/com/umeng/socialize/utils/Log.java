// Stand-in for Umeng social SDK 4.x: the SDK's log switch.
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG = false;
}
