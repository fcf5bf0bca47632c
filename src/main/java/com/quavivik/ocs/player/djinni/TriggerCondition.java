package com.quavivik.ocs.player.djinni;

/** What fires a trigger; a HOVER trigger may hide its element once clicked. */
public class TriggerCondition {
    final TriggerConditionType mConditionType;
    final boolean mHideAfterClicked;

    public TriggerCondition(TriggerConditionType conditionType, boolean hideAfterClicked) {
        mConditionType = conditionType;
        mHideAfterClicked = hideAfterClicked;
    }

    public TriggerConditionType getConditionType() {
        return mConditionType;
    }

    public boolean getHideAfterClicked() {
        return mHideAfterClicked;
    }
}
