package com.quavivik.hjclass.adapter.model;

import java.util.List;

/** The experience class index (ExperienceIntroActivity): the class, its free lessons and the user's token. */
public class ExperienceLessonEntity extends BaseModel {
    public Content content;

    public static class Content {
        public ExperienceClassIndexClassDetail class_detail;
        public UserInfo user_info;
    }

    public static class UserInfo {
        public String token;
    }

    public static class ExperienceClassIndexClassDetail {
        /** The paid class that the experience class leads to. */
        public String formal_class_id;
        public String class_name;
        public String icon_url;
        public String share_url;
        public int classmate_progress;
        public int my_progress;
        public List<ExperienceClassIndexLessonBean> lessons;
    }

    public static class ExperienceClassIndexLessonBean {
        public int lesson_id;
        public String lesson_name;
        public String lesson_download_path;
        /** Set on this device once the lesson was played. */
        public boolean is_learned;

        /** The same lesson as the server gives it (the local learned mark aside). */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ExperienceClassIndexLessonBean)) {
                return false;
            }
            ExperienceClassIndexLessonBean b = (ExperienceClassIndexLessonBean) o;
            return lesson_id == b.lesson_id && android.text.TextUtils.equals(lesson_name, b.lesson_name)
                    && android.text.TextUtils.equals(lesson_download_path, b.lesson_download_path);
        }

        @Override
        public int hashCode() {
            return lesson_id;
        }
    }
}
