/*
 * Runs a two-step exchange through one loader class, with the step chosen by the REQUEST_ACTION
 * argument and the loader id. loadVerifyCode runs on creation, on a tap on the picture and after a
 * refused code, and its reply fills session. The OK button sends that session with the coupon code
 * and the typed captcha. onLoadFinished tells the two replies apart by their result type. It
 * destroys each loader after use, so the next restartLoader with the same id starts fresh.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.CouponModel;
import com.quavivik.hjclass.loader.VerificationCouponLoader;
import com.quavivik.hjclass.utils.HJToast;

/**
 * Adds a coupon by its code: a captcha picture is fetched first (VerificationCouponLoader, which
 * also gives the session), then the code is checked with the captcha of that session and the
 * coupon it names is handed to the listener; a refused code shows a toast and a new captcha.
 */
public class AddCouponDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<Object> {

    /**
     * Called once for each accepted code, after the dialog is dismissed, with the first coupon of
     * the reply; with no listener set, the coupon is dropped.
     */
    public interface TempCouponListener {
        void onCouponAdded(CouponModel.Coupon tempCoupon);
    }

    /** A captcha picture and the session it belongs to. */
    public static class VerifyCodeModel {
        public String session;
        public Bitmap image;
    }

    private TempCouponListener listener;
    private EditText codeView;
    private EditText verifyView;
    private ImageView verifyImage;
    /**
     * Session of the captcha now shown; it is null until the first captcha arrives and is sent as
     * is with the check.
     */
    private String session;

    public void setTempCouponListener(TempCouponListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_coupon, container, false);
        codeView = (EditText) view.findViewById(R.id.et_add_coupon_code);
        verifyView = (EditText) view.findViewById(R.id.et_add_coupon_verify);
        verifyImage = (ImageView) view.findViewById(R.id.iv_add_coupon_verify);
        verifyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVerifyCode();
            }
        });
        view.findViewById(R.id.btn_add_coupon_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input of only spaces counts as empty and is stopped
                // before any request.
                String code = codeView.getText().toString().trim();
                String verify = verifyView.getText().toString().trim();
                if (code.length() == 0) {
                    HJToast.show(R.string.add_coupon_empty);
                    return;
                }
                if (verify.length() == 0) {
                    HJToast.show(R.string.add_coupon_verify_empty);
                    return;
                }
                Bundle args = new Bundle();
                args.putInt(VerificationCouponLoader.REQUEST_ACTION, VerificationCouponLoader.ACTION_VERIFICATION_COUPON);
                args.putString(VerificationCouponLoader.KEY_COUPON_CODE, code);
                args.putString(VerificationCouponLoader.KEY_VERIFICATION_CODE, verify);
                args.putString(VerificationCouponLoader.KEY_SESSION, session);
                // restartLoader drops any running check with the same id and starts a new one with
                // these arguments, so a second tap replaces the first request instead of queuing
                // it.
                getLoaderManager().restartLoader(VerificationCouponLoader.ACTION_VERIFICATION_COUPON, args, AddCouponDialog.this);
            }
        });
        loadVerifyCode();
        return view;
    }

    /**
     * Each new captcha replaces session and clears the typed captcha, so an old answer is not sent
     * with a new session.
     */
    private void loadVerifyCode() {
        Bundle args = new Bundle();
        args.putInt(VerificationCouponLoader.REQUEST_ACTION, VerificationCouponLoader.ACTION_GET_VERIFICATION_CODEL);
        getLoaderManager().restartLoader(VerificationCouponLoader.ACTION_GET_VERIFICATION_CODEL, args, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new VerificationCouponLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Destroying the finished loader keeps the same result from being delivered again and lets
        // the next restartLoader build a new one.
        getLoaderManager().destroyLoader(loader.getId());
        if (data instanceof VerifyCodeModel) {
            session = ((VerifyCodeModel) data).session;
            verifyImage.setImageBitmap(((VerifyCodeModel) data).image);
            verifyView.setText("");
            return;
        }
        // Anything that is neither a captcha nor a CouponModel, null included, is handled as a
        // refused code.
        CouponModel model = data instanceof CouponModel ? (CouponModel) data : null;
        if (model == null || model.content == null || model.content.coupon_list == null
                || model.content.coupon_list.isEmpty()) {
            // The server's message is shown if present, otherwise a generic invalid-code text;
            // either way a fresh captcha is fetched for the next try.
            if (model != null && !TextUtils.isEmpty(model.message)) {
                HJToast.show(model.message);
            } else {
                HJToast.show(R.string.add_coupon_invalid);
            }
            loadVerifyCode();
            return;
        }
        codeView.setText("");
        // A loader result can arrive after the host has saved its state, when a plain dismiss
        // would throw; dismissAllowingStateLoss avoids that.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onCouponAdded(model.content.coupon_list.get(0));
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }
}
