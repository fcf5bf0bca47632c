/*
 * Player-side note index screen that inflates its own layout, wires a back control and a one-time
 * guide image, and overrides the base fragment's hooks. Those hooks start note creation,
 * picture-note editing and search activities, passing class, lesson and playback-time extras. The
 * back action goes to a GotoDetailListener, taken from the host activity on attach or set
 * directly. Which toolbar buttons show depends on the current pager page.
 */
package com.quavivik.note.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.note.NoteEditActivity;
import com.quavivik.note.NotePicEditActivity;
import com.quavivik.note.PlayerNoteSearchActivity;
import com.quavivik.note.R;
import com.quavivik.note.widget.ShadowLinearLayout;

import o.ActivityNavigator;
import common.GotoDetailListener;
import common.GuideUtils;

public class PlayerNoteIndexFragment extends PlayerBaseNoteIndexFragment {
	
	private GotoDetailListener mGotoDetailListener;
	private ShadowLinearLayout backView;
	private View guideFilterIV;
	/**
	 * Back taps call backEvent, so any change to backEvent also changes what this click does.
	 */
	View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			backEvent();
		}
	};

	@Override
	protected View initRootView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_player_note_index, null);
		return v;
	}
	
	@Override
	protected void initViews(View v) {
		backView = (ShadowLinearLayout)v.findViewById(R.id.linearlayout_notelist_left_view);
		guideFilterIV = v.findViewById(R.id.imageview_note_guide);
		backView.setOnClickListener(backOnClickListener);
		// Search starts hidden; refreshShowButton shows it only when the pager is on page 1.
		imageview_note_search.setVisibility(View.GONE);
		showGuideView();
	}
	
	
	@Override
	protected void backEvent() {
		if (mGotoDetailListener != null) {
			mGotoDetailListener.noteListBack();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Only an activity implementing GotoDetailListener replaces the listener; otherwise any
		// listener already set through setGotoDetailListener stays, and with none backEvent does
		// nothing.
		if (activity instanceof GotoDetailListener) {
			mGotoDetailListener = (GotoDetailListener) activity;
		}
		super.onAttach(activity);
	}

	
	public void setGotoDetailListener(GotoDetailListener listener) {
		mGotoDetailListener = listener;
	}
	
	@Override
	protected void addNote(){
		BIUtils.trackEvent(getActivity(), "script");
		Intent i = new Intent(getActivity(), NoteEditActivity.class);
		i.putExtra("key_class_id", classId);
		i.putExtra("key_lesson_id", lessonId);
		i.putExtra("key_lesson_name", lessonName);
		i.putExtra("key_player_time", playerTime);
		i.putExtra("isFromPlayer", true);
		i.putExtra("action", "new");
		// This one starts through the host activity, while searchNote and filterNote call the
		// fragment's own startActivity.
		getActivity().startActivity(i);
	}
	
	@Override
	protected void searchNote() {
		Intent i = new Intent();
		i.setClass(getActivity(), PlayerNoteSearchActivity.class);
		i.putExtra("key_class_id", classId);
		i.putExtra("key_lesson_id", lessonId);
		startActivity(i);
		ActivityNavigator.navigate(getActivity());
	}
	
	@Override
	protected void filterNote(){
		BIUtils.trackEvent(getActivity(), "pic");
		Intent i = new Intent();
		i.putExtra("key_class_id", classId);
		i.putExtra("key_lesson_id", lessonId);
		i.putExtra("key_lesson_name", lessonName);
		i.putExtra("key_player_time", playerTime);
		i.putExtra("isNewPicNote", true);
		i.setClass(getActivity(), NotePicEditActivity.class);
		startActivity(i);
	}

	/**
	 * Writes the base field that addNote and filterNote copy into their intents, so it must be set
	 * before those run for the current time to be sent.
	 */
	public void setPlayerTime(int playerTime) {
		this.playerTime = playerTime;
	}
	
	@Override
	protected void refreshShowButton() {
		// Page 0 shows add and filter, and page 1 shows only search; on any other page the buttons
		// keep their last state.
		if (viewpager.getCurrentItem() == 0) {
			imageview_note_search.setVisibility(View.GONE);
			imageview_note_add.setVisibility(View.VISIBLE);
			imageview_note_filter.setVisibility(View.VISIBLE);
		} else if (viewpager.getCurrentItem() == 1) {
			imageview_note_search.setVisibility(View.VISIBLE);
			imageview_note_add.setVisibility(View.GONE);
			imageview_note_filter.setVisibility(View.GONE);
		}
	}
	
	protected void showGuideView() {
		// Returns early when detached, since GuideUtils is given the activity and would get null.
		if (this.getActivity() == null) {
			return;
		}
		// Show the screenshot-note guide only until it has been dismissed once
		if (!GuideUtils.isGuideShown("key_note_guide_addpicscreenshot_player", getActivity())) {
			guideFilterIV.setBackgroundResource(R.drawable.note_guide_7);
			guideFilterIV.setVisibility(View.VISIBLE);
			guideFilterIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissGuideView();
				}
			});
		}
	}
	
	protected void dismissGuideView() {
		if (this.getActivity() == null) {
			return;
		}		
		guideFilterIV.setVisibility(View.GONE);
		// Saving the key after hiding the image makes later showGuideView calls skip the guide.
		GuideUtils.setGuideShown("key_note_guide_addpicscreenshot_player", getActivity());
	}

	
}
