// Stand-in for the bokecc video SDK's downloader. There is no video server to fetch from: it writes the video's
// file itself (LENGTH bytes, appended to what a paused download left) in a background thread, and reports
// through its DownloadListener, from that thread, as the SDK does: status 200, progress after every chunk,
// then status 400; pause() stops it with status 300; a write error reports PROCESS_FAIL with status 300.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Downloader {
    public static final long LENGTH = 1024 * 1024;
    private static final int CHUNK = 64 * 1024;
    private static final long CHUNK_MILLIS = 50;

    private final File file;
    private final String videoId;
    private DownloadListener listener;
    private volatile Thread worker;

    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "Downloader-" + videoId);
        worker.start();
    }

    public void pause() {
        synchronized (this) {
            if (worker == null) {
                return;
            }
            worker = null;
        }
        listener.handleStatus(videoId, 300);
    }

    private void download() {
        listener.handleStatus(videoId, 200);
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file, true);
            try {
                byte[] chunk = new byte[CHUNK];
                long done = file.length();
                while (done < LENGTH) {
                    if (worker != Thread.currentThread()) {
                        return;
                    }
                    int n = (int) Math.min(CHUNK, LENGTH - done);
                    out.write(chunk, 0, n);
                    done += n;
                    listener.handleProcess(done, LENGTH, videoId);
                    Thread.sleep(CHUNK_MILLIS);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            synchronized (this) {
                worker = null;
            }
            listener.handleException(new DreamwinException(ErrorCode.PROCESS_FAIL, String.valueOf(e.getMessage())), 300);
            return;
        } catch (InterruptedException e) {
            return;
        }
        synchronized (this) {
            if (worker != Thread.currentThread()) {
                return;
            }
            worker = null;
        }
        listener.handleStatus(videoId, 400);
    }
}
