/*
 * Receives broadcasts for an activity that shows a player. A capture action saves a bitmap of the
 * current pager page, an outgoing-call broadcast pauses playback, and any other action pauses
 * playback only if the phone is ringing. The activity, its pager, adapter and player proxy are
 * read each time, and setData supplies the node that decides how to capture.
 */
package com.zenrevan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.zenrevan.android.ZenreVanActivity;
import com.zenrevan.android.ZenreVanPagerAdapter;
import com.zenrevan.android.ZenreVanViewPager;
import com.zenrevan.media.ZenreVanMediaProxy;

import core.ContentNode;
import core.BitmapCapture;
import core.ElementChecker;
import core.Logger2;

/**
 * PlayerReceiver
 * 广播事件处理：截屏与来电暂停
 */
public class PlayerReceiver extends BroadcastReceiver {

	private ZenreVanActivity mActivity;

	/**
	 * Set by setData; while it is null, capture does nothing, and ElementChecker uses it to pick
	 * the capture mode.
	 */
	private ContentNode mData;

	/**
	 * Taken from the activity once; if it is null, checkCallState returns.
	 */
	private TelephonyManager tm;

	public PlayerReceiver(ZenreVanActivity activity) {
		mActivity = activity;
		tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public void setData(ContentNode data) {
		mData = data;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Any action other than the two checked below falls through to the call-state check.
		String action = intent.getAction();
		if ("hujiangclass.action.capture".equals(action)) {
			//截屏
			capture();
		} else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
			//拨号
			Logger2.debug("call out >>>");
			onCalling();
		} else {
			//电话状态监听
			checkCallState();
		}
	}

	/**
	 * 捕获当前内容，保存。
	 */
	private void capture() {
		if (mActivity == null || mData == null) {
			return;
		}

		final ZenreVanViewPager viewPager = mActivity.getViewPager();
		final ZenreVanPagerAdapter adapter = mActivity.getViewPagerAdapter();
		final ZenreVanMediaProxy proxy = mActivity.getPlayerProxy();

		// All three UI objects must exist before anything is captured.
		if (adapter == null || viewPager == null || proxy == null) {
			return;
		}
		
		// The views are read and drawn inside runOnUiThread, so the capture runs on the UI thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				boolean isCapture = ElementChecker.isCapturable(mData);
				// 获取当前页面的view；
				final ViewGroup nextView = adapter.getCurrentPageView();
				if (nextView == null) {
					return;
				}
				// A capturable page with a video mark is grabbed from the media file at the
				// proxy's current position, sized to the pager; every other case draws the page
				// view into a bitmap. The bitmap is saved only if it is not null.
				if (isCapture) {
					Bitmap bitmap = null;
					if (adapter.getCurrentPageView().hasVideoMark()) {
						bitmap = BitmapCapture.captureVideo(mActivity.getMediaPath(), 2012, proxy.getCurrentPosition(),
								viewPager.getWidth(), viewPager.getHeight());
					} else {
						bitmap = BitmapCapture.captureView(nextView, BitmapCapture.createCaptureInfo(nextView, nextView.getWidth(),
								nextView.getHeight()));
					}
					if (bitmap != null) {
						BitmapCapture.save(bitmap);
					}
				} else {
					Bitmap bitmap = BitmapCapture.captureView(nextView, BitmapCapture.createCaptureInfo(nextView, nextView.getWidth(),
							nextView.getHeight()));
					if (bitmap != null) {
						BitmapCapture.save(bitmap);
					}
				}
			}
		});
	}

	/**
	 * 来电话暂停播放
	 */
	private void onCalling() {
		if (mActivity == null) {
			return;
		}

		ZenreVanMediaProxy proxy = mActivity.getPlayerProxy();
		if (proxy != null) {
			proxy.pause();
		}
	}

	/**
	 * 监听来电状态变化
	 */
	private void checkCallState() {
		if (tm == null) {
			return;
		}

		// Only the ringing state pauses; idle and off-hook states do nothing.
		switch (tm.getCallState()) {
		case TelephonyManager.CALL_STATE_RINGING:
			Logger2.debug("call in <<<");
			onCalling();
			break;
		}
	}


}
