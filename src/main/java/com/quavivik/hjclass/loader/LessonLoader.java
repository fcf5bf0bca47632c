package com.quavivik.hjclass.loader;

import android.content.Context;
import android.database.Cursor;

import com.quavivik.hjclass.adapter.model.LessonSourceModel;
import com.quavivik.hjclass.adapter.model.UnitLessonBean;
import com.quavivik.hjclass.db.ClassPorvider;

import common.ClassProviderUris;

/**
 * A class's lessons as cursors for the classic class home and the legacy lesson list: the lesson
 * list is brought up to date (LessonListLoader: the server within its cache time, the stored rows
 * otherwise), then the class's units and lessons are read through the app's provider. The result
 * cursor holds the lessons (joined with their download row), grouped by unit in getUnitLessonBean.
 * Also holds the lesson record that the lesson lists read (a chapter lesson ends a run of lessons
 * unlocked together).
 */
public class LessonLoader extends BaseCursorLoader {

    public static class LessonRecord {
        public static final int TYPE_CHAPTER = 1;
        public int lessonId;
        public int lessonNum;
        public int lessonType;
    }

    private final int classId;
    /** The units of the last load, and of the last delivered result. */
    private Cursor loadedUnitCursor;
    private Cursor unitCursor;
    private UnitLessonBean unitLessonBean;
    private int totalLessonNumber;
    private int totalStudyedLessonNumber;

    /**
     * type: the lesson list's request type; the callers ask for 0, the list that LessonListLoader
     * requests. className: LessonListLoader names a class's lone unit itself.
     */
    public LessonLoader(Context context, int classId, int type, String className) {
        super(context);
        this.classId = classId;
    }

    @Override
    public Cursor loadInBackground() {
        LessonSourceModel source = new LessonListLoader(getContext(), classId).loadInBackground();
        RESULT_OK = source != null && source.status != LessonListLoader.RESULT_GET_DATA_ERROR;
        RESULT_CODE = source == null ? LessonListLoader.RESULT_GET_DATA_ERROR : source.status;
        ClassPorvider provider = new ClassPorvider();
        String[] args = new String[]{classId + ""};
        Cursor units = provider.rawQuery("select * from tunit where class_id=? order by _id asc", args,
                ClassProviderUris.UNIT_URI);
        Cursor lessons = provider.rawQuery("select a.*, b.prompted, b.download_status from tlesson_info a"
                + " left join tdownload b on (a.user_id=b.user_id and a.lesson_id=b.lesson_id)"
                + " where a.class_id=? order by a._id asc", args, ClassProviderUris.LESSON_URI);
        int studied = 0;
        for (int i = 0; lessons.moveToPosition(i); i++) {
            if ("true".equals(lessons.getString(lessons.getColumnIndex("is_study")))) {
                studied++;
            }
        }
        UnitLessonBean bean = new UnitLessonBean(units, lessons);
        synchronized (this) {
            loadedUnitCursor = units;
            unitLessonBean = bean;
            totalLessonNumber = lessons.getCount();
            totalStudyedLessonNumber = studied;
        }
        cursor = lessons;
        return lessons;
    }

    @Override
    public void deliverResult(Cursor lessons) {
        Cursor old = unitCursor;
        synchronized (this) {
            unitCursor = loadedUnitCursor;
        }
        super.deliverResult(lessons);
        if (old != null && old != unitCursor && !old.isClosed()) {
            old.close();
        }
    }

    /** The class's units, in the server's order. */
    public synchronized Cursor getUnitCursor() {
        return unitCursor;
    }

    public synchronized UnitLessonBean getUnitLessonBean() {
        return unitLessonBean;
    }

    public synchronized int getTotalLessonNumber() {
        return totalLessonNumber;
    }

    public synchronized int getTotalStudyedLessonNumber() {
        return totalStudyedLessonNumber;
    }

    @Override
    protected void onReset() {
        super.onReset();
        synchronized (this) {
            if (unitCursor != null && !unitCursor.isClosed()) {
                unitCursor.close();
            }
            unitCursor = null;
            loadedUnitCursor = null;
        }
    }
}
