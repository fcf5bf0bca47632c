/*
 * Replaces TextView's measured height with an estimate of how tall the text is once wrapped,
 * keeping the measured width. The line count uses screen width minus this view's horizontal
 * padding and that of a LinearLayout or RelativeLayout parent. It is then multiplied by the font's
 * ascent-to-descent height.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import o.ScreenUtils;

/**
 * 可测量高度的{@link TextView}
 */
public class MeasurableTextView extends TextView {

  public MeasurableTextView(Context context) {
    super(context);
  }

  public MeasurableTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public MeasurableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public MeasurableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The estimate is applied only once a Layout exists; before that the default measurement
    // stands.
    if (null != getLayout()) {
      float wrappedHeight = measureWrappedHeight(this.getText().toString());
      // Compound padding covers any top and bottom drawables; for example, 2 lines of 20px plus
      // 8px top and 8px bottom gives 56.
      int contentHeight = (int) Math.ceil(wrappedHeight) + this.getCompoundPaddingTop() + this
          .getCompoundPaddingBottom();
      this.setMeasuredDimension(getMeasuredWidth(), contentHeight);
    }
  }

  private float measureWrappedHeight(String content) {
    float screenWidth = ScreenUtils.getScreenWidth(getContext());

    float paddingLeft = getPaddingLeft();
    float paddingRight = getPaddingRight();

    ViewParent parent = getParent();
    if (parent instanceof LinearLayout) {
      paddingLeft += (float) ((LinearLayout) getParent()).getPaddingLeft();
      paddingRight += (float) ((LinearLayout) getParent()).getPaddingRight();
    } else if (parent instanceof RelativeLayout) {
      paddingLeft += (float) ((RelativeLayout) getParent()).getPaddingLeft();
      paddingRight += (float) ((RelativeLayout) getParent()).getPaddingRight();
    }

    // For example, a text width of 500 over 300 available pixels gives ceil(1.67) = 2 lines; empty
    // text gives 0 lines, so the height is padding alone.
    int lineCount = (int) Math.ceil(getPaint().measureText(content) / (screenWidth - paddingLeft - paddingRight));
    return (getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent) * lineCount;
  }
}
