package o;

public class VoicePresenter {
    public void attachView(Object a0) {}
    public void detachView(Object a0) {}
    public void postEvent(com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent a0) {}
}
