package com.quavivik.ralnotor.business.message.vo;

public class PictureVo {
    public Object getHeight() {
        return null;
    }
    public String getLocalPicPath() {
        return null;
    }
    public Object getWidth() {
        return null;
    }
    public void setHeight(Object a0) {}
    public void setLocalPicPath(java.lang.String a0) {}
    public void setLogicHeight(int a0) {}
    public void setLogicWidth(int a0) {}
    public void setPercent(int a0) {}
    public void setUploadUrl(Object a0) {}
    public void setWidth(Object a0) {}
    public static class infoVo {
    
    }
}
