package com.quavivik.ralnotor.emoticon.core.data.model;

/** A sticker: its id and its picture (a GIF or still image, by URL or path). Two stickers with one id are the same. */
public class Emoticon {
    private final String id;
    private final String url;

    public Emoticon(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emoticon && id.equals(((Emoticon) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
