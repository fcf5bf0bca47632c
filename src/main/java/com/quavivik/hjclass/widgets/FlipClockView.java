package com.quavivik.hjclass.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavivik.hjclass.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import util.ErrorReporter;

/**
 * 翻页动画视图
 */
@SuppressWarnings({"unused", "ConstantConditions"})
public class FlipClockView extends FrameLayout {
  // Log tag passed to ErrorReporter when release or drawFlipFrame catches an exception.
  @SuppressWarnings("FieldCanBeLocal")
  private static final String flipLogTag = "FlipClockView";

  /* the global camera with which to perform rotations */
  private Camera camera;
  private FlipAnimatorListener flipAnimatorListener;
  /* the main animator that performs the flip */
  private ValueAnimator flipAnimator;
  /* the bitmap of the flipping half */
  private Bitmap flipBitmap;
  /* the paint used to draw the bitmap on the canvas */
  private Paint bitmapPaint;

  /* the views that will be animated */
  private View currentView, nextView;
  /* flip progress, within the range [0, 1] */
  private volatile float flipProgress;
  /* keep flipping info */
  private boolean flipping;
  private boolean initialized;
  private boolean released;
  /* shadows */
  private Paint shadowPaint;

  /* listeners */
  private WeakReference<FlipListener> flipListenerRef;
  // Top and bottom halves of this view, recomputed on every layout; they are null until the first
  // onLayout.
  private Rect upperRect, lowerRect;
  /* the scale and corner radius for the rect */
  private float scale, cornerRadius;

  private final int defaultDuration = 300;
  private int duration = defaultDuration;

  public FlipClockView(Context context) {
    this(context, null);
  }

  public FlipClockView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FlipClockView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Default scale; the fallback of 1 below is used only when index 1 is present but cannot be
    // read.
    scale = 0.95f;

    /* default corner radius */
    cornerRadius = 15;

    // Attribute indices used here: 0 sets duration, 1 sets scale, 2 sets corner radius.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlipClock);

    /* scale further obtained from attributes */
    if (a.hasValue(1)) {
      scale = a.getFloat(1, 1);
    }

    if (a.hasValue(0)) {
      duration = a.getInt(0, defaultDuration);
    }

    /* corner radius further obtained from attributes */
    if (a.hasValue(2)) {
      cornerRadius = a.getFloat(2, 10);
    }

    // The TypedArray must not be read after recycle.
    a.recycle();

    camera = new Camera();

