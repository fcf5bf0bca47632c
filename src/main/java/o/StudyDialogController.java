/*
 * Fetches a dialog description for a class and lesson off the main thread, then on the main thread
 * shows it as an AlertDialog with an OK button when the answer has a title. The request runs under
 * the caller's CompositeDisposable, so disposing that drops a result that arrives later. Both ids
 * are URL-encoded into the query.
 */
package o;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.hjclass.R;

import java.net.URLEncoder;

import common.ApiUrls;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The prompt a lesson page shows once the user has studied a lesson to its end: the server names it
 * per class and lesson (title and text), and an empty answer shows nothing. Off until enabled.
 */
public class StudyDialogController {
    private final Activity activity;
    private final CompositeDisposable disposables;
    private boolean enabled;

    public StudyDialogController(Activity activity, CompositeDisposable disposables) {
        this.activity = activity;
        this.disposables = disposables;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void showDialog(final String classId, final String lessonId) {
        if (!enabled) {
            return;
        }
        disposables.add(Observable.fromCallable(() -> {
            String json = HttpText.get(ApiUrls.API_URL + "lesson/study/dialog?classId=" + URLEncoder.encode(classId, "UTF-8")
                    + "&lessonId=" + URLEncoder.encode(lessonId, "UTF-8"));
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            // A non-zero status or non-object data yields an empty object, which has no title and
            // so shows nothing. A missing field or a failed request throws, and the empty error
            // handler shows nothing either.
            return root.get("status").getAsInt() == 0 && root.get("data").isJsonObject() ? root.getAsJsonObject("data") : new JsonObject();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(d -> {
            // No dialog is built for an activity that is already finishing.
            if (d.has("title") && !activity.isFinishing()) {
                new AlertDialog.Builder(activity)
                        .setTitle(d.get("title").getAsString())
                        .setMessage(d.has("content") ? d.get("content").getAsString() : "")
                        .setPositiveButton(R.string.class_dialog_ok, null)
                        .show();
            }
        }, e -> { }));
    }
}
