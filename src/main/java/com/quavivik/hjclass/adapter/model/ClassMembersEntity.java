package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/** A class's members as the server lists them: the head teacher, the tutors and a page of students. */
public class ClassMembersEntity implements Serializable {
    public int status;
    public String message;
    public ContentEntity content;

    /** A usable answer: status 0 with the member groups in it. */
    public boolean check() {
        return status == 0 && content != null && content.group_user_info != null;
    }

    public static class ContentEntity implements Serializable {
        /** All students of the class, not only this page's. */
        public int students_count;
        public GroupUserInfoEntity group_user_info;

        public static class GroupUserInfoEntity implements Serializable {
            public List<ClassMemberBean> header_teacher;
            public List<ClassMemberBean> tutor;
            public List<ClassMemberBean> students;

            public static class ClassMemberBean implements Serializable {
                public String user_id;
                public String user_name;
                public String user_ico;
                /** The member's profile page. */
                public String information_url;
            }
        }
    }
}
