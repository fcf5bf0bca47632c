/*
 * Holds a status, a message and a content list of class details, and converts one class detail to
 * and from a flat database row. toContentValues writes the class fields plus the four fields of
 * the nested intro lesson, using the same column names that convert2Model reads back, so the two
 * methods must change together when a column is added or renamed. The intro lesson is flattened
 * into the class row, not stored on its own. Both converters catch every exception, print it and
 * return what they have: convert2Model returns null, while toContentValues can return a partly
 * filled or empty ContentValues.
 */
package com.quavivik.hjclass.adapter.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.util.List;

public class MicroClassModel implements Serializable{

	private static final long serialVersionUID = 2L;
/**
 * Non-static inner class, so code outside MicroClassModel needs an enclosing instance to create
 * one (outer.new MicroClassesBean()).
 */
public class MicroClassesBean implements Serializable{
	private static final long serialVersionUID = 3L;
	/**
	 * Null until set, in which case toString prints "class_list=null".
	 */
	List<MicroClassDetail> class_list;

	public List<MicroClassDetail> getClass_list() {
		return class_list;
	}

	public void setClass_list(List<MicroClassDetail> class_list) {
		this.class_list = class_list;
	}

	@Override
	public String toString() {
		return "MicroClassesBean [class_list=" + class_list + "]";
	}
		
}
/**
 * Plain holder with public fields and no accessors, pairing a class detail with a lesson id and
 * progress values.
 */
public static class MicroClassDownloadDetail{

	private static final long serialVersionUID = -3802870753113796958L;
	public MicroClassDetail bean;
	/**
	 * Starts at -1 until a caller assigns a status; progress starts at 0.
	 */
	public int status=-1;
	public int progress;
	public String lessonId;
	
}
/**
 * Static nested, so convert2Model can build one without a MicroClassModel. Every field is a
 * String, including prices, counts and times, so they are stored and read back as text with no
 * parsing here.
 */
public static class MicroClassDetail implements Serializable{
	private static final long serialVersionUID = 4L;

	private String user_id;
	
	private String class_id;
	
	private String class_name;
	
	private String class_short_name;
	
	private String class_midle_icon_url;
	
	private String class_icon_url;
	
	private String class_big_icon_url;
	
	private String class_origin_price;
	
	private String class_now_price;
	
	private String class_open_time;
	
	private String class_end_time;
	
	private String class_valid_date;
	
	private String total_lesson_num;
	
	private String long_time_class;
	
	private String class_isexp;
	
	/**
	 * Single lesson whose four fields share the class row as the lesson_id, unit_id,
	 * lesson_download_path and lesson_version columns.
	 */
	private MicroLessonDetail class_intro_info;
	
	private String class_like_num;
	
	private String class_topic_num;
	
	private String class_question_num;
	
