/*
 * Holds a course unit's id, name and lessons, and on the first getLessonNameList call builds and
 * caches a list of {lessonName, lessonId} string pairs from those lessons.
 */
package com.quavivik.note.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassUnitBean implements Serializable{
	public String unitId;
	public String unitName;
	public List<LessonBean> lessons;
	
	private ArrayList<String[]> lessonNameList;//课时列表
	
	public ArrayList<String[]> getLessonNameList() {
		// The list is built only once, so lessons added or replaced after the first call never
		// appear in it; a null lessons list yields an empty cached list.
		if(lessonNameList == null){
			lessonNameList = new ArrayList<String[]>();
			if(null != lessons){
				for(LessonBean l : lessons)
					lessonNameList.add(new String[]{l.lessonName, l.lessonId});
			}
		}
		return lessonNameList;
	}
	public static class LessonBean implements Serializable{
		public String lessonId;
		public String lessonName;
	}
}
