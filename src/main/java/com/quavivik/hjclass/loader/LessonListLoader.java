/*
 * Loads a class's units and their lessons in the background. It reads them from the local content
 * provider when the class's cache stamp is still fresh. It fetches from the server when the stamp
 * has expired or when the local read returns null. A server fetch signs the request and parses the
 * reply, records the last-study and punch state, deletes the class's old unit and lesson rows,
 * bulk-inserts the new ones and stamps the cache, then reads everything back from the database.
 * Every returned model is built by getLocalData, which first unlocks lessons after the highest
 * unlocked one and then pairs each unit with its own lesson list.
 */
package com.quavivik.hjclass.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.quavivik.hjclass.adapter.model.LessonModel;
import com.quavivik.hjclass.adapter.model.LessonSourceModel;
import com.quavivik.hjclass.adapter.model.UnitModel;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.utils.CommonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.CopyOnWriteArrayList;

import common.ApiUrls;
import common.CacheTimeStore;
import common.ClassDetailLoader;
import common.ClassProviderUris;
import common.ClassRequestParams;
import common.ColumnHelper;
import common.DailyResetHandler;
import o.DateUtils;
import common.HttpUtils;
import common.LessonValuesConverter;
import common.Logger;
import common.StudyStatusStore;
import common.UnitTable;
import common.UserHelper;

public class LessonListLoader extends AsyncTaskLoader<LessonSourceModel> {
	/**
	 * Status given when the server reply cannot be parsed; the model is still filled from whatever
	 * rows the database already holds.
	 */
	public static final int RESULT_GET_DATA_ERROR = -1;
	private int classId;
	private Context context;
	/**
	 * Fallback name for units the server sends without a name; the constructor sets it to an empty
	 * string.
	 */
	private String className;

	public LessonListLoader(Context context, int classId) {
		super(context);
		this.classId = classId;
		this.context = context;
		this.className = "";
	}

	@Override
	protected void onStartLoading() {
		// Forcing a load on every start means a previously delivered result is never reused; each
		// start runs loadInBackground again.
		this.forceLoad();
	}

	@Override
	public LessonSourceModel loadInBackground() {
		// The cache stamp is keyed by "class_lesson_list" plus the class id, so each class expires
		// on its own; getServiceData updates the same key only after a successful save.
		boolean isExpired = CacheTimeStore.isExpired(context, "class_lesson_list", 1, classId + "");
		if (isExpired) {
			Logger.d("大于一小时，取服务器");
			return getServiceData();
		} else {
			Logger.d("小于一小时，取本地");
			LessonSourceModel local = getLocalData();
			if (local != null) {
				return local;
			} else {
				return getServiceData();
			}
		}
	}

	private LessonSourceModel getServiceData() {
		// status stays 0 unless the reply carries "status", and is_leave stays empty unless the
		// content carries it; that is_leave value is written onto every lesson row.
		int status = 0;
		String is_leave = "";
		String query = ClassRequestParams.build(context, classId, 0);
		String sign = HttpUtils.sign(query);
		String result = HttpUtils.post(ApiUrls.LESSON_LIST, sign);
		Hashtable<String, Object> unitAndLesson = CommonParser.parseContent(result);
		if (unitAndLesson == null) {
			// Even on a failed fetch the caller gets the cached rows, tagged with the error
			// status.
			return getLocalData(RESULT_GET_DATA_ERROR, "数据拉取失败");
		} else {
			if (unitAndLesson.containsKey("status")) {
				// The value is parsed from its string form, so a non-numeric status throws
				// NumberFormatException out of loadInBackground.
				status = Integer.valueOf("" + unitAndLesson.get("status"));
			}
			if (unitAndLesson != null && unitAndLesson.containsKey("content")) {
				Hashtable<String, Object> category = (Hashtable<String, Object>) unitAndLesson.get("content");
				if (category.containsKey("is_leave")) {
					is_leave = String.valueOf(category.get("is_leave"));
				}
				// Study and punch state are stored before unit_list is checked, so they update
				// even when the reply has no units.
				updateStudystatus(category);
				executePunchStatus(category);

				if (category.containsKey("unit_list")) {
					new Hashtable<String, String>().put("lesson_list", "lesson_list");
					// 删除旧的数据
					clearOlderData();
					// The class's old rows were deleted just before, so this insert replaces
					// rather than adds to them; the cache is stamped only after the save returns,
					// so a throw here leaves the cache expired.
					saveInfo((ArrayList<Hashtable<String, Object>>) category.get("unit_list"), is_leave);
					CacheTimeStore.update(context, "class_lesson_list", 1, "" + classId);
					return getLocalData(status, "");
				}
				// Without unit_list, no rows are deleted or inserted and the cache is not stamped,
				// so the next load fetches again.
				return getLocalData(status, "单元数据出错");
			}
		}
		// Reached when the reply parses but has no "content".
		return getLocalData(status, "无数据");
	}

