/*
 * Keeps the start point and the path points until initAnimation builds a MoveEffect for mView from
 * them on the first call; later calls return that same effect. The list is held, not copied.
 */
package com.quavivik.ocs.animation.animations;

import android.graphics.PointF;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.MoveEffect;

import java.util.List;

/** Moves the view along points. */
public class MoveEffectAnimation extends BaseEffectAnimation {
    private final PointF mOriginalPoint;
    private final List<PointF> mPoints;

    public MoveEffectAnimation(PointF originalPoint, List<PointF> points) {
        mOriginalPoint = originalPoint;
        mPoints = points;
    }

    @Override
    public BaseEffect initAnimation() {
        if (mEffect == null) {
            mEffect = new MoveEffect(mView, mOriginalPoint, mPoints);
        }
        return mEffect;
    }
}
