/*
 * Describes one action as a flat record: an action type plus one field for each kind of target an
 * action may need (element ids, page, story, url, effect, state name, source and target
 * properties, value). The constructor fills all fifteen fields and the getters return them. Which
 * fields matter depends on the action type, and that is not checked here.
 */
package com.quavivik.ocs.player.djinni;

/** One action of a trigger or case. */
public class TriggerAction {
    final TriggerActionType mActionType;
    /**
     * A double, so fractional delays such as 0.5 are kept.
     */
    final double mDelayTime;
    final String mTargetId;
    /**
     * Several target ids in one list, alongside the single target id. The list is the caller's own
     * object.
     */
    final java.util.ArrayList<String> mIds;
    final String mPageId;
    final String mStoryId;
    final String mUrl;
    final String mEffectId;
    /**
     * A raw int with no enum, so any value is stored.
     */
    final int mPlayType;
    final String mRes;
    final String mStateName;
    final String mSourceId;
    final String mSourceProperty;
    final String mTargetProperty;
    /**
     * Held as a string whatever kind the target property is, so a number such as 3 arrives as the
     * text "3".
     */
    final String mValue;

    public TriggerAction(TriggerActionType actionType, double delayTime, String targetId, java.util.ArrayList<String> ids, String pageId, String storyId, String url, String effectId, int playType, String res, String stateName, String sourceId, String sourceProperty, String targetProperty, String value) {
        mActionType = actionType;
        mDelayTime = delayTime;
        mTargetId = targetId;
        mIds = ids;
        mPageId = pageId;
        mStoryId = storyId;
        mUrl = url;
        mEffectId = effectId;
        mPlayType = playType;
        mRes = res;
        mStateName = stateName;
        mSourceId = sourceId;
        mSourceProperty = sourceProperty;
        mTargetProperty = targetProperty;
        mValue = value;
    }

    public TriggerActionType getActionType() {
        return mActionType;
    }

    public double getDelayTime() {
        return mDelayTime;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public java.util.ArrayList<String> getIds() {
        return mIds;
    }

    public String getPageId() {
        return mPageId;
    }

    public String getStoryId() {
        return mStoryId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getEffectId() {
        return mEffectId;
    }

    public int getPlayType() {
        return mPlayType;
    }

    public String getRes() {
        return mRes;
    }

    public String getStateName() {
        return mStateName;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public String getSourceProperty() {
        return mSourceProperty;
    }

    public String getTargetProperty() {
        return mTargetProperty;
    }

    public String getValue() {
        return mValue;
    }
}
