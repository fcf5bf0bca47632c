package o;

public class MediaStateDispatcher {
    public void dispatchChannelEntered(int a0, com.quavivik.ralnotor.business.logic.object.MediaInfo a1) {}
    public void dispatchLeaveChannel() {}
    public void dispatchMediaDestroyed() {}
    public void dispatchMediaInited() {}
}
