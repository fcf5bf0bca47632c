/*
 * Deprecated base callback that ties a loading dialog to the lifecycle of an API request. It shows
 * the dialog on start and dismisses it on finish. On failure it picks one toast message from the
 * network state, the HTTP error code and the response code in data, then dismisses the dialog.
 */
package com.quavivik.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.AccountRunTime;
import com.quavivik.account.R;
import com.quavivik.account.view.LoginLoadingDialog;

import shared.ApiCallback;
import o.NetworkChecker;
import o.ToastHelper;

/**
 * Rest API 请求回调，将进度对话框一同管理，API使用者无须人工托管进度对话框的开关
 */
@Deprecated
public abstract class AccountApiCallBack<Data extends BaseAccountModel> extends ApiCallback<Data> {

    protected Context mContext;

    public AccountApiCallBack(Context context) {
        this.mContext = context;
    }

    @Override
    public void onRequestStart() {
        // The dialog is a shared instance shown against the context passed to the constructor.
        LoginLoadingDialog.Instance().show(mContext);
    }

    @Override
    public void onRequestFinish() {
        LoginLoadingDialog.Instance().dismiss();
    }

    @Override
    public boolean onRequestFail(Data data, int errorCode) {
        // Toasts use the context from AccountRunTime, not mContext.
        Context context = AccountRunTime.instance().getContext();
        // data must be non-null, because its code is read before any branch runs.
        int responseCode = data.getCode();

        // Offline is checked first, so with no network the no-network toast wins over every error
        // code.
        if (!NetworkChecker.isNetworkAvailable(context)) {
            ToastHelper.show(context, R.string.account_code_no_network);
        } else if (errorCode == 400) {
            ToastHelper.show(context, R.string.account_code_token_error);
        } else if (responseCode == -8193) {
            ToastHelper.show(context, R.string.account_code_access_deny);
        } else if (responseCode == -8196) {
            ToastHelper.show(context, R.string.account_code_anonymous_user_disallowed);
        } else if (responseCode == -8194) {
            ToastHelper.show(context, R.string.account_code_exceed_quota);
        } else if (responseCode == 50000) {
            ToastHelper.show(context, R.string.account_code_invalid_access_token);
        } else if (responseCode == -8197) {
            ToastHelper.show(context, R.string.account_code_no_active);
        } else if (responseCode == -1) {
            ToastHelper.show(context, R.string.account_code_unknown_error);
        } else {
            // For an unlisted code the server's message is shown. If that message is null or
            // empty, the no-network string is shown instead.
            String msg = data.getMessage();
            if (TextUtils.isEmpty(msg)) {
                ToastHelper.show(context, R.string.account_code_no_network);
            } else {
                ToastHelper.show(context, msg);
            }
        }
        // The failure path dismisses the dialog itself and then returns false.
        LoginLoadingDialog.Instance().dismiss();
        return false;
    }

    /**
     * Only the response code 50000 counts as an invalid token. The errorCode argument is not
     * consulted.
     */
    protected boolean isTokenInValid(Data data, int errorCode) {
        int responseCode = data.getCode();
        return responseCode == 50000;
    }
}
