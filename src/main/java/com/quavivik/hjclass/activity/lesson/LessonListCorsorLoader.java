/*
 * Loads a class's lesson list as a Cursor on a background thread. When the user is logged in and
 * RequestTimeRecorder allows a new request, it posts to the experience or the regular lesson list
 * API, stores side data from the reply (minor course flag, last study position, punch status) and
 * the unit list, then returns rows from the local lesson table. Every path ends in getLocalData,
 * so a failed or skipped request still yields the cached rows. The flag read by getHasMinorCourses
 * is only set when a reply contains secondarySubjectCount.
 */
package com.quavivik.hjclass.activity.lesson;

import android.content.Context;
import android.database.Cursor;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.loader.BaseCursorLoader;
import com.quavivik.hjclass.utils.CommonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import common.ApiUrls;
import common.AppLogger;
import o.AppPreferences;
import o.AccountManager2;
import o.DateUtils;
import common.DebugLogger;
import o.DownloadStatusUtils;
import common.LessonEntity;
import common.LessonListStore;
import common.LessonLocalCleaner;
import common.MessageContract;
import common.NetworkRequester;
import o.PreferenceKeys;
import common.PunchStatusManager;
import common.RequestParamFactory;
import common.RequestTimeRecorder;
import common.StudyStatusStore;
import common.TableNames;

public class LessonListCorsorLoader extends BaseCursorLoader {
	public static class LessonListState {
		public static int STATE_ONE = 1;
		public static int STATE_TWO = 2;
		public static int STATE_THREE = 3;
		public static int STATE_FOUR = 4;
		public static int STATE_FIVE = 5;

		public int stateCode;
		public int resultCode;
		public int stateIndex;
	}

	private Context context;

	private boolean isExperience;// 是否是体验课

	private String classId;// 课程ID

	private String userID;// 用户id

	/**
	 * Passed only to the regular lesson request; the experience request does not use it.
	 */
	private boolean coursewareNeverExpire; // 是否仅查询无期限的课件

	public LessonListCorsorLoader(Context context, int classId) {
		this(context, classId, false);
	}

	public LessonListCorsorLoader(Context context, int classId, boolean isExperience) {
		this(context, classId, isExperience, false);
	}

	/**
	 * The class id is stored as a string, and the user id is captured once here, so rows are read
	 * for the user logged in when the loader was constructed.
	 */
	public LessonListCorsorLoader(Context context, int classId, boolean isExperience, boolean coursewareNeverExpire) {
		super(context);
		this.classId = String.valueOf(classId);
		this.context = context;
		this.isExperience = isExperience;
		this.userID = AccountManager2.getUserId(context);
		this.coursewareNeverExpire = coursewareNeverExpire;
	}

	@Override
	protected void onStartLoading() {
		// Forces a load every time the loader starts, without checking for an earlier result.
		forceLoad();/** 开启loader 线程 **/
	}

	@Override
	public Cursor loadInBackground() {
		// Logged-out users always get local rows. Logged-in users reach the server only when the
		// recorder for class_lesson_list and this class allows it.
		if(!AccountManager2.isLoggedIn(MainApplication.getContext())){
			return getLocalData();
		}
		
		if (RequestTimeRecorder.shouldRequest(context,
				"class_lesson_list", 1, classId)) {
			return getServiceData();
		} else {
			return getLocalData();
		}

	}

