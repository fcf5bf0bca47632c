/*
 * A picture choice: one radio option with an image, shown in a pager. Checking the option shows a
 * right or wrong mark, chosen by the flag given at construction. While the button is still
 * enabled, it also plays the matching sound and reports this option's index to the listener. The
 * image comes from the first url child of the tag's content node and is read from the lesson
 * folder stored in preferences. setAnswer disables the button before checking it, so a replayed
 * answer shows only the mark; release frees the player and the bitmap.
 */
package com.zenrevan.ui.view.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.zenrevan.R;
import com.zenrevan.android.ZenreVanViewPager;

import java.util.Locale;

import core.AnswerListener;
import core.AnswerView;
import core.BitmapLoader;
import core.ContentNode;
import core.ElementView;
import core.Logger2;
import core.PreferenceStore;
import core.ScreenAdapter;
import core.StringUtils;
import core.TagName;

public class EleChoicePicItemView extends RelativeLayout implements ElementView, AnswerView, ZenreVanViewPager.PageTouchTarget
{
	/**
	 * Owned by this view; the previous bitmap is recycled before it is replaced in loadContent,
	 * and again in release.
	 */
	private Bitmap bitmap=null;

	private ImageView wrongImage=null;
	private ImageView rightImage=null;
	private ImageView contentImage=null;

	/**
	 * Fixed at construction; it alone decides whether a check shows the right or the wrong mark
	 * and sound.
	 */
	private Boolean rightOption=false;

	private MediaPlayer mediaPlayer=null;


	/**
	 * Stays -1 until setAnswerListener supplies the index that submitAnswer passes to the
	 * listener.
	 */
	private int answerIndex=-1;
	private AnswerListener answerListener=null;
	private RadioButton optionButton=null;

	/**
	 * The only constructor that builds the children; the tag must be set before initView, because
	 * initView reads it to load the image.
	 */
	public EleChoicePicItemView(Context context, Object tag, boolean bRight) {
		super(context);
		this.rightOption=bRight;
		setTag(tag);
		initView();
	}

	/**
	 * Neither constructor that takes an AttributeSet calls initView, so the option button and the
	 * image views are never built.
	 */
	public EleChoicePicItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EleChoicePicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initView()
	{
		LayoutInflater mInflate  = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root=mInflate.inflate(R.layout.zenrevan_ele_question_image_item, null);
		addView(root);

		contentImage=(ImageView)root.findViewById(R.id.imgContent);


		optionButton=(RadioButton)root.findViewById(R.id.txtOption);
		// Fires on both check and uncheck; showResult ignores unchecking, but submitAnswer runs
		// either way. The mark and sound come before the listener call.
		optionButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showResult(isChecked);
				submitAnswer();
			}
		});

		rightImage=(ImageView)root.findViewById(R.id.imgRight);
		wrongImage=(ImageView)root.findViewById(R.id.imgWrong);
		// Both marks start hidden and appear only once the option is checked.
		wrongImage.setVisibility(INVISIBLE);
		rightImage.setVisibility(INVISIBLE);

		Object tag=getTag();
		if (tag!=null && tag instanceof ContentNode){
			ContentNode contentNode=(ContentNode)tag;
			loadContent(contentNode);
		}else{
			Logger2.warn("no content.");
		}
	}


	/**
	 * Any earlier player is released first, so at most one is held. Exceptions, such as calling
	 * start on the null that create returns when it fails, are caught so a check still completes.
	 */
	private void playSound(boolean isRight){
		try{
			if (mediaPlayer!=null){
				mediaPlayer.release();
				mediaPlayer=null;
			}

			mediaPlayer = MediaPlayer.create(getContext(),
					isRight?R.raw.zenrevan_right:R.raw.zenrevan_wrong);
			mediaPlayer.start(); // no need to call prepare(); create() does that for you
		}catch(Exception error){
			error.printStackTrace();
		}
	}

	/**
	 * Reports nothing once the button is disabled or when no listener is set, so after disable() a
	 * check only changes the display.
	 */
	protected void submitAnswer() {
		if (optionButton.isEnabled() && answerListener!=null){
			answerListener.onAnswer(answerIndex);
		}
	}

	protected void showResult(boolean isChecked) {
		// The enabled state is read once, before any sound; a disabled button still shows the mark
		// but plays nothing.
		boolean bEnabled=optionButton.isEnabled();;
		// Unchecking hides no mark that is already showing.
		if (isChecked){
			if(rightOption){
				if (bEnabled){
					playSound(true);
				}
				rightImage.setVisibility(VISIBLE);
			}else{
				if (bEnabled){
					playSound(false);
				}
				wrongImage.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Uses only the first url child, trimmed. A prefix of "http" in any case goes to
	 * loadRemoteImage; anything else is appended directly to the stored lesson path, with no
	 * separator added. For example, "/x/lesson/" plus "a.png" gives "/x/lesson/a.png". Without a
	 * stored path, no image is set.
	 */
	private void loadContent(ContentNode node){
		ContentNode urlNode= null;
		urlNode = node.getChildByIndex(TagName.TAG_URL.toString(), 0);
		if (urlNode!=null){
			String url = StringUtils.trim(urlNode.getText());
			Logger2.debug("url:"+url);
			if (!StringUtils.isEmpty(url)) {
				if (url.toLowerCase(Locale.getDefault()).startsWith("http")){
					loadRemoteImage(url);
				}else {
					String currentPath=PreferenceStore.getString(getContext(), "current_lesson_path", null);
					Logger2.debug("currentPath:" + currentPath);
					Logger2.debug("currentPath + url:" + currentPath + url);
					if (currentPath != null) {
						// The target size is scaled by ScreenAdapter from fixed base values before
						// decoding.
						int w=ScreenAdapter.getInstance(getContext()).scaleSize(246);
						int h=ScreenAdapter.getInstance(getContext()).scaleSize(134);
						if (bitmap!=null && !bitmap.isRecycled()){
							bitmap.recycle();
							bitmap=null;
						}
						bitmap= BitmapLoader.load(currentPath + url, w, h);
						contentImage.setImageBitmap(bitmap);
						contentImage.setVisibility(VISIBLE);
					}
				}
			}
		}

	}

	private void loadRemoteImage(String url){

	}




	@Override
	public void release() {
		setTag(null);

		if (mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer=null;
		}

		if (bitmap!=null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap=null;
		}
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void disable() {
		setEnabled(false);
		optionButton.setEnabled(false);
		optionButton.setFocusable(false);
	}


	@Override
	public void setAnswerListener(AnswerListener answerListener, Object tag) {
		this.answerListener=answerListener;
		// The tag must be an Integer: any other type throws ClassCastException, and null throws
		// NullPointerException on unboxing.
		this.answerIndex=(Integer)tag;
	}

	@Override
	public void setAnswer(String answer) {
		// Disabling first turns the button off, so the check below shows the mark with no sound and
		// no submitted answer.
		disable();
		optionButton.setChecked(true);
	}
	
	
	
	
}
