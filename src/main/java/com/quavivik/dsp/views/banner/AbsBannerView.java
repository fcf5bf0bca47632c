/*
 * Abstract FrameLayout banner that pages through a caller-supplied list of views in an effectively
 * endless ViewPager, with a row of dot indicators laid over its bottom edge. setViews builds the
 * pager, the adapter and the indicators. AutoScrollHandler then advances one page per interval,
 * and touch, attach, detach, window visibility and setAutoScroll stop or restart it. Subclasses
 * supply a CompatImpl, which reports the real item count for the dots. The CompatImpl also
 * receives the content size, which is first estimated from the layout attributes and then taken
 * from the first measure pass.
 */
package com.quavivik.dsp.views.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import common.DspLog;
import common.DspUtils;
import common.ScreenUtils;
import common.Size;

/**
 * description : banner
 */
public abstract class AbsBannerView extends FrameLayout {

  //未设置宽
  private static final int UNSET_WIDTH = -1;
  //未设置高
  private static final int UNSET_HEIGHT = -1;

  /**
   * Replaced with a new instance on every setViews call, and null until the first one.
   */
  private ViewPager viewPager;
  private AutoScrollHandler autoScrollHandler;
  private Context context;
  private LinearLayout indicatorLayout;

  /**
   * The selected dot is a wider pill and the normal dot a circle; both are shared by every
   * indicator ImageView and rebuilt by setIndicatorColor.
   */
  private GradientDrawable selectedDrawable;
  private GradientDrawable normalDrawable;

  private int cornerRadius;

  /**
   * Counts handled measure passes; only the first one updates parentSize, and the counter is never
   * reset.
   */
  private int measureCount = 0;
  /**
   * Content size without padding, shared with subclasses through getParentSize and updated in
   * place by onMeasure.
   */
  private Size parentSize = new Size(0, 0);

  private boolean autoScrollEnabled = true;

  /**
   * Last selected adapter position, including the large loop offset; onPageSelected writes it and
   * it is saved with instance state.
   */
  private int currentPosition;

  private CompatImpl compatImpl;

  private int indicatorSpacing;

  private int indicatorBottomPadding;

