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
     * The player's start parameters: who plays which lesson of which class, from its downloaded file,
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
        b.putString(BundleParams.KEY_LESSON_PATH, DownloadHelper.getFilePath(classId, lessonId));
        b.putString(BundleParams.KEY_START_POSITION, String.valueOf(playPosition));
        b.putString("class_name", className);
        b.putBoolean("is_local", local);
        b.putBoolean("is_online", online);
        b.putInt("play_time", playTime);
        b.putInt("study_score", score);
        b.putInt("study_sign", studySign);
        return b;
    }

    /** Opens the lesson player with the parameters of createPlayerBundle. */
    public static void launchPlayer(Activity activity, Bundle params, String lessonVersion, boolean forResult) {
        Intent intent = new Intent(activity, ZenreVanActivity.class);
        params.putString("lesson_version", lessonVersion);
        intent.putExtra("zenrevan_key_data", params);
        activity.startActivity(intent);
    }
}
