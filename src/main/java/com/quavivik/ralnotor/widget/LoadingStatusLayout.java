/*
 * Keeps a frame's own children plus three state views that it adds itself (a spinner, an error
 * view and an empty view), and shows one group at a time. The constructor builds both state views
 * with stateView, adds all three, hooks the error view's button to the retry listener and then
 * hides the state views. Each public show method routes through showState, which walks every child
 * and decides its visibility by identity. The setters reach into the error or empty view by child
 * index, so the VIEW_TYPE constants must match the order in which stateView adds the image, text
 * and button.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.ralnotor.core.R;

/**
 * A list's frame with four states: its own children (content), a loading spinner, an error view
 * and an empty view. The error and empty views each have a picture, a text and a button, addressed
 * by VIEW_TYPE_IMAGE, VIEW_TYPE_TEXT and VIEW_TYPE_BUTTON; the error view's button retries.
 */
public class LoadingStatusLayout extends FrameLayout {

    /**
     * These are child indices inside a state view and follow stateView's addView order: image at
     * 0, text at 1 and button at 2.
     */
    public static final int VIEW_TYPE_IMAGE = 0;
    public static final int VIEW_TYPE_TEXT = 1;
    public static final int VIEW_TYPE_BUTTON = 2;

    private final ProgressBar loadingView;
    private final LinearLayout errorView;
    private final LinearLayout emptyView;
    /**
     * The click handler reads this at click time, so a listener set, replaced or cleared after
     * construction takes effect without hooking the button again.
     */
    private OnClickListener retryListener;

    public LoadingStatusLayout(Context context) {
        this(context, null);
    }

    public LoadingStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        // The error view's button shows retry text; the empty view's button shows refresh text but
        // is hidden further down.
        errorView = stateView(context, R.string.cc_core_loading_status_error, R.string.cc_core_loading_status_retry);
        emptyView = stateView(context, R.string.cc_core_loading_status_empty, R.string.cc_core_loading_status_refresh);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Forwards to whatever retryListener is current, and does nothing while it is null.
        errorView.getChildAt(VIEW_TYPE_BUTTON).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        // Only the empty view's button starts hidden; setEmptyViewVisible with VIEW_TYPE_BUTTON
        // can show it again, and it has no click action until setOnEmptyViewClickListener gives it
        // one.
        emptyView.getChildAt(VIEW_TYPE_BUTTON).setVisibility(GONE);
        // At this point the only children are the three state views, so all three become GONE.
        showState(null);
    }

    /**
     * The image starts GONE and stays hidden until setErrorImage or setEmptyImage gives it a
     * resource.
     */
    private static LinearLayout stateView(Context context, int textRes, int buttonRes) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setVisibility(GONE);
        TextView text = new TextView(context);
        text.setText(textRes);
        Button button = new Button(context);
        button.setText(buttonRes);
        view.addView(image);
        view.addView(text);
        view.addView(button);
        return view;
    }

    /** Shows one of the state views (or, for null, the content) and hides the rest. */
    private void showState(View state) {
        // Example: showError() makes errorView VISIBLE, makes loadingView and emptyView GONE, and
        // hides every content child. showContent() passes null, which hides all three state views
        // and shows every other child. Children added after the last call keep their own
        // visibility until the next show call.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == errorView || child == emptyView;
            child.setVisibility(isState ? (child == state ? VISIBLE : GONE) : (state == null ? VISIBLE : GONE));
        }
    }

    public void showLoading() {
        showState(loadingView);
    }

    public void showContent() {
        showState(null);
    }

    public void showError() {
        showState(errorView);
    }

    public void showEmpty() {
        showState(emptyView);
    }

    public void setOnRetryListener(OnClickListener listener) {
        retryListener = listener;
    }

    public void setErrorViewVisible(int viewType, int visibility) {
        // viewType must be one of the VIEW_TYPE constants, because getChildAt is indexed only 0 to
        // 2 here.
        errorView.getChildAt(viewType).setVisibility(visibility);
    }

    /**
     * Only VIEW_TYPE_TEXT or VIEW_TYPE_BUTTON pass the TextView cast, since Button extends
     * TextView; VIEW_TYPE_IMAGE throws ClassCastException.
     */
    public void setErrorText(int viewType, String text) {
        ((TextView) errorView.getChildAt(viewType)).setText(text);
    }

    /**
     * Only VIEW_TYPE_IMAGE fits the ImageView cast. Setting a picture also makes it visible,
     * because stateView starts the image GONE.
     */
    public void setErrorImage(int viewType, int resId) {
        ((ImageView) errorView.getChildAt(viewType)).setImageResource(resId);
        errorView.getChildAt(viewType).setVisibility(VISIBLE);
    }

    public void setErrorViewEnable(int viewType, boolean enabled) {
        errorView.getChildAt(viewType).setEnabled(enabled);
    }

    public void setOnErrorViewClickListener(int viewType, OnClickListener listener) {
        errorView.getChildAt(viewType).setOnClickListener(listener);
    }

    public void setEmptyViewVisible(int viewType, int visibility) {
        emptyView.getChildAt(viewType).setVisibility(visibility);
    }

    public void setEmptyText(int viewType, String text) {
        ((TextView) emptyView.getChildAt(viewType)).setText(text);
    }

    /**
     * Works the same as setErrorImage: only VIEW_TYPE_IMAGE fits the cast, and the image is made
     * visible because it starts GONE.
     */
    public void setEmptyImage(int viewType, int resId) {
        ((ImageView) emptyView.getChildAt(viewType)).setImageResource(resId);
        emptyView.getChildAt(viewType).setVisibility(VISIBLE);
    }

    public void setEmptyViewEnable(int viewType, boolean enabled) {
        emptyView.getChildAt(viewType).setEnabled(enabled);
    }

    public void setOnEmptyViewClickListener(int viewType, OnClickListener listener) {
        emptyView.getChildAt(viewType).setOnClickListener(listener);
    }
}
