/*
 * Builds a multiple-choice question view from a ContentNode passed as the view tag. The
 * constructor inflates the layout, walks the node's element children to fill the title, picture,
 * audio and option views, lays the options out, and then restores any saved answer. Options are
 * kept in itemViews in element order, and each option's 0-based position is compared with the
 * 1-based answer attribute. A tap reaches answerListener, which disables the options, scores the
 * pick and posts the result on the EventBus as a Bundle message. A saved answer from
 * PageIndexMapper replays the same selection without rescoring.
 */
package com.zenrevan.ui.view.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevan.R;

import java.util.ArrayList;

import core.AnswerListener;
import core.AnswerView;
import core.AttributeName;
import core.AttributeReader;
import core.ContentNode;
import core.ElementView;
import core.EventBus;
import core.HtmlConverter;
import core.Logger2;
import core.PageIndexMapper;
import core.PictureView;
import core.StringUtils;
import core.TagName;
import core.TypeValue;

public class EleQuestionChoiceView extends RelativeLayout implements ElementView {
	private RelativeLayout imgContainer = null;
	private Bitmap bitmap = null;
	private TextView titleView = null;
	private LinearLayout audioContainer = null;
	private LinearLayout optionsContainer = null;
	private LinearLayout currentRow = null;
	
	private String questionId = null;
	/**
	 * 1-based number of the correct option, read from the answer attribute; the option at
	 * itemViews position i is the right one when answer equals i+1.
	 */
	private int answer = 0;
	/**
	 * Question index mapped by PageIndexMapper from this page's pageindex attribute; stays -1 when
	 * the node has no page.
	 */
	private int questionIndex = -1;
	
	/**
	 * Option views in the order their elements appear; a position in this list is the index handed
	 * to answerListener for that option.
	 */
	private ArrayList<View> itemViews = new ArrayList<View>();
	
	public EleQuestionChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EleQuestionChoiceView(Context context, AttributeSet attrs,
		int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This is the only constructor that builds content: initView must run before restoreAnswer,
	 * because restoreAnswer needs questionId and the filled itemViews.
	 */
	public EleQuestionChoiceView(Context context, Object tag) {
		super(context);
		setTag(tag);
		initView();
		
		restoreAnswer();
	}

	/**
	 * Disables every option that is an AnswerView so no further pick is possible; used both after
	 * a live answer and after restoring a saved one.
	 */
	private void resetItems() {
		int count = itemViews.size();
		for(int i=0; i<count; i++){
			View v = itemViews.get(i);
			if(v instanceof AnswerView){
				AnswerView itemView = (AnswerView) v;
				itemView.disable();
			}
		}
	}

	/**
	 * if question has already been answered, make it display the answer
	 */
	private void restoreAnswer() {
		// A null bundle means no saved answer, so the options stay enabled.
		Bundle bundle = PageIndexMapper.getInstance().getAnswerData(questionId);
		if(bundle != null){
			String userAnswer = bundle.getString("question_key_user_answer");
			// The saved user answer is 1-based, so "3" selects the option at itemViews position 2.
			int id = StringUtils.toInt(userAnswer) - 1;
			AnswerView itemView = (AnswerView) itemViews.get(id);
			itemView.setAnswer(userAnswer);
			resetItems();
			
			dispatchStatus(19, questionIndex);
		}
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.zenrevan_ele_question_choice_layout, null);
		addView(view);
		
		imgContainer = (RelativeLayout)view.findViewById(R.id.imgContainer);
		titleView = (TextView)view.findViewById(R.id.txtTitle);
		audioContainer = (LinearLayout)view.findViewById(R.id.audioContainer);
		optionsContainer = (LinearLayout) view.findViewById(R.id.options);
		
		Object obj = getTag();
		// Without a ContentNode tag only the empty inflated layout remains, so questionId stays
		// null and itemViews stays empty.
		if(obj == null || !(obj instanceof ContentNode)){
			Logger2.info("no content.");
			return;
		}
		
		ContentNode node = (ContentNode) obj;	
		
		ContentNode page = AttributeReader.getPage(node);
		if(page != null){
			int pageIndex = AttributeReader.getInt(page, AttributeName.PAGE_ATTRIBUTE_PAGEINDEX.toString(), 0);
			questionIndex = PageIndexMapper.getInstance().getQuestionIndex(pageIndex);
		}
		
		String typeStr = StringUtils.nullToEmpty(node.getAttrValue(AttributeName.ELEMENT_ATTRIBUTE_TYPE.toString()));
		TypeValue elementType = TypeValue.fromString(typeStr);
		// Boolean-type questions show a different title image; every other type keeps the layout's
		// default.
		if(elementType.equals(TypeValue.ELEMENT_TYPE_VALUE_QUESTION_TYPE_BOOLEAN)){
			ImageView imgTitle = (ImageView)view.findViewById(R.id.imgTitle);
			imgTitle.setImageResource(R.drawable.zenrevan_pic_title_dct);
		}
		questionId = AttributeReader.getString(node, AttributeName.ELEMENT_ATTRIBUTE_QUESTIONID.toString());
		answer = StringUtils.toInt(node.getAttrValue(AttributeName.ELEMENT_ATTRIBUTE_ANSWER.toString()));
		
		String tag = TagName.TAG_ELEMENT.toString();
		// Children are handled in document order, which fixes the option order and so the
		// numbering the answer attribute refers to.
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
				addPicture(subNode);
				break;
			case ELEMENT_TYPE_VALUE_QUESTION_PIC_OPTION:
				addPicOption(subNode);
				break;
			case ELEMENT_TYPE_VALUE_QUESTION_TXT_OPTION:
				Logger2.debug("txt i:"+i);
				addTxtOption(subNode);
				break;
			case ELEMENT_TYPE_VALUE_QUESTION_AUDIO_OPTION:
				Logger2.debug("audio i:"+i);
				attachAudioOption(subNode);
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
		
		// Runs after the loop so every option is collected before rows are built.
		addItemsToLayout();
	}
	
