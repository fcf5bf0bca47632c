/*
 * Shows a draggable selection-handle image inside an unclipped PopupWindow that holds this view,
 * placed relative to the host view that IViewProtocol supplies. show places the handle so its
 * hotspot lands on a given point, pointTo moves a handle that is already visible, and dismiss
 * hides it. Touches on the handle track a drag and report its start, moves and end to every
 * listener the protocol returns. Listeners read the new position back through getCurX and getCurY.
 * The handle has no size or image until a drawable is given through setDrawable.
 */
package com.quavivik.supermenu.view;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.interf.IViewProtocol;

/**
 * 在击中的目标单词上左下角显示的游标,可以拖动选定多个注释
 */
public class CursorView extends View {
    public static int DEFAULT_DRAWABLE = R.mipmap.sword_select_cursor;

    public static int selector_left_drawable = R.drawable.sword_ic_icon_bar_left;
    public static int selector_right_drawable = R.drawable.sword_ic_icon_bar_right;
    /**
     * 可以自定义Drawable来设置Cursor的显示样式，未设置时为空，游标不显示图片
     */
    private Drawable mDrawable;

    /**
     * 控件的高度
     */
    private int mHeight;
    /**
     * 控件的宽度
     */
    private int mWidth;

    /**
     * 焦点距离控件左边的距离
     */
    private int mHotspotX;
    /**
     * 焦点距离控件上边的距离
     */
    private int mHotspotY;

    /**
     * 装载游标图片的弹出窗口，不裁剪
     */
    private final PopupWindow mContainer;

    /**
     * 当前触摸位置的x坐标
     */
    private int mCurX;
    /**
     * 当前触摸位置的y坐标
     */
    private int mCurY;

    /**
     * Offset from the raw touch point to the hotspot's screen position, recorded on ACTION_DOWN so
     * that later moves keep the grab point fixed relative to the hotspot.
     */
    private int mAdjustX;
    private int mAdjustY;

    /**
     * 当前是否正在拖动中
     */
    private boolean mIsDragging;

    /**
     * 是开始还是结束
     */
    private boolean mIsStart;

    private IViewProtocol viewProtocol;

    public CursorView(IViewProtocol protocol) {
        this(protocol, true);
    }

    /**
     * @param protocol 组件交互协议接口
     * @param isStart  是开始还是结束
     */
    public CursorView(IViewProtocol protocol, boolean isStart) {
        super(protocol.getContext());
        viewProtocol = protocol;
        mIsStart = isStart;
        // 构造一个装载图片的盒子
        mContainer = new PopupWindow(this);
        // With clipping disabled, the popup can be placed partly past the screen edges.
        mContainer.setClippingEnabled(false);
        // mDrawable is still null here, so this call changes nothing and the size stays 0 until
        // setDrawable is called.
        init(mDrawable);
    }

