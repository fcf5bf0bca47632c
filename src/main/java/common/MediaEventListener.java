/*
 * Four callbacks for a media session's life: init, entering a channel, leaving it and being
 * destroyed.
 */
package common;

public interface MediaEventListener {
    void onMediaDestroyed();
    void onMediaEnterChannel(boolean a0);
    void onMediaInit(boolean a0);
    void onMediaLeaveChannel();
}
