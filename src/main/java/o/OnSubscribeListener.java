package o;

/** Told whether the user subscribed on the WeChat subscribe page. */
public interface OnSubscribeListener {
    void onResult(boolean isSubscribe);
}
