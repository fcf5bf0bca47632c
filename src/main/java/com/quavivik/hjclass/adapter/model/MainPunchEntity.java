/*
 * Models a check-in response nested as content, then task_card_info, then a list of per-day
 * details carrying award_xb, is_today and is_task values.
 */
package com.quavivik.hjclass.adapter.model;

import java.util.List;

public class MainPunchEntity extends BaseModel {
    public TaskCardInfoContainer content;

    public class TaskCardInfoContainer {
        public TaskCardInfo task_card_info;
    }

    public class TaskCardInfo {
        public String max_task_card_num;
        public String continuous_num;
        public List<com.quavivik.hjclass.adapter.model.MainPunchEntity.TaskCardDetail> task_card_details;
    }

    public class TaskCardDetail {
        public String award_xb;
        public boolean is_today;
        public boolean is_task;

        /**
         * Starts false on each new detail.
         */
        public boolean isShowAnim = false;
    }
}
