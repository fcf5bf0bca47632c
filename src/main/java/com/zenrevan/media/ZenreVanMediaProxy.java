/*
 * Wraps one media player in a bindable Service, forwards the PlayerControl calls to it and passes
 * events on to listeners registered through ObserverHub. setDataSource picks an AudioPlayer or
 * VideoPlayer from the version and media type and must come first, because every forwarding method
 * returns a default while mPlayer is null. The handler's what 4 messages with arg1 0 repost
 * themselves every second and notify progress, until a stop message or release cancels them. Play
 * time is summed in mTotalLifeTime between resume and pause or stop. release(true) drops the
 * player and handler and, for version 4, records the playback through PlaybackRecorder.
 */
package com.zenrevan.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.SurfaceView;

import core.MessageListener;
import core.ProxyListener;
import core.ObserverHub;
import core.MediaUtils;
import core.BundleParams;
import core.Logger2;
import core.PlaybackRecorder;
import core.PlayerControl;
import core.AudioPlayer;
import core.VideoPlayer;
import core.PlaybackReporter;
import core.MessageHandler;

/**
 * ZenreVanMediaProxy
 * 播放器Service代理
 */
public class ZenreVanMediaProxy extends Service implements MessageHandler.Callback, ProxyListener, PlayerControl {

	/**
	 * Created in the constructor with this proxy as its callback, so its messages reach
	 * onHandleMessage; release(true) sets it to null, after which cases 4 and 6 return early.
	 */
	private MessageHandler mHandler = null;
	/**
	 * onBind returns this binder, and getService hands clients in the same process this proxy
	 * instance.
	 */
	private final IBinder mBinder = new LocalBinder();

	/**
	 * Null until setDataSource and again after release(true); each forwarding method checks it and
	 * falls back to 0, false or null.
	 */
	private PlayerControl mPlayer = null;

	/** Record start resume time. */
	private long mResumeTime = 0;
	/**
	 * Total play time in milliseconds; onPlayStop sends this boxed Long as msg.obj of a what 9
	 * message, and mResumeTime 0 means no interval is running.
	 */
	private Long mTotalLifeTime = 0l;

	/**
	 * Only 4 selects the separate audio and video players and turns on recording in release(true).
	 */
	private int mVersion = 0;

	/**
	 * These four fields are saved by setDataSource so that release(true) can record the playback
	 * later.
	 */
	private Context mContext = null;
	private Bundle mBundle = null;
	private String mMediaPath = null;
	private boolean mIsVideo = false;

