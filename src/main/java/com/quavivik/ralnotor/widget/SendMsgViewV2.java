package com.quavivik.ralnotor.widget;

public class SendMsgViewV2 {
    public SendMsgViewV2(Object a0, boolean a1) {
    }
    public SendMsgViewV2() {
    }
    public void append(android.text.SpannableStringBuilder a0) {}
    public void clearEditContent() {}
    public void hidePanelAndKeyboard() {}
    public void inject(com.quavivik.ralnotor.module.tgroup.live.presenter.ChatPresenter a0) {}
    public boolean onKeyDown(int a0, android.view.KeyEvent a1) {
        return false;
    }
    public void reset() {}
    public Object setAuthorityListener(o.AuthorityListener a0) {
        return null;
    }
    public Object setOnChatListener(com.quavivik.ralnotor.widget.SendMsgViewV2.OnChatListener a0) {
        return null;
    }
    public Object setOnInputPanelStateChangeListener(o.InputPanelStateListener a0) {
        return null;
    }
    public Object setScrollBottomListener(o.ScrollBottomListener a0) {
        return null;
    }
    public static class OnChatListener {
    
    }
}
