/*
 * Shows an element's HTML text, with alpha, rotation and effects taken from the courseware. The
 * constructor lays the box and text out for the current screen scale. updateLayout and onRefresh
 * redo that layout only when the scale has changed. Effect calls go to an EffectController when
 * the element has one; a missing controller makes them do nothing. Clicks are passed to the
 * command listener, and visibility changes go to the trigger listener.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import java.util.List;

import core.LayoutParamsFactory;
import o.CommandListener;
import o.EffectController;
import o.ElementEvents;
import o.ElementView;
import o.ScreenScale;
import o.TriggerListener;

/**
 * Text element: the html content in its box, in a design font size of 16 scaled with the page.
 * index is the element's place in its layer.
 */
@SuppressLint("AppCompatCustomView")
public class EleTextView extends TextView implements ElementEvents.ElementCallback, ElementView, ElementEvents.ElementObserver {
    /**
     * At scale 1 the text is 16 px; at scale 1.5 it is 24 px.
     */
    private static final float DESIGN_TEXT_SIZE = 16f;

    protected final TxtElementInfo elementInfo;
    protected final LayoutAttributes layoutAttributes;
    protected final CommandListener commandListener;
    protected final int index;
    protected EffectController effectController;
    private List<Trigger> triggers;
    private String viewId;
    private TriggerListener triggerListener;
    /**
     * Starts at -1 so the constructor's first updateLayout differs from any positive scale and
     * applies the layout.
     */
    private float scale = -1;

    public EleTextView(Context context, AttributeSet attrs, TxtElementInfo elementInfo, LayoutAttributes layoutAttributes,
                       List<OCSEffectInfo> effects, CommandListener commandListener, int index) {
        super(context, attrs);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.commandListener = commandListener;
        this.index = index;
        // Null content is shown as empty text.
        setText(Html.fromHtml(elementInfo.getContent() == null ? "" : elementInfo.getContent()));
        setAlpha(layoutAttributes.getAlpha());
        setRotation(layoutAttributes.getRotation());
        // The controller is created only when there are effects; every effect method below checks
        // it for null.
        if (effects != null && effects.size() > 0) {
            effectController = new EffectController(this, effects);
            effectController.reset();
        }
        updateLayout(false);
    }

    @Override
    public void updateLayout(boolean force) {
        float current = ScreenScale.getScale();
        // Skips the layout work when the scale is unchanged; force reapplies it anyway.
        if (scale != current || force) {
            scale = current;
            ScreenScale s = ScreenScale.getInstance();
            // Position and size are scaled on each axis separately, so a non-uniform scale
            // stretches the box.
            setLayoutParams(LayoutParamsFactory.create(s.scaleX((float) layoutAttributes.getX()), s.scaleY((float) layoutAttributes.getY()),
                    s.scaleX((float) layoutAttributes.getWidth()), s.scaleY((float) layoutAttributes.getHeight())));
            // Pixel units keep the text in step with the box scale rather than the device's font
            // setting.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DESIGN_TEXT_SIZE * scale);
        }
    }

    @Override
    public void onRefresh() {
        updateLayout(false);
        if (effectController != null) {
            effectController.refresh();
        }
    }

    @Override
    public void seekEffect(int time) {
        if (effectController != null) {
            effectController.seek(time);
        }
    }

    @Override
    public void restartAnimation() {
        if (effectController != null) {
            // Stops any running view animation before the controller starts the effects again.
            clearAnimation();
            effectController.restart();
        }
    }

    @Override
    public void showEffects() {
        if (effectController != null) {
            effectController.show();
        }
    }

    @Override
    public void hideEffects() {
        if (effectController != null) {
            effectController.pause();
        }
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        // Builds a new EleLayoutAttributes on each call.
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    /** A click on text does nothing itself; it goes to the page as command 1000. */
    @Override
    public boolean handleClick() {
        if (commandListener != null) {
            commandListener.notifyCommand(1000, null, this);
        }
        // Returns false even after notifying the listener.
        return false;
    }

    @Override
    public void addEffects(List<OCSEffectInfo> effects) {
        if (effectController == null) {
            // Created without effects so the added ones are its first; after this, the null checks
            // in the other effect methods pass.
            effectController = new EffectController(this, null);
        }
        effectController.addEffects(effects);
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> effects) {
        if (effectController != null) {
            effectController.removeEffects(effects);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so hidden text takes no space.
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public boolean isVisibleToUser() {
        // A fully transparent view counts as not visible.
        return getVisibility() == VISIBLE && getAlpha() > 0;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // visibility is the new state of changedView, which may be an ancestor; the result
            // uses the same rule as isVisibleToUser.
            triggerListener.onVisibilityChanged(this, getAlpha() != 0 && visibility == VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TriggerListener listener) {
        triggerListener = listener;
    }
}
