/*
 * Wraps the list of word results for one sentence, which RecognizeSentence holds as its source.
 */
package com.quavivik.interfaces.aioral.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户发音单词信息列表
 */
public class RecognizeWordList implements Serializable {
    /**
     * Package-private and null until words(...) is called; getWords hands back this same list, not
     * a copy.
     */
    List<RecognizeWord> words;

    public List<RecognizeWord> getWords() {
        return words;
    }

    public void words(List<RecognizeWord> words) {
        this.words = words;
    }

    @Override
    public String toString() {
        return "RecognizeWordList{" +
                "words=" + words +
                '}';
    }
}
