/*
 * Carries the list of users who gave praise, with the reply's status and message;
 * getPraiseUserList() unwraps content.list so callers skip the middle layer.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

public class PraiseUserModel implements Serializable{

    public PraiseUserList content;
    public String message;
    public String status;

    /**
     * Returns null when content is null, and also when content exists but its list was never set,
     * so callers must null-check before iterating.
     */
    public List<PraiseUser> getPraiseUserList() {
        if (content == null ) {
            return null;
        }
        return content.list;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public class PraiseUserList implements Serializable {

        public List<PraiseUser> list;
    }

    public class PraiseUser implements Serializable {

        public String classid; // 课程(班级) ID
        public String user_ico;  // 用户头像
        public String user_id; // 用户 Id
        public String user_name; // 用户姓名

        public String getUserId() {
            return user_id;
        }

        public String getUserName() {
            return user_name;
        }

        public String getUserIco() {
            return user_ico;
        }

        public String getClassId() {
            return classid;
        }
    }
}
