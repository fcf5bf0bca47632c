/*
 * Serializable holder for an activity promotion: two image URLs with matching bitmaps, a start
 * date, a link URL, a title, and a code with its message.
 */
package com.quavivik.hjclass.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ActivityModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public Bitmap bitmap1;
	public Bitmap bitmap2;
	public String image1;
	public String image2;
	public String startDate;
	public String url;
	public int code;
	public String message;

	public String title;
}
