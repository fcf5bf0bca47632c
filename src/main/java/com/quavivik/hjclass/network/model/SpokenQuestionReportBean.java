/*
 * Serializable score report for one item and question, with overall, pronuciation, fluency and
 * integrity scores, ranked source entries and an audio URL.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.List;

public class SpokenQuestionReportBean implements Serializable {
	public String itemId;
	public float score;
	public float pronuciation;
	public float fluency;
	public float integrity;
	public String questionId;
	public String text;
	public List<SpokenQuestionRankBean> source;
	public String audioTransUrl;
}
