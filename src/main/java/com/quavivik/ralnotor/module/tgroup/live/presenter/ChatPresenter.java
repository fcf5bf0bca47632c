package com.quavivik.ralnotor.module.tgroup.live.presenter;

import android.content.Context;

import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;

import o.VoicePresenter;

/** The chat screen's presenter: the screen and its views subscribe to its bus; events posted go through the voice presenter. */
public class ChatPresenter extends VoicePresenter {
    public ChatPresenter(Context context) {
        super(context);
    }

    public void register(Object subscriber) {
        attachView(subscriber);
    }

    public void unregister(Object subscriber) {
        detachView(subscriber);
    }

    public void post(VoiceEvent event) {
        postEvent(event);
    }
}
