// Stand-in for the bokecc video SDK's player: an android.media.MediaPlayer (so Robolectric's MediaPlayer shadow
// drives playback) that turns a video id into a data source. A streamed video's source is
// "http://127.0.0.1:<DRM port>/<userId>/<videoId>?definition=<code>"; a downloaded one is its local file.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DWMediaPlayer extends MediaPlayer {
    /** Definition names (as the menu shows them) and their codes. */
    private static final Map<String, Integer> DEFINITIONS = new LinkedHashMap<String, Integer>();

    static {
        DEFINITIONS.put("清晰", 10);
        DEFINITIONS.put("高清", 20);
    }

    private int drmServerPort;
    private String videoId;
    private String userId;

    public void setDRMServerPort(int port) {
        drmServerPort = port;
    }

    /** A streamed video, in the first definition. */
    public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) throws IOException {
        this.videoId = videoId;
        this.userId = userId;
        setDataSource(videoUrl(DEFINITIONS.values().iterator().next()));
    }

    /** A downloaded (encrypted) video file. */
    public void setDRMVideoPath(String path, Context context) throws IOException {
        videoId = null;
        setDataSource(path);
    }

    /** The definitions of the streamed video; a local file has none. */
    public Map<String, Integer> getDefinitions() {
        if (videoId == null) {
            return Collections.emptyMap();
        }
        return new LinkedHashMap<String, Integer>(DEFINITIONS);
    }

    /** Switches a reset player to the given definition of the same video and prepares it. */
    public void setDefinition(Context context, int definition) throws IOException {
        setDataSource(videoUrl(definition));
        prepare();
    }

    private String videoUrl(int definition) {
        return "http://127.0.0.1:" + drmServerPort + "/" + userId + "/" + videoId + "?definition=" + definition;
    }
}
