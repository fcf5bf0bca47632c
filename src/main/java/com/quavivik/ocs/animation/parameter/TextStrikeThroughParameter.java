package com.quavivik.ocs.animation.parameter;


/** Strikes through start..end. */
public class TextStrikeThroughParameter extends Parameter {
    /** The effect's own kind (1 on, 2 off, 6 both in turn); hides Parameter.type, the effect number. */
    public int type;
    public int start;
    public int end;

    public TextStrikeThroughParameter() {
        super(17);
    }
}
