/*
 * Reply model for an experience-course listing: status, message, and content that holds a banner
 * URL, class_avaliable_num and classes grouped by category. Every level implements Serializable,
 * so the whole tree can be passed as one object.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

public class ExperienceCenterModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public int status;
	public String message;
	public Content content;
	
	public static class Content implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public String banner_url;
		public int class_avaliable_num;
		/**
		 * One entry per category, each with its own class list.
		 */
		public List<ExperienceList> experience_list;
	}
	
	public static class ExperienceList implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public int category_id;
		public String category_name;
		public List<ExperienceClass> class_list;
	}
	
	public static class ExperienceClass implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public int class_id;
		public String class_name;
		public String class_short_name;
		public String summary;
		public String class_icon_url;
		public String class_big_icon_url;
		/**
		 * Kept as a String, like the three price fields, rather than a number.
		 */
		public String total_lesson_num;
		public boolean long_time_class;
		public String class_end_time;
        public String class_open_time;
		public boolean opening;
		public String teacher_name;
		public String class_origin_price;
		public String class_now_price;
		public String class_pc_price;
		public int class_type;
		public int class_valid_date;
		public String promotion_img_url;
		public String class_midle_icon_url;
		public String class_key;
	}
}
