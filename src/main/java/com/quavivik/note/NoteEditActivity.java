/*
 * Hosts the note add or edit screen and chooses between a player fragment and a class fragment
 * from the isFromPlayer extra. The player case locks the screen to sensor landscape in fullscreen,
 * and the other case locks it to portrait. With action "edit", the fragment gets the serialized
 * NoteBean and the picture-download-failed flag. Otherwise it gets a Bundle of lesson and class
 * details. Back presses go to a listener registered through setOnBacklistener.
 */
package com.quavivik.note;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quavivik.note.fragment.ClassNoteEditFragment;
import com.quavivik.note.fragment.PlayerNoteEditFragment;
import com.quavivik.note.model.NoteBean;

import common.GuideUtils;

/**
 * 笔记编辑，添加页面
 * 
 */
public class NoteEditActivity extends BaseNoteActivity implements OnClickListener {

	private ImageView guideFilterIV;//滤镜引导

	private ClassNoteEditFragment classNotesEditFragment;//课程笔记编辑

	private PlayerNoteEditFragment playerNoteEditFragment;//视频播放页笔记添加

	/**
	 * Receives back presses. When it is null, back does nothing, because onBackPressed never falls
	 * through to the default finishing behaviour.
	 */
	private OnBackListener onBacklistener;

	private boolean isFromPlayer = false;//判断来源player
	private boolean isPicDownloadFailed = false;//原图下载是否失败

	public void setOnBacklistener(OnBackListener onBacklistener)
	{
		this.onBacklistener = onBacklistener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noteindex);
		String classId = getIntent().getStringExtra("key_class_id");
		String lessonId = getIntent().getStringExtra("key_lesson_id");
		String lessonName = getIntent().getStringExtra("key_lesson_name");
		String officialId = getIntent().getStringExtra("classOfficialId");
		Boolean isExperience = getIntent().getBooleanExtra("isExperience",false);
		// Defaults to -1 when the caller sent no player time.
		int playerTime = getIntent().getIntExtra("key_player_time",-1);
		String notesActionType = getIntent().getStringExtra("action");
		isFromPlayer = getIntent().getBooleanExtra("isFromPlayer",false);
		isPicDownloadFailed = getIntent().getBooleanExtra("isPicDownloadFailed",false);
		if(isFromPlayer){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			playerNoteEditFragment = new PlayerNoteEditFragment();
			// Any action other than exactly "edit", including null, is treated as adding a new
			// note.
			if("edit".equals(notesActionType)){
				NoteBean noteBean = (NoteBean) getIntent().getSerializableExtra("noteBean");
				playerNoteEditFragment.setNoteBean(noteBean);
				playerNoteEditFragment.setPicDownloadFailed(isPicDownloadFailed);
			} else {
				Bundle bdl = new Bundle();
				// The player fragment is given key_-prefixed names plus the player time, official
				// id and experience flag. The class fragment below receives only lessonId,
				// lessonName and classId.
				bdl.putString("key_lesson_id", lessonId);
				bdl.putString("key_lesson_name", lessonName);
				bdl.putString("key_class_id", classId);
				bdl.putString("classOfficialId", officialId);
				bdl.putInt("key_player_time", playerTime);
				bdl.putBoolean("isExperience", isExperience);
				playerNoteEditFragment.setArguments(bdl);
			}
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // add is used rather than replace, so any fragment already in the container is kept.
            ft.add(R.id.notesindex_container, playerNoteEditFragment);
            ft.commit();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			classNotesEditFragment = new ClassNoteEditFragment();
			if("edit".equals(notesActionType)){
				NoteBean noteBean = (NoteBean) getIntent().getSerializableExtra("noteBean");
				classNotesEditFragment.setNoteBean(noteBean);
				classNotesEditFragment.setPicDownloadFailed(isPicDownloadFailed);
			} else {
				Bundle bdl = new Bundle();
				bdl.putString("lessonId", lessonId);
				bdl.putString("lessonName", lessonName);
				bdl.putString("classId", classId);
				classNotesEditFragment.setArguments(bdl);
			}
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.notesindex_container, classNotesEditFragment);
			ft.commit();
		}
	}

	public interface OnBackListener {
		void onBack();
	}

	@Override
	public void onBackPressed()
	{
		// While the guide image is visible, the back press is consumed with no further action.
		if(guideFilterIV != null && guideFilterIV.getVisibility() == View.VISIBLE){
			return;
		}

		if (onBacklistener != null)
		{
			onBacklistener.onBack();
		}
	}
	
	/**
	 * 显示滤镜引导
	 * 
	 */
    private void showGuideView()
    {
    	// The view is looked up on each call, so guideFilterIV stays null until a guide method
    	// runs. onBackPressed's null check covers that case.
    	guideFilterIV= (ImageView) findViewById(R.id.imageview_note_guide);
		if (!GuideUtils.isGuideShown("key_note_guide_addpic", this))
		{
	    	guideFilterIV.setBackgroundResource(R.drawable.note_guide_3);
	    	guideFilterIV.setVisibility(View.VISIBLE);
	    	guideFilterIV.setOnClickListener(this);
		}
    }
    
	/**
	 * 隐藏滤镜引导
	 * 
	 */
    private void dismissGuideView()
    {
    	guideFilterIV.setVisibility(View.GONE);
		GuideUtils.setGuideShown("key_note_guide_addpic", this);
    }
    
    /**
     * 显示播放页笔记添加界面引导
     */
    private void showGuideViewPlayer()
    {
		guideFilterIV= (ImageView) findViewById(R.id.imageview_note_guide);
		// The player guide is tracked under its own key, separate from the class guide's key, so
		// each guide is shown once independently.
		if (!GuideUtils.isGuideShown("key_note_guide_addscreenshot_player", this))
		{
	    	guideFilterIV.setBackgroundResource(R.drawable.note_guide_4);
	    	guideFilterIV.setVisibility(View.VISIBLE);
	    	guideFilterIV.setOnClickListener(this);
		}
    }
    
	/**
	 * 隐藏播放页笔记添加界面引导
	 * 
	 */
    private void dismissGuideViewPlayer()
    {
    	guideFilterIV.setVisibility(View.GONE);
		GuideUtils.setGuideShown("key_note_guide_addscreenshot_player", this);
    }

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if(id == R.id.imageview_note_guide)
		{
			return;
		}
	}
}
