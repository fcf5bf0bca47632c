/*
 * BaseModel holding a list of units and a list of lesson lists, both CopyOnWriteArrayLists whose
 * iterators read a snapshot.
 */
package com.quavivik.hjclass.adapter.model;

import java.util.concurrent.CopyOnWriteArrayList;

public class LessonSourceModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public CopyOnWriteArrayList<UnitModel> unitSource;
	public CopyOnWriteArrayList<CopyOnWriteArrayList<LessonModel>> lessonSource;

	public LessonSourceModel(int status, String message) {
		super(status, message);
		// Both constructors create empty lists, so the fields start out non-null.
		unitSource = new CopyOnWriteArrayList<UnitModel>();
		lessonSource = new CopyOnWriteArrayList<CopyOnWriteArrayList<LessonModel>>();
	}

	public LessonSourceModel() {
		super();
		unitSource = new CopyOnWriteArrayList<UnitModel>();
		lessonSource = new CopyOnWriteArrayList<CopyOnWriteArrayList<LessonModel>>();
	}
}
