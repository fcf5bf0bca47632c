package o;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.quavivik.hjclass.checkin.CheckInDialogFragment;
import com.quavivik.hjclass.network.model.CheckInBean;

/** Opens the app's pages that several screens lead to. */
public final class ClassNavigator {

    private ClassNavigator() {
    }

    /** A link (web page or app scheme), as the free-class links open. */
    /** Opens a lesson content's client link (web page or app scheme). */
    public static void openContent(Context context, String url) {
        openUrl(context, url);
    }

    public static void openUrl(Context context, String url) {
        FreeClassLauncher.launch(context, url);
    }

    /** The day's check-in card of the old study tab; hasCheckedIn shows the count without its animation. */
    public static void showCheckInResult(Context context, CheckInBean bean, boolean hasCheckedIn) {
        if (bean == null || !(context instanceof FragmentActivity)) {
            return;
        }
        CheckInDialogFragment.newInstance(bean, hasCheckedIn)
                .showDialog(((FragmentActivity) context).getSupportFragmentManager(), CheckInDialogFragment.TAG);
    }
}
