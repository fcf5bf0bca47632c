package common;

/** What the live room's quiz card asks of its host. */
public interface OnLiveRoomCallbackListener {
    /** An anonymous user tapped "log in to answer". */
    void onLoginClick();
}
