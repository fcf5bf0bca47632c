/*
 * Serializable model of one spoken question: its id, text, translation, content id, audio, number
 * and an isUser flag.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;

public class SpokenQuestionBean implements Serializable {
	public String questionId;
	public String questionText;
	public String questionTranslation;
	public String contentId;

	public String questionAudio; // 视听说
	public int questionNumber;

	public boolean isUser; // 视听说
}
