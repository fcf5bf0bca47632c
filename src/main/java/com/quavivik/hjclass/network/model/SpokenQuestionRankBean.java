/*
 * Serializable entry pairing a float score with text and an int type.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;

public class SpokenQuestionRankBean implements Serializable {
	public float score;
	public String text;
	public int type;
}
