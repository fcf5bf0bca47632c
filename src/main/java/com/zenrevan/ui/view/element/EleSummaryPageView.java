/*
 * Builds the end-of-lesson summary screen each time the element is resumed, choosing one of three
 * layouts from state held by the PageIndexMapper singleton. resume calls bindContent, which asks
 * the mapper to prepare the summary, then inflateLayout loads the summary Bundle, picks a layout,
 * fills it through bindLayout and posts an event once the study is complete. Rating bars are
 * offered only while the "isStudy" preference is false and a network is connected. Submitting the
 * ratings sets that preference, so later bindings hide them. Results leave the view only as
 * Message objects posted on the EventBus singleton.
 */
package com.zenrevan.ui.view.element;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevan.R;
import com.zenrevan.ui.view.RatingBarView;
import com.zenrevan.ui.view.RoundProgressScoreBar;

import core.ContentNode;
import core.EventBus;
import core.Logger2;
import core.AttributeReader;
import common.ActivityStatsTracker;
import core.AttributeName;
import core.TypeValue;
import core.ScreenAdapter;
import core.LayoutParamsFactory;
import core.ElementView;
import core.StringUtils;
import core.PreferenceStore;
import core.PageIndexMapper;

public class EleSummaryPageView extends RelativeLayout implements ElementView {

	/**
	 * Context kept from construction; used to read and write the "isStudy" preference and to reach
	 * the connectivity service.
	 */
	private Context hostContext;
	/**
	 * Summary Bundle reloaded from PageIndexMapper on every inflateLayout. It may be null, and the
	 * bind methods then fall back to zero counts and "0" texts.
	 */
	private Bundle summaryData = null;
	/**
	 * Cached copy of the "isStudy" preference, refreshed at the start of each bindLayout so a
	 * submission made on an earlier binding is seen.
	 */
	private boolean isStudied;
	
