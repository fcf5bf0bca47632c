/*
 * Base screen for kids-class reservation pages that supplies the shared dialogs and the
 * cancel-reservation request. Subclasses fill mClassId, mLessonId, mReservationId and mLessonName,
 * and they supply a loading widget and a tracking string. Cancelling goes from the confirmation
 * dialog to cancelReserve. That method shows loading and calls CheckInApi on an IO thread. On
 * success it posts a CancelReserveEvent and shows a dialog that closes the activity; otherwise it
 * shows an error dialog. The reservation dialog instead passes the ids and lesson name to
 * KidsReserveActivity.
 */
package com.quavivik.hjclass.kids;

import android.graphics.Color;
import android.view.View;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseTopBarActivity;
import com.quavivik.hjclass.kids.reserve.KidsReserveActivity;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

import o.CancelReserveEvent;
import o.CheckInApi;
import o.ErrorCodeUtils;
import o.ObserverAdapter;

public abstract class BaseKidsReserveActivity extends BaseTopBarActivity {

    /**
     * Subclasses set these before any dialog is shown; the listeners read them only when the user
     * taps a button, not when the dialog is built.
     */
    protected String mLessonName;
    protected String mClassId;
    protected String mLessonId;
    protected String mReservationId;

    /**
     * cancelReserve shows and hides loading through this widget, so it must return the same widget
     * on every call.
     */
    public abstract CommonLoadingWidget getLoadingView();

    /**
     * Sent as the lesson_type tracking value when the user confirms either dialog.
     */
    public abstract String getBIString();

    /**
     * Only the positive button starts cancelReserve; tapping outside the dialog does not dismiss
     * it. The positive button is grey and the negative one green, which is the reverse of
     * showReservationDialog.
     */
    protected void showCancelConfirmDialog() {

        final CommonDialog dialog = new CommonDialog(this);
        dialog.setIconResource(R.drawable.tag_icon_smile_oral);
        dialog.setDialogId(1314);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(R.string.spoken_liveclassdetail_class_cancel_reservation));
        dialog.setNegativeText(getString(R.string.spoken_kids_more_thinking));
        dialog.setMessage(getString(R.string.spoken_kids_sure_to_cancel_reservation));

        dialog.setPositiveColor(Color.parseColor("#999999"));
        dialog.setNegativeColor(Color.parseColor("#49b849"));

        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only starts the request; the result arrives later on the main thread and
                // opens a further dialog, after this one is already dismissed.
                cancelReserve();
                BIUtils.trackEvent(BaseKidsReserveActivity.this, "class_KidsClass_parents_reservInformation_cancel_confirm",
                        new String[] { "lesson_type" }, new String[] { getBIString() });

                dialog.dismiss();
            }
        });

        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * 提示用户进行预约的弹框
     */
    protected void showReservationDialog() {
        // Same dialog id, icon and non-cancelable setup as the cancel confirmation, but the
        // colours are swapped so the positive button is green.
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setIconResource(R.drawable.tag_icon_smile_oral);
        dialog.setDialogId(1314);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(R.string.btn_ok_2));
        dialog.setNegativeText(getString(R.string.kids_profile_exit_cancel));
        dialog.setMessage(getString(R.string.spoken_kids_sure_to_reservation));

        dialog.setPositiveColor(Color.parseColor("#49b849"));
        dialog.setNegativeColor(Color.parseColor("#999999"));

        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the field values as they are at tap time, so a refresh that changed
                // mLessonName before the tap passes the new name.
                KidsReserveActivity.startForKids(BaseKidsReserveActivity.this, mClassId, mLessonId, mLessonName);
                BIUtils.trackEvent(BaseKidsReserveActivity.this, "class_KidsClass_parents_reservInformation_cancel_confirm",
                        new String[] { "lesson_type" }, new String[] { getBIString() });
                dialog.dismiss();
            }
        });

        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shown only after a successful cancel. Its single OK button dismisses the dialog and then
     * finishes the activity.
     */
    private void showCancelReserveSuccessDialog() {

        final CommonDialog dialog = new CommonDialog(this);
        dialog.setIconResource(R.drawable.tag_icon_setting_success_oral);
        dialog.setDialogId(1313);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setSingleButton();

        dialog.setPositiveText(getString(R.string.btn_ok));
        dialog.setMessage(getString(R.string.spoken_liveclassdetail_class_cancel_success));
        dialog.setTitleColor(Color.parseColor("#49b849"));

        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Chooses the error line from result. A null result, which onError passes, gives the generic
     * system message. A status of -15 shows the server's own message text. Any other status is
     * mapped by ErrorCodeUtils; for example, status -15 with message "X" shows "X".
     */
    private void showCancelReserveFailedDialog(final BaseDataBean result) {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setIconResource(R.drawable.tag_icon_sorry_oral);
        dialog.setDialogId(1313);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setSingleButton();

        dialog.setPositiveText(getString(R.string.btn_ok));
        dialog.setMessage(getString(R.string.spoken_liveclassdetail_class_fail));
        String errorMsg = "";
        if (result == null) {
            errorMsg = getString(R.string.spoken_liveclassdetail_class_system_fail);
        } else if (result.status == -15) {
            errorMsg = result.message;
        } else {
            errorMsg = ErrorCodeUtils.getMessage(result.status);
        }

        // Chains the error text and its grey colour onto the dialog, and applyErrorMessage puts
        // them into effect.
        dialog.setErrorMessage(errorMsg).setErrorMessageColor(Color.parseColor("#666666")).applyErrorMessage();

        dialog.setTitleColor(Color.parseColor("#09c077"));

        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The subscription is added to the activity's composite disposable, and the response is
     * handled on the main thread because the handlers touch views and dialogs.
     */
    private void cancelReserve() {
        // "#00000000" is fully transparent ARGB, so the page stays visible under the spinner while
        // the request runs.
        getLoadingView().setCommonLoadingWidgetBackground("#00000000");
        // In this code state 1 is set when a request starts and state 0 when it ends; the subclass
        // uses 2 for failures.
        getLoadingView().updateLoadingWidget(1);
        getCompositeDisposable().add(
                CheckInApi.cancelReservation(mClassId, mReservationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ObserverAdapter() {

                            @Override
                            public void onNext(Object result) {
                                // Each emission is cast to BaseDataBean, so any other type throws
                                // ClassCastException here.
                                handleResult((BaseDataBean) result);
                            }

                            public void handleResult(BaseDataBean result) {
                                // Loading is turned off first, so the spinner never stays on
                                // behind either result dialog.
                                getLoadingView().updateLoadingWidget(0);

                                if (result.isSuccess()) {
                                    // The event carries the cancelled reservation id and is posted
                                    // before the success dialog appears.
                                    EventBus.getDefault().post(new CancelReserveEvent(mReservationId));
                                    showCancelReserveSuccessDialog();
                                } else {
                                    showCancelReserveFailedDialog(result);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A transport or stream error reaches the failure dialog as null,
                                // which selects the generic system message.
                                getLoadingView().updateLoadingWidget(0);
                                showCancelReserveFailedDialog(null);
                            }

                            @Override
                            public void onComplete() {
                            }
                        }));
    }
}
