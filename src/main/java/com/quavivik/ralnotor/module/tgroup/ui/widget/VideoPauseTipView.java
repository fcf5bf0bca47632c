package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** The tip over a paused video: its title and, below, a second line. */
public class VideoPauseTipView extends TextView {

    public VideoPauseTipView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
    }

    public void setLabels(String title, String subtitle) {
        setText(title.equals(subtitle) ? title : title + "\n" + subtitle);
    }
}
