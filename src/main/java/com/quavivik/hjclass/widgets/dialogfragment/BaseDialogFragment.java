/*
 * Base for dialog fragments that are shown under a subclass-supplied tag and report dismissal to
 * an optional listener. Each also owns a lazily created CompositeDisposable, so RxJava
 * subscriptions added through getDisposable are disposed when the fragment is destroyed.
 */
package com.quavivik.hjclass.widgets.dialogfragment;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseDialogFragment extends DialogFragment {
    private DismissListener onDismissListener;

    /**
     * 获取DialogFragment的唯一标识
     */
    public abstract String getTAG();

    /**
     * 取消监听
     */
    public interface DismissListener {
        void onDismissed();
    }

    public void setOnDismissListener(DismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs only after the superclass has handled the dismissal.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismissed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearDisposable();
    }

    /**
     * 以getTAG()作为标签展示，标签为空时不展示
     */
    public void show(FragmentManager manager) {
        String tag = getTAG();
        // TextUtils.isEmpty is true for null as well, so a subclass returning a null or empty tag
        // is never shown.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        showDialog(manager, tag);
    }

    /**
     * 展示Dialog的时候的标签
     */
    public void showDialog(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        // Showing is skipped once the manager has saved its state. DialogFragment.show commits a
        // fragment transaction, and committing after state is saved throws IllegalStateException,
        // so the dialog is silently dropped instead.
        if (!manager.isStateSaved()){
            show(manager, tag);
        }
    }

    /**
     * 隐藏
     */
    public void dismissDialog() {
        dismiss();
    }

    private CompositeDisposable mDisposable;

    protected CompositeDisposable getDisposable() {
        synchronized (this) {
            if (mDisposable == null) {
                synchronized (this) {
                    if (mDisposable == null) {
                        mDisposable = new CompositeDisposable();
                    }
                }
            }
            return mDisposable;
        }
    }

    /**
     * Disposes everything held and drops the reference, so a later getDisposable call creates a
     * fresh container. Reusing a disposed one would immediately dispose anything added to it.
     */
    protected void clearDisposable(){
        if (mDisposable != null) {
            mDisposable.clear();
            mDisposable.dispose();
            mDisposable = null;
        }
    }

}
