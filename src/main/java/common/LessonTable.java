package common;

/** The lesson table's (tlesson_info) columns that the player's progress update reads. */
public class LessonTable {
    public int lesson_id;
    public String lesson_name;
    public int lesson_num;
}
