/*
 * Renders one option of a choice question as a radio button with HTML text, hidden right and wrong
 * marks and, if the option node has a URL, a short-mode EleAudioView. Checking the button shows
 * the mark for this option, plays a feedback sound while the option is enabled, and reports
 * answerIndex to the AnswerListener given through setAnswerListener. setAnswer disables the option
 * before checking it, so a restored answer shows its mark silently and without a report.
 */
package com.zenrevan.ui.view.element;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.zenrevan.R;
import com.zenrevan.android.ZenreVanViewPager;

import core.AnswerListener;
import core.AnswerView;
import core.ContentNode;
import core.ElementView;
import core.Logger2;
import core.StringUtils;
import core.TagName;

/**
 * 选择题item, 自定义view
 */
public class EleChoiceItemView extends RelativeLayout implements ElementView,
		AnswerView, ZenreVanViewPager.PageTouchTarget {

	private RadioButton optionButton = null;
	private ImageView wrongImage, rightImage;
	private LinearLayout itemLayout = null;

	private boolean isRightAnswer = false;
	private MediaPlayer mediaPlayer = null;

	/**
	 * Passed to the listener on each report; stays -1 until setAnswerListener runs.
	 */
	private int answerIndex = -1;
	private AnswerListener answerListener = null;

	public EleChoiceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EleChoiceItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EleChoiceItemView(Context context, Object content,
			boolean isRightAnswer) {
		super(context);
		this.isRightAnswer = isRightAnswer;
		this.setTag(content);

		initViews();
	}

	@Override
	public void setAnswerListener(AnswerListener listener, Object answer) {
		// The answer is unboxed from Integer, so null or another type throws.
		this.answerIndex = (Integer) answer;
		this.answerListener = listener;
	}

	private void initViews() {
		LayoutInflater inflator = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflator.inflate(R.layout.zenrevan_ele_question_choice_item,
				null);
		this.addView(view);

		optionButton = (RadioButton) view.findViewById(R.id.txtOption);
		optionButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Logger2.debug("isChecked:" + isChecked);
				// This listener also fires on uncheck: showResult then does nothing, but
				// notifyAnswer still reports while the option is enabled.
				showResult(isChecked);

				// 作答
				notifyAnswer();
			}

		});

		rightImage = (ImageView) view.findViewById(R.id.imgRight);
		wrongImage = (ImageView) view.findViewById(R.id.imgWrong);

		// INVISIBLE keeps both marks' space in the layout; nothing here hides a mark again once
		// shown.
		wrongImage.setVisibility(View.INVISIBLE);
		rightImage.setVisibility(View.INVISIBLE);

		itemLayout = (LinearLayout) view.findViewById(R.id.player_item_layout);
		Object content = this.getTag();
		// Without a ContentNode tag the option stays blank with no audio view.
		if (content == null || !(content instanceof ContentNode)) {
			Logger2.log("no content.");
			return;
		}

		ContentNode root = (ContentNode) content;

		setContent(root);
		addAudioView(root);
	}

	private void playFeedbackSound(boolean isCorrect) {
		try {
			// The previous player is released first so only one feedback sound is held at a time;
			// if MediaPlayer.create returns null, the start call throws and the catch swallows it.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}

			mediaPlayer = MediaPlayer.create(getContext(),
					isCorrect ? R.raw.zenrevan_right : R.raw.zenrevan_wrong);

			mediaPlayer.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通知作答
	 */
	private void notifyAnswer() {
		// 选项被禁用后不再通知
		if (!optionButton.isEnabled()) {
			return;
		}

		if (this.answerListener != null) {
			this.answerListener.onAnswer(this.answerIndex);
		}
	}

	/**
	 * 显示作答结果
	 */
	protected void showResult(boolean isChecked) {
		// Enabled state is read before anything else; a disabled option, as after setAnswer, shows
		// its mark without sound.
		boolean enable = this.optionButton.isEnabled();

		if (isChecked) {
			if (isRightAnswer) {
				if (enable) {
					this.playFeedbackSound(true);
				}

				rightImage.setVisibility(View.VISIBLE);
			} else {
				if (enable) {
					this.playFeedbackSound(false);
				}

				wrongImage.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setContent(ContentNode root) {
		ContentNode contentNode = root.getChildByIndex(
				TagName.TAG_CONTENT.toString(), 0);

		// 设置选项的内容（文本）
		if (contentNode != null) {
			String textContent = StringUtils.normalize(StringUtils
					.trim(contentNode.getText()));
			if (!StringUtils.isEmpty(textContent)) {
				optionButton.setGravity(Gravity.CENTER_VERTICAL);
				// Only CR LF pairs become <br/>, since Html.fromHtml would otherwise fold the line
				// breaks into spaces.
				textContent = textContent.replaceAll("\r\n", "<br/>");
				optionButton.setText(Html.fromHtml(textContent));
			}
		}
	}

	public void addAudioView(ContentNode content) {
		ContentNode contentNode = content.getChildByIndex(
				TagName.TAG_URL.toString(), 0);

		if (contentNode != null) {
			String textContent = StringUtils.trim(contentNode.getText());
			if (!StringUtils.isEmpty(textContent)) {
				itemLayout.addView(createAudioView(content));
			}
		}
	}

	/**
	 * 创建短音频view
	 */
	private EleAudioView createAudioView(ContentNode content) {
		// true selects short mode, so the audio shows only mini buttons; the whole option node is
		// passed, so the audio view reads the same url child.
		return new EleAudioView(getContext(), content, true);
	}

	@Override
	public void release() {
		Logger2.debug("");
		this.setTag(null);

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// 清除选项内容
		this.optionButton.setText(null);
	}

	@Override
	public void pause() {
		// Only a playing sound is paused; resume leaves it paused.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void resume() {
		// DO NOTHING
	}

	@Override
	public void disable() {
		this.setEnabled(false);
		this.optionButton.setEnabled(false);
		this.optionButton.setFocusable(false);
	}

	@Override
	public void setAnswer(String answer) {
		// Disabling first makes the checked change below skip the sound and the listener report.
		this.disable();
		this.optionButton.setChecked(true);
	}

}
