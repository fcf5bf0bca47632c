/*
 * Builds the bar in code from three TextViews in a RelativeLayout: a back label pinned left, a
 * single-line centred title, and a right text button that starts gone. Both buttons forward taps
 * to one TopBarBtnClickListener and ignore them while none is set. The many setters and style
 * methods are aliases that end in setTitle, setRightText, showRightText or applyDefaultStyle, and
 * each returns this so calls chain.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The app's top bar: a back button on the left, a title in the middle and a text button on the
 * right. Taps go to the screen's TopBarBtnClickListener. Setters return the bar for chaining.
 */
public class TopBarWidget extends RelativeLayout {

    /** What a screen with a top bar answers to. */
    public interface TopBarBtnClickListener {
        void onTopLeftBackBtnClick();

        /**
         * The empty default lets screens without a right button implement only the back callback.
         */
        default void onTopRightTextBtnClick() {
        }
    }

    private final TextView backButton;
    private final TextView titleView;
    private final TextView rightTextButton;
    private TopBarBtnClickListener listener;

    public TopBarWidget(Context context) {
        this(context, null);
    }

    public TopBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp and 48dp are converted to pixels for the screen density. For example, at density 3,
        // pad is 36 px and height is 144 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // The buttons are the bar's height (a bar of wrap_content height would take the window with match_parent ones).
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        backButton = new TextView(context);
        backButton.setText("返回");
        backButton.setTextColor(Color.parseColor("#333333"));
        backButton.setGravity(Gravity.CENTER_VERTICAL);
        backButton.setPadding(pad, 0, pad, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(backButton, lp);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setSingleLine(true);
        // Each child gets a fresh LayoutParams, so each view keeps only its own left, centre or
        // right rule.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar rather than between the buttons, so the button widths don't
        // shift it. Because it is single line, a long title never makes the bar taller.
        lp.addRule(CENTER_IN_PARENT);
        addView(titleView, lp);
        rightTextButton = new TextView(context);
        rightTextButton.setTextColor(Color.parseColor("#333333"));
        rightTextButton.setGravity(Gravity.CENTER_VERTICAL);
        rightTextButton.setPadding(pad, 0, pad, 0);
        // Starts gone, so screens without a right action show nothing there until showRightText or
        // setRightTextVisible.
        rightTextButton.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightTextButton, lp);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored until setTopBarBtnClickListener has been called.
                if (listener != null) {
                    listener.onTopLeftBackBtnClick();
                }
            }
        });
        rightTextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Screens that keep the interface's default method get a no-op here.
                    listener.onTopRightTextBtnClick();
                }
            }
        });
    }

    /**
     * A later call replaces the earlier listener, and passing null turns both buttons into no-ops.
     */
    public void setTopBarBtnClickListener(TopBarBtnClickListener listener) {
        this.listener = listener;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TopBarWidget setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    /**
     * The resource id is resolved with getText, so styled string resources keep their spans on the
     * way to setTitle.
     */
    public TopBarWidget setTitle(int resId) {
        return setTitle(getContext().getText(resId));
    }

    /**
     * setTitleText, setTitleRes and both setTitle overloads all end in the CharSequence setTitle.
     */
    public TopBarWidget setTitleText(CharSequence title) {
        return setTitle(title);
    }

    public TopBarWidget setTitleText(int resId) {
        return setTitle(resId);
    }

    public TopBarWidget setTitleRes(int resId) {
        return setTitle(resId);
    }

    /**
     * No code in this class hides the title or the back button, so these show calls matter only if
     * a caller made them invisible.
     */
    public TopBarWidget showTitle() {
        titleView.setVisibility(VISIBLE);
        return this;
    }

    public TopBarWidget show() {
        setVisibility(VISIBLE);
        return this;
    }

    public TopBarWidget showBackButton() {
        backButton.setVisibility(VISIBLE);
        return this;
    }

    /**
     * This only sets the label. The button stays gone until showRightText, so both calls are
     * needed to show a right action.
     */
    public TopBarWidget setRightText(CharSequence text) {
        rightTextButton.setText(text);
        return this;
    }

    public TopBarWidget setRightTextBtn(CharSequence text) {
        return setRightText(text);
    }

    public TopBarWidget showRightText() {
        rightTextButton.setVisibility(VISIBLE);
        return this;
    }

    public TopBarWidget setRightTextVisible() {
        return showRightText();
    }

    /**
     * GONE rather than INVISIBLE gives its space back to the layout.
     */
    public TopBarWidget hideRightText() {
        rightTextButton.setVisibility(GONE);
        return this;
    }

    /** The plain look: white bar, back button and title shown. */
    public TopBarWidget applyDefaultStyle() {
        // Replaces any background the layout gave the bar and leaves the right button alone, so
        // its text and visibility survive a restyle.
        setBackgroundColor(Color.WHITE);
        showBackButton();
        return showTitle();
    }

    /**
     * Every style-named method from here down just calls applyDefaultStyle. None of them touches
     * the title text, the listener or the right button, whatever the name suggests.
     */
    public TopBarWidget setDefaultStyle() {
        return applyDefaultStyle();
    }

    public TopBarWidget initDefaultStyle() {
        return applyDefaultStyle();
    }

    public TopBarWidget initTopBarStyle() {
        return applyDefaultStyle();
    }

    public TopBarWidget resetStyle() {
        return applyDefaultStyle();
    }

    public TopBarWidget init() {
        return applyDefaultStyle();
    }

    public TopBarWidget initBar() {
        return applyDefaultStyle();
    }

    public TopBarWidget refresh() {
        return applyDefaultStyle();
    }

    public TopBarWidget updateTopBar() {
        return applyDefaultStyle();
    }

    public TopBarWidget update() {
        return applyDefaultStyle();
    }
}
