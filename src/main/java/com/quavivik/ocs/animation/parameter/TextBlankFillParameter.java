package com.quavivik.ocs.animation.parameter;


/** Shows the fill text of a blank (start..end). */
public class TextBlankFillParameter extends Parameter {
    /** The effect's own kind (1 on, 2 off, 6 both in turn); hides Parameter.type, the effect number. */
    public int type;
    public int start;
    public int end;

    public TextBlankFillParameter() {
        super(18);
    }
}
