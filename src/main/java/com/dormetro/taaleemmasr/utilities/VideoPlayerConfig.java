/*
 * Static constants only: buffer thresholds for video playback and a default video page link, with
 * no state or behaviour.
 */
package com.dormetro.taaleemmasr.utilities;

public class VideoPlayerConfig {

    public final static int MIN_BUFFER_DURATION = 3000;
    public final static int MAX_BUFFER_DURATION = 5000;
    public final static int MIN_PLAYBACK_START_BUFFER = 1500;
    public final static int MIN_PLAYBACK_RESUME_BUFFER = 5000;
    public final static String DEFAULT_VIDEO_URL = " https://www.facebook.com/plugins/video.php?href=https://www.facebook.com/QuraanEG/videos/350269422246757/";
}
