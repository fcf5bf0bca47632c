/*
 * Shows a class's notes in two swipeable pages: the user's own notes (page 0) and group notes
 * (page 1), each in a pull-to-refresh list. Both lists are first filled by querying a content
 * provider for the current class and optional lesson. Group notes are also paged in through loader
 * 0, whose page counter grows on pull-up. Pulling down on the user's notes runs loader 1, then
 * starts a private sync through a bound service and a local broadcast. A completion broadcast for
 * the same class makes the fragment re-query its own notes.
 */
package com.quavivik.note.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.quavivik.note.ClassNoteDetailActivity;
import com.quavivik.note.ClassNoteSearchActivity;
import com.quavivik.note.NoteEditActivity;
import com.quavivik.note.NoteLessonScreenActivity;
import com.quavivik.note.NotePullToRefreshListView;
import com.quavivik.note.NotesAdapter;
import com.quavivik.note.NotesViewPagerAdapter;
import com.quavivik.note.PubNotesAdapter;
import com.quavivik.note.R;
import com.quavivik.note.loader.NotePubListLoader;
import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.sync.NotePrivateSyncService;

import java.util.ArrayList;

import o.ActivityNavigator;
import common.NetworkUtils;
import common.NoteUris;

/**
 * Listens to its own header buttons and to page changes of the pager, keeping the tab colours and
 * the sliding indicator in step with the visible page.
 */