	private void updateStudystatus(Hashtable<String, Object> content) {
		String lastLessonName = "", lastLessonNum = "", lastStudyTime = "";
		// Nothing is stored unless last_study_id is present and non-empty; the other fields
		// default to empty strings, though a present null value becomes the text "null" through
		// string concatenation.
		if(content.containsKey("last_study_id")){
			String study_id = "";
			if (content.containsKey("last_study_id")) {
				study_id = "" + content.get("last_study_id");
			}
			if(study_id.equals("")) {
			    return;
            }
			if(content.containsKey("last_study_num")){
				lastLessonNum = "" + content.get("last_study_num");
			}
			if(content.containsKey("last_study_name")){
				lastLessonName = "" + content.get("last_study_name");
			}
			if(content.containsKey("last_study_time")){
				lastStudyTime = "" + content.get("last_study_time");
			}
			StudyStatusStore.save(context, classId + "",study_id,
					lastLessonNum,lastLessonName,lastStudyTime);
		}

	}

	/**
	 * Builds one unit row per server entry, in server order, and flattens every unit's lessons
	 * into one list tagged with class, unit, user and leave flag. For example, two units holding 3
	 * and 0 lessons give 2 unit rows and 3 lesson rows.
	 */
	private void saveInfo(ArrayList<Hashtable<String, Object>> unitList, String is_leave) {
		ArrayList<ContentValues> contentValueList = new ArrayList<ContentValues>();
		String userId = UserHelper.getUserId(context);
		ContentValues[] unitContentValues = new ContentValues[unitList.size()];
		for (int i = 0; i < unitList.size(); i++) {
			Hashtable<String, Object> unit_content = unitList.get(i);
			String unitID = "";
			String unitName = "";
			String unitProgress = "";
			if (unit_content.containsKey("unit_id")) {
				unitID = "" + unit_content.get("unit_id");
			}
			if (unit_content.containsKey("unit_name")) {
				unitName = "" + unit_content.get("unit_name");
			}
			// An empty or missing unit name falls back to className.
			if (unitName.equals("")) {
				unitName = className;
			}
			if (unit_content.containsKey("unit_study_progress")) {
				unitProgress = "" + unit_content.get("unit_study_progress");
			}
			ContentValues unitCV = new ContentValues();
			unitCV.put("unit_id", unitID);
			unitCV.put("unit_name", unitName);
			unitCV.put("unit_study_progress", unitProgress);
			unitCV.put("class_id", classId);
			unitCV.put("user_id", userId);
			unitContentValues[i] = unitCV;
			// 保存一个单元下面的Lesson
			ArrayList<Hashtable<String, Object>> lesson_list = null;
			if (unit_content.containsKey("lesson_list")) {
				Object t = unit_content.get("lesson_list");
				// A lesson_list that is not an ArrayList is ignored; the unit row is still
				// written.
				if (t != null && t instanceof ArrayList<?>) {
					lesson_list = (ArrayList<Hashtable<String, Object>>) t;
				}
			}
			if (lesson_list != null) {
				ContentValues[] lessonCV = LessonValuesConverter.convert(lesson_list, null);
				for (int idx = 0; idx < lessonCV.length; idx++) {
					ContentValues lessonValues = lessonCV[idx];
					// These keys are set on each row the converter returned, tying every lesson to
					// this class, unit and user.
					lessonValues.put("class_id", classId);
					lessonValues.put("unit_id", unitID);
					lessonValues.put("user_id", userId);
					lessonValues.put("is_leave", is_leave);
					contentValueList.add(lessonValues);
				}
			}
		}
		ContentValues[] lessonContentValues = contentValueList.toArray(new ContentValues[0]);
		// Lessons are inserted before units, in two separate bulk inserts.
		context.getContentResolver().bulkInsert(ClassProviderUris.LESSON_URI, lessonContentValues);
		context.getContentResolver().bulkInsert(ClassProviderUris.UNIT_URI, unitContentValues);

	}

