/*
 * Gives each screen shared plumbing that onDestroy tears down: a lazily created main-thread
 * handler, a lazily created container for subscriptions, a single reused wait dialog, an optional
 * registration in a process-wide set of download listeners, and a layout listener that infers the
 * soft keyboard from the visible frame. Download changes reach every registered screen through
 * that static set, posted to the main thread. Messages and download changes that arrive while the
 * screen is finishing are dropped rather than handled.
 */
package com.quavivik.hjclass.framework;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.ocs.download.OCSDownloadInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The base of the app's screens: a message handler, the Rx subscriptions that end with the
 * screen, the wait dialog, the download listener, the soft keyboard helpers and the top bar's
 * back button.
 */
public class BaseActivity extends AppCompatActivity implements TopBarWidget.TopBarBtnClickListener {

    /** Receives the courseware download changes that the download code reports. */
    public interface DownloadResultListener {
        void onDownloadResult(String key, int status, OCSDownloadInfo info);
    }

    /**
     * A copy-on-write set lets listeners be added or removed during a dispatch without disturbing
     * the loop; a listener added twice is kept once.
     */
    private static final Set<DownloadResultListener> DOWNLOAD_LISTENERS = new CopyOnWriteArraySet<>();

    /** Called by the download code on each change of a courseware download. */
    public static void notifyDownloadResult(final String key, final int status, final OCSDownloadInfo info) {
        // Posting lets the download code call from any thread; the loop then runs on the main
        // thread over the listeners registered at that moment.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DownloadResultListener l : DOWNLOAD_LISTENERS) {
                    l.onDownloadResult(key, status, info);
                }
            }
        });
    }

    public static void addDownloadListener(DownloadResultListener listener) {
        DOWNLOAD_LISTENERS.add(listener);
    }

    public static void removeDownloadListener(DownloadResultListener listener) {
        DOWNLOAD_LISTENERS.remove(listener);
    }

    protected Handler baseHandler;
    protected ProgressDialog commonWaitDialog;
    private CompositeDisposable compositeDisposable;
    private DownloadResultListener downloadListener;
    private boolean softKeyBoardShowing;
    private int transitionAnimationType = -1;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** 0 opens and closes the screen with no transition animation. */
    protected void setTransition_animation_type(int type) {
        transitionAnimationType = type;
        // Only 0 has an effect, both here and in finish; any other value is stored and changes
        // nothing.
        if (type == 0) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow finish to replace the closing animation.
        if (transitionAnimationType == 0) {
            overridePendingTransition(0, 0);
        }
    }

    protected void createBaseHandler() {
        if (baseHandler == null) {
            // Created on first use by any obtain or send; a message delivered while the screen is
            // finishing is dropped instead of handled.
            baseHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (!isFinishing()) {
                        handleBaseMessage(msg);
                    }
                }
            };
        }
    }

    protected void handleBaseMessage(Message msg) {
    }

    /**
     * The message belongs to baseHandler, so passing it to sendBaseMessage delivers it to
     * handleBaseMessage.
     */
    protected Message obtainMessage() {
        createBaseHandler();
        return baseHandler.obtainMessage();
    }

    protected void sendBaseMessage(Message message) {
        sendBaseMessage(message, 0);
    }

    protected void sendBaseMessage(Message message, long delay) {
        createBaseHandler();
        baseHandler.sendMessageDelayed(message, delay);
    }

    protected void sendBaseEmptyMessage(int what, long delay) {
        createBaseHandler();
        baseHandler.sendEmptyMessageDelayed(what, delay);
    }

    protected void removeBaseMessages(int what) {
        // Before any send the handler is still null and nothing is pending, so there is nothing to
        // remove.
        if (baseHandler != null) {
            baseHandler.removeMessages(what);
        }
    }

    public CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }

    public void showBaseWaitDialog(String message) {
        showBaseWaitDialog(message, true);
    }

    public void showBaseWaitDialog(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        // One dialog is reused for the screen, and each call replaces its message and its
        // cancelable flag.
        if (commonWaitDialog == null) {
            commonWaitDialog = new ProgressDialog(this);
        }
        commonWaitDialog.setMessage(message);
        commonWaitDialog.setCancelable(cancelable);
        commonWaitDialog.show();
    }

    public boolean isBaseWaitDialogShowing() {
        return commonWaitDialog != null && commonWaitDialog.isShowing();
    }

    public void hideBaseWaitDialog() {
        if (commonWaitDialog != null && commonWaitDialog.isShowing()) {
            commonWaitDialog.dismiss();
        }
    }

    /** Starts passing courseware download changes to {@link #downloadResult}. */
    protected void openDownloadListener() {
        // The null check keeps repeated calls from registering a second listener.
        if (downloadListener == null) {
            downloadListener = new DownloadResultListener() {
                @Override
                public void onDownloadResult(String key, int status, OCSDownloadInfo info) {
                    if (!isFinishing()) {
                        downloadResult(key, status, info);
                    }
                }
            };
            addDownloadListener(downloadListener);
        }
    }

    protected void downloadResult(String key, int status, OCSDownloadInfo info) {
    }

    /** Starts reporting the soft keyboard's showing and hiding to {@link #KeyBoardChange}. */
    protected void openKeyBoardChangeListener() {
        final View content = findViewById(android.R.id.content);
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                // The hidden height is the root height minus the bottom of the visible frame. For
                // example, with a root of 1920 and a visible bottom of 1100, 820 exceeds 480 (a
                // quarter), so the keyboard counts as shown; a 120-pixel gap does not.
                int hidden = content.getRootView().getHeight() - r.bottom;
                boolean showing = hidden > content.getRootView().getHeight() / 4;
                // Only changes of state are reported, so layout passes that keep the same state
                // don't call KeyBoardChange again.
                if (showing != softKeyBoardShowing) {
                    softKeyBoardShowing = showing;
                    KeyBoardChange(showing);
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    public void KeyBoardChange(boolean isShow) {
    }

    /** The top bar's back button closes the screen. */
    @Override
    public void onTopLeftBackBtnClick() {
        onBackPressed();
    }

    protected boolean isSoftKeyBoardShowing() {
        return softKeyBoardShowing;
    }

    protected void showSoftInputMethod(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void hideSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        if (downloadListener != null) {
            // Removing the listener from the static set drops the set's reference to this screen.
            removeDownloadListener(downloadListener);
        }
        if (keyboardListener != null) {
            findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
        if (baseHandler != null) {
            // A null token clears every pending message and posted runnable of this handler.
            baseHandler.removeCallbacksAndMessages(null);
        }
        hideBaseWaitDialog();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        // super runs last, so the content view still exists when the layout listener is removed
        // above.
        super.onDestroy();
    }
}
