/*
 * Builds a non-cancellable confirmation dialog whose message fills the coupon value and the lesson
 * count into one string resource, with a study button and a class-select button. newInstance
 * stores both values as fragment arguments and holds the listener in a plain field, so after the
 * fragment is recreated, onCreateDialog falls back to the hosting activity when it implements
 * Listener. Each button calls its listener method only when a listener is set; with none, the tap
 * just closes the dialog.
 */
package com.quavivik.hjclass.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.RecommendLessonListBean;

import java.util.ArrayList;

/**
 * Shown after the new-user gift is taken: the coupon value and the number of lessons taken, with
 * a way to the study page or to the class-select centre.
 */
public class GetGiftPackageSucDialog extends DialogFragment {

    public static final String TAG = "GetGiftPackageSucDialog";

    private static final String ARG_COUPON_VALUE = "couponValue";
    private static final String ARG_LESSON_COUNT = "lessonCount";

    public interface Listener {
        void onGotoSelectClass();

        void onGotoStudy();
    }

    /**
     * Kept in a field only, not in the arguments, so it is lost when the fragment is recreated;
     * onCreateDialog then takes the activity instead.
     */
    private Listener listener;

    public static GetGiftPackageSucDialog newInstance(String couponValue,
            ArrayList<RecommendLessonListBean.LessonInfo> lessons, Listener listener) {
        GetGiftPackageSucDialog dialog = new GetGiftPackageSucDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putString(ARG_COUPON_VALUE, couponValue);
        // Only the count is kept, not the lessons: a list of three lessons stores 3, and a null
        // list stores 0.
        args.putInt(ARG_LESSON_COUNT, lessons == null ? 0 : lessons.size());
        dialog.setArguments(args);
        return dialog;
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With back and outside taps off, the dialog closes only through its two buttons.
        setCancelable(false);
        // The arguments outlive a recreation; the recreated screen is the listener again.
        if (listener == null && getActivity() instanceof Listener) {
            listener = (Listener) getActivity();
        }
        Bundle args = getArguments();
        // The coupon string and the lesson count fill the resource's format arguments in that
        // order.
        String message = getString(R.string.gift_package_success_message, args.getString(ARG_COUPON_VALUE), args.getInt(ARG_LESSON_COUNT));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.gift_package_success_title)
                .setMessage(message)
                .setPositiveButton(R.string.gift_package_goto_study, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener here means the activity is not a Listener, so the tap
                        // only dismisses the dialog.
                        if (listener != null) {
                            listener.onGotoStudy();
                        }
                    }
                })
                .setNegativeButton(R.string.gift_package_goto_select_class, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onGotoSelectClass();
                        }
                    }
                })
                .create();
    }
}
