/*
 * Copies one EffectInfo into final fields for the page to play. It adds two mutable values a
 * trigger fills in: how long to wait before starting (startDelay) and the lesson time when the
 * trigger fired (currentTime). Only these two values change after construction.
 */
package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectAnimationCurveType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;
import com.quavivik.ocs.player.djinni.EffectInfo;

/**
 * A visual effect as the page plays it (see EffectInfo for the fields), with the start delay and
 * current lesson time (ms) a trigger gives it.
 */
public class OCSEffectInfo {
    private final String effId;
    private final String name;
    private final int index;
    private final int playCount;
    private final double startTime;
    private final int type;
    private final EffectActionType action;
    private final double duration;
    private final double delay;
    private final EffectDirectionType direction;
    private final String targetId;
    private final String color;
    private final String text;
    private final double value;
    private final boolean reverse;
    private final int repeat;
    private final boolean autoPlay;
    private final EffectAnimationCurveType curve;
    /**
     * Defaults to 0 ms until setStartDelay gives another value.
     */
    private long startDelay;
    /**
     * Stays -1 until setCurrentTime gives a time, so a reader can tell an unset time from a time
     * of 0.
     */
    private long currentTime = -1;

    /**
     * Arguments are stored as given, with no checks; null strings and enums stay null.
     */
    public OCSEffectInfo(String effId, String name, int index, int playCount, double startTime, int type,
                         EffectActionType action, double duration, double delay, EffectDirectionType direction,
                         String targetId, String color, String text, double value, boolean reverse, int repeat,
                         boolean autoPlay, EffectAnimationCurveType curve) {
        this.effId = effId;
        this.name = name;
        this.index = index;
        this.playCount = playCount;
        this.startTime = startTime;
        this.type = type;
        this.action = action;
        this.duration = duration;
        this.delay = delay;
        this.direction = direction;
        this.targetId = targetId;
        this.color = color;
        this.text = text;
        this.value = value;
        this.reverse = reverse;
        this.repeat = repeat;
        this.autoPlay = autoPlay;
        this.curve = curve;
    }

    /**
     * Passes the getters in the main constructor's parameter order. Several parameters share a
     * type (the doubles startTime, duration, delay and value; the Strings targetId, color and
     * text), so a swap here would still compile and mix up fields.
     */
    public OCSEffectInfo(EffectInfo e) {
        this(e.getEffectId(), e.getName(), e.getIndex(), e.getPlayCount(), e.getStartTime(), e.getType(), e.getActionType(),
                e.getDuration(), e.getDelay(), e.getDirection(), e.getTargetId(), e.getColor(), e.getText(), e.getValue(),
                e.getReverse(), e.getRepeat(), e.getAutoPlay(), e.getCurve());
    }

    public String getEffId() {
        return effId;
    }

    public String getName() {
        return name;
    }

    /** 1 enter, 2 emphasis, 3 path, 4 exit. */
    public int getType() {
        return type;
    }

    public EffectActionType getAction() {
        return action;
    }

    /** Seconds on the lesson timeline; below 0 when only a trigger plays it. */
    public double getStartTime() {
        return startTime;
    }

    public double getDuration() {
        return duration;
    }

    public double getDelay() {
        return delay;
    }

    public EffectDirectionType getDirection() {
        return direction;
    }

    public String getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public double getValue() {
        return value;
    }

    public boolean isReverse() {
        return reverse;
    }

    public int getRepeat() {
        return repeat;
    }

    public EffectAnimationCurveType getCurve() {
        return curve;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
