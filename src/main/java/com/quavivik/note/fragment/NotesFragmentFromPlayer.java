/*
 * Shows two note lists beside a video player: the current user's own notes and the shared notes,
 * as the two pages of a ViewPager inside a right-hand panel that is listWidth pixels wide, with
 * the rest of the screen acting as a tappable area that goes back. Both lists are filled from
 * ContentResolver queries filtered by classId, the optional lessonId and the NoteManager user id,
 * and onResume re-queries them after a half-second delay. When the own-notes cursor is empty or
 * closed, NotePrivateSyncService is bound and asked by a local broadcast to sync, and a
 * completed-sync broadcast for the same class re-queries the own notes. Pull-to-refresh restarts
 * loaders: loader id 0 pages through the shared notes, and loader LOADER_TYPE_MYNOTES reloads the
 * own notes and then starts a sync. The tab colours, the sliding underline and the visible action
 * buttons all follow the pager's current page.
 */
package com.quavivik.note.fragment;

import android.app.Activity;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.quavivik.note.NoteEditActivity;
import com.quavivik.note.NotePicEditActivity;
import com.quavivik.note.NotePullToRefreshListView;
import com.quavivik.note.NotesAdapter;
import com.quavivik.note.NotesViewPagerAdapter;
import com.quavivik.note.PlayerNoteDetailActivity;
import com.quavivik.note.PlayerNoteSearchActivity;
import com.quavivik.note.PubNotesAdapterPlayer;
import com.quavivik.note.R;
import com.quavivik.note.loader.NotePubListLoader;
import com.quavivik.note.sync.NotePrivateSyncService;
import com.quavivik.note.widget.ShadowLinearLayout;

import java.util.ArrayList;

import common.ActivityTransition;
import common.GotoDetailListener;
import common.GuideUtils;
import common.NetworkUtils;
import common.NoteUris;
import com.quavivik.note.mgn.NoteManager;

/**
 * Acts as the click listener for its own buttons and as the page-change listener of notesVP, so
 * the onClick and onPage methods below belong to this fragment itself.
 */
public class NotesFragmentFromPlayer extends BaseNoteFragment implements OnClickListener, OnPageChangeListener {
	
	/*view from Intent*/
	private String classId = "";
	/**
	 * lessonId and lessonName are first taken from the fragment arguments and are replaced by a
	 * REQUEST_FILTER result; an empty or null lessonId widens both queries to the whole class.
	 */
	private String lessonId = "";
	private String lessonName = "";
	/**
	 * Stays -1 until the arguments or setPlayerTime supply a value; it is only forwarded to the
	 * note editors as key_player_time.
	 */
	private int playerTime = -1;
	
	/*UI variables*/
	private ViewPager notesVP;
	private ShadowLinearLayout leftView;
	private LinearLayout rightView;
	private ImageView backIV;
	private TextView myNotesTV;
	private TextView ourNotesTV;
	private View selectedNotesV;
	private ImageView addNoteIV;
	private ImageView addPicIV;
	private ImageView searchNoteIV;
	/**
	 * Page order matters: index 0 is the own-notes view and index 1 the shared-notes view, and
	 * every getCurrentItem check in this class relies on it.
	 */
	private ArrayList<View> listViews =new ArrayList<View>();
	private int color_green ,color_gray;
	
	/*UI data*/
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Width of the right-hand panel from the arguments; the left back area is screenWidth minus
	 * this, and the tab indicator is half of it wide.
	 */
	private int listWidth = 0;
	
	/*data*/
	private LinearLayout.LayoutParams parameters;
	
	/**
	 * The only request code onActivityResult acts on; any other result leaves the filter as it is.
	 */
	public static final int REQUEST_FILTER 	= 101;
	/**
	 * Type codes handed to NotePubListLoader; LOADER_TYPE_MYNOTES also serves as the own-notes
	 * loader id, while the shared-notes loader uses id 0.
	 */
	public static final int LOADER_TYPE_MYNOTES = 1;
	public static final int LOADER_TYPE_OURNOTES = 2;
	
	private LoaderManager loaderManager = null;
	
	/**
	 * isBindRequested records that bindService was called and is what onDestroy checks before
	 * unbinding; isBindService only tracks whether the connection is currently up.
	 */
	private boolean isBindService = false;
	private boolean isBindRequested = false;
	
