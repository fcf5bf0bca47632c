package common;

/** The lesson table's (tlesson_info) columns that a lesson's download is made from: its fields are the query's projection. */
public class LessonColumns {
    public int _id;
    public int class_id;
    public int lesson_id;
    public String lesson_name;
    public String lesson_version;
    public String lesson_download_path;
    public String is_lock;
    public int media_type;
}
