/*
 * Holds one side of a condition as a type tag plus source id, source property and value strings,
 * all final. The constructor stores all three strings for every type and does not check that the
 * ones a type relies on are present.
 */
package com.quavivik.ocs.player.djinni;

/** One side of a condition: a variable, an element property or a constant. */
public class Operand {
    final OperandType mType;
    final String mSourceId;
    final String mSourceProperty;
    final String mValue;

    public Operand(OperandType type, String sourceId, String sourceProperty, String value) {
        mType = type;
        mSourceId = sourceId;
        mSourceProperty = sourceProperty;
        mValue = value;
    }

    public OperandType getType() {
        return mType;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public String getSourceProperty() {
        return mSourceProperty;
    }

    public String getValue() {
        return mValue;
    }
}
