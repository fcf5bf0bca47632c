/*
 * Builds the screen for writing a new note or editing an existing one for a lesson of a class,
 * with optional picture, public/private switch and lesson choice. onCreateView reads the hosting
 * activity's intent, builds views and the two picture popups, fills them from a NoteBean given
 * through setNoteBean, then wires listeners, so setNoteBean must run before the view is created.
 * Tapping done checks the lesson and text, disables the page and runs save2DB on a new thread,
 * which inserts or updates through NoteProvider and posts a result code to handler on the thread
 * that created the fragment. The handler then calls sync, which finishes the activity offline,
 * after binding NotePrivateSyncService, or after broadcasting a sync request. Picture bitmaps move
 * between the system picker, the popups, the picture editor activity and files named from uuid,
 * while the static isPicEdited flag is shared with every instance and cleared in onDestroy.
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
import android.os.Build;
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
import com.quavivik.note.NoteLessonScreenActivity;
import com.quavivik.note.NotePicEditActivity;
import com.quavivik.note.R;
import com.quavivik.note.db.NoteProvider;
import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.model.NoteBean;
import com.quavivik.note.sync.NotePrivateSyncService;
import com.quavivik.note.utils.NoteToast;
import com.quavivik.note.widget.ClassAlertDialogTwo;
import com.quavivik.note.widget.CommonLoadingDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import common.NoteUris;
import util.PlayTimeFormatter;
import core.BitmapLoader;
import util.DeviceInfo;
import common.NetworkUtils;
import util.CommonUtils;
import util.DateUtils2;
import o.ImageLoaderHelper;

/**
 ** 公开课批注本的编辑笔记页面
 */
