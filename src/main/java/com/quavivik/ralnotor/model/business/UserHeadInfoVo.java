// gen:ralnotor
package com.quavivik.ralnotor.model.business;

public class UserHeadInfoVo {
    public Object getAvatarUrl() {
        return null;
    }
    public boolean getUserId() {
        return false;
    }
}
