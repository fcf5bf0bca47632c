/*
 * Connects OCS player callbacks to the app for one lesson of one class, with the user id taken
 * from AccountHelper at construction. Many callbacks return early when classId is empty; the rest
 * post EventBus events or send BI tracking events. On close and on entering the summary page,
 * saveLearningRecord reads progress from the OCSManager singleton. It writes that progress to the
 * study-record and lesson tables and queues a progress upload with DataSyncManager. When the
 * lesson counts as studied, it also sends a status record to the server (saved locally when
 * offline), unlocks the next lesson on a background thread and updates first-study flags.
 */
package com.quavivik.hjclass.player;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.adapter.model.LessonModel;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.model.OCSStudyRecordModel;
import com.quavivik.hjclass.sync.DataSyncManager;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import java.util.ArrayList;
import java.util.List;

import common.AccountHelper;
import common.ApiUrls;
import o.CacheKeys;
import common.ClassDbUris;
import common.ClassStudyHelper;
import common.ColumnUtils;
import common.CoursewareHelper;
import o.CacheStore;
import o.HttpHelper;
import common.JsonHelper;
import o.JsonUtils;
import o.FirstStudyManager;
import common.ClassDetailLoader;
import common.LessonLearnCompleteEvent;
import common.LessonLearnHelper;
import common.LessonListObserver;
import common.StudyStatusStore;
import common.LessonPathUtils;
import common.LessonPauseEvent;
import common.LessonPlayCompleteEvent;
import common.LessonPlayErrorEvent;
import common.LessonPlayEvent;
import common.LessonRecordHelper;
import common.LessonRestudyEvent;
import common.LessonTable;
import common.LessonUnlockHelper;
import common.LogUtils;
import common.NotWifiStopEvent;
import common.OcsLessonManager;
import common.OCSManager;
import common.PlayerInitializedEvent;
import common.PreferenceUtils;
import o.RequestBuilder;
import o.DateUtils;
import o.PlayRequestEvent;
import o.PlaybackController;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyPlayerCallback extends OCSPlayerCallback {

    private final static String TAG = "MyPlayerCallback";

    /**
     * These are the read types for getItemFromStudyRecord; saveLocalRecord passes TYPE_LONG only
     * to test whether a row exists.
     */
    static final int TYPE_INT = 1;
    static final int TYPE_LONG = 2;
    static final int TYPE_STRING = 3;

    /**
     * The user id is captured once, so every row and request this callback writes uses the account
     * that was active when it was built. Some cache keys further down re-read
     * AccountHelper.getUserId() instead.
     */
    private String userId;
    private String classId;
    private String lessonId;

    public MyPlayerCallback(String classId, String lessonId) {
        this.userId = AccountHelper.getUserId();
        this.classId = classId;
        this.lessonId = lessonId;
    }

    /**
     * Returns the courseware entrance URL. It returns an empty string when classId is empty or the
     * lesson model can't be loaded. OCS-version lessons build the URL from ocs_id instead of
     * courseware_id, and a non-empty URL is also saved per user and lesson.
     */
    @Override
    public String onRefreshUserSign(OCSItemEntity item) {
        String entranceUrl = "";
        if (TextUtils.isEmpty(classId)) {
            return entranceUrl;
        }
        LessonModel model = ClassDetailLoader.getLessonModel(userId, lessonId);
        if (model == null) {
            return entranceUrl;
        }
        String courseId = model.courseware_id;
        if (OcsLessonManager.isOcsVersion(model.ocs_version)) {
            courseId = model.ocs_id;
        }
        entranceUrl = CoursewareHelper.buildUrl(courseId);

        if (!TextUtils.isEmpty(entranceUrl)) {
            LessonRecordHelper.saveCoursewareUrl(userId, lessonId, entranceUrl);
        }
        return entranceUrl;
    }


    /**
     * Returns true for every error code and message and does not touch parentView.
     */
    @Override
    public boolean onOfflineCheck(int errorCode, String msg, RelativeLayout parentView) {
        return true;
    }

    @Override
    public void onOpen(OCSItemEntity ocsItemEntity) {

    }

    /**
     * Posts the completion event only when a class id is set; onInitialized below posts its event
     * with no such check.
     */
    @Override
    public void onCompleteLearning(OCSItemEntity ocsItemEntity) {
        LogUtils.d(TAG, "onCompleteLearning()");

        if (TextUtils.isEmpty(classId)) {
            return;
        }
        EventBus.getDefault().post(new LessonLearnCompleteEvent(userId, classId, lessonId));
    }

    @Override
    public void onInitialized(OCSItemEntity ocsItemEntity) {
        EventBus.getDefault().post(new PlayerInitializedEvent());
    }

    /**
     * The summary path passes a null item, so the progress record's ocsVersion stays unset;
     * onClose passes its entity so the version is recorded.
     */
    @Override
    public void onEnterSummaryPage() {
        LogUtils.d(TAG, "onEnterSummaryPage()");
        saveLearningRecord(true, null);
    }

    @Override
    public void onClose(OCSItemEntity ocsItemEntity, int duration, int playPosition, int current, int total) {
        LogUtils.d(TAG, "onClose()");
        saveLearningRecord(false, ocsItemEntity);
    }


    /**
     * 保存lesson的学习状态和进度
     */
    private void saveLearningRecord(boolean isFromSummaryPage, OCSItemEntity ocsItemEntity) {
        // All progress comes from the OCSManager singleton, so it is read while that singleton
        // still holds this lesson. Nothing is saved when there is no play data or no classId.
        OCSUserPlayDataDto userPlayData = OCSManager.getInstance().getStudyRecord();
        if (userPlayData == null) {
            LogUtils.d(TAG, "data is null");
            return;
        }
        if (TextUtils.isEmpty(classId)) {
            return;
        }

        boolean isStudied = false;

        // In fast-study mode the lesson always counts as studied; otherwise the player's own
        // completion flag decides.
        if (MainApplication.isFastStudyOcsPlayer) {
            isStudied = true;
        } else {
            isStudied = OCSManager.getInstance().isCompleted();
        }

        // 总页面数
        int totalPage = OCSManager.getInstance().getPageCount();

        // 离开时页面数
        final int closePageNo = userPlayData.getExitPageNO();

        // 离开时播放位置(毫秒)
        final int playPosition = userPlayData.getExitTimeInMills();

        // 学习时长(毫秒)
        int studyTime = OCSManager.getInstance().getStudyTime();

        // 媒体的真实播放时长(毫秒)
        final int totalTime = OCSManager.getInstance().getDuration();

        // 正确数
        int correctAnswerCount = userPlayData.getCorrectQuestionCount();

        // 答题数
        int totalAnswerCount = 0;
        // The answer count is the size of the player's page list, and it stays 0 when getPages()
        // returns null.
        if (OCSManager.getInstance().getPages() != null) {
            totalAnswerCount = OCSManager.getInstance().getPages().size();
        }

        // 分数
        int score = userPlayData.getUserScore();
        // The rate is divided by 100F before it goes into the server record, so 85 becomes 0.85F.
        float correctRate = userPlayData.getCorrectRate() / 100F;// 正确率

        // This row for the study-record table always has an empty study_record, and study_sign
        // holds the boolean flag.
        ContentValues lessonContent = new ContentValues();
        lessonContent.put("user_id", userId);
        lessonContent.put("class_id", classId);
        lessonContent.put("lesson_id", lessonId);
        lessonContent.put("study_score", score);
        lessonContent.put("study_sign", isStudied);

        lessonContent.put("study_time", studyTime);
        lessonContent.put("play_position", playPosition);
        lessonContent.put("study_record", "");

        // Local writes come first: the study-record row, then the lesson row and the list refresh.
        // Only after them does any server or sync work start.
        saveLocalRecord(lessonContent, userId, lessonId);

        // 更新课程列表中课程的状态
        updateLessonStatus(userId, classId, lessonId, isStudied, studyTime, playPosition);

        LogUtils.d("testjin", "save study status: is from summary page " + isFromSummaryPage);

        // Only a studied lesson goes through updateStudyStatus2Server, so its status argument is
        // always 1 here. An unfinished lesson reaches the server only through the DataSyncManager
        // progress task below.
        if (isStudied) {
            LessonLearnHelper.onLessonLearned(userId, classId, lessonId);

            PreferenceUtils.getInstance(MainApplication.getContext()).putBoolean(CacheKeys.getFirstStudyKey(AccountHelper.getUserId()), true);
            ClassStudyHelper.setClassStudied(userId, classId);
            updateStudyStatus2Server(isStudied ? 1 : 0, userId, classId, lessonId, "", closePageNo, playPosition, studyTime, totalTime, correctRate, correctAnswerCount, totalAnswerCount, score, isFromSummaryPage);
        }
        // Unlocking runs on a new thread, so it can finish after this method has returned and
        // after the cache writes below.
        if (isStudied) {
            new Thread() {
                @Override
                public void run() {
                    // 解锁下一课
                    unlockNextLesson(userId, classId, lessonId);
                }

            }.start();
        }

        OCSStudyRecordModel ocsStudyRecordModel = new OCSStudyRecordModel();
        ocsStudyRecordModel.userId = userId;
        ocsStudyRecordModel.classId = classId;
        ocsStudyRecordModel.lessonId = lessonId;
        // The progress record stores whole seconds, because each millisecond value is
        // integer-divided by 1000: 65432 ms becomes 65. Status is 2 when the lesson is studied and
        // 1 otherwise.
        ocsStudyRecordModel.studyDuration = studyTime / 1000;
        ocsStudyRecordModel.playPosition = playPosition / 1000;
        ocsStudyRecordModel.totalTime = totalTime / 1000;
        ocsStudyRecordModel.totalPageNum = totalPage;
        ocsStudyRecordModel.playPageNum = closePageNo;
        ocsStudyRecordModel.status = isStudied ? 2 : 1;
        if (ocsItemEntity != null) {
            ocsStudyRecordModel.ocsVersion = ocsItemEntity.mVersion;
        }
        ocsStudyRecordModel.learnPlatform = 1;
        String url = ApiUrls.BASE_URL + "v1/lessonplay/progress?lessonId" + "=" + lessonId + "&userId=" + userId + "&classId=" + classId;

        String strData = JsonUtils.toJson(ocsStudyRecordModel);

        // This progress task is queued on every save, studied or not, under the captured userId.
        DataSyncManager.getInstance().addTask(userId, url, strData, DataSyncManager.NoticeMsgType.LESSON_STUDY_RECORD);
        if (isStudied) {
            // 判断是否是该班级首次学习
            checkIsFirstLearnInClass(userId, classId);
        }
        // 保存班级进度
        FirstStudyManager.getInstance().putFlag(CacheKeys.getClassProgressKey(classId), true);

        // A studied lesson replaces the cached record under the current account's key with an
        // empty BaseDataBean. An unfinished one stores this progress record there.
        if (isStudied) {
            // 课程学习完课，制空records
            CacheStore.putObject(CacheKeys.getLessonRecordKey(AccountHelper.getUserId()), new BaseDataBean());
        } else {
            // 保存学习记录
            CacheStore.putObject(CacheKeys.getLessonRecordKey(AccountHelper.getUserId()), ocsStudyRecordModel);
        }
    }

    /**
     * Deletes the lesson's directory inside the class directory on a new thread, so this call
     * returns before the files are gone. Nothing happens when classId is empty.
     */
    @Override
    public void deleteLesson() {
        if (TextUtils.isEmpty(classId)) {
            return;
        }
        // 删除课程文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 删除课程文件
                OcsLessonManager.getInstance().deleteLesson(LessonPathUtils.getClassDir(classId), LessonPathUtils.getLessonDir(lessonId));
            }
        }).start();
    }

    /**
     * The BI event is logged at once, and the satisfaction request is sent on a new thread. Any
     * exception from building or sending it is caught there and not reported back.
     */
    @Override
    public void onSubmitSummaryPage(OCSItemEntity ocsItemEntity, final int satisfactionValue, int mostFeedbackFlag, int leastFeedbackFlag) {
        LogUtils.d(TAG, "onSubmitSummaryPage()");

        if (TextUtils.isEmpty(classId)) {
            return;
        }

        // 埋点 OCS_satisfaction_submit
        BIUtils.onEvent(MainApplication.getContext(), "OCS_satisfaction_submit");

        // The Runnable captures these final copies of the two feedback flags; satisfactionValue is
        // already a final parameter and is captured directly.
        final int finalMostFeedbackFlag = mostFeedbackFlag;
        final int finalLeastFeedbackFlag = leastFeedbackFlag;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpHelper.send(RequestBuilder.buildSatisfactionRequest(ApiUrls.SATISFACTION_URL, lessonId, satisfactionValue, finalMostFeedbackFlag, finalLeastFeedbackFlag));
                } catch (Exception e) {
                }
            }
        }).start();
    }


    @Override
    public void onRestudyBI(OCSItemEntity ocsItemEntity) {
        EventBus.getDefault().post(new LessonRestudyEvent());
    }


    /**
     * onPlay and onPause both post a lesson event with the player position and log the same
     * OCS_play BI event. They differ only in the event class and the play_state value, start or
     * pause.
     */
    @Override
    public void onPlay(OCSItemEntity ocsItemEntity, int playPosition) {
        LogUtils.d(TAG, "onPlay()");

        if (TextUtils.isEmpty(classId)) {
            return;
        }
        EventBus.getDefault().post(new LessonPlayEvent(userId, classId, lessonId, playPosition));
        BIUtils.onEventWithParams(MainApplication.getContext(), "OCS_play", new String[]{"classid", "lessonid", "play_state"}, new String[]{classId, lessonId, "start"});
    }

    @Override
    public void onPause(OCSItemEntity ocsItemEntity, int duration, int playPosition) {
        LogUtils.d(TAG, "onPause()");

        if (TextUtils.isEmpty(classId)) {
            return;
        }
        EventBus.getDefault().post(new LessonPauseEvent(userId, classId, lessonId, playPosition));
        BIUtils.onEventWithParams(MainApplication.getContext(), "OCS_play", new String[]{"classid", "lessonid", "play_state"}, new String[]{classId, lessonId, "pause"});
    }

    @Override
    public void onSeek(OCSItemEntity ocsItemEntity, int fromPosition, int toPosition, int duration) {
        LogUtils.d(TAG, "onSeek()");

        // 埋点 OCS_seek
        BIUtils.onEvent(MainApplication.getContext(), "OCS_seek");
    }

    @Override
    public void onNotWifiResume(boolean isResume) {
        // Any answer to the non-Wi-Fi prompt clears the first-show flag; declining posts the stop
        // event, going on asks the screen to play its lesson when none was loaded behind the tip.
        MainApplication.isFirstShowNotWifiDialog = false;
        if (!isResume) {
            EventBus.getDefault().post(new NotWifiStopEvent());
        } else if (PlaybackController.getInstance().getPlayer() == null) {
            EventBus.getDefault().post(new PlayRequestEvent());
        }
    }

    /**
     * 播放结束
     */
    @Override
    public void onComplete(OCSItemEntity ocsItemEntity, int playPosition) {
        // The base handling runs first, even when classId is empty and no event is posted.
        super.onComplete(ocsItemEntity, playPosition);
        LogUtils.d(TAG, "onComplete()");

        if (TextUtils.isEmpty(classId)) {
            return;
        }
        EventBus.getDefault().post(new LessonPlayCompleteEvent(userId, classId, lessonId, playPosition));

    }

    /**
     * Both error overloads call the base handler first and then post a LessonPlayErrorEvent. This
     * one passes the player's message, and the other passes error.toString().
     */
    @Override
    public void onError(OCSItemEntity ocsItemEntity, int errorCode, String msg) {
        super.onError(ocsItemEntity, errorCode, msg);
        if (TextUtils.isEmpty(classId)) {
            return;
        }
        EventBus.getDefault().post(new LessonPlayErrorEvent(userId, classId, lessonId, msg));
    }

    @Override
    public void onError(OCSItemEntity ocsItemEntity, OCSPlayerErrors error) {
        super.onError(ocsItemEntity, error);
        if (TextUtils.isEmpty(classId)) {
            return;
        }
        EventBus.getDefault().post(new LessonPlayErrorEvent(userId, classId, lessonId, error.toString()));
    }

    /**
     * Finds the lesson row for this lesson and user. When the row exists, it saves a study-status
     * entry with the lesson number, name and study time, then updates the study time, play
     * position and, only when studied, is_study, and notifies the list observer. is_study is never
     * set back to false here. Exceptions are printed and swallowed, and the cursor is always
     * closed.
     */
    static void updateLessonStatus(String userId, String classId, String lessonId, boolean isStudy, long lessonStudyTime, long lessonPlayTime) {
        if (TextUtils.isEmpty(classId)) {
            return;
        }
        Context context = MainApplication.getContext();
        ClassPorvider classPorvider = new ClassPorvider();

        Cursor cursor = null;
        try {
            // Prefixing with "" turns a null id into the string "null" instead of a null argument.
            cursor = classPorvider.query(ClassDbUris.LESSON_CONTENT_URI, ColumnUtils.getColumns(LessonTable.class), "lesson_id=? and user_id=?", new String[]{"" + lessonId, "" + userId}, null);
            if (cursor.moveToFirst()) {
                String lessonName = cursor.getString(cursor.getColumnIndex("lesson_name"));
                StudyStatusStore.save(context, classId, lessonId, cursor.getString(cursor.getColumnIndex("lesson_num")), lessonName, lessonStudyTime + "");
                ContentValues values = new ContentValues();
                if (isStudy) {
                    values.put("is_study", "true");
                }
                values.put("lesson_study_time", lessonStudyTime);
                values.put("lesson_play_time", lessonPlayTime);
                classPorvider.update(ClassDbUris.LESSON_CONTENT_URI, values, "lesson_id=? and user_id=?", new String[]{"" + lessonId, userId});
                LessonListObserver.notifyChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Works as an upsert keyed by user and lesson. If the record's _id can be read as a long, the
     * row is updated in place; otherwise the values are inserted as a new row.
     */
    static void saveLocalRecord(ContentValues lessonContentValue, String userId, String lessonId) {
        Context context = MainApplication.getContext();
        if (getItemFromStudyRecord(TYPE_LONG, context, "_id", lessonId, userId) != null) {
            int result = context.getContentResolver().update(ClassDbUris.STUDY_RECORD_URI, lessonContentValue, "user_id=? AND lesson_id = ?", new String[]{"" + userId, "" + lessonId});
            ContentUris.withAppendedId(ClassDbUris.STUDY_RECORD_ITEM_URI, result);

        } else {
            context.getContentResolver().insert(ClassDbUris.STUDY_RECORD_URI, lessonContentValue);
        }
    }

    // 按 sqlType 读取列值：1 为 int，2 为 long，3 为 String
    static Object getItemFromStudyRecord(int sqlType, Context context, String column, String lessonId, String userId) {
        // Returns null when no row matches or the query gives no cursor; otherwise it returns the
        // first row's value.
        Object value = null;
        String[] projection = new String[]{column};
        List<String> list = new ArrayList<String>();
        List<String> whereColumns = new ArrayList<String>();
        // Only non-empty ids become conditions. With both set, the selection is "user_id=? and
        // lesson_id=?" and the arguments follow in that order. With neither set, the selection is
        // an empty string.
        if (userId != null && userId.length() > 0) {
            list.add("" + userId);
            whereColumns.add("user_id");
        }
        if (lessonId != null && lessonId.length() > 0) {
            list.add("" + lessonId);
            whereColumns.add("lesson_id");
        }

        String[] selectionArgs = list.toArray(new String[list.size()]);

        String selection = "";
        for (int i = 0; i < whereColumns.size(); i++) {
            selection += whereColumns.get(i) + "=?";
            if (i < whereColumns.size() - 1) {
                selection += " and ";
            }
        }

        Cursor cursor = context.getContentResolver().query(ClassDbUris.STUDY_RECORD_URI, projection, selection, selectionArgs, null);
        int count = cursor != null ? cursor.getCount() : 0;
        if (count > 0) {
            cursor.moveToFirst();
            // An unknown sqlType leaves the result null even when a row was found.
            switch (sqlType) {
                case TYPE_INT:
                    value = cursor.getInt(cursor.getColumnIndexOrThrow(column));
                    break;
                case TYPE_LONG:
                    value = cursor.getLong(cursor.getColumnIndexOrThrow(column));
                    break;
                case TYPE_STRING:
                    value = cursor.getString(cursor.getColumnIndexOrThrow(column));
                    break;
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return value;
    }

    /**
     * Does nothing unless all three ids are non-empty, and stops if the sync body can't be built.
     * The record is stamped with the current time. With a connected active network it is posted
     * from a background thread; otherwise it goes straight to the local sync queue.
     */
    static void updateStudyStatus2Server(int studyStatus, String userId, String classId, String lessonId, String studyRecord, int recordPageIndex, int playPosition, int studyTime, int totalTime, float correctRate, int correctAnswerCount, int totalAnswerCount, float score, boolean isFromSummaryPage) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(classId) && !TextUtils.isEmpty(lessonId)) {
            String createTime = DateUtils.getCurrentTime();
            JSONArray array = new JSONArray();
            array = RequestBuilder.buildStudyRecordArray(array, classId, lessonId, recordPageIndex, playPosition, studyStatus, totalTime + "", studyTime + "", studyRecord, correctRate, correctAnswerCount, totalAnswerCount, createTime, isFromSummaryPage);
            JSONObject obj = RequestBuilder.buildSyncBody(MainApplication.getContext(), array);
            LogUtils.d(TAG, "send study status to server , is from summary page: " + isFromSummaryPage);
            if (null == obj) {
                return;
            }
            final String json = obj.toString();
            NetworkInfo mNetworkInfo = getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                LogUtils.d(TAG, "在线同步课件学习记录");
                sendRequest2Remote(json, userId);
            } else {
                LogUtils.d(TAG, "离线保存课件学习记录");
                saveRequest2Local(json, userId);
            }
        }
    }

    /**
     * Posts the JSON on a new thread and counts it as a success only when the response's status
     * field equals "0". Any other status, a parse failure or an exception falls back to
     * saveRequest2Local. The second parameter receives the user id from its caller and is used
     * only as the owner of that local task.
     */
    private static void sendRequest2Remote(final String jsonObject, final String lessonId) {
        if (!TextUtils.isEmpty(jsonObject) && !TextUtils.isEmpty(lessonId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess = false;
                    try {
                        if ("0".equals(JsonHelper.getString(JsonHelper.parse(HttpHelper.post(ApiUrls.STUDY_RECORD_URL, jsonObject)), "status"))) {
                            isSuccess = true;
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, String.valueOf(e));

                    }
                    if (!isSuccess) {
                        LogUtils.d(TAG, "课件学习记录同步失败");
                        saveRequest2Local(jsonObject, lessonId);
                    } else {
                        LogUtils.d(TAG, "课件学习记录同步成功");
                    }
                }
            }).start();
        }

    }

    /**
     * Queues the JSON for a later upload to the study-record URL; nothing is queued when userId is
     * null or empty.
     */
    private static void saveRequest2Local(String studyRecord, String userId) {
        if (userId != null && !"".equals(userId)) {
            DataSyncManager.getInstance().addLocalTask(userId, ApiUrls.STUDY_RECORD_URL, studyRecord);
        }
    }

    /**
     * Returns null when no ConnectivityManager is available or no network is active, and the
     * caller treats null as offline.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        Context ctx = MainApplication.getContext();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        } else {
            return cm.getActiveNetworkInfo();
        }

    }


    /**
     * 解锁下一课
     */
    private void unlockNextLesson(String userId, String classId, String lessonId) {
        // Only an index above -1 is unlocked; any lower value leaves the lessons unchanged.
        int index = LessonUnlockHelper.findNextLessonIndex(userId, classId, lessonId);
        if (index > -1) {
            LessonUnlockHelper.unlockLesson(userId, classId, index);
        }
    }

    /**
     * 判断是否是该班级的首次学习
     */
    private void checkIsFirstLearnInClass(String userId, String classId) {
        if (TextUtils.isEmpty(classId)) {
            return;
        }

        // The class's first-learn flag is set to true only when the count is exactly 1. Any other
        // count, including 0, stores false.
        int firstLearnCount = LessonRecordHelper.getFirstLearnCount(userId, classId);
        if (1 == firstLearnCount) {
            // 保存首次学习过的班级信息
            FirstStudyManager.getInstance().putFlag(CacheKeys.getFirstLearnKey(classId), true);
        } else {
            FirstStudyManager.getInstance().putFlag(CacheKeys.getFirstLearnKey(classId), false);
        }
    }

}
