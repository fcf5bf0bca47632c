/*
 * Stores a radio button's label text and its group id, both final. Grouping works only through
 * equal id strings; there is no group object.
 */
package com.quavivik.ocs.player.djinni;

/** Radio button element of a group. */
public class RadioButtonElementInfo {
    final String mRadioGroupId;
    final String mText;

    public RadioButtonElementInfo(String radioGroupId, String text) {
        mRadioGroupId = radioGroupId;
        mText = text;
    }

    public String getRadioGroupId() {
        return mRadioGroupId;
    }

    public String getText() {
        return mText;
    }
}
