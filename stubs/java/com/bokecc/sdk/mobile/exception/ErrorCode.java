// Stand-in for the bokecc video SDK (com.bokecc.sdk.mobile, not served by any registry): the SDK's error codes.
// Their values are the stand-in's own; none equals a MediaPlayer error code.
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    INVALID_REQUEST(-10001), NETWORK_ERROR(-10002), PROCESS_FAIL(-10003);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }
}
