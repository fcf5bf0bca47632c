/*
 * Holds the result for one recognized word: its text, a type code, a pronunciation score and a
 * volume. There are getters only, so a new instance keeps text null and the numbers at 0.
 */
package com.quavivik.interfaces.aioral.model;

import java.io.Serializable;

/**
 * 单词识别结果信息
 */
public class RecognizeWord implements Serializable {

    /**
     * Codes for the type field, matching the documented mapping; for example, a getType of 3 means
     * a wrong pronunciation and 4 a pause.
     */
    public final static int TYPE_EXTRA = 0;
    public final static int TYPE_LOST = 1;
    public final static int TYPE_CORRECT = 2;
    public final static int TYPE_WRONG = 3;
    public final static int TYPE_SILENCE = 4;
    public final static int TYPE_REPEAT = 5;

    /**
     * 内容
     */
    private String text;

    /**
     *  类型
     * {0=>额外发音,1=>漏读,2=>正确发音,3=>错误发音,4=>停顿,5=>重复读}
     */
    private int type;

    /**
     * 发音分数
     */
    private float score;

    /**
     * 音量
     */
    private float volume;

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public float getScore() {
        return score;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Prints the raw int type, such as type=1 for a missed word, not the constant name.
     */
    @Override
    public String toString() {
        return "RecognizeWord{" +
                "text='" + text + '\'' +
                ", type=" + type +
                ", score=" + score +
                ", volume=" + volume +
                '}';
    }
}
