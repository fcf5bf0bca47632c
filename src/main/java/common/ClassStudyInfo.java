package common;

/** The study-info table's (tstudy_info) columns of a class's last studied lesson: its fields are the query's projection. */
public class ClassStudyInfo {
    public int _id;
    public int class_id;
    public String user_id;
    public String last_study_name;
    public int last_study_num;
    public String last_study_time;
}
