package com.quavivik.ralnotor.business.tgroup.live.model;

public class VoiceResourceInfo {
    public java.lang.CharSequence cachePath;
    public boolean downloadstatus;
    public Object id;
    public java.lang.CharSequence key;
    public boolean playstatus;
    public static class DOWNLOADSTATUS {
        public static com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo.DOWNLOADSTATUS Err;
        public static boolean Ing;
        public static boolean Succ;
    }
    public static class PLAYSTATUS {
        public static com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo.PLAYSTATUS PALY_COMPLETE;
        public static com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo.PLAYSTATUS PALY_FAIL;
        public static com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo.PLAYSTATUS PLAYING;
        public static com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo.PLAYSTATUS PLAY_STOP;
    }
}
