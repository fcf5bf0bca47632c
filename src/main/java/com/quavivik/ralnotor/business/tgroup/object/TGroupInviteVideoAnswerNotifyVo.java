package com.quavivik.ralnotor.business.tgroup.object;

/** Push: an invited user answered a video invite (1 accepted, 2 refused). */
public class TGroupInviteVideoAnswerNotifyVo {
    private final int uid;
    private final int operate;

    public TGroupInviteVideoAnswerNotifyVo(int uid, int operate) {
        this.uid = uid;
        this.operate = operate;
    }

    public int getUid() {
        return uid;
    }

    public int getOperate() {
        return operate;
    }
}
