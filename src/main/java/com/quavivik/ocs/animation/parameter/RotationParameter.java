package com.quavivik.ocs.animation.parameter;


/** Turns a view from originalRotation to rotation degrees. */
public class RotationParameter extends Parameter {
    public float originalRotation;
    public float rotation;

    public RotationParameter() {
        super(5);
    }
}
