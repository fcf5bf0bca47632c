/*
 * Runs a lesson player screen: it binds to a media service, loads the lesson's index XML once the
 * service is connected, fills a view pager with its pages, and reacts to numbered event-bus
 * messages that turn pages, seek, pause or resume, and record answers. Control flows onCreate →
 * bindService → onServiceConnected (player attached, loader started) → internalListen case 2 (data
 * parsed, media source set, UI filled) → later player messages that drive the first seek and
 * automatic page turns. mIsPlaying keeps the user's play/pause choice across seeks, and
 * mFlagBacking mutes some player messages during a jump. The shared PageIndexMapper singleton
 * holds answers and studied time, and is cleared in onDestroy after final progress is reported
 * through the intent's PlayerCallback.
 */
package com.zenrevan.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevan.R;
import com.zenrevan.media.ZenreVanMediaProxy;
import com.zenrevan.receiver.PlayerReceiver;
import com.zenrevan.ui.view.SubtitleWidget;
import com.zenrevan.ui.view.page.PageView;

import java.io.File;

import common.ActivityStatsTracker;
import core.AttributeReader;
import core.BundleParams;
import core.ContentNode;
import core.CompleteDialog;
import core.ControlPanel;
import common.CustomDialog;
import core.ElementChecker;
import core.EventBus;
import core.ExternalPlayerControl;
import core.LessonLoader2;
import core.Logger2;
import core.MessageListener;
import core.PageIndexMapper;
import core.PlayerCallback;
import core.PreferenceStore;
import core.StringUtils;
import core.TagName;
import core.TimeFormatter;

public class ZenreVanActivity extends BaseActivity implements MessageListener, ExternalPlayerControl {
	
	/**
	 * initDataHandler appends MAINDATA to the bundle's lesson path, and getMediaPath appends the
	 * media file name to the stored lesson path.
	 */
	private final static String MAINDATA = "/index.xml";
	private final static String MAIN_MEDIA_FILENAME = "index.hjmp3";
	/**
	 * setStudyBtnStatus maps these states as follows: DOING hides the study button, TO_DONE shows
	 * it enabled, and DONE shows it disabled.
	 */
	private final static int BTN_ALREADY_STUDY_FLAG_DOING = 0;
	private final static int BTN_ALREADY_STUDY_FLAG_TO_DONE = 1;
	private final static int BTN_ALREADY_STUDY_FLAG_DONE = 9;

	private LessonLoader2 mProc = null;
	private PlayerCallback mPlayerCallback = null;
	private ZenreVanMediaProxy mPlayerProxy = null;
	private PlayerReceiver mReceiver = null;

	private ZenreVanViewPager mViewPager = null;
	private ZenreVanPagerAdapter mAdapter;
	public ControlPanel mControlPan = null;
	private SubtitleWidget mSubtitle = null;
	private Button mSetStudyButton = null;
	private Button mToIntroPageButton = null;
	private CompleteDialog mCompleteDialog;

	private ContentNode mData = null;
	private Bundle mInParams = null;
	private int mLessonVersion = 0;
	/**
	 * Holds the seek bar progress captured when a drag starts, so a refused seek can put the bar
	 * back there.
	 */
	private int mOriginalProgress = 0;
	/**
	 * Makes the start-position seek in case 3 happen only once.
	 */
	private boolean mIsFirstPlay = true;
	/**
	 * The user's play/pause choice, changed only by actionPause/actionResume with setFlag true;
	 * resume paths check it so a user pause survives seeks and page changes.
	 */
	private boolean mIsPlaying = true;
	private boolean mIsTastedClass = false;
	private boolean mIsAlreadyStudy = false;
	
