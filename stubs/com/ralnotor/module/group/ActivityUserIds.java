/* Stand-in for the native cross-kit module proxies (djinni JNI): who shows what in a live activity (user ids, 0 for nobody). */
package com.ralnotor.module.group;

public class ActivityUserIds {
    private final int video;
    private final int videoPlay;
    private final int desktop;
    private final int answerCard;

    public ActivityUserIds(int video, int videoPlay, int desktop) {
        this(video, videoPlay, desktop, 0);
    }

    public ActivityUserIds(int video, int videoPlay, int desktop, int answerCard) {
        this.video = video;
        this.videoPlay = videoPlay;
        this.desktop = desktop;
        this.answerCard = answerCard;
    }

    public int getVideo() { return video; }
    public int getVideoPlay() { return videoPlay; }
    public int getDesktop() { return desktop; }
    public int getAnswerCard() { return answerCard; }
    private int whiteBoard;
    /** The whiteboard shown (0: none). */
    public int getWhiteBoard() { return whiteBoard; }
    public void setWhiteBoard(int whiteBoard) { this.whiteBoard = whiteBoard; }
    private int relay;
    /** Who relays a video (0: nobody). */
    public int getRelay() { return relay; }
    public void setRelay(int relay) { this.relay = relay; }
    private int ppt;
    /** Who shows a courseware (0: nobody). */
    public int getPpt() { return ppt; }
    public void setPpt(int ppt) { this.ppt = ppt; }
}
