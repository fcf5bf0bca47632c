/*
 * Shows one of the user's own notes inside the player: the note's local id comes in the fragment
 * arguments, a worker thread reads that row from the notes provider, and fillData then fills the
 * inherited views on the handler's thread. Edit opens a text or a picture editor depending on
 * whether the note has text. Delete goes through a confirmation popup, then either removes a
 * never-synced row outright or marks a synced row and starts a sync through a bound service and a
 * local broadcast. A local receiver reloads the note once after a private-note sync completes,
 * gated by a flag that onResume resets. Tapping the play-time row broadcasts the note's player
 * time and closes the screen.
 */
package com.quavivik.note.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.note.ImageShowerActivity;
import com.quavivik.note.NoteEditActivity;
import com.quavivik.note.NotePicEditActivity;
import com.quavivik.note.R;
import com.quavivik.note.db.NoteProvider;
import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.model.NoteBean;
import com.quavivik.note.sync.NotePrivateSyncService;
import com.quavivik.note.utils.NoteToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import o.ActivityNavigator;
import core.BitmapLoader;
import util.CommonUtils;
import util.DateFormatter;
import o.ImageLoaderHelper;
import common.NetworkUtils;
import common.NoteUris;
import util.PlayTimeFormatter;

/**
 * 播放器中“我的笔记”的详情页面
 */
public class PlayerMyNoteDetailFragment extends PlayerNoteDetailFragment {

    /**
     * Hidden when CommonUtils.readOnly is set, disabled while the note status is "0", and also
     * disabled while a network picture is loading.
     */
    private ImageView iv_btn_notedetail_edit;

    /**
     * Built by the worker thread in getDataFromDB and then read on the handler's thread. It keeps
     * its previous value when the query finds no row, so it stays null only if no load has ever
     * matched.
     */
    private NoteBean noteBean;

    private ImageView iv_btn_notedetail_delete;

    /**
     * Confirmation popup created once in initSecondPP; showPopupWindow_second shows it only when
     * it is non-null.
     */
    private PopupWindow pp_second;

    /**
     * Result codes that deleteNote sends to handler; each value must stay distinct, because
     * handleMessage tests them one after another.
     */
    protected static final int DELETE_FAILED = 22222;
    protected static final int DELETE_UNSYNCHRONIZEDNOTE_SUCCESSED = 33333;
    protected static final int DELETE_SYNCHRONIZEDNOTE_SUCCESSED = 44444;

    /**
     * Half the measured width of the delete button, used as the base horizontal offset of the
     * popup.
     */
    private int ppOffsetX;

    /**
     * Holds only the bitmap decoded from a local path in the second picture block of fillData, so
     * that onDestroy can recycle it.
     */
    private Bitmap readImgFile;

    /**
     * Created lazily in deleteNote. checkOurNoteCollectedOrNot uses it without a null check, which
     * works because that method is only called from deleteNote after this is set.
     */
    private NoteProvider mNoteProvider;

    /**
     * Read from the "_id" argument, but every query matches it against the note_local_id column.
     */
    private String primaryId;
    private String lessonId;
    /**
     * Starts as the argument value; the synced delete path overwrites it with the note's own class
     * id before it is sent as key_class_id in the sync broadcast.
     */
    private String classId;
    private String lessonName;
    private static final String TAG = "PlayerMyNoteDetailFragment";

    /**
     * The currently registered receiver; initData unregisters the previous one before registering
     * a new one, so repeated loads never leave several receivers active.
     */
    private SyncCompletedReceiver myBr;

    /**
     * Defaults to 0 and is set only when player_time holds a value; the play-time row acts on a
     * click only while this is zero or more.
     */
    private int playerTime;

    /**
     * Set by the image-loading listener; onClick either passes it to the text editor or uses it to
     * refuse opening the picture editor.
     */
    private boolean isPicDownloadFailed;

    /**
     * Filled from note_origin_picture in fillData; the picture click opens the full-size viewer
     * only when this is non-empty.
     */
    private String originUri;// 大图地址

