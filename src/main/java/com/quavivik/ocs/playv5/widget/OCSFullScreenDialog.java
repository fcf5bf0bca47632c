/*
 * Dialog that uses the ocs_fullscreen_dialog style in every constructor and can show a loading
 * indicator over its content. showLoading adds one OCSPlayerLoadingView on first use and shows it
 * with an empty message; hideLoading hides it and does nothing before the first show.
 */
package com.quavivik.ocs.playv5.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.ViewGroup;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;

public class OCSFullScreenDialog extends Dialog {
    private OCSPlayerLoadingView loadingView;

    public OCSFullScreenDialog(@NonNull Context context) {
        super(context, R.style.ocs_fullscreen_dialog);
    }

    public OCSFullScreenDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.ocs_fullscreen_dialog);
    }

    protected OCSFullScreenDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.ocs_fullscreen_dialog);
        // Only this form sets cancelability and a cancel listener; the other constructors leave
        // both at their defaults.
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new OCSPlayerLoadingView(getContext());
            // addContentView places the indicator beside any content already set, at wrap-content
            // size, so the view is added once and reused.
            addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        loadingView.show("");
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }
}
