/*
 * Acts as a SmartRefreshLayout pull-down header. The refresh layout drives it through the
 * RefreshHeader callbacks, and it answers with itself as the view and a Translate spinner style.
 * onStateChanged sets the label for the idle, pulling, release-ready and refreshing states.
 * onStartAnimator swaps in and starts a frame animation, and onFinish stops it, restores a static
 * frame and returns a 100 ms delay. The moving, released and initialization callbacks only log
 * their arguments, and horizontal drag and primary colours are not handled.
 */
package com.quavivik.hjclass.newclassselectcenter.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ClassSelectCenterSmartRefreshLayoutHeader extends LinearLayout implements RefreshHeader {

    private static final String TAG = ClassSelectCenterSmartRefreshLayoutHeader.class.getSimpleName();
    /**
     * Shows the pull-to-refresh frame animation while refreshing and a static frame after each
     * finish.
     */
    private ImageView animView;
    private TextView titleView;

    public ClassSelectCenterSmartRefreshLayoutHeader(Context context) {
        super(context);
        initView(context);
    }

    public ClassSelectCenterSmartRefreshLayoutHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassSelectCenterSmartRefreshLayoutHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_class_select_center_smart_layout_header, this);
        animView = findViewById(R.id.iv_smart_header);
        titleView = findViewById(R.id.tv_smart_header);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header slide with the content as it is pulled, instead of staying
        // fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    /**
     * Only logs; the header keeps no reference to the kernel.
     */
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        Log.i(TAG, "onInitialized height :" + height);
        Log.i(TAG, "onInitialized maxDragHeight :" + maxDragHeight);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        Log.i(TAG, "onMoving isDragging :" + isDragging);
        Log.i(TAG, "onMoving percent :" + percent);
        Log.i(TAG, "onMoving offset :" + offset);
        Log.i(TAG, "onMoving height :" + height);
        Log.i(TAG, "onMoving maxDragHeight :" + maxDragHeight);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Log.i(TAG, "onReleased height :" + height);
        Log.i(TAG, "onReleased maxDragHeight :" + maxDragHeight);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // onFinish replaces this with a static frame, so the animation is set again before each
        // start. The instanceof check skips starting when the resource is not a frame animation.
        animView.setImageResource(R.drawable.anim_class_select_center_pull_to_refresh);
        if (animView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) animView.getDrawable()).start();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (animView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) animView.getDrawable()).stop();
        }
        animView.setImageResource(R.drawable.hjclass_bg_class_select_center_pull_to_refresh_00012);
        // SmartRefreshLayout waits this many milliseconds before closing the header, so the static
        // frame and the last label stay briefly visible.
        return 100;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States not listed, such as RefreshFinish, leave the previous label in place.
        switch (newState) {
            // None and PullDownToRefresh share the idle prompt, so the label resets when the
            // header returns to rest.
            case None:
                titleView.setText("下拉刷新");
                break;
            case PullDownToRefresh:
                titleView.setText("下拉刷新");
                break;
            case Refreshing:
                titleView.setText("正在刷新");
                break;
            case ReleaseToRefresh:
                titleView.setText("松开刷新");
                break;
        }
    }
}