public class NotesFragment extends BaseNoteFragment implements OnClickListener,
		OnPageChangeListener {
	// 班级id
	private String classId = "";
	// 课件id
	private String lessonId = "";

	private String lessonName = "";

	/**
	 * These keys name both the fragment's arguments and the extras it sends to, or reads back
	 * from, the edit, search and lesson-filter screens.
	 */
	public static final String KEY_CLASS_ID = "key_class_id";
	public static final String KEY_LESSON_ID = "key_lesson_id";
	public static final String KEY_LESSON_NAME = "key_lesson_name";
	public static final String KEY_PLAYER_TIME = "key_player_time";
	public static final String KEY_LIST_WIDTH = "key_list_width";
	// 用于标识从笔记列表Filter过来的请求
	public static final String KEY_FROMNOTELIST = "key_from_notelist";
	/**
	 * Request code for the lesson-filter screen; onActivityResult reacts only to this code.
	 */
	public static final int REQUEST_FILTER = 101;

	/**
	 * Type values passed to NotePubListLoader so one loader class can fetch either the user's
	 * notes or the group notes.
	 */
	public static final int LOADER_TYPE_MYNOTES = 1;
	public static final int LOADER_TYPE_OURNOTES = 2;

	/** 存储文本View作为ViewPager的数据源 **/
	private ArrayList<View> listViews = new ArrayList<View>();

	private ImageView backIV;
	// 我的笔记与小组笔记标签视图
	private TextView myNotesTV;
	private TextView ourNotesTV;
	private View selectedNotesV;
	/**
	 * One LayoutParams object shared by every indicator update: its width is fixed at half the
	 * list width and only its left margin moves.
	 */
	private LinearLayout.LayoutParams parameters;
	// 添加、搜索、过滤按钮
	private ImageView addNoteIV;
	private ImageView searchNoteIV;
	// 跳转到课件筛选页
	private ImageView filterNoteIV;

	/**
	 * Both are set in onCreateView, and listWidth is simply the screen width, so half of it is one
	 * tab's width.
	 */
	private int screenWidth = 0;
	private int listWidth = 0;

	// 我的笔记与小组笔记标签的文字颜色值
	private int color_green;
	private int color_gray;
	private int color_nonote;
	// 笔记标签切换容器：ViewPager
	private ViewPager notesVP;
	// 我的笔记容器：PullToRefreshListView
	private View myNotesView;
	private NotePullToRefreshListView myNotesPRLV;
	private NotesAdapter myNotesAdapter;
	private Cursor myNotesCursor;
	private LinearLayout noMyNotesLL;
	private TextView loadingMyNotesTV;
	private ImageView loadingMyNotesIV;
	private String noMyNotesStr;

	// 小组笔记容器：PullToRefreshListView
	private View ourNotesView;
	private NotePullToRefreshListView ourNotesPRLV;
	private PubNotesAdapter ourNotesAdapter;
	private Cursor ourNotesCursor;
	private LinearLayout noOurNotesLL;
	private TextView loadingOurNotesTV;
	private ImageView loadingOurNotesIV;
	private String noOurNotesStr;

	// VP适配器
	private NotesViewPagerAdapter adapter;

	// LoaderManager
	private LoaderManager loaderManager = null;

	// 同步服务
	private boolean isBindService = false;
	// 广播
	private IntentFilter filter = new IntentFilter();
	/**
	 * Registered in onResume and unregistered in onPause, so sync results only refresh the list
	 * while the fragment is resumed.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("intent_private_note_sync_completed")) {

				String classId = intent.getStringExtra(KEY_CLASS_ID);
				// The local variable hides the field; results for another class are ignored, and
				// the extra must be present or equals throws.
				if (!classId.equals(NotesFragment.this.classId)) {
					return;
				}

				// Re-queries the database because the sync has written new rows; the old cursor is
				// closed inside initMyNotesCursor after the new one is assigned.
				initMyNotesCursor();

				if (myNotesAdapter != null) {
					myNotesAdapter.swapCursor(myNotesCursor);
					myNotesAdapter.notifyDataSetChanged();
				}
				refreshMyNotesListStatus();

			} else if (action
					.equals("intent_private_note_sync_failed")) {
			}
		}
	};

	// 同步服务
	private NotePrivateSyncService syncService = null;
	/**
	 * Binding happens only in gotoSyncMyNotes; once connected, the service is reused so later
	 * syncs go straight to a broadcast.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			syncService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The cast requires the service to hand back its LocalBinder, meaning it runs in the
			// same process.
			syncService = ((NotePrivateSyncService.LocalBinder) binder)
					.getService();
			// broadcast:intent_sync_data
			Intent intent = new Intent("intent_sync_data");
			// The first sync request is sent only after the connection exists, so the service is
			// already bound when the broadcast goes out.
			intent.putExtra(KEY_CLASS_ID, classId);
			LocalBroadcastManager.getInstance(getActivity())
					.sendBroadcast(intent);
			// Also set when the bind request succeeds; onDestroy unbinds only when this is true.
			isBindService = true;
		}
	};

	/**
	 * Requires arguments holding the class id, lesson id and lesson name; getArguments returning
	 * null would throw here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取屏幕宽带
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// 获取传入的classId以及lessonId
		Bundle bundle = getArguments();
		// An empty or missing lesson id means "all lessons" to the cursor queries below.
		classId = bundle.getString(KEY_CLASS_ID);
		lessonId = bundle.getString(KEY_LESSON_ID);
		lessonName = bundle.getString(KEY_LESSON_NAME);
		listWidth = screenWidth;

		color_nonote = getActivity().getResources().getColor(
				R.color.note_no_notes);

		View noteIndexView = inflater
				.inflate(R.layout.fragment_noteindex, null);
		backIV = (ImageView) noteIndexView
				.findViewById(R.id.imageview_note_back);
		backIV.setOnClickListener(this);

		myNotesTV = (TextView) noteIndexView
				.findViewById(R.id.textview_note_mynotes);
		myNotesTV.setOnClickListener(this);
		ourNotesTV = (TextView) noteIndexView
				.findViewById(R.id.textview_note_ournotes);
		ourNotesTV.setOnClickListener(this);
		selectedNotesV = noteIndexView
				.findViewById(R.id.view_note_selectednotes);
		float height = getActivity().getResources().getDimension(
				R.dimen.padding_4_normal);
		// The indicator is half the list wide, e.g. 540 px on a 1080 px screen, so it covers
		// exactly one of the two tabs.
		parameters = new LinearLayout.LayoutParams(listWidth / 2, (int) height);
		selectedNotesV.setLayoutParams(parameters);

		color_green = getActivity().getResources().getColor(R.color.note_green);
		color_gray = getActivity().getResources().getColor(R.color.note_gray);

		addNoteIV = (ImageView) noteIndexView
				.findViewById(R.id.imageview_note_add);
		addNoteIV.setOnClickListener(this);
		searchNoteIV = (ImageView) noteIndexView
				.findViewById(R.id.imageview_note_search);
		searchNoteIV.setOnClickListener(this);
		filterNoteIV = (ImageView) noteIndexView
				.findViewById(R.id.imageview_note_filter);
		filterNoteIV.setOnClickListener(this);

		notesVP = (ViewPager) noteIndexView
				.findViewById(R.id.viewpager_note_myours);

		initViewPager();

		loaderManager = getLoaderManager();
		// Only the group-notes loader (id 0) starts here; the user's-notes loader (id 1) runs only
		// when that list is pulled down.
		loaderManager.initLoader(0, null, ourNotesLoaderCallback);

		filter.addAction("intent_private_note_sync_completed");
		filter.addAction("intent_private_note_sync_failed");
		filter.addAction("intent_sync_data");

		// Reset so onDestroy unbinds only a binding made during this view's life.
		isBindService = false;

		return noteIndexView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The 100 ms delay defers the database queries until after this callback returns.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				refreshListViewsFromDB();
				refreshMyNotesListStatus();
				refreshOurNotesListStatus();

				// An empty or unusable cursor for the user's notes means nothing is stored locally
				// yet, so a private sync is started.
				if (myNotesCursor == null || myNotesCursor.isClosed()
						|| !myNotesCursor.moveToFirst()) {
					gotoSyncMyNotes();
				}

			}
		}, 100);

		// 恢复笔记标签切换的颜色样式
		setColorsForSwitchTag();
		// 恢复标签切换的距离
		setSelectedNoteView();

		// Uses the filter built in onCreateView, so it must run after onCreateView has added the
		// actions.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				receiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; every resume registers again.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The current cursors are closed here when the fragment is destroyed.
		if (myNotesCursor != null) {
			myNotesCursor.close();
		}
		// Closing here ends both cursors' lives together with the fragment, including cursors
		// handed over by the loaders.
		if (ourNotesCursor != null) {
			ourNotesCursor.close();
		}
		// 解绑同步服务
		if (isBindService) {
			// Unbinds only when a bind succeeded, because unbinding a connection that was never
			// bound throws.
			getActivity().unbindService(conn);
			isBindService = false;
			syncService = null;
		}
	}

	/**
	 * 获取课件筛选页返回的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from any other request code are ignored, and so is any result without data.
		if (requestCode == REQUEST_FILTER) {
			if (data == null) {
				return;
			}

			lessonId = data.getStringExtra(KEY_LESSON_ID);
			lessonName = data.getStringExtra(KEY_LESSON_NAME);
			// Both lists are queried again with the chosen lesson, delayed like the refresh in
			// onResume.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					refreshListViewsFromDB();
					refreshMyNotesListStatus();
					refreshOurNotesListStatus();
				}
			}, 100);

		}
	}

	@Override
	public void onClick(View v) {
		int nId = v.getId();

		if (nId == R.id.textview_note_mynotes) {
			if (notesVP.getCurrentItem() == 0) {
				return;
			}
			notesVP.setCurrentItem(0);

		} else if (nId == R.id.textview_note_ournotes) {
			if (notesVP.getCurrentItem() == 1) {
				return;
			}
			notesVP.setCurrentItem(1);

		} else if (nId == R.id.imageview_note_search) {
			// 搜索功能
			if (notesVP != null) {
				Intent it = new Intent();
				it.setClass(getActivity(), ClassNoteSearchActivity.class);
				// Searches public notes when the group page is showing, e.g. page 1 gives isPublic
				// true.
				it.putExtra("isPublic", (notesVP.getCurrentItem() == 1));
				it.putExtra(KEY_CLASS_ID, classId);
				startActivity(it);
			}

		} else if (nId == R.id.imageview_note_add) {
			// 新建笔记
			Intent it = new Intent(getActivity(), NoteEditActivity.class);
			it.putExtra(KEY_CLASS_ID, classId);
			it.putExtra(KEY_LESSON_ID, lessonId);
			// The lesson name is passed only when a single lesson is selected, not when the filter
			// shows the "all" label.
			if (!getActivity().getResources()
					.getString(R.string.note_filter_all).equals(lessonName)) {
				it.putExtra(KEY_LESSON_NAME, lessonName);
			}
			it.putExtra("isFromPlayer", false);
			it.putExtra("action", "new");
			getActivity().startActivity(it);

		} else if (nId == R.id.imageview_note_filter) {
			// 过滤功能
			Intent it = new Intent();
			it.setClass(getActivity(), NoteLessonScreenActivity.class);
			it.putExtra(KEY_CLASS_ID, classId);
			it.putExtra(KEY_LESSON_ID, lessonId);
			it.putExtra(KEY_FROMNOTELIST, true);
			// The filter screen is told the current lesson and that the request comes from this
			// list; its answer arrives in onActivityResult.
			startActivityForResult(it, REQUEST_FILTER);

		} else if (nId == R.id.imageview_note_back) {
			if (getActivity() != null) {
				// The transition animation is applied right after finishing the host activity.
				getActivity().finish();
				ActivityNavigator.finishAnimation(getActivity());
			}
		}
	}

	/**
	 * 设置选中的笔记标签的样式（颜色）
	 */
	private void setColorsForSwitchTag() {
		// Pages other than 0 and 1 leave the colours unchanged; the pager only ever holds two.
		int currentItem = notesVP.getCurrentItem();
		if (currentItem == 0) {
			myNotesTV.setTextColor(color_green);
			ourNotesTV.setTextColor(color_gray);
		} else if (currentItem == 1) {
			myNotesTV.setTextColor(color_gray);
			ourNotesTV.setTextColor(color_green);
		}
	}

	/**
	 * 设置选中的笔记标签的绿线距离
	 */
	private void setSelectedNoteView() {
		int currentItem = notesVP.getCurrentItem();
		if (currentItem == 0) {
			parameters.setMargins(0, 0, 0, 0);
			selectedNotesV.setLayoutParams(parameters);
		} else if (currentItem == 1) {
			// Shifts the indicator by one tab width to sit under the group-notes label, e.g. 540
			// px on a 1080 px wide list.
			parameters.setMargins(listWidth / 2, 0, 0, 0);
			selectedNotesV.setLayoutParams(parameters);
		}
	}

	/**
	 * 设置ViewPager视图
	 */
	private void initViewPager() {
		// 实例化listViews中的两个列表视图
		noMyNotesStr = getActivity().getResources().getString(
				R.string.note_no_note);
		noOurNotesStr = getActivity().getResources().getString(
				R.string.note_no_ournote);

		myNotesView = View.inflate(getActivity(), R.layout.view_mynotes, null);
		myNotesPRLV = (NotePullToRefreshListView) myNotesView
				.findViewById(R.id.pulltorefreshlistview_note_mynotes);
		// Adapters start with no cursor; cursors are supplied later by refreshListViewsFromDB or
		// the loaders.
		myNotesAdapter = new NotesAdapter(getActivity(), null, true, listWidth);
		myNotesPRLV.setAdapter(myNotesAdapter);
		myNotesPRLV.setOnRefreshListener(myNotesRefreshListener);
		myNotesPRLV.setOnItemClickListener(myNotesOnItemClickListener);
		noMyNotesLL = (LinearLayout) myNotesView
				.findViewById(R.id.linearlayout_note_nomynote);
		loadingMyNotesTV = (TextView) myNotesView
				.findViewById(R.id.textview_note_mynotesstatus);
		loadingMyNotesIV = (ImageView) myNotesView
				.findViewById(R.id.imageview_note_mynotesstatus);

		ourNotesView = View
				.inflate(getActivity(), R.layout.view_ournotes, null);
		ourNotesPRLV = (NotePullToRefreshListView) ourNotesView
				.findViewById(R.id.pulltorefreshlistview_note_ournotes);
		ourNotesAdapter = new PubNotesAdapter(getActivity(), null, true,
				listWidth);
		ourNotesPRLV.setAdapter(ourNotesAdapter);
		ourNotesPRLV.setOnRefreshListener(ourNotesRefreshListener);
		ourNotesPRLV.setOnItemClickListener(ourNotesOnItemClickListener);
		noOurNotesLL = (LinearLayout) ourNotesView
				.findViewById(R.id.linearlayout_note_noournote);
		loadingOurNotesTV = (TextView) ourNotesView
				.findViewById(R.id.textview_note_ournotesstatus);
		loadingOurNotesIV = (ImageView) ourNotesView
				.findViewById(R.id.imageview_note_ournotesstatus);

		// 将实例化的列表视图添加到listViews中
		listViews.add(myNotesView);
		// The order of this list fixes the page indexes: 0 for the user's notes, 1 for group
		// notes, which every other check in this class assumes.
		listViews.add(ourNotesView);
		// 实例化自定义的适配器
		adapter = new NotesViewPagerAdapter(listViews);
		// 设置ViewPager的适配器与页面切换监听
		notesVP.setAdapter(adapter);
		notesVP.setOnPageChangeListener(this);

		// 下拉控件修改
		setPullToRefreshViewPullStatus(true);
		// Group notes start with pull-up enabled for paging, while the user's notes allow only
		// pull-down.
		setPullToRefreshViewPuLLStatusMyNotes();
	}

	public void setPullToRefreshViewPullStatus(boolean isMore) {
		if (ourNotesPRLV == null)
			return;
		// BOTH allows pull-up to fetch the next page, while PULL_FROM_START allows refresh only;
		// the guard returns if the list view is not created yet.
		if (isMore) {
			ourNotesPRLV.setMode(Mode.BOTH);
		} else {
			ourNotesPRLV.setMode(Mode.PULL_FROM_START);
		}
	}

	public void setPullToRefreshViewPuLLStatusMyNotes() {
		myNotesPRLV.setMode(Mode.PULL_FROM_START);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// A zero offset means the page has settled, so the margin left by the last scroll or by
		// setSelectedNoteView stays as it is.
		if (positionOffsetPixels == 0)
			return;
		// Halving the drag offset moves the indicator one tab width across a full page swipe, e.g.
		// a 540 px drag on a 1080 px screen gives a 270 px margin.
		int left = positionOffsetPixels / 2;
		parameters.setMargins(left, 0, 0, 0);
		selectedNotesV.setLayoutParams(parameters);
	}

	@Override
	public void onPageSelected(int position) {
		setColorsForSwitchTag();
		// A list is re-queried only when its cursor has already been closed; an open cursor is
		// reused as it is.
		if (position == 1 && ourNotesCursor != null && ourNotesCursor.isClosed()) {
			initOurNotesCursor();
			ourNotesAdapter.swapCursor(ourNotesCursor);
			ourNotesAdapter.notifyDataSetChanged();
			refreshOurNotesListStatus();
		}
		if (position == 0 && myNotesCursor != null && myNotesCursor.isClosed()) {
			initMyNotesCursor();
			myNotesAdapter.swapCursor(myNotesCursor);
			myNotesAdapter.notifyDataSetChanged();
			refreshMyNotesListStatus();
		}
	}

	/**
	 * 执行同步私人笔记
	 */
	private void gotoSyncMyNotes() {
		// The first call binds the service, and the connection callback sends the sync request;
		// later calls broadcast it directly.
		if (syncService == null) {
			Intent intent = new Intent(getActivity(),
					NotePrivateSyncService.class);
			// Marks the binding as soon as the request is accepted, before the connection callback
			// runs, so onDestroy can unbind even if that callback never arrives.
			if (getActivity().bindService(intent, conn,
					getActivity().BIND_AUTO_CREATE)) {
				isBindService = true;
			}
		} else {
			// broadcast:intent_sync_data
			Intent intent = new Intent("intent_sync_data");
			// The service reads the class id from this extra to choose which class to sync.
			intent.putExtra(KEY_CLASS_ID, classId);
			LocalBroadcastManager.getInstance(getActivity())
					.sendBroadcast(intent);
		}

	}

	/**
	 * 从DB获取笔记Cursor
	 */
	private void initMyNotesCursor() {
		if (getActivity() == null) {
			return;
		}
		Cursor oldCursor = myNotesCursor;
		// Excludes rows whose action is "2" and keeps only the current user's notes in this class,
		// newest edit first; a lesson id narrows the query to that lesson.
		if (TextUtils.isEmpty(lessonId)) {
			myNotesCursor = getActivity()
					.getContentResolver()
					.query(NoteUris.MY_NOTES_URI,
							null,
							"action!= ? and class_id  = ? and note_owner_id = ? ",
							new String[] {
									"2",
									classId,
									NoteManager.getInstance().getUserId() },
							"note_last_edite_time desc ");
		} else {
			myNotesCursor = getActivity()
					.getContentResolver()
					.query(NoteUris.MY_NOTES_URI,
							null,
							"action!= ? and class_id  = ? and class_lesson_id= ?  and note_owner_id = ? ",
							new String[] {
									"2",
									classId, lessonId,
									NoteManager.getInstance().getUserId() },
							"note_last_edite_time desc ");
		}
		// The previous cursor is closed only after the new one is assigned, and only when it is a
		// different object, so the adapter never points at a cursor closed here.
		if (oldCursor != null && oldCursor != myNotesCursor) {
			oldCursor.close();
		}

	}

	private void initOurNotesCursor() {
		if (getActivity() == null) {
			return;
		}
		Cursor oldCursor = ourNotesCursor;
		// Same pattern as the user's notes, but without the action filter and against the
		// group-notes URI.
		if (TextUtils.isEmpty(lessonId)) {
			ourNotesCursor = getActivity()
					.getContentResolver()
					.query(NoteUris.OUR_NOTES_URI,
							null,
							"class_id = ?  and note_owner_id = ? ",
							new String[] {
									classId,
									NoteManager.getInstance().getUserId() },
							"note_last_edite_time desc ");
		} else {
			ourNotesCursor = getActivity()
					.getContentResolver()
					.query(NoteUris.OUR_NOTES_URI,
							null,
							"class_id = ? and class_lesson_id = ?  and note_owner_id = ? ",
							new String[] { classId, lessonId,
									NoteManager.getInstance().getUserId() },
							"note_last_edite_time desc ");
		}
		if (oldCursor != null && oldCursor != ourNotesCursor) {
			oldCursor.close();
		}
	}

	/**
	 * 从DB中获取笔记数据并刷新ListView
	 */
	private void refreshListViewsFromDB() {
		// Both cursors are replaced first and then swapped into the adapters, so the lists never
		// display a cursor that has been closed.
		initMyNotesCursor();
		initOurNotesCursor();

		if (myNotesAdapter != null) {
			myNotesAdapter.swapCursor(myNotesCursor);
			myNotesAdapter.notifyDataSetChanged();
		}
		if (ourNotesAdapter != null) {
			ourNotesAdapter.swapCursor(ourNotesCursor);
			ourNotesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据cursor的数量来设置没有我的笔记时的空白页面
	 */
	private void refreshMyNotesListStatus() {
		// moveToFirst is false for an empty cursor, which shows the blank-page layout with the "no
		// notes" text.
		if (myNotesCursor != null && myNotesCursor.moveToFirst()) {
			noMyNotesLL.setVisibility(View.GONE);
		} else {
			loadingMyNotesTV.setText(noMyNotesStr);
			loadingMyNotesTV.setTextColor(color_nonote);
			loadingMyNotesIV.setBackgroundResource(R.drawable.common_blank);
			noMyNotesLL.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据cursor的数量来设置没有公开笔记时的空白页面
	 */
	private void refreshOurNotesListStatus() {
		if (ourNotesCursor != null && ourNotesCursor.moveToFirst()) {
			noOurNotesLL.setVisibility(View.GONE);
		} else {
			loadingOurNotesTV.setText(noOurNotesStr);
			loadingOurNotesTV.setTextColor(color_nonote);
			loadingOurNotesIV.setBackgroundResource(R.drawable.common_blank);
			noOurNotesLL.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断当前是否在自己笔记的页面
	 */
	public boolean isViewPagerFirstPage() {
		// Returns false when the pager has not been created yet.
		if (notesVP == null) {
			return false;
		}
		return notesVP.getCurrentItem() == 0;
	}

	/**
	 * 我的笔记ListView的条目监听事件
	 */
	private OnItemClickListener myNotesOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (myNotesCursor != null) {
				// The cursor row is position - 1, so tapping list position 1 opens row 0; the
				// user's notes open by their local id with the public flag false.
				myNotesCursor.moveToPosition(position - 1);
				String noteLocalId = myNotesCursor.getString(myNotesCursor
						.getColumnIndex("note_local_id"));
				ClassNoteDetailActivity.startClassNoteDetailActivity(
						getActivity(), noteLocalId, false);
			}

		}
	};

	/**
	 * 小组笔记ListView条目监听事件
	 */
	private OnItemClickListener ourNotesOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (ourNotesCursor != null) {
				// Group notes open by their server note id with the public flag true, using the
				// same position - 1 mapping.
				ourNotesCursor.moveToPosition(position - 1);
				String noteId = ourNotesCursor.getString(ourNotesCursor
						.getColumnIndex("note_id"));
				ClassNoteDetailActivity.startClassNoteDetailActivity(
						getActivity(), noteId, true);
			}

		}
	};

	/**
	 * 我的笔记的刷新效果监听事件
	 */
	private OnRefreshListener2<ListView> myNotesRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Disabling the list stops further pulls while the refresh is running; each path
			// restores PULL_FROM_START afterwards.
			myNotesPRLV.setMode(Mode.DISABLED);
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				// When offline, the refresh is ended through post, so it runs after this callback
				// returns, and the mode and empty-state view are restored.
				myNotesPRLV.post(new Runnable() {
					@Override
					public void run() {
						myNotesPRLV.onRefreshComplete();
						setPullToRefreshViewPuLLStatusMyNotes();
						refreshMyNotesListStatus();
					}
				});
				// The restart creates a new loader with the current class, lesson and page; ids 0
				// and 1 keep the two loaders apart.
				return;
			}
			// My notes use loader id 1 and group notes use loader id 0, so each restart replaces
			// only its own loader.
			loaderManager.restartLoader(1, null, myNotesLoaderCallback);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 没有上拉
		}

	};
	/** loader初始化传入的page */
	private int page = 1;

	/**
	 * 小组笔记的刷新效果监听事件
	 */
	private OnRefreshListener2<ListView> ourNotesRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			ourNotesPRLV.setMode(Mode.DISABLED);

			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				ourNotesPRLV.post(new Runnable() {
					@Override
					public void run() {
						ourNotesPRLV.onRefreshComplete();
						setPullToRefreshViewPullStatus(true);
						refreshOurNotesListStatus();
					}
				});
				return;
			}

			// Pull-down always starts again from page 1; onCreateLoader reads this field when the
			// loader restarts.
			page = 1;
			loaderManager.restartLoader(0, null, ourNotesLoaderCallback);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				ourNotesPRLV.post(new Runnable() {
					@Override
					public void run() {
						ourNotesPRLV.onRefreshComplete();
						setPullToRefreshViewPullStatus(true);
						refreshOurNotesListStatus();
					}
				});
				return;
			}

			// Pull-up asks for the next page, e.g. page 2 after the first load; the loader reads
			// the new value on restart.
			++page;
			loaderManager.restartLoader(0, null, ourNotesLoaderCallback);
		}
	};

	/**
	 * The group-notes loader, whose isShowMore the group-notes callback reads.
	 */
	private NotePubListLoader pubNoteListLoader;

	private LoaderCallbacks<Cursor> ourNotesLoaderCallback = new LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// Kept in a field so onLoadFinished can ask it whether more pages are available.
			pubNoteListLoader = new NotePubListLoader(getActivity(), classId,
					lessonId, page, "", LOADER_TYPE_OURNOTES);
			return pubNoteListLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

			// 更新列表时先取消PullToRefreshListView加载状态
			ourNotesPRLV.post(new Runnable() {
				@Override
				public void run() {
					ourNotesPRLV.onRefreshComplete();
					// When more pages exist the list keeps pull-up; otherwise only pull-down stays
					// enabled.
					if (pubNoteListLoader.isShowMore()) {
						setPullToRefreshViewPullStatus(true);
					} else {
						setPullToRefreshViewPullStatus(false);
					}
				}
			});

			// cursor可能为null

			if (cursor != null) {
				// A null result keeps the previous cursor and adapter contents, but the
				// empty-state view is still recomputed from that cursor.
				ourNotesCursor = cursor;
			}

			if (ourNotesAdapter != null && cursor != null) {
				ourNotesAdapter.swapCursor(ourNotesCursor);
				ourNotesAdapter.notifyDataSetChanged();
			}
			refreshOurNotesListStatus();

		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}

	};

	private LoaderCallbacks<Cursor> myNotesLoaderCallback = new LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// Passes LOADER_TYPE_MYNOTES together with the shared page field.
			NotePubListLoader myNotesLoader = new NotePubListLoader(getActivity(), classId,
					lessonId, page, "", LOADER_TYPE_MYNOTES);
			return myNotesLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// As with group notes, a null cursor leaves the current list untouched.
			if (cursor != null) {
				myNotesCursor = cursor;
			}

			if (myNotesAdapter != null && cursor != null) {
				myNotesAdapter.swapCursor(myNotesCursor);
				myNotesAdapter.notifyDataSetChanged();
			}

			myNotesPRLV.post(new Runnable() {
				@Override
				public void run() {
					myNotesPRLV.onRefreshComplete();
				}
			});

			refreshMyNotesListStatus();

			// When offline, pull-down is restored but no private sync is started.
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				// Restores the pull-down mode that was disabled when the refresh began.
				setPullToRefreshViewPuLLStatusMyNotes();
				return;
			}

			setPullToRefreshViewPuLLStatusMyNotes();

			// When online, a private sync is started after loading, and its completion broadcast
			// triggers another database re-query in the receiver.
			gotoSyncMyNotes();

		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}

	};

}
