/*
 * Reply model for the course-centre home page: BaseModel's status and message, plus content with
 * focus items, hot and free class lists, and a banner URL.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/**
 * fuction: 课程选课中心首页
 * 
 */
public class HJClassIndexModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	/* Content data structure */
	public Content content;

	public HJClassIndexModel(int status, String message) {
		super(status, message);
	}

	public static class Content implements Serializable {

		private static final long serialVersionUID = 1L;
		public List<IndexFocus> focus_list;
		public List<ClassModel.ClassDetail> hot_class_list;
		public List<ClassModel.ClassDetail> free_class_list;
		public String banner_url;
	}

	/**
	 * One focus entry: an image URL, a scheme URL, and sort_order kept as a string.
	 */
	public static class IndexFocus implements Serializable {

		private static final long serialVersionUID = 1L;
		public String image_url;
		public String scheme_url;
		public String sort_order;
	}
}
