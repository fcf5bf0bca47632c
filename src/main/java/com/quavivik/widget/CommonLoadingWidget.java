/*
 * A full-area overlay that shows one of three panels (loading, error or empty) or hides itself, as
 * driven by updateLoadingWidget and the LOAD_* codes. Construction inflates the layout into this
 * FrameLayout and caches each panel's views. It also wires the error and empty icons to optional
 * callbacks and takes the loading icon's frame animation. The fluent setters only restyle cached
 * views and return this for chaining. The animation runs only while the loading panel is shown,
 * and because the overlay is clickable it takes touches meant for views underneath.
 */
package com.quavivik.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.R;

public class CommonLoadingWidget extends FrameLayout {

    private Context mContext;

    private ImageView loadingIcon;
    private TextView loadingText;
    private View loadingView;

    private ImageView loadErrorIcon;
    private TextView loadErrorText;
    private View loadErrorView;

    private ImageView loadEmptyIcon;
    private TextView loadEmptyText;
    private View loadEmptyView;
    private Button loadEmptyBtn;

    private ReLoadListener reLoadListener;
    private OnEmptyViewClickListener onEmptyViewClickListener;

    /**
     * initView sets this to true. Passing false stops the overlay from consuming touches, so taps
     * can reach the views beneath it.
     */
    public void setLoadingClickable(boolean clickable){
        setClickable(clickable);
    }
    /**
     * Invoked when the error icon is tapped; registered through setReLoadListener.
     */
    public interface ReLoadListener {
        void reLoad();
    }

