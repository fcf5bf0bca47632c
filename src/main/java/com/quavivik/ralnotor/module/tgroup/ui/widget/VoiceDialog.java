// gen:ralnotor
package com.quavivik.ralnotor.module.tgroup.ui.widget;

public class VoiceDialog {
    public VoiceDialog(android.content.Context a0) {
    }
    public VoiceDialog() {
    }
    public boolean getParent() {
        return false;
    }
    public void setLayoutParams(android.widget.LinearLayout.LayoutParams a0) {}
    public void showVolume() {}
    public void stop() {}
}
