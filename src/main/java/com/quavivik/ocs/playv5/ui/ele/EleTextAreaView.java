/*
 * A text element that reuses EleTextView but adds a vertical scroll bar and a scrolling movement
 * method, so text longer than its box can be scrolled. On each refresh, it resizes the scroll bar
 * to the current screen scale.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;

import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import java.util.List;

import o.CommandListener;
import o.ScreenScale;

@SuppressLint("AppCompatCustomView")
public class EleTextAreaView extends EleTextView {

    public EleTextAreaView(Context context, TxtElementInfo elementInfo, LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects, CommandListener commandListener, int index) {
        super(context, null, elementInfo, layoutAttributes, effects, commandListener, index);
        setVerticalScrollBarEnabled(true);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void hideEffects() {
        if (effectController != null) {
            effectController.hide();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // setScrollBarSize exists only from API 16, so older devices keep the default bar width;
        // newer ones get 6 units mapped through ScreenScale.scaleX.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setScrollBarSize(ScreenScale.getInstance().scaleX(6.0F));
        }
    }
}
