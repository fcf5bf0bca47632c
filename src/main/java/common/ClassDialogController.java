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
    private final o.AnnouncementDialogController bulletins;
    private boolean autoCheck = true;
    private boolean classOpen = true;
    private boolean checked;
    private String classId;

    public ClassDialogController(Activity activity, CompositeDisposable disposables) {
        this.activity = activity;
        this.disposables = disposables;
        bulletins = new o.AnnouncementDialogController(activity, disposables);
        bulletins.initialize(true);
    }

    /** Whether refresh shows the first unseen notice by itself (on by default). */
    public void setAutoCheck(boolean autoCheck) {
        this.autoCheck = autoCheck;
    }

    /** The class's name titles its bulletins. */
    public void updateClassInfo(String classId, String openTime, String shortName) {
        this.classId = classId;
        com.quavivik.hjclass.adapter.model.ClassModel.ClassDetail detail = new com.quavivik.hjclass.adapter.model.ClassModel.ClassDetail();
        detail.class_open_time = openTime;
        detail.class_short_name = shortName;
        bulletins.updateClassDetail(detail);
    }

    /** A class not open yet gets no notices or pop-ups. */
    public void updateOpenState(String classId, boolean open) {
        classOpen = open;
    }

    /** The class's newest public notice, shown as a bulletin once per text. */
    public void loadPopups(final String classId) {
        if (!classOpen) {
            return;
        }
        disposables.add(o.CheckInApi.getPublicNotices(classId, 3).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
                    if (bean.isSuccess() && bean.data instanceof com.quavivik.hjclass.model.ClassPublicNoticeResponseModel.ClassPublicNoticeResponseData) {
                        java.util.List<com.quavivik.hjclass.model.ClassPublicNoticeResponseModel.ClassPublicNotice> items =
                                ((com.quavivik.hjclass.model.ClassPublicNoticeResponseModel.ClassPublicNoticeResponseData) bean.data).items;
                        if (items != null && !items.isEmpty()) {
                            showBulletin(classId, items.get(0).bulletin, items.get(0).bulletinLink, false);
                        }
                    }
                }, e -> { }));
    }

    /** Shows a bulletin (see AnnouncementDialogController): once per text unless forced. */
    public void showBulletin(String classId, String bulletin, String link, boolean force) {
        bulletins.showBulletin(classId, bulletin, link, force);
    }

    /** Whether the class's notices were already looked at on this visit (a page may hold them back until its data is in). */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Looks for the class's notices now (the class named by updateClassInfo). */
    public void showDialogsIfNeed() {
        if (classId != null) {
            refresh(classId);
        }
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
            if (d.has("id") && autoCheck && classOpen && !activity.isFinishing()) {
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
