/*
 * A floating panel that inflates a layout holding a two-direction scroll view and a space view. It
 * sends added content, background colour and scrollbar settings to the scroll view. A border built
 * from element info is set as the space view's background. Scroll checks and scrollbar flashing
 * are passed through to the scroll view.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.ElementShapeLineType;

import common.BorderDrawable;
import common.ColorUtils2;

/**
 * 浮动面板上显示的视图
 */

public class OCSDynamicPanel extends FrameLayout {

    private DoubleScrollView scrollView;

    private View spaceView;

    public OCSDynamicPanel(@NonNull Context context) {
        super(context);
        initView();
    }

    public OCSDynamicPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OCSDynamicPanel(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this panel as root attaches the layout's views as its children, so the
        // view returned is the panel itself.
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.ocs_player_view_dynamic_panel, this);

        scrollView = (DoubleScrollView) parent.findViewById(R.id.dsv_dynamic);
        scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
        // Because fading is on, bars that flashScrollBars wakes fade out again.
        scrollView.setScrollbarFadingEnabled(true);

        spaceView = parent.findViewById(R.id.view_space);

        // The listener returns false, so it consumes nothing and touches go on to the space view's
        // default handling.
        spaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    public void setBorderStyle(DynamicPanelElementInfo info) {
        String borderColor = info.getBorderColor();
        // The border width is truncated toward zero, so 2.7 becomes 2.
        int width = (int) info.getBorderWidth();
        ElementShapeLineType lineStyle = info.getBorderStyle();

        // No border is set when the colour is empty; a non-empty string that cannot be parsed
        // makes Color.parseColor throw.
        if (!TextUtils.isEmpty(borderColor)) {
            BorderDrawable bd = new BorderDrawable(width, Color.parseColor(borderColor), lineStyle);
            spaceView.setBackgroundDrawable(bd);
        }
    }

    /**
     * 设置滚动区域的背景色
     */
    public void setColor(String color) {
        // The background is changed only when ColorUtils2 reports the colour as non-empty;
        // otherwise it keeps the white set in initView.
        if (!ColorUtils2.isEmpty(color)) {
            scrollView.setBackgroundColor(Color.parseColor(color));
        }
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        // The setting is applied both to the inner scroll view and to this frame.
        scrollView.setHorizontalScrollBarEnabled(enabled);
        super.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        scrollView.setVerticalScrollBarEnabled(enabled);
        super.setVerticalScrollBarEnabled(enabled);
    }

    public void addContent(View view, ViewGroup.LayoutParams layoutParams) {
        // Content goes into the scroll view, not directly into this frame, so it scrolls within
        // the panel.
        scrollView.addView(view, layoutParams);
    }

    public boolean canScrollHorizontally() {
        return scrollView.canScrollHorizontally();
    }

    public boolean canScrollVertically() {
        return scrollView.canScrollVertically();
    }

    public void flashScrollBars() {
        scrollView.awakenScrollBars();
    }
}
