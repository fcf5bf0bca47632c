package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

/**
 * 学习tab 一级标题展示
 */
public class SpokenLessonTabResponseModel extends BaseModel {
    public SpokenLessonTab data;

    public static class SpokenLessonTab {

        // basic(基本运用)：true  代表已完成
        // interest(兴趣拓展) ：false 代表 未完成
        // test(升级测试) ：false，是否显示升级测试
        public boolean basic;
        /**
         * All three default to false, so a missing flag reads as not completed or not shown.
         */
        public boolean interest;
        public boolean test;
    }
}
