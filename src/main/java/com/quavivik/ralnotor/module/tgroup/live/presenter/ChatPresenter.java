package com.quavivik.ralnotor.module.tgroup.live.presenter;

public class ChatPresenter {
    public ChatPresenter(Object a0) {
    }
    public ChatPresenter() {
    }
    public void post(com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent a0) {}
    public void register(Object a0) {}
    public void register(com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog a0) {}
    public void unregister(Object a0) {}
    public void unregister(com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog a0) {}
}
