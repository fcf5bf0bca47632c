/*
 * Overlays protective text on a view in two independent ways chosen by mode: a rotated, tiled
 * background drawable, and a single line of text that slides from right to left at a random
 * height. Callers set the text with setText and the style with setUp before calling show, and show
 * and stop do nothing while either is missing. Scrolling is driven by a java.util.Timer whose task
 * posts to the UI thread. There pickRandomY picks a row from the laid-out size, and the
 * ValueAnimator feeds progress to onDraw. Calling stop or reset, or detaching from the window,
 * tears the timer and the animation down.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import o.DisplayUtils;
import common.LogUtils;

/**
 * 用于展示安全信息的文字区域
 */
public class SecurityView extends View {

    /**
     * 不显示安全信息
     */
    public final static int MODE_NONE = 0;

    /**
     * 只显示滚动的文字
     */
    public final static int MODE_SCROLL = 1;

    /**
     * 只显示背景的文字
     */
    public final static int MODE_BACKGROUND = 2;

    /**
     * 同时显示滚动文字和背景文字
     */
    public final static int MODE_BOTH = 3;

    private final static String TAG = "SecurityView";
    /**
     * view宽度
     */
    private int width = -1;
    /**
     * view高度
     */
    private int height = -1;
    /**
     * 滚动文字的Y坐标
     */
    private int textY = -1;

    /**
     * 动画进度
     */
    private float progress;

    /**
     * 滚动的文字
     */
    private String text;

    /**
     * Holds one of the MODE_ constants; show, stop, startScroll, stopScroll and reset only act on
     * the matching values, so any other number makes them do nothing.
     */
    private int mode = 0;

    /**
     * 画笔
     */
    private Paint textPaint;

    /**
     * 随机数
     */
    private Random random;
    /**
     * 动画时间（毫秒）
     */
    private int duration;
    /**
     * 移动动画
     */
    private ValueAnimator animator;

    /**
     * 滚动速度
     */
    private int velocity;

    /**
     * 计时器
     */
    private Timer timer;

    /**
     * 计时任务
     */
    private TimerTask timerTask;

    /**
     * 每次滚动后停多长时间
     */
    private int tickTime;

    /**
     * Style applied by setUp; it stays null until then and again after reset, which turns show and
     * stop into no-ops.
     */
    private SecurityStyle config;

    /**
     * Every constructor ends in init, so the paint and animator exist before any setter or onDraw
     * runs.
     */
    public SecurityView(Context context) {
        super(context);
        init();
    }

