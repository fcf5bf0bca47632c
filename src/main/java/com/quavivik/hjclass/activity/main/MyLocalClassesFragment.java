/*
 * Lists the locally stored classes that match a keyword. The list is a pull-to-refresh list with
 * pulling turned off, backed by a cursor adapter. Nothing loads until refresh(keyWord) is called.
 * refresh restarts loader LOAD_LOCAL_DATA, and onCreateLoader turns it into a
 * LocalMyClassesDataLoader for that keyword. onLoadFinished puts the cursor into the adapter, sets
 * the empty view's status, and tells the host activity, through OnFragmentInteractionListener,
 * whether any rows exist. Opening a class or handling message 4 sets need_refresh_search_result,
 * so the next onResume reloads with the last keyword. mHandle routes message codes 1–4 to forum,
 * Q&A, notes and continue-learning handling.
 */
package com.quavivik.hjclass.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.forums.ForumsActivity;
import com.quavivik.hjclass.activity.lesson.NewClassIndex;
import com.quavivik.hjclass.activity.ordercenter.CommonWebActivity;
import com.quavivik.hjclass.activity.question.QuestionAnswerActivity;
import com.quavivik.hjclass.adapter.MyClassCursorAdapter1;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.loader.LocalMyClassesDataLoader;
import com.quavivik.hjclass.model.ContinueLearnModel;
import com.quavivik.hjclass.widgets.CommonEmptyView;

import o.ActivityAnimator;
import common.ApiUrls;
import common.ActivityStatsTracker;
import common.CursorUtils;
import common.LoaderStatusHandler;
import common.NoteLauncher;
import com.quavivik.note.mgn.NoteManager;
import common.UserHelper;

