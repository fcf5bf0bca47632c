package com.quavivik.ocs.animation.parameter;


/** Wipes a view in: direction 0 left, 1 right, 2 up, 3 down, 4 and 5 clockwise/anticlockwise sector. */
public class WipeParameter extends Parameter {
    public int direction;

    public WipeParameter() {
        super(7);
    }
}
