package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenrevan.android.ZenreVanActivity;

import core.BundleParams;

/** Download percentages, and the start of the lesson player (ZenreVanActivity) on a downloaded lesson. */
public final class LoaderStatusHandler {
    private LoaderStatusHandler() {
    }

    /** Whole percent of done in total; 0 when the total is unknown. */
    public static int computePercent(long done, long total) {
        return total <= 0 ? 0 : (int) Math.min(100, done * 100 / total);
    }

    public static int calculatePercent(long done, long total) {
        return computePercent(done, total);
    }

    /** The same from the download table's text fields; 0 when one is empty or not a number. */
    public static int calculatePercent(String done, String total) {
        try {
            return computePercent(Long.parseLong(done), Long.parseLong(total));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The player's start parameters: who plays which lesson of which class, from its unpacked download,
     * with the stored score, study sign and play position.
     */
    public static Bundle createPlayerBundle(Context context, String classId, String className, String userName,
                                            String lessonId, boolean local, int playTime, int score, int studySign,
                                            int playPosition, boolean online) {
        Bundle b = new Bundle();
        b.putString(BundleParams.KEY_USER_NAME, userName);
        b.putString(BundleParams.KEY_USER_ID, UserHelper.getUserId(context));
        b.putString(BundleParams.KEY_CLASS_ID, classId);
        b.putString(BundleParams.KEY_LESSON_ID, lessonId);
        b.putString(BundleParams.KEY_LESSON_PATH, DownloadHelper.getLessonDir(classId, lessonId));
        b.putString(BundleParams.KEY_START_POSITION, String.valueOf(playPosition));
        b.putString("class_name", className);
        b.putBoolean("is_local", local);
        b.putBoolean("is_online", online);
        b.putInt("play_time", playTime);
        b.putInt("study_score", score);
        b.putInt("study_sign", studySign);
        return b;
    }

    /** Opens the lesson player with the parameters of createPlayerBundle; the app's callback keeps its study records. */
    public static void launchPlayer(Activity activity, Bundle params, String lessonVersion, boolean forResult) {
        Intent intent = new Intent(activity, ZenreVanActivity.class);
        params.putString("lesson_version", lessonVersion);
        intent.putExtra("zenrevan_key_data", params);
        intent.putExtra("listener", new com.quavivik.hjclass.player.LessonPlayerCallback());
        activity.startActivity(intent);
    }

    /**
     * A loader's answer status: a failure (other than 0, and -999 for no answer parsed yet) is
     * told in a toast, by whether the network is there. The callers pass no callback.
     */
    public static void handle(Context context, int code, ResultCallback callback) {
        if (code != 0 && code != -999) {
            ToastUtils.makeText(context, NetworkUtils.isNetworkAvailable(context)
                    ? com.quavivik.hjclass.R.string.prompt_lesson_list_failed
                    : com.quavivik.hjclass.R.string.networkIsUnavailable, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /** A downloaded lesson's file: 0 there for this user, -1 downloaded by no download of this user, -2 missing or empty. */
    public static int checkLessonFile(Context context, String userId, String classId, String lessonId) {
        if (DownloadRecord.queryStatus(context, "download_status", classId, lessonId, userId) != DownloadService.STATUS_SUCCESS) {
            return -1;
        }
        java.io.File file = new java.io.File(DownloadHelper.getFilePath(classId, lessonId));
        return file.length() > 0 ? 0 : -2;
    }

    /** Whether the user left the class's lesson list from inside a lesson (false: from the list). */
    public static void saveExitState(Context context, String userId, String classId, boolean inLesson) {
        context.getSharedPreferences("lesson_list_state", Context.MODE_PRIVATE).edit()
                .putBoolean(userId + "_" + classId, inLesson).apply();
    }

    /** The tapped lesson becomes the class's last studied lesson (the study-info table). */
    public static void saveLastLesson(Context context, String userId, String classId, String lessonId) {
        android.database.Cursor c = new com.quavivik.hjclass.db.ClassPorvider().rawQuery(
                "select lesson_num, lesson_name from tlesson_info where class_id=? and lesson_id=? and user_id=?",
                new String[]{classId, lessonId, userId});
        try {
            if (c.moveToFirst()) {
                StudyStatusStore.save(context, classId, lessonId, c.getString(0), c.getString(1), o.DateUtils.getCurrentTime());
            }
        } finally {
            c.close();
        }
    }

    /** A message with one button that closes it. */
    public static void showAlert(Activity activity, String message, boolean cancelable) {
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setMessage(message);
        dialog.setPositiveButton(activity.getString(com.quavivik.hjclass.R.string.btn_ok), new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /** The network is needed: the same alert. */
    public static void showNetworkAlert(Activity activity, String message, boolean cancelable) {
        showAlert(activity, message, cancelable);
    }

    /** Asks whether to delete the downloaded lesson; delete calls the callback. */
    public static void showConfirmDialog(Activity activity, String lessonName, final ConfirmCallback callback) {
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(activity.getString(com.quavivik.hjclass.R.string.class_lesson_delete_lesson));
        dialog.setMessage(lessonName);
        dialog.setNegativeButton(activity.getString(com.quavivik.hjclass.R.string.cancel), new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(activity.getString(com.quavivik.hjclass.R.string.btn_delete), new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
                callback.onConfirm();
            }
        });
        dialog.show();
    }

    /** Opens the lesson list of the class to continue learning where the user left off. */
    public static void handleContinueLearn(Activity activity, com.quavivik.hjclass.model.ContinueLearnModel learn) {
        if (learn == null) {
            return;
        }
        Intent intent = new Intent(activity, com.quavivik.hjclass.activity.lesson.LessonListForCursorActivity.class);
        intent.putExtra("class_id", learn.getClassId());
        intent.putExtra("class_short_name", learn.getShortClassName());
        intent.putExtra("class_key", learn.getClassKey());
        intent.putExtra("class_kind", learn.getClassKind());
        intent.putExtra("ACTIVATION_CONTINUE_LEARN", learn.isContinueLearn());
        activity.startActivity(intent);
    }

    /** Marks whether the class has a newly downloaded lesson (tclass.new_downloads), for the my-class list. */
    public static void markDownloadDone(Context context, String classId, String lessonId, boolean done) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("new_downloads", String.valueOf(done));
        new com.quavivik.hjclass.db.ClassPorvider().update(ClassProviderUris.CONTENT_URI, values,
                "class_id=? and user_id=?", new String[]{classId, UserHelper.getUserId(context)});
    }
}
