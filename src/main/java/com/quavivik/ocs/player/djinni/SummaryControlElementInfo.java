package com.quavivik.ocs.player.djinni;

/** Summary tab: the group shown when learnt and the one when not. */
public class SummaryControlElementInfo {
    final String mIsLearnGroupId;
    final String mUnlearnGroupId;

    public SummaryControlElementInfo(String isLearnGroupId, String unlearnGroupId) {
        mIsLearnGroupId = isLearnGroupId;
        mUnlearnGroupId = unlearnGroupId;
    }

    public String getIsLearnGroupId() {
        return mIsLearnGroupId;
    }

    public String getUnlearnGroupId() {
        return mUnlearnGroupId;
    }
}
