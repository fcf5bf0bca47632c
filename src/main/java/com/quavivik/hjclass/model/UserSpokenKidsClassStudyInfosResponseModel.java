/*
 * Response whose data wraps the list of kids study date entries under the JSON key kidsStudyDates.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

import java.util.List;

/** 获取用户口语Kids课程学习记录 */
public class UserSpokenKidsClassStudyInfosResponseModel extends BaseModel {
    public UserSpokenKidsClassStudyInfos data;

    public static class UserSpokenKidsClassStudyInfos {
        public List<SpokenKidsStudyDataBean> kidsStudyDates;
    }
}
