/*
 * Links the banner to the shared SizeNotifier and to items the subclass provides. A lazily created
 * listener is registered at construction and on attach, and unregistered on detach. It resizes the
 * view's layout params when an event carries this view's size key. The CompatImpl reports
 * getItemCount for the dots and, after the first measure, hands the content size to every
 * DSPImageTypeView among getItemViews.
 */
package com.quavivik.dsp.views.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.dsp.views.image.DSPImageTypeView;

import java.util.List;

import common.Size;
import common.SizeNotifier;

/**
 * description : banner impl
 */
public abstract class BannerCompatGroup extends AbsBannerView {

  /**
   * compat listener
   */
  SizeNotifier.SizeListener compatListener;

  public BannerCompatGroup(@NonNull Context context) {
    this(context, null);
  }

  public BannerCompatGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BannerCompatGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Registering in the constructor as well as on attach lets events arrive before the view is
    // attached.
    SizeNotifier.getInstance().register(getSizeListener());
  }

  @Override
  protected CompatImpl createCompatImpl() {
    return new CompatImpl() {
      @Override
      public int getCount2() {
        // Called lazily, so subclass fields are read only after the subclass has finished
        // construction.
        return getItemCount();
      }

      @Override
      public void applyParentSize(int widthMeasureSpec, int heightMeasureSpec, Size parentSize) {
        List<View> views = getItemViews();
        if (views != null && !views.isEmpty()) {
          for (View v : views) {
            if (v instanceof DSPImageTypeView) {
              ((DSPImageTypeView) v).setParentSize(parentSize.getWidth(), parentSize.getHeight());
            }
          }
        }
      }
    };
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    SizeNotifier.getInstance().register(getSizeListener());
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    SizeNotifier.getInstance().unregister(getSizeListener());

  }

  /**
   * get listener
   *
   * @return size listener that resizes this view when its key matches
   */
  public SizeNotifier.SizeListener getSizeListener() {
    // Created once, so register and unregister always receive the same object.
    if (compatListener == null) {
      compatListener = new SizeNotifier.SizeListener() {
        @Override
        public void onSizeChanged(String dspKey, int dspWidth, int dspHeight) {
          String key = getSizeKey();

          // A null key, e.g. before a subclass has set one, makes every event be ignored.
          if (key == null || !TextUtils.equals(key, dspKey)) {
            return;
          }

          // The event gives the content size, so padding is added back, e.g. a height of 400 with
          // 10 px top and bottom padding becomes 420.
          getLayoutParams().height = dspHeight + getPaddingTop() + getPaddingBottom();
          getLayoutParams().width = dspWidth + getPaddingLeft() + getPaddingRight();
        }
      };
    }

    return compatListener;
  }

  /**
   * key matched against size change events
   *
   * @return key
   */
  protected abstract String getSizeKey();

  /**
   * item views
   *
   * @return views
   */
  protected abstract List<View> getItemViews();

  /**
   * item count used for the indicators
   *
   * @return count
   */
  protected abstract int getItemCount();
}
