package com.quavivik.ocs.animation.parameter;


/** Highlights the characters start..end with a background colour. */
public class HighLightParameter extends Parameter {
    public int color;
    public int start;
    public int end;

    public HighLightParameter() {
        super(11);
    }
}
