/*
 * Translates the view from an original point toward one target, or steps it along a list of
 * points. When an interpolator code is set, the progress is eased first.
 */
package com.quavivik.ocs.effect;

import android.graphics.PointF;
import android.view.View;

import com.quavivik.ocs.animation.parameter.MoveParameter;
import com.quavivik.ocs.animation.parameter.Parameter;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class MoveEffect extends BaseEffect {
    private PointF mOriginalPoint;
    private List<PointF> mPoints;

    public MoveEffect(View view, PointF point, List<PointF> points) {
        super(view);
        mPoints = points;
        mOriginalPoint = point;
    }

    @Override
    public void reset() {
        if(mStatus == 0) {
            return ;
        }
        super.reset();
        ViewHelper.setTranslationX(mView, 0);
        ViewHelper.setTranslationY(mView, 0);
    }

    /**
     * Replaces the path and start point and reapplies them at the current percent.
     */
    @Override
    public void update(Parameter param) {

        if(param instanceof  MoveParameter){
            MoveParameter  moveParam = (MoveParameter)param;

            PointF  originalPoint = moveParam.originalPoint;
            List<PointF> mNewPoints = moveParam.points;

            mPoints = mNewPoints;
            mOriginalPoint = originalPoint;

            setValue();
        }
    }

    @Override
    public void setPercent(float rate) {

        // 1: ease in, 2: ease out, 3: ease in-out
        if (interpolator != 0)
        {
            if (interpolator == 1)
            {
                // Quadratic ease: 0.5 becomes 0.25.
                rate = rate * rate;
            }
            else if (interpolator == 2)
            {
                // 0.5 becomes 0.75.
                rate = 1 - (1 - rate) * (1 - rate);
            }
            else if (interpolator == 3)
            {
                // Cosine curve: 0, 0.5 and 1 map to themselves, and the change is slow near both
                // ends.
                double g = Math.PI * (1.0F + rate);
                rate = (float) (Math.cos(g) / 2.0) + 0.5F;
            }
        }
        if(mPercent == rate) {
            return;
        }
        super.setPercent(rate);

        setValue();
    }

    /**
     * Offsets are relative to the original point, so a translation of 0 leaves the view there.
     */
    public void setValue() {
        float translateX = 0;
        float translateY = 0;
        // With a single point the view slides linearly: a target 100 away at percent 0.5 moves it
        // 50.
        if(mPoints.size()==1) {
            PointF point = mPoints.get(0);
            translateX = (point.x - mOriginalPoint.x)*mPercent;
            translateY = (point.y - mOriginalPoint.y)*mPercent;
        } else {
            // With several points the view jumps between them: four points at 0.3 give round(1.2)
            // - 1 = 0, the first point. Below 0.125 the index is -1, so the view stays at the
            // original point, as it also does for an empty list.
            int index = Math.round(mPoints.size()*mPercent) - 1;
            if(index >= 0) {
                PointF point = mPoints.get(index);
                translateX = point.x - mOriginalPoint.x;
                translateY = point.y - mOriginalPoint.y;
            }
        }

        ViewHelper.setTranslationX(mView, translateX);
        ViewHelper.setTranslationY(mView, translateY);
    }

    @Override
    public int getEffectType() {
        return 14;
    }
}
