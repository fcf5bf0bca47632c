/*
 * A radio button element placed from layout attributes given in unscaled coordinates, which
 * updateLayout maps through ScreenScale into layout params whenever the screen scale changes. The
 * constructor removes the default button drawable, then applyAttributes sets alpha and rotation,
 * creates an EffectController only for a non-empty effect list, and performs the first layout.
 * When no controller exists, every effect call afterwards does nothing. Once a TriggerListener is
 * set, it hears each visibility change together with whether the view can actually be seen.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.RadioButtonElementInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import java.util.List;

import o.ElementEvents;
import o.ElementState;
import o.ElementView;
import o.EffectController;
import core.LayoutParamsFactory;
import o.ScreenScale;
import o.TriggerListener;

@SuppressLint("AppCompatCustomView")
public class EleRadioButton extends RadioButton implements ElementEvents.ElementCallback, ElementView, ElementEvents.ElementObserver, ElementState {

    /**
     * Position and size are truncated to int and kept unscaled, so each relayout starts from the
     * original values.
     */
    private int left;
    private int top;
    private int width;
    private int height;

    /**
     * -1 means no layout has run yet, so updateLayout's previousScale > 0 test fails on the first
     * call and the full scale is used as the factor.
     */
    private float scale = -1;

    private RadioButtonElementInfo elementInfo;
    private LayoutAttributes layoutAttributes;
    private List<OCSEffectInfo> effects;

    private TriggerListener triggerListener;
    private List<Trigger> triggers;
    private String viewId;

    private EffectController effectController;

    public EleRadioButton(Context context, RadioButtonElementInfo elementInfo, LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects) {
        super(context);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;

        setupView();
        applyAttributes();
    }

    private void applyAttributes() {
        left = (int) layoutAttributes.getX();
        top = (int) layoutAttributes.getY();
        width = (int) layoutAttributes.getWidth();
        height = (int) layoutAttributes.getHeight();

        setAlpha(layoutAttributes.getAlpha());
        setRotation(layoutAttributes.getRotation());

        if (effects != null && effects.size() > 0) {
            // For a null or empty list the controller stays null, and addEffects cannot create it
            // later, so the element keeps no effects.
            effectController = new EffectController(this, effects);
            effectController.restart();
        }

        updateLayout(false);
    }

    private void setupView() {
        // Passing 0 removes the standard radio indicator, so only the background resource is drawn
        // as the button.
        setButtonDrawable(0);
        setBackgroundResource(R.drawable.ocs_ele_raido_button);
    }

    @Override
    public void updateLayout(boolean isRefresh) {
        float currentScale = ScreenScale.getScale();
        // Runs when the scale differs from the last applied one, or always when isRefresh is true;
        // with false and an unchanged scale the call does nothing.
        if (scale != currentScale || isRefresh) {
            float previousScale = scale;
            scale = currentScale;
            setLayoutParams(LayoutParamsFactory.create(ScreenScale.getInstance().scaleX(left), ScreenScale.getInstance().scaleY(top), ScreenScale.getInstance().scaleX(width), ScreenScale.getInstance().scaleY(height)));
            // On the first layout the translation is multiplied by the scale, e.g. 10 at scale 2
            // becomes 20; afterwards it is multiplied by the ratio of the new to the old scale.
            float factor = previousScale > 0 ? scale / previousScale : scale;
            setTranslationX(getTranslationX() * factor);
            setTranslationY(getTranslationY() * factor);
        }
    }

    public String getRadioGroupId() {
        return elementInfo.getRadioGroupId();
    }

    @Override
    public void onRefresh() {
        // Relayout happens only if the scale moved; effects are then stopped and started without
        // the clearAnimation that restartAnimation performs.
        updateLayout(false);
        if (effectController != null) {
            effectController.stop();
            effectController.start();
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
            // Any animation still attached to the view is dropped before the controller restarts.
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
            effectController.hide();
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

    @Override
    public boolean handleClick() {
        // Reports the click as handled, while the summary and video mark elements return false.
        return true;
    }

    @Override
    public void addEffects(List<OCSEffectInfo> eleList) {
        if (effectController != null) {
            effectController.add(eleList);
        }
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> eleList) {
        if (effectController != null) {
            effectController.remove(eleList);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public boolean isVisibleToUser() {
        // Needs both VISIBLE and alpha above zero, e.g. a VISIBLE view at alpha 0 reports false.
        return getVisibility() == VISIBLE && getAlpha() > 0;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // The visibility argument belongs to changedView, which can be an ancestor; true is
            // sent only when it is VISIBLE and this view's alpha is non-zero.
            triggerListener.onVisibilityChanged(this, getAlpha() != 0 && visibility == VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TriggerListener listener) {
        triggerListener = listener;
    }

    public void reset() {
        // Only clears the checked state; layout, effects and triggers are left as they are.
        setChecked(false);
    }
}