	protected String userId = null;
	protected String userName = null;
	protected String lessonId = null;
	protected String classId = null;
	protected String classOfficialId;
	protected boolean isExperience;
	private String introScheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreenConfig();
		setContentView(R.layout.zenrevan_player);
		// Binding is asynchronous and its callback runs on the main thread after onCreate returns,
		// so initData has already filled mInParams when initDataHandler reads it.
		createService();
		initData();
		initViews();
		onInited();
	}
	
	protected void onInited() {
		Logger2.log("onInited");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Page pause, answer report and finish report all read the player, so they run before
		// releasePlayer sets it to null.
		pendingPageView();
		answerCallback();
		// The position is reported in whole seconds, e.g. 65400 ms gives 65.
		if (mPlayerCallback != null && mPlayerProxy != null  && mInParams != null)
			mPlayerCallback.onPlayerFinish(userId, lessonId, mPlayerProxy.getCurrentPosition() / 1000);

		releaseAdapter();
		releasePlayer();
		releaseDataHandler();
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		if (mConnection != null)
			unbindService(mConnection);
		
		// The bus and the mapper are singletons, so detaching and clearing stop delivery to this
		// destroyed screen and keep stale answers out of the next lesson.
		EventBus.getInstance().detach(this);
		PageIndexMapper.getInstance().clear();
		if (mData != null) {
			mData.free();
			mData = null;
		}
		mIsFirstPlay = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int action = event.getKeyCode();
		switch (action) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Center/enter only toggles the control panel; the key still goes to super for default
			// handling.
			if (mControlPan != null)
				mControlPan.toggle();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public int extGetCurrentTime() {		
		// Returns the position in seconds, or 0 before the service is bound.
		return mPlayerProxy != null? mPlayerProxy.getCurrentPosition() / 1000 : 0;
	}
	
	@Override
	public void extSeekTo(int seconds) {
		// Converts seconds to milliseconds so an external seek passes the same page gate as a
		// seek-bar drag.
		userSeekTo(seconds * 1000);
	}
	
	@Override
	public void extStart() {
		// Passes false so an external start or pause leaves the user's recorded mIsPlaying choice
		// unchanged.
		actionResume(false);
	}
	
	@Override
	public void extPause() {
		actionPause(false);
	}
	
	@Override
	public boolean extIsPlayingState() {
		return mPlayerProxy != null? mPlayerProxy.isPlaying() : false;
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Without this bundle the user, lesson and class fields stay null, and the
			// start-position and data-path lookups depend on it.
			mInParams = intent.getBundleExtra("zenrevan_key_data");
			if (mInParams != null) {
				userName = BundleParams.getUserName(mInParams);
				userId = BundleParams.getUserId(mInParams);
				lessonId = BundleParams.getLessonId(mInParams);
				classId = BundleParams.getClassId(mInParams);
				isExperience = mInParams.getBoolean("isExperience",false);
				classOfficialId=mInParams.getString("classOfficialId");
				introScheme=BundleParams.getStringParam(mInParams,"zenrevan_key_intro_scheme",(String)null);
				PreferenceStore.put(this, "current_user_name", userName);
				PreferenceStore.put(this, "current_user_id", userId);
			}
			// A null callback turns off all progress and answer reporting below.
			mPlayerCallback = (PlayerCallback) intent.getSerializableExtra("listener");
			if (mPlayerCallback != null) {
				// Any study status of 1 or more counts as studied, and the mapper is told so it
				// can treat pages accordingly.
				mIsAlreadyStudy = mPlayerCallback.getStudyStatus(userId, lessonId) >= 1;
				mIsTastedClass = mPlayerCallback.isTastedClass(classId);
				PageIndexMapper.getInstance().setStudied(mIsAlreadyStudy);
			}
		}
		// Attaching here is what routes bus messages to listen.
		EventBus.getInstance().attach(this);
	}

	private void initViews() {
		mSetStudyButton = (Button)this.findViewById(R.id.btnSetStudy);
		mToIntroPageButton = (Button)this.findViewById(R.id.btnToIntroPage);
		((Button)this.findViewById(R.id.btnExitPlay)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressBI_cosware_quit();
				finish();
			}
		});
		mAdapter = new ZenreVanPagerAdapter(this);
		mAdapter.attach(this);
		mViewPager = (ZenreVanViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAdapter);

		// The subtitle is added before the control panel, so it sits above or before it in the
		// control bar.
		mControlPan = new ControlPanel(this, seekBarChangeListener);
		mSubtitle = new SubtitleWidget(this);
		LinearLayout controllBar = (LinearLayout) this.findViewById(R.id.controlbar);
		controllBar.addView(mSubtitle);
		controllBar.addView(mControlPan);

		initIntroBtn();
		initStudyBtn();
	}

	private void setScreenConfig() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void initDataHandler() {
		String path = BundleParams.getLessonPath(mInParams) + MAINDATA.toString();
		// Releases any earlier loader so a reconnect does not leave two loaders reporting back.
		releaseDataHandler();
		mProc = new LessonLoader2(this);
		mProc.attach(this);
		// Case 2 of internalListen later reads the parsed tree from mProc.
		mProc.load(path, lessonId);
	}

	private void releaseDataHandler() {
		if (mProc != null) {
			mProc.release();
			mProc = null;
		}
	}

	private void releasePlayer() {
		if (mPlayerProxy != null) {
			// Detaching before release stops the proxy from sending further messages to this
			// screen; this also runs on service disconnect.
			mPlayerProxy.detach(this);
			mPlayerProxy.release();
			mPlayerProxy = null;
		}
		if (mControlPan != null)
			mControlPan.release();
		if (mSubtitle != null)
			mSubtitle.clear();
	}

	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// During a drag only the panel's display moves; the real seek happens in
			// onStopTrackingTouch.
			if (fromUser == false)
				return;
			if (mPlayerProxy != null && mControlPan != null) {
				mControlPan.setProgress(progress);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			if (mControlPan != null)
				mControlPan.onSeekStart();
			mOriginalProgress = seekBar.getProgress();
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mPlayerProxy != null && seekBar != null) {
				int progress = seekBar.getProgress();
				int total = mPlayerProxy.getDuration();
				Logger2.log("progress:" + progress);
				Logger2.log("duration:" + total);
				// Progress is read as thousandths of the duration: 300000 ms at progress 250 gives
				// 75000 ms. The long cast keeps total*progress from overflowing int for long
				// media.
				long msec = (long) total * progress / 1000;
				Logger2.log("msec:" + msec);
				userSeekTo(msec);
			}
			if (mControlPan != null)
				mControlPan.onSeekEnd();
		}
	};

	/**
	 * Rounds to the nearest second (12500 ms gives 13), maps that second to a page, and logs the
	 * jump. The seek goes ahead only on the last page or when the adapter allows turning to that
	 * page; otherwise playback pauses and the seek dialog appears.
	 */
	protected void userSeekTo(long msec) {
		Logger2.log("msec:" + msec);
		if (mPlayerProxy != null) {
			int total = mAdapter.getCount();
			int seconds = (int) (msec / 1000.0 + 0.5);
			int nIndex = mAdapter.getPageIdBySec(seconds);
			progressBI_cosware_seek(seconds, PageIndexMapper.getInstance().mapPage(nIndex));

			if (mAdapter.isLastPage() || mAdapter.canTurnTo(nIndex)) {
				// Switches the page only when the adapter reports the target is not a same-time
				// page; the media position is then moved either way.
				if (!mAdapter.isSameTimePage(nIndex))
					mViewPager.setCurrentItem(nIndex);
				mPlayerProxy.seekTo((int) msec);
				mControlPan.setPageInfo(genPageInfo(mAdapter.getCurrentPagePosition() + 1, total));
				// Resumes only if the user has not paused and the current page is not special,
				// because special pages hold playback until goNextSpecialPage moves on.
				if (!mPlayerProxy.isPlaying() && mIsPlaying && !mAdapter.isSpecialPage(mAdapter.getCurrentPagePosition())) {
					mPlayerProxy.resume();
				}
			} else {
				mPlayerProxy.pause();
				// mOriginalProgress is passed so either dialog button can return the seek bar to
				// where the drag began.
				showAlertDialog(mOriginalProgress);
			}
		}
	}

	protected void showAlertDialog(final int pageIndex) {
		// The dialog cannot be cancelled, so the user must choose: the positive button jumps to
		// the next task page through doTask, and the negative one resumes playback if the user had
		// not paused.
		final CustomDialog dialog = new CustomDialog(ZenreVanActivity.this);
		dialog.setMessage(getString(R.string.zenrevan_seek_tip_content));
		dialog.setMessageSize(15);
		dialog.setPositiveButton(getString(R.string.zenrevan_seek_tip_quiz), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mControlPan.setProgress(pageIndex);
				doTask();
			}
		});
		dialog.setNegativeButton(getString(R.string.zenrevan_seek_tip_study), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mControlPan.setProgress(pageIndex);
				if (!mPlayerProxy.isPlaying() && mIsPlaying)
					mPlayerProxy.resume();
				mControlPan.refresh();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	protected void doTask() {
		// The target comes from the mapper. Nothing happens if it is past the last page or is
		// already the current page; the user-scroll flag is set before the pager moves.
		int toIndex = PageIndexMapper.getInstance().getNextPageIndex();
		if ((toIndex < mAdapter.getCount()) && (mAdapter.getCurrentPagePosition() != toIndex)) {
			mAdapter.setUserScrollFlag(true);
			mViewPager.setCurrentItem(toIndex);
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Lesson loading starts only here, so data is never parsed before a player exists to
			// receive the data source.
			mPlayerProxy = ((ZenreVanMediaProxy.LocalBinder) service).getService();
			mPlayerProxy.attach(ZenreVanActivity.this);
			initDataHandler();
			Logger2.log("onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			releasePlayer();
			Logger2.log("onServiceDisconnected");
		}
	};

	private void createService() {
		Intent srvIntent = new Intent(ZenreVanActivity.this, ZenreVanMediaProxy.class);
		bindService(srvIntent, mConnection, Context.BIND_AUTO_CREATE);
	}

	public String getMediaPath() {
		String path = PreferenceStore.getString(this, "current_lesson_path", "");
		// No separator is inserted, so the stored path needs a trailing one to form a file path
		// such as "lessons/a/index.hjmp3".
		return path != null ? path + MAIN_MEDIA_FILENAME : path;
	}

	@Override
	public void listen(Message message) {
		try {
			// Catching here means an exception in one message handler is printed and does not
			// reach the sender.
			internalListen(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void internalListen(Message message) {
		Logger2.log("inMessage.what:" + message.what);
		switch (message.what) {
		case 0: {
			Toast.makeText(ZenreVanActivity.this, "data not found", Toast.LENGTH_LONG).show();
		}
			break;
		// Load finished: registers the receiver and reads the lesson version. Version 4 sets total
		// time, depth, saved answers and the media file; version 3 takes its audio file from the
		// class-audio child. Then updateUI runs for any version.
		case 2: {
			if (mProc != null) {
				mData = mProc.getData();
				if (mData == null) {
					Toast.makeText(ZenreVanActivity.this, "Incorrect data", Toast.LENGTH_LONG).show();
					break;
				}
				registerReceiver(mData);
				mLessonVersion = AttributeReader.getVersion(mData);
				Logger2.log("mLessonVersion:" + mLessonVersion);
				if (mLessonVersion == 4) {
					ContentNode node2 = AttributeReader.findVersion4Node(mData);
					if (node2 != null) {
						double duration = AttributeReader.getDurationSeconds(node2);
						// Seconds become milliseconds, e.g. 12.5 gives 12500.
						PageIndexMapper.getInstance().setTotalTime((long) (duration * 1000));
					}
					AttributeReader.setLessonDepth(ElementChecker.getElement(mData,0).getDepth());
					if(mPlayerCallback!=null) {
						String answerRecords=mPlayerCallback.getAnswerRecords(userId, lessonId);
						// Saved answers are restored only when the callback returns a non-empty
						// record string.
						if(!StringUtils.isEmpty(answerRecords))
							PageIndexMapper.getInstance().loadAnswers(answerRecords,mData);
					}
					if (mPlayerProxy != null) {
						String tmpPath = getMediaPath();
						boolean isVideo = ElementChecker.isVideo(mData);
						Logger2.log("isVideo:" + isVideo);
						mPlayerProxy.setDataSource(this, tmpPath, mInParams,isVideo, mLessonVersion);
					}
				} else if (mLessonVersion == 3) {
					if (mPlayerProxy != null) {
						ContentNode node2 = AttributeReader.findVersion3Node(mData);
						if (node2 != null) {
							String strverclassaudio = AttributeReader.getChildText(node2, TagName.TAG_CLASSAUDIO.toString());
							// Unlike getMediaPath, this path joins the directory and file name
							// with File.separator.
							String tmpPath = PreferenceStore.getString(this, "current_lesson_path", "") + File.separator + strverclassaudio;
							mPlayerProxy.setDataSource(this, tmpPath, mInParams, false, mLessonVersion);
						}
					}
				}
				updateUI();
			}
		}

			break;
		case 3: {
			// During a backward jump (case 29 until case 30) these player messages are dropped.
			if (alternative()) return;
			if (message.arg1 == 2) {
				if (mInParams != null && mIsFirstPlay) {
					mIsFirstPlay = false;
					String strPosition = BundleParams.getStartPosition(mInParams);
					long msec = StringUtils.parseSeconds(strPosition) * 1000L;
					Logger2.log("strPosition:" + strPosition);
					// The callback's last position is given in seconds and wins over the bundle
					// start position; otherwise the parsed start position is used, e.g. "90" gives
					// 90000 ms.
					userSeekTo(mPlayerCallback!=null?mPlayerCallback.getLastPosition(userId, lessonId)*1000:msec);
				} 
				mControlPan.refresh();
			} else if (message.arg1 == 6) {
				mPlayerProxy.pause();
			}
		}
			break;
		case 4: {
			if (alternative()) return;
			// Refreshes studied time, turns the page if due, and checks for a pass; then control
			// continues into case 5's display refresh.
			PageIndexMapper.getInstance().setLifeTime(mPlayerProxy.getLifeTime());
			autoTurnPage();
			if(!mIsAlreadyStudy)
				checkAlreadyStudyPassed();
		}
			// falls through to the progress update
		case 5: {
			mControlPan.setPageInfo(genPageInfo(mAdapter.getCurrentPagePosition() + 1, mAdapter.getCount()));
			mControlPan.refresh();
			if (mPlayerProxy != null) {
				// Page effects and subtitles are driven by the current whole second.
				int second = (mPlayerProxy.getCurrentPosition() / 1000);
				mAdapter.procEffect(second);
				mSubtitle.updateSubtitle(second);
			}
		}
			break;
		case 8: {
			actionResume(true);
		}
			break;
		case 9: {
			long lifeTime = (Long) message.obj;
			Logger2.log("lifeTime:" + TimeFormatter.format(lifeTime, "mm:ss"));
			// The Long in obj is only logged; the mapper gets its value from the proxy instead.
			PageIndexMapper.getInstance().setLifeTime(mPlayerProxy.getLifeTime());
		}
			break;
		case 10: {
			if (alternative()) return;
			int type = message.arg2;
			if (mPlayerProxy != null) {
				// arg1 is a position in milliseconds; playback resumes only for types 3 or 0 and
				// only if the user has not paused.
				mPlayerProxy.seekTo(message.arg1);
				Logger2.log("mIsPlaying:" + mIsPlaying);
				if (type == 3 || type == 0) {
					if (!mPlayerProxy.isPlaying() && mIsPlaying) {
						mPlayerProxy.resume();
					}
				}
			}
		}
			break;
		case 11: {
			actionPause(true);
		}
			break;

		case 12: {
			actionResume(true);
		}
			break;
		case 13: {
			// Skips an advance whose target page is already reached: an answer on page 4 schedules
			// arg1 5, so if the current position is already 5 nothing moves, and if it is 4 the
			// pager advances. An arg1 of 0 always advances.
			if (message.arg1 > 0 && message.arg1 <= mAdapter.mCurrentPosition) {
				break;
			}
			goNextPage();
		}
			break;
		case 14: {
			goPrePage();
		}
			break;
		case 15: {
			// Pausing and resuming with the flag set around a seek to 0 restarts the lesson and
			// leaves mIsPlaying true.
			actionPause(true);
			userSeekTo(0);
			actionResume(true);
		}
			break;
		case 16: {
			specialPageAction(message.arg1);
		}
			break;
		case 18: {
			Logger2.log("inMessage.getData()" + message.getData());
			updateAnswerInfo(message.getData());
			if(!mIsAlreadyStudy)
				checkAlreadyStudyPassed();
		}
			break;
		case 19: {
			int pagePos=message.arg1;
			PageIndexMapper.getInstance().markPage(pagePos, true);
		}
			break;
		case 20: {
			Logger2.log("inMessage.obj:" + message.obj);
			LinearLayout container = null;
			if (message.obj instanceof LinearLayout)
				container = (LinearLayout) message.obj;
			// The container is emptied only when the player has a surface to give up.
			if (container != null && mPlayerProxy != null && mPlayerProxy.getSurfaceView() != null)
				container.removeAllViewsInLayout();
		}
			break;
		case 21: {
			Logger2.log("inMessage.obj:" + message.obj);
			LinearLayout container = null;
			if (message.obj instanceof LinearLayout)
				container = (LinearLayout) message.obj;
			if (container != null && mPlayerProxy != null) {
				SurfaceView view = mPlayerProxy.getSurfaceView();
				if (view != null) {
					// A View can have only one parent, so the surface's old parent is emptied
					// before adding it, or addView would throw; any remaining failure is only
					// logged.
					ViewGroup parentView = (ViewGroup) view.getParent();
					if (parentView != null)
						parentView.removeAllViewsInLayout();
					try {
						container.removeAllViewsInLayout();
						container.addView(view);
					} catch (Exception e) {
						Logger2.error(e.toString());
					}
				}
			}
		}
			break;
		case 23:{
			showToast(getString(R.string.zenrevan_question_not_complete));
		}
			break;
		case 25: {
			if (mPlayerProxy != null) mPlayerProxy.pause();
		}
			break;
		case 26: {
			if (mPlayerProxy != null) mPlayerProxy.resume();
		}
			break;
		case 27: {
			mControlPan.show();
		}
			break;
		case 28: {
			actionPause(true);
		}
			break;
		case 29: {
			// The flag stays set until case 30 clears it and re-enables the playback button; in
			// between, cases 3, 4 and 10 are ignored.
			mFlagBacking = true;
			EventBus.getInstance().send(5, 0);
			userSeekTo(message.arg1);
			EventBus.getInstance().send(30, mPlayerProxy.getState());
		}
			break;
		case 30: {
			if (mControlPan != null)
				mControlPan.setPlayBackBtnEnable(true);
			mFlagBacking = false;
		}
			break;
		case 31: {
			// obj must be an int array with at least three values, passed in order to the summary
			// callback.
			int[] params=(int[])message.obj;
			mPlayerCallback.onSummaryPageSubmit(lessonId, params[0], params[1], params[2]);
		}
			break;
		case 100:{
			showCompleteDialog();
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Always pauses when bound; only setFlag true records the pause as the user's choice.
	 */
	private void actionPause(boolean setFlag) {
		if (mPlayerProxy != null) {
			mPlayerProxy.pause();
			if (setFlag)
				mIsPlaying = false;
			Logger2.log("mIsPlaying:" + mIsPlaying);
		}
	}
	
	private void actionResume(boolean setFlag) {
		// Version 3 resumes directly. Otherwise a special current page is handled by
		// goNextSpecialPage, which either moves on or asks for the task, and playback is not
		// resumed here.
		if (mLessonVersion == 3 || !goNextSpecialPage()) {
			if (mPlayerProxy != null) {
				mPlayerProxy.resume();
				if (setFlag)
					mIsPlaying = true;
			}
		}
	}

	private void updateUI() {
		if (mLessonVersion == 3) {
			ContentNode node1 = AttributeReader.findVersion3Node(mData);
			if (node1 != null) {
				String strTitle = AttributeReader.getTitle(node1);
				((TextView) findViewById(R.id.txtTitle)).setText(strTitle);
			}
		} else {
			ContentNode node2 = AttributeReader.findVersion4Node(mData);
			if (node2 != null) {
				String strSubTitle = AttributeReader.getSubtitle(node2);
				((TextView) findViewById(R.id.txtTitle)).setText(strSubTitle);
			}
		}
		// The adapter gets the data only after the title is set, then the control panel is bound
		// to the player.
		mAdapter.setData(mData, mLessonVersion);
		mAdapter.notifyDataSetChanged();
		mControlPan.setPlayer(mPlayerProxy);
		mControlPan.updateView();
	}
	
	private void updateAnswerInfo(Bundle bundle) {
		int pagePos=mAdapter.getCurrentPagePosition();
		// The answer is stored for the current page, reported, and a move to the next page
		// (pagePos+1) is scheduled 1500 ms later as case 13.
		PageIndexMapper.getInstance().saveAnswer(pagePos,bundle);
		answerCallback();
		EventBus.getInstance().sendDelayed(13, 1500, pagePos+1);
	}
	
	/**
	 * Reports only when the callback, the player and an answer bundle all exist. The second is the
	 * question's pause position on a question page and the playback position otherwise; status is
	 * 1 if already studied or the answer is correct.
	 */
	private void answerCallback(){
		if(mAdapter==null) return;
		int pagePos=mAdapter.getCurrentPagePosition();
		if (mPlayerCallback != null && mPlayerProxy != null) {
			Bundle bundle=PageIndexMapper.getInstance().getAnswerBundle();
			if(bundle!=null){
				int index=bundle.getInt(PageIndexMapper.KEY_INDEX);
				int count=bundle.getInt(PageIndexMapper.KEY_COUNT);
				bundle.getInt(PageIndexMapper.KEY_EXTRA);
				float score=bundle.getFloat(PageIndexMapper.KEY_SCORE);
				String answerSummary = PageIndexMapper.getInstance().getAnswerSummary();
				int toPos = PageIndexMapper.getInstance().mapPage(pagePos);
				// The question pause position is in milliseconds, so dividing by 1000 puts it in
				// the same seconds unit as the playback branch.
				int second = mAdapter.isQuestionPage()?(int)(mAdapter.getQuestionPausePos(mAdapter.getCurrentPagePosition()) / 1000):mPlayerProxy.getCurrentPosition() / 1000;
				int totalSeconds = mPlayerProxy.getDuration() / 1000;
				int totalStudySeconds = (int) (PageIndexMapper.getInstance().getTotalTime() / 1000);
				float ratio = bundle.getFloat(PageIndexMapper.KEY_RATIO);
				int status=mIsAlreadyStudy||PageIndexMapper.getInstance().isCorrect(bundle)?1:0;
				mPlayerCallback.onAnswerDataUpdate(status,userId, classId, lessonId,
						answerSummary, toPos, second, totalSeconds,
						totalStudySeconds, ratio, count, index,
						score);
			}
		}
		Logger2.log("done");
	}
	
	private void specialPageAction(int type) {
		Logger2.log("type:" + type);
		switch (type) {
			case 1:
			case 2:{
				if (mPlayerProxy != null) {
					// Types 1 and 2 pause and stop progress updates only if the player is playing.
					if (mPlayerProxy.isPlaying()) {
						mPlayerProxy.pause();
						mPlayerProxy.stopUpdateProgress();
					}
				}
			}
				break;
			case 3:{
				Logger2.log("SPECIAL_PAGE_SUMMARY");
				// Type 3 runs the pass check for the summary page.
				checkAlreadyStudyPassed();
			}
				break;
			default:
				break;
		}

	}
	
	/**
	 * Returns true only if the pager actually moved; the last page never advances.
	 */
	private boolean goNextPage() {
		boolean isChange = false;
		int currentIndex = mAdapter.getCurrentPagePosition();
		int nextIndex = currentIndex + 1;
		if (currentIndex < (mAdapter.getCount() - 1)) {
			mAdapter.setUserScrollFlag(true);
			mViewPager.setCurrentItem(nextIndex, true);
			isChange = true;
		}
		return isChange;
	}

	/**
	 * Returns true only if the pager moved; page 0 never goes back.
	 */
	private boolean goPrePage() {
		boolean isChange = false;
		int currentIndex = mAdapter.getCurrentPagePosition();
		int preIndex = currentIndex - 1;
		if (currentIndex > 0) {
			mAdapter.setUserScrollFlag(true);
			mViewPager.setCurrentItem(preIndex, true);
			isChange = true;
		}
		return isChange;
	}
	
	/**
	 * Returns true when playback should stay held. A special page either advances (true if it
	 * moved) or asks the user to do the task first (true). A non-special page returns false. A
	 * special last page returns false because goNextPage cannot move, so playback resumes.
	 */
	private boolean goNextSpecialPage() {
		boolean isSpecialPage = false;
		int currentIndex = mAdapter.getCurrentPagePosition();
		isSpecialPage = mAdapter.isSpecialPage(currentIndex);
		if (isSpecialPage) {
			if (mAdapter.isLastPage() || mAdapter.canNext()) {
				isSpecialPage = goNextPage();
			} else {
				mAdapter.notifyDoTaskFirst();
				isSpecialPage = true;
			}
		}
		return isSpecialPage;
	}
	
	private void autoTurnPage() {
		if (mPlayerProxy != null) {
			// The target page comes from the current playback second.
			int toIndex = mAdapter.getAutoPlayIdBySec(mPlayerProxy.getCurrentPosition() / 1000);
			boolean special = mAdapter.isSpecialPage(mAdapter.getCurrentPagePosition());
			// Turning is allowed on a summary page, or on a non-special page the adapter lets the
			// user leave; otherwise playback pauses and the user stays on the page.
			boolean canTurn = mAdapter.isSummaryPage() || (!special && mAdapter.canTurnTo(toIndex));
			Logger2.log("curPos:" + mAdapter.getCurrentPagePosition() + ", toIndex:" + toIndex + ", canTurn:" + canTurn);
			if (canTurn) {
				if (toIndex != mAdapter.getCurrentPagePosition()) {
					mViewPager.setCurrentItem(toIndex);
					PageIndexMapper.getInstance().setLifeTime(mPlayerProxy.getLifeTime());//重置时间偏移值
				}
			} else {
				if (mPlayerProxy != null)
					mPlayerProxy.pause();
			}
		}
	}

	private void releaseAdapter() {
		// The pager drops the adapter before the adapter is detached and released, so it stops
		// calling into it.
		mViewPager.setAdapter(null);
		mAdapter.detach(this);
		mAdapter.release();
	}
	
	private void showToast(String message) {
		Toast.makeText(this.getBaseContext(), message, Toast.LENGTH_SHORT).show();
	}
	
	private void initIntroBtn()
	{
		// For a trial class the intro button replaces the study button.
		if (mIsTastedClass) {
			mSetStudyButton.setVisibility(View.GONE);
			mToIntroPageButton.setVisibility(View.VISIBLE);
			mToIntroPageButton.setOnClickListener(introBtnClickListener);
		}
	}
	
	private void initStudyBtn() {
		// An already studied lesson shows a disabled button and gets no listener. Otherwise the
		// button starts hidden but gets its listener, ready for TO_DONE.
		if (mIsTastedClass) return;
		mToIntroPageButton.setVisibility(View.GONE);
		if (mIsAlreadyStudy) {
			setStudyBtnStatus(BTN_ALREADY_STUDY_FLAG_DONE);
			return;
		} else {
			setStudyBtnStatus(BTN_ALREADY_STUDY_FLAG_DOING);
		}
		
		mSetStudyButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityStatsTracker.onSetStudyClick(ZenreVanActivity.this);
				setStudyAlreadyPassed();
			}
		});
	}
	
	private void setStudyBtnStatus(int flag) {
		// Trial classes keep the study button untouched.
		if (mIsTastedClass) return;
		switch (flag) {
		case BTN_ALREADY_STUDY_FLAG_DOING:
			mSetStudyButton.setVisibility(View.GONE);
			break;
		case BTN_ALREADY_STUDY_FLAG_TO_DONE:
			mSetStudyButton.setEnabled(true);
			mSetStudyButton.setVisibility(View.VISIBLE);
			break;
		case BTN_ALREADY_STUDY_FLAG_DONE:
			mSetStudyButton.setEnabled(false);
			mSetStudyButton.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void checkAlreadyStudyPassed() {
		// The mapper decides a pass from studied time. On a summary page the lesson is marked done
		// and reported at once; elsewhere the button is enabled so the user can mark it.
		if (PageIndexMapper.getInstance().isPassed(mPlayerProxy.getLifeTime())) {
			mIsAlreadyStudy = true;
			if (mAdapter.getCurrentPageView().isSummaryPage()) {
				setStudyAlreadyPassed();
			} else {
				setStudyBtnStatus(BTN_ALREADY_STUDY_FLAG_TO_DONE);
			}
		}
	}
	
	private void showCompleteDialog() {
		// The dialog is created once and reused, and is skipped while the screen is finishing.
		if (isFinishing()) return;
		if (mCompleteDialog == null) {
			mCompleteDialog  = new CompleteDialog(this);
		}
		mCompleteDialog.showDialog();
	}

	/**
	 * Both the button click and checkAlreadyStudyPassed reach this method.
	 */
	synchronized private void setStudyAlreadyPassed() {
		setStudyBtnStatus(BTN_ALREADY_STUDY_FLAG_DONE);
		answerCallback();
	}

	public ZenreVanViewPager getViewPager() {
		return mViewPager;
	}

	public ZenreVanPagerAdapter getViewPagerAdapter() {
		return mAdapter;
	}

	public ZenreVanMediaProxy getPlayerProxy() {
		return mPlayerProxy;
	}
	
	public ControlPanel getCtrPanel() {
		return mControlPan;
	}
	
	public String getLessonId() {
		return lessonId;
	}

	public String getClassId() {
		return classId;
	}

	public boolean isTastedClass() {
		return mIsTastedClass;
	}

	private OnClickListener introBtnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			progressBI_cosware_consult();
			// Pausing and the intro launch happen only when a scheme was passed in; the stats call
			// always runs.
			if (introScheme != null) {
				actionPause(true);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(introScheme));
				intent.putExtras(mInParams);
				startActivity(intent);
			}
		}
	};

	private void registerReceiver(ContentNode data) {
		// Registers only once per screen and passes the loaded tree to the receiver; onDestroy
		// unregisters it.
		if (mReceiver == null) {
			mReceiver = new PlayerReceiver(this);
			mReceiver.setData(data);
			IntentFilter filter = new IntentFilter();
			filter.addAction("hujiangclass.action.capture");//截屏
			filter.addAction("android.intent.action.NEW_OUTGOING_CALL");//拨打电话
			filter.addAction("android.intent.action.PHONE_STATE");//电话状态变化
			registerReceiver(mReceiver, filter);
		}
	}
	
	private void pendingPageView() {
		if (mViewPager != null && mAdapter != null) {
			// Only the cached view of the current page is paused.
			PageView curView = mAdapter.getPageViewCache(mAdapter.getCurrentPagePosition());
			if (curView != null) {
				curView.pause();
			}
		}
	}

	private String genPageInfo(int nSrc, int nDst) {
		// Produces text such as 3 + middle text + 10 for page 3 of 10.
		return nSrc + getString(R.string.zenrevan_page_str_middle) + nDst;
	}

	private boolean alternative() {
		return mFlagBacking;
	}
	
	private boolean mFlagBacking = false;

	private void progressBI_cosware_seek(int toTime, int toPageId) {
		// All values are sent as strings; time is the proxy's life time, and the page is the
		// current pager position.
		ActivityStatsTracker.trackSeek(ZenreVanActivity.this, "" + getPlayerProxy().getLifeTime(),
				"" + getViewPagerAdapter().getCurrentPagePosition(), "" + toTime, "" + toPageId, getClassId(), getLessonId());
	}

	private void progressBI_cosware_quit(){
		// Nothing is tracked before the service is bound.
		if (mPlayerProxy == null) return;
		ActivityStatsTracker.trackQuit(ZenreVanActivity.this, "" + getPlayerProxy().getCurrentPosition(), getClassId(), getLessonId(), "" + getPlayerProxy().getLifeTime());
	}
	
	private void progressBI_cosware_consult(){
		ActivityStatsTracker.trackConsult(ZenreVanActivity.this, "" + getPlayerProxy().getCurrentPosition(), getClassId(), getLessonId());
	}
}
