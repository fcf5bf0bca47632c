/*
 * Builds a fill-in-the-blank question view from a ContentNode tag. initView fills the title, audio
 * and background image, wires the submit button, and creates one input box per '|'-separated
 * segment of the answer attribute. Submitting joins the box inputs with '|', disables input,
 * scores each segment against its own box for an equal share of the question score, plays a right
 * or wrong sound, and posts the result on the EventBus unless the question is already answered. A
 * saved answer from PageIndexMapper is spread back into the boxes and input is disabled. player
 * and bitmap are owned here and freed in pause or release.
 */
package com.zenrevan.ui.view.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevan.R;

import java.util.ArrayList;
import java.util.Locale;

import core.AnswerChecker;
import core.AnswerView;
import core.AttributeName;
import core.AttributeReader;
import core.BitmapLoader;
import core.ContentNode;
import core.ElementView;
import core.EventBus;
import core.HtmlConverter;
import core.Logger2;
import core.PageIndexMapper;
import core.PreferenceStore;
import core.ScreenAdapter;
import core.StringUtils;
import core.TagName;
import core.TypeValue;

public class EleQuestionFillView extends RelativeLayout implements ElementView {
	private ImageView bgImage = null;
	private Bitmap bitmap = null;
	private TextView titleView = null;
	private LinearLayout audioContainer = null;
	private LinearLayout optionsContainer = null;
	private LinearLayout currentRow = null;
	private Button submitButton = null;
	/**
	 * Holds at most one result sound; each new sound releases the previous player first.
	 */
	private MediaPlayer player = null;
	
	private String questionId = null;
	/**
	 * Correct answer as '|'-separated segments, one per input box.
	 */
	private String answer = null;
	/**
	 * Inputs joined by '|' from the last collectAnswer call; empty when a box was left blank.
	 */
	private String userAnswer = null;
	/**
	 * Score from the last scoreAnswer call, the sum of the per-segment shares.
	 */
	private float score = 0;
	private int pageIndex = -1;
	
	private ArrayList<View> itemViews = new ArrayList<View>();
	
	public EleQuestionFillView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EleQuestionFillView(Context context, AttributeSet attrs,
		int defStyle) {
		super(context, attrs, defStyle);
	}

	public EleQuestionFillView(Context context, Object tag) {
		super(context);
		setTag(tag);
		initView();
		
		restoreAnswer();
	}

