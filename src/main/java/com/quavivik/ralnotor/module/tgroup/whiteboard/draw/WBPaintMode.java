package com.quavivik.ralnotor.module.tgroup.whiteboard.draw;

/** What a stroke on the whiteboard draws. */
public enum WBPaintMode {
    PEN, LINE, RECT, OVAL, TEXT
}
