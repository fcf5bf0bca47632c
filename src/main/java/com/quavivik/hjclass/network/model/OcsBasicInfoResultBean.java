/*
 * Holds a lesson package's basic information: version, size, duration, cover, name, active
 * function modules, user counts, score, focus, cache flag and ids. It also derives a short avatar
 * list from the learning users. That list is built lazily on the first getAvatars call and then
 * cached in a private field. Counts and the score are Strings, so numeric use needs parsing.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ocs 基本信息response
 */
public class OcsBasicInfoResultBean implements Serializable {

    /**
     * version
     */
    public String ocsVersion;

    /**
     * size
     */
    public String ocsSize;

    /**
     * duration
     */
    public String ocsDuration;

    /**
     * ocs 封面
     */
    public String lessonCover;

    /**
     * 课程名字
     */
    public String lessonName;

    /**
     * 可用的功能模块列表
     */
    public List<FunctionModelBean> activeFunctionModels;

    /**
     * 完成课程的用户总量
     */
    public String completedUserCount;

    /**
     * 正在学习课程的用户总量
     */
    public String learningUserCount;

    /**
     * ocsV5Id
     */
    public String ocsV5Id;

    /**
     * 正在学习本课程的用户列表
     */
    public List<UserBean> learningUsers;

    /**
     * 评分
     */
    public String lessonScore;

    /**
     * 知识侧重点
     */
    public String knowledgeFocus;

    /**
     * ocsLearningDuration
     */
    public String ocsLearningDuration;

    /**
     * 当前是否支持缓存
     */
    public boolean isCache;

    /**
     * coursewareV3Id
     */
    public String coursewareV3Id;

    /**
     * Cache for getAvatars; it stays null until first requested.
     */
    private List<String> avatars;

    /**
     * Synchronized so that concurrent first calls build the list only once. The list is computed
     * once, so changing learningUsers afterwards does not update it.
     */
    public synchronized List<String> getAvatars() {
        // The null check is what makes the build one-time: once avatars exists, even an empty list
        // is returned as is.
        if (null == avatars) {
            avatars = new ArrayList<String>();
            if (null != learningUsers) {
                // Only the first four users contribute. For example, 6 users give i from 0 to 3
                // and 4 avatars, while 2 users give 2.
                for (int i = 0; i < Math.min(learningUsers.size(), 4); i++) {
                    UserBean user = learningUsers.get(i);
                    // Null users are skipped without taking a slot from later ones. For example,
                    // users [a, null, c] give 2 avatars. A null avatar inside a non-null user is
                    // still added.
                    if (null != user) {
                        avatars.add(user.avatar);
                    }
                }
            }
        }
        // Returns the cached list itself, not a copy, so a caller that modifies it changes what
        // later calls see.
        return avatars;
    }

    public static class FunctionModelBean implements Serializable {
        /**
         * 模块代码
         */
        public String code;
        /**
         * 模块链接
         */
        public String link;

        /**
         * 模块名
         */
        public String title;
    }

    public static class UserBean implements Serializable{

        /**
         * 学习人id
         */
        public String userId;

        /**
         * 学习人头像
         */
        public String avatar;

        /**
         * 学习人名称
         */
        public String userName;
    }
}
