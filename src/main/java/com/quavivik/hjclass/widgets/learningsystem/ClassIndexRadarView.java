/*
 * setDataModel stores the model and drives a fraction from 0 to 1, animated if
 * setAnimationDuration was called earlier with a positive value and set at once otherwise; onDraw
 * reads both on every frame. The duration must therefore be set before the model for the growth to
 * play. Centre and radius come from the model in pixels, not from the view's size. No model, or
 * fewer than three categories, draws nothing.
 */
package com.quavivik.hjclass.widgets.learningsystem;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.quavivik.hjclass.adapter.model.RadarViewCategoryModel;
import com.quavivik.hjclass.adapter.model.RadarViewDataModel;

import java.util.List;

/**
 * The class home's radar chart: one axis per category around the model's centre, a web of three
 * rings, and the categories' progress (0..1 of the radius) as a filled polygon, grown over the
 * animation duration when data is set.
 */
public class ClassIndexRadarView extends View {
    /**
     * The web rings sit at 1/3, 2/3 and the full radius.
     */
    private static final int RINGS = 3;

    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RadarViewDataModel dataModel;
    private long animationDuration;
    /**
     * Starts at 1 so that a chart drawn without an animation shows full values.
     */
    private float fraction = 1f;

    public ClassIndexRadarView(Context context) {
        this(context, null);
    }

    public ClassIndexRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(Color.LTGRAY);
        valuePaint.setColor(Color.argb(0x99, 0x3C, 0x9B, 0xF0));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public RadarViewDataModel getDataModel() {
        return dataModel;
    }

    /**
     * Each call starts a new animator that runs from 0, so setting a model again regrows the
     * polygon from the centre.
     */
    public void setDataModel(RadarViewDataModel dataModel) {
        this.dataModel = dataModel;
        if (animationDuration > 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(animationDuration);
            animator.addUpdateListener(a -> {
                fraction = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            fraction = 1f;
            invalidate();
        }
    }

    public void setValueTextSize(int sp) {
        // Converts sp to pixels with the display metrics. The size also sets how far the labels
        // sit outside the radius.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setAnimationDuration(long duration) {
        this.animationDuration = duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<RadarViewCategoryModel> categories = dataModel == null ? null : dataModel.getCategoryModels();
        // Fewer than three corners cannot enclose an area.
        if (categories == null || categories.size() < 3) {
            return;
        }
        float cx = dataModel.getCircleCenterX();
        float cy = dataModel.getCircleCenterY();
        float radius = dataModel.getCircleRadius();
        int n = categories.size();
        for (int ring = 1; ring <= RINGS; ring++) {
            canvas.drawPath(polygon(cx, cy, radius * ring / RINGS, n, null), webPaint);
        }
        // Each corner is scaled by both the fraction and its category's progress, so every corner
        // grows in proportion. Example: radius 100, progress 0.6 and fraction 0.5 put the corner
        // 30 px out.
        Path values = polygon(cx, cy, radius * fraction, n, categories);
        canvas.drawPath(values, valuePaint);
        for (int i = 0; i < n; i++) {
            double angle = angle(i, n);
            // The axes are drawn after the fill, so they show over it.
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), webPaint);
            // Labels sit one text size beyond the radius along their axis, centred horizontally on
            // that point, with the baseline at that point's y.
            float labelRadius = radius + textPaint.getTextSize();
            canvas.drawText(categories.get(i).getCategoryName() == null ? "" : categories.get(i).getCategoryName(),
                    cx + (float) (labelRadius * Math.cos(angle)), cy + (float) (labelRadius * Math.sin(angle)), textPaint);
        }
    }

    /** Axis i of n, the first pointing up. */
    private static double angle(int i, int n) {
        // Canvas y grows downward, so -π/2 points up and angles then grow clockwise. With n = 4, i
        // = 1 gives 0 (right) and i = 2 gives π/2 (down).
        return -Math.PI / 2 + 2 * Math.PI * i / n;
    }

    /** The n-gon of the given radius, or, with categories, each corner at its category's progress. */
    private static Path polygon(float cx, float cy, float radius, int n, List<RadarViewCategoryModel> categories) {
        Path path = new Path();
        for (int i = 0; i < n; i++) {
            // Progress is capped at 1 so a corner never passes the outer ring; with no categories
            // every corner sits at the given radius.
            float r = categories == null ? radius : (float) (radius * Math.min(1d, categories.get(i).getProgress()));
            float x = cx + (float) (r * Math.cos(angle(i, n)));
            float y = cy + (float) (r * Math.sin(angle(i, n)));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