    /**
     * 添加图片到这个容器中去
     */
    private void init(Drawable drawable) {
        if (drawable != null) {
            // 获取图片的高和宽
            mHeight = drawable.getIntrinsicHeight();
            mWidth = drawable.getIntrinsicWidth();
            // 盒子大小与图片一致
            mContainer.setWidth(mWidth);
            mContainer.setHeight(mHeight);
            // 开始游标的焦点在图片右上角，结束游标的焦点在图片左上角
            mHotspotX = mIsStart ? mWidth : 0;
            mHotspotY = 0;
            // 控件背景设置为图片
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * Measures to the drawable's intrinsic size and ignores the parent's specs; before a drawable
     * is set, this is 0 by 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 直接把我们默认的图片宽高设置给图片的宽高
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 获取当前触摸点的x坐标和y坐标
        int screenX = (int) ev.getRawX();
        int screenY = (int) ev.getRawY();

        switch (ev.getAction()) {
            // 手指按下的时候
            case MotionEvent.ACTION_DOWN:
                // getX is relative to this view, so the adjustment is the hotspot minus the grab
                // offset; a hotspot of 40 and a touch 10 px from the left give mAdjustX 30.
                mAdjustX = mHotspotX - (int) ev.getX();
                mAdjustY = mHotspotY - (int) ev.getY();

                // 通知当前处于拖动状态中
                mIsDragging = true;
                // 开始拖动,给当前所有注册了拖动的返回值发送通知
                for (IViewProtocol.OnCursorStateChangedListener listener : viewProtocol.getOnCursorStateChangedListener()) {
                    listener.onDragStart(viewProtocol, this);
                }
                break;
            // 手指抬起或者手指发生触摸事件被移出父控件的时候
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 不再拖动中
                mIsDragging = false;
                // 拖动结束
                for (IViewProtocol.OnCursorStateChangedListener listener : viewProtocol.getOnCursorStateChangedListener()) {
                    listener.onDragEnds(viewProtocol, this);
                }
                break;
            // 手指在屏幕上滑动的时候
            case MotionEvent.ACTION_MOVE:
                // 获取当前触摸点相对于窗口变量的距离，以此来改变窗口的当前位置
                mCurX = mAdjustX + screenX;
                mCurY = mAdjustY + screenY;

                // 拖动中
                for (IViewProtocol.OnCursorStateChangedListener listener : viewProtocol.getOnCursorStateChangedListener()) {
                    listener.onDragMove(viewProtocol, this);
                }
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 获取游标高度
     */
    public int getCursorHeight() {
        return mHeight;
    }

    /**
     * 获取游标宽度
     */
    public int getCursorWidth() {
        return mWidth;
    }

    /**
     * 获取x位置
     */
    public int getCurX() {
        return mCurX;
    }

    /**
     * 获取y位置
     */
    public int getCurY() {
        return mCurY;
    }

    /**
     * 是否当前显示中
     */
    public boolean isShowing() {
        return mContainer.isShowing();
    }

    /**
     * 控制显示
     */
    public void show(int x, int y) {
        // Dismissing first lets show be called on an already visible handle to move it.
        dismiss();

        // 在指定的位置显示图片
        int[] viewCoords = viewProtocol.getLocationInWindow();

        // 有超出屏幕宽度的计算
        int adjustX = Math.max(x - mHotspotX, 0);

        viewCoords[0] += adjustX;
        viewCoords[1] += y - mHotspotY;

        // 保存当前的位置坐标
        mCurX = viewCoords[0];
        mCurY = viewCoords[1];

        mContainer.showAtLocation(viewProtocol.getView(), Gravity.NO_GRAVITY, viewCoords[0], viewCoords[1]);
    }

    /**
     * 将游标放到指定的位置
     */
    public void pointTo(int x, int y) {
        // Does nothing while hidden. Unlike show, it passes the coordinates to update without
        // adding the host's window location, and the -1 arguments keep the current width and
        // height.
        if (isShowing()) {
            int adjX = Math.max(x - mHotspotX, 0);
            // The stored position adds the drag offset from the last ACTION_DOWN to the clamped
            // left edge.
            mCurX = adjX + mAdjustX;
            mCurY = y + mAdjustY - mHotspotY;

            mContainer.update(adjX, y - mHotspotY, -1, -1);
        }
    }

    /**
     * 隐藏Cursor
     */
    public void dismiss() {
        // 不是拖动中
        mIsDragging = false;

        // Clearing the flag here makes isDragging false after hiding, even if the gesture never
        // delivered ACTION_UP.
        mContainer.dismiss();
    }

    /**
     * 是否拖动过程中
     */
    public boolean isDragging() {
        return mIsDragging;
    }

    /**
     * 外部设置Drawable
     */
    public void setDrawable(Drawable drawable) {
        // Recomputes size, hotspot and background; a null drawable leaves the earlier size and
        // image in place.
        this.mDrawable = drawable;
        init(drawable);
    }

    /**
     * 根据外部的资源文件ID进行设置
     */
    public void setDrawable(int resourceId) {
        mDrawable = getResources().getDrawable(resourceId);
        init(mDrawable);
    }

}
