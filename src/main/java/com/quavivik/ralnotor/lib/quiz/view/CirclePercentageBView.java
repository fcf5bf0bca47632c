/*
 * Draws an answer-result ring for one choice. A full outer disc comes first, then a wedge in the
 * percentage color starting at the top, then an inner disc that leaves only a ring of the wedge
 * showing. The person count is drawn just above the center and the right-answer image just below.
 * The constructor loads all colors, sizes and the bitmap once; setPercentage supplies the values
 * and triggers a redraw.
 */
package com.quavivik.ralnotor.lib.quiz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.ralnotor.lib.quiz.R;

import common.ImageUtils;

/**
 * 显示答题结果的圆型百分比显示View
 */
public class CirclePercentageBView extends View {

	private Paint outerPaint = new Paint();

	private Paint arcPaint = new Paint();

	private Paint innerPaint = new Paint();

	private Paint textPaint = new Paint();

	/**
	 * Thickness of the visible ring: the inner disc radius is half the width minus this.
	 */
	private int ringWidth = 0;

	private int outerColor;
	private int innerColor;
	private int percentageColor;
	private int textColor;

	private String personLabel;

	public CirclePercentageBView(Context context, AttributeSet attrs) {
		super(context, attrs);

		outerColor = context.getResources().getColor(R.color.circle_outer);
		innerColor = context.getResources().getColor(R.color.circle_inner);
		percentageColor = context.getResources().getColor(
				R.color.circle_percentage);
		textColor = context.getResources().getColor(R.color.selection_personnum);

		outerPaint.setColor(outerColor);
		outerPaint.setAntiAlias(true);

		arcPaint.setColor(percentageColor);
		arcPaint.setAntiAlias(true);

		innerPaint.setColor(innerColor);
		innerPaint.setAntiAlias(true);

		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);

		ringWidth = (int) context.getResources().getDimension(
				R.dimen.circle_inner_outer);

		personLabel = context.getString(R.string.selection_person);

		textSize = context.getResources().getDimension(
				R.dimen.personnum_wordsize);

		textPaint.setTextSize(textSize);

		answerWidth = context.getResources().getDimension(
				R.dimen.selection_rightanswer_width);

		// The drawable is turned into a bitmap once. srcRect then covers the whole bitmap, so the
		// full image is scaled into dstRect.
		answerBitmap = ImageUtils.toBitmap(context.getResources().getDrawable(
				R.drawable.selection_rightanswer));

		srcRect = new Rect(0, 0, answerBitmap.getWidth(),
				answerBitmap.getHeight());
	}

	/**
	 * Sweep in degrees, clockwise from the top.
	 */
	private int sweepAngle;

	private int personNum;

	public void setPercentage(int percentage, int personNum) {
		// Integer math truncates: 25 gives 90 degrees, and 33 gives 11880 / 100 = 118.
		this.sweepAngle = percentage * 360 / 100;
		this.personNum = personNum;
		invalidate();
	}

	private float answerWidth;
	private float textSize;
	private Bitmap answerBitmap;
	private Rect srcRect;
	private Rect dstRect = new Rect();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The circles use half the width as the radius, but the wedge's oval spans the full width
		// and height, so the parts line up only in a square view.
		int widthPX = getWidth();
		int heightPX = getHeight();

		// 1 draw outer circle
		canvas.drawCircle(widthPX / 2, heightPX / 2, widthPX / 2, outerPaint);

		// 2 draw arc percent
		canvas.drawArc(new RectF(0, 0, widthPX, heightPX), 270, sweepAngle,
				true, arcPaint);

		// 3 draw inner circle
		canvas.drawCircle(widthPX / 2, heightPX / 2, widthPX / 2 - ringWidth,
				innerPaint);

		// 4 draw person count text
		String text = personNum + personLabel;

		// 计算文字宽度
		int textWidth = measureText(textPaint, text);

		// 假如字符长度大于圆弧的话，压缩
		if (textWidth > widthPX - textSize * 2) {
			// Shrinks the size to the average per-character width of the current text. For
			// example, 150 px over 5 characters gives 30. This is integer division, and the field
			// keeps the smaller size for all later draws.
			textSize = textWidth / text.length();
			textPaint.setTextSize(textSize);
		}

		// Centered horizontally by measuring again at the current size, with the baseline 10 px
		// above the center.
		canvas.drawText(
				text,
				(widthPX - measureText(textPaint, text)) / 2,
				heightPX / 2 - 10,
				textPaint);

		// The image is answerWidth wide and a quarter of that tall. For example, 80 gives an 80 by
		// 20 box whose top is 10 px below the center.
		float imageWidth = answerWidth / 4;

		int left = (int) ((widthPX - answerWidth) / 2);
		int right = (int) (left + answerWidth);
		int top = heightPX / 2 + 10;
		int bottom = (int) (top + imageWidth);
		dstRect.set(left, top, right, bottom);

		// 5 draw right answer image
		canvas.drawBitmap(answerBitmap, srcRect, dstRect, null);

	}

	/**
	 * 计算文字的宽度
	 */
	public static int measureText(Paint paint, String str) {
		// Adds up the per-character widths, cutting to int after each addition. A null or empty
		// string gives 0.
		int mTextWidth = 0;
		if (str != null && str.length() > 0) {
			int mCount = str.length();
			float[] widths = new float[mCount];
			paint.getTextWidths(str, widths);
			for (int i = 0; i < mCount; i++) {
				mTextWidth = (int) (mTextWidth + widths[i]);
			}
		}
		return mTextWidth;
	}

}