	public EleSummaryPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.hostContext = context;
	}

	public EleSummaryPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.hostContext = context;
	}
	
	@Override
	public void release() {
		// After the tag is cleared, bindContent still inflates the layout but skips the
		// full-screen sizing, because the tag is no longer a ContentNode.
		setTag(null);
	}
	
	@Override
	public void pause() {}
	
	/**
	 * Constructor used for content elements: the tag carries the ContentNode read by bindContent.
	 * Nothing is inflated here; the layout is first built on resume.
	 */
	public EleSummaryPageView(Context context, Object tagObj) {
		super(context);
		this.hostContext = context;
		setTag(tagObj);
	}

	@Override
	public void resume() {
		// The summary is rebuilt from scratch on each resume, so changes made in PageIndexMapper
		// since the last resume show up.
		bindContent();
	}
	
	private void bindContent(){
		// A failure while preparing the summary is only printed; the layout is still inflated from
		// whatever loadSummaryData returns.
		try {
			PageIndexMapper.getInstance().prepareSummary();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		inflateLayout();
		
		Object obj = getTag();
		if(obj!=null && obj instanceof ContentNode){
			ContentNode node = (ContentNode)obj;
			
			String summaryType = AttributeReader.getString(node, AttributeName.ELEMENT_ATTRIBUTE_SUMMARYTYPE.toString());
			// The summary type is only logged; the layout choice in inflateLayout does not read
			// it.
			if(StringUtils.equals(summaryType,TypeValue.SUMMARY_WITHOUT_QUESTION.toString())){
				Logger2.info("summaryType:"+summaryType);
			}else{
				Logger2.info("summaryType:"+summaryType);
			}
			
			// The view is sized to the full screen from origin 0,0 regardless of the node's own
			// geometry, and setBounds passes these values through ScreenAdapter scaling.
			setBounds(0,
					0,ScreenAdapter.getInstance(getContext()).getScreenWidth(),ScreenAdapter.getInstance(getContext()).getScreenHeight());
		}else{
			Logger2.warn("no content.");
		}
	}

	private void inflateLayout() {
		// Old children are removed first because resume can run many times and each call adds a
		// freshly inflated view.
		removeAllViews();
		
		this.summaryData = PageIndexMapper.getInstance().loadSummaryData();
		// Layout choice: not completed gives the uncomplete layout; completed with questions gives
		// the summary page; completed without questions gives the without-question layout.
		int layout = R.layout.zenrevan_ele_summary_uncomplete;
		boolean isDone = PageIndexMapper.getInstance().isCompleted(this.summaryData);
		if(isDone){
			if(PageIndexMapper.getInstance().hasQuestions()){
				layout = R.layout.zenrevan_ele_summary_page;
			}else{
				layout = R.layout.zenrevan_ele_summary_without_question;
			}
		}
		
		View view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null);
		
		bindLayout(layout, view);
		addView(view);
		
		// The completion event is posted after the view is added, and again on every resume while
		// the study stays complete.
		if(isDone){
			notifyEventQuietly(100);
		}
	}
	
	private void bindLayout(int layoutid,View view){
		this.isStudied = PreferenceStore.getBoolean(this.hostContext, "isStudy", false);
		if(layoutid == R.layout.zenrevan_ele_summary_page){
			bindPageView(view);
		}else if(layoutid == R.layout.zenrevan_ele_summary_uncomplete){
			bindUncompleteView(view);
		}else if(layoutid == R.layout.zenrevan_ele_summary_without_question){
			bindWithoutQuestionView(view);
		}
		
		// All three layouts must contain ll_summaryPage_container; it is centred and stretched to
		// fill its parent.
		LinearLayout ll_summaryPage_container = (LinearLayout)view.findViewById(R.id.ll_summaryPage_container);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER; 
		ll_summaryPage_container.setLayoutParams(params);
	}
	
	private void bindPageView(View view){
		TextView txtRate = (TextView)view.findViewById(R.id.tv_summarypage_rate);
		TextView txtScore = (TextView)view.findViewById(R.id.tv_summarypage_score);;

		RoundProgressScoreBar roundProgressBar2 = (RoundProgressScoreBar) view.findViewById(R.id.round_progress_score);
		// The round bar runs from 0 to 10, the same range as the score text below.
		roundProgressBar2.setMax(10);
		
		// Ratings appear only for a lesson not yet rated and while a network is connected;
		// otherwise the rating block is removed from the layout.
		if (!this.isStudied && isNetworkConnected()) {
			bindRatingBars(view);
		} else {
			LinearLayout rate_layout = (LinearLayout) view.findViewById(R.id.ll_summaryPage_rating);
			rate_layout.setVisibility(View.GONE);
		}
		
		// Defaults shown when no summary Bundle was loaded; the round bar then keeps its initial
		// progress.
		String rateString = "0%";
		String scoreString = "0";
		if(null != summaryData){
			// KEY_PROGRESS is read as a fraction: 0.734 gives floor(73.4) = 73, shown as "73%",
			// and (int) 7.34 = 7 for both the score text and the bar.
			float uncompleted = summaryData.getFloat(PageIndexMapper.KEY_PROGRESS, 0);
			rateString = ((int) Math.floor(uncompleted * 100)) + "%";
			scoreString = String.valueOf((int) (uncompleted * 10));

			roundProgressBar2.setProgress((int) (uncompleted * 10));
		}
		txtRate.setText(rateString);
		txtScore.setText(scoreString);
	}
	
	private void bindWithoutQuestionView(View view){
		TextView txtScore = (TextView)view.findViewById(R.id.tv_summarypage_score);;
		// With no questions to score, the score text is fixed at 10.
		String scoreString = String.valueOf(10);
		txtScore.setText(scoreString);
		
		// When ratings are offered the done image is hidden and the rating bars are wired;
		// otherwise the whole ll_summaryPage_cccatdone block is hidden.
		if (!this.isStudied && isNetworkConnected()) {
			ImageView iv_summarypage_cccat_done = (ImageView) view.findViewById(R.id.iv_summarypage_cccat_done);
			iv_summarypage_cccat_done.setVisibility(View.GONE);
			
			bindRatingBars(view);
		} else {
			LinearLayout cccat_layout = (LinearLayout) view.findViewById(R.id.ll_summaryPage_cccatdone);
			cccat_layout.setVisibility(View.GONE);
		}
	}
	
	private void bindUncompleteView(View view){
		TextView txtTip = (TextView)view.findViewById(R.id.txtTip);
		TextView txtSummary = (TextView)view.findViewById(R.id.tv_summarypage_summary);
		// Correct and wrong counts appear only when the lesson has questions; both stay 0 when
		// there is no Bundle or key.
		if(PageIndexMapper.getInstance().hasQuestions()){
			int correct = 0;
			int wrong = 0;
			
			if(null != summaryData){
				correct = this.summaryData.getInt(PageIndexMapper.KEY_CORRECT_COUNT,0);
				wrong = this.summaryData.getInt(PageIndexMapper.KEY_WRONG_COUNT,0);
			}
			// The format string takes two integer placeholders, filled with the correct count then
			// the wrong count.
			String utilizedString = String.format(getContext().getString(R.string.zenrevan_ele_summarypage_summary),correct,wrong);
			txtSummary.setText(utilizedString);
			txtTip.setVisibility(VISIBLE);
			txtSummary.setVisibility(VISIBLE);
		}else{
			txtTip.setVisibility(GONE);
			txtSummary.setVisibility(GONE);
		}
		
		Button btnReStudy = (Button)view.findViewById(R.id.btnReStudy);
		btnReStudy.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Study state is reset in the mapper before event 15 is posted.
				PageIndexMapper.getInstance().resetStudy();
				notifyEvent(15);
			}
		});
	}
	
	/**
	 * Makes the three rating bars clickable and wires the submit button that sends their scores.
	 */
	private void bindRatingBars(View view) {
		final RatingBarView teacher_player = (RatingBarView)view.findViewById(R.id.rb_teacher_player);
		final RatingBarView content_player = (RatingBarView)view.findViewById(R.id.rb_content_player);
		final RatingBarView design_player = (RatingBarView)view.findViewById(R.id.rb_design_player);
		
		teacher_player.setClickable(true);
		content_player.setClickable(true);
		design_player.setClickable(true);
		
		Button submitButton = (Button)view.findViewById(R.id.btn_submit_player);
		submitButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Setting "isStudy" makes later bindings hide the rating section; disabling the
				// button stops a second submission from this same view.
				PreferenceStore.putBoolean(hostContext, "isStudy", true);
				final int t_player =teacher_player.getScore();
				final int c_player = content_player.getScore();
				final int d_player = design_player.getScore();
				// The three scores travel as an int array in msg.obj, in the order teacher_player,
				// content_player, design_player.
				notifyEventWithData(31, new int[]{t_player, c_player, d_player});
				v.setEnabled(false);
				
				Toast.makeText(getContext(), getContext().getString(R.string.str_play_submitted_successfully),Toast.LENGTH_SHORT).show();
				ActivityStatsTracker.trackSubmission(getContext(), t_player+"", c_player+"", d_player+"");
			}
		});
	}
	
	/**
	 * Converts design coordinates through ScreenAdapter: x and y use their own axis scaling, while
	 * width and height both use scaleSize.
	 */
	private void setBounds(int x, int y, int width, int height) {
		ViewGroup.LayoutParams rlp = LayoutParamsFactory.create(
				ScreenAdapter.getInstance(getContext()).scaleX(x),
				ScreenAdapter.getInstance(getContext()).scaleY(y),
				ScreenAdapter.getInstance(getContext()).scaleSize(width),
				ScreenAdapter.getInstance(getContext()).scaleSize(height));

		setLayoutParams(rlp);
	}

	/**
	 * Each notify helper takes a pooled Message from Message.obtain; they differ only in whether
	 * obj carries data and in the second argument passed to EventBus.notify.
	 */
	private void notifyEvent(int type) {
		Message msg = Message.obtain();
		msg.what = type;
		EventBus.getInstance().notify(msg, 0);
	}
	
	private void notifyEventWithData(int type, int[] data) {
		Message msg = Message.obtain();
		msg.what = type;
		msg.obj = data;
		EventBus.getInstance().notify(msg, 1);
	}
	
	private void notifyEventQuietly(int type) {
		Message msg = Message.obtain();
		msg.what = type;
		EventBus.getInstance().notify(msg, 1);
	}
	
	/**
	 * Returns true as soon as any network entry is CONNECTED; a missing service or an empty or
	 * null list gives false.
	 */
	private boolean isNetworkConnected() { 
		boolean flag = false;
		ConnectivityManager cm =  (ConnectivityManager) hostContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
		if(null == cm) return flag;
		
		NetworkInfo[] nis = cm.getAllNetworkInfo();
		if (nis != null && nis.length > 0) { 
			for (NetworkInfo ni : nis) {
				if(ni.getState() == NetworkInfo.State.CONNECTED) {
					flag = true;
					break;
				}
			}
		} 
		
		return flag;
	} 
}
