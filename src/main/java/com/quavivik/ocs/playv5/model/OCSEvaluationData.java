package com.quavivik.ocs.playv5.model;

import java.io.Serializable;
import java.util.List;

/**
 * The score of one reading: overall, pronunciation, fluency and integrity (0..100), the text read,
 * and each word's score. key names the oral element; recordFileKey the learner's recording.
 */
public class OCSEvaluationData implements Serializable {

    public static class SourceBean implements Serializable {

        /** One word: type 1 or 2 is a scored word, with a score of 0..10. */
        public static class WordsBean implements Serializable {
            private String text;
            private int type;
            private double score;

            public String getText() {
                return text;
            }

            public int getType() {
                return type;
            }

            public double getScore() {
                return score;
            }
        }

        private List<WordsBean> words;

        public List<WordsBean> getWords() {
            return words;
        }
    }

    private double score;
    private double pronuciation;
    private double fluency;
    private double integrity;
    private String text;
    private SourceBean source;
    private String key;
    private String recordFileKey;
    private boolean showReference;

    public double getScore() {
        return score;
    }

    public double getPronuciation() {
        return pronuciation;
    }

    public double getFluency() {
        return fluency;
    }

    public double getIntegrity() {
        return integrity;
    }

    public String getText() {
        return text;
    }

    public SourceBean getSource() {
        return source;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRecordFileKey() {
        return recordFileKey;
    }

    public void setRecordFileKey(String recordFileKey) {
        this.recordFileKey = recordFileKey;
    }

    public void setShowReference(boolean showReference) {
        this.showReference = showReference;
    }
}
