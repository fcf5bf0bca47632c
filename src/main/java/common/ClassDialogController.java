package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.hjclass.R;

import java.net.URLEncoder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import o.AccountManager2;
import o.HttpText;

/**
 * The pop-up notices a class's pages show: the server lists them per class, and each one is shown
 * once to the user.
 */
public class ClassDialogController {
    private final Activity activity;
    private final CompositeDisposable disposables;

    public ClassDialogController(Activity activity, CompositeDisposable disposables) {
        this.activity = activity;
        this.disposables = disposables;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("class_dialogs", Context.MODE_PRIVATE);
    }

    /** Asks for the class's notices and shows the first one the user has not seen. */
    public void refresh(final String classId) {
        disposables.add(Observable.fromCallable(() -> {
            String json = HttpText.get(ApiUrls.API_URL + "class/dialogs?classId=" + URLEncoder.encode(classId, "UTF-8"));
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            if (root.get("status").getAsInt() == 0) {
                for (JsonElement e : root.getAsJsonArray("data")) {
                    JsonObject d = e.getAsJsonObject();
                    if (!prefs().getBoolean(key(d), false)) {
                        return d;
                    }
                }
            }
            return new JsonObject();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(d -> {
            if (d.has("id") && !activity.isFinishing()) {
                prefs().edit().putBoolean(key(d), true).apply();
                new AlertDialog.Builder(activity)
                        .setTitle(d.get("title").getAsString())
                        .setMessage(d.get("content").getAsString())
                        .setPositiveButton(R.string.class_dialog_ok, null)
                        .show();
            }
        }, e -> { }));
    }

    private static String key(JsonObject dialog) {
        return "seen_" + AccountManager2.getUserId() + "_" + dialog.get("id").getAsString();
    }
}
