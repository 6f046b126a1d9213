// Stand-in for Umeng social SDK 4.x: an error of a share or sign-in, with its error code (40002: QQ not installed).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
    private final int errorCode;

    public SocializeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