  public AbsBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The layout_width and layout_height attributes are read as raw strings so that
    // DspUtils.parseDimension can turn them into pixels before any measure pass has run.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[] {
        android.R.attr.layout_width,
        android.R.attr.layout_height
    });
    String width = typedArray.getString(0);
    String height = typedArray.getString(1);
    DspLog.logWithTag("typedArray", "width=" + width + ";height=" + height);
    typedArray.recycle();
    int w = DspUtils.parseDimension(width, context);
    int h = DspUtils.parseDimension(height, context);

    // A parsed value of UNSET_WIDTH (-1) falls back to the full screen width, and the height below
    // does the same with the screen height.
    if (w == UNSET_WIDTH) {
      w = ScreenUtils.getScreenSize(context).x;
    }

    if (h == UNSET_HEIGHT) {
      h = ScreenUtils.getScreenSize(context).y;
    }

    // Only positive sizes lose the padding, e.g. 1080 wide with 20 px padding on each side gives
    // 1040; zero or negative parse results are kept unchanged.
    w = w > 0 ? w - getPaddingLeft() - getPaddingRight() : w;
    h = h > 0 ? h - getPaddingTop() - getPaddingBottom() : h;

    parentSize = new Size(w, h);

    DspLog.log("init: width:" + width + ",height:" + height);

    initialize(context);
  }

  public AbsBannerView(@NonNull Context context) {
    this(context, null);
  }

  public AbsBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void initialize(Context context) {
    this.context = context;
    autoScrollHandler = new AutoScrollHandler();

    // Indicators are built before the CompatImpl exists, since they need only the context and the
    // display density.
    initIndicators();

    // This runs inside the superclass constructor, so subclass fields are not yet assigned; the
    // returned object may read them only later, when getCount2 or applyParentSize is called.
    compatImpl = createCompatImpl();

    if (compatImpl == null) {
      throw new IllegalArgumentException("banner compat impl must be not null");
    }
  }

  protected ViewPager getViewPager() {
    return viewPager;
  }

  protected AutoScrollHandler getAutoScrollHandler() {
    return autoScrollHandler;
  }

  protected Context getBannerContext() {
    return context;
  }

  protected Size getParentSize() {
    return parentSize;
  }

  public void setViews(List<View> views) {
    // A null or empty list leaves the current pager, indicators and auto-scroll untouched.
    if (views == null || views.isEmpty()) {
      return;
    }

    // Detaching the handler first means a scroll message handled in between finds no pager and
    // ends, instead of advancing the pager being removed.
    autoScrollHandler.viewPager = null;

    // Removes the old pager and the indicator row; layoutIndicators adds the row back.
    removeAllViews();

    viewPager = new ViewPager(context);
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                           ViewGroup.LayoutParams.WRAP_CONTENT);
    addView(viewPager, params);

    autoScrollHandler.viewPager = viewPager;

    viewPager.removeAllViews();

    // With more than one view the adapter reports Integer.MAX_VALUE pages, and the start item is
    // the middle rounded down to a multiple of the view count, so it shows view 0 with room to
    // swipe either way. For 2 views, 1073741823 - 1073741823 % 2 gives 1073741822, which maps to
    // view 0.
    viewPager.setAdapter(new LoopPagerAdapter(views));
    //从中间位置开始，使其可以双向循环滑动
    viewPager.setCurrentItem(views.size() == 1 ? 0 : Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % views.size());
    // A single listener keeps currentPosition and the highlighted dot in step with the selected
    // page.
    viewPager.clearOnPageChangeListeners();
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        currentPosition = position;
        if (indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
          GradientDrawable drawable;
          for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // The adapter position is folded back to an item index with getCount2, e.g. position
            // 1073741825 with 2 items highlights dot 1. The loop runs only when layoutIndicators
            // created dots, which needs a count above 1.
            if (i == (position % compatImpl.getCount2())) {
              drawable = selectedDrawable;
            } else {
              drawable = normalDrawable;
            }
            ImageView item = (ImageView) indicatorLayout.getChildAt(i);
            item.setImageDrawable(drawable);
          }
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    // Scrolling is queued only when it is enabled and the adapter has more than one page.
    startAutoScroll();

    // Called after the pager is added, so the indicator row becomes the last child and is drawn
    // over the pager.
    layoutIndicators();
  }

  private void layoutIndicators() {
    // The row is emptied and detached each time because both setViews and setIndicatorColor
    // rebuild it; detaching first lets addView below reattach it without an already-has-parent
    // error.
    indicatorLayout.removeAllViews();
    removeView(indicatorLayout);
    int count = compatImpl.getCount2();
    // With one item or none, no dots are drawn, but the empty row is still added at the bottom.
    if (count > 1) {
      int index = 0;
      if (viewPager != null) {
        // The first selected dot follows the pager's current item modulo the count, so the dots
        // match after setIndicatorColor as well as after setViews.
        index = viewPager.getCurrentItem() % count;
      }
      for (int i = 0; i < count; i++) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                         ViewGroup.LayoutParams.WRAP_CONTENT);
        // Half the spacing on each side gives one full spacing between neighbouring dots.
        params.leftMargin = indicatorSpacing / 2;
        params.rightMargin = indicatorSpacing / 2;

        imageView.setImageDrawable(i == index ? selectedDrawable : normalDrawable);

        indicatorLayout.addView(imageView, params);
      }
    }

    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                           ViewGroup.LayoutParams.WRAP_CONTENT);

    params.gravity = Gravity.BOTTOM;

    addView(indicatorLayout, params);
  }

  private void startAutoScroll() {
    // Clearing pending messages first keeps at most one scroll message queued, however often this
    // method is called.
    stopAutoScroll();

    if (autoScrollEnabled && viewPager != null && viewPager.getAdapter() != null
        && viewPager.getAdapter().getCount() > 1) {
      autoScrollHandler.scheduleNext();
    }
  }

  private void stopAutoScroll() {
    if (autoScrollHandler != null) {
      autoScrollHandler.close();
    }
  }

  private void initIndicators() {
    // Spacing is 6 dp rounded to pixels, e.g. density 3.0 gives (int) 18.5 = 18 px; it sets the
    // dot size, the gaps and the row padding.
    indicatorSpacing = (int) (context.getResources().getDisplayMetrics().density * 6 + 0.5f);

    // A normal dot is spacing by spacing with a corner radius of the same size, which draws a
    // circle; the selected dot is 2.5 times as wide, e.g. 45 by 18 px at density 3.
    normalDrawable = createDotDrawable(indicatorSpacing, indicatorSpacing, indicatorSpacing, Color.WHITE);

    selectedDrawable = createDotDrawable((int) (indicatorSpacing * 2.5), indicatorSpacing, indicatorSpacing,
                                         Color.WHITE);

    indicatorLayout = new LinearLayout(context);
    indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
    indicatorLayout.setGravity(Gravity.CENTER);

    updateIndicatorPadding();
  }

  private void updateIndicatorPadding() {
    if (indicatorLayout != null) {
      // A positive custom bottom padding replaces the default of twice the spacing, while zero or
      // a negative value restores the default.
      int bottomPadding = indicatorBottomPadding > 0 ? indicatorBottomPadding : (indicatorSpacing * 2);
      indicatorLayout.setPadding(indicatorSpacing * 2, indicatorSpacing * 2, indicatorSpacing * 2, bottomPadding);
    }
  }

  private GradientDrawable createDotDrawable(int width,
                                             int height,
                                             int radius,
                                             int color) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setSize(width, height);
    drawable.setCornerRadius(radius);
    drawable.setColor(color);

    return drawable;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Only the first pass records the size. Width comes from the spec minus horizontal padding.
    // Height is taken only when the mode is not AT_MOST, so an AT_MOST height keeps the
    // constructor's estimate.
    if (measureCount < 1) {
      int width = MeasureSpec.getSize(widthMeasureSpec);

      parentSize.setWidth(width - getPaddingLeft() - getPaddingRight());

      if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        parentSize.setHeight(height - getPaddingTop() - getPaddingBottom());
      }

      measureCount++;

      // The CompatImpl receives the same specs and the shared Size object after it has been
      // updated.
      compatImpl.applyParentSize(widthMeasureSpec, heightMeasureSpec, parentSize);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    //TouchEvent事件处理，只要有ACTION_DOWN时就停止滑动，抬起时重新开启。
    switch (ev.getAction()) {
      // A finger down pauses auto-scroll for the whole gesture, and up or cancel (which falls
      // through) restarts it; the event is still passed on unchanged.
      case MotionEvent.ACTION_DOWN:
        stopAutoScroll();
        break;
      case MotionEvent.ACTION_CANCEL:

      case MotionEvent.ACTION_UP:
        startAutoScroll();
        break;
      default:

        break;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    startAutoScroll();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stopAutoScroll();
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    // Any state other than VISIBLE stops scrolling, so a hidden window queues no page changes.
    if (visibility == VISIBLE) {
      startAutoScroll();
    } else {
      stopAutoScroll();
    }
  }

  @Override
  //恢复保存的位置并重新请求布局
  public void onRestoreInstanceState(Parcelable state) {
    // Expects the state produced by onSaveInstanceState; the restored position only sets
    // currentPosition.
    SavedState savedState = (SavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());
    currentPosition = savedState.savedPosition;
    requestLayout();
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState savedState = new SavedState(superState);
    savedState.savedPosition = currentPosition;
    return savedState;
  }

  /**
   * set corner
   *
   * @param corner corner
   */
  public void setCorner(int corner) {
    this.cornerRadius = corner;
  }

  /**
   * get corner
   *
   * @return corner
   */
  public int getCorner() {
    return cornerRadius;
  }

  /**
   * set auto scroll
   *
   * @param autoScroll auto scroll
   */
  public void setAutoScroll(boolean autoScroll) {
    // Every later startAutoScroll also checks this flag, so touch and visibility events cannot
    // restart scrolling while it is false.
    this.autoScrollEnabled = autoScroll;
    if (autoScrollEnabled) {
      startAutoScroll();
    } else {
      stopAutoScroll();
    }
  }

  public boolean isAutoScroll() {
    return autoScrollEnabled;
  }

  /**
   * set auto scroll interval
   *
   * @param intervalTime interval in milliseconds
   */
  public void setAutoScrollIntervalTime(int intervalTime) {
    // Values of 10 ms or less are ignored, and a new interval applies from the next scheduled
    // message, not the one already queued.
    if (intervalTime > 10 && autoScrollHandler != null) {
      autoScrollHandler.intervalMillis = intervalTime;
    }
  }

  public void setIndicatorBottomPadding(int bottomPadding) {
    this.indicatorBottomPadding = bottomPadding;

    updateIndicatorPadding();
  }

  public void setIndicatorColor(int normalColor, int selectedColor) {
    // Replacing the drawables alone would not change existing dots, so layoutIndicators rebuilds
    // them with the new colours.
    normalDrawable = createDotDrawable(indicatorSpacing, indicatorSpacing, indicatorSpacing, normalColor);
    selectedDrawable = createDotDrawable((int) (indicatorSpacing * 2.5), indicatorSpacing, indicatorSpacing,
                                         selectedColor);

    layoutIndicators();
  }

  /**
   * implements by childs
   *
   * @return compat impl
   */
  protected abstract CompatImpl createCompatImpl();

  /**
   * getCount2 is the real item count used for the dots and their selection, and applyParentSize
   * receives the first measured content size.
   */
  interface CompatImpl {
    void applyParentSize(int widthMeasureSpec, int heightMeasureSpec, Size parentSize);

    int getCount2();
  }

  /**
   * The same View objects are reused for every position, each one serving all positions equal to
   * its index modulo the list size.
   */
  class LoopPagerAdapter extends PagerAdapter {
    private List<View> mViews;

    LoopPagerAdapter(List<View> views) {
      mViews = views;
    }

    @Override
    public int getCount() {
      // One view gives one page and no looping; more views give Integer.MAX_VALUE pages.
      return mViews.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      if (mViews.size() > 0) {
        View view = mViews.get(position % mViews.size());
        // A view may still be attached to this container or to another parent from an earlier
        // position, so it is detached first; addView throws for a view that already has a parent.
        if (container.equals(view.getParent())) {
          container.removeView(view);
        }
        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
          ((ViewGroup) (view.getParent())).removeView(view);
        }
        container.addView(view);
        return view;
      }
      // An empty list yields null.
      return null;
    }

    /**
     * Pages are left in the container; instantiateItem detaches a view when the same one is needed
     * at another position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
  }

  /**
   * Bound to the Looper of the thread that constructed the banner.
   */
  class AutoScrollHandler extends Handler {
    static final int SCROLL_MESSAGE = 100001;
    /**
     * setViews sets and clears this; while it is null, a pending message ends the cycle.
     */
    ViewPager viewPager;
    int intervalMillis = 3000;

    private AutoScrollHandler() {
    }


    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      if (msg == null) {
        return;
      }

      if (msg.what != SCROLL_MESSAGE) {
        return;
      }

      if (viewPager != null) {
        // Advances one page with animation and queues the next message, so scrolling continues
        // until close removes it or the pager is cleared.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        scheduleNext();
      }
    }

    void scheduleNext() {
      sendEmptyMessageDelayed(SCROLL_MESSAGE, intervalMillis);
    }

    void close() {
      removeMessages(SCROLL_MESSAGE);
    }
  }

  /**
   * Carries only the adapter position on top of the superclass state.
   */
  static class SavedState extends BaseSavedState {
    int savedPosition;

    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };

    /**
     * Constructor called from {@link #CREATOR}
     */
    private SavedState(Parcel in) {
      super(in);
      // Read in the same order that writeToParcel writes it, after the superclass state.
      savedPosition = in.readInt();
    }

    SavedState(Parcelable superState) {
      super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(savedPosition);
    }
  }

}
