/*
 * Holds a pre-test result: overall score, rates, real score and deal time, plus per-part correct
 * rates.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.List;

public class PreTestResultBean implements Serializable {

    /**
     * 分数
     */
    public float score;

    public float correctRate;

    public float realScore;

    public float defeatRate;

    /**
     * dealTime is a long with no unit defined here; callers decide how to interpret it.
     */
    public long dealTime;

    /**
     * 当前试卷包含的每个大项的正确率
     */
    public List<AnswerSheet> answerSheets;

    /**
     * One part of the paper, given as its name and a float correct rate.
     */
    public static class AnswerSheet implements Serializable {

        /**
         * 正确率
         */
        public float partCorrectRate;

        /**
         * 大项名称
         */
        public String partName;
    }
}