	private void playResultSound(boolean result){
		try{
			if(player != null){
				player.release();
				player = null;
			}
			// Errors from creating or starting the player are caught and printed, so a submit
			// still goes on to send its answer.
			player = MediaPlayer.create(getContext(), result?R.raw.zenrevan_right:R.raw.zenrevan_wrong);
			player.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void disableInput(){
		int itemsCount = itemViews.size();
		for (int i = 0; i < itemsCount; i++){
			View itemView = itemViews.get(i);
			((AnswerView)itemView).disable();
		}
		// Besides disabling every box, the view and the button are turned off and the button loses
		// focus so it cannot be triggered again.
		setEnabled(false);
		submitButton.setEnabled(false);
		submitButton.clearFocus();
		submitButton.setFocusable(false);
	}
	
	/**
	 * if question has already been answered, make it display the answer
	 */
	private void restoreAnswer() {
		Bundle bundle = PageIndexMapper.getInstance().getAnswerData(questionId);
		if(bundle != null){
			String userAnswer = bundle.getString("question_key_user_answer");
			// Only the first min(segments, boxes) boxes are filled, so saved "a|b|c" with two
			// boxes fills "a" and "b".
			String[] userAnswers = userAnswer.split("\\|");
			int count = Math.min(userAnswers.length, itemViews.size());
			for(int i=0; i<count; i++){
				((AnswerView) itemViews.get(i)).setAnswer(userAnswers[i]);
			}
			
			disableInput();
			
			dispatchStatus(19, pageIndex);
		}
	}

	/**
	 * Joins box inputs in order with '|', so inputs "x" and "y" give "x|y"; the first blank box
	 * stops the walk, clears userAnswer and returns false.
	 */
	private boolean collectAnswer(){
		userAnswer = "";
		int count = itemViews.size();
		for(int i=0; i<count; i++){
			EleFillItemView itemView = (EleFillItemView) itemViews.get(i);
			String input = itemView.getInput();
			if(StringUtils.isEmpty(input)){
				userAnswer = "";
				return false;
			}
			if(i>0) userAnswer += "|";
			userAnswer += input;
		}
		
		return true;
	}
	
	/**
	 * check whether an answer is right or not, some question types can override this method
	 */
	protected boolean checkAnswer(String correct, String input){
		return AnswerChecker.check(correct, input);
	}
	
	private boolean scoreAnswer(String answer, String answerBy){
		boolean status = true;
		
		score = 0;
		String[] answers = answer.split("\\|");
		String[] answersBy = answerBy.split("\\|");
		int count = answers.length;
		// Loops over the correct segments. There is one box per correct segment, and each is
		// scored on its own input, since a '|' typed in a box would shift the joined segments.
		for(int i=0; i<count; i++){
			// Each correct segment is worth getQuestionScore / count: with a score of 10 and
			// answer "a|b", a right first box and a wrong second give a score of 5 and status
			// false.
			float subscore = (PageIndexMapper.getInstance().getQuestionScore() / count);
			String by = i < itemViews.size() ? ((EleFillItemView) itemViews.get(i)).getInput() : answersBy[i];
			if(!checkAnswer(answers[i], by)){
				subscore = 0;
				status = false;
			}
			score += subscore;
		}
		
		return status;
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.zenrevan_ele_question_fill_layout, null);
		addView(view);
		
		bgImage = (ImageView)view.findViewById(R.id.img_bg_container);
		titleView = (TextView)view.findViewById(R.id.txtTitle);
		audioContainer = (LinearLayout)view.findViewById(R.id.audioContainer);
		optionsContainer = (LinearLayout) view.findViewById(R.id.options);
		
		Object obj = getTag();
		if(obj == null || !(obj instanceof ContentNode)){
			Logger2.info("no content.");
			return;
		}
		
		ContentNode node = (ContentNode) obj;	
		
		ContentNode page = AttributeReader.getPage(node);
		if(page != null){
			int index = AttributeReader.getInt(page, AttributeName.PAGE_ATTRIBUTE_PAGEINDEX.toString(), 0);
			// pageIndex holds the question index mapped from the page's pageindex attribute, not
			// the raw page index; it stays -1 without a page.
			pageIndex = PageIndexMapper.getInstance().getQuestionIndex(index);
		}
		
		String typeStr = StringUtils.nullToEmpty(node.getAttrValue(AttributeName.ELEMENT_ATTRIBUTE_TYPE.toString()));
		
		questionId = AttributeReader.getString(node, AttributeName.ELEMENT_ATTRIBUTE_QUESTIONID.toString());
		answer = AttributeReader.getString(node, AttributeName.ELEMENT_ATTRIBUTE_ANSWER.toString());
		Logger2.info("mAnswer:"+answer);
		
		String tag = TagName.TAG_ELEMENT.toString();
		int childsCount = node.getChildsCount(tag);
		for(int i=0; i<childsCount; i++){
			ContentNode subNode = node.getChildByIndex(tag, i);
			String attType = subNode.getAttrValue(AttributeName.ELEMENT_ATTRIBUTE_TYPE.toString());
			attType = StringUtils.nullToEmpty(attType);
			TypeValue subTypeValue = TypeValue.fromString(attType);
			
			switch(subTypeValue){
			case ELEMENT_TYPE_VALUE_QUESTION_AUDIO:
				//add audio item
				addAudio(subNode);
				break;
			case ELEMENT_TYPE_VALUE_QUESTION_PIC:
				//add picture item
				addImage(subNode);
				break;
			case ELEMENT_TYPE_VALUE_QUESTION_TXT:
			case ELEMENT_TYPE_VALUE_QUESTION_TEXTAREA:
			case ELEMENT_TYPE_VALUE_QUESTION_TITLE:
				setTitleText(subNode);
				break;
			default:
				break;
			}
		}
		
		submitButton = (Button) view.findViewById(R.id.btnSumbit);
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A blank box stops the submit with a toast and leaves input enabled, so the user
				// can finish and retry.
				if(!collectAnswer()){
					Toast.makeText(getContext(), "请完成题目", Toast.LENGTH_LONG).show();
					return;
				}
				disableInput();
				boolean result = scoreAnswer(answer, userAnswer);
				playResultSound(result);
				// Scoring, disabling and the sound happen even for an already answered question;
				// only the message is skipped then.
				if(PageIndexMapper.getInstance().isAnswered(pageIndex+1)) return;

				sendAnswerMessage(questionId, answer, userAnswer, score, result);
			}
		});
		
		addItemViews();
	}

	/**
	 * create answer items
	 */
	private void addItemViews(){
		String[] subAnswers = null;
		// An empty or missing answer attribute creates no boxes and no rows.
		if(!StringUtils.isEmpty(answer)) {
			subAnswers = answer.split("\\|");
		}
		if(subAnswers == null) return;
		
		for(int i=0; i<subAnswers.length; i++){
			EleFillItemView itemView = new EleFillItemView(getContext());
			// Each box is handed its own segment and a null listener, since answers are only read
			// when submit is pressed.
			itemView.setAnswerListener(null, subAnswers[i]);
			itemViews.add(itemView);
		}
		
		// fill items are laid out three per row
		int count = itemViews.size();
		for(int i=0; i<count; i++){
			View v = itemViews.get(i);
			// A new horizontal row starts at every third box, so seven boxes form rows of 3, 3 and
			// 1.
			if(i%3==0){
				currentRow = new LinearLayout(getContext());
				optionsContainer.addView(currentRow);
				currentRow.setOrientation(LinearLayout.HORIZONTAL);
			}
			if(currentRow != null){
				currentRow.addView(v);
			}
		}
	}
	
	private void addImage(ContentNode node) {
		String tag = TagName.TAG_URL.toString();
		ContentNode urlNode = node.getChildByIndex(tag, 0);
		String url = null;
		if(urlNode!=null){
			url = StringUtils.nullToEmpty(urlNode.getText());
			Logger2.debug("url:"+url);
			if(StringUtils.isEmpty(url)) return;
			
			// Http URLs go to handleUrl; other URLs are read from the stored current_lesson_path
			// plus the url at a scaled 100x75 size, and nothing loads when no lesson path is
			// stored.
			if(url.toLowerCase(Locale.getDefault()).startsWith("http")){
				handleUrl(url);
			}else{
				String currentPath = PreferenceStore.getString(getContext(), "current_lesson_path", (String)null);
				Logger2.debug("currentPath:"+currentPath);
			    Logger2.debug("currentPath + url:"+currentPath+url);
			    if(currentPath != null){
			    	int reqWidth = ScreenAdapter.getInstance(getContext()).scaleSize(100);
					int reqHeight = ScreenAdapter.getInstance(getContext()).scaleSize(75);
				    // Any earlier bitmap is recycled before loading, because each picture element
				    // replaces the last one shown.
				    if(bitmap!=null && !bitmap.isRecycled()){
				    	bitmap.recycle();
				    	bitmap = null;
				    }
				    bitmap = BitmapLoader.load(currentPath+url, reqWidth, reqHeight);
				    bgImage.setImageBitmap(bitmap);
				    bgImage.setVisibility(View.VISIBLE);
			    }
			}
		}
	}
	
	private void addAudio(ContentNode node) {
		String tag = TagName.TAG_URL.toString();
		// Only the first url child is read; an audio element with no url child or an empty url
		// adds nothing.
		ContentNode urlNode = node.getChildByIndex(tag, 0);
		String url = null;
		if(urlNode!=null){
			url = StringUtils.nullToEmpty(urlNode.getText());
			Logger2.debug("url:"+url);
			if(StringUtils.isEmpty(url)) return;
			
			EleAudioView audioView = createAudioView(node);
			audioContainer.addView(audioView);
			audioContainer.setVisibility(View.VISIBLE);
		}
	}

	private void handleUrl(String url) {
		
	}

	private EleAudioView createAudioView(ContentNode node) {
		EleAudioView player = new EleAudioView(getContext(), node, false);
		return player;
	}

	private void setTitleText(ContentNode node) {
		String tag = TagName.TAG_CONTENT.toString();
		ContentNode contentNode = node.getChildByIndex(tag, 0);
		if(contentNode!=null){
			String title = StringUtils.nullToEmpty(contentNode.getText());
			if(StringUtils.isEmpty(title)) return;
			
			// CRLF pairs become <br/> before HTML conversion so line breaks survive; a later title
			// element replaces the text of an earlier one.
			titleView.setText(HtmlConverter.fromHtml(title.replace("\r\n", "<br/>")));
			titleView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void release() {
		// Frees the bitmap and result sound; itemViews becomes null, so this must be the last call
		// on the view.
		setTag(null);
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
		if(player != null){
			player.release();
			player = null;
		}
		if(itemViews != null){
			itemViews.clear();
			itemViews = null;
		}
	}
	@Override
	public void pause() {
		// Releasing the player here stops any result sound while the view is paused; resume does
		// not recreate it.
		if(player != null){
			player.release();
			player = null;
		}
	}
	
	@Override
	public void resume() {
	}
	
	private void dispatchStatus(int type, int index){
		EventBus.getInstance().send(type, index);
	}
	
	private void sendAnswerMessage(String qid, String answer, String userAnswer, float score, boolean status){
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		msg.what = 18;
		// Unlike the choice view's message, this one also carries question_key_type set to the
		// fill question type.
		data.putString("question_key_type", TypeValue.ELEMENT_TYPE_VALUE_QUESTION_TYPE_FILL.toString());
		data.putString("question_key_question_id", qid);
		data.putString("question_key_answer", answer);
		data.putString("question_key_user_answer", userAnswer);
		data.putFloat("question_key_score", score);
		data.putBoolean("question_key_status", status);
		msg.setData(data);
		EventBus.getInstance().notify(msg, 0);
	}
}
