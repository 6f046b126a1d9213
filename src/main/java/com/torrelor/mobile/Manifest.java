/*
 * Holds the push message permission name as a nested string constant.
 */
package com.torrelor.mobile;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.torrelor.mobile.permission.JPUSH_MESSAGE";
    }
}
