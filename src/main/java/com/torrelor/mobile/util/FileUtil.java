package com.torrelor.mobile.util;

import android.content.Context;

import java.io.File;

/**
 * Files the app keeps: recorded and downloaded voice answers, downloaded videos.
 */
public class FileUtil {

    /** Deletes one file; true when it is gone. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** The folder for voice recordings (made if missing), without a trailing "/". */
    public static String getAudioPath(Context context) {
        File dir = context.getExternalFilesDir("audio");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "audio");
        }
        dir.mkdirs();
        return dir.getPath();
    }
}
