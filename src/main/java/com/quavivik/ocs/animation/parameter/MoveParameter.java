package com.quavivik.ocs.animation.parameter;

import android.graphics.PointF;

import java.util.List;
/** Moves a view from its place along points (design coordinates). */
public class MoveParameter extends Parameter {
    public PointF originalPoint;
    public List<PointF> points;

    public MoveParameter() {
        super(14);
    }
}
