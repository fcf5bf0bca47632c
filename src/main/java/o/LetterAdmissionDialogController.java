/*
 * Shows the class's admission letter in two steps: the student's name is fetched on an IO thread,
 * then the dialog is built on the main thread. The request joins the caller's CompositeDisposable,
 * so when the caller disposes it, a pending request is dropped. A preference flag keyed by user
 * and class records that the letter was shown. The wait dialog is driven through the listener only
 * after setShowWait(true) and setListener have both been called.
 */
package o;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.utils.HJToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.net.URLEncoder;

import common.ApiUrls;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The class's admission letter: the student's name on it comes from the server
 * (classhome/admission); the letter names the class and its opening day. Each class's letter is
 * shown once by itself, and again whenever the user asks for it.
 */
public class LetterAdmissionDialogController {

    private final Activity activity;
    private final CompositeDisposable disposables;
    private boolean showWait;
    private DialogListeners.WaitDialogListener listener;

    public LetterAdmissionDialogController(Activity activity, CompositeDisposable disposables) {
        this.activity = activity;
        this.disposables = disposables;
    }

    /** Whether the wait dialog shows while the letter loads. */
    public void setShowWait(boolean showWait) {
        this.showWait = showWait;
    }

    public void setListener(DialogListeners.WaitDialogListener listener) {
        this.listener = listener;
    }

    /** Shows the class's letter; asked shows it even when it was shown before. */
    public void showLetterAdmission(final String classId, final String openTime, final String shortName, boolean asked) {
        final AppPreferences prefs = AppPreferences.getInstance(activity);
        // The key holds both the user id and the class id. Each account therefore sees each
        // class's letter once on its own.
        final String key = "admission_letter_shown_" + AccountManager2.getUserId() + "_" + classId;
        // An unasked call for a letter already shown returns here, before any request is made.
        if (!asked && prefs.getBoolean(key, false)) {
            return;
        }
        waiting(true);
        disposables.add(Observable.fromCallable(() -> {
            String json = HttpText.get(ApiUrls.API_URL + "classhome/admission?classId=" + URLEncoder.encode(classId, "UTF-8"));
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            // A non-zero status is thrown as an IOException, so the error branch shows the same
            // network toast as a failed request. The server's message is used when one is present.
            if (root.get("status").getAsInt() != 0) {
                throw new java.io.IOException(root.has("message") ? root.get("message").getAsString() : "");
            }
            return root.getAsJsonObject("data").get("userName").getAsString();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(userName -> {
            waiting(false);
            // For a finishing activity the dialog is not built and the shown flag stays unset, so
            // the letter is offered again on a later visit.
            if (activity.isFinishing()) {
                return;
            }
            // The flag is set only once a name has arrived. After a failed request it stays unset,
            // so the next unasked call tries again.
            prefs.putBoolean(key, true);
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.admission_letter_title)
                    .setMessage(activity.getString(R.string.admission_letter_content, userName, shortName,
                            TextUtils.isEmpty(openTime) ? "" : openTime))
                    .setPositiveButton(R.string.class_dialog_ok, null)
                    .show();
        }, e -> {
            waiting(false);
            HJToast.show(R.string.net_error);
        }));
    }

    private void waiting(boolean wait) {
        // Without showWait or a listener, both calls do nothing. This keeps showWait and hideWait
        // paired.
        if (!showWait || listener == null) {
            return;
        }
        if (wait) {
            listener.showWait();
        } else {
            listener.hideWait();
        }
    }
}
