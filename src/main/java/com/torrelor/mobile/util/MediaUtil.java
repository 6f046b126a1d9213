package com.torrelor.mobile.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Downloaded videos: CCDownload under the app's external files folder, one file per video named
 * after the course id and the video's cc id, with the encrypted ".pcm" ending the player looks
 * for first (a plain ".mp4" is its second choice).
 */
public class MediaUtil {

    public static File createFile(String courseId, String cc, Context context) {
        return createFile(courseId + cc, context);
    }

    /** Makes (if missing) the file for a video; null when it can't be made. */
    public static File createFile(String name, Context context) {
        File dir = getDownloadDir(context);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name + ".pcm");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            LogUtils.exception(e);
            return null;
        }
    }

    /** The downloaded file of a video, .pcm or .mp4; null when there is none. */
    public static File isExistFile(String name, Context context) {
        File dir = getDownloadDir(context);
        for (String ending : new String[] { ".pcm", ".mp4" }) {
            File file = new File(dir, name + ending);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    private static File getDownloadDir(Context context) {
        return new File(context.getExternalFilesDir(""), "CCDownload");
    }
}
