package common;

/** The class table's (tclass) columns that the lesson list reads of a class: its fields are the query's projection. */
public class ClassColumns {
    public int _id;
    public int class_id;
    public String user_id;
    public String class_short_name;
    public String class_kind;
    public String is_exp_class;
}
