package o;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassModel;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The class homepage's bulletin pop-up: the class's newest bulletin is shown in a dialog (titled
 * with the class's short name) once per bulletin text, unless the caller forces it; a bulletin
 * with a link offers to open it.
 */
public class AnnouncementDialogController {

    private final Activity activity;
    private final CompositeDisposable disposables;
    private boolean oncePerBulletin;
    private ClassModel.ClassDetail classDetail;
    private AlertDialog dialog;

    public AnnouncementDialogController(Activity activity, CompositeDisposable disposables) {
        this.activity = activity;
        this.disposables = disposables;
    }

    /** Whether a bulletin is shown only the first time (true) or every time it is handed over. */
    public void initialize(boolean oncePerBulletin) {
        this.oncePerBulletin = oncePerBulletin;
    }

    public void updateClassDetail(ClassModel.ClassDetail classDetail) {
        this.classDetail = classDetail;
    }

    /** Shows the bulletin (nothing for an empty one); force shows it even when seen before. */
    public void showBulletin(String classId, String bulletin, final String link, boolean force) {
        if (TextUtils.isEmpty(bulletin) || activity.isFinishing() || disposables.isDisposed()) {
            return;
        }
        AppPreferences prefs = AppPreferences.getInstance(activity);
        String key = "class_bulletin_seen_" + AccountManager2.getUserId() + "_" + classId + "_" + bulletin.hashCode();
        if (!force && oncePerBulletin && prefs.getBoolean(key, false)) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        prefs.putBoolean(key, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(classDetail != null && !TextUtils.isEmpty(classDetail.class_short_name)
                        ? classDetail.class_short_name : activity.getString(R.string.class_bulletin_title))
                .setMessage(bulletin)
                .setNegativeButton(R.string.class_dialog_ok, null);
        if (!TextUtils.isEmpty(link)) {
            builder.setPositiveButton(R.string.class_bulletin_detail, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    FreeClassLauncher.launch(activity, link);
                }
            });
        }
        dialog = builder.show();
    }
}
