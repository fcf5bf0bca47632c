package com.quavivik.ralnotor.business.tgroup.object;

public class TGroupMicListVo {
    public Object getMics() {
        return null;
    }
    private com.quavivik.ralnotor.business.tgroup.object.Type mGetType;
    public com.quavivik.ralnotor.business.tgroup.object.Type getType() {
        if (mGetType == null) mGetType = new com.quavivik.ralnotor.business.tgroup.object.Type();
        return mGetType;
    }
    public Object getUserId() {
        return null;
    }
}
