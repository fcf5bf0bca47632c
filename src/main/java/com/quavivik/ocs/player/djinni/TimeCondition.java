package com.quavivik.ocs.player.djinni;

/** When a timed trigger fires, in seconds from the page start. */
public class TimeCondition {
    final TimeConditionType mType;
    final double mTime;

    public TimeCondition(TimeConditionType type, double time) {
        mType = type;
        mTime = time;
    }

    public TimeConditionType getType() {
        return mType;
    }

    public double getTime() {
        return mTime;
    }
}