	/**
	 * Picks one of three punch states. A missing "punchable" key or the text "false" resets the
	 * class with "0". Otherwise a punch_time on today's date marks the class punched, and another
	 * date or an empty time marks it punchable. A missing punch_time key becomes the text "null",
	 * which is not empty, so it goes to date parsing.
	 */
	private void executePunchStatus(Hashtable<String, Object> content) {
		if (content.containsKey("punchable")) {
			String punchable = "" + content.get("punchable");
			if ("false".equals(punchable)) {
				Logger.d("=== 无法打卡 punchable= false");
				DailyResetHandler.resetPunch(context, classId + "", "0");
			} else {
				String punch_time = "" + content.get("punch_time");
				if (!punch_time.equals("")) {
					if (!DateUtils.isSameDay(new Date(), DateUtils.parse(punch_time))) {
						Logger.d("=== 另外一天，可以打卡");
						DailyResetHandler.markPunchable(context, classId + "");
					} else {
						Logger.d("=== 是和当前同一天，记录已经打卡");
						DailyResetHandler.markPunched(context, classId + "");
					}
				} else {
					Logger.d("=== 没有打卡时间，可以打卡");
					DailyResetHandler.markPunchable(context, classId + "");
				}
			}
		} else {
			DailyResetHandler.resetPunch(context, classId + "", "0");
		}

	}

	/**
	 * Deletes through a provider instance directly, matching only class_id, so rows of every user
	 * for this class are removed.
	 */
	private void clearOlderData() {
		ClassPorvider provider = new ClassPorvider();
		provider.delete(ClassProviderUris.UNIT_URI, "class_id=?", new String[] { classId + "" });
		provider.delete(ClassProviderUris.LESSON_URI, "class_id=?", new String[] { classId + "" });
	}

	private LessonSourceModel getLocalData() {
		return getLocalData(0, "");
	}

	/**
	 * Unlocking runs first so the lessons read below already reflect the new lock state. It
	 * returns null only when the unit query throws; a lesson query that throws adds a null entry
	 * to lessonSource instead.
	 */
	private LessonSourceModel getLocalData(int status, String errorMessage) {
		unlockLesson(classId + "");
		LessonSourceModel data = new LessonSourceModel(status, errorMessage);
		CopyOnWriteArrayList<UnitModel> unitSource = getUnitSource();
		if (unitSource == null) {
			return null;
		}
		data.unitSource.addAll(unitSource);
		data.lessonSource.addAll(getLessonSource(unitSource));
		return data;
	}

	/**
	 * Lesson lists are index-aligned with unitSource: entry i holds the lessons of unit i.
	 */
	private CopyOnWriteArrayList<CopyOnWriteArrayList<LessonModel>> getLessonSource(CopyOnWriteArrayList<UnitModel> unitSource) {
		CopyOnWriteArrayList<CopyOnWriteArrayList<LessonModel>> lessonSource = new CopyOnWriteArrayList<CopyOnWriteArrayList<LessonModel>>();
		for (int i = 0; i < unitSource.size(); i++) {
			UnitModel unit = unitSource.get(i);
			lessonSource.add(getLessonListByUnitId(unit.unit_id));
		}
		return lessonSource;
	}

