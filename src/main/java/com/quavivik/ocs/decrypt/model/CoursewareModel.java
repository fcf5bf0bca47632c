package com.quavivik.ocs.decrypt.model;

import java.util.List;

/**
 * A cloud courseware as the decrypt service returns it: its hosts, HLS playlists, laser-pen file and
 * the courseware document itself (content, the lesson XML that OCSManager parses).
 */
public class CoursewareModel {

    public static class M3u8 {
        public String url;
    }

    public int coursewareId;
    public String mediaHost;
    public String elementHost;
    public String laserpenUrl;
    public List<M3u8> m3u8s;
    public String content;

    public String getLaserpenUrl() {
        return laserpenUrl;
    }
}
