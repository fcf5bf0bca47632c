// gen:ralnotor
package com.quavivik.ralnotor.business.tgroup.flower.object;

public class TGroupFlowerPresentVo {
    public Object getOperateUserId() {
        return null;
    }
    public boolean getPresenterUserInfo() {
        return false;
    }
}
