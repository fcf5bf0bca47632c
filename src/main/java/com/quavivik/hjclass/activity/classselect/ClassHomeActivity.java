/*
 * Shows a class home screen from a class id and short name passed as intent extras. It then fills
 * the score, completion, graduation date, and note and question counts from the first row of a
 * cursor loader. The base class's empty view is set to one state when the cursor is null and to
 * another once a row arrives, and the loader is destroyed after that first row. Taps lead back, to
 * the notes screen or to the forum list, while the about area does nothing.
 */
package com.quavivik.hjclass.activity.classselect;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.forums.ForumsActivity;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.ClassHomeLoader;

import o.ActivityTransition;
import o.NoteNavigator;

public class ClassHomeActivity extends BaseSherlockFragmentActivity implements
		View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
		
	private ImageButton backBtn;
	
	private TextView classHomeName;
	
	private TextView stateGradutions;

	private TextView completionsRate;
	
	private TextView getScores;
	
	private TextView myPublics;
	
	private TextView myReplied;
	
	private TextView myNotes;
	
	private TextView allNotes;
	
	private RelativeLayout homeDiscuss;
	// 显示分类时的LinearLayout。
	private LinearLayout moreClasses;
	
	private ClassHomeLoader mClassHomeLoader;

	private RelativeLayout homeNotes;

	public static final int ACTION_GRADUATE_CLASS = 1;

	private LoaderManager mLoaderManager;

	private String classId;

	private String className;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_home);
		// Both extras come from the bundle; with no extras the id and name stay null and the title
		// is blank.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.classId = bundle.getString("class_id");
			this.className = bundle.getString("class_short_name");

		}
		setUpViews();
		initLoader();
	}

	/**
	 * 初始化Loader.
	 */
	private void initLoader() {
		mLoaderManager = getSupportLoaderManager();
		mLoaderManager.initLoader(1, null, this);
	}

	/**
	 * 初始化视图
	 */
	private void setUpViews() {
		
		backBtn = (ImageButton)findViewById(R.id.class_home_backbtn);
		classHomeName = (TextView)findViewById(R.id.class_home_name);
		moreClasses = (LinearLayout)findViewById(R.id.class_home_about);
		stateGradutions = (TextView)findViewById(R.id.class_state_graduations);
		completionsRate = (TextView)findViewById(R.id.class_home_completion_rate);
		getScores = (TextView)findViewById(R.id.class_home_scores);
		myPublics = (TextView)findViewById(R.id.class_home_my_publics);
		myReplied = (TextView)findViewById(R.id.class_home_my_replied);
		myNotes = (TextView)findViewById(R.id.class_home_my_notes);
		allNotes = (TextView)findViewById(R.id.class_home_others_notes);
		homeNotes = (RelativeLayout) findViewById(R.id.class_home_notes);
		homeDiscuss = (RelativeLayout)findViewById(R.id.class_home_discuss);
		
		backBtn.setOnClickListener(this);
		moreClasses.setOnClickListener(this);
		homeNotes.setOnClickListener(this);
		homeDiscuss.setOnClickListener(this);

		// The title is set once from the intent's name and is never updated by the loader.
		if (TextUtils.isEmpty(className)) {
			classHomeName.setText("");
		} else {
			classHomeName.setText(className);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.class_home_backbtn:
			// Unlike the graduated screen, this goes through this class's onBackPressed and then
			// plays the back transition.
			onBackPressed();
			ActivityTransition.playBackTransition(this);
			break;
		case R.id.class_home_about:
			// Taps on the about area are consumed without any action.
			break;
		case R.id.class_home_notes:
			NoteNavigator.navigateToNotes(this, classId);
			ActivityTransition.playForwardTransition(this);
			// The page exit is logged after the notes screen has been launched.
			BIUtils.trackPageExit(this);
			break;

		case R.id.class_home_discuss:
			Intent goForumTClass = new Intent(ClassHomeActivity.this, ForumsActivity.class);
			goForumTClass.putExtra("key_class_id", classId);
			// The forum screen receives the class id and a fixed origin code for this page.
			goForumTClass.putExtra("from_which_page", 110);
			startActivity(goForumTClass);
			ActivityTransition.playForwardTransition(this);
			break;
		}
	}
	
	
	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// The loader is built for this class id with a fixed third argument.
		mClassHomeLoader = new ClassHomeLoader(this, classId,"1");
		return mClassHomeLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (cursor == null) {
			// A null cursor switches the base class's empty view to state 2, and nothing else is
			// updated.
			changeEmptyView(2);
			return;
		}
		// An empty cursor changes neither the views nor the empty view, and keeps the loader
		// alive.
		if (cursor.getCount() > 0) {
			cursor.moveToPosition(0);
			String score = cursor.getString(cursor.getColumnIndex("score"));
			String completion = cursor.getString(cursor.getColumnIndex("completion"));
			String classEndTime = cursor.getString(cursor.getColumnIndex("class_end_time"));
			String myNotes = cursor.getString(cursor.getColumnIndex("my_note_num"));
			String publicNote = cursor.getString(cursor.getColumnIndex("public_note_num"));
			String myAnswerNum = cursor.getString(cursor.getColumnIndex("class_my_answer_num"));
			// The question count is read from the column class_qustion_num, not class_discuss_num
			// as on the graduated screen.
			String discussNum = cursor.getString(cursor.getColumnIndex("class_qustion_num"));
			// State 3 is set as soon as a row exists, before the views are filled.
			changeEmptyView(3);
			
			if (TextUtils.isEmpty(score)) {
				getScores.setText("0");
			} else {
				getScores.setText(score + "");
			}
			if (TextUtils.isEmpty(completion)) {
				completionsRate.setText("0");
			} else {
				completionsRate.setText(completion + "");
			}
			// 显示毕业时间
			if (TextUtils.isEmpty(classEndTime)) {
				// Unlike the graduated screen, a missing date or note count leaves the text blank
				// instead of showing 0, and the date is used without formatting.
				stateGradutions.setText("");
			} else {
				String strContent = String.format(getResources().getString(R.string.class_home_gradute_into),
						classEndTime);
				stateGradutions.setText(strContent);
			}
			// 我的笔记
			if (TextUtils.isEmpty(myNotes)) {
				this.myNotes.setText("");
			} else {
				String strMyNotes=String.format(getResources().getString(R.string.class_home_my_allnotes), myNotes);
				this.myNotes.setText(strMyNotes);
			}
			// 全部人的笔记
			if (TextUtils.isEmpty(publicNote)) {
				this.allNotes.setText("");
			} else {
				String strAllNotes = String.format(getResources().getString(R.string.class_home_allnotes), publicNote);
				this.allNotes.setText(strAllNotes);
			}
			
			// 我提出的问题
			if (TextUtils.isEmpty(discussNum)) {
				// Missing question and answer counts show a bare 0 rather than the formatted
				// label.
				this.myPublics.setText("0");
			} else {
				String strMyPublic = String.format(getResources().getString(R.string.class_home_my_publics),discussNum);
				this.myPublics.setText(strMyPublic);
			}

			// 我回答过的问题
			if (TextUtils.isEmpty(myAnswerNum)) {
				this.myReplied.setText("0");
			} else {
				String strMyAnswer = String.format(getResources().getString(R.string.class_home_my_replied),myAnswerNum);
				this.myReplied.setText(strMyAnswer);
			}
			// Destroying loader 1 after the first row keeps later data changes from overwriting
			// the views.
			mLoaderManager.destroyLoader(1);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
	}
}
