/* Stand-in for the native cross-kit module proxies (djinni JNI): plain members only. */
package com.ralnotor.module.group;

/** The live of an activity: its cover picture and settings. */
public class LiveInfo {
    private String imageUrl;
    private LiveSettings settings;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public LiveSettings getSettings() {
        return settings;
    }

    public void setSettings(LiveSettings settings) {
        this.settings = settings;
    }
}
