/*
 * Holds a list of question entries, plus an empty-state text and a flag telling whether more
 * questions can be expanded.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.List;

public class QuestionResultBean implements Serializable {

    /**
     * 精彩提问空文案
     */
    public String questionEmptyLiteral;

    /**
     * 是否可以展开剩余提问
     */
    public boolean isShowMore;

    /**
     * questions
     */
    public List<QuestionBean> questions;

    /**
     * One question: the asker's avatar and name, the text, a picture and an id, plus a view count
     * kept as a String.
     */
    public static class QuestionBean implements Serializable {

        /**
         * userAvatar
         */
        public String userAvatar;

        /**
         * userName
         */
        public String userName;

        /**
         * question
         */
        public String question;

        /**
         * questionPicture
         */
        public String questionPicture;

        /**
         * questionId
         */
        public String questionId;

        /**
         * viewCount
         */
        public String viewCount;
    }
}