	/**
	 * Inner class of MicroClassDetail, so creating one needs a MicroClassDetail instance, as
	 * convert2Model does with bean.new. Its fields are public and also have accessors, so either
	 * path changes the same values.
	 */
	public class MicroLessonDetail implements Serializable{
		private static final long serialVersionUID = 5L;
		public String getLesson_id() {
			return lesson_id;
		}
		public void setLesson_id(String lesson_id) {
			this.lesson_id = lesson_id;
		}
		public String getUnit_id() {
			return unit_id;
		}
		public void setUnit_id(String unit_id) {
			this.unit_id = unit_id;
		}
		public String getLesson_download_path() {
			return lesson_download_path;
		}
		public void setLesson_download_path(String lesson_download_path) {
			this.lesson_download_path = lesson_download_path;
		}
		public String getLesson_version() {
			return lesson_version;
		}
		public void setLesson_version(String lesson_version) {
			this.lesson_version = lesson_version;
		}
		public String lesson_id;
		public String unit_id;
		public String lesson_download_path;
		public String lesson_version;
		@Override
		public String toString() {
			return "MicroLessonDetail [lesson_id=" + lesson_id + ", unit_id="
					+ unit_id + ", lesson_download_path="
					+ lesson_download_path + ", lesson_version="
					+ lesson_version + "]";
		}
		
	}
	@Override
	public String toString() {
		return "MicroClassDetail [user_id=" + user_id + ", class_id="
				+ class_id + ", class_name=" + class_name
				+ ", class_short_name=" + class_short_name
				+ ", class_midle_icon_url=" + class_midle_icon_url
				+ ", class_icon_url=" + class_icon_url
				+ ", class_big_icon_url=" + class_big_icon_url
				+ ", class_origin_price=" + class_origin_price
				+ ", class_now_price=" + class_now_price + ", class_open_time="
				+ class_open_time + ", class_end_time=" + class_end_time
				+ ", class_valid_date=" + class_valid_date
				+ ", total_lesson_num=" + total_lesson_num
				+ ", long_time_class=" + long_time_class + ", class_isexp="
				+ class_isexp + ", class_intro_info=" + class_intro_info
				+ ", class_like_num=" + class_like_num + ", class_topic_num="
				+ class_topic_num + ", class_question_num="
				+ class_question_num + "]";
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public String getClass_short_name() {
		return class_short_name;
	}
	public void setClass_short_name(String class_short_name) {
		this.class_short_name = class_short_name;
	}
	public String getClass_midle_icon_url() {
		return class_midle_icon_url;
	}
	public void setClass_midle_icon_url(String class_midle_icon_url) {
		this.class_midle_icon_url = class_midle_icon_url;
	}
	public String getClass_icon_url() {
		return class_icon_url;
	}
	public void setClass_icon_url(String class_icon_url) {
		this.class_icon_url = class_icon_url;
	}
	public String getClass_big_icon_url() {
		return class_big_icon_url;
	}
	public void setClass_big_icon_url(String class_big_icon_url) {
		this.class_big_icon_url = class_big_icon_url;
	}
	public String getClass_origin_price() {
		return class_origin_price;
	}
	public void setClass_origin_price(String class_origin_price) {
		this.class_origin_price = class_origin_price;
	}
	public String getClass_now_price() {
		return class_now_price;
	}
	public void setClass_now_price(String class_now_price) {
		this.class_now_price = class_now_price;
	}
	public String getClass_open_time() {
		return class_open_time;
	}
	public void setClass_open_time(String class_open_time) {
		this.class_open_time = class_open_time;
	}
	public String getClass_end_time() {
		return class_end_time;
	}
	public void setClass_end_time(String class_end_time) {
		this.class_end_time = class_end_time;
	}
	public String getClass_valid_date() {
		return class_valid_date;
	}
	public void setClass_valid_date(String class_valid_date) {
		this.class_valid_date = class_valid_date;
	}
	public String getTotal_lesson_num() {
		return total_lesson_num;
	}
	public void setTotal_lesson_num(String total_lesson_num) {
		this.total_lesson_num = total_lesson_num;
	}
	public String getLong_time_class() {
		return long_time_class;
	}
	public void setLong_time_class(String long_time_class) {
		this.long_time_class = long_time_class;
	}
	public String getClass_isexp() {
		return class_isexp;
	}
	public void setClass_isexp(String class_isexp) {
		this.class_isexp = class_isexp;
	}


	public MicroLessonDetail getClass_intro_info() {
		return class_intro_info;
	}
	public void setClass_intro_info(MicroLessonDetail class_intro_info) {
		this.class_intro_info = class_intro_info;
	}
	public String getClass_like_num() {
		return class_like_num;
	}
	public void setClass_like_num(String class_like_num) {
		this.class_like_num = class_like_num;
	}
	public String getClass_topic_num() {
		return class_topic_num;
	}
	public void setClass_topic_num(String class_topic_num) {
		this.class_topic_num = class_topic_num;
	}
	public String getClass_question_num() {
		return class_question_num;
	}
	public void setClass_question_num(String class_question_num) {
		this.class_question_num = class_question_num;
	}
	/**
	 * Reads only the row the cursor currently points at; the caller must move the cursor to a
	 * valid row first. getColumnIndex returns -1 for a column the cursor lacks, and any exception
	 * while reading ends in a null return rather than a partial bean.
	 */
	public static MicroClassDetail convert2Model(Cursor cursor) {
		try {
			MicroClassDetail bean=new MicroClassDetail();
			bean.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
			bean.setClass_id(cursor.getString(cursor.getColumnIndex("class_id")));
			bean.setClass_name(cursor.getString(cursor.getColumnIndex("class_name")));
			bean.setClass_short_name(cursor.getString(cursor.getColumnIndex("class_short_name")));
			bean.setClass_midle_icon_url(cursor.getString(cursor.getColumnIndex("class_midle_icon_url")));
			bean.setClass_icon_url(cursor.getString(cursor.getColumnIndex("class_icon_url")));
			bean.setClass_big_icon_url(cursor.getString(cursor.getColumnIndex("class_big_icon_url")));
			bean.setClass_origin_price(cursor.getString(cursor.getColumnIndex("class_origin_price")));
			bean.setClass_now_price(cursor.getString(cursor.getColumnIndex("class_now_price")));
			bean.setClass_open_time(cursor.getString(cursor.getColumnIndex("class_open_time")));
			bean.setClass_end_time(cursor.getString(cursor.getColumnIndex("class_end_time")));
			bean.setClass_valid_date(cursor.getString(cursor.getColumnIndex("class_valid_date")));
			bean.setTotal_lesson_num(cursor.getString(cursor.getColumnIndex("total_lesson_num")));
			bean.setLong_time_class(cursor.getString(cursor.getColumnIndex("long_time_class")));
			bean.setClass_isexp(cursor.getString(cursor.getColumnIndex("class_isexp")));
			bean.setClass_like_num(cursor.getString(cursor.getColumnIndex("class_like_num")));
			bean.setClass_topic_num(cursor.getString(cursor.getColumnIndex("class_topic_num")));
			bean.setClass_question_num(cursor.getString(cursor.getColumnIndex("class_question_num")));
			// Always built and attached, even when all four lesson columns hold null, so
			// getClass_intro_info on a bean from this method is never null.
			MicroLessonDetail microCourseDetail=bean.new MicroLessonDetail();
			microCourseDetail.setLesson_id(cursor.getString(cursor.getColumnIndex("lesson_id")));
			microCourseDetail.setUnit_id(cursor.getString(cursor.getColumnIndex("unit_id")));
			microCourseDetail.setLesson_download_path(cursor.getString(cursor.getColumnIndex("lesson_download_path")));
			microCourseDetail.setLesson_version(cursor.getString(cursor.getColumnIndex("lesson_version")));
			bean.setClass_intro_info(microCourseDetail);
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}

/**
 * Null until setContent is called.
 */
private MicroClassesBean content;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public MicroClassesBean getContent() {
	return content;
}
public void setContent(MicroClassesBean content) {
	this.content = content;
}
/**
 * Status and message are kept exactly as received, with no check on their values.
 */
private String status;
private String message;
@Override
public String toString() {
	return "MicroClassModel [status=" + status + ", message=" + message
			+ ", content=" + content + "]";
}
/**
 * Inverse of convert2Model: every key here must match a column name read there. A null bean throws
 * on the first getter, and the catch then returns the ContentValues still empty.
 */
public static ContentValues toContentValues(MicroClassDetail bean) {
	ContentValues values=null;
	try {
		values=new ContentValues();		
		values.put("user_id",bean.getUser_id());
		values.put("class_id",bean.getClass_id());
		values.put("class_name",bean.getClass_name());
		values.put("class_short_name",bean.getClass_short_name());			
		values.put("class_midle_icon_url",bean.getClass_midle_icon_url());
		values.put("class_icon_url",bean.getClass_icon_url());
		values.put("class_big_icon_url",bean.getClass_big_icon_url());
		values.put("class_origin_price",bean.getClass_origin_price());
		values.put("class_now_price",bean.getClass_now_price());
		values.put("class_open_time",bean.getClass_open_time());
		values.put("class_end_time",bean.getClass_end_time());
		values.put("class_valid_date",bean.getClass_valid_date());
		values.put("total_lesson_num",bean.getTotal_lesson_num());
		values.put("long_time_class",bean.getLong_time_class());
		values.put("class_isexp",bean.getClass_isexp());
		values.put("class_like_num",bean.getClass_like_num());
		values.put("class_topic_num",bean.getClass_topic_num());
		values.put("class_question_num",bean.getClass_question_num());
		
		// If the bean has no intro lesson, this line throws. Then the eighteen class columns are
		// already in values, but no lesson columns are: for example, a bean with only class_id "7"
		// set comes back holding class_id and seventeen null entries, and no lesson_id key.
		values.put("lesson_id",bean.getClass_intro_info().getLesson_id());	
		values.put("unit_id",bean.getClass_intro_info().getUnit_id());
		values.put("lesson_download_path",bean.getClass_intro_info().getLesson_download_path());
		values.put("lesson_version",bean.getClass_intro_info().getLesson_version());	
	} catch (Exception e) {
		e.printStackTrace();
	}
	return values;
}

}
