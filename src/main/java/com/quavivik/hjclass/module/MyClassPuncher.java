/*
 * A RelativeLayout that offers a daily punch action by button click or phone shake, shows which
 * state that action is in, and reports the outcome to a listener. setStatus runs a small state
 * machine (0 disabled, 1 ready, 2 punching, 3 punched) and sets the canPunch and shakeReady flags
 * that the shake and click listeners read. reinitPunchButton picks the state from the user's local
 * class count and stored signup_status. punch starts a PunchTask, which reads signup_status on the
 * main thread, fetches the result over HTTP in the background, caches a good result per user and
 * shows it in a PunchResultDialog. punchInProgress, shared by the listeners and the task, keeps
 * tasks from overlapping.
 */
package com.quavivik.hjclass.module;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.MainPunchEntity;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.utils.CommonParser;
import com.quavivik.hjclass.utils.HJToast;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.Hashtable;

import common.AccountHelper;
import common.ClassUris;
import common.PreferenceSaver;
import common.PunchCache;
import common.ShakeDetector;
import o.HttpHelper;
import common.PunchResultDialog;
import common.PunchCardHelper;
import common.AppLogger;
import common.NetworkUtils;
import common.ApiConfig;

import org.apache.http.Header;

public class MyClassPuncher extends RelativeLayout {

	Context mContext = null;
	String userId = null;
	ShakeDetector shakeDetector = null;
	SensorManager sensorManager = null;
	boolean sensorReady = false;
	/**
	 * Time in ms of the last shake that reached the timing check. Zero means none yet, so the
	 * first such shake always passes.
	 */
	private long lastShakeTime = 0;
	private boolean shakeReady = false;
	private boolean paused = false;
	/**
	 * Set by punch just before a PunchTask starts and cleared in handleResult's finally block;
	 * while true, shakes and further punch calls are ignored.
	 */
	private boolean punchInProgress = false;
	private TextView promptView;
	private int classCount = 0;
	private TextView leftText;
	private TextView rightText;
	private FrameLayout punchLayout;
	private ImageView leftButton;
	private ImageView rightButton;
	/**
	 * Set only by setStatus: false in state 0, true in states 1 and 3, and left unchanged by state
	 * 2.
	 */
	private boolean canPunch;
	private Vibrator vibrator;
	/**
	 * punch only starts a task while this equals "0". Being static, it is shared by every
	 * instance.
	 */
	private static String punchCode = "0";
	private PunchResultDialog punchDialog;
	private boolean shakeEnabled;
	/**
	 * Read from the provider in PunchTask.onPreExecute and stays -1 until then. A value of 2 turns
	 * on sound and vibration for a successful result.
	 */
	private int signupStatus = -1;
	private PunchStatusListener statusListener;

