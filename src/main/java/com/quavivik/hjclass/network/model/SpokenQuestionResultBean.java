/*
 * Serializable spoken-question item holding its questions, report, score and scene images. merge
 * copies a newer result's progress and media fields onto this instance and keeps its identity and
 * ordering fields.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.List;

import android.support.annotation.Nullable;

public class SpokenQuestionResultBean implements Serializable {

	/**
	 * 单选模式
	 */
	public static final int SINGLE_TYPE = 1;
	/**
	 * 多选模式
	 */
	public static final int MULTI_TYPE = 2;

	public String itemId;
	public String itemName;
	public List<SpokenQuestionBean> items;
	public boolean isFinished;
	public List<SpokenQuestionReportBean> report;
    public String reportLink;
    public float score;

    public String robotAvatar;
    public String userAvatar;
    public String scenePicUrl;
    public String sentencePicUrl;
    public String sceneDescriptions;

    public int serialNumber;// 每道题目的序号

    public int itemType;// 判断题目类型 1:单选 ，2，多选

    /**
     * Null data leaves this bean unchanged. Otherwise each assigned field is overwritten even when
     * data's value is null, and the lists are shared by reference, not copied. itemId, itemName,
     * serialNumber and itemType are never touched.
     */
    public void merge(@Nullable SpokenQuestionResultBean data) {
        if (data == null) {
            return;
        }

		isFinished = data.isFinished;
		items = data.items;
		report = data.report;
		reportLink = data.reportLink;
		score = data.score;
        robotAvatar = data.robotAvatar;
        userAvatar = data.userAvatar;
        scenePicUrl = data.scenePicUrl;
        sentencePicUrl = data.sentencePicUrl;
        sceneDescriptions = data.sceneDescriptions;
	}
}
