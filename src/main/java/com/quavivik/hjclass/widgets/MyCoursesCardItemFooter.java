/*
 * Supplies SmartRefreshLayout with a footer: a horizontal LinearLayout holding one centred
 * "查看全部课程" label. The layout drives it through the RefreshFooter callbacks. onStateChanged resets
 * the label for the pull and release states and passes a tag and the state name to AppLogger.log
 * for each state it handles, while most other callbacks are empty. The view itself is returned as
 * the footer, and it reports no support for horizontal drag.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import o.AppLogger;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class MyCoursesCardItemFooter extends LinearLayout implements RefreshFooter {

    private TextView viewAllText;

    public MyCoursesCardItemFooter(Context context) {
        super(context);
        initView(context);
    }

    public MyCoursesCardItemFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyCoursesCardItemFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each constructor ends here, so the label exists before any state callback uses it.
     */
    private void initView(Context context) {
        // 水平布局，文本居中
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);

        viewAllText = new TextView(context);
        viewAllText.setText("查看全部课程");
        viewAllText.setTextColor(Color.parseColor("#999999"));
        // The size is in scaled pixels, so it follows the user's font-size setting.
        viewAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(viewAllText);
    }

    @NonNull
    @Override
    public View getView() {
        // The footer is its own view, so the layout adds this LinearLayout directly.
        return this;
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.ˋ;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    //开始动画
    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

        AppLogger.log("rvFooter", "onStartAnimator");
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_360);
        animation.setDuration(400);
        animation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {

        AppLogger.log("rvFooter", "PullUpToLoad");
        // The refresh layout takes the returned 500 as a delay in milliseconds before it ends the
        // finish state. The success argument is not consulted.
        return 500;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel refreshKernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int footerHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    //更新状态
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States without a case fall through the switch with no effect. The label is rewritten
        // only for PullUpToLoad and ReleaseToLoad, and always to the same text.
        switch (newState) {
            case None:  //默认状态，准备显示状态
                AppLogger.log("rvFooter", "None");
                break;
            case PullUpToLoad:  //上拉状态，提示上拉加载
                AppLogger.log("rvFooter", "PullUpToLoad");
                viewAllText.setText("查看全部课程");
                break;
            case ReleaseToLoad:  //释放状态，释放加载
                AppLogger.log("rvFooter", "ReleaseToRefresh");
                viewAllText.setText("查看全部课程");
                break;
            case Loading: {  //加载状态，正在加载
                AppLogger.log("rvFooter", "Loading");
                break;
            }
            case Refreshing:  //刷新状态，正在刷新
                AppLogger.log("rvFooter", "Refreshing");
                break;
        }
    }

    @Override
    public boolean setNoMoreData(boolean success) {
        // Returns its argument unchanged, without touching the label or any state.
        return success;
    }
}
