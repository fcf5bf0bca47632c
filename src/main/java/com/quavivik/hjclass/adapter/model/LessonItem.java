/*
 * Lesson id paired with a checked flag that starts false and can be toggled; the id has no setter.
 */
package com.quavivik.hjclass.adapter.model;

public class LessonItem {

	boolean isChecked = false;
	long lessonId;

	public LessonItem(long lessonId) {
		this.lessonId = lessonId;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public long getLessonId() {
		return lessonId;
	}
}
