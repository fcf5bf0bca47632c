package com.quavivik.ralnotor.business.logic.object;

import com.quavivik.ralnotor.business.tgroup.ppt.object.DemonstrateVo;

/**
 * A courseware push of the live room: started or answered (with the courseware and its page, 1-based), page
 * turned, stopped, paused, resumed, or an animation step of an H5 courseware.
 */
public class TGroupPptNotify {
    public enum NotifyType { START, STOP, PAUSE, RESUME, TURN_PAGE, RESPONSE, ANIM_MSG }

    /** An animation step the H5 player is told: its action and its data. */
    public static class AnimMsgVo {
        private final String action;
        private final String data;

        public AnimMsgVo(String action, String data) {
            this.action = action;
            this.data = data;
        }

        public String getAction() { return action; }
        public String getData() { return data; }
    }

    private NotifyType notifyType;
    private int page;
    private DemonstrateVo demonstrateInfo;
    private AnimMsgVo animMsgVo;

    public TGroupPptNotify(NotifyType notifyType) {
        this.notifyType = notifyType;
    }

    public TGroupPptNotify() {
    }

    public void setNotifyType(NotifyType notifyType) { this.notifyType = notifyType; }

    public NotifyType getNotifyType() { return notifyType; }
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public DemonstrateVo getDemonstrateInfo() { return demonstrateInfo; }
    public void setDemonstrateInfo(DemonstrateVo demonstrateInfo) { this.demonstrateInfo = demonstrateInfo; }
    public AnimMsgVo getAnimMsgVo() { return animMsgVo; }
    public void setAnimMsgVo(AnimMsgVo animMsgVo) { this.animMsgVo = animMsgVo; }
}
