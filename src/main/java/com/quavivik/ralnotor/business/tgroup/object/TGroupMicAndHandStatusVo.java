package com.quavivik.ralnotor.business.tgroup.object;

/** A live room's mic mode (1 raise a hand first, 2 go on the mic) and whether I may raise a hand or go on the mic. */
public class TGroupMicAndHandStatusVo {
    private final int curMode;
    private final boolean canHand;
    private final boolean canMic;

    public TGroupMicAndHandStatusVo(int curMode, boolean canHand, boolean canMic) {
        this.curMode = curMode;
        this.canHand = canHand;
        this.canMic = canMic;
    }

    public int getCurMode() { return curMode; }
    public boolean canHand() { return canHand; }
    public boolean canMic() { return canMic; }
}
