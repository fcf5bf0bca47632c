/* Stand-in for the native cross-kit module proxies (djinni JNI): plain members only. */
package com.ralnotor.module.group;

/** The live of an activity: its cover picture and settings. */
public class LiveInfo {
    private String imageUrl;
    private LiveSettings settings;
    private String contentId;

    /** The live content's id (what is shared and rated). */
    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }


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

    private ActivityInfoLiveInfoUsableTime usableTime;

    /** A time-limited live's usable time (null: not limited). */
    public ActivityInfoLiveInfoUsableTime getUsableTime() {
        return usableTime;
    }

    public void setUsableTime(ActivityInfoLiveInfoUsableTime usableTime) {
        this.usableTime = usableTime;
    }

    private String name;
    private boolean paused;

    /** The live's topic. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Whether the lecturer has paused the live (he is away). */
    public boolean getPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