	public ZenreVanMediaProxy() {
		super();
		mHandler = new MessageHandler(this);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	public class LocalBinder extends Binder {
		public ZenreVanMediaProxy getService() {
			return ZenreVanMediaProxy.this;
		}
	}

	/**
	 * Creates the player for the given media and reports the playback source.
	 *
	 * @param context
	 * @param mediaPath
	 * @param bundle
	 * @param isVideo
	 * @param version 4 selects the audio/video players, other values the compatible player
	 */
	public void setDataSource(Context context, String mediaPath, Bundle bundle, boolean isVideo, int version) {
		mContext = context;
		mVersion = version;
		mMediaPath = mediaPath;
		mIsVideo = isVideo;
		mBundle = bundle;

		String userId = BundleParams.getUserId(mBundle);
		String courseId = BundleParams.getCourseId(mBundle);
		String resId = BundleParams.getMediaId(mBundle);
		// The resolved local path is used only for the report below.
		String courseware = MediaUtils.resolveLocalPath(mContext, resId);

		// Example: version 4 with isVideo true gives a VideoPlayer, version 4 with false gives an
		// AudioPlayer, and any other version gives the compatible AudioPlayer whatever isVideo is.
		if (version == 4) {
			if (isVideo) {
				setVideoMediaPlayer(mContext, mediaPath);
			} else {
				setAudioMediaPlayer(mContext, mediaPath);
			}
		} else {
			setCompatiblePlayer(mContext, mediaPath);
		}

		// Sent after the player exists; the audio flag is the negation of isVideo.
		PlaybackReporter.report(context
		                 , this
		                 , !isVideo
		                 , mediaPath
		                 , courseId
		                 , userId
		                 , resId
		                 , courseware
		                 , version);
	}

	private void setCompatiblePlayer(Context ctx, String mediaPath) {
		Logger2.debug("mediaPath:" + mediaPath);
		// The extra true argument sets this AudioPlayer apart from the one built by
		// setAudioMediaPlayer.
		mPlayer = new AudioPlayer(ctx, this, mediaPath, true);
	}
	private void setAudioMediaPlayer(Context ctx, String mediaPath) {
		mPlayer = new AudioPlayer(ctx, this, mediaPath);
	}
	private void setVideoMediaPlayer(Context ctx, String mediaPath) {
		mPlayer = new VideoPlayer(ctx, this, mediaPath);
	}

	@Override
	public boolean attach(MessageListener l) {
		// Listeners are held by the shared hub under this proxy, so notify reaches only listeners
		// attached here.
		return ObserverHub.getInstance().attach(this, l);
	}

	@Override
	public boolean detach(MessageListener l) {
		return ObserverHub.getInstance().detach(this, l);
	}

	@Override
	public void notify(Message msg, int... args) {
		ObserverHub.getInstance().dispatch(this, msg, args);
	}

	@Override
	public void onHandleMessage(Message msg) {
		Logger2.debug("msg.what:" + msg.what);
		Logger2.debug("msg.arg1:" + msg.arg1);

		switch (msg.what) {
		case 3:
			notifyMsg(3, msg.arg1);
			break;
		case 4:

			if (mHandler == null) {
				return;
			}
			// arg1 0 queues the next tick 1000 ms ahead before notifying what 4, so the loop runs
			// until removeMessages(4) clears it.
			if (msg.arg1 == 0) {
				// keep ticking every second while playing
				Message message = mHandler.obtainMessage(4);
				mHandler.sendMessageDelayed(message, 1000);

				notifyMsg(4, 0);
			} else if (msg.arg1 == 1) {
				// arg1 1 cancels pending ticks, notifies what 5 and adds the open interval to the
				// total, and onPlayStop then sends what 9.
				mHandler.removeMessages(4);

				notifyMsg(5, 0);

				onPlayStop();
			} else if (msg.arg1 == 2) {
				// arg1 2 notifies what 5 but leaves ticks and play time untouched.
				notifyMsg(5, 0);
			}
			break;

		case 7:
			mContext = null;
			break;
		case 6:
			if (mHandler == null) {
				return;
			}
			// A what 6 with arg1 0 is sent back through the handler as a what 8 message, so the
			// listeners get what 8 on a later pass of the message loop.
			if (msg.arg1 == 0) {
				Message message = mHandler.obtainMessage(8);
				message.arg1 = 0;
				mHandler.sendMessage(message);
			}
			break;
		case 8:
			if (msg.arg1 == 0) {
				notifyMsg(8, 0);
			}
			break;
		}
	}

	private void onPlayStart() {
		mResumeTime =  System.currentTimeMillis();
	}

	private void onPlayStop() {
		long ts = System.currentTimeMillis();
		// Example: resume at 10000 ms and stop at 25000 ms adds 15000 to the total, and
		// mResumeTime goes back to 0.
		mTotalLifeTime += (ts - mResumeTime);
		mResumeTime = 0;
		// report the accumulated play time
		notifyMsg(9, 0, mTotalLifeTime);
	}

	public long getLifeTime() {
		long ts = System.currentTimeMillis();
		// While playing, the time since mResumeTime is added, or nothing if no interval was open;
		// example: resume at 1000 and a call at 4000 add 3000.
		if (isPlaying()) {
			if (mResumeTime == 0) {
				mResumeTime = ts;
			}
			mTotalLifeTime += ts - mResumeTime;
		}
		// The interval restarts at this call even when not playing, so repeated calls never count
		// the same span twice.
		mResumeTime = ts;

		Logger2.debug("getLifeTime:" + mTotalLifeTime);

		return mTotalLifeTime;
	}

	private void notifyMsg(int what, int arg1) {
		notifyMsg(what, arg1, null);
	}
	private void notifyMsg(int what, int arg1, Object obj) {
		// The obj field is set only when one is given, so the two-argument form sends a message
		// with obj null; the extra listener argument is always 0.
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		if (obj != null) {
			msg.obj = obj;
		}
		notify(msg, 0);
	}

	public void stopUpdateProgress() {
		// Stops the progress ticks but, unlike release, keeps the handler and player.
		mHandler.removeMessages(4);
	}

	/**
	 * With isRecord false this only releases the player and cancels ticks, and every reference is
	 * kept.
	 */
	private void release(boolean isRecord) {
		if (mPlayer != null) {
			mPlayer.release();
		}
		if (mHandler != null) {
			mHandler.removeMessages(4);
		}
		if (isRecord) {
			mHandler = null;
			mPlayer = null;
			// only version 4 records the playback
			if (mVersion == 4) {
				String userId = BundleParams.getUserId(mBundle);
				String courseId = BundleParams.getCourseId(mBundle);
				String resId = BundleParams.getMediaId(mBundle);

				// For version 4 the context is kept and handed to the recorder; other versions
				// drop it here.
				PlaybackRecorder.record(mContext, this, courseId, resId, userId, mMediaPath, !mIsVideo);
			} else {
				mContext = null;
			}
		}
	}

	@Override
	public void release() {
		release(true);
	}

	@Override
	public void resume() {
		if (mPlayer != null) {
			// A new play-time interval starts only after the player has resumed.
			mPlayer.resume();
			// record the play start time
			onPlayStart();
		}
	}

	@Override
	public void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			int state = mPlayer.getState();
			// The pause is skipped in player states 0, 1 and 5 and when the player is not playing;
			// otherwise the open interval is added to the total.
			if (state == 0 || state == 1 || state == 5) {
				return;
			}

			mPlayer.pause();
			// accumulate the play time
			onPlayStop();
		}
	}

	@Override
	public void seekTo(int msec) {
		Logger2.debug("msec:" + msec);
		if (mPlayer != null) {
			int state = mPlayer.getState();
			// Seeks are ignored in states 0, 1 and 5.
			if (state == 0 || state == 1 || state == 5) {
				return;
			}
			mPlayer.seekTo(msec);
		}
	}

	@Override
	public int getCurrentPosition() {
		int position = 0;
		if (mPlayer != null) {
			int state = mPlayer.getState();
			// In states 0, 1 and 5, or with no player, the position is reported as 0; getDuration
			// does the same.
			if (state == 0 || state == 1 || state == 5) {
				
			} else {
				position = mPlayer.getCurrentPosition();
			}

			Logger2.debug("mPlayer.getState()=" + state + ", position:" + position);
			
		}
		Logger2.debug("" + position);
		return position;
	}

	@Override
	public int getDuration() {
		int duration = 0;
		if (mPlayer != null) {
			int state = mPlayer.getState();
			if (state == 0 || state == 1 || state == 5) {

			} else {
				duration = mPlayer.getDuration();
			}
		}
		return duration;
	}

	@Override
	public int getState() {
		return mPlayer != null ? mPlayer.getState() : 0;
	}

	@Override
	public SurfaceView getSurfaceView() {
		return mPlayer != null ? mPlayer.getSurfaceView() : null;
	}

	@Override
	public boolean isCompleted() {
		return mPlayer != null ? mPlayer.isCompleted() : false;
	}

	@Override
	public boolean isPlaying() {
		return mPlayer != null ? mPlayer.isPlaying() : false;
	}


}
