package com.quavivik.ralnotor.business.tgroup.widget.object;

/** A notice the page asks the live room to show: icon, title and text. */
public class WidgetNotify {
    private String icon;
    private String title;
    private String content;

    public String getIcon() { return icon; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
}
