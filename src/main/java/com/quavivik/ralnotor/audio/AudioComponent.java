package com.quavivik.ralnotor.audio;

public class AudioComponent {
    public String getSourceFile() {
        return null;
    }
    public void init(android.content.Context a0) {}
    public boolean isPlaying() {
        return false;
    }
    public boolean isRecording() {
        return false;
    }
    public void reset() {}
    public void setDebug(boolean a0) {}
    public void stopPlay() {}
    public void stopRecord() {}
}
