package com.quavivik.ralnotor.widget.popwindow;

/** A row of a list pop window: its icon, its text and whether a red point shows. */
public class PopWindowIconItem {
    private final int iconResId;
    private final String text;
    private final boolean showPoint;

    public PopWindowIconItem(int iconResId, String text, boolean showPoint) {
        this.iconResId = iconResId;
        this.text = text;
        this.showPoint = showPoint;
    }

    public int getIconResId() { return iconResId; }
    public String getText() { return text; }
    public boolean isShowPoint() { return showPoint; }

    @Override
    public String toString() {
        return text;
    }
}
