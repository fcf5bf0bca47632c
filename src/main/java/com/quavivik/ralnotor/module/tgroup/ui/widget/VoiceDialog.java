package com.quavivik.ralnotor.module.tgroup.ui.widget;

public class VoiceDialog extends android.view.View {
    public VoiceDialog(android.content.Context a0) {
        super(a0);
    }
    public void setLayoutParams(android.widget.LinearLayout.LayoutParams a0) {}
    public void showVolume() {}
    public void stop() {}
}
