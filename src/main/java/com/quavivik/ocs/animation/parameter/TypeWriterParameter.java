package com.quavivik.ocs.animation.parameter;


/** Types the text out character by character (mode 1 by character, 2 by word). */
public class TypeWriterParameter extends Parameter {
    public int mode;

    public TypeWriterParameter() {
        super(9);
    }
}
