/*
 * Draws the same ring chart as the version with the image: an outer disc, a wedge from the top,
 * and an inner disc. The only text is centered in the middle, and no image is drawn. setPercentage
 * shows a person count, while setOnlyForPercentage switches to showing the percentage; nothing in
 * the class switches back.
 */
package com.quavivik.ralnotor.lib.quiz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.ralnotor.lib.quiz.R;

/**
 * 显示答题结果的圆型百分比显示View
 */
public class CirclePercentageView extends View {

	private Paint outerPaint = new Paint();

	private Paint arcPaint = new Paint();

	private Paint innerPaint = new Paint();

	private Paint textPaint = new Paint();

	private int ringWidth = 0;

	private int outerColor;
	private int innerColor;
	private int percentageColor;
	private int textColor;

	private String personLabel;
	
	/**
	 * Once set to true by setOnlyForPercentage, it stays true for the life of the view.
	 */
	private boolean onlyPercentage = false;
	/**
	 * Holds the number without the sign; "%" is added when drawing.
	 */
	private String percentText = "";

	public CirclePercentageView(Context context, AttributeSet attrs) {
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

	}

	private int sweepAngle;

	private int personNum;

	public void setPercentage(int percentage, int personNum) {
		// Integer math truncates: 50 gives 180 degrees, and 33 gives 118.
		this.sweepAngle = percentage * 360 / 100;
		this.personNum = personNum;
		invalidate();
	}

	private float textSize;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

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

		// 4 draw percentage or person count text
		String text;
		// In percentage mode, the person count set by setPercentage is ignored.
		if (onlyPercentage) {
			text = percentText + "%";
		} else {
			text = personNum + personLabel;
		}

		// 计算文字宽度
		int textWidth = measureText(textPaint, text);

		// 假如字符长度大于圆弧的话，压缩
		if (textWidth > widthPX - textSize * 2) {
			// Shrinks the size to the average character width of the current text. The field keeps
			// the smaller size for all later draws.
			textSize = textWidth / text.length();
			textPaint.setTextSize(textSize);
		}

		// The baseline sits at (height + textSize) / 2. For example, a height of 200 and a size of
		// 30 put it at 115, which roughly centers the glyphs.
		canvas.drawText(
				text,
				(widthPX - measureText(textPaint, text)) / 2,
				(int) ((heightPX + textSize) / 2),
				textPaint);

	}

	/**
	 * 计算文字的宽度
	 */
	public static int measureText(Paint paint, String str) {
		// Sums the per-character widths, truncating after each one. A null or empty string gives
		// 0.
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

	/**
	 * For example, 50 gives a 180-degree sweep and the text "50%".
	 */
	public void setOnlyForPercentage(int percentage) {
		this.onlyPercentage = true;
		this.sweepAngle = percentage * 360 / 100;
		this.percentText = String.valueOf(percentage);
		invalidate();
	}

}
