/*
 * A finger-drawing ImageView. A touch-down starts a path, moves extend it with smoothed curves,
 * and lifting the finger paints the path onto an offscreen bitmap and resets it. onDraw shows the
 * bitmap with the stroke in progress on top. The bitmap is rebuilt on every size change, which
 * drops earlier strokes, and clearCanvas wipes it.
 */
package com.zenrevan.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zenrevan.android.ZenreVanViewPager;

/**
 * DrawImage
 * 绘画元素
 */
public class DrawImage extends ImageView implements ZenreVanViewPager.SwipeTouchTarget, ZenreVanViewPager.PageTouchTarget {

	private Bitmap bitmap;
	private Canvas canvas;
	private Path path;
	private Paint bitmapPaint;
	private Paint paint;

	public DrawImage(Context context) {
		super(context);
		initPaint();
	}

	public DrawImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public DrawImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		// 设置imageview的scale type
		setScaleType(ScaleType.FIT_XY);

		// 设置图画
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(0xFF000000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(12);
		path = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The size is kept at least 1×1 because Bitmap.createBitmap throws for a zero width or
		// height.
		bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, paint);
	}

	private float lastX;
	private float lastY;

	private void startTouch(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
	}

	private void moveTouch(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// Moves under 4 pixels on both axes are ignored and lastX and lastY stay put; example:
		// last (10,10) to (12,13) gives dx 2 and dy 3, so the point is skipped until the finger is
		// 4 pixels away.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// The previous point is the control point and the midpoint is the end, which gives a
			// smooth curve through the touched points.
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
		}
	}

	private void upTouch() {
		// The stroke ends at the last accepted point and is painted into the bitmap; resetting the
		// path keeps onDraw from drawing it twice.
		path.lineTo(lastX, lastY);
		canvas.drawPath(path, paint);
		path.reset();
	}

	private static final float TOUCH_TOLERANCE = 4;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			moveTouch(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			upTouch();
			invalidate();
			break;
		}
		// Returning true on every action also keeps the events from reaching parent views.
		return true;// 消费事件，才能继续收到后续的移动和抬起事件
	}

	public void clearCanvas() {
		// The old xfermode is put back so that onDraw's later bitmap drawing is not cleared.
		Xfermode mode = bitmapPaint.getXfermode();
		bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(bitmapPaint);
		bitmapPaint.setXfermode(mode);
		invalidate();
	}

}
