/*
 * Wraps a spoken class's base info: points, expiry, counts, level state, period and delay details,
 * and service links, all as public fields with no logic.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

/**
 * spoken class base info
 */

public class SpokenClassBaseInfoResponseModel extends BaseModel {
    public SpokenClassBaseInfo data;

    public static class SpokenClassBaseInfo {

        public String classId;
        /**
         * A freshly created instance holds 0 here and in the other int fields, so a zero can mean
         * either unset or a real zero.
         */
        public int expiredPoints;
        public String expiredPointsDate;
        public int expireDateDay; // 距离最近的下一节课程剩余的时间段（已过期课程被积分折算成新的时间段）
        public int finishedCount;
        public int fromNextLevelTaskCount; // 当前所在等级已完成任务数量，已完成的一级任务（已上完的课）+已完成的升级任务

        public boolean isLevelUp; //是否显示升级图标
        public boolean isFinished;
        public boolean isChooseTag; // 是否选择了兴趣模块
        public boolean isTopLevel; // 学习达人
        public boolean hasLevel; // 是否显示leveLayout  true 显示

        public int remainingPoints; // 升级还需要的积分值
        public int level;
        public int minPoints; // 升级的最小积分值
        public int levelUpTaskTotleCount;
        public SpokenPeriodInfo periodInfo;

        public String superviseLink; // 学习目标的跳转链接
        public String customerServiceClientLink; // 真人客服

        public SpokenDelayInfo delayInfo;

    }

}
