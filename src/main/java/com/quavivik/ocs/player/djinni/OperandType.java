package com.quavivik.ocs.player.djinni;

/** What an operand reads: a variable, an element property or a constant. */
public enum OperandType {
    VARIABLE, PROPERTY, CONSTANT
}
