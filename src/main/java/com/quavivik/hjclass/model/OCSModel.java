/*
 * Models a class's lesson list: OCSModel wraps one OCSContent, which carries a class ID, a leave
 * flag and a list of OCSContentItem entries, one per lesson. check() lets a caller test the whole
 * chain before reading the list, since each level may be null after the model is filled. Each item
 * holds lesson metadata, status flags and version fields as plain getter and setter pairs with no
 * logic. OCSContentItem implements Serializable while OCSContent does not declare it, so single
 * items can be serialized on their own.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class OCSModel extends BaseModel {

    /**
     * Null until setContent is called or the field is filled in some other way, which is why
     * check() tests it first.
     */
    private OCSContent content;

    /**
     * Returns true only when content, its lesson list and at least one lesson are all present. The
     * && chain short-circuits left to right, so getLessonList() is never called on a null content
     * and size() never on a null list. For example, content set but lessonList null gives false
     * without throwing, and an empty list also gives false.
     */
    public boolean check() {
        return content != null && content.getLessonList() != null && content.getLessonList().size() != 0;
    }

    public OCSContent getContent() {
        return content;
    }

    public void setContent(OCSContent content) {
        this.content = content;
    }

    /**
     * lessonList may be null or empty, so read it after check() returns true.
     */
    public static class OCSContent {

        private String classId;
        /**
         * Separate from the isleave flag on each OCSContentItem; setting one does not change the
         * other.
         */
        private boolean isleave;
        private List<OCSContentItem> lessonList;

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public boolean isleave() {
            return isleave;
        }

        public void setIsleave(boolean isleave) {
            this.isleave = isleave;
        }

        public List<OCSContentItem> getLessonList() {
            return lessonList;
        }

        public void setLessonList(List<OCSContentItem> lessonList) {
            this.lessonList = lessonList;
        }

    }

    /**
     * Its fields are only Strings and booleans, so an item can be serialized by itself without its
     * OCSContent.
     */
    public static class OCSContentItem implements Serializable {
        /**
         * Numeric-looking values such as lesson_num, lesson_score, the play and study times and
         * the correct rate are kept as Strings, so callers must parse them before any arithmetic
         * and handle null or non-numeric text.
         */
        private String lesson_id;
        private String lesson_name;
        private String lesson_num;
        private String lesson_type;
        private String lesson_version;
        private String lesson_score;
        private String lesson_play_time;
        private String lesson_study_time;
        private String lesson_correct_rate;
        private String lesson_download_path;
        private String media_type;
        private String publish_date;
        private String encryptkey;
        /**
         * These boolean flags stay false until set, so an item built without them reads as not
         * captioned, not locked, not free and so on.
         */
        private boolean is_captions;
        private boolean is_clearance_lock;
        private boolean is_draft;
        private boolean is_free;
        private boolean is_lock;
        private boolean is_study;
        private boolean isonline_play;
        private boolean isleave;// 是否是请假日
        private String ocsVersion;// 讲义版本号
        private String coursewareId;// 课件ID,用来查询关联考试，互动课件或者测试卷
        private String ocsId;// ocs课件ID
        private String wmm; // 听译三分屏版本号（听译版本号）

        public String getLesson_id() {
            return lesson_id;
        }

        public void setLesson_id(String lesson_id) {
            this.lesson_id = lesson_id;
        }

        public String getLesson_name() {
            return lesson_name;
        }

        public void setLesson_name(String lesson_name) {
            this.lesson_name = lesson_name;
        }

        public String getLesson_num() {
            return lesson_num;
        }

        public void setLesson_num(String lesson_num) {
            this.lesson_num = lesson_num;
        }

        public String getLesson_type() {
            return lesson_type;
        }

        public void setLesson_type(String lesson_type) {
            this.lesson_type = lesson_type;
        }

        public String getLesson_version() {
            return lesson_version;
        }

        public void setLesson_version(String lesson_version) {
            this.lesson_version = lesson_version;
        }

        public String getLesson_score() {
            return lesson_score;
        }

        public void setLesson_score(String lesson_score) {
            this.lesson_score = lesson_score;
        }

        public String getLesson_play_time() {
            return lesson_play_time;
        }

        public void setLesson_play_time(String lesson_play_time) {
            this.lesson_play_time = lesson_play_time;
        }

        public String getLesson_study_time() {
            return lesson_study_time;
        }

        public void setLesson_study_time(String lesson_study_time) {
            this.lesson_study_time = lesson_study_time;
        }

        public String getLesson_correct_rate() {
            return lesson_correct_rate;
        }

        public void setLesson_correct_rate(String lesson_correct_rate) {
            this.lesson_correct_rate = lesson_correct_rate;
        }

        public String getLesson_download_path() {
            return lesson_download_path;
        }

        public void setLesson_download_path(String lesson_download_path) {
            this.lesson_download_path = lesson_download_path;
        }

        public String getMedia_type() {
            return media_type;
        }

        public void setMedia_type(String media_type) {
            this.media_type = media_type;
        }

        public String getPublish_date() {
            return publish_date;
        }

        public void setPublish_date(String publish_date) {
            this.publish_date = publish_date;
        }

        public String getEncryptkey() {
            return encryptkey;
        }

        public void setEncryptkey(String encryptkey) {
            this.encryptkey = encryptkey;
        }

        /**
         * Boolean getters reuse the field name, as in is_captions(), while setters take the form
         * setIs_captions(); follow the same pattern when adding a flag.
         */
        public boolean is_captions() {
            return is_captions;
        }

        public void setIs_captions(boolean is_captions) {
            this.is_captions = is_captions;
        }

        public boolean is_clearance_lock() {
            return is_clearance_lock;
        }

        public void setIs_clearance_lock(boolean is_clearance_lock) {
            this.is_clearance_lock = is_clearance_lock;
        }

        public boolean is_draft() {
            return is_draft;
        }

        public void setIs_draft(boolean is_draft) {
            this.is_draft = is_draft;
        }

        public boolean is_free() {
            return is_free;
        }

        public void setIs_free(boolean is_free) {
            this.is_free = is_free;
        }

        public boolean is_lock() {
            return is_lock;
        }

        public void setIs_lock(boolean is_lock) {
            this.is_lock = is_lock;
        }

        public boolean is_study() {
            return is_study;
        }

        public void setIs_study(boolean is_study) {
            this.is_study = is_study;
        }

        public boolean isonline_play() {
            return isonline_play;
        }

        public void setIsonline_play(boolean isonline_play) {
            this.isonline_play = isonline_play;
        }

        public boolean isleave() {
            return isleave;
        }

        public void setIsleave(boolean isleave) {
            this.isleave = isleave;
        }

        /**
         * Version values are plain Strings; nothing here compares or parses them, so ordering
         * versions is left to callers.
         */
        public String getOcsVersion() {
            return ocsVersion;
        }

        public void setOcsVersion(String ocsVersion) {
            this.ocsVersion = ocsVersion;
        }

        public String getCoursewareId() {
            return coursewareId;
        }

        public void setCoursewareId(String coursewareId) {
            this.coursewareId = coursewareId;
        }

        public String getOcsId() {
            return ocsId;
        }

        public void setOcsId(String ocsId) {
            this.ocsId = ocsId;
        }

        public String getWmm() {
            return wmm;
        }

        public void setWmm(String wmm) {
            this.wmm = wmm;
        }
    }

}