    public CommonLoadingWidget(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CommonLoadingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        //加载框布局
        LayoutInflater.from(mContext).inflate(R.layout.layout_hjclass_loading, this);

        loadingView = findViewById(R.id.load_ing_view);
        loadingIcon = (ImageView) findViewById(R.id.load_ing_icon);
        loadingText = (TextView) findViewById(R.id.load_ing_text);

        loadErrorView = findViewById(R.id.load_error_view);
        loadErrorIcon = (ImageView) findViewById(R.id.load_error_icon);
        loadErrorText = (TextView) findViewById(R.id.load_error_text);

        loadEmptyView = findViewById(R.id.load_empty_view);
        loadEmptyIcon = (ImageView) findViewById(R.id.load_empty_icon);
        loadEmptyText = (TextView) findViewById(R.id.load_empty_text);
        loadEmptyBtn = (Button) findViewById(R.id.btn_empty_do_sth);

        // Both icon listeners read the callback fields at tap time, so callbacks may be set or
        // replaced after construction. With none set, a tap does nothing.
        loadErrorIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reLoadListener != null) {
                    reLoadListener.reLoad();
                }
            }
        });

        loadEmptyIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEmptyViewClickListener != null) {
                    onEmptyViewClickListener.onEmptyViewClick();
                }
            }
        });
        setClickable(true);
        // The loading icon's background must be an AnimationDrawable or this cast throws. A null
        // background leaves the field null, which startAnimation and stopAnimation tolerate.
        animationDrawable = (AnimationDrawable) loadingIcon.getBackground();
    }

    private AnimationDrawable animationDrawable;

    /**
     * The isRunning checks make repeated show or hide calls harmless.
     */
    private void startAnimation() {
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    private void stopAnimation() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }


    public void showLoadingText() {
        loadingText.setVisibility(View.VISIBLE);
    }

    public void hideLoadingText() {
        loadingText.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        loadingView.setVisibility(VISIBLE);
        startAnimation();
    }

    /**
     * Panels are hidden with INVISIBLE, which keeps their layout space. The widget as a whole uses
     * GONE when loading succeeds.
     */
    private void hideLoadingView() {
        loadingView.setVisibility(INVISIBLE);
        stopAnimation();
    }

    private void showLoadEmptyView() {
        loadEmptyView.setVisibility(VISIBLE);
    }

    private void hideLoadEmptyView() {
        loadEmptyView.setVisibility(INVISIBLE);
    }


    private void showLoadErrorView() {
        loadErrorView.setVisibility(VISIBLE);
    }

    private void hideLoadErrorView() {
        loadErrorView.setVisibility(INVISIBLE);
    }


    public CommonLoadingWidget setLoadEmptyText(int resId) {
        loadEmptyText.setText(resId);
        return this;
    }

    public CommonLoadingWidget setLoadEmptyText(String text) {
        loadEmptyText.setText(text);
        return this;
    }

    public CommonLoadingWidget setLoadEmptyTextSize(int size) {
        // The int is read as scaled pixels, so 14 means 14sp.
        loadEmptyText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    /**
     * The value goes straight to setTextColor, so it is read as a packed ARGB color, not looked up
     * as a resource.
     */
    public CommonLoadingWidget setLoadEmptyTextColor(int colorResId) {
        loadEmptyText.setTextColor(colorResId);
        return this;
    }

    public CommonLoadingWidget setLoadEmptyIcon(int resource) {
        loadEmptyIcon.setImageResource(resource);
        return this;
    }

    public CommonLoadingWidget setLoadErrorText(int resId) {
        loadErrorText.setText(resId);
        return this;
    }

    /**
     * Makes the empty-state button visible and styles it. Its taps go to the listener from
     * setOnEmptyViewButtonClickListener, which is separate from the empty icon callback.
     */
    public void showLoadEmptyBtn(@DrawableRes int resId, String text) {
        loadEmptyBtn.setVisibility(View.VISIBLE);
        loadEmptyBtn.setBackgroundResource(resId);
        loadEmptyBtn.setText(text);
    }

    public CommonLoadingWidget setLoadEmptyBtnTextColor(int color) {
        loadEmptyBtn.setTextColor(color);
        return this;
    }

    public CommonLoadingWidget setLoadErrorText(String text) {
        loadErrorText.setText(text);
        return this;
    }

    public CommonLoadingWidget setLoadErrorIcon(int resource) {
        loadErrorIcon.setImageResource(resource);
        return this;
    }

    public CommonLoadingWidget setLoadingText(String text) {
        loadingText.setText(text);
        return this;
    }

    public CommonLoadingWidget setLoadingText(int resId) {
        loadingText.setText(resId);
        return this;
    }

    public CommonLoadingWidget setLoadingViewBackground(int resource) {
        loadingView.setBackgroundResource(resource);
        return this;
    }

    /**
     * Color.parseColor throws IllegalArgumentException on text it cannot parse, such as "#12345"
     * with five hex digits. The catch then falls back to white.
     */
    public CommonLoadingWidget setCommonLoadingWidgetBackground(String color) {
        try {
            setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
            setBackgroundColor(Color.WHITE);
        }
        return this;
    }

    public void setReLoadListener(ReLoadListener reLoadListener) {
        this.reLoadListener = reLoadListener;
    }


    public interface OnEmptyViewClickListener {
        void onEmptyViewClick();
    }

    public void setOnEmptyViewClickListener(OnEmptyViewClickListener listener) {
        this.onEmptyViewClickListener = listener;
    }

    public void setOnEmptyViewButtonClickListener(OnClickListener listener) {
        loadEmptyBtn.setOnClickListener(listener);
    }

    /**
     * Unknown codes fall to default and behave like LOAD_SUCC. Success hides only the loading
     * panel and then the whole widget, leaving the error or empty panel as it was until the next
     * LOAD_ING hides it. For example, LOAD_ERROR (2) shows the error panel, stops the animation,
     * hides the empty panel and makes the widget visible.
     */
    public void updateLoadingWidget(int stateLoading) {
        switch (stateLoading) {
            case LOAD_ING:
                showLoadingView();
                hideLoadErrorView();
                hideLoadEmptyView();
                setVisibility(View.VISIBLE);
                break;
            case LOAD_SUCC:
                hideLoadingView();
                setVisibility(View.GONE);
                break;
            case LOAD_ERROR:
                showLoadErrorView();
                hideLoadingView();
                hideLoadEmptyView();
                setVisibility(View.VISIBLE);
                break;
            case LOAD_EMPTY:
                showLoadEmptyView();
                hideLoadingView();
                hideLoadErrorView();
                setVisibility(View.VISIBLE);
                break;
            default:
                hideLoadingView();
                setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Codes accepted by updateLoadingWidget. LOAD_SUCC is 0, so a zero state hides the widget.
     */
    public static final int LOAD_ING = 1;
    public static final int LOAD_SUCC = 0;
    public static final int LOAD_ERROR = 2;
    public static final int LOAD_EMPTY = 3;

}
