/*
 * Response listing a user's spoken class base info records, reusing the info type defined in
 * SpokenClassBaseInfoResponseModel.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

import java.util.List;

/** 获取用户参与口语课程信息 */
public class UserSpokenClassBaseInfoResponseModel extends BaseModel {
    public UserSpokenClassBaseInfoData data;

    public static class UserSpokenClassBaseInfoData {
        public List<SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo> oralInfos;
    }
}
