package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.player.djinni.OralControlElementInfo;
import com.quavivik.ocs.playv5.ui.ele.EleEvaluate;

/** What the page needs to show a reading's result: the element, its data and its view. */
public class OCSEvaluationResult {
    public OralControlElementInfo elementInfo;
    public OCSEvaluationData evaluationData;
    public EleEvaluate attachedView;
}
