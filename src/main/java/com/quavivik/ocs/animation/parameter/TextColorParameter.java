package com.quavivik.ocs.animation.parameter;


/** Turns start..end to a colour. */
public class TextColorParameter extends Parameter {
    public int color;
    public int start;
    public int end;

    public TextColorParameter() {
        super(12);
    }
}
