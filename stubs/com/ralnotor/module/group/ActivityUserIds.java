/* Stand-in for the native cross-kit module proxies (djinni JNI): who shows what in a live activity (user ids, 0 for nobody). */
package com.ralnotor.module.group;

public class ActivityUserIds {
    private final int video;
    private final int videoPlay;
    private final int desktop;

    public ActivityUserIds(int video, int videoPlay, int desktop) {
        this.video = video;
        this.videoPlay = videoPlay;
        this.desktop = desktop;
    }

    public int getVideo() { return video; }
    public int getVideoPlay() { return videoPlay; }
    public int getDesktop() { return desktop; }
}
