/*
 * A container element, positioned like the other elements, whose main job is selectGroup. That
 * method picks the learned or unlearned group id according to OCSManager's completion state, shows
 * the matching group, hides the rest and moves the match into itself. When ExamRecord reports no
 * learned items, it also hides children carrying either summary id in every group. Effects run
 * through an EffectController that exists only for a non-empty effect list, and a TriggerListener
 * hears visibility changes.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.SummaryControlElementInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import java.util.List;

import o.ElementEvents;
import o.ElementView;
import o.EffectController;
import o.ExamRecord;
import core.LayoutParamsFactory;
import common.OCSManager;
import o.ScreenScale;
import o.TriggerListener;

public class EleSummaryView extends RelativeLayout implements ElementEvents.ElementCallback, ElementView, ElementEvents.ElementObserver {

    /**
     * View ids of child elements that selectGroup hides in every group while the learned count is
     * zero.
     */
    public static final String ELE_SUMMARY_ID = "1515049931";
    public static final String ELE_SUMMARY_ID_ALT = "1515049930";

    private int left;
    private int top;
    private int width;
    private int height;

    /**
     * -1 means no layout has run yet, so the first updateLayout multiplies the translation by the
     * full scale rather than by a ratio.
     */
    private float scale = -1;

    private SummaryControlElementInfo elementInfo;
    private LayoutAttributes layoutAttributes;
    private List<OCSEffectInfo> effects;

    private TriggerListener triggerListener;
    private List<Trigger> triggers;
    private String viewId;

    private EffectController effectController;

    public EleSummaryView(Context context, SummaryControlElementInfo elementInfo, LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects) {
        super(context);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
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
            // Left null for a null or empty list, which makes every effect method, addEffects
            // included, do nothing.
            effectController = new EffectController(this, effects);
            effectController.restart();
        }

        updateLayout(false);
    }

    @Override
    public void updateLayout(boolean isRefresh) {
        float currentScale = ScreenScale.getScale();
        // Nothing happens when the scale is unchanged and isRefresh is false.
        if (scale != currentScale || isRefresh) {
            float ratio = scale > 0 ? currentScale / scale : currentScale;
            scale = currentScale;
            setLayoutParams(LayoutParamsFactory.create(ScreenScale.getInstance().scaleX(left), ScreenScale.getInstance().scaleY(top), ScreenScale.getInstance().scaleX(width), ScreenScale.getInstance().scaleY(height)));
            // On the first layout the translation is multiplied by the scale, e.g. 10 at scale 2
            // becomes 20; afterwards it is multiplied by the ratio of the new to the old scale.
            setTranslationX(getTranslationX() * ratio);
            setTranslationY(getTranslationY() * ratio);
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
    public void onRefresh() {
        // Relayout happens only if the scale moved; effects are then stopped and started, while
        // restartAnimation also clears the view's animation first.
        updateLayout(false);
        if (effectController != null) {
            effectController.stop();
            effectController.start();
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
        // Not handled; among these elements only the radio button returns true.
        return false;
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

    /**
     * 将匹配的分组视图添加到当前Summary当中
     */
    public void selectGroup(List<EleGroupView> tabViews) {
        View needAdd = null;

        String groupId;
        // A completed course selects the learned group id, otherwise the unlearned one; the chosen
        // id must be non-null, since equals is called on it.
        if (OCSManager.getInstance().isCompleted()) {
            groupId = elementInfo.getIsLearnGroupId();
        } else {
            groupId = elementInfo.getUnlearnGroupId();
        }

        int visibility;
        // Computed once before the loop; with zero learned items, the summary children are hidden
        // in every group, not only in the selected one.
        boolean isLearn = ExamRecord.getInstance().getLearnedCount() > 0;
        for (int i = 0; i < tabViews.size(); i++) {
            EleGroupView tabView = tabViews.get(i);
            if (groupId.equals(tabView.getViewId())) {
                visibility = VISIBLE;
                // If several groups share the id, all of them are shown, but only the last one is
                // moved into this view.
                needAdd = tabView;
            } else {
                // Non-matching groups become INVISIBLE rather than GONE, so they keep their layout
                // space.
                visibility = INVISIBLE;
            }
            tabView.setVisibility(visibility);

            if (!isLearn) { //若学习结果页不满足情况则表示为课件未学习
                int tabViewCount = tabView.getChildCount();
                for (int j = 0; j < tabViewCount; j++) {
                    View view = tabView.getChildAt(j);
                    // Only children implementing ViewIdHolder can be matched; other children are
                    // left untouched.
                    if (view instanceof ElementEvents.ViewIdHolder) {
                        String viewId = ((ElementEvents.ViewIdHolder) view).getViewId();
                        if (ELE_SUMMARY_ID.equals(viewId) || ELE_SUMMARY_ID_ALT.equals(viewId)) {
                            view.setVisibility(GONE);
                        }
                    }
                }
            }
        }

        // When no group matches, nothing is added and every group ends up INVISIBLE.
        if (needAdd != null) {
            // A view can have only one parent, so the group is detached first; otherwise addView
            // would throw an IllegalStateException.
            if (needAdd.getParent() != null) {
                ((ViewGroup) needAdd.getParent()).removeView(needAdd);
            }
            addView(needAdd);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public boolean isVisibleToUser() {
        return getVisibility() == VISIBLE && getAlpha() > 0;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // The visibility value is changedView's, possibly an ancestor's; true is reported only
            // when it is VISIBLE and this view's alpha is non-zero.
            triggerListener.onVisibilityChanged(this, getAlpha() != 0 && visibility == VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TriggerListener listener) {
        triggerListener = listener;
    }
}
