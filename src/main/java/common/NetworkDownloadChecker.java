package common;

import android.content.Context;
import android.view.View;

import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.widgets.CommonDialog;

import o.AccountManager2;

/**
 * Before more downloads start on mobile data: when the device is not on Wi-Fi and several lessons
 * are downloading, the user confirms first.
 */
public final class NetworkDownloadChecker {

    /** The user agreed; screens answer under one of these names. */
    public interface Callback {
        default void onConfirmed() {
        }

        default void onConfirm() {
        }

        default void onPassed() {
        }
    }

    private NetworkDownloadChecker() {
    }

    /** The check applies off Wi-Fi. */
    public static boolean isEnabled() {
        return !NetworkUtils.isWifi(com.quavivik.hjclass.MainApplication.getContext());
    }

    /** Lessons of the user waiting or downloading now (status 190 to 193). */
    public static int getUnitCount() {
        android.database.Cursor cursor = ClassPorvider.getInstance().rawQuery(
                "select count(*) from tclass_download where user_id=? and download_status between 190 and 193",
                new String[]{AccountManager2.getUserId()});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Asks; the callback runs only on confirm. */
    public static void checkAndRun(Context context, final Callback callback) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage("当前为移动网络，多个课程正在下载，确定继续吗？");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onConfirmed();
                callback.onConfirm();
                callback.onPassed();
            }
        });
        dialog.show();
    }

    public static boolean isCheckRequired() {
        return isEnabled();
    }

    public static int getActiveCount() {
        return getUnitCount();
    }

    public static int getLevel() {
        return getUnitCount();
    }

    public static void check(Context context, Callback callback) {
        checkAndRun(context, callback);
    }
}
