package com.quavivik.ralnotor.business.tgroup.object;

/**
 * A live room's mic mode (0 or 2 go on the mic, 1 raise a hand first), whether I may raise a hand or go on the mic,
 * and, for the mic buttons, my identity, whether I manage the room, the mic time limit (seconds) and the action each
 * button offers next.
 */
public class TGroupMicAndHandStatusVo {
    private int curMode;
    private boolean canHand;
    private boolean canMic;
    private short identity;
    private boolean myselfManager;
    private int curLimitedTime;
    private int curHandOrMicStatus;
    private int curMicStatus;
    private boolean initTime;

    public TGroupMicAndHandStatusVo() {
    }

    public TGroupMicAndHandStatusVo(int curMode, boolean canHand, boolean canMic) {
        this.curMode = curMode;
        this.canHand = canHand;
        this.canMic = canMic;
    }

    public int getCurMode() { return curMode; }
    public void setCurMode(int curMode) { this.curMode = curMode; }
    public boolean canHand() { return canHand; }
    public void setCanHand(boolean canHand) { this.canHand = canHand; }
    public boolean canMic() { return canMic; }
    public void setCanMic(boolean canMic) { this.canMic = canMic; }
    public short getIdentity() { return identity; }
    public void setIdentity(short identity) { this.identity = identity; }
    public boolean isMyselfManager() { return myselfManager; }
    public void setMyselfManager(boolean myselfManager) { this.myselfManager = myselfManager; }
    public int getCurLimitedTime() { return curLimitedTime; }
    public void setCurLimitedTime(int curLimitedTime) { this.curLimitedTime = curLimitedTime; }
    public int getCurHandOrMicStatus() { return curHandOrMicStatus; }
    public void setCurHandOrMicStatus(int status) { this.curHandOrMicStatus = status; }
    public int getCurMicStatus() { return curMicStatus; }
    public void setCurMicStatus(int status) { this.curMicStatus = status; }
    public boolean isInitTime() { return initTime; }
    public void setInitTime(boolean initTime) { this.initTime = initTime; }
}
