/*
 * A mutable bean with no constructor arguments. Its setters fill it step by step, each one just
 * storing its argument. No field is checked or derived from another.
 */
package com.quavivik.ralnotor.business.message.vo;

/** The picture of a picture message: local file, uploaded address, size and upload percent. */
public class PictureVo {
    private String localPicPath;
    private String uploadUrl;
    private int width;
    private int height;
    /**
     * Stored apart from width and height; nothing here ties the logic size to the pixel size, so
     * callers set each pair themselves.
     */
    private int logicWidth;
    private int logicHeight;
    /**
     * Marked transient, so Java serialization leaves it out. A copy restored that way reads 0
     * until setPercent runs again.
     */
    private transient int percent;

    public String getLocalPicPath() { return localPicPath; }
    public void setLocalPicPath(String localPicPath) { this.localPicPath = localPicPath; }
    public String getUploadUrl() { return uploadUrl; }
    public void setUploadUrl(String uploadUrl) { this.uploadUrl = uploadUrl; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getLogicWidth() { return logicWidth; }
    public void setLogicWidth(int logicWidth) { this.logicWidth = logicWidth; }
    public int getLogicHeight() { return logicHeight; }
    public void setLogicHeight(int logicHeight) { this.logicHeight = logicHeight; }
    public int getPercent() { return percent; }
    public void setPercent(int percent) { this.percent = percent; }
}