	private CopyOnWriteArrayList<LessonModel> getLessonListByUnitId(int unitId) {
		CopyOnWriteArrayList<LessonModel> list = new CopyOnWriteArrayList<LessonModel>();
		// The left join adds prompted and download_status from tdownload for the same user and
		// lesson; lessons with no download row get nulls in those columns.
		String sql = "  select a.*, b.prompted , b.download_status from tlesson_info a left join tdownload b on (a.user_id=b.user_id and a.lesson_id=b.lesson_id) where a.class_id=? ";
		String selectArgs[] = new String[] { classId + "" };
		Cursor cursor = null;
		try {
			ClassPorvider provider = new ClassPorvider();
			// A unit_id of 0 applies no unit filter, returning every lesson of the class.
			if (unitId != 0) {
				sql += " and a.unit_id=? ";
				selectArgs = new String[] { classId + "", unitId + "" };
			}
			cursor = provider.rawQuery(sql, selectArgs);
			// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is skipped
			// and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				LessonModel Lesson = ClassDetailLoader.fromCursor(cursor);
				list.add(Lesson);
				cursor.moveToNext();
			}
			return list;
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private CopyOnWriteArrayList<UnitModel> getUnitSource() {
		CopyOnWriteArrayList<UnitModel> list = new CopyOnWriteArrayList<UnitModel>();
		ClassPorvider provider = new ClassPorvider();
		// The ORDER BY is carried inside the selection after the placeholder, so units come back
		// by ascending _id.
		String sql = "class_id=?  order by _id asc";
		String[] selectionArgs = new String[] { classId + "" };
		Cursor cursor = null;
		try {
			cursor = provider.query(ClassProviderUris.UNIT_URI, ColumnHelper.getColumns(UnitTable.class), sql, selectionArgs, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				UnitModel unit = new UnitModel();
				unit.id = cursor.getInt(cursor.getColumnIndex("_id"));
				unit.user_id = cursor.getString(cursor.getColumnIndex("user_id"));
				unit.class_id = cursor.getString(cursor.getColumnIndex("class_id"));
				unit.unit_id = cursor.getInt(cursor.getColumnIndex("unit_id"));
				unit.unit_name = cursor.getString(cursor.getColumnIndex("unit_name"));
				list.add(unit);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (list.size() == 0) {
			UnitModel unit = new UnitModel();
			unit.id = 0;
			unit.user_id = UserHelper.getUserId(context);
			unit.class_id = classId + "";
			unit.unit_id = 0;
			unit.unit_name = className;
		}
		return list;
	}

	/**
	 * Finds the unlocked lesson with the highest lesson_num in the class, joined with its study
	 * record for study_sign. A chapter there unlocks later lessons only when study_sign is 1; any
	 * other type always does. Exceptions are swallowed so loading continues.
	 */
	private void unlockLesson(String classId) {
		Cursor c = null;
		ClassPorvider provider = new ClassPorvider();
		try {
			String selection_lesson = "SELECT * from tlesson_info a left join tstudy_record b  on a.lesson_id=b.lesson_id  where a.IS_LOCK='false' and a.class_id =?  order by a.lesson_num desc LIMIT 1 OFFSET 0";
			c = provider.rawQuery(selection_lesson, new String[] { classId + "" });
			if (c != null && c.getCount() != 0) {
				c.moveToFirst();
				c.getInt(c.getColumnIndex("lesson_id"));
				int lessonType = c.getInt(c.getColumnIndex("lesson_type"));
				int lessonNum = c.getInt(c.getColumnIndex("lesson_num"));
				int studySign = c.getInt(c.getColumnIndex("study_sign"));
				if (lessonType == LessonLoader.LessonRecord.TYPE_CHAPTER) {
					// a chapter only unlocks the following lessons once its study sign is set
					if (studySign == 1) {
						recursiveUnlock(classId, lessonNum);
					}
				} else {
					recursiveUnlock(classId, lessonNum);
				}
			}
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}

	}

	/**
	 * Walks lesson_num upward from the given number, unlocking each lesson found, and stops after
	 * unlocking a chapter or at the first missing number. For example, with lesson 4 given and
	 * lessons 5, 6 (a chapter) and 7 present, 5 and 6 are unlocked and 7 stays locked.
	 */
	private void recursiveUnlock(String classId, int lessonNum) {
		boolean goContinue = true;
		while (goContinue) {
			lessonNum++;
			LessonLoader.LessonRecord record = selectLessonByNum(classId, lessonNum);
			if (record == null) {
				// 没有课程可以解锁了
				return;
			} else {
				unlockLesson(classId, record.lessonId + "");
				if (record.lessonType == LessonLoader.LessonRecord.TYPE_CHAPTER) {
					goContinue = false;
				}
			}
		}
	}

	private void unlockLesson(String classId, String lessonId) {
		ClassPorvider provider = new ClassPorvider();
		ContentValues cv = new ContentValues();
		// Stored as the text "false", the value the IS_LOCK='false' query above compares against.
		cv.put("is_lock", "false");
		provider.update(ClassProviderUris.LESSON_URI, cv, "class_id=? and lesson_id=?", new String[] { classId, lessonId + "" });
	}

	/**
	 * 根据课程序号查询课程信息
	 */
	private LessonLoader.LessonRecord selectLessonByNum(String classId, int seqId) {
		// Stays null when no lesson has this number or the query throws, which ends the unlock
		// walk.
		LessonLoader.LessonRecord record = null;
		Cursor c = null;
		ClassPorvider provider = new ClassPorvider();
		try {
			String selection = "SELECT * from tlesson_info where class_id =? and lesson_num=?";
			c = provider.rawQuery(selection, new String[] { classId + "", seqId + "" });
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				record = new LessonLoader.LessonRecord();
				record.lessonId = c.getInt(c.getColumnIndex("lesson_id"));
				record.lessonNum = c.getInt(c.getColumnIndex("lesson_num"));
				record.lessonType = c.getInt(c.getColumnIndex("lesson_type"));
			}
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}
		return record;
	}

}