    public SecurityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecurityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the timer so its thread no longer posts ticks to a view that has left the
        // window.
        stop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached size read by pickRandomY and onDraw; it stays -1 until the first layout, which
        // keeps scrolling from picking a row.
        width = right - left;
        height = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only while an animation runs and a row has been picked, so the text is hidden
        // during the pause between passes.
        if (!TextUtils.isEmpty(text) && animator.isRunning() && textY != -1) {
            float textWidth = textPaint.measureText(text);
            // x moves linearly from width at progress 0 to -textWidth at progress 1, so the text
            // enters at the right edge and has fully left on the left when the pass ends; e.g.
            // width 1000, textWidth 200, progress 0.5 gives 1000 - 100 - 500 = 400.
            float x = width - textWidth * progress - width * progress;
            float y = textY;
            canvas.drawText(text, x, y, textPaint);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        textPaint = new Paint();
        textPaint.setStrokeWidth(3);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#1c333333"));
        textPaint.setShadowLayer(1,0, 1, Color.parseColor("#33000000"));
        random = new Random();
        // Runs linearly from 0 to 1; its duration is set again on each start, and each frame
        // stores the fraction in progress and redraws.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = animation.getAnimatedFraction();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * 设置文字的基础配置
     * @param config 文字颜色、字号等
     */
    public void setUp(int mode, SecurityStyle config) {
        this.mode = mode;
        this.config = config;
        if(config != null) {
            // Size is twice the configured text size in sp, converted to pixels; showBackground
            // uses the same factor for its tiles.
            textPaint.setTextSize(DisplayUtils.spToPx(getContext(), config.getTextSize() * 2));
            // The configured alpha is a percentage; e.g. 10 gives (int)(0.1 * 255) = 25 out of
            // 255.
            int alpha = (int) (config.getAlpha() / 100f * 255);
            textPaint.setAlpha(alpha);
            tickTime = config.getTickTime();
            // The configured duration is in seconds and is stored in milliseconds for the
            // animator; with a null config the previous tickTime and duration are kept.
            duration = config.getDuration() * 1000;
        }
    }

    /**
     * 显示安全信息
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void show() {
        // 未设置文字或文字配置时不显示
        if(TextUtils.isEmpty(text) || config == null) {
            return;
        }
        // Any other mode, including MODE_NONE, shows nothing.
        if(mode == MODE_BACKGROUND) { // 背景常显
            showBackground();
        }else if (mode == MODE_SCROLL) { // 滚动
            startScroll();
        }else if(mode == MODE_BOTH) { // 背景常显 + 滚动
            showBackground();
            startScroll();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showBackground() {
        int alpha = (int) (config.getAlpha() / 100f * 255);
          // Mask filters such as the drawable's BlurMaskFilter are not drawn on
          // hardware-accelerated canvases on many Android versions, so the view is moved to a
          // software layer first.
          setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LogUtils.log(TAG,"View.isHardwareAccelerated = "+isHardwareAccelerated());
        // Tile spacing is 200 dp when the configured text size is above 8, otherwise 160 dp.
        setBackground(new TiledTextDrawable(text, DisplayUtils.spToPx(getContext(), config.getTextSize() * 2), alpha, DisplayUtils.dpToPx(getContext(), config.getTextSize() > 8 ? 200 :
                160)));
    }

    public void stop() {
        if(TextUtils.isEmpty(text) || config == null) {
            return;
        }

        // Setting a transparent background color replaces the tiled drawable set by
        // showBackground.
        if(mode == MODE_BACKGROUND) {
            setBackgroundColor(Color.TRANSPARENT);
        }else if (mode == MODE_SCROLL) {
            stopScroll();
        }else if(mode == MODE_BOTH) {
            setBackgroundColor(Color.TRANSPARENT);
            stopScroll();
        }
    }

    public void clearBackground() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 开始滚动
     */
    private void startAnimation() {
        if (animator != null) {
            // Duration is read on every start, so a later setUp takes effect on the next pass.
            animator.setDuration(duration);
            animator.start();
        }
    }

    /**
     * 结束滚动
     */
    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * 随机选取文字的Y坐标
     */
    private void pickRandomY() {
        if (width > 0 && height > 0) {
            // Keeps the baseline out of the top and bottom tenth; e.g. height 500 gives
            // nextInt(400) + 50, a row from 50 to 449.
            int top = height / 10;
            int bottom = height / 10;
            textY = random.nextInt(height - top - bottom) + top;
        } else {
            textY = -1;
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextSize(int sp) {
        // The value goes to the paint unchanged, as pixels, and the next setUp with a config
        // overwrites it.
        textPaint.setTextSize(sp);
    }

    public void setFakeBoldText(boolean fakeBoldText) {
        textPaint.setFakeBoldText(fakeBoldText);
    }

    public void setShadowLayer(float radius, float dx, float dy, int shadowColor) {
        textPaint.setShadowLayer(radius, dx, dy, shadowColor);
    }

    /**
     * 设置滚动速度
     *
     * @param velocity 滚动速度
     */
    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }

    /**
     * 设置滚动时间间隔，即设置文字每次显示多少时间会换位置
     */
    public void setTickTime(int tickTime) {
        // Seconds between passes as used by startScroll; setUp with a config overwrites it.
        this.tickTime = tickTime;
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        // Needs a scroll mode and a positive tickTime; stopScroll first, so a restart never leaves
        // a second timer running.
        if((mode == MODE_SCROLL || mode == MODE_BOTH) && tickTime > 0) {
            stopScroll();
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the timer's own thread, so picking the row and starting the
                    // animator are posted to the view's UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            pickRandomY();
                            // Before the first layout no row exists, so this tick is skipped and
                            // the next period tries again.
                            if (textY != -1) {
                                startAnimation();
                            }
                        }
                    });
                }
            };
            // Reads config directly, so setUp with a non-null config must come first. The first
            // pass starts after tickTime seconds, then repeats every tickTime plus duration
            // seconds; e.g. 30 and 20 give a pass at 30 s and every 50 s after, moving for 20 s
            // and hidden for 30.
            timer.schedule(timerTask, tickTime * 1000, tickTime * 1000 + config.getDuration() * 1000);
        }
    }

    /**
     * A cancelled Timer cannot be rescheduled, which is why startScroll builds a new one; the
     * final invalidate clears the text because onDraw needs a running animator.
     */
    public void stopScroll() {
        if(mode == MODE_SCROLL || mode == MODE_BOTH) {
            if(timer != null) {
                timer.cancel();
                timer = null;
            }
            if(timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            cancelAnimation();
            invalidate();
        }
    }

    /**
     * After undoing the current mode, config and mode are cleared, so show and stop do nothing
     * until setUp is called again.
     */
    public void reset() {
        if(mode == MODE_SCROLL) {
            stopScroll();
        }else if(mode == MODE_BACKGROUND) {
            clearBackground();
        }else if(mode == MODE_BOTH) {
            stopScroll();
            clearBackground();
        }
        config = null;
        mode = MODE_NONE;
    }

    /**
     * Fills its bounds with rows of the text rotated by -25 degrees, drawing each copy twice: a
     * blurred shadow, then a white fill at the given alpha.
     */
    public static class TiledTextDrawable extends Drawable {

        /**
         * 阴影画笔
         */
        private Paint shadowPaint = null;
        /**
         * 填充画笔
         */
        private Paint fillPaint = null;

        private String text = "";

        private int textSize = 30;

        /**
         * 文字透明度（0~255）
         */
        private int alpha = 30;

        /**
         * 文字间距
         */
        private int spacing = 60;

        /**
         * 文字阴影效果
         */
        private BlurMaskFilter blurFilter = null;

        public TiledTextDrawable(String text, int textSize, int alpha, int spacing) {
            this.text = text;
            this.textSize = textSize;
            this.alpha = alpha;
            this.spacing = spacing;

            shadowPaint = new Paint();
            shadowPaint.setAntiAlias(true);
            shadowPaint.setColor(Color.parseColor("#08000000"));
            shadowPaint.setStyle(Paint.Style.FILL);
            shadowPaint.setTextSize(this.textSize);
            try {
                // If the blur filter cannot be created, the shadow paint is still used, only
                // without blur.
                this.blurFilter = new BlurMaskFilter(4.0f, BlurMaskFilter.Blur.SOLID);
                shadowPaint.setMaskFilter(blurFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(Color.argb(alpha, 255, 255, 255));
            fillPaint.setTextSize(this.textSize);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // Right and bottom serve as width and height, which holds when the bounds start at the
            // origin, as a view background's do.
            int width = getBounds().right;
            int height = getBounds().bottom;

            LogUtils.log(TAG,"Canvas.isHardwareAccelerated = "+canvas.isHardwareAccelerated());

            canvas.save();
            canvas.rotate(-25);
            float textWidth =  shadowPaint.measureText(text);

            // Rows start from x = -width and continue to height plus four spacings, so the rotated
            // grid still reaches the view's corners.
            for (int y = spacing, rows = 0; y < height + spacing * 4; y += spacing) {
                // Each odd row is shifted by one text width to stagger the tiles; e.g. row 0
                // starts at -width and row 1 at -width + textWidth, and copies in a row are
                // textWidth + spacing apart.
                for (float x = -width + rows++ % 2 * textWidth; x < width; x += spacing + textWidth) {
                    canvas.drawText(text, x, y, shadowPaint);
                    canvas.drawText(text, x, y, fillPaint);
                }
            }

            canvas.restore();
        }

        /**
         * The alpha passed in here is ignored; only the constructor's alpha affects drawing.
         */
        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }

    /**
     * Plain holder read by setUp and showBackground: text size scaled by two in sp, alpha as a
     * percentage, and tickTime and duration in seconds.
     */
    public static class SecurityStyle {
        private int textSize = 8;
        private int alpha = 10;
        private int tickTime = 30;
        private int duration = 20;

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public int getAlpha() {
            return alpha;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public int getTickTime() {
            return tickTime;
        }

        public void setTickTime(int tickTime) {
            this.tickTime = tickTime;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
