package com.quavivik.ralnotor.business.message.vo;

/** An uploaded file as the upload service answers it: address and, for pictures, the size. */
public class FileInfoVo {
    private final String url;
    private final int width;
    private final int height;

    public FileInfoVo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() { return url; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
