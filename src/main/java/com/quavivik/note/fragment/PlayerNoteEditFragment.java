/*
 * Lets the user write or change a text note tied to a playback position, optionally with one
 * screenshot picture. The note is saved to the local note store and then handed to a sync service.
 * onCreateView runs getData (arguments and a lesson lookup), initViews (views and both popups),
 * initData (fills the views from the NoteBean passed to setNoteBean) and setListeners, in that
 * order. Pressing done saves the note on a worker thread in save2DB, which posts its outcome to
 * handler; on success sync() either broadcasts a sync request or binds the sync service first,
 * then sets an edited result and closes the activity. Picture state lives in public static flags;
 * isPicEdited is only reset in this class, so any true value is set by other code.
 */
package com.quavivik.note.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.note.NoteEditActivity;
import com.quavivik.note.NotePicEditActivity;
import com.quavivik.note.R;
import com.quavivik.note.db.NoteProvider;
import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.model.NoteBean;
import com.quavivik.note.sync.NotePrivateSyncService;
import com.quavivik.note.utils.NoteToast;
import com.quavivik.note.widget.ClassAlertDialogTwo;
import com.quavivik.note.widget.CommonLoadingDialog;
import com.quavivik.note.widget.LessonExperienceNoticeDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import core.BitmapLoader;
import util.CommonUtils;
import util.DateUtils2;
import util.DeviceInfo;
import util.HostAppUtils;
import o.ImageLoaderHelper;
import common.NetworkUtils;
import common.NoteUris;
import util.PlayTimeFormatter;

/**
 * 笔记编辑界面（播放器）
 */
