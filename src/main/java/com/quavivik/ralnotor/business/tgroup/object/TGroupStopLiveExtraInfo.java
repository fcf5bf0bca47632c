package com.quavivik.ralnotor.business.tgroup.object;

/**
 * What a stopped live adds up to (for its finish page): its length in seconds, viewers and flowers, and the
 * live time quota in seconds: the monthly allowance and its used part, the package's total and what is left.
 */
public class TGroupStopLiveExtraInfo {
    private int liveTime;
    private int liveNum;
    private int liveFlower;
    private int liveTimeMonthly;
    private int liveTimeMonthlyUsed;
    private int liveTimePackageTotal;
    private int liveTimePackageLeft;

    public TGroupStopLiveExtraInfo(int liveTime, int liveNum, int liveFlower, int liveTimeMonthly,
                                   int liveTimeMonthlyUsed, int liveTimePackageTotal, int liveTimePackageLeft) {
        this.liveTime = liveTime;
        this.liveNum = liveNum;
        this.liveFlower = liveFlower;
        this.liveTimeMonthly = liveTimeMonthly;
        this.liveTimeMonthlyUsed = liveTimeMonthlyUsed;
        this.liveTimePackageTotal = liveTimePackageTotal;
        this.liveTimePackageLeft = liveTimePackageLeft;
    }

    public int getLiveTime() { return liveTime; }
    public int getLiveNum() { return liveNum; }
    public int getLiveFlower() { return liveFlower; }
    public int getLiveTimeMonthly() { return liveTimeMonthly; }
    public int getLiveTimeMonthlyUsed() { return liveTimeMonthlyUsed; }
    public int getLiveTimePackageTotal() { return liveTimePackageTotal; }
    public int getLiveTimePackageLeft() { return liveTimePackageLeft; }
}
