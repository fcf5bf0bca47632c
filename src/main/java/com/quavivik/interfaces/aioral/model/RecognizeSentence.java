/*
 * Holds the result of recognizing one spoken sentence: the recognized text, a recording URL, an
 * overall score with fluency, integrity and pronunciation sub-scores, and the per-word results in
 * a RecognizeWordList. Getters use the get prefix, but each setter is named after its field, has
 * no set prefix and returns void, so calls cannot be chained.
 */
package com.quavivik.interfaces.aioral.model;

import java.io.Serializable;

/**
 * 句子识别结果信息
 */
public class RecognizeSentence implements Serializable {

    /**
     * 识别结果（如果识别成功的话）
     */
    private String text;

    /**
     * 录音URL
     */
    private String audioTransUrl;

    /**
     * 总分
     */
    private float score;

    /**
     * 流利度
     */
    private float fluency;

    /**
     * 完整度
     */
    private float integrity;

    /**
     * 发音
     */
    private float pronuciation;

    /**
     * 用户发音单词信息列表
     */
    private RecognizeWordList source;

    /**
     * Null unless recognition produced text and text(...) stored it.
     */
    public String getText() {
        return text;
    }

    /**
     * A plain assignment with no checks, so null or empty text is stored as given.
     */
    public void text(String text) {
        this.text = text;
    }

    public String getAudioTransUrl() {
        return audioTransUrl;
    }

    public void audioTransUrl(String audioTransUrl) {
        this.audioTransUrl = audioTransUrl;
    }

    public float getScore() {
        return score;
    }

    public void score(float score) {
        this.score = score;
    }

    public float getFluency() {
        return fluency;
    }

    public void fluency(float fluency) {
        this.fluency = fluency;
    }

    public float getIntegrity() {
        return integrity;
    }

    public void integrity(float integrity) {
        this.integrity = integrity;
    }

    public float getPronuciation() {
        return pronuciation;
    }

    public void pronuciation(float pronuciation) {
        this.pronuciation = pronuciation;
    }

    /**
     * Returns the same list object that was stored, so changes made through it are seen by every
     * holder of this sentence.
     */
    public RecognizeWordList getSource() {
        return source;
    }

    public void source(RecognizeWordList source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // Null string fields print as the word null inside the quotes, and source is rendered
        // through RecognizeWordList.toString, which includes each word.
        return "RecognizeSentence{" +
                "text='" + text + '\'' +
                ", audioTransUrl='" + audioTransUrl + '\'' +
                ", score=" + score +
                ", fluency=" + fluency +
                ", integrity=" + integrity +
                ", pronuciation=" + pronuciation +
                ", source=" + source +
                '}';
    }
}