	private void addItemsToLayout() {
		int count = itemViews.size();
		Logger2.debug("count:"+count);
		int n=0;
		for(int i=0; i<count; i++){
			View v = itemViews.get(i);
			// n counts only picture options, while text options are added full-width directly; for
			// text, pic, pic, pic the text goes in alone, then one row holds the first two
			// pictures and a new row holds the third.
			if(v instanceof EleChoicePicItemView){
				// picture options are laid out two per row
				if(n%2==0){
					currentRow = new LinearLayout(getContext());
					optionsContainer.addView(currentRow);
					currentRow.setOrientation(LinearLayout.HORIZONTAL);
				}
				if(currentRow != null){
					currentRow.addView(v);
				}
				n++;
			}else{
				optionsContainer.addView(v);
			}
		}
		
	}

	/**
	 * add image options
	 */
	private void addPicOption(ContentNode subNode) {
		int count = itemViews.size();
		// count is the position this option will take; the third option has count 2, so it is
		// marked correct when answer is 3.
		AnswerView itemView = new EleChoicePicItemView(getContext(), subNode, answer==count+1);
		itemView.setAnswerListener(answerListener, count);
		itemViews.add((View) itemView);
	}
	
	/**
	 * add text options
	 */
	private void addTxtOption(ContentNode subNode) {
		int count = itemViews.size();
		AnswerView itemView = new EleChoiceItemView(getContext(), subNode, answer==count+1);
		itemView.setAnswerListener(answerListener, count);
		itemViews.add((View) itemView);
	}
	
	/**
	 * attach an audio element to a text option
	 */
	private void attachAudioOption(ContentNode subNode){
		// The audio goes to the most recently added option only when that is a text option; audio
		// before any option or after a picture option is dropped. The remove/add pair leaves that
		// option as the last entry.
		int count = itemViews.size();
		if(count > 0){
			View v = itemViews.get(count-1);
			if(v instanceof EleChoiceItemView){
				EleChoiceItemView itemView = (EleChoiceItemView) v;
				itemView.addAudioView(subNode);
				itemViews.remove(count-1);
				itemViews.add(v);
			}
		}
	}

	private void addPicture(ContentNode node) {
		PictureView pictureView = new PictureView(getContext(), node);
		imgContainer.addView(pictureView);
		imgContainer.setVisibility(View.VISIBLE);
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
		// After release itemViews is null, so this must be the last call on the view.
		setTag(null);
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
		if(itemViews != null){
			itemViews.clear();
			itemViews = null;
		}
	}
	@Override
	public void pause() {
		Logger2.debug("");
		
	}
	
	@Override
	public void resume() {
		Logger2.debug("");
		
	}
	
	private AnswerListener answerListener  = new AnswerListener() {
		
		@Override
		public void onAnswer(Object v) {
			// Taps are ignored once PageIndexMapper reports the question answered at
			// questionIndex+1.
			if(PageIndexMapper.getInstance().isAnswered(questionIndex+1)) return;
			
			int userAnswer = (int) v;
			Logger2.debug("mQuestionId:"+questionId);
			Logger2.debug("index:"+userAnswer);
			resetItems();
			
			float score = 0;
			// v is the 0-based position given to setAnswerListener, so picking position 1 when
			// answer is 2 is right and earns the full getQuestionScore; a wrong pick scores 0 but
			// is still sent.
			boolean status = (answer==userAnswer + 1)?true:false;
			if(status) {
				score = PageIndexMapper.getInstance().getQuestionScore();
			}
			sendAnswerMessage(questionId, ""+answer, ""+(userAnswer+1), score, status);
		}
	};
	
	private void dispatchStatus(int type, int index){
		EventBus.getInstance().send(type, index);
	}
	
	private void sendAnswerMessage(String qid, String answer, String userAnswer, float score, boolean status){
		// Message code 18 carries the question id, the correct and chosen option numbers as
		// 1-based strings, the score and the status; question_key_user_answer is the key
		// restoreAnswer reads back.
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		msg.what = 18;
		data.putString("question_key_question_id", qid);
		data.putString("question_key_answer", answer);
		data.putString("question_key_user_answer", userAnswer);
		data.putFloat("question_key_score", score);
		data.putBoolean("question_key_status", status);
		msg.setData(data);
		EventBus.getInstance().notify(msg, 0);
	}
}
