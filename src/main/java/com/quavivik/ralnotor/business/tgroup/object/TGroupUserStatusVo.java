package com.quavivik.ralnotor.business.tgroup.object;

/** My place in the live room's lists: cur status 1 hand raised (at mePosition), 2 on the mic, -1 neither; the list sizes. */
public class TGroupUserStatusVo {
    private int curStatus = -1;
    private int mePosition;
    private int handSize;
    private int micSize;

    public int getCurStatus() { return curStatus; }
    public void setCurStatus(int curStatus) { this.curStatus = curStatus; }
    public int getMePosition() { return mePosition; }
    public void setMePosition(int mePosition) { this.mePosition = mePosition; }
    public int getHandSize() { return handSize; }
    public void setHandSize(int handSize) { this.handSize = handSize; }
    public int getMicSize() { return micSize; }
    public void setMicSize(int micSize) { this.micSize = micSize; }
}
