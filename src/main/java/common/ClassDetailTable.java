package common;

/** The class table's (tclass) columns of a class's guarantee agreement: its fields are the query's projection. */
public class ClassDetailTable {
    public int _id;
    public int class_id;
    public String user_id;
    public String ensure_pass;
    public String ensure_pass_user;
}
