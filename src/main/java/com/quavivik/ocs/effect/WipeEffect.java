/*
 * Wipes a view in by setting its clip bounds to the growing part of its own size at each
 * setPercent; reset clears the clip, but only after the effect has been driven.
 */
package com.quavivik.ocs.effect;

import android.graphics.Rect;
import android.view.View;

import com.quavivik.ocs.animation.parameter.Parameter;

/** Reveals a view by a growing clip: direction 0 from the left, 1 from the right, 2 from the top, 3 from the bottom. */
public class WipeEffect extends BaseEffect {
    private final int mDirection;

    public WipeEffect(View view, int direction) {
        super(view);
        mDirection = direction;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();
        mView.setClipBounds(null);
    }

    @Override
    public void setPercent(float rate) {
        if (mPercent == rate) {
            return;
        }
        super.setPercent(rate);
        // The size is read at each step, so before layout it is 0 and the clip is empty.
        int w = mView.getWidth();
        int h = mView.getHeight();
        Rect clip;
        switch (mDirection) {
            case 1:
                // Example: width 200 at rate 0.25 keeps x 150..200.
                clip = new Rect((int) (w * (1 - rate)), 0, w, h);
                break;
            case 2:
                clip = new Rect(0, 0, w, (int) (h * rate));
                break;
            case 3:
                clip = new Rect(0, (int) (h * (1 - rate)), w, h);
                break;
            default:
                clip = new Rect(0, 0, (int) (w * rate), h);
                break;
        }
        // At rate 1 or more the clip is dropped so the whole view draws.
        mView.setClipBounds(rate >= 1 ? null : clip);
    }

    @Override
    public int getEffectType() {
        return 7;
    }

    @Override
    public void update(Parameter param) {
    }
}
