/*
 * Shows one shared class note in detail and lets the user like it or copy it into their own notes.
 * The note comes either from a bean handed in before the view is built or, when none was given,
 * from a background query of the our-notes table by noteId, after which fillData runs on the main
 * thread through the handler. Like and add clicks first check enrolment with NoteManager, then run
 * background threads that update the local NoteProvider tables and report back through handler
 * message codes. A successful add either binds the private sync service or sends it an
 * "intent_sync_data" local broadcast carrying the class id. setBean or setNoteId must be called
 * before onCreateView, because initData reads them there.
 */
package com.quavivik.note.fragment;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.note.ImageShowerActivity;
import com.quavivik.note.R;
import com.quavivik.note.db.NoteProvider;
import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.model.NoteBean;
import com.quavivik.note.model.NotePubBean;
import com.quavivik.note.sync.NotePrivateSyncService;
import com.quavivik.note.utils.NoteToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import common.ApiEndpoints;
import common.AppLogger;
import core.BitmapLoader;
import util.CommonUtils;
import util.DateFormatter;
import util.DateUtils2;
import o.ImageLoaderHelper;
import common.NetworkUtils;
import common.NoteHttpHelper;
import common.NoteRequestBuilder;
import common.NoteUris;
import util.PlayTimeFormatter;

/**
 * Fragment that receives its own view clicks; onClick dispatches on the clicked view's id.
 */
