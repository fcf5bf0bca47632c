/*
 * A plain data holder: status and message come from BaseModel, and the class detail sits two
 * levels down in content.class_detail, so a reader must handle a null at either level. The fields
 * carry no logic. Every nested type is Serializable, like BaseModel, so the whole model can be
 * passed as one object.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/**
 * A class's detail as the API sends it (content.class_detail), also used for a user's own class.
 */
public class ClassModel extends BaseModel {

    public Content content;

    public static class Content implements Serializable {
        public ClassDetail class_detail;
    }

    /**
     * Each field is read as it arrives, with no defaults: a missing string or list stays null, and
     * a missing number or flag stays zero or false.
     */
    public static class ClassDetail implements Serializable {
        public int class_id;
        public String class_key;
        public String class_name;
        public String class_short_name;
        public String sub_title;
        public int class_kind;
        public int class_reserve_type;
        public boolean class_is_exp;
        public boolean isSmartV2;
        public boolean is_leave;
        public boolean is_show_before_test;
        public String before_test_link;
        public String class_open_time;
        public String class_begin_time;
        public String class_end_time;
        public int class_valid_date;
        public String class_fromopenclassday;
        public int total_lesson_num;
        public boolean long_time_class;
        public boolean opening;
        public boolean is_play_button;
        public String teacher_name;
        public String summary;
        public String class_tag;
        public String class_formal_id;
        public String class_midle_icon_url;
        public String class_big_icon_url;
        public String price_background_img;
        /**
         * The three prices are floats, so format or compare them with rounding in mind rather than
         * testing for exact equality.
         */
        public float class_origin_price;
        public float class_now_price;
        public float class_discount_price;
        public String discounts_info;
        public int discount_status;
        public String mDiscountCode;
        public int has_free_book;
        public String class_teaching_objective;
        public String class_course_applicable;
        public String class_collection;
        public String contact_phone;
        public String huanxin;
        public String share_title;
        public String share_link;
        public String share_image_url;
        public String share_description;
        public String activity_title;
        public String activity_text_color;
        public String activity_link;
        public String activity_icon;
        /**
         * class_intro_info and the class_auditions entries share the AuditionClassInfo type; the
         * list may be null or empty.
         */
        public AuditionClassInfo class_intro_info;
        public List<AuditionClassInfo> class_auditions;
    }

    /** A lesson that can be tried before buying. */
    public static class AuditionClassInfo implements Serializable {
        /**
         * lesson_id and lesson_version are kept as text, unlike class_id, which is an int.
         */
        public String lesson_id;
        public String lesson_name;
        public String lesson_download_path;
        public String lesson_version;
    }
}
