/*
 * Shows the pull-to-refresh header by inflating a layout into this LinearLayout and driving one
 * ImageView from the PtrUIHandler callbacks. Reset and refresh-complete both put back the static
 * loading_00000 frame. Refresh-begin swaps in the selector_loading drawable and starts it when it
 * is frame-based. Prepare and position changes only write log lines.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.hjclass.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * 主界面下拉刷新头部
 */
public class MainPullToRefreshHeader extends LinearLayout implements PtrUIHandler {
  @SuppressWarnings("FieldCanBeLocal")
  private static final String headerLogTag = "MainPullToRefreshHeader";

  /**
   * Set once in init and used by the reset, begin and complete callbacks, so both constructors
   * must call init before any of them arrive.
   */
  private ImageView animImage;

  public MainPullToRefreshHeader(Context context) {
    super(context);
    init(context);
  }

  public MainPullToRefreshHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    // Inflating with this as root attaches the layout's views under this header, so findViewById
    // below searches those inflated children.
    View content = LayoutInflater.from(context).inflate(R.layout.layout_ptr_head, this);
    animImage = (ImageView) content.findViewById(R.id.iv_ptr_anim);
  }

  @Override
  public void onUIReset(PtrFrameLayout frame) {
    Log.e(headerLogTag,"onUIReset");
    animImage.clearAnimation();
    animImage.setImageResource(R.drawable.loading_00000);
  }

  @Override
  public void onUIRefreshPrepare(PtrFrameLayout frame) {
    Log.e(headerLogTag,"onUIRefreshPrepare");
  }

  @Override
  public void onUIRefreshBegin(PtrFrameLayout frame) {
    Log.e(headerLogTag,"onUIRefreshBegin");
    startLoadingAnimation();
  }

  @Override
  public void onUIRefreshComplete(PtrFrameLayout frame) {
    Log.e(headerLogTag,"onUIRefreshComplete");
    animImage.clearAnimation();
    // As in onUIReset, setImageResource replaces whatever drawable was running with the static
    // first frame.
    animImage.setImageResource(R.drawable.loading_00000);
  }

  @Override
  public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    Log.e(headerLogTag,"onUIPositionChange : status : " + (int) status + ", isUnderTouch : " + isUnderTouch);
    // These values are read only to be logged; nothing in this callback changes what the header
    // shows.
    final int mOffsetToRefresh = frame.getOffsetToRefresh();
    final int currentPos = ptrIndicator.getCurrentPosY();
    final int lastPos = ptrIndicator.getLastPosY();
    Log.e(headerLogTag,"onUIPositionChange : mOffsetToRefresh : " + mOffsetToRefresh + ", currentPos : " + currentPos);
    Log.e(headerLogTag,"onUIPositionChange : lastPos : " + lastPos);
  }

  private void startLoadingAnimation() {
    animImage.setImageResource(R.drawable.selector_loading);
    // The drawable is started only when it resolves to an AnimationDrawable; otherwise it is shown
    // as a still image.
    if (animImage.getDrawable() instanceof AnimationDrawable) {
      ((AnimationDrawable) animImage.getDrawable()).start();
    }
  }

}
