/*
 * Serializable teacher profile with media links, certificate details, ratings, follow state and a
 * tree of tags.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.List;

/**
 * 教师信息实体类
 */
public class TeacherInfoBean implements Serializable {

    /**
     * Each Tag can hold its own list of tags, so tags nest as a tree of any depth.
     */
    public static class Tag implements Serializable {
        public long tagId;
        public String tagName;
        public List<Tag> tags;

    }

    public long id;
    public String name;
    public String avatarUrl;
    public String gender;
    public String highestEducation; // 教育背景
    public String introductionCn; // 简短教育经历
    public String introductionEn; // 外教介绍
    public String certificateName; // 证书名称
    public String certificateNumber; // 证书编号
    public String certificateLink; // 证书pdf链接
    public String showVideo;
    public String showAudio;
    public float satisfaction; // 好评率
    public float satisfactionScore; // 满意度
    public boolean isFollow;

    public List<Tag> tags;
}