	/**
	 * Its actions are added in onCreateView, and the receiver is registered with it only between
	 * onResume and onPause, so broadcasts sent while paused are not seen.
	 */
	private IntentFilter filter = new IntentFilter();
	/**
	 * Reacts to the sync service's completion broadcast: a class id other than classId is ignored,
	 * while a match re-queries own notes, hands the new cursor to the adapter and updates the
	 * empty-list view. The failure action is registered but changes nothing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("intent_private_note_sync_completed")) {
				String cls_id = intent.getStringExtra("key_class_id");
				if (!cls_id.equals(classId)) {
					return;
				} else {
					initMyNotesCursor();
					
					if (null != myNotesAdapter) {
						// swapCursor gives back the cursor the adapter held before; it is closed
						// here because nothing else uses it once replaced.
						closeOldCursor(myNotesAdapter.swapCursor(myNotesCursor));
						myNotesAdapter.notifyDataSetChanged();
					}
					
					refreshMyNotesListStatus();
				}
			} else if (action.equals("intent_private_note_sync_failed")) {
			}
		}
	};
	
	/**
	 * Null until the service connects and again after onDestroy unbinds; gotoSyncMyNotes binds
	 * while it is null and otherwise broadcasts the sync request directly.
	 */
	private NotePrivateSyncService syncService = null;
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBindService = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// On connect the first sync is requested at once with the same intent_sync_data
			// broadcast, carrying classId, that gotoSyncMyNotes sends when already connected.
			syncService = ((NotePrivateSyncService.LocalBinder)service).getService();
			
			Intent intent = new Intent("intent_sync_data");
			intent.putExtra("key_class_id", classId);
			
			LocalBroadcastManager.getInstance(NotesFragmentFromPlayer.this.getActivity()).sendBroadcast(intent);
			
