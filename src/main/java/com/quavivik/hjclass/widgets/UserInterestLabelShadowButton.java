/*
 * Overrides setEnabled so that each call also sets the alpha: full opacity when enabled, half
 * opacity when disabled.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The label pages' main button: dimmed while disabled. */
public class UserInterestLabelShadowButton extends Button {

    public UserInterestLabelShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
