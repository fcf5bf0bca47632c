package com.quavivik.ocs.animation.parameter;


/** Makes start..end italic. */
public class TextItalicParameter extends Parameter {
    /** The effect's own kind (1 on, 2 off, 6 both in turn); hides Parameter.type, the effect number. */
    public int type;
    public int start;
    public int end;

    public TextItalicParameter() {
        super(16);
    }
}