    /**
     * 加载大图的显示选项
     */
    private DisplayImageOptions imageLoadOptionL = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .showImageForEmptyUri(R.drawable.note_loadingpic_l)
            .showImageOnFail(R.drawable.note_blankpic_l)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Reset to true on every onResume; the receiver clears it, so only the first sync-completed
     * broadcast after a resume triggers a reload.
     */
    private boolean isFirstGetDataAfterSync = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Looks up the two action buttons, sets their visibility from the read-only switch and builds
     * the delete popup; the base class sets up the shared detail views first.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);

        iv_btn_notedetail_edit = (ImageView) view
                .findViewById(R.id.iv_btn_notedetail_edit);

        iv_btn_notedetail_delete = (ImageView) view
                .findViewById(R.id.iv_btn_notedetail_delete);

        // INVISIBLE rather than GONE keeps the buttons' space in the layout, so read-only mode
        // does not shift the other views.
        if (CommonUtils.readOnly) {
            iv_btn_notedetail_edit.setVisibility(View.INVISIBLE);
            iv_btn_notedetail_delete.setVisibility(View.INVISIBLE);
        } else {
            iv_btn_notedetail_edit.setVisibility(View.VISIBLE);
            iv_btn_notedetail_delete.setVisibility(View.VISIBLE);
        }
        // Must come after the delete button is looked up, because initSecondPP measures that
        // button to compute ppOffsetX.
        initSecondPP();
    }

    /**
     * Inflates without a parent and wires the views, but loads no data; onResume calls initData,
     * so the note is loaded each time the fragment becomes visible.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_player_notedetail, null);
        // initView has to run before setListeners, because setListeners attaches handlers to the
        // views that initView looks up.
        initView(view);
        setListeners();
        return view;
    }

    /**
     * Called from onResume and from the sync receiver. It re-registers the receiver, reads the
     * arguments again and starts an asynchronous reload.
     */
    @Override
    protected void initData() {
        // Unregistering the old instance first means the repeated calls from onResume and
        // onReceive never stack receivers.
        if (null != myBr) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                    myBr);
        }
        myBr = new SyncCompletedReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_private_note_sync_completed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myBr,
                filter);

        // With no arguments or an empty "_id", no query runs and the views keep whatever fillData
        // last set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            primaryId = bundle.getString("_id");
            classId = bundle.getString("key_class_id");
            lessonId = bundle.getString("key_lesson_id");
            lessonName = bundle.getString("key_lesson_name");
            if (!TextUtils.isEmpty(primaryId)) {
                getDataFromDB();
            }
        }
    }

    /**
     * This fragment is the listener for all four views, and onClick tells them apart by view id.
     */
    protected void setListeners() {
        super.setListeners();
        iv_btn_notedetail_edit.setOnClickListener(this);
        iv_btn_notedetail_delete.setOnClickListener(this);

        iv_notedetail_pic.setOnClickListener(this);
        ll_notedetail.setOnClickListener(this);
    }

    /**
     * The base class handles its own view ids first; the branches below cover delete, edit,
     * picture and the play-time row.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_btn_notedetail_delete) {
            BIUtils.trackDeleteClick(getActivity());
            Log.i("PlayerMyNoteDetailFragment", "\u5f00\u59cb\u5220\u9664\u7b14\u8bb0");
            showPopupWindow_second();
        } else if (id == R.id.iv_btn_notedetail_edit) {
            BIUtils.trackEditClick(getActivity());
            Log.i("PlayerMyNoteDetailFragment", "\u7f16\u8f91\u7b14\u8bb0");
            Intent intent = new Intent();
            if (noteBean != null
                    && !TextUtils.isEmpty(noteBean.getNote_text())) {
                intent.setClass(getActivity(), NoteEditActivity.class);
                if (isPicDownloadFailed) {
                    intent.putExtra("isPicDownloadFailed",
                            isPicDownloadFailed);
                }
            } else {
                if (isPicDownloadFailed) {
                    Toast.makeText(getActivity(), "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u5728\u8fde\u7f51\u540e\u91cd\u65b0\u52a0\u8f7d\u56fe\u7247",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.setClass(getActivity(), NotePicEditActivity.class);
                intent.putExtra("isEditingPicNote", true);
            }
            // These extras go to both editors; noteBean may still be null here if no row was
            // loaded.
            intent.putExtra("noteBean", noteBean);
            intent.putExtra("action", "edit");
            intent.putExtra("isFromPlayer", true);

            // Both editors are started with the same request code, FROMPLAYERDETAIL.
            startActivityForResult(intent, FROMPLAYERDETAIL);
        } else if (id == R.id.iv_notedetail_pic) {
            if (!TextUtils.isEmpty(originUri)) {
                Intent intent1 = new Intent();
                intent1.putExtra("origin", originUri);
                intent1.putExtra("isFromPlayer", true);
                intent1.setClass(getActivity(), ImageShowerActivity.class);
                startActivity(intent1);
            }
        } else if (id == R.id.ll_notedetail) {
            // playerTime comes from the note's player_time, for example "125" becomes 125. It is
            // sent with a global sendBroadcast, not the local manager, before the base class
            // closes the screen.
            if (playerTime >= 0) {
                Intent intent1 = new Intent("closePlayerNote");
                intent1.putExtra("notePlayerTime", playerTime);
                getActivity().sendBroadcast(intent1);

                finishActivity();
            }
        }

    }

    /**
     * Runs on the main thread from the popup's confirm click and reports its outcome only through
     * handler messages. A note whose server id is empty or "0" is deleted outright; any other note
     * is marked in place and then synced.
     */
    private void deleteNote() {
        // 删除数据库中的笔记
        if (mNoteProvider == null) {
            mNoteProvider = new NoteProvider();
        }

        // First lookup by primaryId: if the row's note_id is empty or "0", the note never reached
        // the server, so removing the row is enough.
        Cursor cursorQueryUnSync = mNoteProvider.query(NoteUris.NOTES, null,
                "note_local_id=?", new String[] { primaryId },
                null);

        if (cursorQueryUnSync.moveToFirst()) {
            String note_id1 = cursorQueryUnSync.getString(cursorQueryUnSync
                    .getColumnIndex("note_id"));
            if (TextUtils.isEmpty(note_id1) || note_id1.equals("0")) {
                // 若在服务器上的id为空，说明是未同步的笔记,直接删除数据库即可
                int rowsDeletedInNoteTable1 = mNoteProvider.delete(
                        NoteUris.NOTES, "note_local_id=?",
                        new String[] { primaryId });
                // Success needs at least one deleted row. The collected-note flag is cleared
                // before the success message, because the handler may close the screen.
                if (rowsDeletedInNoteTable1 >= 1) {
                    // 检测要删除的笔记是否被收藏过
                    checkOurNoteCollectedOrNot();

                    handler.sendEmptyMessage(DELETE_UNSYNCHRONIZEDNOTE_SUCCESSED);
                } else {
                    handler.sendEmptyMessage(DELETE_FAILED);
                }
                // This cursor is closed on the early return as well as at the end of the path
                // below.
                cursorQueryUnSync.close();
                return;
            }
        }
        cursorQueryUnSync.close();

        // Synced notes are not removed; the row is flagged with action "2" and note_status "0",
        // which is the same status that fillData treats as syncing and uses to disable the
        // buttons.
        ContentValues values = new ContentValues();
        values.put("action", "2");
        values.put("note_status", "0");
        // 同时把笔记在数据库中的收藏状态改为“未被收藏”
        values.put("note_collected_id", "-1");
        values.put("note_is_conflict", "0");
        // The second lookup uses the loaded bean's local id rather than primaryId; an empty id
        // fails without touching the database.
        String note_local_id = this.noteBean.getNote_local_id();
        classId = this.noteBean.getClass_id();
        if (TextUtils.isEmpty(note_local_id)) {
            Log.i(TAG, "\u5220\u9664\u5df2\u540c\u6b65\u7684\u7b14\u8bb0\u5931\u8d25:note_local_id\u4e3a\u7a7a");
            handler.sendEmptyMessage(DELETE_FAILED);
            return;
        }
        // The row is read again to get the server note_id. The update then matches on note_id, so
        // every row that shares that server id is marked.
        Cursor cursor = mNoteProvider.query(NoteUris.NOTES, null,
                "note_local_id=?",
                new String[] { note_local_id }, null);
        if (cursor.moveToFirst()) {
            String note_id = cursor.getString(cursor
                    .getColumnIndex("note_id"));
            if (!TextUtils.isEmpty(note_id) || !"0".equals(note_id)) {
                Log.i(TAG, "\u5220\u9664\u5df2\u540c\u6b65\u7684\u7b14\u8bb0note_id\u662f\uff1a" + note_id);
                int rowSeleted = mNoteProvider.update(NoteUris.NOTES, values,
                        "note_id=?", new String[] { note_id });
                if (rowSeleted >= 1) {
                    // noteBean still holds the collected id read before this update, even though
                    // the row now stores "-1", so the collected table can still be updated.
                    checkOurNoteCollectedOrNot();
                    Log.i(TAG, "\u5220\u9664\u5df2\u540c\u6b65\u7684\u7b14\u8bb0\u6210\u529f");
                    handler.sendEmptyMessage(DELETE_SYNCHRONIZEDNOTE_SUCCESSED);
                } else {
                    Log.i(TAG, "\u5220\u9664\u5df2\u540c\u6b65\u7684\u7b14\u8bb0\u5931\u8d25:note_id\u662f\uff1a" + note_id);
                    handler.sendEmptyMessage(DELETE_FAILED);
                }
            }
        } else {// 没有找到对应的那条已同步的笔记
            // No row for the local id, so the failure toast is shown and the screen stays open.
            Log.i(TAG, "\u5220\u9664\u672a\u540c\u6b65\u7684\u7b14\u8bb0\u5931\u8d25:note_local_id\u662f(\u6ca1\u6709\u627e\u5230\u5bf9\u5e94\u7684\u7b14\u8bb0)\uff1a" + note_local_id);
            handler.sendEmptyMessage(DELETE_FAILED);
        }
        cursor.close();
    }

    /**
     * Uses its own NoteProvider on a new thread and copies the first matching row into a fresh
     * NoteBean, one column at a time by name. Errors are printed, the cursor is always closed, and
     * fillData is then posted to the handler so that views are only touched on its thread.
     */
    private void getDataFromDB() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                Cursor cursor = null;
                try {
                    cursor = new NoteProvider().query(NoteUris.NOTES, null,
                            "note_local_id=?",
                            new String[] { primaryId }, null);
                    // Only the first matching row is used. If there is none, noteBean is not
                    // replaced, so fillData shows the previously loaded note, or logs null on the
                    // first load.
                    if (cursor.moveToNext()) {
                        noteBean = new NoteBean();
                        noteBean.setNote_edite_user_name(cursor
                                .getString(cursor
                                        .getColumnIndex("note_edite_user_name")));

                        noteBean.setNote_last_edite_time(cursor
                                .getString(cursor
                                        .getColumnIndex("note_last_edite_time")));
                        noteBean.setNote_origin_picture(cursor
                                .getString(cursor
                                        .getColumnIndex("note_origin_picture")));
                        noteBean.setNote_text(cursor.getString(cursor
                                .getColumnIndex("note_text")));
                        noteBean.setPlayer_time(cursor.getString(cursor
                                .getColumnIndex("player_time")));
                        noteBean.setClass_lesson_name(cursor.getString(cursor
                                .getColumnIndex("class_lesson_name")));
                        noteBean.setNote_is_public(cursor.getString(cursor
                                .getColumnIndex("note_is_public")));
                        noteBean.set_id(cursor.getString(cursor
                                .getColumnIndex("_id")));
                        noteBean.setAction(cursor.getString(cursor
                                .getColumnIndex("action")));
                        noteBean.setNote_status(cursor.getString(cursor
                                .getColumnIndex("note_status")));
                        noteBean.setNote_parent_id(cursor.getString(cursor
                                .getColumnIndex("note_parent_id")));
                        noteBean.setNote_id(cursor.getString(cursor
                                .getColumnIndex("note_id")));
                        noteBean.setClass_id(cursor.getString(cursor
                                .getColumnIndex("class_id")));
                        noteBean.setClass_short_name(cursor.getString(cursor
                                .getColumnIndex("class_short_name")));
                        noteBean.setClass_unit_id(cursor.getString(cursor
                                .getColumnIndex("class_unit_id")));
                        noteBean.setClass_unit_name(cursor.getString(cursor
                                .getColumnIndex("class_unit_name")));
                        noteBean.setClass_lesson_id(cursor.getString(cursor
                                .getColumnIndex("class_lesson_id")));
                        noteBean.setNote_small_picture(cursor.getString(cursor
                                .getColumnIndex("note_small_picture")));
                        noteBean.setNote_middle_picture(cursor.getString(cursor
                                .getColumnIndex("note_middle_picture")));
                        noteBean.setNote_voice(cursor.getString(cursor
                                .getColumnIndex("note_voice")));
                        noteBean.setNote_edite_user_id(cursor.getString(cursor
                                .getColumnIndex("note_edite_user_id")));
                        noteBean.setNote_device_type(cursor.getString(cursor
                                .getColumnIndex("note_device_type")));
                        noteBean.setNote_local_id(cursor.getString(cursor
                                .getColumnIndex("note_local_id")));
                        noteBean.setNote_is_conflict(cursor.getString(cursor
                                .getColumnIndex("note_is_conflict")));
                        noteBean.setNote_collected_id(cursor.getString(cursor
                                .getColumnIndex("note_collected_id")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // This post happens even after an exception, so fillData always runs once per
                // load.
                handler.post(new Runnable() {
                    public void run() {
                        fillData();
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the loaded bean into the views: button enablement from the status, text, author,
     * formatted edit time, picture, play time and lesson name.
     */
    private void fillData() {
        if (noteBean != null) {
            // Status "0" means a sync is pending, so delete and edit stay disabled until a later
            // reload sees another status.
            if ("0".equals(noteBean.getNote_status())) {
                Log.d("PlayerMyNoteDetailFragment", "syncing");
                iv_btn_notedetail_delete.setEnabled(false);
                iv_btn_notedetail_edit.setEnabled(false);
            } else {
                Log.d("PlayerMyNoteDetailFragment", "not syncing");
                iv_btn_notedetail_delete.setEnabled(true);
                iv_btn_notedetail_edit.setEnabled(true);
            }
            String noteContent = noteBean.getNote_text();
            if (TextUtils.isEmpty(noteContent)) {
                tv_notedetail_content.setVisibility(View.GONE);
            } else {
                tv_notedetail_content.setText(noteContent);
            }

            // The author line is hidden for notes written by the current user, for example when
            // both names are equal. Other authors' names are shown.
            if (!TextUtils.isEmpty(noteBean.getNote_edite_user_name())
                    && noteBean.getNote_edite_user_name().equals(
                            NoteManager.getInstance().getUserName())) {
                tv_notedetail_author.setText("");
                tv_notedetail_author.setVisibility(View.INVISIBLE);
            } else {
                tv_notedetail_author.setText(noteBean.getNote_edite_user_name());
                tv_notedetail_author.setVisibility(View.VISIBLE);
            }

            String updateTime = noteBean.getNote_last_edite_time();
            Log.e(TAG, "\u6211\u7684\u7b14\u8bb0\u8be6\u60c5\uff1a\u4fee\u6539\u65f6\u95f4\u662f\uff1a" + updateTime);
            if (!TextUtils.isEmpty(updateTime)) {
                String text = DateFormatter.format(updateTime);
                tv_notedetail_updatetime.setText(text);
            }

            // Network URLs load asynchronously through the image loader. Edit is disabled while
            // loading, re-enabled on failure, and re-enabled on success only when the status is
            // not "0".
            originUri = noteBean.getNote_origin_picture();
            if (!TextUtils.isEmpty(originUri)) {
                iv_notedetail_pic.setVisibility(View.VISIBLE);
                if (NetworkUtils.isNetworkUrl(originUri)) {
                    ImageLoaderHelper.displayImage(
                            noteBean.getNote_origin_picture(),
                            iv_notedetail_pic, imageLoadOptionL,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri,
                                        View view) {

                                    iv_btn_notedetail_edit.setEnabled(false);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                        View view, FailReason failReason) {
                                    isPicDownloadFailed = true;

                                    iv_btn_notedetail_edit.setEnabled(true);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                        View view, Bitmap loadedImage) {
                                    isPicDownloadFailed = false;
                                    if (!"0".equals(noteBean.getNote_status())) {
                                        iv_btn_notedetail_edit.setEnabled(true);
                                    }

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri,
                                        View view) {
                                }
                            });
                } else {
                    // A local path is decoded synchronously on this thread; this bitmap is not
                    // stored in readImgFile.
                    Bitmap bitmap = BitmapLoader.loadBitmap(originUri);
                    iv_notedetail_pic.setImageBitmap(bitmap);
                }
            } else {
                iv_notedetail_pic.setVisibility(View.INVISIBLE);
            }
            // "-1" or empty means the note has no play position, so the row is hidden and
            // playerTime keeps its earlier value. Otherwise the string is parsed and shown
            // formatted.
            String player_time = noteBean.getPlayer_time();
            if (!"-1".equals(player_time)
                    && !TextUtils.isEmpty(player_time)) {
                playerTime = Integer.parseInt(player_time);
                tv_notedetail_playtime
                        .setText(PlayTimeFormatter.format("" + player_time));
            } else {
                ll_notedetail.setVisibility(View.GONE);
            }
            tv_notedetail_lessonname.setText(noteBean.getClass_lesson_name());

            // The picture is loaded again without a listener; for local files the decoded bitmap
            // is kept in readImgFile so that onDestroy can recycle it.
            originUri = noteBean.getNote_origin_picture();
            if (!TextUtils.isEmpty(originUri)) {
                iv_notedetail_pic.setVisibility(View.VISIBLE);
                if (NetworkUtils.isNetworkUrl(originUri)) {
                    ImageLoaderHelper.displayImage(originUri, iv_notedetail_pic,
                            imageLoadOptionL);
                } else {
                    readImgFile = BitmapLoader.loadBitmap(originUri);
                    iv_notedetail_pic.setImageBitmap(readImgFile);
                }

            } else {
                iv_notedetail_pic.setVisibility(View.INVISIBLE);
            }
        } else {
            Log.e(TAG, "noteBean=null");
        }
    }

    /**
     * Switches the delete button to its selected drawable, and the popup's dismiss listener
     * switches it back. The popup opens below the button, shifted left by padding_54_normal from
     * the button's horizontal center and lifted by padding_12_normal.
     */
    private void showPopupWindow_second() {

        iv_btn_notedetail_delete
                .setBackgroundResource(R.drawable.note_icodelete_select);

        if (null != pp_second) {
            float padding_54_normal = getActivity().getResources()
                    .getDimension(R.dimen.padding_54_normal);
            float padding_12_normal = getActivity().getResources()
                    .getDimension(R.dimen.padding_12_normal);
            pp_second.showAsDropDown(iv_btn_notedetail_delete,
                    ppOffsetX - (int) padding_54_normal,
                    -(int) padding_12_normal);
        }
    }

    /**
     * Builds the confirmation popup at padding_108_normal by padding_42_normal. Its confirm click
     * records the event, runs deleteNote and then dismisses the popup.
     */
    private void initSecondPP() {

        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.ppwindow_noteedit_second, null, true);

        TextView tv_pp_btn_noteedit_delete_second = (TextView) view
                .findViewById(R.id.tv_pp_btn_noteedit_delete_second);

        tv_pp_btn_noteedit_delete_second.setText("\u5220\u9664\u7b14\u8bb0");
        view.setFocusable(true);
        int[] location = new int[2];
        iv_btn_notedetail_delete.getLocationInWindow(location);

        float padding_108_normal = getActivity().getResources().getDimension(
                R.dimen.padding_108_normal);
        float padding_42_normal = getActivity().getResources().getDimension(
                R.dimen.padding_42_normal);
        pp_second = new PopupWindow(view, (int) padding_108_normal,
                (int) padding_42_normal);

        // ColorDrawable(0) gives the popup a fully transparent background, so the window has a
        // background drawable but nothing visible is drawn behind the inflated view.
        pp_second.setBackgroundDrawable(new ColorDrawable(0));
        pp_second.setOutsideTouchable(false);
        pp_second.setFocusable(true);
        pp_second
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_btn_notedetail_delete
                                .setBackgroundResource(R.drawable.note_btn_delete);
                    }
                });
        tv_pp_btn_noteedit_delete_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.trackConfirmDelete(getActivity());
                deleteNote();
                dismissSecondPopupWindow();
            }
        });
        // The button is measured with UNSPECIFIED specs because this runs from initView before
        // layout, when its width is still 0.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        iv_btn_notedetail_delete.measure(w, h);
        ppOffsetX = iv_btn_notedetail_delete.getMeasuredWidth() / 2;
    }

    /**
     * Checking isShowing avoids calling dismiss on a popup that is already hidden.
     */
    private void dismissSecondPopupWindow() {
        if (null != pp_second && pp_second.isShowing()) {
            pp_second.dismiss();
        }
    }

    /**
     * Request code used for both editor activities started from onClick.
     */
    private static final int FROMPLAYERDETAIL = 999;
    private NotePrivateSyncService syncService;
    private boolean isBound;// bindService has been called and succeeded

    /**
     * Bound only from sync() after a synced delete. On connect it keeps the service, broadcasts
     * intent_sync_data with classId and closes the activity. A disconnect leaves syncService set.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            syncService = ((NotePrivateSyncService.LocalBinder) service).getService();

            String finalClassId = classId;
            Intent intent = new Intent(
                    "intent_sync_data");
            intent.putExtra("key_class_id",
                    finalClassId);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                    intent);
            Log.i(TAG, "\u7b14\u8bb0\u5df2\u5f00\u59cb\u540c\u6b65(\u7ed1\u5b9a\u540e\u540c\u6b65)\uff0c\u9000\u51fa\u7f16\u8f91\u754c\u9762");
            getActivity().finish();
            ActivityNavigator.finishAnimation(getActivity());
        }
    };
    /**
     * Built when the fragment is created and handles deleteNote's result codes. An unsynced delete
     * shows a toast and closes the screen, a synced delete shows a toast and runs sync(), and a
     * failure shows a toast and leaves the screen open.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == DELETE_UNSYNCHRONIZEDNOTE_SUCCESSED) { // 删除未同步的笔记成功
                NoteToast.makeText(getActivity(), R.drawable.note_toastdelete,
                        "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
                finishActivity();
            }
            if (what == DELETE_SYNCHRONIZEDNOTE_SUCCESSED) { // 删除已同步的笔记成功
                // 开始同步
                NoteToast.makeText(getActivity(), R.drawable.note_toastdelete,
                        "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
                sync();
            }

            if (what == DELETE_FAILED) { // 删除失败
                NoteToast.makeText(getActivity(), R.drawable.note_toastfail,
                        "\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        };
    };

    /**
     * Without a network the activity closes and the flagged row stays in the database. The first
     * call binds the service, and the broadcast and close then happen in conn.onServiceConnected.
     * Once the service is held, the broadcast is sent and the activity closes right away.
     */
    private void sync() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {

            if (syncService == null) { // 还未绑定服务
                Intent intent = new Intent(getActivity(),
                        NotePrivateSyncService.class);
                // isBound records whether bindService returned true, so onDestroy unbinds whenever
                // the bind was accepted.
                isBound = getActivity().bindService(intent, conn,
                        Context.BIND_AUTO_CREATE);
            } else {// 已绑定服务
                String finalClassId = classId;
                Intent intent = new Intent(
                        "intent_sync_data");
                intent.putExtra("key_class_id",
                        finalClassId);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                        intent);
                Log.i(TAG, "\u7b14\u8bb0\u5df2\u5f00\u59cb\u540c\u6b65\uff0c\u9000\u51fa\u7f16\u8f91\u754c\u9762");
                getActivity().finish();
                ActivityNavigator.finishAnimation(getActivity());
            }

        } else { // 没网
            Log.e(TAG, "\u7b14\u8bb0\u4fdd\u5b58\u6210\u529f\uff08\u65e0\u7f51\u7edc\u672a\u540c\u6b65\uff09\uff0c\u9000\u51fa\u7f16\u8f91\u754c\u9762");
            getActivity().finish();
            ActivityNavigator.finishAnimation(getActivity());

        }
    }

    /**
     * If the loaded note has a collected id, the matching row in COLLECTED_NOTES gets
     * note_is_collected "0". A missing row or an empty id only produces a log entry.
     */
    private void checkOurNoteCollectedOrNot() {
        String note_collected_id = noteBean.getNote_collected_id();
        if (!TextUtils.isEmpty(note_collected_id)) {// 如果是已经被收藏过的笔记
            // 则更新数据库中其的状态
            Cursor collectedNoteCursor = mNoteProvider.query(
                    NoteUris.COLLECTED_NOTES, null,
                    "note_id=?",
                    new String[] { note_collected_id }, null);
            if (collectedNoteCursor.moveToNext()) {// 是被收藏的笔记
                Log.e(TAG, "\u8fd9\u662f\u6761\u88ab\u6536\u85cf\u7684\u7b14\u8bb0");
                ContentValues values = new ContentValues();
                values.put("note_is_collected", "0");
                int updateCollectedNoteTableCount = mNoteProvider.update(
                        NoteUris.COLLECTED_NOTES, values,
                        "note_id=?",
                        new String[] { noteBean.getNote_collected_id() });
                // Only exactly one updated row is logged as success; the result does not change
                // the delete outcome either way.
                if (updateCollectedNoteTableCount == 1) {
                    Log.e(TAG, "\u8fd9\u662f\u6761\u88ab\u6536\u85cf\u7684\u7b14\u8bb0\uff1a\u5bf9\u5e94\u7684\u90a3\u6761\u5927\u5bb6\u7684\u7b14\u8bb0\u5df2\u88ab\u6210\u529f\u4fee\u6539\u4e3a\uff1a\u672a\u88ab\u6536\u85cf\u72b6\u6001");
                }
            }
            collectedNoteCursor.close();
        } else {
            Log.e(TAG, "note_collected_id\u4e3anull\uff0c\u8fd9\u6761\u7b14\u8bb0\u6ca1\u88ab\u6536\u85cf\u8fc7");
        }
    }

    /**
     * Reloading on every resume makes changes saved in an editor show up on return, and re-arms
     * the one-shot reload after sync.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFirstGetDataAfterSync = true;
        initData();
    }

    @Override
    public void onDestroy() {
        // The local bitmap is recycled here, and the ImageView must not draw it afterwards.
        // Unbinding happens whenever a bind succeeded, even before the connection arrives.
        super.onDestroy();
        if (null != readImgFile) {
            readImgFile.recycle();
            readImgFile = null;
        }

        if (isBound) {
            getActivity().unbindService(conn);
        }
        // Unregistering here stops a late sync broadcast from calling initData on a destroyed
        // fragment.
        if (null != myBr) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                    myBr);
        }
    }

    /**
     * 私有笔记同步完成后，重新获取一次数据
     */
    class SyncCompletedReceiver extends BroadcastReceiver {

        private SyncCompletedReceiver() {
        }

        /**
         * Reacts only to the private-note sync action while the flag is set. The flag is cleared
         * before initData, which also replaces this receiver with a new instance, so later
         * broadcasts are ignored until the next onResume.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("intent_private_note_sync_completed"
                    .equals(intent.getAction()) && isFirstGetDataAfterSync) {
                isFirstGetDataAfterSync = false;
                initData();
            }
        }
    }
}
