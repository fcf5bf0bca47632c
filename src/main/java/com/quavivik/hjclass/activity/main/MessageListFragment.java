/*
 * Shows the current user's messages from a cursor loader in a pull-to-refresh list, and lets the
 * user open them, mark them read and delete them all. onActivityCreated creates the adapter, takes
 * the loader from initLoader and registers a broadcast receiver. onResume, pull-down and the retry
 * view all ask that loader to fetch from the server, and onLoadFinished swaps the cursor into the
 * adapter and updates the empty view and the delete button. Reads and deletes go through the
 * content resolver filtered by user id. The receiver tracks user id changes, clears messages on
 * logout, and is unregistered in onDestroyView.
 */
package com.quavivik.hjclass.activity.main;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.activity.message.MessageActivity;
import com.quavivik.hjclass.adapter.MessageAdapter;
import com.quavivik.hjclass.adapter.model.MessageModel;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.loader.MessageLoader;

import o.ActivityAnimator;
import common.ActivityStatsTracker;
import common.ClassProviderUris;
import o.ConfirmDialog;
import o.FragmentLifecycleHelper;
import o.Logger;
import common.ToastUtils;
import common.UserHelper;

/**
 * 消息列表
 *
 */
@Deprecated
public class MessageListFragment extends BaseSherlockFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String TAG = "MessageListFragment";

	private MessageAdapter mMessageAdapter;	
	private View btRefresh;
	private ImageView btnDel;
	private MessageLoader mMsgLoader;
	/**
	 * User id recorded at registration or at the last refresh broadcast; a refresh broadcast
	 * carrying the same or an empty id is ignored.
	 */
	private String originUserId;

	private BroadcastReceiver userReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == null) {
				return;
			}
			String action = intent.getAction();
			if ("com.quavivik.action.need_refresh_user_data".equals(action)) {
				String userId = UserHelper.getUserId(context);
				// Same id means no account switch; for a new non-empty id only this stored value
				// changes.
				if (TextUtils.isEmpty(userId) || userId.equals(originUserId)) {
					return;
				} else {
					originUserId = userId;
				}
			} else if ("com.quavivik.action.action_login_out".equals(action)) {
				// Logout deletes the stored messages through emptyMessage, then clears
				// originUserId so that any later non-empty id counts as new.
				emptyMessage();
				originUserId = "";
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			FragmentLifecycleHelper.onFragmentCreate(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Stored in the inherited root field, which changeEmptyView later searches for the empty
		// view's title.
		root = inflater.inflate(R.layout.right_menu_frag, null);
		pullToRefreshView = (PullToRefreshListView) root
				.findViewById(R.id.right_message_list);
		// The list shows this view while its adapter has no rows.
		pullToRefreshView.setEmptyView(root.findViewById(R.id.empty_view));
		pullToRefreshView.setOnItemClickListener(this);
		root.findViewById(R.id.header_left_back_ib).setOnClickListener(this);
		btnDel = (ImageView) root.findViewById(R.id.right_message_delete);
		btnDel.setOnClickListener(this);
		btRefresh = root.findViewById(R.id.running_prompt_ll);
		// The retry view may be missing from the layout, so it alone is null-checked before
		// wiring.
		if (btRefresh != null) {
			btRefresh.setOnClickListener(this);
		}
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created with a null cursor; rows appear only after onLoadFinished swaps a cursor in.
		mMessageAdapter = new MessageAdapter(getActivity()
				.getApplicationContext(), null, false);
		pullToRefreshView.setAdapter(mMessageAdapter);
		pullToRefreshView.setOnRefreshListener(pullDownListener());
		// mMsgLoader is taken from initLoader, which also returns a retained loader. onResume and
		// the refresh paths depend on this having run first.
		mMsgLoader = (MessageLoader) getLoaderManager().initLoader(0, null, this);
		registerReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment requests fresh data; this relies on mMsgLoader having been
		// set in onActivityCreated, which runs before onResume.
		mMsgLoader.requestDataFromServer(false);
	}

	@Override
	public void onDestroyView() {
		// Pairs with registerReceiver in onActivityCreated, so each created view registers and
		// unregisters exactly once.
		mMsgLoader = null;
		getActivity().unregisterReceiver(userReceiver);
		super.onDestroyView();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Runs only when initLoader finds no loader with id 0; mMsgLoader is set here and set
		// again from initLoader's return value.
		mMsgLoader = new MessageLoader(getActivity());
		return mMsgLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		Logger.d("onLoadFinished!");
		// Stops the spinner before the detached check, so it stops even when no other UI is
		// updated.
		pullToRefreshView.onRefreshComplete();
		mMessageAdapter.swapCursor(data);
		// The cursor is swapped before this check, so the adapter always holds the latest cursor;
		// only the empty view, delete button and unread broadcast are skipped.
		if (isDetached()) {
			Logger.d("isDetached, Not need to update the UI");
			return;
		}
		changeEmptyView(mMsgLoader.getResultStatus());
		// Delete-all is enabled only while at least one row is shown.
		btnDel.setEnabled(!mMessageAdapter.isEmpty());
		mMsgLoader.broadcastUnreadNumber();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the old cursor when the loader resets.
		mMessageAdapter.swapCursor(null);
		Logger.d("onLoaderReset");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list counts its header as row 0, so a click on the first message arrives as position
		// 1 and maps to adapter item 0.
		Object item = mMessageAdapter.getItem(position - 1);
		if (item != null && item instanceof Cursor) {
			Cursor cursor = (Cursor) item;
			MessageModel model = MessageModel.convert2Model(cursor);
			if(model!=null){
				String scheme = model.scheme;
				// Schemes with this prefix go to SchemeActivity as intent data; anything else,
				// including a null scheme, opens MessageActivity with the scheme as a URL extra.
				if (scheme != null && scheme.startsWith("hujiangclass3")) {
					Intent intent = new Intent(getActivity(),SchemeActivity.class);
					intent.putExtra("message_title",model.title);
					intent.putExtra("message_jump_from_list", true);
					intent.setData(Uri.parse(scheme));
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),MessageActivity.class);
					intent.putExtra("message_url", model.scheme);
					intent.putExtra("message_title",model.title);
					intent.putExtra("message_jump_from_list", true);
					startActivity(intent);
					ActivityAnimator.applyEnterAnimation(getActivity());
				}
				// Runs after either screen is started, so the row is marked read whichever route
				// was taken.
				markAsRead(cursor, model);
			}
		}
		// Tracked on every click, including one whose item is not a cursor.
		ActivityStatsTracker.trackMessageItemClick(getActivity());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_message_delete) {
			ActivityStatsTracker.trackDeleteAllClick(getActivity());
			willEmptyMessage();
		} else if (v.getId() == R.id.header_left_back_ib) {
			getActivity().onBackPressed();
			ActivityAnimator.applyExitAnimation(getActivity());
		} else if (v.getId() == R.id.running_prompt_ll) {
			refresh();
		}
	}

	@Override
	public void changeEmptyView(int status) {
		super.changeEmptyView(status);
		// Only status 1 gets this custom title; other statuses keep whatever the base class sets.
		if (1 == status) {
			((TextView) root.findViewById(R.id.empty_view).findViewById(
					R.id.loading_empty_title_tv)).setText("暂无任何消息");
		}
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> pullDownListener() {
		return new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Offline: no request is made; the spinner is stopped after a 500 ms delay and a
				// toast is shown.
				if (!UserHelper.isNetworkAvailable(getActivity())) {
					pullToRefreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullToRefreshView.onRefreshComplete();
						}
					}, 500);
					ToastUtils.showToast(getResources().getString(
							R.string.networkIsUnavailable));
					return;
				}
				mMsgLoader.requestDataFromServer(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		};
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quavivik.action.need_refresh_user_data");
		intentFilter.addAction("com.quavivik.action.action_login_out");
		// Captured at registration, so the first refresh broadcast counts only if the id has
		// changed since.
		originUserId = UserHelper.getUserId(getActivity());
		getActivity().registerReceiver(userReceiver, intentFilter);
	}

	private void refresh() {
		// Resets the empty view to status 0 before the request; this class's override only
		// replaces the text for status 1.
		changeEmptyView(0);
		mMsgLoader.requestDataFromServer(false);
	}

	/**
	 * Synchronized, like emptyMessage and setRead, on this fragment instance.
	 */
	private synchronized void markAsRead(Cursor cursor, MessageModel model) {
		if (cursor == null || model == null) {
			return;
		}
		// Only unread rows are written, so reopening a read message causes no update and no change
		// notification.
		if (model.isRead != 1) {
			setRead(model._id);
		}
	}

	private void willEmptyMessage() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
		confirmDialog.setMessage(getString(R.string.message_delete_all));
		confirmDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ActivityStatsTracker.trackCancelDelete(getActivity());
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setPositiveButton(getString(R.string.btn_delete), new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ActivityStatsTracker.trackConfirmDelete(getActivity());
				emptyMessage();
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}

	private synchronized void emptyMessage() {
		// Deletes every message row for the current user; the list is refreshed only when at least
		// one row was removed.
		int count = getActivity().getContentResolver().delete(
				ClassProviderUris.MESSAGE_URI,
				"user_id=?",
				new String[] { UserHelper.getUserId(getActivity()) });
        if(count>0){
        	refresh();
        }
	}

	/**
	 * Updates the single row matching both _id and the user id, passing the int id as a string
	 * argument, and notifies observers of the message URI only when a row changed.
	 */
	private synchronized int setRead(int id) {
		ContentValues cv = new ContentValues();
		cv.put("is_read", 1);
		int count = getActivity().getContentResolver().update(
				ClassProviderUris.MESSAGE_URI,
				cv,
				"_id=? and user_id=?",
				new String[] { id + "",
						UserHelper.getUserId(getActivity()) });
		if (count > 0) {
			getActivity().getContentResolver().notifyChange(
					ClassProviderUris.MESSAGE_URI, null);
		}
		return count;
	}
}
