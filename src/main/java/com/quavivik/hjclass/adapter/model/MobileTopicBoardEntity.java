/*
 * Holds a topic board list response: status, message and a content bean wrapping board entries
 * with an id and title, all as public string fields.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

public class MobileTopicBoardEntity implements Serializable {

    public String status;
    public String message;
    public MobileTopicBoardsBean content;

    public class MobileTopicBoardDetailModel implements Serializable {
        public String BoardID;
        public String Title;
    }

    public class MobileTopicBoardsBean implements Serializable {
        public List<MobileTopicBoardDetailModel> MobileTopicBoards;
    }

}
