package o;

/** Told when the input wants the message list at its bottom. */
public interface ScrollBottomListener {
    void onScrollBottom();
}
