package o;

/** The control bar's refresh button: the live room refreshes its media. */
public interface LiveChatCallback {
    void onMediaRefreshAction();
}
