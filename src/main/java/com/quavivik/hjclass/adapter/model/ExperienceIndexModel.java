package com.quavivik.hjclass.adapter.model;

/**
 * function:课程选课中心首页数据model
 * 
 */
public class ExperienceIndexModel extends BaseModel
{
	/*Content data structure*/
	public String big_cover_url;
	public String begin_time;
	public String end_time;
	public String summary;
	public String class_id;//课程ID
	public String class_name;//课程名
	/**
	 * Price is a double here, while the other class models keep prices as strings.
	 */
	public double sale_price;//课程现价
	public int period;//课程期限
	public String student_count;//学生人数
	public String class_short_name;//课程短名
	public String cover_url;//课程封面
	public String icon_url;//课程小封面
	public int interested_count;//订阅数
}
