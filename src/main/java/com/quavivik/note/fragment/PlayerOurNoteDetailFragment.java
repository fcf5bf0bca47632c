/*
 * Shows one note's details inside the player screen and lets the user recommend it or add it to
 * their own collected notes. The note comes either from the "notePubBean" argument or from the
 * local our-notes table when a "noteid" argument is given. Database reads, inserts and the HTTP
 * recommend call run on new threads, which report back through the handler so that view changes
 * happen on its looper. The bean, mNoteProvider and result fields are shared between those threads
 * and the handler. After a successful collect, sync() either binds the sync service or broadcasts
 * a sync request for the note's class.
 */
package com.quavivik.note.fragment;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
 * 注意：此fragment的页面中的推荐、收藏都会操作note数据库
 */
public class PlayerOurNoteDetailFragment extends PlayerNoteDetailFragment {

	/**
	 * Codes that the worker threads send to the handler; each branch in handleMessage tests for
	 * one of them, so the values only need to be distinct.
	 */
	private static final int RECOMMENDED_FAILED = 444;
	private static final int RECOMMENDED_SUCCESS = 333;
	private static final int COLLECTNOTE_FAILED = 666;
	private static final int COLLECTNOTE_SUCCESS = 555;
	
	/**
	 * 收藏的图标、推荐的图标、推荐点击区域、推荐数量的控件
	 */
	private ImageView iv_btn_notedetail_addtomine, iv_btn_notedetail_like;
	private View rl_notedetail_like;
	private TextView tv_notedetail_like;
	
	/**
	 * Options for network pictures: cached in memory and on disc, with the blank placeholder shown
	 * for an empty URI or a failed load, decoded as RGB_565 (2 bytes per pixel).
	 */
	private DisplayImageOptions imageLoadOptionL = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisc(true)
	.showImageForEmptyUri(R.drawable.note_blankpic_l)
	.showImageOnFail(R.drawable.note_blankpic_l)
	.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Written by the recommend thread and read by the handler after RECOMMENDED_SUCCESS.
	 */
	private CharSequence result;
	/**
	 * Created lazily by whichever method first needs it, including the worker threads.
	 */
	private NoteProvider mNoteProvider;
	/**
	 * Set in onServiceConnected; while it is null, sync() binds instead of broadcasting. isBound
	 * keeps the bindService return value so that onDestroy unbinds.
	 */
	private NotePrivateSyncService syncService = null;
	private boolean isBound = false;
	/**
	 * Stays null until it is loaded. The recommend click checks for null, while collectNote relies
	 * on its catch block.
	 */
	private NotePubBean bean;
	private String classId;
	private String noteId;
	/**
	 * Stays 0 unless the note has a real player_time; in that case the clickable row is hidden
	 * anyway.
	 */
	private int playerTime;
	private String note_origin_picture;
	/**
	 * True when the collected table already has a row whose note_collected_id is this note's id.
	 */
	private boolean isCollected;
	
