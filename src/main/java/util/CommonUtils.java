package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.UUID;

/** Helpers of the note screens. */
public class CommonUtils {
    /** Largest side of a picture after compressBitmap. */
    private static final int MAX_SIDE = 1280;

    /** The note screens only show notes (a host may set it): no editing or deleting. */
    public static boolean readOnly;

    /** The class is finished (graduated): no new notes are added. */
    public static boolean isGraduated;

    /** The public note detail hides its like and collect bar. */
    public static final boolean HIDE_BUTTON_BAR = false;

    /** A new local id for a note that the server has not seen yet. */
    public static String generateLocalId() {
        return UUID.randomUUID().toString();
    }

    /** The picture scaled down so that its longer side is at most 1280 pixels. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        float scale = MAX_SIDE / (float) side;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** A new picture name stem (the note's pictures are saved as uuid+"origin", "middle", "small"). */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Closes the soft keyboard that the view's window shows. */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static boolean isNetworkAvailable() {
        return o.NetworkUtils2.isNetworkAvailable(com.quavivik.hjclass.MainApplication.getContext());
    }

    /** Whether a user is signed in; if not and toLogin is set, the sign-in screen opens. */
    public static boolean checkLogin(boolean toLogin) {
        android.content.Context context = com.quavivik.hjclass.MainApplication.getContext();
        if (common.UserHelper.isLogin(context)) {
            return true;
        }
        if (toLogin) {
            common.LoginNavigator.openLogin(context);
        }
        return false;
    }

    /** Download progress in percent (0 when the size is unknown). */
    public static int calcProgress(long downloaded, long total) {
        return o.ClassHomepageUtils.calcProgress(downloaded, total);
    }
}