	private Cursor getServiceData() {
		String result;
		if (isExperience) {
			String requestParam = NetworkRequester
					.buildRequestString(RequestParamFactory
							.buildExperienceRequest(
									ApiUrls.EXPERIENCE_LESSON_LIST_URL,
									classId));
			result = NetworkRequester.postRequest(
					ApiUrls.EXPERIENCE_LESSON_LIST_URL, requestParam);
		} else {
			String requestParam = NetworkRequester
					.buildRequestString(RequestParamFactory
							.buildLessonRequest(classId, coursewareNeverExpire));
			AppLogger.debug("lessonlist",
					"lessonlistcursorLoader request data :" + requestParam);
			result = NetworkRequester.postRequest(ApiUrls.LESSON_LIST_URL,
					requestParam);
			AppLogger.debug("lessonlist",
					"lessonlistcursorLoader request result :" + result);
		}
		// A missing reply, a missing content key or empty content all fall back to local rows
		// without recording a request time.
		Hashtable<String, Object> resultTb = CommonParser.parseContent(result);

		// 有网络异常，读取本地数据
		if (resultTb == null) {// 数据读取异常
			return getLocalData();
		}

		if (!resultTb.containsKey("content")) {// 数据读取异常
			return getLocalData();
		}

		@SuppressWarnings("unchecked")
		Hashtable<String, Object> content = (Hashtable<String, Object>) resultTb
				.get("content");
		if (content != null && content.size() != 0) {
			// is_leave is kept as text and stored as true only when it equals true, ignoring case.
			String isLeave = "";
			if (content.containsKey("is_leave")) {
				isLeave = String.valueOf(content.get("is_leave"));
			}
			if (content.containsKey("secondarySubjectCount")) {
				// A count above 0 sets the field and the per-class preference to true; otherwise
				// both become false.
				hasMinorCourses = DownloadStatusUtils.toInt(String.valueOf(content
						.get("secondarySubjectCount"))) > 0 ? true : false;
				if (hasMinorCourses) {

					AppPreferences.getInstance(
							MainApplication.getContext())
							.putBoolean(
									PreferenceKeys.minorCourseKey(String
											.valueOf(classId)), true);
				} else {

					AppPreferences.getInstance(
							MainApplication.getContext())
							.putBoolean(
									PreferenceKeys.minorCourseKey(String
											.valueOf(classId)), false);
				}
			}

			// Study and punch status are saved before the unit_list check, so they update even
			// when the unit list is missing.
			updateStudystatus(content);

			// 更新课程是否可以打卡
			executePunchStatus(content);

			// 课程数据不存在，读取本地数据
			if (!content.containsKey("unit_list")) {// 数据读取异常
				return getLocalData();
			}
			ArrayList<?> units = (ArrayList<?>) content.get("unit_list");
			LessonListStore.saveUnits(userID, classId, "true".equalsIgnoreCase(isLeave),
					units);

			// 记录请求时间
			RequestTimeRecorder.recordRequest(context,
					"class_lesson_list", 1, classId);

			return getLocalData();
		} else {
			return getLocalData();
		}
	}

	/**
	 * 更新学习状态
	 */
	private void updateStudystatus(Hashtable<String, Object> content) {
		// Saves the last study position only when last_study_id is present and not empty. Missing
		// num, name or time fields are saved as empty strings.
		if (content.containsKey("last_study_id")) {
			String lastStudyId = "";
			if (content.containsKey("last_study_id")) {
				lastStudyId = content.get("last_study_id") + "";
			}
			if (!lastStudyId.equals("")) {
				String lastStudyNum = content.containsKey("last_study_num") ? content
						.get("last_study_num") + ""
						: "";
				String lastStudyName = content.containsKey("last_study_name") ? content
						.get("last_study_name") + ""
						: "";
				String lastStudyTime = content.containsKey("last_study_time") ? content
						.get("last_study_time") + ""
						: "";
				StudyStatusStore.save(context, classId, lastStudyId, lastStudyNum,
						lastStudyName, lastStudyTime);
			}
		}
	}

	/**
	 * 记录课程是否可以打卡
	 */
	private void executePunchStatus(Hashtable<String, Object> content) {
		// A missing punchable key, or the text false, stores 0. Otherwise an empty punch_time
		// marks the class punchable, a time on a different day from now also marks it punchable,
		// and a time on the same day marks it punched.
		if (content.containsKey("punchable")) {
			String punchint = content.get("punchable") + "";
			if ("false".equals(punchint)) { // false
				DebugLogger.log("=== 无法打卡 punchable= false");
				PunchStatusManager.setPunchable(context, classId, "0");
			} else { // 可以打卡
				String lastPunchTime = content.get("punch_time") + "";
				if (!lastPunchTime.equals("")) { // 当前已经打过卡了
					Date nowDate = new Date();
					Date punchDate = DateUtils.parse(lastPunchTime);
					boolean isAnotherDay = DateUtils.isDifferentDay(nowDate, punchDate);
					if (isAnotherDay) { // 已经打过卡了，并且不是当前日期，
						DebugLogger.log("=== 另外一天，可以打卡");
						PunchStatusManager.markCanPunch(context, classId);
					} else {
						DebugLogger.log("=== 是和当前同一天，记录已经打卡");
						PunchStatusManager.markPunched(context, classId);
					}
				} else { // 从来都没有打过卡，可以打开
					DebugLogger.log("=== 没有打卡时间，可以打卡");
					PunchStatusManager.markCanPunch(context, classId);
				}
			}
		} else {
			PunchStatusManager.setPunchable(context, classId, "0");
		}
	}

	// 获取本地课件列表
	public Cursor getLocalData() {
		// Clears local lesson data for this user and class, then queries the lesson table for the
		// class and user. The ascending _id order is appended to the selection text.
		LessonLocalCleaner.clear(userID, classId);
		String[] args = new String[] { String.valueOf(classId), userID };
		return ClassPorvider.getInstance().query(
				MessageContract.CONTENT_URI,
				TableNames.nameOf(LessonEntity.class),
				"class_id=? and user_id=? order by _id asc", args, null);
	}

	/**
	 * False until a reply with secondarySubjectCount above 0 sets it, so it is meaningful only
	 * after a load has finished.
	 */
	public boolean getHasMinorCourses() {
		return hasMinorCourses;
	}

	private boolean hasMinorCourses;
}
