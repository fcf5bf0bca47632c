/*
 * Lets the user draw on a picture (a fresh screen capture, a local file or URI, or an existing
 * note's stored image) and saves the result as a picture note. getData and initData read intent
 * extras that pick the picture source and the save path. The DrawingBoard view holds strokes,
 * tool, color and size, while the activity drives its toolbars. On save the board writes the
 * image, then insert2DB or updateDB writes three scaled files and a provider row and reports
 * through the Handler, which either finishes or calls sync. sync binds NotePrivateSyncService or
 * broadcasts a sync request, then returns an isEdited result and finishes.
 */
package com.quavivik.note;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.note.db.NoteProvider;
import com.quavivik.note.fragment.ClassNoteEditFragment;
import com.quavivik.note.fragment.PlayerNoteEditFragment;
import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.model.NoteBean;
import com.quavivik.note.sync.NotePrivateSyncService;
import com.quavivik.note.utils.NoteToast;
import com.quavivik.note.widget.CircleButton;
import com.quavivik.note.widget.ClassAlertDialogTwo;
import com.quavivik.note.widget.CommonLoadingDialog;
import com.quavivik.note.widget.DrawingBoard;
import com.quavivik.note.widget.LessonExperienceNoticeDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import common.BitmapFileUtils;
import util.DeviceInfo;
import o.ImageLoaderHelper;
import common.NetworkUtils;
import common.UrlUtils;
import common.NoteUris;
import util.HostAppUtils;
import util.DateUtils2;
import util.CommonUtils;

/**
 * 此类用于编辑颜色和线条宽度
 */
