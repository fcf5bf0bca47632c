/*
 * Carries the character range of an underline effect, effect number 10.
 */
package com.quavivik.ocs.animation.parameter;


/** Underlines start..end. */
public class UnderlineParameter extends Parameter {
    public int start;
    public int end;

    public UnderlineParameter() {
        super(10);
    }
}