public class ClassNoteEditFragment extends BaseNoteFragment implements OnClickListener {
	private static final String TAG = "ClassNoteEditFragment";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: picker,
	 * lesson chooser and picture editor.
	 */
	private static final int NOTEEDITADDPIC = 222;// 笔记编辑页面添加图片
	private static final int LESSONSELECT = 333;// 笔记编辑页面课程选择
	private static final int PICEDIT = 444;// 图片编辑页面
	/**
	 * Result code set on the hosting activity by SetResultIsEdited, together with an isEdited
	 * extra, when a save goes on to sync.
	 */
	public static final int TELLDETAILEDITED = 9999;// 编辑后返回
	/**
	 * Message codes that save2DB posts to handler from its worker thread; NONEED2SAVE means an
	 * edited note had no change.
	 */
	private static final int INSERTDB_SUCCESS = 5555;// 数据库中插入一行笔记数据成功
	private static final int NONEED2SAVE = 6666;
	private static final int UPDATEDB_SUCCESS = 7777;
	private static final int UPDATEDB_FAIL = 8888;
	private View rl_class_noteedit;// 课号选择的上一层view
	private EditText et_noteedit;// 笔记内容
	private TextView tv_time, tv_lessonname, tv_done, tv_delete_first, tv_player_noteedit_title;
	private ImageView iv_addorshow_pic, iv_switch_privateorpublic, iv_timeicon, iv_noteedit_newnote_arrow,
			iv_noteedit_addedPic, iv_back, iv_big_note_image;// 添加图片、公有私有、添加到播放器出现位置、新增笔记的箭头、添加的的图片、返回
	private int width2show, height2show;// 笔记编辑的小图片的宽高
	private Bitmap addedBmp, scaledBitmap;// 真实图片，缩放后的图片
	private String origin_picture, action;
	private boolean isPicAdded, ispublic, isPicDownloadFailed;// 是否添加图片，是否公开,图片是否下载失败
	private boolean isEditing;
	/**
	 * colletedId "-1" and noteId "0" are the values a new note is saved with; initData replaces
	 * them from noteBean when editing.
	 */
	private String playerTime, classId, lessonId, lessonName, colletedId = "-1", noteId = "0", content;// 播放器时间、播放器名称
	private NoteBean noteBean;// 编辑时传过来的笔记对象
	private CommonLoadingDialog noteSavingDialog;
	private PopupWindow pp_first, pp_second;// 添加和修改图片的popupwindow
	private int ppOffsetX;// popupwindow本身的宽度，用于横向偏移
	private String uuid;
	private Uri uri;// 图片的uri
	/**
	 * -1 means no blink is running; otherwise the number of blink steps still to run.
	 */
	private int freshTimes = -1;// 选择课程的提示
	/**
	 * Blinks the lesson row to show no lesson is chosen. Trace: done sets freshTimes to 4 and the
	 * warning colour, then messages at 300 ms and every 500 ms see 4 (normal drawable), 3 (warning
	 * colour), 2, 1 and 0; at 0 the normal drawable stays and freshTimes returns to -1, so five
	 * messages in all.
	 */
	private Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Stops the cycle if the row is gone or the count was reset, leaving the flag at -1 so
			// a later tap can start a new blink.
			if (rl_class_noteedit == null || freshTimes < 0) {
				freshTimes = -1;
				return;
			}
			if (freshTimes % 2 == 0) {// 黄色
				rl_class_noteedit.setBackgroundResource(R.drawable.note_edit_btn_selectlessonname);
			} else {// 橙色
				rl_class_noteedit.setBackgroundColor(warnning_lesson_bg_color);
			}
			if (freshTimes <= 0) {
				freshTimes = -1;
			} else {
				freshTimes--;
				refreshHandler.sendEmptyMessageDelayed(0, 500);
			}
		}
	};
	private int warnning_lesson_bg_color;// 选择课程所需要的提示色
	private String defaultLessonName;// 课程的默认名字

	/** 设置笔记对象 */
	public void setNoteBean(NoteBean noteBean) {
		// Read by initData and save2DB, so it must be set before onCreateView; edit mode with no
		// bean leaves uuid unset.
		this.noteBean = noteBean;
	}

	/**
	 * 设置图片下载成功与否的提示
	 * 
	 * @param isPicDownloadFailed
	 *            是否成功
	 */
	public void setPicDownloadFailed(boolean isPicDownloadFailed) {
		// When true, tapping the thumbnail shows a toast instead of the editor, and tapping the
		// picture button reloads origin_picture.
		this.isPicDownloadFailed = isPicDownloadFailed;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: getData sets action and lessonName used by initViews, and initViews
		// creates the popup views that initData writes into.
		View view = inflater.inflate(R.layout.fragment_noteedit, null);
		getData();
		initViews(view);
		initData();
		setListeners();
		return view;
	}

	/** 获取上一个页面传递过来的值 */
	private void getData() {
		// Values come from the activity's intent, not fragment arguments; only action "edit"
		// counts as editing, any other or a missing action means a new note.
		Intent intent = getActivity().getIntent();
		action = intent.getStringExtra("action");
		isEditing = "edit".equals(action);
		classId = intent.getStringExtra("key_class_id");
		lessonId = intent.getStringExtra("key_lesson_id");
		lessonName = intent.getStringExtra("key_lesson_name");
		// Kept so isNoteEdited can tell whether a new note's lesson was changed from the one it
		// was opened with.
		defaultLessonName = lessonName;
	}

	private void initViews(View view) {
		warnning_lesson_bg_color = getActivity().getResources().getColor(R.color.note_no_selected_lesson);

		rl_class_noteedit = view.findViewById(R.id.rl_class_noteedit);

		tv_time = (TextView) view.findViewById(R.id.tv_class_noteedit_classnote_time);

		tv_lessonname = (TextView) view.findViewById(R.id.tv_class_noteedit_lessonname);

		tv_player_noteedit_title = (TextView) view.findViewById(R.id.tv_player_noteedit_text);
		iv_back = (ImageView) view.findViewById(R.id.iv_noteedit_back);
		et_noteedit = (EditText) view.findViewById(R.id.et_noteedit);
		tv_done = (TextView) view.findViewById(R.id.tv_noteedit_done);
		iv_addorshow_pic = (ImageView) view.findViewById(R.id.iv_noteedit_addorshow_pic);
		iv_switch_privateorpublic = (ImageView) view.findViewById(R.id.iv_noteedit_switch_privateorpublic);
		iv_timeicon = (ImageView) view.findViewById(R.id.iv_noteedit_timeicon);
		iv_noteedit_newnote_arrow = (ImageView) view.findViewById(R.id.iv_noteedit_newnote_arrow);
		// Done starts disabled; the text watcher or initData enables it once there is text.
		tv_done.setEnabled(false);
		tv_done.setTextColor(Color.parseColor("#ababab"));

		rl_class_noteedit.setVisibility(View.VISIBLE);
		iv_addorshow_pic.setVisibility(View.VISIBLE);
		view.findViewById(R.id.v_class_noteedit_line_top).setVisibility(View.VISIBLE);
		view.findViewById(R.id.v_class_noteedit_line_bottom).setVisibility(View.VISIBLE);

		iv_big_note_image = (ImageView) view.findViewById(R.id.iv_big_note_image);
		// The large picture opens the picture editor directly, without the popup.
		iv_big_note_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startPicEditPage();
			}
		});

		// 初始化页面的样式
		if ("edit".equals(action)) {
			// An edited note keeps its lesson: the row takes no clicks and the chooser arrow is
			// hidden.
			rl_class_noteedit.setEnabled(false);// 编辑状态时，不能选择课程（未确定）
			iv_noteedit_newnote_arrow.setVisibility(View.GONE);
		} else {
			rl_class_noteedit.setEnabled(true);// 可以选择课程
			iv_noteedit_newnote_arrow.setVisibility(View.VISIBLE);
		}

		// The time row shows only when playerTime has text; initData may show it later for an
		// edited note with a player time.
		if (TextUtils.isEmpty(playerTime)) {
			iv_timeicon.setVisibility(View.GONE);
			tv_time.setVisibility(View.GONE);
		} else {
			iv_timeicon.setVisibility(View.VISIBLE);
			tv_time.setVisibility(View.VISIBLE);
		}

		// With no lesson given, the prompt text becomes both label and default name, so the done
		// check that compares lessonName with the prompt knows no lesson is set.
		if (TextUtils.isEmpty(lessonName)) {
			tv_lessonname.setText(R.string.choose_lesson_prompt);
			defaultLessonName = getActivity().getResources().getString(R.string.choose_lesson_prompt);
		} else {
			tv_lessonname.setText(lessonName);
		}

		// Built here because the thumbnail and delete views that initData uses live in the popup
		// layouts.
		initPopupWindow();
	}

	/** 设置默认数据 */
	private void initData() {
		// Editing reuses the note's local id so the update hits the same row and picture file
		// names such as uuid + "origin" match; a new note gets a fresh id.
		if ("edit".equals(action)) {
			if (null != noteBean) {
				String local_id = noteBean.getNote_local_id();
				if (!TextUtils.isEmpty(local_id)) {
					uuid = local_id;
				} else {
					uuid = CommonUtils.generateUuid();
				}
			}
			Log.i(TAG, "修改笔记：：：当前的UUID是：" + uuid);
			tv_player_noteedit_title.setText("编辑笔记");
		} else {
			uuid = CommonUtils.generateUuid();
			Log.i(TAG, "新增笔记：：：当前的UUID是：" + uuid);
			tv_player_noteedit_title.setText("添加笔记");
		}

		// Thumbnail size comes from dimension resources and is reused for every scaled bitmap.
		width2show = (int) getActivity().getResources().getDimension(R.dimen.padding_100_normal);
		height2show = (int) getActivity().getResources().getDimension(R.dimen.padding_75_normal);
		if (TextUtils.isEmpty(lessonName)) {
			// A new note with no lesson stores the prompt string as its lesson name, which the
			// done handler treats as "no lesson".
			lessonName = getResources().getString(R.string.choose_lesson_prompt);
		}
		// Bean values overwrite the class, lesson and ids read from the intent.
		if (null != noteBean) {
			String noteText = noteBean.getNote_text();
			if (!TextUtils.isEmpty(noteText)) {
				et_noteedit.setText(noteText.trim());
				// Places the cursor after the trimmed text.
				et_noteedit.setSelection(noteText.trim().length());
				setDoneViewEnable();
			}
			classId = noteBean.getClass_id();
			lessonId = noteBean.getClass_lesson_id();
			lessonName = noteBean.getClass_lesson_name();
			colletedId = noteBean.getNote_collected_id();
			noteId = noteBean.getNote_id();
			tv_lessonname.setText(lessonName);

			String timeStr = noteBean.getPlayer_time();
			if (!TextUtils.isEmpty(timeStr)) {
				// -1 marks a note without a player time; a non-numeric string makes parseInt throw
				// NumberFormatException.
				if (Integer.parseInt(timeStr) != -1) {
					iv_timeicon.setVisibility(View.VISIBLE);
					tv_time.setVisibility(View.VISIBLE);
					tv_time.setText(PlayTimeFormatter.format("" + timeStr));
				}
			}

			// Only "1" means public; any other value, null included, shows the note as private.
			if ("1".equals(noteBean.getNote_is_public())) {
				ispublic = true;
				iv_switch_privateorpublic.setBackgroundResource(R.drawable.note_btn_status_public);// 公开
			} else {
				ispublic = false;
				iv_switch_privateorpublic.setBackgroundResource(R.drawable.note_btn_status_private);// 私有
			}

			origin_picture = noteBean.getNote_origin_picture();
			if (!TextUtils.isEmpty(origin_picture)) {
				isPicAdded = true;
				// A URL is loaded asynchronously through the listener below; anything else is read
				// as a local file name.
				isUrl = common.UrlUtils.isUrl(origin_picture);
				if (isUrl) {
					// Kept in a field so the picture button can retry a failed download with the
					// same callbacks.
					listenerS = new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String pic, View v, FailReason arg) {
							Log.w(TAG, "onLoadingFailed");
							// 如果下载不下来，设置默认图片
							iv_noteedit_addedPic.setImageResource(R.drawable.note_blankpic_s);
							iv_addorshow_pic.setBackgroundResource(R.drawable.note_btn_show_pic);
							tv_delete_first.setVisibility(View.GONE);
							isPicAdded = true;
							isPicDownloadFailed = true;
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
							if (null == bitmap) {
								Log.w(TAG, "修改笔记：网络图片设置失败");
							} else {
								addedBmp = bitmap;
								scaledBitmap = Bitmap.createScaledBitmap(addedBmp, width2show, height2show, true);
								iv_noteedit_addedPic.setImageBitmap(scaledBitmap);
								// The downloaded picture is stored locally under uuid + "origin"
								// and origin_picture now names that file, so the editor and later
								// loads read the local copy.
								origin_picture = uuid + "origin";
								BitmapLoader.saveFile(addedBmp, origin_picture);
								Log.w(TAG, "修改笔记：网络图片设置成功");
								iv_addorshow_pic.setBackgroundResource(R.drawable.note_btn_show_pic);
								if (View.GONE == tv_delete_first.getVisibility()) {
									tv_delete_first.setVisibility(View.VISIBLE);
								}
								isPicAdded = true;
								isPicDownloadFailed = false;
								showBigNoteImage(addedBmp);

							}
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							Log.w(TAG, "onLoadingCancelled");
						}
					};

					ImageLoaderHelper.loadImage(origin_picture, listenerS);

				} else {
					// Local load is synchronous; a null result leaves isPicAdded true from above
					// but shows no thumbnail.
					addedBmp = BitmapLoader.loadBitmap(origin_picture);
					if (null != addedBmp) {
						Log.w(TAG, "修改笔记：图片设置成功");
						scaledBitmap = Bitmap.createScaledBitmap(addedBmp, width2show, height2show, true);
						iv_noteedit_addedPic.setImageBitmap(scaledBitmap);
						iv_addorshow_pic.setBackgroundResource(R.drawable.note_btn_show_pic);
						isPicAdded = true;
						showBigNoteImage(addedBmp);
					}
				}
			}
		}

	}

	/** 设置监听器 */
	private void setListeners() {
		// The toolbar back arrow and the activity's back handling share the same rule: confirm
		// only when isNoteEdited is true. The cast needs the host to be NoteEditActivity.
		iv_back.setOnClickListener(this);
		tv_done.setOnClickListener(this);
		iv_addorshow_pic.setOnClickListener(this);
		iv_switch_privateorpublic.setOnClickListener(this);
		rl_class_noteedit.setOnClickListener(this);
		((NoteEditActivity) getActivity()).setOnBacklistener(new NoteEditActivity.OnBackListener() {

			@Override
			public void onBack() {
				CommonUtils.hideKeyboard(getActivity(), et_noteedit);
				if (isNoteEdited()) {
					showDialog();
				} else {
					getActivity().finish();
				}
			}
		});
		et_noteedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace-only text still enables done; the save handler trims and rejects it.
				if (TextUtils.isEmpty(s)) {
					setDoneViewDisable();
				} else {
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
		if (id == R.id.iv_noteedit_back) {
			CommonUtils.hideKeyboard(getActivity(), et_noteedit);

			if (isNoteEdited()) {
				showDialog();
			} else {
				getActivity().finish();
			}

		} else if (id == R.id.iv_noteedit_addorshow_pic) {
			CommonUtils.hideKeyboard(getActivity(), et_noteedit);
			// With no picture the system picker opens; with one, the popup opens, and a failed
			// download is requested again first.
			if (!isPicAdded) {
				// 无图片
				selectPhotoFromSystem();
			} else {
				// 已有图片
				if (isPicDownloadFailed) {
					Log.i(TAG, "重新请求");
					ImageLoaderHelper.loadImage(origin_picture, listenerS);
				}
				showPopupWindow_first();
			}
		} else if (id == R.id.tv_noteedit_done) {
			// 保存功能
			if (!NoteManager.getInstance().isBuy(getActivity(), classId)) {
				return;
			}
			CommonUtils.hideKeyboard(getActivity(), et_noteedit);
			content = et_noteedit.getText().toString().trim();
			// A lesson still equal to the prompt stops the save; the blink starts only when none
			// is running, so repeated taps do not pile up messages.
			if (getResources().getString(R.string.choose_lesson_prompt).equalsIgnoreCase(lessonName)) {
				if (freshTimes == -1) {
					freshTimes = 4;
					rl_class_noteedit.setBackgroundColor(warnning_lesson_bg_color);
					refreshHandler.sendEmptyMessageDelayed(0, 300);
					Toast.makeText(getActivity(), R.string.choose_lesson_prompt, Toast.LENGTH_SHORT).show();
				}
				return;
			}
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(getActivity(), "请输入笔记内容", Toast.LENGTH_SHORT).show();
				return;
			}

			// Records the save event with the picture and visibility state before any database
			// work.
			BIUtils.recordNoteSave(getActivity(), isPicAdded ? "1" : "0", (ispublic ? "public" : "private"));

			// The page stays disabled behind a saving dialog until handler or sync re-enables it.
			setViewsDisable();

			// Database work runs off the UI thread; its outcome comes back only through handler
			// messages.
			new Thread() {

				@Override
				public void run() {
					Log.i(TAG, "存数据库");
					save2DB(content);
				}
			}.start();

		} else if (id == R.id.iv_noteedit_switch_privateorpublic) {
			// The drawable shows the state after the toggle, so it is chosen from the old value
			// before ispublic flips.
			if (ispublic) {
				iv_switch_privateorpublic.setBackgroundResource(R.drawable.note_btn_status_private);
			} else {
				iv_switch_privateorpublic.setBackgroundResource(R.drawable.note_btn_status_public);
			}
			ispublic = !ispublic;
			BIUtils.recordPublicSwitch(getActivity());
		} else if (id == R.id.rl_class_noteedit) { // 选择课程
			if (!NoteManager.getInstance().isBuy(getActivity(), classId)) {
				return;
			}
			// The chooser event is recorded only for new notes.
			if (!isEditing) {
				BIUtils.recordEvent(getActivity(), "note_writenote_chooselesson");
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), NoteLessonScreenActivity.class);
			intent.putExtra("key_class_id", classId);
			startActivityForResult(intent, LESSONSELECT);
		}
	}

	/**
	 * 弹出系统图音选择器，获得图片
	 */
	private void selectPhotoFromSystem() {
		// The chosen image's Uri comes back under NOTEEDITADDPIC in onActivityResult, read from
		// data.getData().
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");// 相片类型
		intent.putExtra("return-data", true);
		startActivityForResult(intent, NOTEEDITADDPIC);
	}

	/** 设置views不可用 */
	private void setViewsDisable() {
		// 完成按钮不可用、显示保存的dialog，
		tv_done.setVisibility(View.INVISIBLE);
		// The dialog is created fresh on each save and closed by setViewsEnable.
		showSavingDialog();

		iv_addorshow_pic.setEnabled(false);
		iv_switch_privateorpublic.setEnabled(false);
	}

	/** 设置views可用 */
	private void setViewsEnable() {
		dissmissSavingDialog();
		tv_done.setVisibility(View.VISIBLE);
		iv_addorshow_pic.setEnabled(true);
		iv_switch_privateorpublic.setEnabled(true);
	}

	/** 设置完成按钮可用 */
	private void setDoneViewEnable() {
		tv_done.setEnabled(true);// 完成按钮可用
		tv_done.setTextColor(Color.parseColor("#49B849"));// 恢复颜色
	}

	/** 设置完成按钮不可用 */
	private void setDoneViewDisable() {
		tv_done.setEnabled(false);// 完成按钮不可用
		tv_done.setTextColor(Color.parseColor("#ababab"));// 淡灰色
	}

	private void showSavingDialog() {
		// Not cancelable, so the user cannot dismiss it while save2DB runs.
		noteSavingDialog = new CommonLoadingDialog(getActivity());
		noteSavingDialog.setCancelable(false);
		noteSavingDialog.show();
	}

	private void dissmissSavingDialog() {
		if (noteSavingDialog != null) {
			noteSavingDialog.dismiss();
			noteSavingDialog = null;
		}
	}

	/**
	 * Set once the service connects; later sync calls then broadcast without binding again.
	 */
	private NotePrivateSyncService syncService = null;// 笔记同步服务
	private boolean isBound;// bindService has been called and succeeded
	/**
	 * On connection it sends the sync broadcast and finishes, completing the path that sync
	 * started by binding.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			syncService = ((NotePrivateSyncService.LocalBinder) service).getService();
			// Sync is requested through a local broadcast carrying the class id, not by calling
			// the service.
			Intent intent = new Intent("intent_sync_data");
			intent.putExtra("key_class_id", classId);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			Log.i(TAG, "笔记已开始同步(绑定后同步)，退出编辑界面");
			setViewsEnable();
			SetResultIsEdited();
			getActivity().finish();
		}
	};

	/**
	 * Three ways out, each re-enabling views, setting the result and finishing: offline at once,
	 * after binding through conn, or right after the broadcast when already bound.
	 */
	private void sync() {
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			Log.e(TAG, "笔记保存成功（无网络未同步），退出编辑界面");
			setViewsEnable();
			SetResultIsEdited();
			getActivity().finish();
			return;
		}
		if (syncService == null) {
			Intent intent = new Intent(getActivity(), NotePrivateSyncService.class);
			// isBound keeps bindService's return so onDestroy knows to unbind.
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

	/**
	 * 数据库插入或修改的回调
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Nothing changed: no sync and no result are set before finishing.
			case NONEED2SAVE:
				NoteToast.makeToast(getActivity(), R.drawable.note_toastsave, "保存成功", Toast.LENGTH_SHORT).show();
				setViewsEnable();
				getActivity().finish();
				break;

			// Insert leaves views disabled here; sync re-enables them before finishing.
			case INSERTDB_SUCCESS:
				NoteToast.makeToast(getActivity(), R.drawable.note_toastsave, "保存成功", Toast.LENGTH_SHORT).show();
				sync();
				break;
			case UPDATEDB_SUCCESS:
				NoteToast.makeToast(getActivity(), R.drawable.note_toastsave, "保存成功", Toast.LENGTH_SHORT).show();
				setViewsEnable();
				sync();
				break;
			// On failure the page stays open and usable so the user can try again.
			case UPDATEDB_FAIL:
				NoteToast.makeToast(getActivity(), R.drawable.note_toastfail, "保存失败", Toast.LENGTH_SHORT).show();
				setViewsEnable();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 想数据库保存笔记
	 * 
	 * @param content
	 *            笔记的内容
	 */
	private void save2DB(String content) {
		// A new bean is built instead of changing noteBean, so the original stays available for
		// the equals check and the picture paths.
		NoteBean noteBean2save = new NoteBean();
		noteBean2save.setClass_id(classId);
		noteBean2save.setNote_id(noteId);
		noteBean2save.setNote_edite_user_name(NoteManager.getInstance().getUserName());
		noteBean2save.setClass_lesson_name(lessonName);
		noteBean2save.setClass_lesson_id(lessonId);
		noteBean2save.setNote_local_id(uuid + "");
		noteBean2save.setNote_text(content);
		noteBean2save.setNote_is_public(ispublic ? "1" : "0");
		Log.i(TAG, "存的classId是：" + classId + ",lessonId是：" + lessonId + ",lessonName是：" + lessonName + ",uuid是："
				+ uuid + ",是否公开:" + noteBean2save.getNote_is_public());
		// Replaces the lesson name set above with the trimmed label text.
		noteBean2save.setClass_lesson_name(tv_lessonname.getText().toString().trim());

		noteBean2save.setNote_last_edite_time(DateUtils2.formatDate(System.currentTimeMillis()));
		noteBean2save.setNote_owner_id(NoteManager.getInstance().getUserId());
		noteBean2save.setNote_device_type(DeviceInfo.getDeviceType(getActivity()));
		noteBean2save.setNote_collected_id(colletedId);

		Log.e(TAG, "图片是否添加：" + isPicAdded + ",," + "图片是否被编辑：" + isPicEdited);
		Log.e(TAG, "是否保存图片：" + (isPicAdded && isPicEdited));
		// A new or changed picture is written as three files named from uuid, for example uuid
		// "abc" gives "abcorigin", "abcmiddle" at 576x432 and "abcsmall" from the thumbnail; the
		// same names overwrite earlier files for this note.
		if (isPicAdded && isPicEdited) {
			Log.e(TAG, "图片是否添加：" + isPicAdded + ",," + "图片是否被编辑：" + isPicEdited);
			BitmapLoader.saveFile(addedBmp, uuid + "origin");// 大图
			BitmapLoader.saveFile(Bitmap.createScaledBitmap(addedBmp, 576, 432, true), uuid + "middle");// 中图
			BitmapLoader.saveFile(scaledBitmap, uuid + "small");// 小图
			noteBean2save.setNote_origin_picture(uuid + "origin");
			noteBean2save.setNote_middle_picture(uuid + "middle");
			noteBean2save.setNote_small_picture(uuid + "small");
			Log.e(TAG, "保存大中小图完毕：" + noteBean2save.getNote_origin_picture() + "," + noteBean2save.getNote_middle_picture()
					+ "," + noteBean2save.getNote_small_picture());
		} else if (isPicAdded && !isPicEdited) {
			// 图片已添加且未编辑
			noteBean2save.setNote_origin_picture(noteBean.getNote_origin_picture());
			// An unchanged picture came from the loaded note, so its three stored paths are
			// carried over; with no picture the path fields stay unset.
			noteBean2save.setNote_middle_picture(noteBean.getNote_middle_picture());
			noteBean2save.setNote_small_picture(noteBean.getNote_small_picture());
		}

		NoteProvider provider = new NoteProvider();
		// Only the edit action with a bean updates; every other case inserts a new row.
		if ("edit".equals(action) && null != noteBean) {
			// The player time always comes from the original note, never from this screen.
			noteBean2save.setPlayer_time(noteBean.getPlayer_time());
			Log.i(TAG, "修改笔记");
			// The row is written only if the picture was edited or NoteBean.equals says the new
			// bean differs; otherwise NONEED2SAVE is sent.
			if (isPicEdited || !noteBean2save.equals(noteBean)) {
				Cursor c = null;
				try {
					// 修改此条笔记的数据时，要检查数据库里面是否有此条数据，如果没有的话，返回失败
					c = provider.query(NoteUris.NOTE_URI, new String[] { "action",
							"note_last_edite_time" }, "note_local_id" + "=?",
							new String[] { noteBean.getNote_local_id() }, null);
					// The row must already exist for this local id; its stored last-edit time
					// replaces the current time set earlier.
					if (c.moveToNext()) {
						String action2show = c.getString(c.getColumnIndex("action"));
						noteBean2save.setNote_last_edite_time(c.getString(c
								.getColumnIndex("note_last_edite_time")));
						// A stored action of "0", the value inserts get, stays "0"; any other
						// becomes "1" and also resets the collected id to "-1" and the conflict
						// flag to "0". Status is "0" in both.
						if ("0".equals(action2show)) {
							noteBean2save.setAction("0");
							noteBean2save.setNote_status("0");
						} else {
							noteBean2save.setNote_collected_id("-1");
							noteBean2save.setNote_is_conflict("0");
							noteBean2save.setAction("1");
							noteBean2save.setNote_status("0");
						}
						ContentValues values = NoteBean.toContentValues(noteBean2save);
						int update = provider.update(NoteUris.NOTE_URI, values, "note_local_id" + "=?",
								new String[] { noteBean.getNote_local_id() });
						Log.i(TAG, "update是否成功：" + update);

						// Any row updated counts as success; then the collected copy is unmarked
						// before the success message.
						if (update >= 1) {
							checkOurNoteCollectedOrNot(provider);
							handler.sendEmptyMessage(UPDATEDB_SUCCESS);
						} else {
							handler.sendEmptyMessage(UPDATEDB_FAIL);
						}

					} else {
						handler.sendEmptyMessage(UPDATEDB_FAIL);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATEDB_FAIL);
				} finally {
					if (null != c) {
						c.close();
					}
				}

			} else {
				// 未修改的修改笔记，不需要保存
				handler.sendEmptyMessage(NONEED2SAVE);
				return;
			}

		} else {
			Log.i(TAG, "新增笔记");
			// 新增笔记,插入数据
			noteBean2save.setAction("0");
			noteBean2save.setNote_status("0");
			ContentValues values = NoteBean.toContentValues(noteBean2save);
			provider.insert(NoteUris.NOTE_URI, values);

			handler.sendEmptyMessage(INSERTDB_SUCCESS);
		}
	}

	/** 检测我的这条笔记是否被收藏，如果被收藏，则修订为未被收藏 */
	private void checkOurNoteCollectedOrNot(NoteProvider provider) {
		// Uses the original bean's collected id, not the "-1" given to the saved bean; if a
		// COLLECTED_URI row has that note_id, its note_is_collected becomes "0". Errors are only
		// logged, so the update still reports success.
		Cursor c = null;
		try {
			String note_id = noteBean.getNote_collected_id();
			if (!TextUtils.isEmpty(note_id)) {
				c = provider.query(NoteUris.COLLECTED_URI, null, "note_id" + "=?",
						new String[] { note_id }, null);
				if (c.moveToNext()) {
					Log.i(TAG, "这是条被收藏的笔记");
					ContentValues valueC = new ContentValues();
					valueC.put("note_is_collected", "0");
					int updateC = provider.update(NoteUris.COLLECTED_URI, valueC, "note_id" + "=?",
							new String[] { noteBean.getNote_collected_id() });
					if (updateC == 1) {
						Log.i(TAG, "这是条被收藏的笔记：对应的那条大家的笔记已被成功修改为：未被收藏状态");
					}
				}
			} else {
				Log.i(TAG, "note_collected_id为null，这条笔记没被收藏过");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "requestCode" + requestCode);
		// Any non-OK result is ignored for all three request codes.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}

		if (NOTEEDITADDPIC == requestCode) {// 笔记编辑页添加图片
			// 读取系统相册
			if (data == null) {
				return;
			} else {
				uri = data.getData();
			}
			if (uri == null) {
				return;
			}
			Log.d(TAG, uri.getPath());
			try {
				// The image loader is set up and its cache cleared before the picked Uri is
				// decoded.
				ImageLoaderHelper.init();
				ImageLoaderHelper.clearCache();
				addedBmp = ImageLoaderHelper.loadLocalBitmap(uri.toString());
				// A null decode makes createScaledBitmap throw; the catch then leaves isPicAdded
				// and isPicEdited as they were.
				scaledBitmap = Bitmap.createScaledBitmap(addedBmp, width2show, height2show, true);
				iv_noteedit_addedPic.setImageBitmap(scaledBitmap);
				Log.w(TAG, "新增笔记：图片设置成功");
				iv_addorshow_pic.setBackgroundResource(R.drawable.note_btn_show_pic);
				isPicAdded = true;
				// Marks the picture as new so save2DB writes the three files.
				isPicEdited = true;
				BIUtils.recordPicAdded(getActivity());

				// The popup opens at once so the user sees the chosen picture.
				showPopupWindow_first();
				showBigNoteImage(addedBmp);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "新增笔记：图片设置失败");
			}

		} else if (requestCode == LESSONSELECT) {// 选择课程返回
			// Reads the chosen lesson straight from the result extras.
			lessonName = data.getStringExtra("key_lesson_name");
			lessonId = data.getStringExtra("key_lesson_id");
			tv_lessonname.setText(lessonName);
		} else if (requestCode == PICEDIT) {// 裁剪后返回

			try {
				// Once the picture is marked edited, uri is cleared, so a later startPicEditPage
				// passes a null bitmapUri next to the origin file name.
				if (isPicEdited) {
					// 经过了裁剪，就往下传递
					uri = null;
				}
				// The editor's output is read back from the file uuid + "origin", and
				// origin_picture now names it.
				origin_picture = uuid + "origin";
				addedBmp = BitmapLoader.loadBitmap(origin_picture);
				scaledBitmap = Bitmap.createScaledBitmap(addedBmp, width2show, height2show, true);
				iv_noteedit_addedPic.setImageBitmap(scaledBitmap);
				showBigNoteImage(addedBmp);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/** 关闭第一个popupwindow */
	private void dismissFirstPopupWindow() {
		// Safe to call when a popup was never built or is already closed.
		if (pp_first != null && pp_first.isShowing()) {
			pp_first.dismiss();
		}
	}

	/** 关闭第二个popupwindow */
	private void dismissSecondPopupWindow() {
		if (pp_second != null && pp_second.isShowing()) {
			pp_second.dismiss();
		}
	}

	private void initPopupWindow() {
		// Both popups are built once per view creation and only shown or dismissed later.
		initFirstPP();
		initSecondPP();

	}

	/**
	 * 初始化第一个popupwindow的view
	 */
	private void initFirstPP() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
		// First popup: picture thumbnail plus a delete button that leads to the confirm popup.
		View popupWindowView = mLayoutInflater.inflate(R.layout.ppwindow_noteedit, null, true);

		iv_noteedit_addedPic = (ImageView) popupWindowView.findViewById(R.id.iv_pp_noteedit);

		tv_delete_first = (TextView) popupWindowView.findViewById(R.id.tv_pp_btn_noteedit_delete);
		int iv_addorshow_pic_location[] = new int[2];
		iv_addorshow_pic.getLocationInWindow(iv_addorshow_pic_location);

		float w = getActivity().getResources().getDimension(R.dimen.padding_108_normal);
		float h = getActivity().getResources().getDimension(R.dimen.padding_113_normal);
		// Size comes from dimension resources; focusable lets the popup take input while shown.
		pp_first = new PopupWindow(popupWindowView, (int) w, (int) h);
		pp_first.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pp_first.setOutsideTouchable(false);
		pp_first.setFocusable(true);

		tv_delete_first.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete swaps the first popup for the confirm popup instead of removing the
				// picture at once.
				dismissFirstPopupWindow();
				showPopupWindow_second();
			}
		});

		iv_noteedit_addedPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A picture that never finished downloading cannot be edited.
				if (isPicDownloadFailed) {
					Toast.makeText(getActivity(), "图片未下载完成，请连接网络后重试", Toast.LENGTH_SHORT).show();
					return;
				}

				// Below API 14 the picker opens again instead of the editor.
				if (Integer.valueOf(Build.VERSION.SDK_INT) < 14) {// 老版本
					selectPhotoFromSystem();
				} else {// 大于等于4.0
					startPicEditPage();
				}

			}
		});
	}

	/**
	 * 初始化第二个popwindow的view
	 */
	private void initSecondPP() {

		LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
		View popupWindowView = mLayoutInflater.inflate(R.layout.ppwindow_noteedit_second, null, true);

		TextView tv_delete_second = (TextView) popupWindowView.findViewById(R.id.tv_pp_btn_noteedit_delete_second);
		int iv_addorshow_pic_location[] = new int[2];
		iv_addorshow_pic.getLocationInWindow(iv_addorshow_pic_location);

		float w = getActivity().getResources().getDimension(R.dimen.padding_108_normal);
		float h = getActivity().getResources().getDimension(R.dimen.padding_42_normal);
		pp_second = new PopupWindow(popupWindowView, (int) w, (int) h);
		pp_second.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pp_second.setOutsideTouchable(false);
		pp_second.setFocusable(true);

		tv_delete_second.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Bitmaps from a URL note are not recycled, only local ones; the thumbnail always
				// is.
				if (null != addedBmp && !addedBmp.isRecycled()) {
					if (!isUrl) {
						addedBmp.recycle();
						addedBmp = null;
					}

				}
				if (null != scaledBitmap && !scaledBitmap.isRecycled()) {
					scaledBitmap.recycle();
					scaledBitmap = null;
				}
				// Only the flag and views change; the saved files, uri and isPicEdited are
				// untouched, so save2DB writes no picture paths.
				isPicAdded = false;
				iv_addorshow_pic.setBackgroundResource(R.drawable.note_btn_add_pic);
				dismissSecondPopupWindow();
				hideBigNoteImage();
			}
		});

		// Measuring with UNSPECIFIED gives the button's natural width before layout, e.g. 80 px
		// gives ppOffsetX 40.
		int w2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		iv_addorshow_pic.measure(w2, h2);
		ppOffsetX = iv_addorshow_pic.getMeasuredWidth() / 2;// width / 2

	}

	/**
	 * 展示第一个popupwindow
	 */
	private void showPopupWindow_first() {
		if (pp_first != null) {
			float xOff = getActivity().getResources().getDimension(R.dimen.padding_54_normal);
			float yOff = getActivity().getResources().getDimension(R.dimen.padding_12_normal);
			// Shifts the popup right by half the button width minus one dimension and lifts it by
			// another; with ppOffsetX 40 and xOff 54 it moves 14 px left.
			pp_first.showAsDropDown(iv_addorshow_pic, ppOffsetX - (int) xOff, -(int) yOff);
		}
	}

	/**
	 * 展示第二个popupwindow
	 */
	private void showPopupWindow_second() {
		if (pp_second != null) {
			float xOff = getActivity().getResources().getDimension(R.dimen.padding_54_normal);
			float yOff = getActivity().getResources().getDimension(R.dimen.padding_12_normal);
			// Same anchor and offsets as the first popup, so the confirm popup appears in its
			// place.
			pp_second.showAsDropDown(iv_addorshow_pic, ppOffsetX - (int) xOff, -(int) yOff);
		}
	}

	/**
	 * Passes the picker Uri (null if none), the current picture name and the file name the result
	 * is read from under PICEDIT.
	 */
	private void startPicEditPage() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), NotePicEditActivity.class);
		intent.putExtra("bitmapUri", uri);
		intent.putExtra("origin", origin_picture);
		intent.putExtra("fileName", uuid + "origin");
		startActivityForResult(intent, PICEDIT);
	}

	/**
	 * Cancel only closes the dialog; discard finishes the activity without saving or setting a
	 * result.
	 */
	private void showDialog() {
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

	/** 设置编辑完成后的返回结果 */
	private void SetResultIsEdited() {
		// Called only on the sync paths, so NONEED2SAVE and failures leave no result.
		Intent intent = new Intent();
		intent.putExtra("isEdited", true);
		getActivity().setResult(TELLDETAILEDITED, intent);
	}

	/**
	 * 是否编辑笔记
	 * 
	 * @return true: 已更改笔记，反之false
	 */
	private boolean isNoteEdited() {
		// Editing compares visibility, picture edits, picture presence, trimmed text and lesson
		// name with the bean, which must not be null here; e.g. stored "hi" and typed "hi " trim
		// equal and count as unchanged.
		if (isEditing) {
			String note_is_public = noteBean.getNote_is_public();
			String ispublicstr = ispublic ? "1" : "0";
			if (!ispublicstr.equals(note_is_public)) {// 编辑笔记并改变了是否公开的状态
				return true;
			}
			if (isPicEdited) {// 图片被编辑过
				return true;
			}
			String originPic = noteBean.getNote_origin_picture();
			if (TextUtils.isEmpty(originPic) && isPicAdded) {// 原笔记没有添加图片，改后添加了图片
				return true;
			}
			if (!TextUtils.isEmpty(originPic) && !isPicAdded) {// 原笔记有添加图片，改后移除了图片
				return true;
			}
			String old = noteBean.getNote_text();
			String nowStr = et_noteedit.getText().toString();
			if (!TextUtils.isEmpty(nowStr)) {
				nowStr = nowStr.trim();
			}
			if (!nowStr.equals(old)) {// 笔记的文本
				return true;
			}
			if (!noteBean.getClass_lesson_name().equals(lessonName)) {// 课程
				return true;
			}
			return false;
		} else {
			// A new note counts as changed when it is public, has a picture, has a lesson other
			// than the default, or has non-blank text; the prompt lesson with text "  " gives
			// false.
			if (ispublic) {
				return true;
			}
			if (isPicAdded) {
				return true;
			}

			// An empty lessonName also counts as a change.
			if (TextUtils.isEmpty(lessonName) || !defaultLessonName.equals(lessonName)) {// 课程已改变
				return true;
			} else {
				String nowStr = et_noteedit.getText().toString();
				if (!TextUtils.isEmpty(nowStr)) {
					if (!TextUtils.isEmpty(nowStr.trim())) {
						return true;
					}
				}
				return false;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		dissmissSavingDialog();
		if (null != pp_second) {
			pp_second = null;
		}
		if (null != pp_first) {
			pp_first = null;
		}
		// Bitmaps from a URL note are left unrecycled here as well; the thumbnail always is.
		if (null != addedBmp && !isUrl) {
			addedBmp.recycle();
			addedBmp = null;
		}
		if (null != scaledBitmap) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		// isBound is set when bindService succeeds, so unbinding happens even before the
		// connection arrives.
		if (isBound) {
			getActivity().unbindService(conn);
		}
		// The static flag is reset so the next instance does not start with an edited picture.
		isPicEdited = false;
	}

	private ImageLoadingListener listenerS;// 小图的监听器
	private boolean isUrl;// 是网络地址
	/**
	 * Static and public, so every instance and other classes see one value; it is set after a
	 * picker result and cleared in onDestroy.
	 */
	public static boolean isPicEdited;

	/** 显示备注图片 */
	private void showBigNoteImage(Bitmap bitmap) {
		// A null or recycled bitmap is ignored, so a recycled one is never drawn.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		iv_big_note_image.setImageBitmap(bitmap);
		iv_big_note_image.setVisibility(View.VISIBLE);
	}

	/** 隐藏备注图片 */
	private void hideBigNoteImage() {
		// Clearing the bitmap as well as hiding the view drops the reference to a picture just
		// removed.
		iv_big_note_image.setImageBitmap(null);
		iv_big_note_image.setVisibility(View.GONE);
	}
}
