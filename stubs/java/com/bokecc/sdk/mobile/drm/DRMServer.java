// Stand-in for the bokecc video SDK: the local server through which the real SDK decrypts its videos. The
// stand-in decrypts nothing and opens no socket; it only names the loopback port that DWMediaPlayer's video
// addresses carry.
package com.bokecc.sdk.mobile.drm;

public class DRMServer {
    private static final int PORT = 20110;
    private int port;

    public void start() {
        port = PORT;
    }

    public void stop() {
        port = 0;
    }

    public int getPort() {
        return port;
    }
}
