package com.quavivik.ocs.animation.parameter;


/** Fades the characters start..end: type 1 in, 2 out, 3 out and in. */
public class TextAlphaParameter extends Parameter {
    /** The effect's own kind (1 on, 2 off, 6 both in turn); hides Parameter.type, the effect number. */
    public int type;
    public int start;
    public int end;

    public TextAlphaParameter() {
        super(13);
    }
}
