package com.quavivik.ocs.animation.parameter;

/**
 * One visual effect to run on a view. type picks the effect (1 fade in, 2 fade out, 3 zoom in,
 * 4 zoom out, 5 rotate, 6 flicker, 7 wipe, 9 type writer, 10 underline, 11 highlight, 12 text colour,
 * 13 text alpha, 14 move, 15 bold, 16 italic, 17 strike through, 18 blank fill); times in ms.
 */
public class Parameter {
    public String id;
    public int type;
    public long duration = 1000;
    public long startDelay;
    public long currentTime;
    public int repeatCount;
    public boolean isReverse;
    /** 0 linear, 1 ease in, 2 ease out, 3 ease in-out. */
    public int interpolator;
    /** The view's own alpha, to which fades return. */
    public float alpha = 1f;

    public Parameter() {
    }

    public Parameter(int type) {
        this.type = type;
    }
}
