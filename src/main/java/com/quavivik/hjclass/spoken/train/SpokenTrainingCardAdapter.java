/*
 * Picks the card class by itemType, with MULTI_TYPE getting the dialogue card and every other
 * value the single-sentence card; both go through withArguments, so they carry the same arguments.
 */
package com.quavivik.hjclass.spoken.train;

import com.quavivik.hjclass.network.model.SpokenQuestionResultBean;

/** Makes the card of a question group: multi-sentence dialogue or single sentences. */
public final class SpokenTrainingCardAdapter {

    private SpokenTrainingCardAdapter() {
    }

    public static BaseTrainingFragment newFragment(SpokenQuestionResultBean bean, int position, String testId,
                                                   String lessonId, String classId) {
        BaseTrainingFragment fragment = bean.itemType == SpokenQuestionResultBean.MULTI_TYPE
                ? new MultiTrainingFragment() : new SingleTrainingFragment();
        return BaseTrainingFragment.withArguments(fragment, bean, position, testId, lessonId, classId);
    }
}