public class NotePicEditActivity extends BaseNoteActivity implements
		View.OnClickListener, View.OnTouchListener {

	private static final String TAG = "NotePicEditActivity";
	/**
	 * Intent extra keys read in getData; each flag defaults to false when the extra is absent.
	 */
	public static final String ISNEWPICNOTEORNOT = "isNewPicNote";
	public static final String ISFROMPLAYEREDIT = "isFromPlayerEdit";
	public static final String ISEDITINGPICNOTEORNOT = "isEditingPicNote";
	public static final String ISEXPERIENCE = "isExperience";


	/**
	 * Preference key that reads true until the first visit writes false; it decides whether the
	 * tool panels open expanded or collapsed.
	 */
	private static final String ISFIRSTTIME = "isFirstTime";
	private boolean isFirstTimeIn;
	private SharedPreferences sp;

	/**
	 * Drawing surface that owns strokes, undo/redo, the current tool, color, size and alpha, and
	 * writes the edited image under fileName when save is called.
	 */
	private DrawingBoard dbo;
	private RelativeLayout rl_container;
	private Button btn_undo;
	private Button btn_redo;
	private Button btn_save;
	private TextView btn_back;
	private View tv_picedit_experience_notice;
	private ImageView iv_picedit_privateorpublic;

	private ImageView iv_action;
	private CircleButton cb_colorandwidth;
	private View ll_actions;
	private View ll_colors;
	private View ll_widths;
	private CircleButton cb_width_4;
	private CircleButton cb_width_8;
	private CircleButton cb_width_12;
	private ImageView iv_action_eraser;
	private ImageView iv_action_pen;
	private ImageView iv_action_markpen;
	private ImageView iv_action_rec;

	private CircleButton cb_color_green;
	private CircleButton cb_color_red;
	private CircleButton cb_color_blue;
	private CircleButton cb_color_yellow;
	private CircleButton cb_color_orange;
	private CircleButton cb_color_gray;

	/**
	 * Colors parsed as ARGB; each *_PRESSED twin has alpha 0x7f (127 of 255), so a pressed circle
	 * shows the same hue at about half opacity. DEFAULT fills the width buttons and WHITE the
	 * outer rings.
	 */
	private int DEFAULT = Color.parseColor("#797979");
	private int DEFAULT_PRESSED = Color.parseColor("#7f797979");
	private int WHITE = Color.parseColor("#ffffff");
	private int WHITE_PRESSED = Color.parseColor("#7fffffff");

	private int RED = Color.parseColor("#d32f2f");
	private int RED_PRESSED = Color.parseColor("#7fd32f2f");

	private int BLUE = Color.parseColor("#00b0ff");
	private int BLUE_PRESSED = Color.parseColor("#7f00b0ff");

	private int GREEN = Color.parseColor("#8bc34a");
	private int GREEN_PRESSED = Color.parseColor("#7f8bc34a");

	private int YELLOW = Color.parseColor("#ffcd40");
	private int YELLOW_PRESSED = Color.parseColor("#7fffcd40");

	private int ORANGE = Color.parseColor("#ff8840");
	private int ORANGE_PRESSED = Color.parseColor("#7fff8840");

	private int GRAY = Color.parseColor("#333333");
	private int GRAY_PRESSED = Color.parseColor("#7f333333");

	/**
	 * Brush sizes in pixels, read from dimension resources in initView; they stay 0 until then.
	 */
	private float smallWidth;
	private float middleWidth;
	private float bigWidth;

	/**
	 * Current tool, used to pick the toolbar icon: 1 marker, 2 pen, 3 rectangle, 4 eraser. The
	 * start value 2 matches the pen chosen by default.
	 */
	private int actionNum = 2;
	/**
	 * Track whether the tool list and the color/width panels are expanded, so the two toggle
	 * buttons know which way to flip them.
	 */
	private boolean isActionsShow = true;
	private boolean isColorsAndWidthsShow = true;
	private int totalActions = 0;
	/**
	 * Inner color of the combined color/width button: onTouch shows the pressed twin on
	 * ACTION_DOWN and restores this value on ACTION_UP.
	 */
	private int lastColor = GRAY;
	private int lastColor_pressed = GRAY_PRESSED;
	private float lastWidth = smallWidth;

	/**
	 * Public flag as the user last set it with the toggle; it is written to the row as "1" or "0"
	 * only at save time.
	 */
	private boolean ispublic;

	/**
	 * Modes taken from the intent; together they choose the picture source in initData and the
	 * save path in onClick.
	 */
	private boolean isNewPicNote;
	private boolean isFromPlayerTextNote;
	private boolean isEditingPicNote;
	private boolean isExperience;
	private String originBitmapPath;
	/**
	 * True when an existing note's picture is remote; the bitmap then arrives later through the
	 * loading listener, and the synchronous setup at the end of initData is skipped.
	 */
	private boolean isUrl;

	/**
	 * Background handed to the board. screenBitmap is the capture taken in initData and is
	 * recycled in onDestroy.
	 */
	private Bitmap toEditBitmap;
	private Bitmap screenBitmap = null;
	/**
	 * Name the board saves the drawing under; for new and edited notes it is uuid + "origin",
	 * which saveBitmaps2SDCard later reads back.
	 */
	private String fileName;
	/**
	 * Written as the note_id of new rows; this class never changes it.
	 */
	private String noteId = "0";

	/**
	 * Stored picture of the note being edited, either a URL or a local name, as tested by
	 * UrlUtils.
	 */
	private String origin_picture;

	private NoteProvider mNoteProvider;
	private NoteBean noteBean;
	/**
	 * Player position from the intent, -1 when absent; stored as text in new rows.
	 */
	private int playerTime;
	/**
	 * From the intent or the lesson table for new notes, and from noteBean for edits; it goes into
	 * the row, the purchase check and the sync broadcast.
	 */
	private String classId;
	private String lessonId;
	private String uuid;
	private String classOfficialId;
	private String lessonName;

	private CommonLoadingDialog noteSavingDialog;
	/**
	 * Handler message codes; the values only need to be distinct.
	 */
	private static final int INSERTDB_SUCCESS = 55555;
	private static final int NONEED2SAVE = 66666;
	private static final int UPDATEDB_SUCCESS = 77777;
	private static final int UPDATEDB_FAILED = 88888;

	private static final int INSERTDB_FAILED = 44444;

	/**
	 * Set once the service binding connects; while it is null, sync binds instead of broadcasting.
	 */
	private NotePrivateSyncService syncService = null;
	/**
	 * Return value of bindService, checked in onDestroy so that only a binding that was actually
	 * requested is released.
	 */
	private boolean isBound = false;

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast holds only for a service in this process that hands back its LocalBinder.
			NotePrivateSyncService.LocalBinder binder = (NotePrivateSyncService.LocalBinder) service;
			syncService = binder.getService();

			// Same broadcast as the already-bound branch of sync; the class id tells receivers
			// which class's notes to sync.
			Intent mIntent = new Intent("intent_sync_data");
			mIntent.putExtra("key_class_id", classId);
			LocalBroadcastManager.getInstance(NotePicEditActivity.this)
					.sendBroadcast(mIntent);

			Log.i(TAG, "笔记已开始同步(绑定后同步)，退出编辑界面");
			// The result has to be set before finish so the caller receives isEdited.
			SetResultIsEdited();
			finish();
		}
	};

	/**
	 * Created while the activity is built on the main thread, so messages from insert2DB and
	 * updateDB are handled there, where toasts and views may be touched. Success paths end in
	 * sync() or finish(); failure paths re-enable the save button that showSavingDialog disabled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INSERTDB_SUCCESS) {
				NoteToast.makeText(NotePicEditActivity.this,
						R.drawable.note_toastsave, "保存成功", Toast.LENGTH_SHORT)
						.show();
				sync();

			} else if (msg.what == NONEED2SAVE) {
				NoteToast.makeText(NotePicEditActivity.this,
						R.drawable.note_toastsave, "保存成功", Toast.LENGTH_SHORT)
						.show();
				finish();

			} else if (msg.what == UPDATEDB_SUCCESS) {
				NoteToast.makeText(NotePicEditActivity.this,
						R.drawable.note_toastsave, "保存成功", Toast.LENGTH_SHORT)
						.show();
				SetResultIsEdited();
				sync();

			} else if (msg.what == UPDATEDB_FAILED) {
				NoteToast.makeText(NotePicEditActivity.this,
						R.drawable.note_toastfail, "保存失败", Toast.LENGTH_SHORT)
						.show();
				btn_save.setEnabled(true);

			} else if (msg.what == INSERTDB_FAILED) {
				NoteToast.makeText(NotePicEditActivity.this,
						R.drawable.note_toastfail, "保存失败", Toast.LENGTH_SHORT)
						.show();
				btn_save.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_note_picedit);
		// Order matters: getData fills flags and ids that initView reads for toggle visibility and
		// initData reads for the bitmap source and file name, and setListeners needs the views
		// found in initView.
		getData();
		initView();
		initData();
		setListeners();
	}

	/**
	 * Reads the mode flags and the note being edited. For a new note it also reads class, lesson
	 * and player time, then looks up the lesson name and owning class in a lesson content
	 * provider, letting that row's class_id override the extra.
	 */
	private void getData() {
		Intent intent = getIntent();
		isNewPicNote = intent.getBooleanExtra(ISNEWPICNOTEORNOT, false);
		isFromPlayerTextNote = intent.getBooleanExtra(ISFROMPLAYEREDIT, false);
		isEditingPicNote = intent.getBooleanExtra(ISEDITINGPICNOTEORNOT, false);
		isExperience = intent.getBooleanExtra(ISEXPERIENCE, false);
		classOfficialId = intent.getStringExtra("classOfficialId");
		noteBean = (NoteBean) intent.getSerializableExtra("noteBean");
		if (isNewPicNote) {
			classId = intent.getStringExtra("key_class_id");
			lessonId = intent
					.getStringExtra("key_lesson_id");
			playerTime = intent.getIntExtra(
					"key_player_time", -1);

			Cursor mCursor = null;
			try {

				Uri contentUri = Uri.parse("content://com.quavivik.hjclass/tlesson_info");
				String where = "lesson_id=?";
				// An empty lessonId returns here. The finally block still runs with a null cursor,
				// classId keeps the intent value and lessonName stays null.
				if (TextUtils.isEmpty(lessonId)) {
					return;
				}

				String[] params = new String[] { lessonId };
				String[] cloums = new String[] { "lesson_name,class_id" };
				mCursor = getContentResolver().query(contentUri, cloums, where,
						params, null);
				// Only the first matching row is used; with no row the intent values remain.
				if (mCursor != null && mCursor.moveToNext()) {
					classId = mCursor.getString(mCursor
							.getColumnIndex("class_id"));
					lessonName = mCursor.getString(mCursor
							.getColumnIndex("lesson_name"));
				}

			} catch (Exception e) {
				// Query errors are only logged, so a failed lookup leaves lessonName null in the
				// inserted row.
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
	}

	/**
	 * 处理界面
	 */
	private void initView() {

		dbo = (DrawingBoard) findViewById(R.id.dbo);
		rl_container = (RelativeLayout) findViewById(R.id.rl_container);
		btn_undo = (Button) findViewById(R.id.btn_undo);
		btn_redo = (Button) findViewById(R.id.btn_redo);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_back = (TextView) findViewById(R.id.btn_back);
		tv_picedit_experience_notice = findViewById(R.id.tv_picedit_experience_notice);
		iv_picedit_privateorpublic = (ImageView) findViewById(R.id.iv_picedit_privateorpublic);

		// The public/private toggle is shown only for notes that get a database row; otherwise the
		// layout's own visibility applies.
		if (isNewPicNote || isEditingPicNote) {
			iv_picedit_privateorpublic.setVisibility(View.VISIBLE);
		}

		iv_action = (ImageView) findViewById(R.id.iv_action);
		cb_colorandwidth = (CircleButton) findViewById(R.id.cb_colorandwidth);
		ll_actions = findViewById(R.id.ll_actions);
		ll_colors = findViewById(R.id.ll_colors);
		ll_widths = findViewById(R.id.ll_widths);

		cb_width_4 = (CircleButton) findViewById(R.id.cb_width_4);
		cb_width_8 = (CircleButton) findViewById(R.id.cb_width_8);
		cb_width_12 = (CircleButton) findViewById(R.id.cb_width_12);

		iv_action_eraser = (ImageView) findViewById(R.id.iv_action_eraser);
		iv_action_pen = (ImageView) findViewById(R.id.iv_action_pen);
		iv_action_rec = (ImageView) findViewById(R.id.iv_action_rec);
		iv_action_markpen = (ImageView) findViewById(R.id.iv_action_markpen);

		cb_color_green = (CircleButton) findViewById(R.id.cb_color_green);
		cb_color_red = (CircleButton) findViewById(R.id.cb_color_red);
		cb_color_blue = (CircleButton) findViewById(R.id.cb_color_blue);
		cb_color_yellow = (CircleButton) findViewById(R.id.cb_color_yellow);
		cb_color_orange = (CircleButton) findViewById(R.id.cb_color_orange);
		cb_color_gray = (CircleButton) findViewById(R.id.cb_color_gray);

		// 颜色初始化
		cb_color_green.setInnerCircleRadius(getResources().getDimension(
				R.dimen.padding_15_normal));
		// Each color button gets the same inner radius and its own fill; the paint is fetched,
		// recolored and set back on the button.
		Paint paint0 = cb_color_green.getInnerCirclePaint();
		paint0.setColor(GREEN);
		cb_color_green.setInnerCirclePaint(paint0);

		cb_color_red.setInnerCircleRadius(getResources().getDimension(
				R.dimen.padding_15_normal));
		Paint paint1 = cb_color_red.getInnerCirclePaint();
		paint1.setColor(RED);
		cb_color_red.setInnerCirclePaint(paint1);

		cb_color_blue.setInnerCircleRadius(getResources().getDimension(
				R.dimen.padding_15_normal));
		Paint paint2 = cb_color_blue.getInnerCirclePaint();
		paint2.setColor(BLUE);
		cb_color_blue.setInnerCirclePaint(paint2);

		cb_color_yellow.setInnerCircleRadius(getResources().getDimension(
				R.dimen.padding_15_normal));
		Paint paint3 = cb_color_yellow.getInnerCirclePaint();
		paint3.setColor(YELLOW);
		cb_color_yellow.setInnerCirclePaint(paint3);

		cb_color_orange.setInnerCircleRadius(getResources().getDimension(
				R.dimen.padding_15_normal));
		Paint paint4 = cb_color_orange.getInnerCirclePaint();
		paint4.setColor(ORANGE);
		cb_color_orange.setInnerCirclePaint(paint4);

		cb_color_gray.setInnerCircleRadius(getResources().getDimension(
				R.dimen.padding_15_normal));
		Paint paint5 = cb_color_gray.getInnerCirclePaint();
		paint5.setColor(GRAY);
		cb_color_gray.setInnerCirclePaint(paint5);

		// 笔触尺寸初始化
		smallWidth = getResources().getDimension(R.dimen.padding_4_normal);
		middleWidth = getResources().getDimension(R.dimen.padding_8_normal);
		bigWidth = getResources().getDimension(R.dimen.padding_12_normal);

		// Width buttons preview each brush size as the radius of their inner circle.
		cb_width_4.setInnerCircleRadius(smallWidth);
		cb_width_8.setInnerCircleRadius(middleWidth);
		cb_width_12.setInnerCircleRadius(bigWidth);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The board is touchable by default; only the remote-image path turns touch off until
		// loading completes.
		dbo.setTouchable(true);

		// 第一次进入编辑界面显示工具选项
		sp = getSharedPreferences("hjclass", MODE_PRIVATE);
		isFirstTimeIn = sp.getBoolean(ISFIRSTTIME, true);
		// On the first visit the flag is written false at once, and the panels keep their expanded
		// layout with the pen icon hidden, because pen is the default tool.
		if (isFirstTimeIn) {
			// 写入sp
			SharedPreferences.Editor mSharedPreferencesEditor = sp.edit();
			mSharedPreferencesEditor.putBoolean(ISFIRSTTIME, false);
			// commit writes synchronously, so the flag is stored before the screen is used.
			mSharedPreferencesEditor.commit();

			// ui
			iv_action_eraser.setVisibility(View.VISIBLE);
			iv_action_pen.setVisibility(View.GONE);
			iv_action_rec.setVisibility(View.VISIBLE);
			iv_action_markpen.setVisibility(View.VISIBLE);
		} else {
			// 之后进入编辑界面隐藏工具、颜色和尺寸选项，默认选中铅笔
			ll_actions.setVisibility(View.GONE);
			// Later visits collapse every panel and select the pen through
			// changeActionViewsStatus, which also sets the toolbar icon.
			setColorsAndWidthsGone();
			changeActionViewsStatus(iv_action_pen);
			isColorsAndWidthsShow = false;
		}
		// The combined button starts out showing the smallest width and gray, matching lastColor.
		cb_colorandwidth.setInnerCircleRadius(smallWidth);
		changeInnerCircleColor(GRAY);

		// The screen is captured before any source is chosen, but the capture is used only for new
		// notes and for player text notes.
		screenBitmap = BitmapFileUtils.captureScreen();
		// 得到屏幕尺寸写入dbo
		DisplayMetrics metrics = new DisplayMetrics();
		// The board learns the full display size in pixels.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		dbo.setScreenWidth(widthPixels);
		dbo.setScreenHeight(heightPixels);

		// 取出传过来的文件名和图片来源
		fileName = getIntent().getStringExtra("fileName");
		originBitmapPath = getIntent().getStringExtra("origin");
		toEditBitmap = null;
		Uri bitmapUri = getIntent().getParcelableExtra("bitmapUri");

		// 编辑已有笔记时传来的noteBean
		if (noteBean != null) {
			// An existing note always saves under its local id + "origin", overriding any fileName
			// extra; here only "1" counts as public.
			uuid = noteBean.getNote_local_id();
			fileName = uuid + "origin";
			String publicOrNot = noteBean.getNote_is_public();
			ispublic = "1".equals(publicOrNot);

			classId = noteBean.getClass_id();
			lessonId = noteBean.getClass_lesson_id();
			if (ispublic) {
				iv_picedit_privateorpublic
						.setBackgroundResource(R.drawable.btn_picedit_status_public);
			} else {
				iv_picedit_privateorpublic
						.setBackgroundResource(R.drawable.btn_picedit_status_private);
			}

		}

		// Picture source priority: explicit URI, then local path, then the capture for player text
		// notes, then the capture for new notes, and last the edited note's stored picture.
		if (bitmapUri != null) {
			try {
				// The loader cache is cleared first so that an earlier cached bitmap for the same
				// URI is not reused.
				ImageLoaderHelper.init();
				ImageLoaderHelper.clearCache();
				toEditBitmap = ImageLoaderHelper.loadLocalBitmap(bitmapUri.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (originBitmapPath != null) {
			Log.e(TAG, "originBitmapPath 图片路径是：" + originBitmapPath);
			toEditBitmap = BitmapFileUtils.loadBitmap(originBitmapPath);
		} else if (isFromPlayerTextNote && screenBitmap != null) {
			// 从播放器文字笔记进入，编辑截屏图片
			toEditBitmap = screenBitmap;
			dbo.setScreenPicNew(true);
		} else if (isNewPicNote && !isFromPlayerTextNote && screenBitmap != null) {
			// 新建笔记截屏编辑图片
			toEditBitmap = screenBitmap;
			dbo.setScreenPicNew(true);
		} else if (isEditingPicNote) {
			if (noteBean != null) {
				origin_picture = noteBean.getNote_origin_picture();
			}
			isUrl = UrlUtils.isUrl(origin_picture);
			if (isUrl) {
				// A remote picture loads asynchronously; the listener sets the file name and
				// background once the bitmap arrives, and drawing stays disabled in between.
				ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						// 正在加载图片
						dbo.setTouchable(false);// 不可触摸
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						// 加载图片失败
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {

						// 加载图片完毕，设置成bitmap,矫正filename，首次设置背景图片,防止bitmap=null
						if (arg2 == null) {
							Log.w(TAG, "修改笔记：网络图片设置失败");
						} else {
							dbo.setTouchable(true);
							toEditBitmap = arg2;
							fileName = uuid + "origin";
							Log.e(TAG, "存储路径是：" + fileName);
							dbo.setFileName(fileName);
							dbo.setBgBitmap(toEditBitmap);// 可触摸绘画
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						// 取消加载图片
					}
				};

				// 显示远程图片
				ImageLoaderHelper.loadImage(origin_picture, mImageLoadingListener);
			} else {
				// 修改截图笔记
				if (TextUtils.isEmpty(origin_picture)) {
					Log.e(TAG, "截图笔记要修改的图片地址为空");
					return;
				}
				toEditBitmap = BitmapFileUtils.loadBitmap(origin_picture);
			}

		}
		// 编辑图片设置和保存路径
		if (!isUrl) {
			if (isNewPicNote) {
				// New notes get a fresh uuid; the board saves to uuid + "origin", and insert2DB
				// stores the same uuid as the note's local id.
				uuid = CommonUtils.generateUuid();
				fileName = uuid + "origin";
			}
			Log.e("!!!", "存储路径是：" + fileName);
			dbo.setFileName(fileName);
			// With no background there is nothing to edit, so the screen closes after a toast.
			if (toEditBitmap == null) {
				Toast.makeText(this, "获取截图失败", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			dbo.setBgBitmap(toEditBitmap);// 可触摸绘画
		}

		// Experience mode shows a notice, and onClick then replaces saving with the upgrade
		// dialog.
		if (isExperience) {
			tv_picedit_experience_notice.setVisibility(View.VISIBLE);
		} else {
			tv_picedit_experience_notice.setVisibility(View.GONE);
		}

	}

	private void setListeners() {

		btn_back.setOnClickListener(this);
		btn_undo.setOnClickListener(this);
		btn_redo.setOnClickListener(this);
		btn_save.setOnClickListener(this);

		cb_width_4.setOnClickListener(this);
		cb_width_8.setOnClickListener(this);
		cb_width_12.setOnClickListener(this);

		// Width and color buttons get both click and touch listeners: onTouch only swaps pressed
		// and normal paints and returns false, so the click still fires.
		cb_width_4.setOnTouchListener(this);
		cb_width_8.setOnTouchListener(this);
		cb_width_12.setOnTouchListener(this);

		cb_color_green.setOnClickListener(this);
		cb_color_red.setOnClickListener(this);
		cb_color_blue.setOnClickListener(this);
		cb_color_yellow.setOnClickListener(this);
		cb_color_orange.setOnClickListener(this);
		cb_color_gray.setOnClickListener(this);

		cb_color_blue.setOnTouchListener(this);
		cb_color_green.setOnTouchListener(this);
		cb_color_red.setOnTouchListener(this);
		cb_color_yellow.setOnTouchListener(this);
		cb_color_orange.setOnTouchListener(this);
		cb_color_gray.setOnTouchListener(this);
		cb_colorandwidth.setOnTouchListener(this);

		iv_action_eraser.setOnClickListener(this);
		iv_action_rec.setOnClickListener(this);
		iv_action_pen.setOnClickListener(this);
		iv_action_markpen.setOnClickListener(this);
		iv_action.setOnClickListener(this);
		cb_colorandwidth.setOnClickListener(this);
		iv_picedit_privateorpublic.setOnClickListener(this);

		// 设置绘图界面绑定监听器
		dbo.setOnPaintActionDoneListener(new DrawingBoard.PaintActionDoneListener() {

			@Override
			public void onActionStateChanged(boolean canRedo, boolean canUndo) {
				// The board reports undo/redo availability after each action, and the buttons
				// follow it.
				btn_redo.setEnabled(canRedo);
				btn_undo.setEnabled(canUndo);
			}
		});

	}

	@Override
	public void onClick(View view) {
		// One dispatcher serves every button; each branch compares view ids.
		int id = view.getId();
		if (id == R.id.btn_undo) {
			dbo.undo();
		} else if (id == R.id.btn_back) {
			// Leaving with changes asks for confirmation first; onBackPressed applies the same
			// rule.
			if (isNoteEdited()) {
				showDialog();
			} else {
				finish();
			}
		} else if (id == R.id.btn_redo) {
			dbo.redo();
		} else if (id == R.id.btn_save) {
			// New notes need a purchased class; when NoteManager's isBuy returns false, the save
			// is dropped before any dialog or board call.
			if (isNewPicNote) {
				if (!NoteManager.getInstance()
						.isBuy(NotePicEditActivity.this, classId)) {
					return;
				}
			}
			if (isExperience) {
				showExperienceNoticeDialog();
			} else {
				// 保存截图区域
				BIUtils.trackSaveClick(this);
				// Disables the save button until a failure message re-enables it or the screen
				// finishes.
				showSavingDialog();
				if (noteBean != null) {
					// If the toggle still matches the stored flag nothing is marked; otherwise the
					// board records that visibility was edited.
					if (ispublic == "1".equals(noteBean.getNote_is_public())) {
					} else {
						dbo.setPublicOrPrivateEdited(true);
					}
				}
				// The callback's picEdited tells updateDB whether new picture files must be
				// written.
				dbo.save(new DrawingBoard.SaveCallback() {
					@Override
					public void onSaveSuccess(boolean picEdited) {
						dissmissSavingDialog();
						// Notes that have a row go through the database helpers; other callers
						// only need the saved picture file.
						if (isNewPicNote || isEditingPicNote) {
							// 新建笔记插入数据库，编辑笔记更新数据库
							if (isNewPicNote) {
								insert2DB();
							} else if (isEditingPicNote) {
								updateDB(picEdited);
							}
						} else {
							// 从笔记编辑界面进入，只保存图片
							setResult(RESULT_OK);
							NoteToast.makeText(NotePicEditActivity.this,
									R.drawable.note_toastsave, "保存成功",
									Toast.LENGTH_SHORT).show();

							// Static flags on the calling fragment record that the picture
							// changed; for a player text note they also record that one was added.
							if (isFromPlayerTextNote) { // from PlayerNoteEditFragment
								PlayerNoteEditFragment.isPicAdded = true;
								PlayerNoteEditFragment.isPicEdited = true;

							} else {
								// from ClassNoteEditFragment
								ClassNoteEditFragment.isPicEdited = true;
							}
							if (!isFromPlayerTextNote) {
								ClassNoteEditFragment.isPicEdited = true;
							}
							finish();
						}

						// New and edited notes are finished from the handler once insert2DB or
						// updateDB reports back.
					}

					@Override
					public void onSaveFailed(String error) {
						Log.e(TAG, "图片保存失败原因：" + error);
						dissmissSavingDialog();
						if (isNewPicNote) {// 新建笔记保存失败
							NoteToast.makeText(NotePicEditActivity.this,
									R.drawable.note_toastfail, "保存失败",
									Toast.LENGTH_SHORT).show();
						} else { // 编辑笔记保存失败，用户未修改时按保存成功处理
							// For existing notes an error equal to this message counts as success,
							// and the screen closes as if saved.
							if ("图片没有修改".equals(error)) {
								NoteToast.makeText(NotePicEditActivity.this,
										R.drawable.note_toastsave, "保存成功",
										Toast.LENGTH_SHORT).show();
								finish();
								return;
							} else {
								NoteToast.makeText(NotePicEditActivity.this,
										R.drawable.note_toastfail, "保存失败",
										Toast.LENGTH_SHORT).show();
							}
						}
						// Any other failure keeps the screen open and calls the board's
						// restoreState.
						dbo.restoreState();
					}
				});

			}
		} else if (view.getId() == R.id.cb_color_red) {
			// Each color choice updates the board, the combined button's preview and the colors
			// onTouch restores, then collapses the panels.
			dbo.setCurrentColor(RED);
			changeInnerCircleColor(RED);
			lastColor = RED;
			lastColor_pressed = RED_PRESSED;
			setColorsAndWidthsGone();
			BIUtils.trackColorSelect(this, "red");
		} else if (view.getId() == R.id.cb_color_blue) {
			dbo.setCurrentColor(BLUE);
			changeInnerCircleColor(BLUE);
			lastColor = BLUE;
			lastColor_pressed = BLUE_PRESSED;
			setColorsAndWidthsGone();
			BIUtils.trackColorSelect(this, "blue");
		} else if (view.getId() == R.id.cb_color_green) {
			dbo.setCurrentColor(GREEN);
			changeInnerCircleColor(GREEN);
			lastColor = GREEN;
			lastColor_pressed = GREEN_PRESSED;
			setColorsAndWidthsGone();
			BIUtils.trackColorSelect(this, "green");
		} else if (view.getId() == R.id.cb_color_orange) {
			dbo.setCurrentColor(ORANGE);
			changeInnerCircleColor(ORANGE);
			lastColor = ORANGE;
			lastColor_pressed = ORANGE_PRESSED;
			setColorsAndWidthsGone();
			BIUtils.trackColorSelect(this, "orange");
		} else if (view.getId() == R.id.cb_color_yellow) {
			dbo.setCurrentColor(YELLOW);
			changeInnerCircleColor(YELLOW);
			lastColor = YELLOW;
			lastColor_pressed = YELLOW_PRESSED;
			setColorsAndWidthsGone();
			BIUtils.trackColorSelect(this, "yellow");
		} else if (view.getId() == R.id.cb_color_gray) {
			dbo.setCurrentColor(GRAY);
			changeInnerCircleColor(GRAY);
			lastColor = GRAY;
			lastColor_pressed = GRAY_PRESSED;
			setColorsAndWidthsGone();
			BIUtils.trackColorSelect(this, "gray");
		} else if (view.getId() == R.id.cb_width_4) {
			// Width choices update board size, preview circle and lastWidth together through
			// changeRadius.
			changeRadius(smallWidth);
			setColorsAndWidthsGone();
		} else if (view.getId() == R.id.cb_width_8) {
			changeRadius(middleWidth);
			setColorsAndWidthsGone();
		} else if (view.getId() == R.id.cb_width_12) {
			changeRadius(bigWidth);
			setColorsAndWidthsGone();
		} else if (view.getId() == R.id.iv_action_eraser) {
			BIUtils.trackToolSelect(this, "eraser");
			// Tool codes are passed to the board as they are; the eraser uses 1112.
			dbo.setCurrentPaintTool(1112);
			iv_action.setBackgroundResource(R.drawable.btn_picedit_action_eraser);
			actionNum = 4;
			// The smallest width is hidden while erasing, so a small brush is raised: with
			// smallWidth current, choosing the eraser switches to middleWidth.
			if (dbo.getCurrentSize() == smallWidth) {
				changeRadius(middleWidth);
			}
			cb_width_4.setVisibility(View.INVISIBLE);
			changeActionViewsStatus(iv_action_eraser);
		} else if (view.getId() == R.id.iv_action_markpen) {
			BIUtils.trackToolSelect(this, "markpen");
			// Marker and pen share tool code 1110 and differ only by alpha, 127 (about half
			// opacity) versus 255.
			dbo.setCurrentPaintTool(1110);
			dbo.setCurrentAlpha(127);
			iv_action.setBackgroundResource(R.drawable.btn_picedit_action_markpen);
			actionNum = 1;
			cb_width_4.setVisibility(View.VISIBLE);
			changeActionViewsStatus(iv_action_markpen);
		} else if (view.getId() == R.id.iv_action_rec) {
			BIUtils.trackToolSelect(this, "rec");
			dbo.setCurrentPaintTool(1111);
			iv_action.setBackgroundResource(R.drawable.btn_picedit_action_rectangle);
			actionNum = 3;
			cb_width_4.setVisibility(View.VISIBLE);
			changeActionViewsStatus(iv_action_rec);
		} else if (view.getId() == R.id.iv_action_pen) {
			BIUtils.trackToolSelect(this, "pen");
			dbo.setCurrentPaintTool(1110);
			dbo.setCurrentAlpha(255);
			iv_action.setBackgroundResource(R.drawable.btn_picedit_action_pencil);
			actionNum = 2;
			cb_width_4.setVisibility(View.VISIBLE);
			changeActionViewsStatus(iv_action_pen);
		} else if (view.getId() == R.id.iv_action) {
			// 切换工具栏的显示
			if (isActionsShow) {
				// A collapsed toolbar shows the "_select" icon for the current actionNum and an
				// expanded one shows the plain tool icon; any other value leaves the icon as it
				// is.
				ll_actions.setVisibility(View.GONE);
				switch (actionNum) {
				case 1:
					iv_action.setBackgroundResource(R.drawable.doodle_btnmark_select);
					break;
				case 2:
					iv_action.setBackgroundResource(R.drawable.doodle_btnpencil_select);

					break;
				case 3:
					iv_action.setBackgroundResource(R.drawable.doodle_btnrectangle_select);

					break;
				case 4:
					iv_action.setBackgroundResource(R.drawable.doodle_btneraser_select);

					break;
				default:
					break;
				}
			} else {
				ll_actions.setVisibility(View.VISIBLE);
				switch (actionNum) {
				case 1:
					iv_action.setBackgroundResource(R.drawable.btn_picedit_action_markpen);
					break;
				case 2:
					iv_action.setBackgroundResource(R.drawable.btn_picedit_action_pencil);
					break;
				case 3:
					iv_action.setBackgroundResource(R.drawable.btn_picedit_action_rectangle);
					break;
				case 4:
					iv_action.setBackgroundResource(R.drawable.btn_picedit_action_eraser);
					break;
				default:
					break;
				}
			}
			// Flipped after the branch, so the next tap takes the other one.
			isActionsShow = !isActionsShow;
		} else if (view.getId() == R.id.cb_colorandwidth) {
			// 切换色彩和尺寸的显示
			if (isColorsAndWidthsShow) {
				ll_colors.setVisibility(View.GONE);
				ll_widths.setVisibility(View.GONE);
			} else {
				ll_colors.setVisibility(View.VISIBLE);
				ll_widths.setVisibility(View.VISIBLE);
				// The smallest width stays hidden while the eraser (actionNum 4) is active.
				if (actionNum != 4) {
					cb_width_4.setVisibility(View.VISIBLE);
				} else {
					cb_width_4.setVisibility(View.INVISIBLE);
				}
			}

			isColorsAndWidthsShow = !isColorsAndWidthsShow;
		}
		// This is a separate if rather than part of the chain; it only flips ispublic and its
		// icon, and the row is written at save time.
		if (view.getId() == R.id.iv_picedit_privateorpublic) {
			if (ispublic) {
				BIUtils.trackPublicToggle(this, "private");
				iv_picedit_privateorpublic
						.setBackgroundResource(R.drawable.btn_picedit_status_private);
			} else {
				BIUtils.trackPublicToggle(this, "public");
				iv_picedit_privateorpublic
						.setBackgroundResource(R.drawable.btn_picedit_status_public);
			}
			ispublic = !ispublic;
		}
	}

	/**
	 * Keeps board brush size, preview circle and lastWidth in step.
	 */
	private void changeRadius(float radius) {
		dbo.setCurrentSize(radius);
		cb_colorandwidth.setInnerCircleRadius(radius);
		lastWidth = radius;

	}

	/**
	 * Also clears isColorsAndWidthsShow, so the next tap on the combined button reopens the
	 * panels.
	 */
	private void setColorsAndWidthsGone() {
		ll_colors.setVisibility(View.GONE);
		ll_widths.setVisibility(View.GONE);
		isColorsAndWidthsShow = false;
	}

	private void showSavingDialog() {
		btn_save.setEnabled(false);
		// The dialog is not cancelable, so the user waits for the save callback, which dismisses
		// it.
		noteSavingDialog = new CommonLoadingDialog(this);

		noteSavingDialog.setCancelable(false);
		noteSavingDialog.show();
	}

	private void dissmissSavingDialog() {
		// The null check covers a dismiss before any save dialog was created.
		if (noteSavingDialog != null) {
			noteSavingDialog.dismiss();
		}
	}

	/**
	 * 选中工具后隐藏该工具，显示其余工具
	 * 
	 * @param view 选中的工具
	 */
	private void changeActionViewsStatus(View view) {

		// Besides swapping which tool buttons are visible, this collapses the toolbar, clears
		// isActionsShow and sets the toolbar icon to the chosen tool's "_select" image.
		ll_actions.setVisibility(View.GONE);
		isActionsShow = false;
		view.setVisibility(View.GONE);

		int id = view.getId();
		if (id == R.id.iv_action_markpen) {
			iv_action_eraser.setVisibility(View.VISIBLE);
			iv_action_pen.setVisibility(View.VISIBLE);
			iv_action_rec.setVisibility(View.VISIBLE);
			iv_action.setBackgroundResource(R.drawable.doodle_btnmark_select);

		} else if (id == R.id.iv_action_eraser) {
			iv_action_markpen.setVisibility(View.VISIBLE);
			iv_action_pen.setVisibility(View.VISIBLE);
			iv_action_rec.setVisibility(View.VISIBLE);
			iv_action.setBackgroundResource(R.drawable.doodle_btneraser_select);

		} else if (id == R.id.iv_action_pen) {
			iv_action_eraser.setVisibility(View.VISIBLE);
			iv_action_markpen.setVisibility(View.VISIBLE);
			iv_action_rec.setVisibility(View.VISIBLE);
			iv_action.setBackgroundResource(R.drawable.doodle_btnpencil_select);

		} else if (id == R.id.iv_action_rec) {
			iv_action_eraser.setVisibility(View.VISIBLE);
			iv_action_markpen.setVisibility(View.VISIBLE);
			iv_action_pen.setVisibility(View.VISIBLE);
			iv_action.setBackgroundResource(R.drawable.doodle_btnrectangle_select);

		}
	}

	private void changeInnerCircleColor(int color) {
		// Recolors only the combined button's inner circle.
		Paint paint = cb_colorandwidth.getInnerCirclePaint();
		paint.setColor(color);
		cb_colorandwidth.setInnerCirclePaint(paint);
	}

	private void showDialog() {
		// Discard confirmation: cancel just closes the dialog, and confirm finishes without
		// saving.
		final ClassAlertDialogTwo dialog = new ClassAlertDialogTwo(this);

		dialog.setMessage("是否放弃编辑？");
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BIUtils.trackDiscardCancel(NotePicEditActivity.this);
				dialog.dismiss();
			}
		});

		dialog.setPositiveButton("放弃", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BIUtils.trackDiscardConfirm(NotePicEditActivity.this);
				dialog.dismiss();
				NotePicEditActivity.this.finish();
			}
		});
		dialog.show();
	}

	public void showExperienceNoticeDialog() {
		// Built inside try, so a failure while creating or showing the dialog is only logged.
		try {
			final LessonExperienceNoticeDialog dialog = new LessonExperienceNoticeDialog(
					this);
			dialog.setCancelable(false);
			dialog.setMessage("开通正式课后体验更多功能哦");
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			dialog.setPositiveButton("查看详情", new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// A non-positive official class id means there is no course to open, so a
					// toast with the hjnote_not_open string replaces navigation.
					if (Integer.valueOf(classOfficialId) <= 0) {
						Toast.makeText(
								NotePicEditActivity.this,
								NotePicEditActivity.this
										.getString(R.string.hjnote_not_open),
								Toast.LENGTH_LONG).show();
					} else {
						gotoClassIntro();
						finish();
					}

					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void gotoClassIntro() {
		final Intent intent = new Intent();
		// The intro screen belongs to the host app, so the component is built from the host
		// package name plus a fixed class path.
		String packageName = HostAppUtils.getHostPackageName(this);
		intent.setComponent(new ComponentName(packageName, packageName
				+ ".activity.intro.WebClassIntroActivity"));
		intent.putExtra("class_id", classOfficialId);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the screen capture, which may also have served as the board's background.
		if (screenBitmap != null) {
			screenBitmap.recycle();
			screenBitmap = null;
		}
		if (dbo != null) {
			dbo.setmLoop(false);
		}
		// isBound is set when sync() binds the service, so a bind still waiting for
		// onServiceConnected is released too.
		if (isBound) {
			unbindService(conn);
		}
	}

	/**
	 * 插入截图笔记到数据库，成功后开启同步
	 */
	private void insert2DB() {
		// Builds a new row from the intent data, the current user from NoteManager and the toggle,
		// writes the three picture sizes, inserts the row, then reports success. Any exception,
		// including one from the bitmap writes, reports INSERTDB_FAILED instead.
		try {
			NoteBean bean = new NoteBean();

			bean.setClass_id(classId);
			bean.setNote_id(noteId);

			// Editor name and owner id both come from NoteManager's current user.
			bean.setNote_edite_user_name(NoteManager.getInstance()
					.getUserName());
			bean.setClass_lesson_name(lessonName);
			bean.setClass_lesson_id(lessonId);
			bean.setNote_local_id(uuid);
			bean.setPlayer_time(playerTime + "");
			bean.setNote_text("");

			bean.setNote_is_public(ispublic ? "1" : "0");
			Log.i(TAG, "存的classId是：" + classId + ",lessonId是："
					+ lessonId + ",lessonName是：" + lessonName + ",uuid是："
					+ uuid + ",是否公开:" + bean.getNote_is_public());

			bean.setClass_lesson_name(lessonName);
			bean.setNote_last_edite_time(DateUtils2.formatTime(System
					.currentTimeMillis()));
			bean.setNote_owner_id(NoteManager.getInstance().getUserId());
			bean.setNote_device_type(DeviceInfo.getDeviceType(this));
			bean.setNote_collected_id("0");

			// save pictures
			saveBitmaps2SDCard();

			// The row stores names, not paths: uuid + origin/middle/small, matching the names
			// saveBitmaps2SDCard wrote.
			bean.setNote_origin_picture(uuid + "origin");
			bean.setNote_middle_picture(uuid + "middle");
			bean.setNote_small_picture(uuid + "small");
			Log.e(TAG, "保存大中小图完毕：" + bean.getNote_origin_picture() + ","
					+ bean.getNote_middle_picture() + ","
					+ bean.getNote_small_picture());

			// insert db
			if (mNoteProvider == null) {
				// The provider is created directly and reused by later calls.
				mNoteProvider = new NoteProvider();
			}
			Log.i(TAG, "新增笔记");
			// Action "0" with status "0" marks a new note; updateDB keeps action "0" for rows that
			// still hold it, so a note edited before any other change stays an insert.
			bean.setAction("0");
			bean.setNote_status("0");
			ContentValues mContentValues = NoteBean.toContentValues(bean);

			mNoteProvider.insert(NoteUris.NOTES_URI, mContentValues);

			BIUtils.trackNoteInsert(this, "1", (ispublic ? "public" : "private"), playerTime + "", classId, lessonId);


			// The handler shows the toast and starts sync.
			handler.sendEmptyMessage(INSERTDB_SUCCESS);

		} catch (Exception e) {
			handler.sendEmptyMessage(INSERTDB_FAILED);
			e.printStackTrace();
		}
	}

	/**
	 * 根据是否需要更改，保存图片，更新数据库，开启同步,检查对应的收藏库笔记 1、图片是否修改过 2、是否公开标志是否修改过
	 * 守卫条件：pic不改，state不改。：finish();
	 */
	private void updateDB(boolean picEdited) {
		// Writes only when the public flag or the picture changed; otherwise NONEED2SAVE closes
		// the screen. Example: stored "1", toggle still public, picEdited false gives NONEED2SAVE;
		// the same note toggled to private is updated without new files.
		String oldPublicState = noteBean.getNote_is_public();
		// Here any stored value other than "0", null included, counts as public.
		boolean isOldPublic = "0".equals(oldPublicState) ? false : true;
		// 公开状态或图片修改过时才进行数据库和同步操作
		if (!(ispublic == isOldPublic) || picEdited) {
			noteBean.setNote_is_public(ispublic ? "1" : "0");

			// New picture sizes are written only when the board reports a changed picture; a
			// visibility-only change keeps the old files.
			if (picEdited) {
				saveBitmaps2SDCard();
				noteBean.setNote_origin_picture(uuid + "origin");
				noteBean.setNote_middle_picture(uuid + "middle");
				noteBean.setNote_small_picture(uuid + "small");
				Log.e(TAG, "保存大中小图完毕：" + noteBean.getNote_origin_picture() + ","
						+ noteBean.getNote_middle_picture() + ","
						+ noteBean.getNote_small_picture());
			}

			// update db
			Cursor c = null;
			try {
				if (mNoteProvider == null) {
					mNoteProvider = new NoteProvider();
				}
				// The stored action is read first, because the action written depends on whether
				// the row is still marked as new.
				String[] cloumns = new String[] { "action" };
				String where = "note_local_id=?";
				String[] params = new String[] { noteBean.getNote_local_id() };
				c = mNoteProvider.query(NoteUris.NOTES_URI, cloumns, where,
						params, null);

				// No row for this local id means there is nothing to update, which counts as
				// failure.
				if (c == null || !c.moveToNext()) {

					handler.sendEmptyMessage(UPDATEDB_FAILED);
				} else { // 指定uuid找到了数据

					String oldCollectedId = noteBean.getNote_collected_id();
					if ("0".equals(c.getString(c
							.getColumnIndex("action")))) {
						// 若是新建笔记，仍按新建处理
						noteBean.setAction("0");
						noteBean.setNote_status("0");

					} else {
						// 不是新建笔记，按修改处理
						noteBean.setNote_collected_id("-1");
						noteBean.setNote_is_conflict("0");
						noteBean.setAction("1");
						noteBean.setNote_status("0");
					}

					// The values are built while the collected id is "-1", then the bean gets its
					// old id back so checkOurNoteCollectedOrNot can find the collected entry.
					ContentValues values = NoteBean.toContentValues(noteBean);
					noteBean.setNote_collected_id(oldCollectedId);
					int updateNum = mNoteProvider.update(
							NoteUris.NOTES_URI, values, where, params);
					Log.i(TAG, "update是否成功：" + updateNum);
					// Zero updated rows counts as failure.
					if (updateNum < 1) {
						handler.sendEmptyMessage(UPDATEDB_FAILED);
					} else {
						// Runs before the success message, so the collected entry is updated
						// before sync starts.
						checkOurNoteCollectedOrNot(mNoteProvider);
						handler.sendEmptyMessage(UPDATEDB_SUCCESS);

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(UPDATEDB_FAILED);
			} finally {
				if (c != null) {
					c.close();
				}
			}
		} else {
			handler.sendEmptyMessage(NONEED2SAVE);
		}

	}

	private void saveBitmaps2SDCard() {
		// Reads back the image the board saved as uuid + "origin", rewrites it under the same name
		// and adds two scaled copies. Board save comes first, since onSaveSuccess is what calls
		// insert2DB and updateDB.
		origin_picture = uuid + "origin";
		Bitmap saveOriginBitmap = BitmapFileUtils.loadBitmap(origin_picture);
		BitmapFileUtils.saveBitmap(saveOriginBitmap, uuid + "origin");
		// The middle copy is always 576x432 (4:3) whatever the source aspect; the small copy uses
		// two dimension resources, so its pixel size follows screen density.
		Bitmap saveMiddelBitmap = Bitmap.createScaledBitmap(saveOriginBitmap,
				576, 432, true);
		BitmapFileUtils.saveBitmap(saveMiddelBitmap, uuid + "middle");
		Bitmap saveSmallBitmap = Bitmap.createScaledBitmap(saveOriginBitmap,
				(int) getResources()
						.getDimension(R.dimen.padding_100_normal), (int) getResources()
						.getDimension(R.dimen.padding_75_normal), true);
		BitmapFileUtils.saveBitmap(saveSmallBitmap, uuid + "small");
	}

	private void checkOurNoteCollectedOrNot(NoteProvider mNoteProvider) {
		Cursor c = null;
		// When the edited note has a collected id, that id's entry in the collected table gets
		// note_is_collected "0". Errors are only logged, so updateDB still reports success.
		try {

			String collectedId = noteBean.getNote_collected_id();
			// 若collectedId不为空，则说明这条笔记被收藏过
			if (!TextUtils.isEmpty(collectedId)) {
				String[] cloumns = null;
				String where = "note_id=?";
				String[] params = new String[] { collectedId };
				c = mNoteProvider.query(NoteUris.COLLECTED_URI, cloumns,
						where, params, null);
				if (c != null && c.moveToNext()) {
					Log.i(TAG, "这是条被收藏的笔记");
					ContentValues updateCollected = new ContentValues();
					updateCollected.put("note_is_collected", "0");
					int updateRows = mNoteProvider.update(
							NoteUris.COLLECTED_URI, updateCollected, where,
							new String[] { noteBean.getNote_collected_id() });
					// Exactly one updated row is logged as success; other counts pass silently.
					if (updateRows == 1) {
						Log.i(TAG, "这是条被收藏的笔记：对应的那条大家的笔记已被成功修改为：未被收藏状态");
					}

				}
			} else {
				Log.i(TAG, "note_collected_id为null，这条笔记没被收藏过");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private void SetResultIsEdited() {
		Intent mIntent = new Intent();
		// The isEdited=true extra tells the caller the note changed.
		mIntent.putExtra("isEdited", true);
		setResult(RESULT_OK, mIntent);

	}

	@Override
	public void onBackPressed() {
		// The system back key follows the same discard rule as the on-screen back button.
		if (isNoteEdited()) {
			showDialog();
		} else {
			finish();
		}
	}

	private void sync() {
		// 网络是否链接
		if (!NetworkUtils.isNetworkConnected(this)) {
			Log.e(TAG, "笔记保存成功（无网络未同步），退出编辑界面");
			SetResultIsEdited();
			finish();
		} else {
			if (syncService == null) {
				Intent intent = new Intent(this, NotePrivateSyncService.class);
				// If bindService returns false, onServiceConnected does not run and the screen
				// stays open.
				isBound = bindService(intent, conn, BIND_AUTO_CREATE);
			} else {
				Intent mIntent = new Intent("intent_sync_data");
				mIntent.putExtra("key_class_id", classId);
				LocalBroadcastManager.getInstance(NotePicEditActivity.this)
						.sendBroadcast(mIntent);

				Log.i(TAG, "笔记已开始同步，退出编辑界面");
				SetResultIsEdited();
				finish();
			}
		}
	}

	// 编辑完后点击后退的判断标准
	public boolean isNoteEdited() {

		// Checks in order: the board's change count, then a visibility edit recorded by the board
		// (answering with the current flag), then the toggle against the stored flag. A count of
		// zero or more already returns true; without a board nothing counts as edited.
		boolean isEditing = false;
		if (dbo == null) {
			return false;
		}
		if (dbo.getChangeCount() >= 0) {// 是否画过图
			isEditing = true;
			return isEditing;
		}

		// 是否修改过公开/私有
		boolean isTogglePublicOrPrivate = dbo.isPublicOrPrivateEdited();
		if (isTogglePublicOrPrivate) {
			isEditing = ispublic;
			return isEditing;
		}

		if (noteBean != null) {
			String publicOrNot = noteBean.getNote_is_public();
			// Only "1" counts as stored public here.
			boolean isOldPublic = "1".equals(publicOrNot) ? true : false;
			isEditing = isOldPublic == ispublic ? false : true;
			return isEditing;
		}
		return isEditing;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Pressed paints on ACTION_DOWN, normal paints on ACTION_UP; other actions change nothing.
		// Returning false leaves the event to the click listener.
		int id = view.getId();
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			if (id == R.id.cb_colorandwidth) {
				setCircleButtonStatusPressed(cb_colorandwidth,
						lastColor_pressed);

			} else if (id == R.id.cb_color_blue) {
				setCircleButtonStatusPressed(cb_color_blue, BLUE_PRESSED);

			} else if (id == R.id.cb_color_gray) {
				setCircleButtonStatusPressed(cb_color_gray, GRAY_PRESSED);

			} else if (id == R.id.cb_color_green) {
				setCircleButtonStatusPressed(cb_color_green, GREEN_PRESSED);

			} else if (id == R.id.cb_color_orange) {
				setCircleButtonStatusPressed(cb_color_orange, ORANGE_PRESSED);

			} else if (id == R.id.cb_color_red) {
				setCircleButtonStatusPressed(cb_color_red, RED_PRESSED);

			} else if (id == R.id.cb_color_yellow) {
				setCircleButtonStatusPressed(cb_color_yellow, YELLOW_PRESSED);

			} else if (id == R.id.cb_width_12) {
				setCircleButtonStatusPressed(cb_width_12, DEFAULT_PRESSED);

			} else if (id == R.id.cb_width_8) {
				setCircleButtonStatusPressed(cb_width_8, DEFAULT_PRESSED);

			} else if (id == R.id.cb_width_4) {
				setCircleButtonStatusPressed(cb_width_4, DEFAULT_PRESSED);
			}
		} else if (action == MotionEvent.ACTION_UP) {

			if (id == R.id.cb_colorandwidth) {
				// The combined button returns to lastColor, the color chosen most recently.
				setCircleButtonStatusNormal(cb_colorandwidth, lastColor);

			} else if (id == R.id.cb_color_blue) {
				setCircleButtonStatusNormal(cb_color_blue, BLUE);

			} else if (id == R.id.cb_color_gray) {
				setCircleButtonStatusNormal(cb_color_gray, GRAY);

			} else if (id == R.id.cb_color_green) {
				setCircleButtonStatusNormal(cb_color_green, GREEN);

			} else if (id == R.id.cb_color_orange) {
				setCircleButtonStatusNormal(cb_color_orange, ORANGE);

			} else if (id == R.id.cb_color_red) {
				setCircleButtonStatusNormal(cb_color_red, RED);

			} else if (id == R.id.cb_color_yellow) {
				setCircleButtonStatusNormal(cb_color_yellow, YELLOW);

			} else if (id == R.id.cb_width_12) {
				setCircleButtonStatusNormal(cb_width_12, DEFAULT);

			} else if (id == R.id.cb_width_8) {
				setCircleButtonStatusNormal(cb_width_8, DEFAULT);

			} else if (id == R.id.cb_width_4) {
				setCircleButtonStatusNormal(cb_width_4, DEFAULT);
			}
		}
		return false;
	}

	private void setCircleButtonStatusPressed(CircleButton cb, int colorInner) {
		// Inner circle takes the half-transparent color and the outer ring takes WHITE_PRESSED.
		Paint paint = cb.getInnerCirclePaint();
		paint.setColor(colorInner);
		cb.setInnerCirclePaint(paint);
		Paint paint1 = cb.getOuterCirclePaint();
		paint1.setColor(WHITE_PRESSED);
		cb.setOuterCirclePaint(paint1);
	}

	private void setCircleButtonStatusNormal(CircleButton cb, int colorInner) {
		// Restores the opaque inner color and a white outer ring.
		Paint paint = cb.getInnerCirclePaint();
		paint.setColor(colorInner);
		cb.setInnerCirclePaint(paint);
		Paint paint1 = cb.getOuterCirclePaint();
		paint1.setColor(WHITE);
		cb.setOuterCirclePaint(paint1);
	}

}
