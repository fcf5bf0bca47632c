/*
 * Shows a countdown that appears when playback reaches a set second and ticks down once a second
 * through a MessageHandler. The constructor reads the stop time in mm:ss, the delay used as the
 * starting count, and the position, then hides the view. onPlayTime shows and starts the timer
 * only while the cursor equals stopTime and the user has not stopped it, and hides it at any other
 * cursor. Each tick decrements countdown, shows it as mm:ss and schedules the next tick after 1000
 * ms. Showing and hiding post events 25 and 26 on the EventBus, and hiding reloads countdown from
 * the node.
 */
package com.zenrevan.ui.view.element;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevan.R;
import com.zenrevan.android.ZenreVanViewPager;

import core.EventBus;
import core.ContentNode;
import core.Logger2;
import core.AttributeReader;
import core.AttributeName;
import core.ScreenAdapter;
import core.LayoutParamsFactory;
import core.ElementView;
import core.TimeFormatter;
import core.MessageHandler;
import core.PositionAware;

public class EleTimerView extends RelativeLayout implements ElementView,
		PositionAware, MessageHandler.Callback, ZenreVanViewPager.PageTouchTarget {
	
	private TextView txtTimer = null;
	private Button btnEleTimer = null;
	private MessageHandler handler = null;

	/**
	 * The parse result is divided by 1000, so a parse result of 90000 becomes 90; onPlayTime
	 * compares it for exact equality with the cursor.
	 */
	private int stopTime = 0; // 开始计时的播放时间，单位：秒
	/**
	 * Set once from the delay attribute and never changed afterwards; when it is 0, a tick shows a
	 * fixed label instead of counting and schedules no further tick.
	 */
	private int remainingDelay = 0;
	/**
	 * Seconds left in the current run; decremented per tick and reloaded from the delay attribute
	 * whenever the timer is hidden.
	 */
	private int countdown = 0;
	/**
	 * Set by the button or by the count reaching zero; it keeps onPlayTime from restarting the
	 * timer at the same stop second until resume clears it.
	 */
	private boolean manuallyStopped = false;

	public EleTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EleTimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EleTimerView(Context context, Object tagObj) {
		super(context);
		// The handler calls back into onHandleMessage; message code 0 is the only code used for
		// ticks.
		this.handler = new MessageHandler(this);
		setTag(tagObj);

		initView();
	}

	private void initView() {
		View timerView = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.zenrevan_ele_timer_layout, null);

		addView(timerView);
		txtTimer = (TextView) timerView.findViewById(R.id.txtTimer);
		btnEleTimer = (Button) timerView.findViewById(R.id.btnEleTimer);
		btnEleTimer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				manuallyStopped = true;
				stopTimer();
			}
		});

		Object obj = getTag();
		if (obj != null && obj instanceof ContentNode) {
			ContentNode node = (ContentNode) obj;

			String stopString = AttributeReader.getString(node,
					AttributeName.ELEMENT_ATTRIBUTE_STOP.toString());
			stopTime = (int) (TimeFormatter.parse(stopString, "mm:ss") / 1000);

			countdown = AttributeReader.getInt(node,
					AttributeName.ELEMENT_ATTRIBUTE_DELAY.toString(), 0);
			remainingDelay = countdown;

			int x = AttributeReader.getInt(node,
					AttributeName.ELEMENT_ATTRIBUTE_X.toString(), 0);
			int y = AttributeReader.getInt(node,
					AttributeName.ELEMENT_ATTRIBUTE_Y.toString(), 0);

			setBounds(x, y);

			// The view stays hidden until onPlayTime matches stopTime; startTimer and stopTimer
			// use visibility as their running flag.
			setVisibility(GONE);

		} else {
			Logger2.warn("no content.");
		}
	}

	@Override
	public void release() {
		setTag(null);
		stopTimer();

		if (handler != null) {
			// Pending ticks are removed and the handler is dropped, so later startTimer and
			// stopTimer calls skip it.
			handler.removeMessages(0);
			handler = null;
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		// Resume hides any running timer and clears the stop flag, so the timer can start again at
		// the stop second.
		stopTimer();
		manuallyStopped = false;
	}

	private void setBounds(int x, int y) {
		ViewGroup.LayoutParams rlp = LayoutParamsFactory.create(
				ScreenAdapter.getInstance(getContext()).scaleX(x),
				ScreenAdapter.getInstance(getContext()).scaleY(y),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		setLayoutParams(rlp);
	}

	@Override
	public void onPlayTime(int timeCursor) {
		// The timer runs only while the reported cursor equals stopTime; any other cursor hides
		// it.
		if (timeCursor == stopTime) {
			if (manuallyStopped) {
				stopTimer();
			} else {
				startTimer();
			}
		} else {
			stopTimer();
		}
	}

	private void startTimer() {
		// The visibility check lets repeated onPlayTime calls at the same second start the tick
		// loop and post event 25 only once.
		if (getVisibility() == GONE) {
			setVisibility(VISIBLE);
			if (this.handler != null) {
				handler.sendMessage(handler.obtainMessage(0));
			}			
			EventBus.getInstance().send(25, 0);
		}
	}

	private void stopTimer() {
		// Only a visible timer is reset, so repeated calls post event 26 only once.
		if (getVisibility() == VISIBLE) {
			setVisibility(GONE);
			txtTimer.setText("00:00");
			if (this.handler != null) {
				handler.removeMessages(0);
			}
			EventBus.getInstance().send(26, 0);
			
			Object obj = getTag();
			if (obj != null && obj instanceof ContentNode) {
				ContentNode node = (ContentNode) obj;
				// Reloading the delay prepares a full countdown for the next start.
				countdown = AttributeReader.getInt(node,
						AttributeName.ELEMENT_ATTRIBUTE_DELAY.toString(), 0);
			}
		}
	}

	@Override
	public void onHandleMessage(Message msg) {
		// Queued ticks are removed first, so at most one tick is pending at any time.
		handler.removeMessages(0);

		if (getVisibility() == VISIBLE) {
			if (remainingDelay == 0) {
				txtTimer.setText("暂停");
			} else if (countdown > 0) {
				this.countdown--;

				String countdownText = TimeFormatter.format(countdown * 1000L, "mm:ss");
				txtTimer.setText(countdownText);
	
				this.handler.sendMessageDelayed(
						handler.obtainMessage(0),
						1000L);
			} else {
				manuallyStopped = true;
				this.stopTimer();
			}
		}
	}

}
