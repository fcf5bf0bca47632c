/*
 * Holds one class-center entry in public fields with no logic. Prices, dates and the valid period
 * are kept as strings, while the id, lesson count and interest count are ints.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;

/**
 * One class of the class-center list (classcenter/classlist, ClassListResult.class_list).
 */
public class ClassModel implements Serializable {
    public int class_id;
    public String class_name;
    public String class_short_name;
    public String class_midle_icon_url;
    public String class_big_icon_url;
    public String class_origin_price;
    public String class_open_time;
    public String class_end_time;
    public String class_valid_date;
    public int total_lesson_num;
    /**
     * Both flags default to false when they are not set.
     */
    public boolean long_time_class;
    public boolean opening;
    public String class_key;
    public String class_now_price;
    public String class_pc_price;
    public String teacher_name;
    public String summary;
    public String promotion_img_url;
    public String contact_qq;
    public String contact_phone;
    public int interested_count;
    public String special_promotion_img_url;
    /**
     * The nested discount holder stays null unless it is set, so check it before reading
     * discountPrice.
     */
    public VipDiscountInfo vipDiscountInfo;

    public static class VipDiscountInfo implements Serializable {
        public String discountPrice;
    }
}
