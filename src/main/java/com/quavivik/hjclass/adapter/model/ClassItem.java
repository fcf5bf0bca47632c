/*
 * Tracks which lessons of which classes are selected. mClassItems maps a class id to its lessons,
 * with each lesson id mapped to a checked flag, and mCheckedList maps every checked lesson id to
 * its class id, so counts and lookups avoid walking all classes. Every flag change goes through
 * updateLessonSelection, which calls recount so both maps stay in step.
 */
package com.quavivik.hjclass.adapter.model;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

public class ClassItem {

	private SparseArray<SparseBooleanArray> mClassItems;
	private SparseIntArray mCheckedList;
	
	public ClassItem() {
		mClassItems = new SparseArray<SparseBooleanArray>();
		mCheckedList = new SparseIntArray();
	}
	
	public void clear() {
		mClassItems.clear();
		mCheckedList.clear();
	}

	public SparseIntArray getSelectedLessons() {
		return mCheckedList;
	}
	
	/**
	 * Removes the lesson from both maps only when its class is known; an unknown class id leaves
	 * mCheckedList untouched as well.
	 */
	public void deleteLessonFromArray(int classId, int lessonId) {
		SparseBooleanArray bArrayList = mClassItems.get(classId);
		if (null != bArrayList) {
			mClassItems.get(classId).delete(lessonId);
			mCheckedList.delete(lessonId);
		}
	}
	
	public int getCheckedCount() {
		return mCheckedList.size();
	}

	private void recount(int classId, int lessonId, boolean isChecked) {
		if (isChecked) {
			// Lesson ids are the keys, so one lesson id checked under two classes shares a single
			// entry that holds the later class id.
			mCheckedList.put(lessonId, classId);
		} else {
			mCheckedList.delete(lessonId);
		}
	}

	/**
	 * 添加课程
	 * 
	 * @param classId
	 */
	public void addClass(int classId) {

		SparseBooleanArray lessonItems = mClassItems.get(classId);
		if (lessonItems == null) {
			lessonItems = new SparseBooleanArray();
			mClassItems.put(classId, lessonItems);
		}
	}

	/**
	 * 添加课节
	 * 
	 * @param classId
	 * @param lessonId
	 */
	public void addLesson(int classId, int lessonId) {

		SparseBooleanArray lessonItems = mClassItems.get(classId);
		if (lessonItems != null) {
			// An existing lesson keeps its flag; a new lesson starts unchecked.
			if (lessonItems.indexOfKey(lessonId) < 0) {
				lessonItems.put(lessonId, false);
			}
		} else {
			addClass(classId);
			// addClass guarantees the array exists, so this recursion goes only one level deep.
			addLesson(classId, lessonId);
		}

	}

	/**
	 * 选择或者取消课节
	 * 
	 * @param classId
	 * @param lessonId
	 * @param isChecked
	 */
	public void updateLessonSelection(int classId, int lessonId,
			boolean isChecked) {
		SparseBooleanArray lessonItems = mClassItems.get(classId);
		if (lessonItems != null) {
			// SparseBooleanArray.get returns false for a missing lesson, so checking an unknown
			// lesson adds it as checked, while unchecking it changes nothing.
			if (lessonItems.get(lessonId) != isChecked) {
				lessonItems.put(lessonId, isChecked);
				recount(classId, lessonId, isChecked);
			}
		} else {
			addClass(classId);
			updateLessonSelection(classId, lessonId, isChecked);
		}

	}

	/**
	 * 全选所有课节
	 * 
	 * @param isChecked
	 */
	public void checkAll(boolean isChecked) {
		for (int i = 0; i < mClassItems.size(); i++) {
			checkLessons(mClassItems.keyAt(i), isChecked);
		}
	}

	/**
	 * 选择或者取消某课程所有课节
	 * 
	 * @param classId
	 * @param isChecked
	 */
	public void checkLessons(int classId, boolean isChecked) {
		SparseBooleanArray lessonItems = mClassItems.get(classId);
		if (lessonItems == null) {
			return;
		}
		// updateLessonSelection only overwrites keys that already exist here, so the array's size
		// and key order stay fixed during the loop.
		for (int i = 0; i < lessonItems.size(); i++) {
			updateLessonSelection(classId, lessonItems.keyAt(i), isChecked);
		}
	}

	/**
	 * 判断课节是否选中
	 */
	public boolean lessonIsSelected(int lessonId) {
		// SparseIntArray.get returns 0 for a missing key, so a lesson stored under class id 0
		// reads as unselected.
		if (0 != mCheckedList.get(lessonId)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断某课程的课节是否全选中
	 * 
	 * @param classId
	 */
	public boolean classIsSelected(int classId) {
		SparseBooleanArray lessonItems = mClassItems.get(classId);
		if (lessonItems != null) {
			// True when no lesson is false, which includes a class with no lessons at all.
			return -1 == lessonItems.indexOfValue(false);
		}
		return false;
	}

	/**
	 * 是否全选
	 */
	public boolean isSelectedAll() {
		int allLessonCount = getAllLessonsCount();
		// Example: classes with 3 and 2 lessons and all 5 checked give 5 == 5, so the result is
		// true; with no lessons at all the result is false.
		return (mCheckedList.size() == allLessonCount && 0 != allLessonCount);
	}

	/**
	 * 获取课程下课节的总数
	 * 
	 * @param classId
	 */
	public int getLessonsCount(int classId) {
		SparseBooleanArray lessonItems = mClassItems.get(classId);
		if (lessonItems != null) {
			return lessonItems.size();
		}
		return 0;
	}
	
	private int getAllLessonsCount() {
		int allCount = 0;
		for (int i = 0; i < mClassItems.size(); i++) {
			allCount += getLessonsCount(mClassItems.keyAt(i));
		}
		return allCount;
	}
}
