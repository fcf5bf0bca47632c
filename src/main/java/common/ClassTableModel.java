package common;

/**
 * A row of the local class table (tclass) as the open-class screen reads it: its fields are the
 * query's projection (see ColumnHelper.getProjection).
 */
public class ClassTableModel {
    public int _id;
    public int class_id;
    public String class_short_name;
    public String class_now_price;
    public int total_lesson_num;
    public String class_valid_date;
}
