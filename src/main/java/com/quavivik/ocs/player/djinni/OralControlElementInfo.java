/*
 * Keeps the reference text and reference audio url of an oral practice element together with three
 * display flags. All are final, set by the constructor, and returned unchanged by the getters.
 */
package com.quavivik.ocs.player.djinni;

/** Oral practice element: the reference text and audio and what the result view shows. */
public class OralControlElementInfo {
    final String mReference;
    final String mReferenceAudioUrl;
    /**
     * The three flags are independent, and the constructor accepts any combination, including
     * hiding the reference while showing pronunciation.
     */
    final boolean mShowReference;
    final boolean mShowPronunciation;
    final boolean mAutomaticallyShowResultView;

    public OralControlElementInfo(String reference, String referenceAudioUrl, boolean showReference, boolean showPronunciation, boolean automaticallyShowResultView) {
        mReference = reference;
        mReferenceAudioUrl = referenceAudioUrl;
        mShowReference = showReference;
        mShowPronunciation = showPronunciation;
        mAutomaticallyShowResultView = automaticallyShowResultView;
    }

    public String getReference() {
        return mReference;
    }

    public String getReferenceAudioUrl() {
        return mReferenceAudioUrl;
    }

    public boolean getShowReference() {
        return mShowReference;
    }

    public boolean getShowPronunciation() {
        return mShowPronunciation;
    }

    public boolean getAutomaticallyShowResultView() {
        return mAutomaticallyShowResultView;
    }
}
