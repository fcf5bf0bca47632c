/*
 * Runs one of two network jobs off the main thread, chosen by the REQUEST_ACTION int in the Bundle
 * given at construction. The image action downloads the verification-code picture to a local file
 * and returns the decoded bitmap along with the Set-Cookie header as a session. The coupon action
 * reads a session, a coupon code and a verification code from the bundle and posts them for
 * checking. onStartLoading calls forceLoad, so every start sends a fresh request.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.hjclass.activity.ordercenter.AddCouponDialog;
import com.quavivik.hjclass.adapter.model.BaseModel;
import com.quavivik.hjclass.adapter.model.CouponModel;
import com.quavivik.restvolley.download.RestVolleyDownload;

import common.ApiConfig;
import common.FileDownloader;
import common.FileUtils;
import o.HttpHelper;
import common.RequestParamsBuilder;

public class VerificationCouponLoader extends AsyncTaskLoader<Object> {
    public static final String REQUEST_ACTION = "request_action";
    public static final String KEY_COUPON_CODE = "coupon_code";
    public static final String KEY_VERIFICATION_CODE = "verification_code";
    public static final String KEY_SESSION = "key_session";

    /**
     * Values for REQUEST_ACTION. A missing key reads as -1, and that or any other value makes
     * loadInBackground return null.
     */
    public static final int ACTION_GET_VERIFICATION_CODEL = 1;
    public static final int ACTION_VERIFICATION_COUPON = 2;

    private Bundle mBundle;

    public VerificationCouponLoader(Context context, Bundle bundle) {
        super(context);
        mBundle = bundle;
    }

    /**
     * Returns a VerifyCodeModel for action 1, and a CouponModel or null for action 2, so callers
     * must check the runtime type.
     */
    @Override
    public Object loadInBackground() {
        if (mBundle != null) {
            final int action = mBundle.getInt(REQUEST_ACTION, -1);
            if (action == ACTION_GET_VERIFICATION_CODEL) {
                return loadImageFromUrl(ApiConfig.VERIFICATION_CODE_URL);
            } else if (action == ACTION_VERIFICATION_COUPON) {
                String code = mBundle.getString(KEY_VERIFICATION_CODE);
                String coupon = mBundle.getString(KEY_COUPON_CODE);
                String session = mBundle.getString(KEY_SESSION);

                final String sign = HttpHelper.sign(RequestParamsBuilder.buildCouponParams(getContext(), coupon, code));
                String result = HttpHelper.postWithSession(ApiConfig.COUPON_VERIFY_URL, sign, session);
                try {
                    return new Gson().fromJson(result, new TypeToken<CouponModel>() {
                    }.getType());
                } catch (Exception e) {
                    // If the body won't parse as a CouponModel, it is parsed again as a plain
                    // BaseModel and its status and message are wrapped in a CouponModel. If that
                    // also fails, control falls through to return null.
                    final BaseModel err = parseError(result);
                    if (err != null) {
                        return new CouponModel(err.status, err.message);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Any parse exception is swallowed and yields null.
     */
    private BaseModel parseError(String json) {
        try {
            return new Gson().fromJson(json, BaseModel.class);
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    /**
     * Returns an empty model, never null, when the URL is empty or the download throws, leaving
     * image and session null. BitmapFactory.decodeFile gives a null image if the file can't be
     * decoded.
     */
    private AddCouponDialog.VerifyCodeModel loadImageFromUrl(String url) {
        AddCouponDialog.VerifyCodeModel model = new AddCouponDialog.VerifyCodeModel();
        if (TextUtils.isEmpty(url)) {
            return model;
        }

        try {
            final String filePath = FileUtils.getFilePath(url);
            FileUtils.prepareFile(filePath);
            final RestVolleyDownload.Response rsp = FileDownloader.download(url, filePath);
            if (rsp != null) {
                // The raw Set-Cookie value is kept as the session string.
                model.session = rsp.headers.get("Set-Cookie");
                model.image = BitmapFactory.decodeFile(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }
}
