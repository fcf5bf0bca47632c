/*
 * A fill-in-the-blank item: a single-line text field plus right and wrong marks. setAnswerListener
 * keeps only its tag, as the expected answer string. disable() grades the typed text against the
 * trimmed expected answer through AnswerChecker, shows the mark and locks the field. The soft
 * keyboard is hidden on Enter, pause and release.
 */
package com.zenrevan.ui.view.element;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevan.R;
import com.zenrevan.android.ZenreVanViewPager;

import core.AnswerChecker;
import core.AnswerListener;
import core.AnswerView;
import core.ElementView;
import core.Logger2;

public class EleFillItemView extends RelativeLayout implements ElementView, AnswerView,
		TextView.OnEditorActionListener, ZenreVanViewPager.PageTouchTarget,ZenreVanViewPager.SwipeTouchTarget
{

	private EditText input=null;
	
	private ImageView wrongImage=null;
	private ImageView rightImage=null;

	/**
	 * Set from setAnswerListener's tag; it must be set before disable(), which trims it.
	 */
	private String expectedAnswer=null;

	public EleFillItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EleFillItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The only constructor that builds the children; the other two leave the input field and the
	 * marks null.
	 */
	public EleFillItemView(Context context) {
		super(context);
		initView();
	}

	private void initView()
	{
		LayoutInflater mInflate  = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root=mInflate.inflate(R.layout.zenrevan_ele_question_fill_item, null);
		addView(root);
		
		input=(EditText)root.findViewById(R.id.myTxt);
		input.setOnEditorActionListener(this);
		// Single line, so Enter raises an editor action instead of adding a newline.
		input.setSingleLine(true);

		rightImage=(ImageView)root.findViewById(R.id.imgRight);
		wrongImage=(ImageView)root.findViewById(R.id.imgWrong);
		wrongImage.setVisibility(INVISIBLE);
		rightImage.setVisibility(INVISIBLE);
		
	}
				
	/**
	 * Returns null when the field has no Editable; that null then goes unchanged to AnswerChecker.
	 */
	String getInput(){
		Editable text = input.getText();
		if (text!=null){
			return text.toString();
		}else{
			return null;
		}
	}
	
	 /**
	  * Marks are never hidden again, so calling this twice with different results leaves both
	  * visible.
	  */
	 void showResult(boolean isRight)
	 {	
		Logger2.debug("isRight:" + isRight);
		if (isRight){
			rightImage.setVisibility(VISIBLE);
		}else{
			wrongImage.setVisibility(VISIBLE);
		}
	 }




	@Override
	public void release() {
		Logger2.debug("");
		// The text is cleared before the keyboard is hidden, so a reused view starts empty.
		input.setText(null);
		hideKeyboard(getApplicationWindowToken());
	}

	@Override
	public void pause() {
		hideKeyboard(getApplicationWindowToken());
	}

	@Override
	public void resume() {

	}

	@Override
	public void disable() {
		String ans=getInput();
		// Only the expected answer is trimmed; the typed text reaches AnswerChecker unchanged.
		boolean isRight=AnswerChecker.check(expectedAnswer.trim(), ans);
		showResult(isRight);
		
		// Focus is dropped, then the view and the field are disabled, so no further editing is
		// possible after grading.
		input.clearFocus();
		setEnabled(false);
		input.setFocusable(false);
		input.setEnabled(false);
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
		// The event is null when an IME action button triggers this, so only a real Enter key
		// event hides the keyboard. Returning false keeps the default handling.
		if(keyEvent!=null && keyEvent.getKeyCode()== KeyEvent.KEYCODE_ENTER){
			hideKeyboard(view.getApplicationWindowToken());
		}
		return false;
	}



	@Override
	public void setAnswerListener(AnswerListener answerListener, Object tag){
		// The listener argument is ignored; only the tag, cast to String, is kept.
		this.expectedAnswer =(String)tag;
	}

	@Override
	public void setAnswer(String answer) {
		// Only fills the field. Grading happens in disable().
		input.setText(answer);
	}

	private void hideKeyboard(IBinder token) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
		imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
