package common;

/** A row of the unit table (tunit): its fields are the table's columns. */
public class UnitTable {
    public int _id;
    public String user_id;
    public String class_id;
    public int unit_id;
    public String unit_name;
    public String unit_study_progress;
}