public class ClassOurNoteDetailFragment extends BaseNoteFragment implements
        OnClickListener {

    private static final String TAG = "ClassNoteDetailFragment";
	private ImageView iv_notedetail_back;
	private TextView tv_notedetail_content;
	private TextView tv_notedetail_lessonname;
	private TextView tv_notedetail_playtime;
	private TextView tv_notedetail_updatetime;
	private TextView tv_notedetail_author;
	private ImageView iv_notedetail_playtime;
	private ImageView iv_notedetail_pic;
	private TextView tv_notedetail_like;
	private ImageView v_notedetail_like;
	private TextView tv_notedetail_add;
	private ImageView iv_notedetail_add;
	/**
	 * The note on display, read and written by the main thread and by the like, cancel and add
	 * worker threads; it is replaced whenever getDataFromDB finds a row.
	 */
	private NotePubBean bean;
	/**
	 * Last response body from the like or cancel request; the handler only logs it.
	 */
	private String result;
	private View rl_notedetail_like;
	private View rl_notedetail_add;
	/**
	 * Cached by fillData so that a picture click can pass the same path or URL to
	 * ImageShowerActivity.
	 */
	private String note_origin_picture;
	/** 图片加载的options **/
	private DisplayImageOptions imageLoadOptionL = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.showImageForEmptyUri(R.drawable.note_blankpic_l)
			.showImageOnFail(R.drawable.note_blankpic_l)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Created lazily by whichever of fillData or a worker thread needs it first, then shared by
	 * all of them.
	 */
	private NoteProvider mNoteProvider;
	/**
	 * On connect it stores the service and sends the sync broadcast, so the add that triggered the
	 * bind is still synced. A disconnect leaves syncService as it was.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			syncService = ((NotePrivateSyncService.LocalBinder) service).getService();

			Intent intent = new Intent("intent_sync_data");
			intent.putExtra("key_class_id", classId);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			AppLogger.info(TAG, "笔记已开始同步(绑定后同步)，退出编辑界面");
		}
	};

	/**
	 * Copied from the bean in fillData and used for the enrolment checks and the sync broadcast
	 * extra; null until fillData has run with a bean.
	 */
	private String classId;
	private NotePrivateSyncService syncService = null;
	/**
	 * Holds the return value of bindService from sync; onDestroy reads it.
	 */
	private boolean isBound = false;
	/**
	 * Message codes for the handler; they only need to be distinct from each other.
	 */
	private static final int RECOMMENDED_SUCCESS = 33;
	private static final int RECOMMENDED_FAILED = 44;
	private static final int COLLECTNOTE_SUCCESS = 55;
	private static final int COLLECTNOTE_FAILED = 66;
	private String noteId;

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the fragment, normally
	 * the main thread; worker threads send results here so that views are only touched there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			switch (type) {
			case RECOMMENDED_SUCCESS:
				// Reloads the bean from the database and refills every view, which is how the like
				// label picks up the flag and count the worker just stored.
				getDataFromDB();
				if (!TextUtils.isEmpty(result)) {
					AppLogger.info(TAG, "推荐接口返回正常：result=" + result);
				} else {
					AppLogger.error(TAG, "推荐接口返回空");
				}

				break;
			case RECOMMENDED_FAILED:
				AppLogger.error(TAG, "推荐接口请求失败");
				break;
			case COLLECTNOTE_SUCCESS:
				// The fragment may be detached by the time the message arrives, and the toast
				// needs a Context.
				if (getActivity() == null) {
					break;
				}
				NoteToast.makeToast(getActivity(), R.drawable.note_toastaddtomine, "添加成功", Toast.LENGTH_SHORT).show();
				// Marks the note as added and disables the add button before starting the sync.
				updateCollectedViews(true);
				
				sync();
				
				break;
			case COLLECTNOTE_FAILED:
				if (getActivity() == null) {
					break;
				}
				NoteToast.makeToast(getActivity(), R.drawable.note_toastfail, "添加失败", Toast.LENGTH_SHORT).show();
				// Restores the "add" label and enables the button again so the user can retry.
				updateCollectedViews(false);
				break;
			}
		}
	};

	/**
	 * Set by fillData from whether the collected table holds a row for this note.
	 */
	private boolean isCollected;
	private View note_detale_button_bar;

	/**
	 * When called before onCreateView, initData fills the views straight from this bean and no
	 * database read happens.
	 */
	public void setBean(NotePubBean bean) {
		this.bean = bean;
	}

	/**
	 * Key for getDataFromDB when no bean was set; fillData overwrites it with the bean's note id.
	 */
	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout params declared on the layout's root are not
		// applied against container.
		View view = inflater.inflate(R.layout.fragment_class_notedetail,
				null);
		initView(view);
		initData();
		setListeners();

		return view;
	}

	private void initView(View view) {
		tv_notedetail_author = (TextView) view
				.findViewById(R.id.tv_notedetail_author);
		tv_notedetail_lessonname = (TextView) view
				.findViewById(R.id.tv_notedetail_lessonname);
		tv_notedetail_updatetime = (TextView) view
				.findViewById(R.id.tv_notedetail_updatetime);
		tv_notedetail_playtime = (TextView) view
				.findViewById(R.id.tv_notedetail_playtime);
		tv_notedetail_content = (TextView) view
				.findViewById(R.id.tv_notedetail_content);
		iv_notedetail_pic = (ImageView) view
				.findViewById(R.id.iv_notedetail_pic);
		iv_notedetail_back = (ImageView) view
				.findViewById(R.id.iv_notedetail_back);
		iv_notedetail_playtime = (ImageView) view
				.findViewById(R.id.iv_notedetail_playtime);
		note_detale_button_bar = view.findViewById(R.id.note_detale_button_bar);
		
		
		rl_notedetail_like = view.findViewById(R.id.rl_notedetail_like);
		tv_notedetail_like = (TextView) view
				.findViewById(R.id.tv_notedetail_like);
		v_notedetail_like = (ImageView) view.findViewById(R.id.iv_notedetail_like);

		// notedetail_add
		rl_notedetail_add = view.findViewById(R.id.rl_notedetail_add);
		tv_notedetail_add = (TextView) view.findViewById(R.id.tv_notedetail_add);
		iv_notedetail_add = (ImageView) view
				.findViewById(R.id.iv_notedetail_add);
		
		
		// The whole like and add bar is hidden when CommonUtils.HIDE_BUTTON_BAR is set.
		note_detale_button_bar.setVisibility(CommonUtils.HIDE_BUTTON_BAR ? View.GONE : View.VISIBLE);
	}

	private void setListeners() {
		iv_notedetail_back.setOnClickListener(this);
		iv_notedetail_pic.setOnClickListener(this);
		rl_notedetail_like.setOnClickListener(this);
		rl_notedetail_add.setOnClickListener(this);
	}

	private void initData() {
		if (bean == null) {
			getDataFromDB();
		} else {
			fillData();
		}
	}

	/**
	 * Reads only the first row whose note_id matches on a new thread. If there is no row or the
	 * read throws, the bean keeps its previous value, possibly null, and fillData then returns
	 * early.
	 */
	private void getDataFromDB() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Cursor cursor = null;
				try {
					if (mNoteProvider == null) {
						mNoteProvider = new NoteProvider();
					}
					cursor = mNoteProvider.query(NoteUris.OUR_NOTES_URI, null,
							"note_id=?", new String[] { noteId }, null);
					// On a fresh cursor moveToNext moves to the first row and returns false when
					// the result is empty.
					if (cursor.moveToNext()) {
						bean = new NotePubBean();

						bean.setClass_short_name(cursor.getString(
								cursor.getColumnIndex("class_short_name")));
						bean.setClass_lesson_id(cursor.getString(
								cursor.getColumnIndex("class_lesson_id")));
						bean.setClass_id(cursor.getString(
								cursor.getColumnIndex("class_id")));
						bean.setNote_id(cursor.getString(
								cursor.getColumnIndex("note_id")));
						bean.setNote_edite_user_name(cursor.getString(
								cursor.getColumnIndex("note_edite_user_name")));
						bean.setNote_origin_picture(cursor.getString(
								cursor.getColumnIndex("note_origin_picture")));
						bean.setNote_text(cursor.getString(
								cursor.getColumnIndex("note_text")));
						bean.setPlayer_time(cursor.getString(
								cursor.getColumnIndex("player_time")));
						bean.setNote_is_recommend(cursor.getInt(
								cursor.getColumnIndex("note_is_recommend")));
						bean.setNote_middle_picture(cursor.getString(
								cursor.getColumnIndex("note_middle_picture")));
						bean.setNote_small_picture(cursor.getString(
								cursor.getColumnIndex("note_small_picture")));
						bean.setClass_lesson_name(cursor.getString(
								cursor.getColumnIndex("class_lesson_name")));
						bean.setNote_recommend_num(cursor.getInt(
								cursor.getColumnIndex("note_recommend_num")));
						bean.setNote_is_collected(cursor.getInt(
								cursor.getColumnIndex("note_is_collected")));
						bean.setNote_edite_user_id(cursor.getString(
								cursor.getColumnIndex("note_edite_user_id")));
						bean.setNote_last_edite_time(cursor.getString(
								cursor.getColumnIndex("note_last_edite_time")));
						bean.setClass_unit_id(cursor.getString(
								cursor.getColumnIndex("class_unit_id")));
						bean.setClass_unit_name(cursor.getString(
								cursor.getColumnIndex("class_unit_name")));
						bean.setNote_is_conflict(cursor.getInt(
								cursor.getColumnIndex("note_is_conflict")));
						bean.setNote_voice(cursor.getString(
								cursor.getColumnIndex("note_voice")));
						bean.setNote_device_type(cursor.getInt(
								cursor.getColumnIndex("note_device_type")));
						bean.setNote_owner_id(cursor.getString(
								cursor.getColumnIndex("note_owner_id")));
						bean.setNote_parent_id(cursor.getString(
								cursor.getColumnIndex("note_parent_id")));
						bean.setOldNoteId(cursor.getString(
								cursor.getColumnIndex("OldNoteId")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				// Posted even when the query failed, so fillData always runs once on the main
				// thread for each call.
				handler.post(new Runnable() {

					@Override
					public void run() {
						fillData();
					}
				});
			}
		}).start();
	}

	/**
	 * Runs on the main thread and copies classId and noteId from the bean, which the click
	 * handlers depend on. It also queries the collected table synchronously before setting the
	 * views.
	 */
	private void fillData() {
		if (bean == null) {
			return;
		}
		classId = bean.getClass_id();
		noteId = bean.getNote_id();

		Cursor cursor = null;
		if (mNoteProvider == null) {
			mNoteProvider = new NoteProvider();
		}
		try {
			// A row in the collected table whose note_collected_id equals this note's id means the
			// user already added it.
			cursor = mNoteProvider.query(NoteUris.COLLECTED_URI, null, "note_collected_id=?", new String[] { bean.getNote_id() }, null);
			if (cursor.moveToNext()) {
				isCollected = true;
			} else {
				isCollected = false;
			}
		} catch (Exception e) {
			// On an exception isCollected keeps its previous value, false by default.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		String note_last_edite_time = bean.getNote_last_edite_time();
		if (!TextUtils.isEmpty(note_last_edite_time)) {
			String formatedDate = DateFormatter.format(note_last_edite_time);
			tv_notedetail_updatetime.setText(formatedDate);
		}

		tv_notedetail_author.setText(bean.getNote_edite_user_name());

		String note_text = bean.getNote_text();
		if (TextUtils.isEmpty(note_text)) {
			tv_notedetail_content.setVisibility(View.GONE);
		} else {
			tv_notedetail_content.setText(note_text);
		}
		String player_time = bean.getPlayer_time();
		// "-1" or an empty value means no play time; only the icon is hidden and the time text
		// view keeps its layout state.
		if ("-1".equals(player_time) || TextUtils.isEmpty(player_time)) {
			iv_notedetail_playtime.setVisibility(View.GONE);
		} else {
			tv_notedetail_playtime.setText(PlayTimeFormatter.format("" + player_time));
		}

		tv_notedetail_lessonname.setText(bean.getClass_lesson_name());

		updateRecommedViews();

		updateCollectedViews(isCollected);

		note_origin_picture = bean.getNote_origin_picture();
		if (!TextUtils.isEmpty(note_origin_picture)) {
			iv_notedetail_pic.setVisibility(View.VISIBLE);
			// Remote URLs go through the image loader with imageLoadOptionL, which shows the blank
			// placeholder for an empty URI or a failed load; local paths are decoded on the main
			// thread.
			if (NetworkUtils.isRemoteUrl(note_origin_picture)) {
				ImageLoaderHelper.displayImage(note_origin_picture, iv_notedetail_pic, imageLoadOptionL);
			} else {
				Bitmap bitmap = BitmapLoader.loadBitmap(note_origin_picture);
				iv_notedetail_pic.setImageBitmap(bitmap);
			}
		} else {
			iv_notedetail_pic.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the label from the stored flag and count, for example flag 1 and count 5 give
	 * "已点赞(5)", and flag 0 with count 5 gives "点赞(5)".
	 */
	private void updateRecommedViews() {
		if (bean == null) {
			return;
		}
		String likeStr = bean.getNote_is_recommend() == 1 ? "已点赞" : "点赞";
		likeStr += "(" + bean.getNote_recommend_num() + ")";
		tv_notedetail_like.setText(likeStr);
	}

	private void updateCollectedViews(boolean isCollected) {
		tv_notedetail_add.setText(isCollected ? "已添加" : "加入我的笔记");
		iv_notedetail_add.setImageResource(isCollected ? R.drawable.note_icon_add_pressed : R.drawable.note_icon_add);
		// Disabled once added, so a second add cannot be started from this screen.
		rl_notedetail_add.setEnabled(!isCollected);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_notedetail_back) {
			getActivity().finish();
		} else if (id == R.id.iv_notedetail_pic) {
			AppLogger.info(TAG, "详情中的图片点击");
			if (!TextUtils.isEmpty(note_origin_picture)) {
				Intent intent = new Intent();
				intent.putExtra("origin", note_origin_picture);
				intent.setClass(getActivity(), ImageShowerActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.rl_notedetail_like) {
			AppLogger.info(TAG, "点赞点击");
			if (bean == null) {
				return;
			}
			// 判断是否已经报名
			if (!NoteManager.getInstance().isBuy(getActivity(), classId)) {
				return;
			}
			// The flag on the bean flips at once on the main thread; the label changes only when
			// the worker's RECOMMENDED_SUCCESS triggers the reload.
			if (bean.getNote_is_recommend() == 1) {
				bean.setNote_is_recommend(0);
				cancelRecommendNote();
			} else {
				bean.setNote_is_recommend(1);
				recommendNote();
			}
			BIUtils.onNoteRecommendClick(getActivity());
		} else if (id == R.id.rl_notedetail_add) {
			// 判断是否已经报名
			if (!NoteManager.getInstance().isBuy(getActivity(), classId)) {
				return;
			}
			AppLogger.info(TAG, "收藏点击");
			collectNote();
			BIUtils.onNoteCollectClick(getActivity());
		}
	}

	/**
	 * Three cases: no network only logs; network without a bound service starts an asynchronous
	 * bind and leaves the broadcast to conn; network with a service sends the sync broadcast
	 * directly.
	 */
	private void sync() {
		if (!NetworkUtils.isNetworkAvailable(getActivity())) { // 没网直接退出
			AppLogger.error(TAG, "笔记保存成功（无网络未同步），退出编辑界面");
		} else if(syncService == null){ // 绑定同步服务
			Intent intent = new Intent(getActivity(), NotePrivateSyncService.class);
			isBound = getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
		} else { // 有网直接同步后退出
			Intent intent = new Intent("intent_sync_data");
			intent.putExtra("key_class_id", classId);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			AppLogger.info(TAG, "笔记已开始同步，退出编辑界面");
		}
	}
	
	// 收藏
	private void collectNote() {
		// Builds a new note owned by the current user with note_id "0", a fresh local id and
		// note_collected_id pointing at the original. It then inserts it into the collected table,
		// inserts the public bean into the note table and sets note_is_collected to 1 in the
		// our-notes table. Any exception sends COLLECTNOTE_FAILED; an update count other than one
		// is only logged.
		new Thread() {
			public void run() {
				try {
					NoteBean noteBean = new NoteBean();
					noteBean.setClass_id(bean.getClass_id());
					noteBean.setClass_lesson_id(bean.getClass_lesson_id());
					noteBean.setAction("0");
					// 笔记状态
					noteBean.setNote_status("0");
					// 最后编辑时间
					noteBean.setNote_last_edite_time(DateUtils2.format(System
							.currentTimeMillis()));
					// 是否是公开的
					noteBean.setNote_is_public("0");
					// 笔记的作者名称
					noteBean.setNote_edite_user_name(bean
							.getNote_edite_user_name());
					// 笔记id
					noteBean.setNote_id("0");
					// 笔记的拥有者的用户id
					noteBean.setNote_owner_id(NoteManager.getInstance()
							.getUserId());
					// 课名
					noteBean.setClass_lesson_name(bean.getClass_lesson_name());
					// 课程的简称
					noteBean.setClass_short_name(bean.getClass_short_name());
					// 笔记所属的课程单元id
					noteBean.setClass_unit_id(bean.getClass_unit_id());
					noteBean.setClass_unit_name(bean.getClass_unit_name());
					// 设备类型
					noteBean.setNote_device_type("" + bean.getNote_device_type());
					// 笔记的作者的用户id
					noteBean.setNote_edite_user_id(bean.getNote_edite_user_id());
					// 笔记中的图片地址 中
					noteBean.setNote_middle_picture(bean
							.getNote_middle_picture());
					// 笔记中的图片地址 小
					noteBean.setNote_small_picture(bean.getNote_small_picture());
					// 笔记中的图片地址
					noteBean.setNote_origin_picture(bean.getNote_origin_picture());
					// 冲突状态
					noteBean.setNote_is_conflict("0");
					// 本地id
					noteBean.setNote_local_id(CommonUtils.generateLocalId());
					// 所属笔记id
					noteBean.setNote_parent_id(bean.getNote_parent_id());
					// 笔记的内容部分
					noteBean.setNote_text(bean.getNote_text());
					// 语音
					noteBean.setNote_voice(bean.getNote_voice());
					// 播放时间
					noteBean.setPlayer_time(bean.getPlayer_time());
					
					// Links the copy back to the source note; fillData matches on this column to
					// decide whether the note is already added.
					noteBean.setNote_collected_id(bean.getNote_id());

					if (mNoteProvider == null) {
						mNoteProvider = new NoteProvider();
					}
					// 先在note_collected表中插入一条纪录， 并把note_is_collected设置为1
					ContentValues beanValues = NoteBean.toContentValues(noteBean);
					mNoteProvider.insert(NoteUris.COLLECTED_URI, beanValues);
					ContentValues beanValues1 = NotePubBean.toContentValues(bean);
					mNoteProvider.insert(NoteUris.NOTE_URI, beanValues1);
					ContentValues contentValues = new ContentValues();
					contentValues.put("note_is_collected", "1");
					int update = mNoteProvider.update(NoteUris.OUR_NOTES_URI, contentValues, "note_id=?", new String[] { bean.getNote_id() });
					if (update == 1) {
						AppLogger.info(TAG, "收藏笔记:状态修改成功");
					} else {
						AppLogger.error(TAG, "收藏笔记:状态修改失败");
					}

					handler.sendEmptyMessage(COLLECTNOTE_SUCCESS);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(COLLECTNOTE_FAILED);
				}
			};
		}.start();
	}

	// 点赞
	private void recommendNote() {
		// Stores flag 1 and the count plus one locally, then sends RECOMMENDED_SUCCESS before the
		// network request, so the view refreshes from the database whatever the server answers. An
		// exception in the request also sends RECOMMENDED_FAILED, which only logs.
		new Thread() {

			public void run() {
				try {
					if (mNoteProvider == null) {
						mNoteProvider = new NoteProvider();
					}
					ContentValues values = new ContentValues();
					values.put("note_is_recommend", "1");
					// Both the stored value and the bean are incremented from the same starting
					// count, for example 5 becomes 6 in each.
					values.put("note_recommend_num",
							bean.getNote_recommend_num() + 1);
					bean.setNote_recommend_num(bean.getNote_recommend_num() + 1);
					int update = mNoteProvider.update(NoteUris.OUR_NOTES_URI, values,
							"note_id=?", new String[] { bean.getNote_id() });
					if (update == 1) {
						AppLogger.info(TAG, "推荐笔记:本地状态修改成功");
					} else {
						AppLogger.error(TAG, "推荐笔记:本地状态修改失败");
					}

					handler.sendEmptyMessage(RECOMMENDED_SUCCESS);

					String content = NoteRequestBuilder.buildRecommendRequest(
							getActivity(), bean.getClass_id(),
							bean.getClass_lesson_id(), bean.getNote_id());

					String prepareRequest = NoteHttpHelper
							.prepareRequest(content);

					// The like and the cancel use the same endpoint and differ only in the request
					// body.
					String url = ApiEndpoints.RECOMMEND_URL;
					result = NoteHttpHelper.post(url, prepareRequest,
							getActivity());
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(RECOMMENDED_FAILED);
				}
			}
		}.start();
	}

	// 取消点赞
	private void cancelRecommendNote() {
		// Mirrors recommendNote: stores flag 0 and the decremented count, sends
		// RECOMMENDED_SUCCESS, then posts the cancel request, sending RECOMMENDED_FAILED if
		// anything throws.
		new Thread() {

			public void run() {
				try {
					if (mNoteProvider == null) {
						mNoteProvider = new NoteProvider();
					}
					int recommendNum = bean.getNote_recommend_num();
					recommendNum--;
					bean.setNote_recommend_num(bean.getNote_recommend_num() - 1);
					// Only the value written to the table is clamped: a count of 0 gives -1, which
					// is stored as 0, while the bean is left at -1.
					recommendNum = recommendNum < 0 ? 0 : recommendNum;
					ContentValues values = new ContentValues();
					values.put("note_is_recommend", "0");
					values.put("note_recommend_num", recommendNum);
					int update = mNoteProvider.update(NoteUris.OUR_NOTES_URI, values,
							"note_id=?", new String[] { bean.getNote_id() });
					if (update == 1) {
						AppLogger.info(TAG, "推荐笔记:本地状态修改成功");
					} else {
						AppLogger.error(TAG, "推荐笔记:本地状态修改失败");
					}

					handler.sendEmptyMessage(RECOMMENDED_SUCCESS);

					String content = NoteRequestBuilder
							.buildCancelRecommendRequest(bean.getClass_id(),
									bean.getClass_lesson_id(),
									bean.getNote_id());

					String prepareRequest = NoteHttpHelper
							.prepareRequest(content);

					String url = ApiEndpoints.RECOMMEND_URL;
					result = NoteHttpHelper.post(url, prepareRequest,
							getActivity());
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(RECOMMENDED_FAILED);
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// isBound is set when a bind is requested, so this unbinds even if the service has not
		// connected yet.
		if (isBound)
			getActivity().unbindService(conn);
	}
}
