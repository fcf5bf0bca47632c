/*
 * Builds one AlertDialog that shows the teacher's nickname, when there is one, and each chosen
 * start time. Confirming sends all the times in a single CheckInApi call on the io scheduler, and
 * the result is handled on the main thread. On success it shows a toast and calls the listener
 * stored by setOnFinishListener. On failure it shows the server's message or a generic failure
 * text. That listener is one static field shared by every dialog, so the last one set is the one
 * called.
 */
package shared;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.KidsReserveTeacherRespone;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.network.model.BaseDataBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.DisposableObserver;
import o.CheckInApi;

/**
 * The teacher calendar's confirmation: lists the chosen times, books them all in one request, and on
 * success tells the listener that the booking is done.
 */
public final class AppointmentDialogs {

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Static, so it is shared by every dialog and stays referenced until it is replaced.
     */
    private static OnFinishListener onFinishListener;

    private AppointmentDialogs() {
    }

    public static void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    /**
     * Times are shown and sent in the order of items; nothing here sorts them.
     */
    public static void showDialog(KidsReserveTeacherRespone.TeacherInfo teacher, final Activity activity, boolean isPeriodClass,
                                  List<ConfirmDialogItem> items, final String classId, final String teacherId,
                                  final String lessonId, boolean isFromKids) {
        StringBuilder message = new StringBuilder();
        if (teacher != null && !TextUtils.isEmpty(teacher.teacherNickName)) {
            message.append(activity.getString(R.string.appointment_confirm_teacher, teacher.teacherNickName)).append('\n');
        }
        // The times are copied out now, so the request sends exactly the times shown, even if
        // items changes before the user confirms.
        final List<String> startTimes = new ArrayList<>();
        for (ConfirmDialogItem item : items) {
            message.append(item.getStartTime()).append('\n');
            startTimes.add(item.getStartTime());
        }
        // trim drops the trailing newline; the cancel button has a null listener, so it only
        // dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.appointment_confirm_title)
                .setMessage(message.toString().trim())
                .setNegativeButton(R.string.appointment_confirm_cancel, null)
                .setPositiveButton(R.string.appointment_confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reserve(classId, teacherId, lessonId, startTimes);
                    }
                })
                .show();
    }

    /**
     * Work runs on the io scheduler and results arrive on the main thread, so the toasts and
     * onFinish run on the UI thread.
     */
    private static void reserve(String classId, String teacherId, String lessonId, List<String> startTimes) {
        CheckInApi.reserveAppointments(classId, teacherId, lessonId, startTimes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean bean) {
                        // On failure the server's message is preferred; an empty or null message
                        // falls back to the generic failure text.
                        if (bean.isSuccess()) {
                            HJToast.show(R.string.spoken_reservation_succ);
                            if (onFinishListener != null) {
                                onFinishListener.onFinish();
                            }
                        } else if (!TextUtils.isEmpty(bean.message)) {
                            HJToast.show(bean.message);
                        } else {
                            HJToast.show(R.string.spoken_reservation_fail);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse errors show only the generic failure toast, and
                        // onFinish is not called.
                        HJToast.show(R.string.spoken_reservation_fail);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
