package common;

/**
 * A row of the class-center list table (tclass_list): its fields are the table's columns, read
 * by ColumnUtils as the query's projection.
 */
public class ClassEntity {
    public int _id;
    public String class_big_icon_url;
    public String class_end_time;
    public int class_flag;
    public int class_id;
    public String class_key;
    public String class_midle_icon_url;
    public String class_name;
    public String class_now_price;
    public String class_open_time;
    public String class_origin_price;
    public String class_pc_price;
    public String class_short_name;
    public String class_summery;
    public String class_valid_date;
    public int classification_id;
    public String contact_phone;
    public String contact_qq;
    public int interested_count;
    public String long_time_class;
    public String opening;
    public String promotion_img_url;
    public String special_promotion_img_url;
    public String teacher_name;
    public int total_lesson_num;
    public String vip_preferential_money;
}