public class PlayerNoteEditFragment extends BaseNoteFragment implements
		OnClickListener {

	private static final String TAG = "PlayerNoteEditFragment";

	private EditText et_noteedit;
	private TextView tv_time, tv_done, tv_delete_first;

	private TextView tv_player_noteedit_text;

	private ImageView iv_add_printscreen, iv_switch_privateorpublic, iv_noteedit_addedPic;
	private ImageView iv_back;
	// false代表私有，true代表公开
	private boolean ispublic;

	// 这个类代表的课的id
	private String classId;
	// 这个类代表的课的 官方后台 id
	private String classOfficialId;
	// 笔记所属课的id
	private String lessonId;
	// 笔记所属课的名称
	private String lessonName;

	/**
	 * Starts as "0" and becomes the loaded note's id; save2DB copies it into every note it writes.
	 */
	private String noteId = "0";
	/**
	 * Local id of the note, used to match the row on update. It is also the prefix of the picture
	 * file names: uuid plus "origin", "middle" or "small".
	 */
	private String uuid;
	/**
	 * Comes from the arguments, but a loaded note's player_time replaces it. For a loaded note the
	 * time label is shown only when the value is above zero.
	 */
	private int playerTime;
	private String colletedId = "-1";
	private boolean isExperience;
	/**
	 * Read from the activity intent, not the fragment arguments. "edit" selects the update path in
	 * save2DB and the title text.
	 */
	private String action;

	/**
	 * The trimmed text is read on the main thread in onClick, then passed to save2DB on the worker
	 * thread.
	 */
	private String content;
	/**
	 * Message codes for handler. They don't overlap SCREENPICEDIT (10000) or TELLPLAYDETAILEDITED
	 * (10005).
	 */
	protected static final int INSERTDB_SUCCESS = 10001;
	protected static final int UPDATEDB_SUCCESS = 10002;
	protected static final int NONEED2SAVE = 10003;
	protected static final int UPDATEDB_FAIL = 10004;
	private NoteBean noteBean;

	/**
	 * Thumbnail size in pixels, taken from dimension resources and used each time the picture is
	 * scaled for the popup.
	 */
	private int width2show;
	private int height2show;

	/**
	 * pp_first shows the thumbnail and a delete button, and pp_second confirms the delete. Both
	 * drop below the screenshot button, shifted by ppOffsetX (half its measured width).
	 */
	private PopupWindow pp_first;
	private PopupWindow pp_second;
	private int ppOffsetX;

	private static final int SCREENPICEDIT = 10000;

	/**
	 * Holds either a URL or a local file name. After a URL download succeeds it becomes uuid +
	 * "origin", so later edits open the local copy.
	 */
	private String origin_picture;
	private Bitmap addedBmp;
	private Bitmap scaledBitmap;
	/**
	 * These static flags are shared by every instance. onDestroy resets isPicAdded, isPicEdited
	 * and isPicDownloadFailed.
	 */
	public static boolean isPicAdded;
	public static boolean isPicDownloadFailed;
	/**
	 * When true, addedBmp came from the image loader, and the delete and onDestroy paths leave it
	 * unrecycled.
	 */
	private boolean isUrl;
	private CommonLoadingDialog noteSavingDialog;

	private View tv_noteedit_experience_notice;
	private boolean isEditing;
	public static boolean isPicEdited;

	/**
	 * Kept in a field so a failed download can be retried with the same callbacks from onClick.
	 */
	private ImageLoadingListener listenerS;
	
	private NotePrivateSyncService syncService = null;   
	private boolean isBound;// bindService has been called and succeeded

	public static final int TELLPLAYDETAILEDITED = 10005;

	/**
	 * When the connection arrives it stores the service, broadcasts the sync request for classId,
	 * sets the edited result and finishes. This is the same ending as the already-bound branch of
	 * sync().
	 */
	private ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			syncService = ((NotePrivateSyncService.LocalBinder) service).getService();
			Intent intent = new Intent("intent_sync_data");
			intent.putExtra("key_class_id", classId);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			Log.i(TAG, "笔记已开始同步(绑定后同步)，退出编辑界面");
			setViewsEnable();
			SetResultIsEdited();
			getActivity().finish();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * Runs on the main thread and receives the outcome that save2DB posts from its worker thread.
	 * A new note keeps the views disabled until sync() closes the editor; every other branch
	 * re-enables them. Both success codes go through sync(), which sets the edited result.
	 * NONEED2SAVE closes without a result, and a failure keeps the editor open.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INSERTDB_SUCCESS:
				NoteToast.makeText(getActivity(), R.drawable.note_toastsave,
						"保存成功", Toast.LENGTH_SHORT).show();
				Log.i(TAG, "笔记新建成功，开始同步");
				// The views stay disabled here. The editor closes through sync(), either at once
				// or after the service connects.
				sync();
				break;
			case UPDATEDB_SUCCESS:
				NoteToast.makeText(getActivity(), R.drawable.note_toastsave,
						"保存成功", Toast.LENGTH_SHORT).show();
				Log.i(TAG, "笔记修改成功，开始同步");
				setViewsEnable();
				sync();
				break;
			case UPDATEDB_FAIL:
				NoteToast.makeText(getActivity(), R.drawable.note_toastfail,
						"保存失败", Toast.LENGTH_SHORT).show();
				Log.i(TAG, "笔记修改失败");
				setViewsEnable();
				break;
			case NONEED2SAVE:
				NoteToast.makeText(getActivity(), R.drawable.note_toastsave,
						"保存成功", Toast.LENGTH_SHORT).show();
				Log.i(TAG, "笔记未修改");
				setViewsEnable();
				getActivity().finish();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getData must run before initViews, which reads isExperience. initData must run after
		// initViews, because it writes into the views and the popup thumbnail.
		View view = inflater.inflate(R.layout.fragment_noteedit, null);
		getData();
		initViews(view);
		initData();
		setListeners();
		return view;
	}

	private void getData() {
		// This prompt string stays as the lesson name unless the lesson lookup or a loaded note
		// replaces it.
		lessonName = getResources().getString(R.string.choose_lesson_prompt);
		Bundle arguments = getArguments();
		if(arguments != null){
			classId = getArguments().getString("key_class_id");
			lessonId = getArguments().getString("key_lesson_id");
			isExperience = getArguments().getBoolean("isExperience", false);
			classOfficialId = getArguments().getString("classOfficialId");

			playerTime = getArguments().getInt("key_player_time");

			Cursor cursor = null;
			try{
				// Looks up the lesson in another app's content provider by lessonId. A matching
				// row overrides the classId taken from the arguments. Any failure is printed and
				// ignored, so the earlier values remain.
				Uri uri = Uri.parse("content://com.quavivik.hjclass/tlesson_info");
				String[] projection = new String[] { "lesson_name,class_id" };
				if(!TextUtils.isEmpty(lessonId)){
				cursor = getActivity().getContentResolver().query(uri, projection, "lesson_id=?",
						new String[] { lessonId }, null);
				// Only the first matching row is read.
				if(cursor.moveToNext()){
					classId = cursor.getString(cursor.getColumnIndex("class_id"));
					lessonName = cursor.getString(cursor.getColumnIndex("lesson_name"));
				}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}

		action = getActivity().getIntent().getStringExtra("action");
		if("edit".equals(action)){
			isEditing = true;
		}else{
			isEditing = false;
		}
	}

	private void initViews(View view) {
		iv_back = (ImageView) view.findViewById(R.id.iv_noteedit_back);
		tv_time = (TextView) view.findViewById(R.id.tv_player_noteedit_time);
		et_noteedit = (EditText) view.findViewById(R.id.et_noteedit);
		tv_done = (TextView) view.findViewById(R.id.tv_noteedit_done);

		tv_player_noteedit_text = (TextView) view.findViewById(R.id.tv_player_noteedit_text);
		iv_add_printscreen = (ImageView) view.findViewById(R.id.iv_player_noteedit_addorshow_printscreen);

		iv_switch_privateorpublic = (ImageView) view.findViewById(R.id.iv_noteedit_switch_privateorpublic);
		view.findViewById(R.id.v_class_noteedit_line_top).setVisibility(View.VISIBLE);

		tv_noteedit_experience_notice = view.findViewById(R.id.tv_noteedit_experience_notice);
		// Done starts disabled. initData enables it when a loaded note has text, and the text
		// watcher then keeps it in step with the editor.
		setDoneViewDisable();
		iv_switch_privateorpublic.setVisibility(View.VISIBLE);
		tv_time.setVisibility(View.VISIBLE);
		iv_add_printscreen.setVisibility(View.VISIBLE);

		if(isExperience){
			tv_noteedit_experience_notice.setVisibility(View.VISIBLE);
		}else{
			tv_noteedit_experience_notice.setVisibility(View.GONE);
		}

		// The popups are built before initData runs because iv_noteedit_addedPic lives in the
		// first popup's layout, and initData's picture loading writes into it.
		initPopupWindow();
	}

	/**
	 * Must be called before onCreateView; otherwise initData finds no note to load.
	 */
	public void setNoteBean(NoteBean note){
		noteBean = note;
	}

	public static void setPicDownloadFailed(boolean isDownloadFailed) {
		PlayerNoteEditFragment.isPicDownloadFailed = isDownloadFailed;
	}

	private void initData() {
		if("edit".equals(action)){
			// A loaded note keeps its own local id so the update in save2DB matches its row. A
			// loaded note without one gets a new uuid.
			if(noteBean != null){
				String local = noteBean.getNote_local_id();
				if(!TextUtils.isEmpty(local)){
					uuid = local;
				}else{
					uuid = CommonUtils.generateUuid();
				}
			}
			Log.i(TAG, "修改笔记：：：当前的UUID是：" + uuid + ",lessonId是：" + lessonId + ",lessonName是：" + lessonName + ",playerTime是："
					+ playerTime + ",classId是：" + classId);
			tv_player_noteedit_text.setText("编辑笔记");

		}else{
			uuid = CommonUtils.generateUuid();
			Log.i(TAG, "新增笔记：：：当前的UUID是：" + uuid);
			tv_player_noteedit_text.setText("添加笔记");
		}
		((NoteEditActivity) getActivity()).setOnBacklistener(new NoteEditActivity.OnBackListener() {
			@Override
			public void onBack() {
				CommonUtils.hideKeyboard(getActivity(), et_noteedit);
				if(isNoteEdited()){
					showDialog();
				}else{
					getActivity().finish();
				}
			}
		});

		width2show = (int) getActivity().getResources().getDimension(R.dimen.padding_100_normal);
		height2show = (int) getActivity().getResources().getDimension(R.dimen.padding_75_normal);

		// A string built from an int is never empty, so the label is always set here. The
		// loaded-note branch below may hide it again.
		if(!TextUtils.isEmpty("" + playerTime)){
			tv_time.setText(" - " + PlayTimeFormatter.format("" + playerTime));
		}

		if(noteBean != null){
			String content = noteBean.getNote_text();
			if(!TextUtils.isEmpty(content)){
				// Shown trimmed, with the cursor placed at the end of the text.
				et_noteedit.setText(content.trim());
				et_noteedit.setSelection(content.trim().length());
				setDoneViewEnable();
			}
			// The loaded note's class, lesson and collected id replace anything taken from the
			// arguments or the lesson lookup.
			classId = noteBean.getClass_id();
			lessonId = noteBean.getClass_lesson_id();
			lessonName = noteBean.getClass_lesson_name();
			colletedId = noteBean.getNote_collected_id();
			noteId = noteBean.getNote_id();
			String time = noteBean.getPlayer_time();
			if(!TextUtils.isEmpty(time)){
				playerTime = Integer.parseInt(time);
			}
			if(playerTime > 0){
				tv_time.setVisibility(View.VISIBLE);
				tv_time.setText(" - " + PlayTimeFormatter.format("" + playerTime));
			}else{
				tv_time.setVisibility(View.GONE);
			}
			Log.i(TAG, "修改笔记：：：当前的UUID是：" + uuid + ",lessonId是：" + lessonId + ",lessonName是：" + lessonName + ",playerTime是："
					+ playerTime + ",classId是：" + classId);

			// A stored value of "1" means public, and anything else means private.
			if("1".equals(noteBean.getNote_is_public())){
				ispublic = true;
				iv_switch_privateorpublic.setBackgroundResource(R.drawable.note_btn_status_public);
			}else{
				ispublic = false;
				iv_switch_privateorpublic.setBackgroundResource(R.drawable.note_btn_status_private);
			}

			origin_picture = noteBean.getNote_origin_picture();

			// Any non-empty picture path marks the picture as added, even before a remote image
			// has arrived.
			if(!TextUtils.isEmpty(origin_picture)){
				isPicAdded = true;

				isUrl = common.UrlUtils.isUrl(origin_picture);

				// A remote picture loads asynchronously. On success the full bitmap is saved as
				// uuid + "origin", a thumbnail is shown and the delete button is made visible.
				if(isUrl){
					listenerS = new ImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							Log.w(TAG, "onLoadingCancelled");
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if(loadedImage == null){
								Log.w(TAG, "修改笔记：网络图片设置失败");
							}else{
								addedBmp = loadedImage;
								scaledBitmap = Bitmap.createScaledBitmap(addedBmp, width2show, height2show, true);
								iv_noteedit_addedPic.setImageBitmap(scaledBitmap);
								origin_picture = uuid + "origin";
								BitmapLoader.saveFile(addedBmp, origin_picture);
								Log.w(TAG, "修改笔记：网络图片设置成功");
								iv_add_printscreen.setBackgroundResource(R.drawable.note_btn_show_printscreen);
								if(View.GONE == tv_delete_first.getVisibility()){
									tv_delete_first.setVisibility(View.VISIBLE);
								}
								isPicAdded = true;
								isPicDownloadFailed = false;
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// A failed download still counts as added, so the button opens the
							// popup instead of the editor. The failed flag makes the next button
							// press retry the download, and a thumbnail tap shows a toast instead
							// of opening the editor.
							Log.w(TAG, "onLoadingFailed");
							iv_noteedit_addedPic.setImageResource(R.drawable.note_blankpic_s);
							iv_add_printscreen.setBackgroundResource(R.drawable.note_btn_show_printscreen);
							tv_delete_first.setVisibility(View.GONE);
							isPicAdded = true;
							isPicDownloadFailed = true;
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
					};
					ImageLoaderHelper.loadImage(origin_picture, listenerS);
				}else{
					// A local file is loaded synchronously and scaled straight away for the
					// thumbnail.
					addedBmp = BitmapLoader.loadBitmap(origin_picture);
					scaledBitmap = Bitmap.createScaledBitmap(addedBmp, width2show, height2show, true);

					iv_noteedit_addedPic.setImageBitmap(scaledBitmap);
					Log.w(TAG, "修改笔记：图片设置成功");

					iv_add_printscreen.setBackgroundResource(R.drawable.note_btn_show_printscreen);
					isPicAdded = true;
				}
			}

		}
	}

	private void setListeners() {
		iv_back.setOnClickListener(this);
		tv_done.setOnClickListener(this);
		iv_add_printscreen.setOnClickListener(this);
		iv_switch_privateorpublic.setOnClickListener(this);
		((NoteEditActivity) getActivity()).setOnBacklistener(new NoteEditActivity.OnBackListener() {
			@Override
			public void onBack() {
				CommonUtils.hideKeyboard(getActivity(), et_noteedit);
				if(isNoteEdited()){
					showDialog();
				}else{
					getActivity().finish();
				}
			}
		});

		// Only a completely empty editor disables done. Whitespace-only text enables it, but
		// onClick rejects that text after trimming.
		et_noteedit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(TextUtils.isEmpty(s)){
					setDoneViewDisable();
				}else{
					setDoneViewEnable();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_noteedit_done) {
			// Stops here unless NoteManager.isBuy returns true for classId.
			if(!NoteManager.getInstance().isBuy(getActivity(), classId)){
				return;
			}
			CommonUtils.hideKeyboard(getActivity(), et_noteedit);
			content = et_noteedit.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				Toast.makeText(getActivity(), "请输入笔记内容", Toast.LENGTH_SHORT).show();
				return;
			}
			// Experience lessons never save; the notice dialog is shown instead.
			if(isExperience){
				showExperienceNoticeDialog();
				return;
			}

			// The views are disabled before the thread starts. Only handler re-enables them or
			// closes the activity.
			setViewsDisable();
			new Thread(){
				@Override
				public void run() {
					Log.i(TAG, "存数据库");
					save2DB(content);
				}
			}.start();
		} else if (id == R.id.iv_noteedit_switch_privateorpublic) {
			// Records the state being switched to: "private" when leaving public, "public"
			// otherwise.
			if(ispublic){
				BIUtils.recordPublicSwitch(getActivity(), "private");
				iv_switch_privateorpublic.setBackgroundResource(R.drawable.note_btn_status_private);
			}else{
				BIUtils.recordPublicSwitch(getActivity(), "public");
				iv_switch_privateorpublic.setBackgroundResource(R.drawable.note_btn_status_public);
			}
			ispublic = !ispublic;
		} else if (id == R.id.iv_noteedit_back) {
			CommonUtils.hideKeyboard(getActivity(), et_noteedit);
			if(isNoteEdited()){
				showDialog();
			}else{
				getActivity().finish();
			}
		} else if (id == R.id.iv_player_noteedit_addorshow_printscreen) {
			CommonUtils.hideKeyboard(getActivity(), et_noteedit);
			// With no picture, the picture editor opens to create uuid + "origin". Its result
			// comes back through onActivityResult under SCREENPICEDIT.
			if(!isPicAdded){
				BIUtils.recordAddPrintscreen(getActivity());
				Intent intent = new Intent(getActivity(), NotePicEditActivity.class);
				intent.putExtra("isNewPicNote", false);
				intent.putExtra("isFromPlayerEdit", true);
				intent.putExtra("fileName", uuid + "origin");
				startActivityForResult(intent, SCREENPICEDIT);
			}else{
				// Retries a failed remote download, then shows the thumbnail popup either way.
				if(isPicDownloadFailed){
					ImageLoaderHelper.loadImage(origin_picture,listenerS);
				}
				showPopupWindow_first();
			}
		}
	}

	private void setViewsDisable() {
		tv_done.setVisibility(View.INVISIBLE);
		showSavingDialog();
		iv_add_printscreen.setEnabled(false);
		iv_switch_privateorpublic.setEnabled(false);
	}

	private void setViewsEnable() {
		dissmissSavingDialog();
		tv_done.setVisibility(View.VISIBLE);
		iv_add_printscreen.setEnabled(true);
		iv_switch_privateorpublic.setEnabled(true);
	}

	private void setDoneViewEnable() {
		tv_done.setEnabled(true);
		tv_done.setTextColor(Color.parseColor("#49B849"));
	}

	private void setDoneViewDisable() {
		tv_done.setEnabled(false);
		tv_done.setTextColor(Color.parseColor("#ababab"));
	}

	/**
	 * Creates a new dialog on every call, and dissmissSavingDialog closes only the latest one.
	 */
	private void showSavingDialog() {
		noteSavingDialog = new CommonLoadingDialog(getActivity());
		noteSavingDialog.setCancelable(false);
		noteSavingDialog.show();
	}

	private void dissmissSavingDialog() {
		if (noteSavingDialog != null) {
			noteSavingDialog.dismiss();
		}
	}

	/**
	 * Has three outcomes. With no network it closes at once without syncing. Without a bound
	 * service it binds, and conn finishes the work. With a bound service it broadcasts, sets the
	 * result and closes.
	 */
	private void sync() {
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			Log.i(TAG, "笔记保存成功（无网络未同步），退出编辑界面");
			setViewsEnable();
			SetResultIsEdited();
			getActivity().finish();
		} else {
			if (syncService == null) {
				Intent intent = new Intent(getActivity(), NotePrivateSyncService.class);
				// isBound keeps the result of bindService so that onDestroy unbinds only after a
				// successful bind.
				isBound = getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
			} else {
				Intent intent = new Intent("intent_sync_data");
				intent.putExtra("key_class_id", classId);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				Log.i(TAG, "笔记已开始同步，退出编辑界面");
				setViewsEnable();
				SetResultIsEdited();
				getActivity().finish();
			}
		}
	}

	/**
	 * Runs on a worker thread and reports only through handler messages. The bean is rebuilt from
	 * the fields each time rather than changing noteBean.
	 */
	private void save2DB(String content) {
		NoteBean newNote = new NoteBean();
		newNote.setClass_id(classId);
		newNote.setNote_id(noteId);
		String mUserName = NoteManager.getInstance().getUserName();
		newNote.setNote_edite_user_name(mUserName);
		newNote.setClass_lesson_name(lessonName);
		newNote.setClass_lesson_id(lessonId);
		newNote.setNote_local_id("" + uuid);
		newNote.setNote_text(content);
		newNote.setNote_is_public(ispublic ? "1" : "0");
		Log.i(TAG, "存的classId是：" + classId + ",lessonId是：" + lessonId + ",lessonName是：" + lessonName + ",uuid是：" + uuid
				+ ",是否公开:" + newNote.getNote_is_public());
		newNote.setClass_lesson_name(lessonName);
		newNote.setNote_last_edite_time(DateUtils2.formatTime(System.currentTimeMillis()));

		newNote.setNote_owner_id(NoteManager.getInstance().getUserId());
		newNote.setNote_device_type(DeviceInfo.getDeviceType(getActivity()));
		newNote.setNote_collected_id(colletedId);

		newNote.setPlayer_time("" + playerTime);

		// There are three picture cases. Added and edited writes three files from addedBmp: full
		// size, 576x432 middle and the thumbnail. Added but not edited copies the paths from
		// noteBean. Not added leaves the picture fields unset.
		if (isPicAdded && isPicEdited) {
			BitmapLoader.saveFile(addedBmp, uuid + "origin");
			BitmapLoader.saveFile(Bitmap.createScaledBitmap(addedBmp, 576, 432, true), uuid + "middle");
			BitmapLoader.saveFile(scaledBitmap, uuid + "small");

			newNote.setNote_origin_picture(uuid + "origin");
			newNote.setNote_middle_picture(uuid + "middle");
			newNote.setNote_small_picture(uuid + "small");

			Log.e(TAG, "保存大中小图完毕：" + newNote.getNote_origin_picture() + "," + newNote.getNote_middle_picture() + "," + newNote.getNote_small_picture());
		}else if(isPicAdded && !isPicEdited){
			newNote.setNote_origin_picture(noteBean.getNote_origin_picture());
			newNote.setNote_middle_picture(noteBean.getNote_middle_picture());
			newNote.setNote_small_picture(noteBean.getNote_small_picture());
		}

		NoteProvider provider = new NoteProvider();

		// The update path is taken only for "edit" with a loaded note; everything else inserts.
		if("edit".equals(action) && noteBean != null){ // update
			Log.i(TAG, "修改笔记");
			// If NoteBean.equals reports no change and no picture was edited, nothing is written
			// and the editor closes.
			if (newNote.equals(noteBean) && !isPicEdited) {
				handler.sendEmptyMessage(NONEED2SAVE);
				return;
			}
			Cursor cursor = null;
			try{
				String[] projection = new String[] { "action", "note_last_edite_time" };
				cursor = provider.query(NoteUris.NOTE, projection, "note_local_id=?",
						new String[] { noteBean.getNote_local_id() }, null);
				if (cursor.moveToNext()) {
					String action = cursor.getString(cursor.getColumnIndex("action"));
					String last_edit_time = cursor.getString(cursor.getColumnIndex("note_last_edite_time"));
					// The stored last edit time replaces the current time set above.
					newNote.setNote_last_edite_time(last_edit_time);
					// A stored action of "0" keeps action and status "0". Any other stored action
					// becomes "1", with the collected id reset to "-1" and the conflict flag set
					// to "0".
					if ("0".equals(action)) {
						newNote.setAction("0");
						newNote.setNote_status("0");
					} else {
						newNote.setNote_collected_id("-1");
						newNote.setNote_is_conflict("0");
						newNote.setAction("1");
						newNote.setNote_status("0");
					}

					int count = provider.update(NoteUris.NOTE, NoteBean.toContentValues(newNote), "note_local_id=?",
							new String[] { noteBean.getNote_local_id() });
					Log.i(TAG, "update是否成功：" + count);
					// After at least one row is updated, the collected copy is unflagged before
					// success is reported.
					if (count >= 1) {
						checkOurNoteCollectedOrNot(provider);
						handler.sendEmptyMessage(UPDATEDB_SUCCESS);
					} else {
						handler.sendEmptyMessage(UPDATEDB_FAIL);
					}
				} else {
					handler.sendEmptyMessage(UPDATEDB_FAIL);
				}
			}catch(Exception e){
				e.printStackTrace();
				handler.sendEmptyMessage(UPDATEDB_FAIL);
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			
		}else{
			Log.i(TAG, "新增笔记");
			// New notes start with action and status "0". The insert's return value is not
			// checked, and INSERTDB_SUCCESS is posted once insert returns.
			newNote.setAction("0");
			newNote.setNote_status("0");
			ContentValues values = NoteBean.toContentValues(newNote);
			provider.insert(NoteUris.NOTE, values);

			BIUtils.recordNoteSaved(getActivity(), isPicAdded ? "1" : "0", ispublic ? "public" : "private", playerTime + "", classId, lessonId);

			handler.sendEmptyMessage(INSERTDB_SUCCESS);
		}
	}

	/**
	 * Uses the loaded note's collected id rather than the "-1" that save2DB may have set on the
	 * new bean. It finds the COLLECTED row whose note_id matches and sets note_is_collected to
	 * "0". Errors are printed and otherwise ignored.
	 */
	private void checkOurNoteCollectedOrNot(NoteProvider provider){
		Cursor cur = null;
		try{
			String note_collected_id = noteBean.getNote_collected_id();
			if(!TextUtils.isEmpty(note_collected_id)){
				cur = provider.query(NoteUris.COLLECTED, null, "note_id=?", new String[] { note_collected_id }, null);
				if(cur.moveToNext()){
					Log.i(TAG, "这是条被收藏的笔记");
					ContentValues cv = new ContentValues();
					cv.put("note_is_collected", "0");
					int count = provider.update(NoteUris.COLLECTED, cv, "note_id=?", new String[] { noteBean.getNote_collected_id() });
					if(count == 1){
						Log.i(TAG, "这是条被收藏的笔记：对应的那条大家的笔记已被成功修改为：未被收藏状态");
					}
				}
			}else{
				Log.i(TAG, "note_collected_id为null，这条笔记没被收藏过");
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cur != null){
				cur.close();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode" + requestCode);

		// The picture editor wrote uuid + "origin". That file is reloaded, the thumbnail is
		// rebuilt and the popup is shown. Load failures are printed and leave the old state.
		if(requestCode == SCREENPICEDIT && resultCode == Activity.RESULT_OK){
			try{
				origin_picture = uuid + "origin";
				addedBmp = BitmapLoader.loadBitmap(origin_picture);
				iv_add_printscreen.setBackgroundResource(R.drawable.note_btn_show_printscreen);
				scaledBitmap = Bitmap.createScaledBitmap(addedBmp, width2show, height2show, true);
				iv_noteedit_addedPic.setImageBitmap(scaledBitmap);
				showPopupWindow_first();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	private void dismissFirstPopupWindow() {
		if(pp_first != null && pp_first.isShowing()){
			pp_first.dismiss();
		}
	}

	private void dismissSecondPopupWindow() {
		if(pp_second != null && pp_second.isShowing()){
			pp_second.dismiss();
		}
	}

	private void initPopupWindow() {
		initFirstPP();
		initSecondPP();
	}

	private void initFirstPP() {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.ppwindow_noteedit, null, true);
		iv_noteedit_addedPic = (ImageView) contentView.findViewById(R.id.iv_pp_noteedit);
		tv_delete_first = (TextView) contentView.findViewById(R.id.tv_pp_btn_noteedit_delete);

		int[] location = new int[2];
		iv_add_printscreen.getLocationInWindow(location);
		float width = getActivity().getResources().getDimension(R.dimen.padding_108_normal);
		float height = getActivity().getResources().getDimension(R.dimen.padding_113_normal);

		pp_first = new PopupWindow(contentView, (int) width, (int) height);

		pp_first.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pp_first.setOutsideTouchable(false);
		pp_first.setFocusable(true);

		tv_delete_first.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissFirstPopupWindow();
				showPopupWindow_second();
				BIUtils.recordDeletePrintscreen(getActivity());
			}
		});

		// A tap opens the picture editor on the current picture unless the last download failed.
		iv_noteedit_addedPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPicDownloadFailed){
					Toast.makeText(getActivity(), "图片未下载完成，请连接网络后重试", Toast.LENGTH_SHORT).show();
				}else{
					startPicEditPage();
				}
			}
		});
	}

	private void initSecondPP() {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.ppwindow_noteedit_second, null, true);
		TextView tv_delete = (TextView) contentView.findViewById(R.id.tv_pp_btn_noteedit_delete_second);

		int[] location = new int[2];
		iv_add_printscreen.getLocationInWindow(location);
		float width = getActivity().getResources().getDimension(R.dimen.padding_108_normal);
		float height = getActivity().getResources().getDimension(R.dimen.padding_42_normal);

		pp_second = new PopupWindow(contentView, (int) width, (int) height);

		pp_second.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pp_second.setOutsideTouchable(false);
		pp_second.setFocusable(true);

		tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bitmaps from the image loader (isUrl) are only dropped, not recycled; locally
				// loaded bitmaps are recycled. Clearing isPicAdded makes the next button press
				// open the editor for a new picture.
				if(addedBmp != null && !addedBmp.isRecycled()){
					if(!isUrl){
						addedBmp.recycle();
						addedBmp = null;
					}
				}
				if(scaledBitmap != null && !scaledBitmap.isRecycled()){
					scaledBitmap.recycle();
					scaledBitmap = null;
				}
				isPicAdded = false;
				BIUtils.recordRemovePrintscreen(getActivity());
				iv_add_printscreen.setBackgroundResource(R.drawable.note_btn_add_printscreen);
				dismissSecondPopupWindow();
			}
		});

		// Measuring with UNSPECIFIED gives the button's width before layout, and half of it
		// becomes ppOffsetX.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		iv_add_printscreen.measure(w, h);
		ppOffsetX = iv_add_printscreen.getMeasuredWidth() / 2;
	}

	private void showPopupWindow_first() {
		if(pp_first != null){
			float xOff = getActivity().getResources().getDimension(R.dimen.padding_54_normal);
			// The x offset is half the button width minus the dimension. For example, an 80 px
			// button and a 54 px dimension give 40 - 54 = -14, which puts the popup 14 px left of
			// the button's left edge.
			pp_first.showAsDropDown(iv_add_printscreen, ppOffsetX - (int) xOff, 0);
		}
	}

	private void showPopupWindow_second() {
		if(pp_second != null){
			float xOff = getActivity().getResources().getDimension(R.dimen.padding_54_normal);
			pp_second.showAsDropDown(iv_add_printscreen, ppOffsetX - (int) xOff, 0);
		}
	}

	private void startPicEditPage() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), NotePicEditActivity.class);
		// Passes the current picture path to the editor and asks it to write the result to uuid +
		// "origin".
		intent.putExtra("origin", origin_picture);
		intent.putExtra("fileName", uuid + "origin");
		intent.putExtra("isFromPlayerEdit", true);
		startActivityForResult(intent, SCREENPICEDIT);
	}

	/**
	 * Confirmation shown when leaving with changes. The positive button closes without saving and
	 * without setting a result.
	 */
	private void showDialog(){
		final ClassAlertDialogTwo dialog = new ClassAlertDialogTwo(getActivity());
		dialog.setMessage("是否放弃编辑笔记？");
		dialog.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("放弃", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getActivity().finish();
			}
		});
		dialog.show();
	}

	/**
	 * The caller reads the "isEdited" extra with RESULT_OK. Only the sync paths set it.
	 */
	private void SetResultIsEdited() {
		Intent intent = new Intent();
		intent.putExtra("isEdited", true);
		getActivity().setResult(Activity.RESULT_OK, intent);
	}

	public void showExperienceNoticeDialog() {
		try {
			final LessonExperienceNoticeDialog dialog = new LessonExperienceNoticeDialog(getActivity());
			dialog.setCancelable(false);
			dialog.setContent("开通正式课后体验更多功能哦");
			dialog.setNegativeButton("取消",
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.setPositiveButton("查看详情", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A parsed official id above zero opens the class intro and closes the editor;
					// otherwise a toast says the feature is not open.
					if (Integer.valueOf(classOfficialId) > 0) {
						gotoClassIntro();
						getActivity().finish();
					} else {
						Toast.makeText(getActivity(),
								getString(R.string.hjnote_not_open), Toast.LENGTH_LONG)
								.show();
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When editing, it compares the public flag, the picture-edited flag, whether a picture exists
	 * compared with the original, and the trimmed text against the original. For a new note, any
	 * of these counts: public set, a picture added, or non-blank text. For example, a new note
	 * holding only "  " trims to empty and returns false, so back closes without the dialog.
	 */
	private boolean isNoteEdited(){
		if(isEditing){
			String origin_public = noteBean.getNote_is_public();
			if (!(ispublic ? "1" : "0").equals(origin_public)) {
				return true;
			}
			if(isPicEdited){
				return true;
			}
			String origin_picture = noteBean.getNote_origin_picture();
			if(TextUtils.isEmpty(origin_picture) && isPicAdded){
				return true;
			}
			if(!TextUtils.isEmpty(origin_picture) && !isPicAdded){
				return true;
			}
			String origin_text = noteBean.getNote_text();
			String new_text = et_noteedit.getText().toString();

			if(!TextUtils.isEmpty(new_text)){
				new_text = new_text.trim();
			}
			if (!new_text.equals(origin_text)) {
				return true;
			}
			return false;
		}else{
			if(ispublic){
				return true;
			}
			if(isPicAdded){
				return true;
			}
			String new_text = et_noteedit.getText().toString();
			if(!TextUtils.isEmpty(new_text)){
				String trimEdit = new_text.trim();
				if(!TextUtils.isEmpty(trimEdit)){
					return true;
				}
			}
			return false;
		}
	}

	protected void gotoClassIntro() {
		Intent intent = new Intent();
		String hostPacName = HostAppUtils.getHostPackageName(getActivity());
		// The intro activity is addressed inside the host app's package, whose name comes from
		// HostAppUtils.
		intent.setComponent(new ComponentName(hostPacName, hostPacName + ".activity.intro.WebClassIntroActivity"));
		intent.putExtra("class_id", classOfficialId);
		startActivity(intent);
	}

	/**
	 * The static picture flags are reset so the next editor starts without a picture. The service
	 * is unbound whenever a bind succeeded, even before the connection arrives.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dissmissSavingDialog();
		Log.i(TAG, "onDestroy");
		if(pp_second != null){
			pp_second = null;
		}
		if(pp_first != null){
			pp_first = null;
		}
		// Bitmaps from the image loader are left unrecycled, the same as in the delete handler.
		if(addedBmp != null){
			if(!isUrl){
				addedBmp.recycle();
				addedBmp = null;
			}
		}
		if(scaledBitmap != null){
			scaledBitmap.recycle();
			scaledBitmap = null;
		}

		if(isBound){
			getActivity().unbindService(conn);
		}

		isPicAdded = false;
		isPicEdited = false;
		isPicDownloadFailed = false;
	}
}
