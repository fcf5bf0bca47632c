/*
 * Describes one effect of an element as plain data: what it animates (action type, direction,
 * curve, value, colour, text), when it runs (start time, delay, duration, auto play) and how often
 * (play count, repeat, reverse). The constructor copies its eighteen arguments into final fields,
 * and each getter returns one field unchanged, so the object does not change after it is built.
 */
package com.quavivik.ocs.player.djinni;

/** A visual effect of an element: type 1 enter, 2 emphasis, 3 path, 4 exit; times in seconds (startTime -1: played by a trigger). */
public class EffectInfo {
    final String mEffectId;
    final String mName;
    final int mIndex;
    final int mPlayCount;
    /**
     * Since -1 is a flag and not a time, test for it before using the value in arithmetic such as
     * start plus delay. For example, -1 + 0.5 would give -0.5, which is not a real moment.
     */
    final double mStartTime;
    /**
     * Kept as a raw int rather than an enum, so values outside 1 to 4 are stored without
     * complaint.
     */
    final int mType;
    final EffectActionType mActionType;
    final double mDuration;
    final double mDelay;
    final EffectDirectionType mDirection;
    /**
     * Names what the effect acts on; this class keeps it only as a string and does not resolve it.
     */
    final String mTargetId;
    final String mColor;
    final String mText;
    final double mValue;
    final boolean mReverse;
    final int mRepeat;
    final boolean mAutoPlay;
    final EffectAnimationCurveType mCurve;

    public EffectInfo(String effectId, String name, int index, int playCount, double startTime, int type, EffectActionType actionType, double duration, double delay, EffectDirectionType direction, String targetId, String color, String text, double value, boolean reverse, int repeat, boolean autoPlay, EffectAnimationCurveType curve) {
        mEffectId = effectId;
        mName = name;
        mIndex = index;
        mPlayCount = playCount;
        mStartTime = startTime;
        mType = type;
        mActionType = actionType;
        mDuration = duration;
        mDelay = delay;
        mDirection = direction;
        mTargetId = targetId;
        mColor = color;
        mText = text;
        mValue = value;
        mReverse = reverse;
        mRepeat = repeat;
        mAutoPlay = autoPlay;
        mCurve = curve;
    }

    public String getEffectId() {
        return mEffectId;
    }

    public String getName() {
        return mName;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getPlayCount() {
        return mPlayCount;
    }

    public double getStartTime() {
        return mStartTime;
    }

    public int getType() {
        return mType;
    }

    public EffectActionType getActionType() {
        return mActionType;
    }

    public double getDuration() {
        return mDuration;
    }

    public double getDelay() {
        return mDelay;
    }

    public EffectDirectionType getDirection() {
        return mDirection;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getColor() {
        return mColor;
    }

    public String getText() {
        return mText;
    }

    public double getValue() {
        return mValue;
    }

    public boolean getReverse() {
        return mReverse;
    }

    public int getRepeat() {
        return mRepeat;
    }

    public boolean getAutoPlay() {
        return mAutoPlay;
    }

    public EffectAnimationCurveType getCurve() {
        return mCurve;
    }
}
