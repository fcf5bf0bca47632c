package com.quavivik.ralnotor.module.tgroup.object;

/** An earthquake warning pushed into the live room (event code 20, as JSON): title, publisher, date and text. */
public class EarthQuakeVo {
    private String title;
    private String publisher;
    private String date;
    private String content;

    public String getTitle() { return title; }
    public String getPublisher() { return publisher; }
    public String getDate() { return date; }
    public String getContent() { return content; }
}
