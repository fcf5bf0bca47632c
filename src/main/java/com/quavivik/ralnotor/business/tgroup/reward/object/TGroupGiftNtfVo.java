// gen:ralnotor
package com.quavivik.ralnotor.business.tgroup.reward.object;

public class TGroupGiftNtfVo {
    public Object getPresenterUserId() {
        return null;
    }
    public boolean getPresenterUserInfo() {
        return false;
    }
    public boolean getPropsSimpleVo() {
        return false;
    }
}