    // Must run after duration is read so the animator gets the attribute value.
    init();
  }

  /**
   * Initializes the paints and the flip animator of the {@link FlipClockView}.
   */
  private void init() {
    bitmapPaint = new Paint();
    bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);

    shadowPaint = new Paint();
    shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    shadowPaint.setColor(Color.BLACK);

    flipAnimatorListener = new FlipAnimatorListener();

    /* init animator */
    flipAnimator = new ValueAnimator();
    flipAnimator.setDuration(duration);
    // One listener drives flipProgress from 0 to 1 and also gets start and end events.
    flipAnimator.setFloatValues(0, 1);

    flipAnimator.addUpdateListener(flipAnimatorListener);
    flipAnimator.addListener(flipAnimatorListener);
  }

  /**
   * 设置翻转动画时长
   *
   * @param duration 动画时长 in Millisecond
   */
  public void setDuration(int duration) {
    this.duration = duration;
    // Applies to the next start; a running flip keeps its duration.
    flipAnimator.setDuration(this.duration);
  }

  /**
   * Permits the start of the flip animation whenever possible.
   *
   * @return true if the flip can be started, false otherwise.
   */
  public boolean tryStartFlip() {
    // A flip needs at least two children; with fewer nothing starts and false is returned.
    if (hasFlipPair()) {
      flipAnimator.start();
      return true;
    } else {
      return false;
    }
  }

  public boolean isAnimating() {
    return flipAnimator.isRunning();
  }

  /**
   * Starts flip animation.
   */
  public void startFlip() {
    // Starts even without a pair; isFlipActive then stays false, so no flip is drawn, but
    // onFlipFinished still runs at the end.
    flipAnimator.start();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // View references are captured and onFlipReady fires only on the first layout; later layouts
    // only resize the halves.
    if (!initialized) {
      upperRect = new Rect();
      lowerRect = new Rect();

      /* initialize view references */
      currentView = findCurrentView();
      nextView = findNextView();

      initialized = true;

      /* the view is ready for flip */
      FlipListener listener = flipListener();
      if (listener != null) listener.onFlipReady(this);
    }

    /* upper and lower halves of the view */
    upperRect.set(0, 0, getWidth(), getHeight() / 2);
    // Split at integer half height, e.g. height 101 gives upper 0..50 and lower 50..101.
    lowerRect.set(0, getHeight() / 2, getWidth(), getHeight());

    super.onLayout(changed, left, top, right, bottom);
  }

  @Override
  public void addView(View child, int position, ViewGroup.LayoutParams params) {
    super.addView(child, position, params);
    // Every child gets a drawing cache so drawFlipFrame can cut bitmaps from getDrawingCache.
    child.setDrawingCacheEnabled(true);
  }

  // Reorders the children so the old next view becomes the last child, which is the current view.
  // E.g. [A, B, C] with C current and B next becomes [C, A, B]; then B is current and A is next.
  private void rotateViews() {
    List<View> unusedViews = new ArrayList<View>();

    /* find out list of unused views */
    for (int i = 0; i < getChildCount(); i++) {
      View v = getChildAt(i);
      if (v == nextView || v == currentView) {
        continue;
      }

      unusedViews.add(getChildAt(i));
    }

    /* clear everything from the holding view of the stack */
    removeAllViews();

    /* add the top-most view to the stack */
    addView(currentView);

    /* add all unused views */
    for (int i = 0; i < unusedViews.size(); i++) {
      addView(unusedViews.get(i));
    }

    /* add the bottom-most view to the stack */
    addView(nextView);

    /* update references */
    currentView = nextView;
    // Read after re-adding so it reflects the new child order; it is null if fewer than two
    // children remain.
    nextView = findNextView();
  }

  /**
   * @return true if there exist any children, false otherwise.
   */
  public boolean hasChildren() {
    return getChildCount() > 0;
  }

  /**
   * @return number of children that this view contains.
   */
  public int countChildren() {
    return getChildCount();
  }

  /**
   * Returns the second-to-last child, which is shown after the flip.
   */
  private View findNextView() {
    if (hasChildren() && countChildren() >= 2) {
      return getChildAt(countChildren() - 2);
    }
    return null;
  }

  /**
   * Returns the last child, which is currently shown.
   */
  private View findCurrentView() {
    if (!hasChildren()) return null;
    return getChildAt(countChildren() - 1);
  }

  /**
   * @return True if this {@link FlipClockView} has pair of {@link View}s that is programmed to flip, false otherwise.
   */
  public boolean hasFlipPair() {
    return hasChildren() && countChildren() >= 2;
  }

  /**
   * Returns the {@link View} right below the top of the current view stack,
   * which is shown after the flip.
   */
  public View getNextView() {
    return nextView;
  }

  /**
   * Returns the {@link View} on top of the current view stack, which is
   * currently shown.
   */
  public View getCurrentView() {
    return currentView;
  }

  @Override
  protected boolean drawChild(Canvas canvas, final View child, long drawingTime) {
    final boolean content;

    /* in animation we clip the region to simulate the flip. */
    if (isFlipActive() && child == currentView) {
      // While flipping, only the lower half of the current view is drawn, so the next view
      // underneath shows through the upper half until the flap covers it.
      canvas.save();
      {
        /* clip region for the lower part and draw */
        canvas.clipRect(lowerRect);
        content = super.drawChild(canvas, child, drawingTime);
      }
      canvas.restore();
    } else {
      /* default draw: where we don't need to clip things */
      content = super.drawChild(canvas, child, drawingTime);
    }

    return content;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Children are drawn first so the shadows and the rotating flap are painted over them.
    super.dispatchDraw(canvas);

    /* rounded rect shadows */
    if (isFlipActive()) {
      drawShadows(canvas);

      // The flap is drawn after the shadows so it stays on top.
      drawFlipFrame(canvas);
    }
  }

  /**
   * @return true if this view has been released, false otherwise.
   */
  public boolean isReleased() {
    return released;
  }

  public void release() {
    try {
      // Set before cancel, because cancel ends the animator and onAnimationEnd calls
      // onFlipFinished, which must return early once released.
      released = true;
      setFlipping(false);
      flipAnimator.cancel();
      if (nextView != null) {
        nextView.setDrawingCacheEnabled(false);
        nextView.destroyDrawingCache();
      }

      if (currentView != null) {
        currentView.setDrawingCacheEnabled(false);
        currentView.destroyDrawingCache();
      }

      if (flipBitmap != null && !flipBitmap.isRecycled()) {
        flipBitmap.recycle();
      }

      currentView = null;
      nextView = null;

      invalidate();
    } catch (Exception e) {
      // Failures during release are logged, not thrown.
      ErrorReporter.logException(flipLogTag, e);
    }
  }

  /**
   * Clears the internal drawing caches from each of the {@link View}s that
   * will be used in the flip process.
   */
  public void clearDrawingCaches() {
    // Both views must be non-null; onFlipFinished calls this only after rotateViews, which leaves
    // two views when there is a pair.
    currentView.destroyDrawingCache();
    nextView.destroyDrawingCache();
  }

  /**
   * Draws the shadows for the upper and lower frame.
   *
   * @param canvas {@link android.graphics.Canvas} to draw the shadow on.
   */
  private void drawShadows(Canvas canvas) {
    final float s = scale;
    // The upper shadow fades out while the lower fades in. E.g. progress 0 gives alphas 0x50 and
    // 0; progress 0.5 gives 0x28 for both.
    int shadowAlpha = (int) (flipProgress * 0x50);
    RectF rect = new RectF();
    int cx = getWidth() / 2;
    int cy = upperRect.bottom;

        /* the upper rect shadow */
    canvas.save();
    {
      // Shrinks the shadow toward the centre of the split line, e.g. scale 0.95 insets it by 5%.
      canvas.scale(scale, scale, cx, cy);
      shadowPaint.setAlpha(0x50 - shadowAlpha);
      rect.set(upperRect.left, upperRect.top, upperRect.right, upperRect.bottom);
      canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
    }
    canvas.restore();

        /* the lower rect shadow */
    canvas.save();
    {
      canvas.scale(scale, scale, cx, cy);
      shadowPaint.setAlpha(shadowAlpha);
      rect.set(lowerRect.left, lowerRect.top, lowerRect.right, lowerRect.bottom);
      canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
    }
    canvas.restore();
  }


  private void drawFlipFrame(Canvas canvas) {
    try {
      // The flap rotates about the horizontal centre line.
      float centerX = upperRect.right / 2f;
      float centerY = getHeight() / 2;

      Matrix bitmapMatrix = new Matrix();

      // In the second half the flap is the next view's lower half, mirrored vertically. Once the
      // rotation below passes 90 degrees it reads upright.
      if (flipProgress >= 0.5f) {
        camera.save();
        camera.rotateX(180f);
        camera.getMatrix(bitmapMatrix);
        camera.restore();

        // Width is taken from lowerRect.right, which equals the width because lowerRect.left is
        // always 0.
        flipBitmap = Bitmap.createBitmap(
            nextView.getDrawingCache(true), //the bitmap
            lowerRect.left, //the x coord of the bitmap's upper left corner
            lowerRect.top, //the y coord of the bitmap's upper left corner
            lowerRect.right, //the width (i.e. pixel width) of the horizontal rect area on screen
            lowerRect.bottom - lowerRect.top, //the height (i.e. pixel height) of the vertical rect area on screen
            bitmapMatrix, //the matrix transform applied to the source pixels
            false);//no filtering

        // The matrix is cleared before it is reused for the rotation.
        bitmapMatrix.reset();
      } else {
        // In the first half the flap is the current view's upper half, unmirrored.
        flipBitmap = Bitmap.createBitmap(
            currentView.getDrawingCache(true),//the bitmap
            0,//the x coord of the bitmap's upper left corner
            0,//the y coord of the bitmap's upper left corner
            upperRect.right,//the width (i.e. pixel width) of the horizontal rect area on screen
            upperRect.bottom - upperRect.top);//the height (i.e. pixel height) of the vertical rect area on screen
      }

      camera.save();
      // Progress maps linearly to angle: 0.25 gives -45 degrees, and 0.5 gives -90, where the flap
      // is edge-on.
      camera.rotateX(flipProgress * -180f);
      camera.getMatrix(bitmapMatrix);
      camera.restore();

      // Moves the pivot from the bitmap origin to the centre line, which is the flap's bottom
      // edge.
      bitmapMatrix.preTranslate(-centerX, -centerY);
      bitmapMatrix.postTranslate(centerX, centerY);

      canvas.drawBitmap(flipBitmap, bitmapMatrix, bitmapPaint);
      // A new bitmap is made every frame and freed as soon as it is drawn.
      flipBitmap.recycle();
      flipBitmap = null;
    } catch (Exception e) {
      // If a frame fails, the error is logged and that frame is drawn without the flap.
      ErrorReporter.logException(flipLogTag, e);
    }
  }

  /**
   * Sets a {@link FlipListener} for this {@link FlipClockView}, if you
   * wish to attach callbacks to flip events.
   *
   * @param listener interface for callbacks on the {@link FlipClockView}'s flip events.
   */
  public void setFlipListener(FlipListener listener) {
    // A null listener is ignored and the previous one is kept. The reference is weak, so the
    // caller must keep the listener alive.
    if (null != listener)
      flipListenerRef = new WeakReference<FlipListener>(listener);
  }

  /** The listener, or null when none was set or it has been garbage collected. */
  private FlipListener flipListener() {
    return flipListenerRef != null ? flipListenerRef.get() : null;
  }

  /**
   * 动画完成回调函数
   */
  void onFlipFinished() {
    // A released view does no reordering and sends no callbacks.
    if (isReleased())
      return;

    // The stack is reordered only when at least two children exist.
    if (hasFlipPair()) {
      rotateViews();
      clearDrawingCaches();
    }

    FlipListener listener = flipListener();
    if (listener != null)
      listener.onFlipEnd(this);

    /* refresh view */
    refresh();
  }

  // Layout is requested too so the halves and stack are refreshed, and redraw happens after the
  // new order.
  public void refresh() {
    invalidate();
    requestLayout();
  }

  public void setFlipping(boolean flipping) {
    this.flipping = flipping;
  }

  /**
   * @return True if this view is currently flipping AND has all it's pairs set correctly, False otherwise.
   * If there are no {@link View}s attached as pairs, this will return False to prevent
   * dispatching drawing methods.
   */
  public boolean isFlipActive() {
    // Both conditions are needed; otherwise drawChild and dispatchDraw fall back to plain drawing.
    return flipping && hasFlipPair();
  }

  /**
   * Interface class to attach to the flip events.
   */
  public interface FlipListener {
    /**
     * The {@link FlipClockView} finished flipping, and now the child {@link View}s' stacks have been shuffled.
     * Implementers can now perform actions on the new {@link View}s if they are clicked,
     * since the highest children is always the one being concerned about. In this case
     * it could be done in the implementation:
     * <pre><code>
     * {@literal @}Override
     * public void onFlipEnd(FlipClockView view)
     * {
     * view.getCurrentView().setOnClickListener(new OnClickListener() {
     *
     * {@literal @}Override
     * public void onClick(View v)
     * {
     * // just an example
     * v.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
     * }
     * });
     * }
     * </code></pre>
     *
     * @param view {@link FlipClockView} that just finished flipping.
     */
    void onFlipEnd(FlipClockView view);

    /**
     * {@link FlipClockView} signaling the progress while flipping.
     *
     * @param view         {@link FlipClockView} that is flipping.
     * @param flipProgress the progress of the flip, within the range [0,1]
     */
    void onFlipProgress(FlipClockView view, float flipProgress);

    /**
     * {@link FlipClockView} is ready for flipping, this is automatically
     * called after the view is laid out for the first time.
     * <p/>
     * Always a good time to attach references to the two children of this
     * {@link FlipClockView}.
     *
     * @param view {@link FlipClockView} that just finished layouting.
     */
    void onFlipReady(FlipClockView view);
  }

  /**
   * 翻转动画监听
   */
  public class FlipAnimatorListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      // Written on each animator tick and read by drawShadows and drawFlipFrame on the next draw.
      flipProgress = (Float) animation.getAnimatedValue();

      FlipListener listener = flipListener();
      if (listener != null) listener.onFlipProgress(FlipClockView.this, flipProgress);

      invalidate();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      // Cleared before onFlipFinished so the redraw after reordering is not clipped.
      setFlipping(false);
      onFlipFinished();
    }

    @Override
    public void onAnimationStart(Animator animation) {
      // Enables the clipped drawing and flap in drawChild and dispatchDraw.
      setFlipping(true);
    }
  }


}