			isBindService = true;
		}
	};
	
	/*list view adapter*/
	private NotesAdapter myNotesAdapter;
	private PubNotesAdapterPlayer ourNotesAdapter;
	
	/*cursor*/
	private Cursor myNotesCursor;
	private Cursor ourNotesCursor;
	
	/*list view*/
	private NotePullToRefreshListView myNotesPRLV;
	private NotePullToRefreshListView ourNotesPRLV;
	
	/* view variables*/
	private NotesViewPagerAdapter adapter;
	private View myNotesView;
	private View ourNotesView;
	private LinearLayout noMyNotesLL;
	private LinearLayout noOurNotesLL;
	private String noMyNotesStr;
	private String noOurNotesStr;
	private TextView loadingMyNotesTV;
	private ImageView loadingMyNotesIV;
	private TextView loadingOurNotesTV;
	private ImageView loadingOurNotesIV;
	
	private int color_nonote;
	private View lin_title;
	
	/**
	 * Replaced on every onCreateLoader of the shared-notes loader; onLoadFinished reads isShowMore
	 * from it to decide whether pulling up for another page stays enabled.
	 */
	private NotePubListLoader pubNoteListLoader;
	
	private GotoDetailListener mGotoDetailListener;
	
	@Override
	public void onAttach(Activity activity) {
		// Only a host activity implementing GotoDetailListener receives back navigation; with any
		// other host the back button and the left area do nothing.
		if (activity instanceof GotoDetailListener) {
			mGotoDetailListener = (GotoDetailListener) activity;
		}
		super.onAttach(activity);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// User id, name and token are saved so that a recreated fragment can put them back into
		// the NoteManager singleton before the queries filter on that user id.
		outState.putSerializable("userid", NoteManager.getInstance().getUserId());
		outState.putSerializable("userName", NoteManager.getInstance().getUserName());
		outState.putSerializable("token", NoteManager.getInstance().getToken());
		super.onSaveInstanceState(outState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before anything below reads the user id, so a restored fragment queries with the
		// saved account.
		if (savedInstanceState != null) {
			NoteManager.getInstance().setToken(savedInstanceState.getString("token"));
			NoteManager.getInstance().setUserId(savedInstanceState.getString("userid"));
			NoteManager.getInstance().setUserName(savedInstanceState.getString("userName"));
		}
		// Full display size in pixels; together with listWidth it splits the screen, for example a
		// 1920-pixel-wide display with listWidth 600 gives a 1320-pixel left area and a 600-pixel
		// list panel.
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
		
		// The arguments bundle is required here; a missing string key leaves the id null and a
		// missing int key gives 0.
		Bundle bundle = getArguments();
		classId = bundle.getString("key_class_id");
		lessonId = bundle.getString("key_lesson_id");
		lessonName = bundle.getString("key_lesson_name");
		playerTime = bundle.getInt("key_player_time");
		listWidth = bundle.getInt("key_list_width");
		
		color_nonote = getActivity().getResources().getColor(R.color.note_no_notes);
		
		View view = inflater.inflate(R.layout.fragment_noteindex_fromplayer,null);
		
		guideFilterIV = (ImageView) view.findViewById(R.id.imageview_note_guide);
		// guideFilterIV has to be assigned before showGuideView runs, since that method sets its
		// background and visibility.
		showGuideView();
		leftView = (ShadowLinearLayout) view.findViewById(R.id.linearlayout_notelist_left_view);
		rightView = (LinearLayout) view.findViewById(R.id.linearlayout_notelist_right_view);
		backIV = (ImageView) view.findViewById(R.id.imageview_note_back);
		backIV.setOnClickListener(this);
		myNotesTV = (TextView) view.findViewById(R.id.textview_note_mynotes);
		myNotesTV.setOnClickListener(this);
		ourNotesTV = (TextView) view.findViewById(R.id.textview_note_ournotes);
		ourNotesTV.setOnClickListener(this);
		selectedNotesV = view.findViewById(R.id.view_note_selectednotes);
		// The indicator is one tab wide, half of listWidth, and as tall as padding_4_normal; the
		// same LayoutParams object is kept in parameters so later code only moves its left margin.
		LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(listWidth/2, (int)getActivity().getResources().getDimension(R.dimen.padding_4_normal));
		parameters = ps;
		selectedNotesV.setLayoutParams(ps);
		color_green = getActivity().getResources().getColor(R.color.note_green);
		color_gray = getActivity().getResources().getColor(R.color.note_gray);
		addNoteIV = (ImageView) view.findViewById(R.id.imageview_note_add);
		addNoteIV.setOnClickListener(this);
		searchNoteIV = (ImageView) view.findViewById(R.id.imageview_note_search);
		searchNoteIV.setOnClickListener(this);
		addPicIV = (ImageView) view.findViewById(R.id.imageview_note_addpic);
		addPicIV.setOnClickListener(this);
		
		// Both panels take the full screen height; only their widths differ.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth - listWidth, screenHeight);
		leftView.setLayoutParams(params);
		leftView.setOnClickListener(this);
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(listWidth, screenHeight);
		rightView.setLayoutParams(params2);
		lin_title = view.findViewById(R.id.lin_title);
		
		notesVP = (ViewPager) view.findViewById(R.id.viewpager_note_myours);
		initViewPager();
		
		loaderManager = getLoaderManager();
		// The shared-notes loader uses id 0 and the own-notes loader uses id LOADER_TYPE_MYNOTES,
		// so neither replaces the other. pubNoteListLoader points at the shared-notes loader.
		loaderManager.initLoader(0, null, ourNotesLoaderCallback);
		
		// Both sync outcomes are registered, but the receiver only acts on completion.
		filter.addAction("intent_private_note_sync_completed");
		filter.addAction("intent_private_note_sync_failed");
		
		isBindService = false;
		
		// swallow clicks on the title bar
		lin_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// onClick makes each add button unclickable once tapped; coming back to this fragment
		// makes them clickable again.
		addPicIV.setClickable(true);
		addNoteIV.setClickable(true);
		
		// The re-query runs half a second later; if the own-notes cursor is then null, closed or
		// has no first row, a private-note sync is started so an empty list can be filled.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				refreshListViewsFromDB();
				refreshMyNotesListStatus();
				refreshOurNotesListStatus();

				if (null == myNotesCursor || myNotesCursor.isClosed() || !myNotesCursor.moveToFirst() ) {
					gotoSyncMyNotes();
				}
			}
		}, 500);
		
		// Colours, indicator and buttons are set from the pager's current page, which need not be
		// the first when the fragment resumes.
		setColorsForSwitchTag();
		setSelectedNoteView();
		refreshBtns();
		
		if (null == this.getActivity()) {
			return;
		}
		// Paired with the unregister in onPause so the receiver is only live while the fragment is
		// resumed.
		LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(receiver, filter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (null == this.getActivity()) {
			return;
		}
		LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(receiver);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Closes whatever cursors the fields last held, whether they came from a direct query or a
		// loader.
		if (null != myNotesCursor) {
			myNotesCursor.close();
		}
		
		if (null != ourNotesCursor) {
			ourNotesCursor.close();
		}
		
        // Unbinds whenever a bind was requested, connected or not.
        if (isBindRequested) {
        	if (null == this.getActivity()) {
        		return;
        	}
        	this.getActivity().unbindService(conn);
        	isBindRequested = false;
        	isBindService = false;
        	syncService = null;
     	}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a REQUEST_FILTER result that carries data changes the filter; classId is kept and
		// the new lesson applies when both lists are re-queried half a second later.
		if (requestCode == REQUEST_FILTER) {
			if (null == data) {
				return;
			} else {
				lessonId = data.getStringExtra("key_lesson_id");
				lessonName = data.getStringExtra("key_lesson_name");
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						refreshListViewsFromDB();
						refreshMyNotesListStatus();
						refreshOurNotesListStatus();
					}
				}, 500);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (null == this.getActivity()) {
			return;
		}
		// The tabs only move the pager; onPageSelected then updates the tab colours and buttons,
		// and tapping the tab already shown does nothing.
		if (v.getId() == R.id.textview_note_mynotes) {
			
			if (notesVP.getCurrentItem() == 0) {
				return;
			} else {
				notesVP.setCurrentItem(0);
			}
		} else if(v.getId() == R.id.textview_note_ournotes) {
			
			if (notesVP.getCurrentItem() == 1) {
				return;
			} else {
				notesVP.setCurrentItem(1);
			}
		} else if(v.getId() == R.id.imageview_note_search) {
			// Opens the search screen scoped to the current class and lesson.
			if (null != notesVP) {
				Intent it = new Intent();
				it.setClass(this.getActivity(), PlayerNoteSearchActivity.class);
				it.putExtra("key_class_id", classId);
				it.putExtra("key_lesson_id", lessonId);
				
				this.startActivity(it);
				ActivityTransition.applyEnter(this.getActivity());
			}
		} else if(v.getId() == R.id.imageview_note_add) {
			// Stays unclickable until onResume re-enables it.
			addNoteIV.setClickable(false);
			
			Intent it = new Intent(this.getActivity(), NoteEditActivity.class);
			it.putExtra("key_class_id", classId);
			it.putExtra("key_lesson_id", lessonId);
			it.putExtra("key_lesson_name", lessonName);
			it.putExtra("key_player_time", playerTime);
			// Opens the text editor for a new note, flagged as started from the player and
			// carrying the current playerTime and lesson.
			it.putExtra("isFromPlayer", true);
			it.putExtra("action", "new");
			
			this.getActivity().startActivity(it);
		} else if (v.getId() == R.id.imageview_note_back) {
			if (mGotoDetailListener != null) {
				mGotoDetailListener.noteListBack();
			}
			
		} else if (v.getId() == R.id.linearlayout_notelist_left_view) {
			if (mGotoDetailListener != null) {
				mGotoDetailListener.noteListBack();
			}
		} else if (v.getId() == R.id.imageview_note_addpic) {
			// Same pattern as the text-note button: disabled until onResume, then a new picture
			// note opened with the same class, lesson and player time.
			addPicIV.setClickable(false);
			
			Intent it = new Intent();
			it.putExtra("key_class_id", classId);
			it.putExtra("key_lesson_id", lessonId);
			it.putExtra("key_lesson_name", lessonName);
			it.putExtra("key_player_time", playerTime);
			it.putExtra("isNewPicNote", true);
			it.setClass(getActivity(), NotePicEditActivity.class);
			
			startActivity(it);
		} else if (v.getId() == R.id.imageview_note_guide) {
			dismissGuideView();
		}
	}
	
	/**
	 * Page 0 shows My notes in green and Our notes in gray, page 1 the reverse; any other index
	 * leaves the colours unchanged.
	 */
	private void setColorsForSwitchTag() {
		int currentId = notesVP.getCurrentItem();
		if (currentId == 0) {
			myNotesTV.setTextColor(color_green);
			ourNotesTV.setTextColor(color_gray);
		}else if (currentId == 1) {
			myNotesTV.setTextColor(color_gray);
			ourNotesTV.setTextColor(color_green);
		}
	}
	
	/**
	 * Page 0 puts the indicator at the left edge; page 1 shifts it by half the list width, so
	 * listWidth 600 gives a 300-pixel left margin under the second tab.
	 */
	private void setSelectedNoteView() {
		int currentId = notesVP.getCurrentItem();
		if (currentId == 0) {
			parameters.setMargins(0, 0, 0, 0);
			selectedNotesV.setLayoutParams(parameters);
		}else if (currentId == 1) {
			parameters.setMargins((listWidth/2), 0, 0, 0);
			selectedNotesV.setLayoutParams(parameters);
		}
	}
	
	/**
	 * The own-notes page offers the two add buttons and hides search; the shared page shows only
	 * search.
	 */
	private void refreshBtns() {
		if (notesVP.getCurrentItem() == 0) {
			searchNoteIV.setVisibility(View.GONE);
			addPicIV.setVisibility(View.VISIBLE);
			addNoteIV.setVisibility(View.VISIBLE);
		} else if (notesVP.getCurrentItem() == 1) {
			searchNoteIV.setVisibility(View.VISIBLE);
			addPicIV.setVisibility(View.GONE);
			addNoteIV.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds both pages and their pull-to-refresh lists; the adapters start without a cursor and
	 * later get one from refreshListViewsFromDB, the loaders or the sync receiver. It runs before
	 * the loader is initialised in onCreateView, and the loader callbacks post to these list
	 * views.
	 */
	private void initViewPager() {
		noMyNotesStr = getActivity().getResources().getString(R.string.note_no_note);
		noOurNotesStr = getActivity().getResources().getString(R.string.note_no_ournote);
		
		myNotesView = View.inflate(getActivity(), R.layout.view_mynotes, null);
		myNotesPRLV = (NotePullToRefreshListView) myNotesView.findViewById(R.id.pulltorefreshlistview_note_mynotes);
		myNotesAdapter = new NotesAdapter(getActivity(),null,true,listWidth);
		myNotesPRLV.setAdapter(myNotesAdapter);
		myNotesPRLV.setOnRefreshListener(myNotesRefreshListener );
		myNotesPRLV.setOnItemClickListener(myNotesOnItemClickListener);
		noMyNotesLL = (LinearLayout) myNotesView.findViewById(R.id.linearlayout_note_nomynote);
		loadingMyNotesTV = (TextView) myNotesView.findViewById(R.id.textview_note_mynotesstatus);
		loadingMyNotesIV = (ImageView) myNotesView.findViewById(R.id.imageview_note_mynotesstatus);
		
		ourNotesView = View.inflate(getActivity(), R.layout.view_ournotes, null);
		ourNotesPRLV = (NotePullToRefreshListView) ourNotesView.findViewById(R.id.pulltorefreshlistview_note_ournotes);
		ourNotesAdapter = new PubNotesAdapterPlayer(getActivity(), null, true,listWidth);
		ourNotesPRLV.setAdapter(ourNotesAdapter);
		ourNotesPRLV.setOnRefreshListener(ourNotesRefreshListener);
		ourNotesPRLV.setOnItemClickListener(ourNotesOnItemClickListener);
		noOurNotesLL = (LinearLayout) ourNotesView.findViewById(R.id.linearlayout_note_noournote);
		loadingOurNotesTV= (TextView) ourNotesView.findViewById(R.id.textview_note_ournotesstatus);
		loadingOurNotesIV= (ImageView) ourNotesView.findViewById(R.id.imageview_note_ournotesstatus);
		
		listViews.add(myNotesView);
		listViews.add(ourNotesView);
		
		adapter = new NotesViewPagerAdapter(listViews);
		notesVP.setAdapter(adapter);
		notesVP.setOnPageChangeListener(this);
		
		// The shared list starts with both pull directions enabled, while the own-notes list only
		// allows pulling down.
		setPullToRefreshViewPullStatus(true);
		setPullToRefreshViewPuLLStatusMyNotes();
	}
	
	/**
	 * set the pull to refresh view status
	 */
	public void setPullToRefreshViewPullStatus(boolean showMore) {
		// Does nothing before initViewPager has created the list. BOTH also lets the shared list
		// pull up for the next page; PULL_FROM_START only allows a refresh from the top.
		if (null == ourNotesPRLV) {
			return;
		} else {
			if (showMore) {
				ourNotesPRLV.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				ourNotesPRLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}
	
	//-----------------------------------------------
	//some methods for  note Player list ui in Player
	
	/**
	 * set the pull to refresh view status
	 */
	public void setPullToRefreshViewPuLLStatusMyNotes() {
		// The own-notes list never pages, so only pulling down from the top is allowed.
		myNotesPRLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// With two pages the left page of a scroll is always index 0, so the pixel offset alone
		// places the indicator; a zero offset, as when a scroll settles, keeps the margin already
		// set. Halving it moves the indicator, for example an offset of 400 pixels gives a
		// 200-pixel left margin.
		if (arg2 == 0) {
			return;
		}
		parameters.setMargins(arg2/2, 0, 0, 0);
		selectedNotesV.setLayoutParams(parameters);
	}

	@Override
	public void onPageSelected(int arg0) {
		//更新tag的颜色选择
		setColorsForSwitchTag();
		refreshBtns();
		
		//tag选中后，初始化相应数据
		if (arg0 == 1 && null != ourNotesCursor && ourNotesCursor.isClosed()) {
			initOurNotesCursor();
			ourNotesAdapter.swapCursor(ourNotesCursor);
			ourNotesAdapter.notifyDataSetChanged();
			refreshOurNotesListStatus();
		}
		
		if (arg0 == 0 && null != myNotesCursor && myNotesCursor.isClosed()) {
			initMyNotesCursor();
			myNotesAdapter.swapCursor(myNotesCursor);
			myNotesAdapter.notifyDataSetChanged();
			refreshMyNotesListStatus();
		}
	}

	/**
	 * bindService completes later, and the sync broadcast is then sent from onServiceConnected;
	 * once connected, the broadcast goes out here straight away.
	 */
	private void gotoSyncMyNotes() {
		if (null == this.getActivity()) {
			return;
		}
		if (null == syncService) {
			Intent intent = new Intent(this.getActivity(), NotePrivateSyncService.class);
			this.getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
			isBindRequested = true;
		} else {
			Intent intent = new Intent("intent_sync_data");
			intent.putExtra("key_class_id", classId);
			
			LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(intent);
		}
	}

	/**
	 * Own notes of this class and user, leaving out rows whose action is 2, newest edit first. The
	 * field is overwritten without closing the previous cursor, which the adapter may still hold;
	 * refreshListViewsFromDB and the receiver close that one through swapCursor's return value.
	 */
	private void initMyNotesCursor() {
		if (null == this.getActivity()) {
			return;
		}
		
		// With lessonId null or empty the query covers every lesson of the class; otherwise
		// class_lesson_id must also match.
		if (TextUtils.isEmpty(lessonId)) {
			myNotesCursor = this.getActivity().getContentResolver().query(NoteUris.MY_NOTES_URI
					, null
					, "action!= ? and class_id  = ? and note_owner_id = ? "
					, new String[]{"2",classId,NoteManager.getInstance().getUserId()}
					, "note_last_edite_time desc ");
		} else {
			myNotesCursor = this.getActivity().getContentResolver().query(NoteUris.MY_NOTES_URI
					, null
					, "action!= ? and class_id  = ? and class_lesson_id= ?  and note_owner_id = ? "
					, new String[]{"2",classId, lessonId,NoteManager.getInstance().getUserId()}
					, "note_last_edite_time desc ");
		}
	}
	
	/**
	 * Same class, lesson and owner filtering for the shared notes, but with no condition on
	 * action.
	 */
	private void initOurNotesCursor() {
		if (null == this.getActivity()) {
			return;
		}
		
		if (TextUtils.isEmpty(lessonId)) {
			ourNotesCursor = this.getActivity().getContentResolver().query(NoteUris.OUR_NOTES_URI
					, null
					, "class_id = ?  and note_owner_id = ? "
					, new String[]{classId,NoteManager.getInstance().getUserId()}
					, "note_last_edite_time desc ");
		} else {
			ourNotesCursor = this.getActivity().getContentResolver().query(NoteUris.OUR_NOTES_URI
					, null
					, "class_id = ? and class_lesson_id = ?  and note_owner_id = ? "
					, new String[]{classId,lessonId,NoteManager.getInstance().getUserId()}
					, "note_last_edite_time desc ");
		}
	}
	
	/**
	 * Both queries run before either swap, so each adapter receives its fresh cursor and the
	 * cursor it gives back is closed.
	 */
	private void refreshListViewsFromDB() { 
		initMyNotesCursor();
		initOurNotesCursor();
		
		if (null != myNotesAdapter) {
			closeOldCursor(myNotesAdapter.swapCursor(myNotesCursor));
			myNotesAdapter.notifyDataSetChanged();
		}
		if ( null != ourNotesAdapter) {
			closeOldCursor(ourNotesAdapter.swapCursor(ourNotesCursor));
			ourNotesAdapter.notifyDataSetChanged();
		}
	}
	
	private void closeOldCursor(Cursor old) {
		if (null != old) {
			old.close();
		}
	}
	
	private OnItemClickListener myNotesOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (null != myNotesCursor) {
				// The pull-to-refresh list places its header row at position 0, so list position 1
				// maps to cursor row 0.
				myNotesCursor.moveToPosition(position-1);
				Intent it = new Intent(NotesFragmentFromPlayer.this.getActivity(), PlayerNoteDetailActivity.class);
				
				// Own notes are opened by note_local_id with action edit, while shared notes are
				// opened by note_id with isOurNote true.
				String id_note = myNotesCursor.getString(myNotesCursor.getColumnIndex("note_local_id"));
				it.putExtra("_id", id_note);
				it.putExtra("isOurNote", false);
				it.putExtra("action", "edit");
				
				NotesFragmentFromPlayer.this.startActivity(it);
				ActivityTransition.applyEnter(NotesFragmentFromPlayer.this.getActivity());
			}
		}
	};
	private OnItemClickListener ourNotesOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(null != ourNotesCursor) {
				ourNotesCursor.moveToPosition(position-1);
				String noteid = ourNotesCursor.getString(ourNotesCursor.getColumnIndex("note_id"));
				
				Intent it = new Intent(NotesFragmentFromPlayer.this.getActivity(), PlayerNoteDetailActivity.class);
				it.putExtra("noteid", noteid);
				it.putExtra("isOurNote", true);
				
				NotesFragmentFromPlayer.this.startActivity(it);
				ActivityTransition.applyEnter(NotesFragmentFromPlayer.this.getActivity());
			}
		}
	};
	
	private OnRefreshListener2<ListView> myNotesRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Further pulls are disabled until the reload ends. Offline, the refresh is ended in a
			// runnable posted to the list, the pull-down mode is restored and the empty view
			// updated; online, the own-notes loader is restarted.
			myNotesPRLV.setMode(PullToRefreshBase.Mode.DISABLED);
			
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				myNotesPRLV.post(new Runnable() {
					
					@Override
					public void run() {
						myNotesPRLV.onRefreshComplete();
						//恢复下拉刷新标志
						setPullToRefreshViewPuLLStatusMyNotes();
						refreshMyNotesListStatus();
					}
				});
   			} else {
	   			loaderManager.restartLoader(LOADER_TYPE_MYNOTES, null, myNotesLoaderCallback);
   			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};
	
	/**
	 * Page number read when either loader is created; pulling down on the shared list resets it to
	 * 1 and pulling up increments it.
	 */
	private int page=1;
	private OnRefreshListener2<ListView> ourNotesRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			ourNotesPRLV.setMode(PullToRefreshBase.Mode.DISABLED);
			
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				ourNotesPRLV.post(new Runnable() {
					
					@Override
					public void run() {
						ourNotesPRLV.onRefreshComplete();
						//恢复下拉刷新标志
						setPullToRefreshViewPullStatus(true);
						refreshOurNotesListStatus();
					}
				});
   			} else {
				// Reset before the restart, because restartLoader builds a new loader through
				// onCreateLoader, which reads page at that moment.
				page = 1;
				loaderManager.restartLoader(0, null, ourNotesLoaderCallback);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				ourNotesPRLV.post(new Runnable() {
					
					@Override
					public void run() {
						ourNotesPRLV.onRefreshComplete();
						//恢复下拉刷新标志
						setPullToRefreshViewPullStatus(true);
						refreshOurNotesListStatus();
					}
				});
			} else {
				// For example, two pull-ups after a fresh pull-down create the loader with page 3.
				page++;
				loaderManager.restartLoader(0, null, ourNotesLoaderCallback);
			}
		}
	};
	
	private LoaderCallbacks<Cursor> ourNotesLoaderCallback = new LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
			// Each restart makes a new loader with the current page and lessonId, an empty search
			// text and the shared-notes type, and keeps a reference for isShowMore.
			pubNoteListLoader = new NotePubListLoader(getActivity(), classId, lessonId, page, "", LOADER_TYPE_OURNOTES);
			return pubNoteListLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {
			// Ending the refresh and choosing the pull mode are posted to the list; pulling up
			// stays enabled only while the loader reports more pages.
			ourNotesPRLV.post(new Runnable() {
				
				@Override
				public void run() {
					ourNotesPRLV.onRefreshComplete();
					
					if (pubNoteListLoader.isShowMore()) {
						setPullToRefreshViewPullStatus(true);
					} else {
						setPullToRefreshViewPullStatus(false);
					}
				}
			});
			
			ourNotesCursor = arg1;
			
			// A null result leaves the adapter on its previous cursor, while ourNotesCursor
			// becomes null and the status check below shows the empty layout.
			if (null != ourNotesAdapter && null != arg1) {
				ourNotesAdapter.swapCursor(ourNotesCursor);
				ourNotesAdapter.notifyDataSetChanged();
			}
			
			refreshOurNotesListStatus();
		}

		@Override
		public void onLoaderReset(Loader<Cursor> arg0) {

		}
	};
	
	private LoaderCallbacks<Cursor> myNotesLoaderCallback = new LoaderCallbacks<Cursor>() {
		
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			// Uses the same page field as the shared-notes loader, with the own-notes type.
			NotePubListLoader myNotesLoader = new NotePubListLoader(getActivity(), classId, lessonId, page, "", LOADER_TYPE_MYNOTES);
			
			return myNotesLoader;
		}
		
		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			myNotesCursor = cursor;
			
			// The swapped-out cursor is not closed here, unlike in refreshListViewsFromDB.
			if (null != myNotesAdapter && null != cursor) {
				myNotesAdapter.swapCursor(myNotesCursor);
				myNotesAdapter.notifyDataSetChanged();
			}
			
			myNotesPRLV.post(new Runnable() {
				
				@Override
				public void run() {
					// Ends the pull animation after the new cursor is in place.
					myNotesPRLV.onRefreshComplete();
				}
			});
			
			refreshMyNotesListStatus();
			
			// The pull mode is always restored. A private-note sync is started only when the network
			// is available.
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				setPullToRefreshViewPuLLStatusMyNotes();
				return;
			}
			setPullToRefreshViewPuLLStatusMyNotes();
			
			gotoSyncMyNotes();
		}
		
		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			
		}
	};
	
	private void refreshMyNotesListStatus() {
		// A null cursor or one with no first row shows the empty layout with the no-notes text and
		// blank image; otherwise the layout is hidden. moveToFirst also moves the cursor, which
		// the item listeners reposition before reading.
		if (null == myNotesCursor || !myNotesCursor.moveToFirst()) {
			loadingMyNotesTV.setText(noMyNotesStr);
			loadingMyNotesTV.setTextColor(color_nonote);
			loadingMyNotesIV.setBackgroundResource(R.drawable.common_blank);
			noMyNotesLL.setVisibility(View.VISIBLE);
		} else {
			noMyNotesLL.setVisibility(View.GONE);
		}
	}
	
	private void refreshOurNotesListStatus() {
		// Same empty-state handling for the shared list with its own text.
		if (null == ourNotesCursor || !ourNotesCursor.moveToFirst()) {
			loadingOurNotesTV.setText(noOurNotesStr);
			loadingOurNotesTV.setTextColor(color_nonote);
			loadingOurNotesIV.setBackgroundResource(R.drawable.common_blank);
			noOurNotesLL.setVisibility(View.VISIBLE);
		} else {
			noOurNotesLL.setVisibility(View.GONE);
		}
	}
	
	public boolean isViewPagerFirstPage() {
		// Returns false before the view is built, and true only while the own-notes page is
		// showing.
		if (null == notesVP) {
			return false;
		}
		
		return (notesVP.getCurrentItem() == 0);
	}
	
	private ImageView guideFilterIV;
	private void showGuideView() {
		if (null == this.getActivity()) {
			return;
		}
		// The guide image is shown until it has been dismissed once; dismissGuideView stores the
		// shown flag under the same key, and tapping the image calls it through onClick.
		if (!GuideUtils.isGuideShown("key_note_guide_addpicscreenshot_player", this.getActivity())) {
			guideFilterIV.setBackgroundResource(R.drawable.note_guide_7);
			guideFilterIV.setVisibility(View.VISIBLE);
			guideFilterIV.setOnClickListener(this);
		}
	}
	
	/**
	 * Hides the image and records the flag, so later calls to showGuideView leave it hidden.
	 */
	private void dismissGuideView() {
		if (null == this.getActivity()) {
			return;
		}
		guideFilterIV.setVisibility(View.GONE);
		GuideUtils.setGuideShown("key_note_guide_addpicscreenshot_player", this.getActivity());
	}
	
	public void setPlayerTime(int playTime) {
		// Changes the player position passed to editors opened afterwards; notes already being
		// edited keep the value they were given.
		this.playerTime = playTime;
	}
	
}
