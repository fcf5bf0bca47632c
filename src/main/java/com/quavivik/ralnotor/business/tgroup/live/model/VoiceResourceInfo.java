package com.quavivik.ralnotor.business.tgroup.live.model;

/** The voice of a voice message: local file, upload key, local message id, download and play state. */
public class VoiceResourceInfo {
    public enum DOWNLOADSTATUS { Ing, Succ, Err }

    public enum PLAYSTATUS { PLAYING, PLAY_STOP, PALY_COMPLETE, PALY_FAIL }

    public String cachePath;
    public DOWNLOADSTATUS downloadstatus;
    public int id;
    public String key;
    public PLAYSTATUS playstatus;

    @Override
    public String toString() {
        return "VoiceResourceInfo{id=" + id + ", key=" + key + ", cachePath=" + cachePath
                + ", download=" + downloadstatus + ", play=" + playstatus + "}";
    }
}
