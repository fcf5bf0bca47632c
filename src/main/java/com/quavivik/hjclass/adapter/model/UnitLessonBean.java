package com.quavivik.hjclass.adapter.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Which rows of the lesson cursor belong to which unit, in the units' order: the lesson rows are
 * grouped by their unit_id.
 */
public class UnitLessonBean {

    private final Map<String, List<Integer>> lessonsByUnit = new LinkedHashMap<>();
    private final List<String> unitIds = new ArrayList<>();

    public UnitLessonBean(Cursor unitCursor, Cursor lessonCursor) {
        for (int i = 0; unitCursor != null && unitCursor.moveToPosition(i); i++) {
            String unitId = unitCursor.getString(unitCursor.getColumnIndex("unit_id"));
            unitIds.add(unitId);
            lessonsByUnit.put(unitId, new ArrayList<Integer>());
        }
        for (int i = 0; lessonCursor != null && lessonCursor.moveToPosition(i); i++) {
            List<Integer> rows = lessonsByUnit.get(lessonCursor.getString(lessonCursor.getColumnIndex("unit_id")));
            if (rows != null) {
                rows.add(i);
            }
        }
    }

    /** How many lessons the unit has. */
    public int getLessonNo(String unitId) {
        List<Integer> rows = lessonsByUnit.get(unitId);
        return rows == null ? 0 : rows.size();
    }

    /** The lesson cursor row of the section's position-th lesson. */
    public int getCursorPosition(int section, int position) {
        return lessonsByUnit.get(unitIds.get(section)).get(position);
    }
}