public class MyLocalClassesFragment extends BaseSherlockFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Bundle key for the keyword. onCreateLoader returns no loader when args lacks it.
     */
    private static final String KEY_WORDS       = "key_words";

    /**
     * Loader id. onCreateLoader builds a loader only for this id.
     */
    private static final int LOAD_LOCAL_DATA    = 100;

    private MyClassCursorAdapter1 adapter;

    private LoaderManager mLoaderManager;

    private CommonEmptyView mCommonEmptyView;

    private String keyWord;

    private PullToRefreshListView mListView;

    private OnFragmentInteractionListener mListener;

    /**
     * Set when the user leaves for another screen; onResume clears it after reloading.
     */
    private boolean need_refresh_search_result = false;

    /**
     * Expects msg.obj to be a class id String for cases 1–3. Case 4 reads a ContinueLearnModel
     * from the message's data bundle instead.
     */
    private Handler mHandle = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    String class_id = (String) msg.obj;
	    switch (msg.what) {

	    case 1:// 打开论坛
		ActivityStatsTracker.trackForumsOpen(getActivity());
		gotoForums(class_id);
		break;

	    case 2:// 打开问答
		ActivityStatsTracker.trackQuestionOpen(getActivity());
		gotoQuestionAnswer(class_id);
		break;

	    case 3:// 打开笔记
		ActivityStatsTracker.trackNotesOpen(getActivity());
		// Gives NoteManager the current user's credentials before the notes screen opens.
		initNotesdata();
		gotoNotes(class_id);
		break;

	    case 4:

		Bundle continuebundle = msg.getData();
		ContinueLearnModel learn = null;
		// Without a data bundle the continue-learn step is skipped, but the refresh is still
		// tracked and flagged.
		if (continuebundle != null) {
		    learn = (ContinueLearnModel) continuebundle
			    .getSerializable("continue_learn_model");
		    LoaderStatusHandler.handleContinueLearn(getActivity(),
			    learn);
		}
		ActivityStatsTracker.trackSearchRefresh(getActivity()
			.getApplicationContext());
		need_refresh_search_result = true;
		break;

	    }
	}

    };

    // 注册监听ListView item点击事件
    AdapterView.OnItemClickListener listViewItemOnclickListener = new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
		long arg3) {
	    Cursor cursor = adapter.getCursor();
	    if (cursor != null) {
		try {
		    // The cursor row is the list position minus one, so a tap at position 1 reads row 0.
		    cursor.moveToPosition(position - 1);
		    String className = cursor
			    .getString(cursor
				    .getColumnIndex("class_short_name"));
		    String isExpClass = cursor
			    .getString(cursor
				    .getColumnIndex("is_exp_class"));
		    String classId = cursor.getString(cursor
			    .getColumnIndex("class_id"));
		    String taskClass = cursor
			    .getString(cursor
				    .getColumnIndex("is_task_class"));
		    boolean isFree = false;
		    // Only "true", in any letter case, marks the class free; null or any other value
		    // leaves it false.
		    if ("true".equalsIgnoreCase(isExpClass)) {
			isFree = true;
		    }

		    String needSignedAgreement = cursor
			    .getString(cursor
				    .getColumnIndex("ensure_pass_user"));

		    String signAgreement = cursor.getString(cursor
			    .getColumnIndex("ensure_pass"));

		    // TextUtils.equals handles nulls. The agreement page opens only when ensure_pass_user
		    // is "false" and ensure_pass is "true"; any other pair opens the class index.
		    if (TextUtils.equals(needSignedAgreement, "false") &&
			    TextUtils.equals(signAgreement, "true")) {
			// The class id is formatted into SIGNED_AGREEMENT_URL, and the page title comes from a
			// string resource.
			CommonWebActivity.startCommonWebActivity(getActivity(),
				String.format(ApiUrls.SIGNED_AGREEMENT_URL, classId),
				getActivity().getResources().getString(R.string.signed_agreements));
		    } else {
			// A class counts as a task class only when is_task_class is exactly "2".
			openClassIndex(className, classId, isFree, "2".equals(taskClass));
		    }
		} catch (Exception e) {
		    Log.e("MyLocalClassesFragment", "open class failed", e);
		}
	    }
	}
	// Opens the class by id and flags a reload, so returning to this fragment shows current data.
	private void openClassIndex(String className, String classId, boolean isFree, boolean isTask) {
	    NewClassIndex.startClassIndex(getActivity(), classId);
	    ActivityStatsTracker.trackClassOpen(getActivity());
	    need_refresh_search_result = true;
	}
    };

    public static MyLocalClassesFragment newInstance() {
	MyLocalClassesFragment fragment = new MyLocalClassesFragment();
	return fragment;
    }

    public MyLocalClassesFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.fragment_my_local_classes,
		container, false);
	mListView = (PullToRefreshListView) view
		.findViewById(R.id.my_local_classes_listview);
	// Pull gestures are off; onRefreshComplete is still called after each non-empty load.
	mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	mListView.setOnItemClickListener(listViewItemOnclickListener);
	mCommonEmptyView = (CommonEmptyView) view
		.findViewById(R.id.my_local_classes_emptyview);
	// The list shows mCommonEmptyView whenever the adapter has no rows.
	mListView.setEmptyView(mCommonEmptyView);
	mCommonEmptyView.setEventListener(emptyViewListener);
	// Must run after mListView is assigned, because initData attaches the adapter to it.
	initData();
	return view;
    }

    @Override
    public void onResume() {
	super.onResume();

	// Reloads with the last keyword, then clears the flag so later resumes do not reload again.
	if (need_refresh_search_result) {
	    refresh(keyWord);
	    need_refresh_search_result = false;
	}
    }

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	try {
	    // The host activity must implement OnFragmentInteractionListener; otherwise attaching
	    // fails with a ClassCastException naming the activity.
	    mListener = (OnFragmentInteractionListener) activity;
	} catch (ClassCastException e) {
	    throw new ClassCastException(activity.toString()
		    + " must implement OnFragmentInteractionListener");
	}
    }

    @Override
    public void onDetach() {
	super.onDetach();
	mListener = null;
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	if (adapter != null) {
	    adapter.closeCursor();
	}
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
	if (id == LOAD_LOCAL_DATA) {
	    if (args != null && args.containsKey(KEY_WORDS)) {
		String key_words = args.getString(KEY_WORDS);
		return new LocalMyClassesDataLoader(getActivity(), key_words);
	    }
	}
	return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
	// A null cursor tells the host there is nothing to show, and the empty view gets status 2 with
	// the load-error text.
	if (data == null) {
	    // 通知宿主activity
	    if (mListener != null) {
		mListener.onFragmentInteraction(false);
	    }
	    mCommonEmptyView.setStatus(2,
		    getResources().getString(R.string.prompt_load_data_error_new));
	} else {
	    // With at least one row, the host is told to show content and the adapter takes over the
	    // cursor.
	    if (data.getCount() > 0) {
		// 存在本地数据
		if (mListener != null) {
		    mListener.onFragmentInteraction(true);
		}
		mCommonEmptyView.setStatus(3);
		adapter.changeCursor(data);
		mListView.onRefreshComplete();
	    } else {
		// 无本地数据
		if (mListener != null) {
		    mListener.onFragmentInteraction(false);
		}
		mCommonEmptyView
			.setStatus(1, getResources()
				.getString(R.string.prompt_load_data_empty));
		// For an empty result the adapter is cleared, so this cursor is never handed over and is
		// closed here.
		adapter.changeCursor(null);
		CursorUtils.closeQuietly(data);
	    }

	}
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * 初始化数据
     */
    private void initData() {
	mLoaderManager = getLoaderManager();
	adapter = new MyClassCursorAdapter1(getActivity(), null);
	mListView.setAdapter(adapter);
    }

    /*
     * reload local classes filtered by the given key word
     */
    public void refresh(String keyWord) {
	// Kept so onResume and the empty view's retry can reload with the same keyword.
	this.keyWord = keyWord;
	mCommonEmptyView.setStatus(0);
	Bundle args = new Bundle();
	args.putString(KEY_WORDS, keyWord);
	// restartLoader drops any earlier load for LOAD_LOCAL_DATA and starts a new one with this
	// keyword.
	mLoaderManager.restartLoader(LOAD_LOCAL_DATA, args, this);
    }

    /*
     * reload when the empty view asks for a retry
     */
    protected CommonEmptyView.EventListener emptyViewListener = new CommonEmptyView.EventListener() {

	@Override
	public void onRetry() {
	    // Retry repeats the last keyword's query.
	    refresh(keyWord);
	}
    };

    /**
     * 
     *         概述：课程信息Fragment. 与宿主activity通讯，公共接口.
     */
    public interface OnFragmentInteractionListener {
	/**
	 * isShow is true only when the loaded cursor has at least one row.
	 */
	public void onFragmentInteraction(boolean isShow);
    }

    private void gotoForums(String class_id) {
	Intent intent = new Intent(getActivity(), ForumsActivity.class);
	intent.putExtra("key_class_id", class_id);
	// Tells ForumsActivity which page opened it; the value is passed as is.
	intent.putExtra("from_which_page", 111);
	startActivity(intent);
	ActivityAnimator.applyTransition(getActivity());
	ActivityStatsTracker.trackForumsEnter(getActivity());

    }

    private void gotoQuestionAnswer(String class_id) {
	Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
	intent.putExtra("question_answer_class_id", class_id);
	startActivity(intent);
	ActivityAnimator.applyTransition(getActivity());
    }

    private void gotoNotes(String class_id) {
	NoteLauncher.openNotes(getActivity(), class_id);
	ActivityAnimator.applyTransition(getActivity());
	ActivityStatsTracker.trackNotesEnter(getActivity());

    }

    private void initNotesdata() {
	// 初始化笔记
	if (UserHelper.getToken(MainApplication.getContext()) != null) {
	    NoteManager.getInstance().setToken(
		    UserHelper.getToken(MainApplication.getContext()));
	    NoteManager.getInstance().setUserId(
		    UserHelper.getUserId(MainApplication.getContext()));
	    NoteManager.getInstance().setUserName(
		    UserHelper.getUserName(MainApplication.getContext()));
	}
    }

}
