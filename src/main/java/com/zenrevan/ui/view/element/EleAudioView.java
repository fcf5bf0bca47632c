/*
 * Plays one audio clip for a content element and shows its controls. The constructors take the
 * element node from the view tag, pick long or short mode, inflate play and pause buttons, a time
 * label and a seek bar, attach a PlayerController, then load the clip and place the view at scaled
 * coordinates. Player messages arrive through listen, which swaps the buttons and refreshes the
 * bar and label, while onPlayTime drives an optional AnimationController. Short mode shows only
 * mini buttons.
 */
package com.zenrevan.ui.view.element;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenrevan.R;
import com.zenrevan.android.ZenreVanViewPager;

import java.util.Locale;

import core.AnimatedView;
import core.AnimationController;
import core.AttributeName;
import core.AttributeReader;
import core.ContentNode;
import core.ElementView;
import core.EventBus;
import core.LayoutParamsFactory;
import core.Logger2;
import core.MessageListener;
import core.PlayerController;
import core.PreferenceStore;
import core.ScreenAdapter;
import core.StringUtils;
import core.TagName;
import core.TimeFormatter;
import core.TypeValue;

/**
 * 音频元素
 */
public class EleAudioView extends RelativeLayout implements MessageListener,
		ElementView, AnimatedView, SeekBar.OnSeekBarChangeListener,
		ZenreVanViewPager.PageTouchTarget {

	private AnimationController animationController = null;

	private Button playButton, pauseButton;
	private TextView timeText;
	private SeekBar progressBar;
	private PlayerController playerControl = null;

	private boolean longMode = false;
	/**
	 * Last state from arg1 of a what-3 message, 0 at start; while it is 0, 1 or 5 the time label
	 * is not updated.
	 */
	private int playState = 0;
	/**
	 * Set by the play button and cleared by the pause button, state 6, pause and release; resume
	 * replays only while it is set.
	 */
	private boolean inPlayAction = false;

	public EleAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EleAudioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 构造函数，音频模式从内容属性读取
	 */
	public EleAudioView(Context context, Object content) {
		super(context);
		this.setTag(content);

		// readMode must precede initViews, which picks button styles from longMode; loadContent
		// comes last because it needs the PlayerController made in initViews.
		readMode();
		initViews();
		this.loadContent();
	}
	
	/**
	 * 构造函数，音频模式由参数决定
	 */
	public EleAudioView(Context context, Object content, boolean isShortAudio) {
		super(context);
		this.setTag(content);

		longMode = !isShortAudio;
		initViews();
		this.loadContent();
	}

	private void readMode() {
		Object content = this.getTag();
		if (content == null || !(content instanceof ContentNode)) {
			Logger2.log("no content.");
			return;
		}

		String mode = ((ContentNode) content)
				.getAttrValue(AttributeName.ELEMENT_ATTRIBUTE_MODE.toString());

		// Anything but a non-empty mode equal, ignoring case, to the long value means short mode,
		// as does a missing node.
		longMode = (!StringUtils.isEmpty(mode))
				&& (mode.equalsIgnoreCase(TypeValue.AUDIO_MODE_VALUE_TYPE_LONG
						.toString()));
	}

	private void initViews() {
		LayoutInflater inflator = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflator.inflate(R.layout.zenrevan_ele_audio_layout, null);

		this.addView(view);

		playButton = (Button) view.findViewById(R.id.btnPlay);
		pauseButton = (Button) view.findViewById(R.id.btnPause);
		timeText = (TextView) view.findViewById(R.id.time);
		progressBar = (SeekBar) view.findViewById(R.id.ele_progress);

		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (playerControl != null) {
					playerControl.play();
					inPlayAction = true;
				}
			}
		});

		pauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (playerControl != null) {
					playerControl.pause();
					inPlayAction = false;
				}
			}
		});

		timeText.setText("00:00");

		progressBar.setOnSeekBarChangeListener(this);
		progressBar.setFocusable(false);
		// Progress is per mille of the duration; onProgressChanged and updateProgress both use
		// this 1000 scale.
		progressBar.setMax(1000);

		playerControl = new PlayerController();
		playerControl.attach(this);

		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.GONE);

		if (!longMode) {
			pauseButton.setBackgroundResource(R.drawable.zenrevan_btn_ele_audio_pause_mini);
			playButton.setBackgroundResource(R.drawable.zenrevan_btn_ele_audio_play_mini);

			timeText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}

	}

	private void loadContent() {
		Object content = this.getTag();
		if (content == null || !(content instanceof ContentNode)) {
			Logger2.log("no content.");
			return;
		}

		ContentNode root = (ContentNode) content;
		ContentNode urlNode = root.getChildByIndex(
				TagName.TAG_URL.toString(), 0);

		if (urlNode != null) {
			String url = StringUtils.trim(urlNode.getText());
			// An empty URL returns before positioning and animation setup, leaving default layout
			// params; a missing url node does not return.
			if (StringUtils.isEmpty(url)) {
				return;
			}

			if (url.toLowerCase(Locale.getDefault()).startsWith("http")) {
				this.playRemote(url);
			} else {
				String baseDir = PreferenceStore.getString(this.getContext(),
						"current_lesson_path", null);
				if (baseDir != null) {
					// Path and URL are joined with no separator added.
					playerControl.load(baseDir + url, longMode);
				}
			}
		}

		// 定位音频元素
		int x = AttributeReader.getInt(root, AttributeName.ELEMENT_ATTRIBUTE_X.toString(), 0);
		int y = AttributeReader.getInt(root, AttributeName.ELEMENT_ATTRIBUTE_Y.toString(), 0);
		this.setPosition(x, y);

		// The controller exists only when the node declares an animation, so its users null-check
		// it.
		if (AnimationController.hasAnimation(root)) {
			animationController = new AnimationController(this, root);
		}
	}

	// 远程音频不做处理
	private void playRemote(String url) {

	}

	@Override
	public void onPlayTime(int position) {
		if (animationController != null) {
			animationController.onPlayTime(position);
		}
	}

	/**
	 * Reset and detach undo the player setup from initViews; inPlayAction is cleared so nothing
	 * replays later.
	 */
	@Override
	public void release() {
		this.setTag(null);

		if (playerControl != null) {
			playerControl.reset();
			playerControl.detach(this);
		}

		if (animationController != null) {
			this.clearAnimation();
			animationController.release();
		}

		inPlayAction = false;
	}

	private void setPosition(int x, int y) {
		LayoutParams params = LayoutParamsFactory.create(ScreenAdapter.getInstance(
				getContext()).scaleX(x), ScreenAdapter.getInstance(getContext())
				.scaleY(y), LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(params);
	}

	/**
	 * Only user drags seek, so setProgress calls from updateProgress don't loop back. The long
	 * math keeps progress 1000 times a duration of 3,000,000 (3e9) from overflowing int.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			long newposition = (long) progress
					* playerControl.getDuration() / 1000;
			playerControl.seekTo((int) newposition);
			updateProgress();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * A pressed bar is left alone so a drag isn't overwritten. Position 30000 of duration 120000
	 * gives 250; zero duration skips the division. The secondary bar is always full.
	 */
	private int updateProgress() {
		if (playerControl == null) {
			return 0;
		}

		int position = playerControl.getPosition();
		int duration = playerControl.getDuration();
		if (progressBar != null && !progressBar.isPressed()) {
			if (duration > 0) {
				long pos = 1000L * position / duration;
				progressBar.setProgress((int) pos);
			}

			int percent = 1000;
			progressBar.setSecondaryProgress(percent);
		}

		if (playState == 0
				|| playState == 1
				|| playState == 5) {
			return position;
		}

		if (timeText != null) {
			timeText.setText(TimeFormatter.format(position, "mm:ss"));
		}

		return position;
	}

	/**
	 * Only what 3 and 4 are handled: 3 stores arg1 as playState and swaps the buttons, with state
	 * 3 also sending command 28 and state 6 clearing inPlayAction; 4 only refreshes progress.
	 */
	@Override
	public void listen(Message msg) {
		switch (msg.what) {
		case 3:
			playState = msg.arg1;
			if (playState == 3) {
				sendCommand(28);
				playButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.VISIBLE);
			} else if (playState == 6) {
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);
				
				inPlayAction = false;

				// 刷新进度条
				if (!progressBar.isPressed()) {
					updateProgress();
				}
			} else {
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);

			}
			break;

		case 4:
			if (!progressBar.isPressed()) {
				updateProgress();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Clearing inPlayAction keeps a later resume from replaying.
	 */
	@Override
	public void pause() {
		Logger2.log("");
		if (playerControl != null) {
			playerControl.pause();
		}

		if (animationController != null) {
			this.clearAnimation();
			animationController.pause();
		}

		inPlayAction = false;
	}

	@Override
	public void resume() {
		Logger2.log("mInPlayAction:" + inPlayAction);
		if (playerControl != null) {
			if (inPlayAction) {
				// 停在暂停状态，直到用户显式点击播放或者SeekBar
				playerControl.play();
			}
		}

	}

	/**
	 * Only what is set on the pooled Message before it goes to the EventBus singleton.
	 */
	private void sendCommand(int command) {
		Message msg = Message.obtain();
		msg.what = command;

		EventBus.getInstance().notify(msg, 0);
	}

}