	protected static final String TAG = "PlayerOurNoteDetailFragment";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initData, because fillData writes into the views it finds.
		// Listeners are attached last.
		View v = inflater.inflate(R.layout.fragment_player_notedetail, null);
		initView(v);
		initData();
		setListeners();
		return v;
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		iv_btn_notedetail_addtomine = (ImageView) view.findViewById(R.id.iv_btn_notedetail_addtomine);
		rl_notedetail_like = view.findViewById(R.id.rl_notedetail_like);
		iv_btn_notedetail_like = (ImageView) view.findViewById(R.id.iv_btn_notedetail_like);
		tv_notedetail_like = (TextView) view.findViewById(R.id.tv_notedetail_like);
		// INVISIBLE rather than GONE, so the hidden controls still take up their space in the
		// layout.
		if (CommonUtils.HIDE_BUTTON_BAR) {
			iv_btn_notedetail_addtomine.setVisibility(View.INVISIBLE);
			iv_btn_notedetail_like.setVisibility(View.INVISIBLE);
			rl_notedetail_like.setVisibility(View.INVISIBLE);
			tv_notedetail_like.setVisibility(View.INVISIBLE);
		}else{
			iv_btn_notedetail_addtomine.setVisibility(View.VISIBLE);
			iv_btn_notedetail_like.setVisibility(View.VISIBLE);
			rl_notedetail_like.setVisibility(View.VISIBLE);
			tv_notedetail_like.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		// With no arguments nothing is loaded, and the views keep their layout defaults.
		Bundle b = getArguments();
		if (b != null) {
			noteId = b.getString("noteid");
			bean = (NotePubBean) b.getSerializable("notePubBean");
			// The bean from the arguments is replaced only if the database has a matching row.
			// Otherwise it is kept and shown.
			if (!TextUtils.isEmpty(noteId)) {// 如果note_id不为空，说明是从本地数据库中取出数据
				getDataFromDB();
			} else {// 否则直接填充
				fillData();
			}
		}
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		iv_btn_notedetail_addtomine.setOnClickListener(this);
		rl_notedetail_like.setOnClickListener(this);
		ll_notedetail.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base handling runs first, then the cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_notedetail_like:
			// Grows the like area from 1.0 to 1.5 times around its centre over 200 ms. It plays
			// even when no note is loaded.
			ScaleAnimation anim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(200);
			rl_notedetail_like.startAnimation(anim);
			if (bean == null) {
				break;
			}
			// Disables the controls and shows the count plus one before the request runs: a count
			// of 7 shows 8. Because the controls are disabled, a second tap cannot recommend
			// again.
			setRecommendViewsDisable(bean.getNote_recommend_num());
			recommendNote();
			break;
		case R.id.iv_btn_notedetail_addtomine:
			Log.i(TAG, "收藏点击");
			collectNote();
			break;
		case R.id.iv_notedetail_pic:
			// Opens the viewer only when there is a picture path, which it passes under "origin"
			// together with the isFromPlayer flag.
			if (!TextUtils.isEmpty(note_origin_picture)) {
				Intent intent = new Intent();
				intent.putExtra("origin", note_origin_picture);
				intent.setClass(getActivity(), ImageShowerActivity.class);
				intent.putExtra("isFromPlayer", true);
				startActivity(intent);
			} 
			break;
		case R.id.ll_notedetail:
			// Sends the note's play position in a "closePlayerNote" broadcast, then closes the
			// activity.
			if (playerTime >= 0) {
				Intent intent = new Intent("closePlayerNote");
				intent.putExtra("notePlayerTime", playerTime);
				getActivity().sendBroadcast(intent);
				finishActivity();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 从note数据库中获取数据
	 */
	private void getDataFromDB() {
		// The query runs on a new thread. fillData is posted back through the handler because it
		// touches views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				try {
					if (mNoteProvider == null) {
						mNoteProvider = new NoteProvider();
					}
					// Only the first matching row is read.
					cursor = mNoteProvider.query(NoteUris.OUR_NOTES_URI, null, "note_id=?", new String[] { noteId }, null);
					if (cursor.moveToNext()) {
						bean = new NotePubBean();
						bean.setNote_edite_user_name(cursor.getString(cursor.getColumnIndex("note_edite_user_name")));
						bean.setNote_last_edite_time(cursor.getString(cursor.getColumnIndex("note_last_edite_time")));
						bean.setNote_origin_picture(cursor.getString(cursor.getColumnIndex("note_origin_picture")));
						bean.setNote_text(cursor.getString(cursor.getColumnIndex("note_text")));
						bean.setPlayer_time(cursor.getString(cursor.getColumnIndex("player_time")));
						bean.setClass_lesson_name(cursor.getString(cursor.getColumnIndex("class_lesson_name")));
						bean.setNote_recommend_num(cursor.getInt(cursor.getColumnIndex("note_recommend_num")));
						bean.setClass_lesson_id(cursor.getString(cursor.getColumnIndex("class_lesson_id")));
						bean.setNote_is_recommend(cursor.getInt(cursor.getColumnIndex("note_is_recommend")));
						bean.setClass_id(cursor.getString(cursor.getColumnIndex("class_id")));
						bean.setClass_lesson_id(cursor.getString(cursor.getColumnIndex("class_lesson_id")));
						bean.setNote_id(noteId);
						bean.setNote_middle_picture(cursor.getString(cursor.getColumnIndex("note_middle_picture")));
						bean.setNote_small_picture(cursor.getString(cursor.getColumnIndex("note_small_picture")));
						bean.setClass_lesson_name(cursor.getString(cursor.getColumnIndex("class_lesson_name")));
						bean.setNote_recommend_num(cursor.getInt(cursor.getColumnIndex("note_recommend_num")));
						bean.setNote_is_collected(cursor.getInt(cursor.getColumnIndex("note_is_collected")));
						bean.setNote_edite_user_id(cursor.getString(cursor.getColumnIndex("note_edite_user_id")));
						bean.setNote_last_edite_time(cursor.getString(cursor.getColumnIndex("note_last_edite_time")));
						bean.setClass_unit_id(cursor.getString(cursor.getColumnIndex("class_unit_id")));
						bean.setClass_unit_name(cursor.getString(cursor.getColumnIndex("class_unit_name")));
						bean.setNote_is_conflict(cursor.getInt(cursor.getColumnIndex("note_is_conflict")));
						bean.setNote_voice(cursor.getString(cursor.getColumnIndex("note_voice")));
						bean.setNote_device_type(cursor.getInt(cursor.getColumnIndex("note_device_type")));
						bean.setNote_owner_id(cursor.getString(cursor.getColumnIndex("note_owner_id")));
						bean.setNote_parent_id(cursor.getString(cursor.getColumnIndex("note_parent_id")));
						bean.setOldNoteId(cursor.getString(cursor.getColumnIndex("OldNoteId")));
					}
				} catch (Exception e) {
					// Errors are only printed. If one occurs after the new bean is assigned,
					// fillData still runs with the partly filled bean.
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// Posted on every path, so fillData runs even when the query failed or found no
				// row.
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
	 * 填充数据
	 */
	private void fillData() {
		// A null bean leaves every view unchanged.
		if (bean != null) {
			classId = bean.getClass_id();
			Cursor cursor = null;
			if (mNoteProvider == null) {
				mNoteProvider = new NoteProvider();
			}
			try {
				// The collected state comes only from whether a row exists. This query runs on the
				// calling thread.
				cursor = mNoteProvider.query(NoteUris.COLLECTED_URI, null, "note_collected_id=?", new String[] {bean.getNote_id()}, null);
				isCollected = cursor.moveToNext();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			tv_notedetail_author.setText(bean.getNote_edite_user_name());
			String tmp = bean.getNote_text();
			// Empty text hides the content view instead of showing a blank line.
			if (TextUtils.isEmpty(tmp)) {
				tv_notedetail_content.setVisibility(View.GONE);
			}else {
				tv_notedetail_content.setText(tmp);
			}
			tmp = bean.getNote_last_edite_time();
			if (!TextUtils.isEmpty(tmp)) {
				tmp = DateFormatter.format(tmp);
				tv_notedetail_updatetime.setText(tmp);
			}
			tmp = bean.getPlayer_time();
			// "-1" or an empty value means there is no play position, and the row is hidden so it
			// cannot be clicked. A value such as "95" sets playerTime to 95 and is shown formatted
			// by PlayTimeFormatter.
			if (!"-1".equals(tmp) && !TextUtils.isEmpty(tmp)) {
				playerTime = Integer.parseInt(tmp);
				tv_notedetail_playtime.setText(PlayTimeFormatter.format("" + tmp));
			}else {
				ll_notedetail.setVisibility(View.GONE);
			}
			tv_notedetail_lessonname.setText(bean.getClass_lesson_name());
			tv_notedetail_like.setText(bean.getNote_recommend_num() + "");
			// The add button is enabled only when no collected copy exists.
			if (isCollected) {
				iv_btn_notedetail_addtomine.setEnabled(false);
			}else {
				iv_btn_notedetail_addtomine.setEnabled(true);
			}
			// A value of 1 means the user already recommended this note, so the like controls
			// start disabled.
			if (1 == bean.getNote_is_recommend()) {
				setRecommendViewsDisable();
			} else {
				setRecommedViewsEnable();
			}
			
			note_origin_picture = bean.getNote_origin_picture();
			if (!TextUtils.isEmpty(note_origin_picture)) {
				iv_notedetail_pic.setVisibility(View.VISIBLE);
				// Network URLs go through the image loader with the options above. Any other value
				// is treated as a local path and decoded right here.
				if (NetworkUtils.isNetworkUrl(note_origin_picture)) { //网络图片
					ImageLoaderHelper.displayImage(note_origin_picture, iv_notedetail_pic, imageLoadOptionL);
				}else {
					Bitmap bmp = BitmapLoader.loadBitmap(note_origin_picture);
					iv_notedetail_pic.setImageBitmap(bmp);
				}
			}else {
				// INVISIBLE keeps the picture's space in the layout.
				iv_notedetail_pic.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 设置推荐相关控件可用
	 */
	private void setRecommedViewsEnable() {
		iv_btn_notedetail_like.setEnabled(true);
		rl_notedetail_like.setEnabled(true);
		// Green text marks the enabled state, and grey marks the disabled one.
		tv_notedetail_like.setTextColor(Color.parseColor("#49B849"));
	}

	/**
	 * 设置推荐相关控件不可用
	 */
	private void setRecommendViewsDisable() {
		iv_btn_notedetail_like.setEnabled(false);
		rl_notedetail_like.setEnabled(false);
		tv_notedetail_like.setTextColor(Color.parseColor("#cccccc"));
	}
	
	/**
	 * Used on click to show the new count at once. The stored count is raised separately in
	 * recommendNote.
	 */
	private void setRecommendViewsDisable(int recommendNum) {
		iv_btn_notedetail_like.setEnabled(false);
		rl_notedetail_like.setEnabled(false);
		tv_notedetail_like.setText("" + (recommendNum + 1));
		tv_notedetail_like.setTextColor(Color.parseColor("#cccccc"));
	}
	
	/**
	 * 如果联网则与服务端同步
	 */
	private void sync() {
		// Without a network nothing is bound or broadcast, and the data stays in the local
		// database.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			Log.e(TAG, "笔记保存成功（无网络未同步）");
		} else {
			// The first call binds with BIND_AUTO_CREATE, and the broadcast is sent later from
			// onServiceConnected. Once the service is connected, calls broadcast directly with
			// classId.
			if (syncService == null) {
				Intent intent = new Intent(getActivity(), NotePrivateSyncService.class);
				isBound = getActivity().bindService(intent, conn, Service.BIND_AUTO_CREATE);
			} else {
				Intent intent = new Intent("intent_sync_data");
				intent.putExtra("key_class_id", classId);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				Log.i(TAG, "笔记已开始同步");
			}
		}
	}
	
	/**
	 * 收藏笔记
	 */
	private void collectNote() {
		// A null bean throws inside the try, which is caught and reported as COLLECTNOTE_FAILED.
		new Thread() {
            @Override
            public void run() {
            	try {
					// Builds a new private copy of the note: note_id "0", a fresh local id, the
					// current user as owner, and note_collected_id pointing back to the source
					// note.
					NoteBean tmp = new NoteBean();
					tmp.setClass_id(bean.getClass_id());
					tmp.setClass_lesson_id(bean.getClass_lesson_id());
					tmp.setAction("0");//收藏时action是0
					tmp.setNote_status("0");;//状态转成未发布
					tmp.setNote_last_edite_time(DateUtils2
							.formatTime(System.currentTimeMillis()));
					tmp.setNote_is_public("0");
					tmp.setNote_edite_user_name(bean.getNote_edite_user_name());
					tmp.setNote_id("0");
					tmp.setNote_owner_id(NoteManager.getInstance().getUserId());
					tmp.setClass_lesson_name(bean.getClass_lesson_name());
					tmp.setClass_short_name(bean.getClass_short_name());
					tmp.setClass_unit_id(bean.getClass_unit_id());
					tmp.setClass_unit_name(bean.getClass_unit_name());
					tmp.setNote_device_type(bean.getNote_device_type() + "");
					tmp.setNote_edite_user_id(bean.getNote_edite_user_id());
					tmp.setNote_middle_picture(bean.getNote_middle_picture());
					tmp.setNote_small_picture(bean.getNote_small_picture());
					tmp.setNote_origin_picture(bean.getNote_origin_picture());
					tmp.setNote_is_conflict("0");// 新插入的笔记，都不冲突。
					tmp.setNote_local_id(CommonUtils.generateLocalId());// 分配一个本地的标识
					tmp.setNote_parent_id(bean.getNote_parent_id());
					tmp.setNote_text(bean.getNote_text());
					tmp.setNote_voice(bean.getNote_voice());
					tmp.setPlayer_time(bean.getPlayer_time());
					tmp.setNote_collected_id(bean.getNote_id());
					
					if (mNoteProvider == null) {
						mNoteProvider = new NoteProvider();
					}
					// The copy is inserted into the collected table first, and then the source row
					// is marked as collected.
					ContentValues values = NoteBean.toContentValues(tmp);
					mNoteProvider.insert(NoteUris.COLLECTED_URI, values);
					
					/**
					 * 同时要将笔记表中的is_collected字段修改
					 */
					ContentValues values2 = new ContentValues();
					values2.put("note_is_collected", "1");
					// The number of updated rows is only logged; the success message is sent
					// either way.
					if (mNoteProvider.update(NoteUris.OUR_NOTES_URI, values2, "note_id=?", new String[] {bean.getNote_id()}) == 1) {
						Log.e(TAG, "收藏笔记:状态修改成功");
					}else {
						Log.e(TAG, "收藏笔记:状态修改失败");
					}
					// On this message the handler shows a toast, disables the button and calls
					// sync().
					handler.sendEmptyMessage(COLLECTNOTE_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					//收藏失败
					handler.sendEmptyMessage(COLLECTNOTE_FAILED);
				}
            }
        }.start();
	}
	
	/**
	 * Updates the local row first, then sends the HTTP request. Any exception sends
	 * RECOMMENDED_FAILED, the local update stays in place, and the views stay disabled.
	 */
	private void recommendNote() {
		new Thread() {
			@Override
			public void run() {
				try {
					/**
					 * 客户端首先更新is_recommend状态
					 */
					if (mNoteProvider == null) {
						mNoteProvider = new NoteProvider();
					}
					ContentValues values = new ContentValues();
					values.put("note_is_recommend", "1");
					// Writes the bean's count plus one, so 7 becomes 8, which matches the number
					// already shown.
					values.put("note_recommend_num", bean.getNote_recommend_num() + 1);
					if (mNoteProvider.update(NoteUris.OUR_NOTES_URI, values, "note_id=?", new String[] {bean.getNote_id()}) == 1) {
						Log.e(TAG, "播放器笔记推荐笔记:本地状态修改成功");
					}else {
						Log.e(TAG, "播放器笔记推荐笔记:本地状态修改失败");
					}
					// The request carries the class, lesson and note ids. It is prepared and
					// posted to RECOMMEND_URL, and the reply is kept in result for the handler.
					String request = NoteRequestBuilder.buildRecommendRequest(getActivity(), bean.getClass_id(), bean.getClass_lesson_id(), bean.getNote_id());
					request = NoteHttpHelper.prepareRequest(request);
					result = NoteHttpHelper.request(ApiEndpoints.RECOMMEND_URL, request, getActivity());
					handler.sendEmptyMessage(RECOMMENDED_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(RECOMMENDED_FAILED);
				}
			}
		}.start();
	}
	
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// The cast requires the service's binder to be a NotePrivateSyncService.LocalBinder.
			syncService = ((NotePrivateSyncService.LocalBinder) service).getService();

			Intent intent = new Intent("intent_sync_data");
			intent.putExtra("key_class_id", classId);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			Log.i(TAG, "笔记已开始同步(绑定后同步)，退出编辑界面");
		}
	};

	/**
	 * Created when the fragment is constructed, so messages are handled on that thread's looper.
	 * Each if tests one distinct code, so at most one branch runs per message.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == RECOMMENDED_SUCCESS) {
				// An empty or null reply is only logged; the views are left as they are.
				if (TextUtils.isEmpty(result)) {
					Log.e(TAG, "推荐接口返回空");
					return;
				}
				Log.e(TAG, "推荐接口返回正常：result=" + result);
			}
			if (msg.what == RECOMMENDED_FAILED) {
				Log.e(TAG, "推荐接口请求失败");

			}
			// Checking getActivity skips the toast and view updates once the fragment is detached.
			if (msg.what == COLLECTNOTE_SUCCESS && getActivity() != null) {
				NoteToast.makeText(getActivity(), R.drawable.note_toastaddtomine, "添加成功", Toast.LENGTH_SHORT).show();
				iv_btn_notedetail_addtomine.setEnabled(false);
				sync();
			}
			if (msg.what == COLLECTNOTE_FAILED && getActivity() != null) {
				NoteToast.makeText(getActivity(), R.drawable.note_toastfail, "添加失败", Toast.LENGTH_SHORT).show();
				// The button is re-enabled so the user can try again.
				iv_btn_notedetail_addtomine.setEnabled(true);
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds whenever a bind was started, even if it has not completed yet.
		if (isBound) {
			// isBound is true only when bindService returned true, so a bind that was refused is
			// never unbound.
			getActivity().unbindService(conn);
		}
	}
}
