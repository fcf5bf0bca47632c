/*
 * Shows a no-title dialog for editing a phone number, prefilled with the phone held by the user
 * info singleton. Tapping confirm validates the text; if it passes, the dialog hands the trimmed
 * number to the registered TelNumberListener and closes. Tapping the placeholder area closes the
 * dialog without a result. The listener must be set through setResultTelNumber before confirm is
 * tapped, or the number reaches no one.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;

import o.ActivityAnimator;
import o.DateParser;
import o.UserInfoManager;

import common.ToastUtils;

/**
 *修改电话号码Dialog
 *
 */
public class EditPhoneDialog extends DialogFragment {

    private TextView et_phone;
    private TextView confirm;
    private View placeholder;

    /**
     * Receives the confirmed number. It may stay null, and then sendLisener drops the result.
     */
    private TelNumberListener mTelNumberListener;

    public void setResultTelNumber(TelNumberListener mTelNumberListener) {
        this.mTelNumberListener = mTelNumberListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.intro_discount_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_phone, container, false);
        findViews(view);
        // The translucent black window background dims the screen behind the dialog. Adjust-resize
        // lets the window shrink above the soft keyboard so the field and the confirm button stay
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return view;
    }

    private void findViews(View view) {
        et_phone = (TextView) view.findViewById(R.id.et_tel);
        et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        confirm = (TextView) view.findViewById(R.id.confirm);
        placeholder = view.findViewById(R.id.placeholder);
        confirm.setOnClickListener(myListener);
        placeholder.setOnClickListener(myListener);
        // Starts from the stored phone, so confirming without edits returns that number.
        et_phone.setText(UserInfoManager.getInstance().getPhone());
    }

    View.OnClickListener myListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.confirm:
                    // Validation checks the raw text, while the listener gets the trimmed text.
                    // dismissAllowingStateLoss lets the close happen even after the host's state
                    // has been saved.
                    if (checkInputData()) {
                        sendLisener(et_phone.getText().toString().trim());
                        EditPhoneDialog.this.dismissAllowingStateLoss();
                        ActivityAnimator.animateDialogClose(MainApplication.getContext());
                    }
                    break;
                case R.id.placeholder:
                    EditPhoneDialog.this.dismissAllowingStateLoss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns false and shows a toast at the first failing check, testing for empty text first and
     * then the phone format. Returns true only when both checks pass.
     */
    private boolean checkInputData() {
        if (TextUtils.isEmpty(et_phone.getText())) {
            ToastUtils.showToast(R.string.pay_phone_empty);
            return false;
        } else if (!DateParser.isValidPhone(et_phone.getText().toString())) {
            ToastUtils.showToast(R.string.phone_error);
            return false;
        }
        return true;
    }

    private void sendLisener(String pt) {
        if (mTelNumberListener != null) {
            mTelNumberListener.onTelNumberResult(pt);
        }
    }

    View.OnClickListener placeholderOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            EditPhoneDialog.this.dismissAllowingStateLoss();
        }
    };

    public interface TelNumberListener {
        public void onTelNumberResult(String pt);
    }
}