	/**
	 * initViews runs before anything else touches the views, because setStatus and the listeners
	 * dereference the fields it fills.
	 */
	public MyClassPuncher(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.MyClassPuncher);
			// Index 0 is the first attribute of the MyClassPuncher styleable; shake detection
			// stays off unless it is set to true.
			shakeEnabled = typedArray.getBoolean(0, false);
			typedArray.recycle();
		}
		initViews();
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		if (shakeEnabled)
			startShakeDetection();
	}

	/**
	 * Inflates the layout with this view as parent, so the buttons and texts become its children,
	 * then looks them up and wires the two click listeners.
	 */
	public void initViews() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.include_punch_button, this);
		leftText = (TextView) this.findViewById(R.id.header_mid_ib_content0);
		rightText = (TextView) this.findViewById(R.id.header_mid_ib_content1);
		punchLayout = (FrameLayout) this.findViewById(R.id.punch_rl);
		leftButton = (ImageView) this.findViewById(R.id.header_mid_ib_0);
		rightButton = (ImageView) this.findViewById(R.id.header_mid_ib_1);
		promptView = (TextView) this.findViewById(R.id.prompt_punch_tv);
		leftButton.setOnClickListener(leftClickListener);
		rightButton.setOnClickListener(rightClickListener);
	}

	public View getLeftText() {
		return leftText == null ? null : leftText;
	}

	public View getRightText() {
		return rightText == null ? null : rightText;
	}

	public void setPunchStatusListener(PunchStatusListener listener) {
		this.statusListener = listener;
	}

	public void setPuncherStatus(int status) {
		setStatus(status);
	}

	/**
	 * Counts the current user's tclass rows with class_kind 1. It returns 0 when there is no user
	 * id or the query throws, and the finally block closes the cursor either way.
	 */
	private int queryClassCount() {
		Cursor c = null;
		int count = 0;
		String userId = AccountHelper.getUserId(mContext);
		if (userId == null || userId.length() == 0) {
			return 0;
		}
		try {
			ClassPorvider p = new ClassPorvider();
			c = p.rawQuery(
					"select count(*) as size from tclass where class_kind=? and user_id=?",
					new String[] { "1", userId });
			if (c.moveToFirst()) {
				count = c.getInt(c.getColumnIndex("size"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return count;
	}

	private void sendRefreshBroadcast() {
		Intent intent = new Intent(
				"com.quavivik.action.need_refresh_personal_center_data");
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Returns early when a detector already exists, so repeated calls never register a second
	 * listener with the sensor manager.
	 */
	private void startShakeDetection() {
		if (shakeDetector != null)
			return;
		shakeDetector = new ShakeDetector(new ShakeDetector.Listener() {

			@Override
			public void onShake() {
				// These early returns come before the timing step, so a shake rejected here leaves
				// lastShakeTime untouched.
				if (paused) {
					return;
				}
				if (punchInProgress) {
					return;
				}
				if (!canPunch) {
					return;
				}

				long shakeTime = System.currentTimeMillis();

				// Every shake that gets this far moves lastShakeTime, even an ignored one. For
				// shakes at 10000, 12500 and 15000 ms, the second and third are each 2500 ms after
				// the previous one, so both are dropped, and a steady run of shakes under 4 s
				// apart punches only once.
				if (lastShakeTime == 0) {
					lastShakeTime = shakeTime;
				} else {
					long time = shakeTime - lastShakeTime;
					AppLogger.debug("punch second :" + time);
					lastShakeTime = shakeTime;
					// ignore shakes that follow the previous one within 4 seconds
					if (time < 4000) {
						return;
					}
				}

				// shakeReady is true only in state 1, where a shake punches. In state 3 canPunch
				// is still true, so a shake shows the cached result instead.
				if (shakeReady) {
					punch();
				} else {
					showPunchDialog();
				}

			}

		});
		shakeDetector.register(sensorManager);
	}

	/**
	 * Loads the user's cached result JSON. Gson returns null for a null or empty string, so with
	 * nothing cached the method falls back to punching. A dialog made here gets no dismiss
	 * listener, so it is kept and later refreshed through update.
	 */
	private void showPunchDialog() {
		BIUtils.logPunchClick(mContext, false);
		String data = PunchCache.getInstance().getPunchData(
				AccountHelper.getUserId(mContext));
		MainPunchEntity entity = new Gson().fromJson(data,
				MainPunchEntity.class);
		if (entity != null) {
			if (punchDialog == null) {
				punchDialog = new PunchResultDialog(mContext, entity);
			} else {
				punchDialog.update(entity);
			}
			punchDialog.show();
		} else {
			punch();
		}
	}

	/**
	 * The right button is visible only in state 3, so this click replays the cached result.
	 */
	OnClickListener rightClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			BIUtils.logPunchClick(mContext, true);
			showPunchDialog();
		}
	};

	/**
	 * A punch starts only when canPunch is true; otherwise a toast shows the header prompt. The
	 * click is logged in both cases.
	 */
	OnClickListener leftClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (canPunch) {
				punch();
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.myclass_header_punch_tv), Toast.LENGTH_SHORT).show();
			}
			BIUtils.logPunchClick(mContext, true);
		}
	};

	/**
	 * Checks the network first, then refuses to start while a result dialog is showing or a task
	 * is running. The flag is set before execute, so a second call in between is turned away.
	 */
	public void punch() {
		if (!isNetworkAvailable()) {
			HJToast.makeText(mContext,
					mContext.getString(R.string.prompt_punch_checknetwork),
					1).show();
			return;
		}
		try {
			if ("0".equals(punchCode)) {
				if (punchDialog != null && punchDialog.isShowing()) {
					return;
				}
				if (punchInProgress) {
					return;
				}
				punchInProgress = true;
				new PunchTask().execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the vibrator again when release has cleared it, then vibrates for 500 ms.
	 */
	public void vibrate() {
		if (vibrator == null) {
			vibrator = (Vibrator) mContext
					.getSystemService(Context.VIBRATOR_SERVICE);
		}
		vibrator.vibrate(500);
	}

	/**
	 * Callers wrap this in try/catch, so a playback failure cannot stop the vibration or the
	 * dialog that follow it.
	 */
	private void playTimecard() {
		MediaPlayer player = MediaPlayer.create(mContext, R.raw.timecard);
		PunchCardHelper.releaseWhenDone(player);
		player.start();
	}

	private boolean isNetworkAvailable() {
		return NetworkUtils.isNetworkAvailable(mContext);
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/**
	 * Unregisters the detector from the sensor manager and stops it. Setting the field to null
	 * lets a later startShakeDetection build a new detector.
	 */
	public void release() {
		paused = true;
		if (shakeDetector != null) {
			sensorManager.unregisterListener(shakeDetector);
			shakeDetector.stop();
		}
		paused = true;
		vibrator = null;
		shakeDetector = null;
	}

	/**
	 * Acts only while paused, for example after release. It does not clear paused, so shakes stay
	 * ignored until resume or unpause is called.
	 */
	public void restartShake() {
		if (!paused) {
			return;
		}
		if (shakeEnabled) {
			startShakeDetection();
		}
	}

	/** Forgets the user's cached punch result, so the next shake or click punches anew. */
	public void resetRecord() {
		PunchCache.getInstance().savePunchData(null, AccountHelper.getUserId(mContext));
		lastShakeTime = 0;
	}

	public void hide() {
		paused = true;
		setStatus(0);
	}

	public void unpause() {
		paused = false;
	}

	/**
	 * No classes gives state 0. Otherwise the stored signup_status decides: 2 gives state 1, and
	 * any other value, including -1 when no row exists, gives state 3 with the already-shaken
	 * prompt.
	 */
	public void reinitPunchButton() {
		classCount = queryClassCount();
		AppLogger.log("reinitPunchButton 1 classSize=" + classCount);
		if (classCount <= 0) {
			AppLogger.log("2 reinitPunchButton rootView to INVISIBLE");
			setStatus(0);
		} else {
			int status = -1;
			Cursor c = new ClassPorvider().query(ClassUris.SIGNUP_STATUS_URI,
					null, "user_id=?",
					new String[] { AccountHelper.getUserId(mContext) }, null);
			if (c != null && c.moveToNext()) {
				status = c.getInt(c.getColumnIndex("signup_status"));
			}
			if (c != null) {
				c.close();
			}

			// signup_status 2 means today's punch is still open
			boolean hasToday = status == 2 ? true : false;
			if (!hasToday) {
				AppLogger
						.log("3 reinitPunchButton rootView to VISIBLE already punched");
				promptView.setText(mContext
						.getString(R.string.myclass_today_shaked));
				setStatus(3);
			} else {
				if (classCount > 0) {
					AppLogger
							.log("4 reinitPunchButton rootView to VISIBLE can punched");
					setStatus(1);
				} else {
					AppLogger.log("5 reinitPunchButton rootView to GONE");
					setStatus(0);
				}
			}
		}
	}

	/**
	 * Values outside 0 to 3 change nothing. Each case sets the flags first, then the visibility,
	 * image and text of both button halves.
	 */
	public void setStatus(int status) {
		switch (status) {
		case 0:
			shakeReady = false;
			canPunch = false;
			AppLogger.log("======STATUS_INVISIVLE");
			punchLayout.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			leftText.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
			rightText.setVisibility(View.INVISIBLE);
			leftButton.setImageResource(R.drawable.myclass_btn_dk_shake_disable);
			leftText.setText(getResources().getString(
					R.string.myclass_shake1));
			// An ARGB value: white with alpha 0x7f, which dims the label of the disabled button.
			leftText.setTextColor(Color.parseColor("#7fffffff"));
			break;
		case 1:
			shakeReady = true;
			canPunch = true;
			AppLogger.log("======STATUS_PUNCHER_INIT");
			punchLayout.setVisibility(View.VISIBLE);
			leftButton.setImageResource(R.drawable.myclass_btn_dk_shake);
			leftText.setTextColor(Color.parseColor("#ffffff"));
			leftButton.setVisibility(View.VISIBLE);
			leftText.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
			rightText.setVisibility(View.INVISIBLE);
			leftText.setText(mContext.getString(R.string.myclass_shake1));
			rightText.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 2:
			shakeReady = false;
			AppLogger.log("======STATUS_PUNCHER_PUNCHING");
			punchLayout.setVisibility(View.VISIBLE);
			String string = mContext.getString(R.string.myclass_shaking);
			leftText.setText(string);
			rightButton.setVisibility(View.INVISIBLE);
			rightText.setVisibility(View.INVISIBLE);
			break;
		case 3:
			shakeReady = false;
			canPunch = true;
			AppLogger.log("======STATUS_PUNCHER_PUNCHED");
			punchLayout.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.INVISIBLE);
			leftText.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			rightText.setText(mContext.getString(R.string.myclass_today_shaked1));
			rightText.setTextColor(Color.parseColor("#ffffff"));
			rightText.setVisibility(View.VISIBLE);
			rightText.setText(mContext.getString(R.string.myclass_today_shaked1));
			rightText.setTextColor(Color.parseColor("#ffffff"));
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 移动到控件刚好显示全
	 * 
	 * @param view
	 */
	public void slideIn(View view) {
		// Moves the view from 150 px above its layout position down to it over 2 s. translationY
		// is in pixels.
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY",
				new float[] { -150, 0 });
		anim.setDuration(2000);
		anim.start();
	}

	/**
	 * 移动到控件隐藏
	 * 
	 * @param view
	 */
	public void slideOut(View view) {
		// Waits 2 s, then moves the view up 150 px over 2 s, the reverse of slideIn.
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY",
				new float[] { 0, -150 });
		anim.setDuration(2000);
		anim.setStartDelay(2000);
		anim.start();
	}

	/**
	 * A Handler built with no Looper argument posts to the thread that constructs this view. It
	 * takes a "+score" string from handleSuccess, shows it while fading alpha 1 to 0 to 1 and
	 * rising 180 px over 1 s, then broadcasts a refresh.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String string = (String) msg.obj;
			if (promptView != null) {
				promptView.setVisibility(View.VISIBLE);
				promptView.setText(string);
				PropertyValuesHolder aboutAlpha = PropertyValuesHolder
						.ofFloat("alpha", 1f, 0f, 1);
				PropertyValuesHolder transition = PropertyValuesHolder
						.ofFloat("translationY", 0f, -180);
				ObjectAnimator.ofPropertyValuesHolder(promptView, aboutAlpha,
						transition).setDuration(1000).start();
				sendRefreshBroadcast();
			}
		}

	};

	/**
	 * Only a newly created dialog gets the dismiss listener; an existing one is just refreshed
	 * with the new entity and shown again.
	 */
	private void showPunchEntityDialog(MainPunchEntity entity) {
		if (punchDialog == null) {
			punchDialog = new PunchResultDialog(mContext, entity);
			punchDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							punchDialog.reset();
							// reset released its clocks for good: the next showing builds a new dialog
							punchDialog = null;
						}
					});
		} else {
			punchDialog.update(entity);
		}
		punchDialog.show();
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread and may touch views; doInBackground
	 * runs only the HTTP request.
	 */
	class PunchTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = requestPunch(params);
			return result;
		}

		@Override
		protected void onPreExecute() {
			// Reads signup_status before the request and keeps it in the field for handleResult. A
			// value of 1 shows state 3 at once; any other shows the punching state 2.
			Cursor status_cursor = new ClassPorvider()
					.query(ClassUris.SIGNUP_STATUS_URI,
							new String[] { "signup_status" }, "user_id=?", new String[]{
									AccountHelper.getUserId(mContext)}, null);
			if (status_cursor != null && status_cursor.moveToNext()) {
				signupStatus = status_cursor.getInt(status_cursor
						.getColumnIndex("signup_status"));
			}
			if (status_cursor != null) {
				status_cursor.close();
			}

			if (signupStatus != 1) {
				setStatus(2);
			}else{
				setStatus(3);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String requestPunch(Void... params) {
			String result = null;
			result = HttpHelper.get(ApiConfig.BASE_URL + "class/TaskCard");
			AppLogger.debug("punch result :" + result);
			return result;
		}

		protected void handleResult(String result) {
			try {
				MainPunchEntity pEntity = new Gson().fromJson(result,
						MainPunchEntity.class);
				// A body Gson cannot map, a null result or a non-zero status counts as failure:
				// the listener hears STATUS_FAILED and the button returns to state 1.
				if (pEntity == null || pEntity.status != 0) {
					if (statusListener != null) {
						statusListener
								.onPunchResult(PunchStatusListener.STATUS_FAILED);
					}
					setStatus(1);
					return;
				}
				// A good result needs a non-empty task_card_details list. With status 0 but no
				// details, nothing here runs, so the view keeps the state 2 or 3 set before the
				// request.
				if (pEntity.content != null
						&& pEntity.content.task_card_info != null
						&& pEntity.content.task_card_info.task_card_details != null
						&& pEntity.content.task_card_info.task_card_details
								.size() > 0) {
					PunchCache.getInstance().savePunchData(result,
							AccountHelper.getUserId(mContext));
					// Sound and vibration play only when the status read before the request was 2.
					// The dialog, state 3, listener call and broadcast follow in every successful
					// case.
					if(signupStatus == 2){
						try {
							playTimecard();
							vibrate();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					showPunchEntityDialog(pEntity);
					setStatus(3);
					if (statusListener != null) {
						statusListener
								.onPunchResult(PunchStatusListener.STATUS_SUCCESS);
					}
					sendRefreshBroadcast();
				}

			} catch (Exception e) {
				if (statusListener != null) {
					statusListener
							.onPunchResult(PunchStatusListener.STATUS_FAILED);
				}
			} finally {
				// Runs on every path, including exceptions, so a failed or empty result never
				// blocks later punches.
				punchInProgress = false;
			}
		}

	}

	/**
	 * Builds a loopj handler whose body is parsed into a Hashtable by CommonParser and then passed
	 * to handleSuccess or handleFailure.
	 */
	protected AsyncHttpResponseHandler createResponseHandler() {
		return new BaseJsonHttpResponseHandler<Hashtable>() {

			@Override
			protected Hashtable parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return parseHashtable(rawJsonData, isFailure);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Hashtable content) {
				handleSuccess(statusCode, headers, rawJsonResponse, content);
			}

			@Override
			public void onFailure(int http_code, Header[] header,
					Throwable error, String content, Hashtable hash) {
				handleFailure(http_code, header, error, content, hash);
			}

			public void handleSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Hashtable content) {
				if (content == null) {
					return;
				}
				try {
					Hashtable contentHashtable = (Hashtable) content
							.get("content");
					String score = (String) contentHashtable.get("score");
					// The score must be non-null, non-empty and not "0.0". For example, "5" plays
					// the sound, vibrates and shows "+5" through the handler.
					if (score != null && !"".equals(score) && !"0.0".equals(score)) {
						try {
							playTimecard();
						} catch (Exception e) {
							e.printStackTrace();
						}
						vibrate();
						String messageString = "+" + score;
						Message msg = new Message();
						msg.obj = messageString;
						handler.sendMessage(msg);
					}
					PreferenceSaver.save(mContext, "0");
					if (statusListener != null) {
						// The literal 0 equals PunchStatusListener.STATUS_SUCCESS.
						statusListener.onPunchResult(0);
					}
				} catch (Exception e) {

				}
			}

			public void handleFailure(int http_code, Header[] header,
					Throwable error, String content, Hashtable hash) {
				if (statusListener != null) {
					statusListener
							.onPunchResult(PunchStatusListener.STATUS_FAILED);
				}
			}

			/*
			 * 解析json
			 */
			protected Hashtable parseHashtable(String content, boolean forFailure)
					throws Throwable {
				// A null or empty body yields a null table, and handleSuccess then returns at
				// once.
				if (content == null || content.equals("")) {
					return null;
				}
				return CommonParser.parseContent(content);

			}
		};
	}

	/**
	 * onPunchResult receives STATUS_SUCCESS (0) or STATUS_FAILED (-1).
	 */
	public interface PunchStatusListener {
		static int STATUS_SUCCESS = 0;
		static int STATUS_FAILED = -1;

		public void onPunchResult(int result);
	}
}
