package o;

/** Ends my own (two-way) video in the live room. */
public interface LiveChatListener {
    void onExitLocalVideo();
}
