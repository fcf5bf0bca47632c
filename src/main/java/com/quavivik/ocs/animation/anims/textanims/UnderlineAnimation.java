/*
 * Draws an underline that grows one character per Handler tick across a range of a TextView's
 * text, like typing, while the text itself stays complete. executeAnimation first normalises the
 * range: both ends below 0 mean the whole text, and an end past the text is cut to its length. An
 * inverted range, or both ends past the text, does nothing. Each tick rebuilds the text with one
 * UnderlineSpan from uStart to mCount and schedules the next tick until mCount reaches uEnd.
 */
package com.quavivik.ocs.animation.anims.textanims;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.widget.TextView;

import com.quavivik.ocs.animation.anims.BaseAnimation;
import com.quavivik.ocs.animation.interfaces.IAnimation;

/**
 * @ClassName: UnderlineAnimation
 * @Description: 下划线动画 支持暂停、恢复、停止动画播放
 */
public class UnderlineAnimation extends BaseAnimation implements
		IAnimation, Handler.Callback {

	private static final String TAG = "UnderlineAnimation";
	/**
	 * 执行动画视图
	 */
	private TextView textView = null;

	private int mCount = 0;

	private CharSequence mCharSequence = null;

	private int mTotalCount = 0;

	/**
	 * 动画标志位
	 */
	private boolean isRunning = false;
	
	private int mStepValue = 1;
	
	/*
	 * 下划线起始坐标
	 */
	private int uStart = -1;
	
	/**
	 * 下划线结束坐标
	 */
	private int uEnd = -1;
	
	/**
	 * 已显示长度
	 */
	private int currentCount = 0;
	
	/**
	 * 定时器执行的时间间隔
	 */
	private long delay = 0;

	private Handler mHandler = new Handler(this);
	
	public UnderlineAnimation() {
		
	}

	/**
	 * 初始化下划线范围
	 * @param uStart  下划线起始位置
	 * @param uEnd	  下划线结束位置
	 */
	public UnderlineAnimation( int uStart, int uEnd) {
		this();
		this.uStart = uStart;
		this.uEnd = uEnd;
	}
	
	@Override
	public void initAnimation() {
		textView = (TextView) view;
		mCharSequence = textView.getText();
		mTotalCount = mCharSequence.length();
	}

	@Override
	public void executeAnimation() {
		if (ocsAnimationListener != null) {
			ocsAnimationListener.onStart(this);
		}
		if (uStart > mTotalCount && uEnd > mTotalCount) {
			Log.d(TAG, "Illegal parameter!!!");
			return;
		}
		if (uStart < 0 && uEnd < 0) {
			uStart = 0;
			uEnd = mTotalCount;
		}
		if (uStart > uEnd)
			return;

		if (uEnd > mTotalCount) {
			uEnd = mTotalCount;
		}
		if (currentTime >= duration) {
			setUnderLineWithNoAnim(uStart, uEnd);
		}else if(currentTime > 0){
			// Starting mid-way underlines the share already due: with uStart 2, uEnd 12, duration
			// 1000 and currentTime 300, currentCount is 3 and mCount begins at 5, while the delay
			// stays duration / 10 = 100 ms per character.
			currentCount = (int)( ((float)currentTime / (float)duration) * (uEnd - uStart));
			mCount = uStart + currentCount;
			delay = duration / (uEnd - uStart);
			setUnderLine( uStart, uEnd);
		} else {
			mCount = uStart;
			delay = duration / (uEnd - uStart);
			setUnderLine( uStart, uEnd);
		}
	}

	/*
	 * 通过handler 设置下划线，类似打字动画
	 */
	private void setUnderLine( int start, int end) {
		isRunning = true;
		// mCount is an absolute position in the text and is capped at end, so the span covers
		// start to mCount.
		mCount += mStepValue;
		if (mCount >= end) {
			mCount = end;
		}
		
		CharSequence charSequence = mCharSequence.subSequence(0,
				mTotalCount );
		// A new builder from the original text on each tick means underlines from earlier ticks do
		// not pile up.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(mCharSequence);
		builder.setSpan(new UnderlineSpan(), start, mCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (charSequence != null) {
			textView.setText(builder);
		}
		if (mCount < end) {
			// While paused the current underline is shown but no tick is queued, and resume
			// continues from mCount.
			if (!isPaused) {
				mHandler.sendEmptyMessageDelayed(0, delay);
			}
		} else {
			mHandler.removeCallbacksAndMessages(this);
			isRunning = false;
			if (ocsAnimationListener != null) {
				ocsAnimationListener.onComplete(this);
			}
		}
	}

	/*
	 * 无动画设置下划线
	 */
	private void setUnderLineWithNoAnim(int uStart, int uEnd) {
		CharSequence charSequence = mCharSequence.subSequence(0,
				mTotalCount);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(mCharSequence);
		builder.setSpan(new UnderlineSpan(), uStart, uEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (charSequence != null) {
			textView.setText(builder);
		}
	}
	
	@Override
	public void pauseAnimation() {
		isPaused = true;
	}

	@Override
	public void resumeAnimation() {
		isPaused = false;
		// Removes a queued tick so that resume cannot start a second chain.
		mHandler.removeMessages(0);
		if (mCount <= uEnd) {
			setUnderLine(uStart, uEnd);
		}
	}

	@Override
	public void cancelAnimation() {
		mHandler.removeMessages(0);
		isRunning = false;
		textView.setText(mCharSequence);
		if (ocsAnimationListener != null) {
			ocsAnimationListener.onCancel(this);
		}
	}

	@Override
	public void resetAnimation() {
		// 恢复动画之前的状态
		CharSequence charSequence = (CharSequence) textView.getTag();
		// Restores the text held in the view's tag, which this class never sets itself.
		textView.setText(charSequence);
	}


	@Override
	public boolean isRunning() {
		return isRunning;
	}

	@Override
	public boolean handleMessage(Message msg) {
		setUnderLine( uStart, uEnd);
		return true;
	}

}
