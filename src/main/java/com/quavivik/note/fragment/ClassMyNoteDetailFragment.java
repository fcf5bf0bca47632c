/*
 * Shows one class note in detail and lets its owner edit or delete it. initData loads the note in
 * one of two ways: it reads the row whose note_local_id equals primarykeyId on a worker thread, or
 * it takes a NoteBean handed in through setNoteBean. fillData then binds the note to the views on
 * the handler's thread. Delete goes through a confirmation popup to deleteNote, which removes an
 * unsynced row or marks a synced one on a worker thread and reports back through handler messages.
 * Marked deletions then call sync, which binds NotePrivateSyncService or broadcasts a sync request
 * before closing the activity.
 */
package com.quavivik.note.fragment;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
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

import core.BitmapLoader;
import util.CommonUtils;
import util.DateFormatter;
import o.ImageLoaderHelper;
import common.NetworkUtils;
import common.NoteUris;
import util.PlayTimeFormatter;

/**
 * <p/>
 * 类描述：班级界面笔记详情页<br/>
 * <p/>
 */
public class ClassMyNoteDetailFragment extends BaseNoteFragment implements View.OnClickListener {
    private static final String TAG = "ClassNoteDetailFragment";
    private ImageView iv_btn_notedetail_edit;
    private ImageView iv_btn_notedetail_delete;
    private TextView tv_notedetail_author;
    private TextView tv_notedetail_lessonname;
    private TextView tv_notedetail_updatetime;
    private ImageView iv_notedetail_playtime;
    private TextView tv_notedetail_playtime;
    private TextView tv_notedetail_content;
    private ImageView iv_notedetail_pic;
    private ImageView iv_notedetail_back;
    private ImageView iv_notedetail_lock;

    /**
     * Confirmation popup for delete, built once in initSecondPP during initView. ppOffsetX is half
     * the measured width of the delete button and is used to place the popup.
     */
    private PopupWindow pp_second;
    private int ppOffsetX;
    /**
     * note_local_id of the note shown. When it is set, initData reloads the row from the provider,
     * and fillData overwrites it with the bean's local id so deleteNote's first lookup can use it.
     */
    private String primarykeyId;
    private NotePrivateSyncService syncService = null;
    private boolean isBound;// bindService has been called and succeeded
    private NoteProvider mNoteProvider;
    private PrivateNoteSyncReceiver myBr;
    /**
     * Lets the sync-completed receiver reload the data only once per resume; onResume sets it back
     * to true.
     */
    private boolean isFirstGetDataAfterSync = true;
    /**
     * Read only in initView, so it must be set before onCreateView runs to affect the edit and
     * delete buttons.
     */
    private boolean canEdit = true;
    private NoteBean noteBean;
    /**
     * Class of the note being deleted, copied from noteBean in deleteNote and sent with the sync
     * broadcast as key_class_id.
     */
    private String classId;
    /**
     * Original-picture value taken from the bean in fillData; clicking the picture opens it only
     * when it is non-empty.
     */
    private String originUri;
    /**
     * Request code for the edit screens; the other constants are handler message types, not
     * request codes.
     */
    public static final int FROMDETAIL = 1111;
    protected static final int DELETE_FAILED = 2222;
    protected static final int DELETE_SYNCHRONIZEDNOTE_SUCCESSED = 3333;
    protected static final int DELETE_UNSYNCHRONIZEDNOTE_SUCCESSED = 4444;
    protected static final int IS_PICNOTE = 5555;
    /**
     * Set by the image loader listener. The edit click uses it to tell the text editor about the
     * failure or to refuse picture-only editing.
     */
    private boolean isPicDownloadFailed;
    /**
     * Set on the handler's thread by the IS_PICNOTE message when the loaded row has no text. It
     * keeps edit disabled on API levels below 14.
     */
    private boolean isPicnote;
    /**
     * 普通显示options
     */
    private DisplayImageOptions imageLoadOptionL = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .showImageForEmptyUri(R.drawable.note_loadingpic_l)
            .showImageOnFail(R.drawable.note_blankpic_l)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public void setPrimarykeyId(String primarykeyId) {
        this.primarykeyId = primarykeyId;
    }

    /**
     * Used when primarykeyId is null: initData then shows this bean without querying. A later
     * query that finds the row replaces it.
     */
    public void setNoteBean(NoteBean noteBean) {
        this.noteBean = noteBean;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views and the delete popup are built here, before any data is loaded; data arrives from
        // onResume.
        View v = inflater.inflate(R.layout.fragment_class_notedetail, null);
        initView(v);
        setListeners();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the flag lets the next sync-completed broadcast reload the note once more.
        // initData runs on every resume, so the note is reread each time the fragment returns to
        // the foreground.
        isFirstGetDataAfterSync = true;
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isBound is set when bindService succeeds, so a bind still waiting for
        // onServiceConnected is released too.
        if (isBound) {
            getActivity().unbindService(conn);
        }
        // The receiver is registered once in initData, so this single unregister with the same
        // instance is enough.
        if (myBr != null) {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(myBr);
        }
    }

    /**
     * Reloads the note when the private-note sync finishes, at most once between resumes because
     * of isFirstGetDataAfterSync.
     */
    class PrivateNoteSyncReceiver extends BroadcastReceiver {
        private PrivateNoteSyncReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is cleared before initData, so further completions during the same resume
            // are ignored.
            if ("intent_private_note_sync_completed".equals(intent.getAction()) && isFirstGetDataAfterSync) {
                isFirstGetDataAfterSync = false;
                initData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each branch returns, so at most one action runs per click.
        int id = v.getId();
        if (id == R.id.iv_notedetail_back) {
            getActivity().finish();
            return;
        }
        if (id == R.id.iv_btn_notedetail_delete) {
//            BI
            BIUtils.onNoteDetailDeleteClick(getActivity());
            Log.i(TAG, "开始删除笔记");
            // 显示二级pp
            showPopupWindow_second();
            return;
        }
        if (id == R.id.iv_btn_notedetail_edit) {
            Log.i(TAG, "编辑笔记");
            BIUtils.onNoteDetailEditClick(getActivity());
            Intent intent = new Intent();
            // A note with text opens the general editor even if it also has a picture; only notes
            // with empty or null text count as picture-only.
            if (noteBean != null && !TextUtils.isEmpty(noteBean.getNote_text())) // 进入到文字图片（普通）模式编辑页
            {
                intent.setClass(getActivity(), NoteEditActivity.class);
                // 图片下载失败时通知编辑页
                if (isPicDownloadFailed) {
                    intent.putExtra("isPicDownloadFailed", isPicDownloadFailed);
                }
            } else // 进入到纯图片编辑页
            {
                // The picture-only editor needs the image, so a failed download stops here with a
                // toast instead of opening it.
                if (isPicDownloadFailed) {
                    Toast.makeText(getActivity(), "网络连接失败，请在连网后重新加载图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.setClass(getActivity(), NotePicEditActivity.class);
                intent.putExtra("isEditingPicNote", true);
            }
            // Both editors receive the same bean, the edit action and isFromPlayer false, and are
            // started for a result under FROMDETAIL.
            intent.putExtra("noteBean", noteBean);
            // 编辑
            intent.putExtra("action", "edit");
            intent.putExtra("isFromPlayer", false);
            startActivityForResult(intent, FROMDETAIL);
            return;
        }
        if (id == R.id.iv_notedetail_pic) {
            // 点击原图的跳转动作
            if (!TextUtils.isEmpty(originUri)) {
                Intent intent = new Intent();
                intent.putExtra("origin", originUri);
                intent.setClass(getActivity(), ImageShowerActivity.class);
                startActivity(intent);
            }
            return;
        }
    }
    private void initData() {
        // Registers the sync receiver only on the first call, since initData runs on every resume
        // and after each handled sync broadcast.
        if (myBr == null) {
            myBr = new PrivateNoteSyncReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("intent_private_note_sync_completed");
            LocalBroadcastManager.getInstance(getActivity())
                    .registerReceiver(myBr, filter);
        }

        // With a local id, the row is read on a worker thread. Otherwise the bean from setNoteBean
        // is shown directly, and nothing happens when both are null.
        if (primarykeyId != null) {
            new Thread(new Runnable() {
                public void run() {
                    Cursor cursor = null;
                    try {
                        // A new provider is created for each load and kept in the field, where
                        // deleteNote and checkOurNoteCollectedOrNot reuse it.
                        mNoteProvider = new NoteProvider();
                        cursor = mNoteProvider.query(NoteUris.NOTE_URI, null,
                                "note_local_id=?",
                                new String[]{primarykeyId}, null);
                        // noteBean is replaced only when a row matches. With no row, the previous
                        // bean, possibly null, stays in place and fillData still runs.
                        if (cursor.moveToNext()) {
                            noteBean = new NoteBean();
                            noteBean.setNote_edite_user_name(cursor
                                    .getString(cursor
                                            .getColumnIndex("note_edite_user_name")));
                            noteBean.setNote_last_edite_time(cursor
                                    .getString(cursor
                                            .getColumnIndex("note_last_edite_time")));

                            noteBean.setNote_origin_picture(cursor.getString(cursor
                                    .getColumnIndex("note_origin_picture")));
                            String note_text = cursor.getString(cursor
                                    .getColumnIndex("note_text"));
                            // The IS_PICNOTE message is queued before the fillData post below, and
                            // both go to the same queue, so isPicnote is set before fillData reads
                            // it.
                            if (TextUtils.isEmpty(note_text)) {
                                handler.sendEmptyMessage(IS_PICNOTE);
                            }
                            noteBean.setNote_text(note_text);
                            noteBean.setPlayer_time(cursor.getString(cursor
                                    .getColumnIndex("player_time")));
                            noteBean.setClass_lesson_name(cursor
                                    .getString(cursor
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
                            noteBean.setClass_short_name(cursor
                                    .getString(cursor
                                            .getColumnIndex("class_short_name")));
                            noteBean.setClass_unit_id(cursor.getString(cursor
                                    .getColumnIndex("class_unit_id")));
                            noteBean.setClass_unit_name(cursor.getString(cursor
                                    .getColumnIndex("class_unit_name")));
                            noteBean.setClass_lesson_id(cursor.getString(cursor
                                    .getColumnIndex("class_lesson_id")));
                            noteBean.setNote_small_picture(cursor
                                    .getString(cursor
                                            .getColumnIndex("note_small_picture")));
                            noteBean.setNote_middle_picture(cursor
                                    .getString(cursor
                                            .getColumnIndex("note_middle_picture")));
                            noteBean.setNote_origin_picture(cursor
                                    .getString(cursor
                                            .getColumnIndex("note_origin_picture")));
                            noteBean.setNote_voice(cursor.getString(cursor
                                    .getColumnIndex("note_voice")));
                            noteBean.setNote_edite_user_id(cursor
                                    .getString(cursor
                                            .getColumnIndex("note_edite_user_id")));
                            noteBean.setNote_device_type(cursor
                                    .getString(cursor
                                            .getColumnIndex("note_device_type")));
                            noteBean.setNote_local_id(cursor.getString(cursor
                                    .getColumnIndex("note_local_id")));
                            noteBean.setNote_is_conflict(cursor
                                    .getString(cursor
                                            .getColumnIndex("note_is_conflict")));
                            noteBean.setNote_collected_id(cursor
                                    .getString(cursor
                                            .getColumnIndex("note_collected_id")));
                        }
                    } catch (Exception e) {
                        // Query or column errors are only printed. fillData is still posted and
                        // shows whatever bean is present.
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // fillData changes views, so it is posted to the handler's thread instead of
                    // running on this worker thread.
                    handler.post(new Runnable() {
                        public void run() {
                            fillData();
                        }
                    });
                }
            }).start();

        } else {
            if (noteBean != null) {
                fillData();
            }
        }
    }

    private void initView(View v) {
        tv_notedetail_author = (TextView) v
                .findViewById(R.id.tv_notedetail_author);
        tv_notedetail_lessonname = (TextView) v
                .findViewById(R.id.tv_notedetail_lessonname);
        tv_notedetail_updatetime = (TextView) v
                .findViewById(R.id.tv_notedetail_updatetime);
        tv_notedetail_playtime = (TextView) v
                .findViewById(R.id.tv_notedetail_playtime);
        tv_notedetail_content = (TextView) v
                .findViewById(R.id.tv_notedetail_content);
        iv_notedetail_pic = (ImageView) v.findViewById(R.id.iv_notedetail_pic);
        iv_notedetail_back = (ImageView) v
                .findViewById(R.id.iv_notedetail_back);
        iv_notedetail_lock = (ImageView) v
                .findViewById(R.id.iv_notedetail_lock);
        iv_notedetail_playtime = (ImageView) v
                .findViewById(R.id.iv_notedetail_playtime);
        // The author line starts hidden. fillData shows it only for notes whose editor name is
        // empty or differs from the current user's name.
        tv_notedetail_author.setVisibility(View.INVISIBLE);

        iv_btn_notedetail_edit = (ImageView) v
                .findViewById(R.id.iv_btn_notedetail_edit);
        iv_btn_notedetail_delete = (ImageView) v
                .findViewById(R.id.iv_btn_notedetail_delete);
        // The global read-only mode hides edit and delete regardless of canEdit; otherwise canEdit
        // decides. INVISIBLE keeps the buttons' layout space.
        if (CommonUtils.readOnly) {
            iv_btn_notedetail_edit.setVisibility(View.INVISIBLE);
            iv_btn_notedetail_delete.setVisibility(View.INVISIBLE);
        } else {
            if (canEdit) {
                iv_btn_notedetail_edit.setVisibility(View.VISIBLE);
                iv_btn_notedetail_delete.setVisibility(View.VISIBLE);
            } else {
                iv_btn_notedetail_edit.setVisibility(View.INVISIBLE);
                iv_btn_notedetail_delete.setVisibility(View.INVISIBLE);
            }
        }
        // Built after the delete button is found, because initSecondPP measures that button.
        initSecondPP();
    }

    private void setListeners() {
        // All four views share onClick, which dispatches on the view id.
        iv_btn_notedetail_delete.setOnClickListener(this);
        iv_btn_notedetail_edit.setOnClickListener(this);
        iv_notedetail_back.setOnClickListener(this);
        iv_notedetail_pic.setOnClickListener(this);
    }

    /**
     * 删除笔记
     */
    private void deleteNote() {
        // Works on a worker thread and reports only through handler messages. It needs
        // primarykeyId and noteBean, which fillData provides once data has loaded.
        new Thread() {
            public void run() {
                Cursor cursor = null;
                Cursor cur = null;
                try {
                    if (mNoteProvider == null) {
                        mNoteProvider = new NoteProvider();
                    }
                    cursor = mNoteProvider.query(NoteUris.NOTE_URI,
                            null, "note_local_id=?",
                            new String[]{primarykeyId}, null);
                    // The first lookup is by primarykeyId. If no row matches, the code falls
                    // through to the marking path, which looks the note up again by the bean's
                    // local id.
                    if (cursor.moveToFirst()) {
                        String note_id = cursor.getString(cursor
                                .getColumnIndex("note_id"));
                        // A note with no server id (empty or "0") was never synced, so its row is
                        // deleted outright and no sync follows. The return still runs the finally
                        // block that closes the cursors.
                        if (TextUtils.isEmpty(note_id) || note_id.equals("0")) {
                            // 删除未同步的note_id
                            Log.i(TAG, "删除未同步的笔记_id是：" + primarykeyId);

                            // 删除本地笔记
                            int row = mNoteProvider.delete(NoteUris.NOTE_URI,
                                    "note_local_id=?",
                                    new String[]{primarykeyId});
                            if (row >= 1) {
                                Log.i(TAG, "删除未同步的笔记成功");
                                // This runs before the success message, so an exception in it is
                                // caught below and reported as DELETE_FAILED even though the row
                                // is gone.
                                checkOurNoteCollectedOrNot();
                                handler.sendEmptyMessage(DELETE_UNSYNCHRONIZEDNOTE_SUCCESSED);
                            } else {
                                Log.e(TAG, "删除未同步的笔记失败");
                                handler.sendEmptyMessage(DELETE_FAILED);
                            }

                            return;
                        }
                    }

                    // A synced note is marked instead of deleted: action "2", note_status "0",
                    // collected id "-1" and conflict cleared. Removing it from the server is left
                    // to the sync that follows. fillData treats note_status "0" as syncing and
                    // disables both buttons.
                    ContentValues cv = new ContentValues();
                    cv.put("action", "2");
                    cv.put("note_status", "0");
                    cv.put("note_collected_id", "-1");
                    cv.put("note_is_conflict", "0");// 恢复未冲突的状态
                    String local_id = noteBean.getNote_local_id();
                    // Stored for sync(), which sends it as key_class_id. It is set before any
                    // success message, so it is ready when the handler calls sync.
                    classId = noteBean.getClass_id();
                    if (!TextUtils.isEmpty(local_id)) {
                        cur = mNoteProvider.query(NoteUris.NOTE_URI,
                                null, "note_local_id=?",
                                new String[]{local_id}, null);
                        if (cur.moveToFirst()) {
                            String note_id = cur.getString(cur
                                    .getColumnIndex("note_id"));
                            if (!TextUtils.isEmpty(note_id) || !"0".equals(note_id)) {
                                Log.i(TAG, "删除已同步的笔记note_id是：" + note_id);
                                // 标记本地笔记
                                int row = mNoteProvider.update(NoteUris.NOTE_URI,
                                        cv, "note_id=?", new String[]{note_id});
                                // The update matches by note_id, so every row carrying that server
                                // id is marked. Any count of one or more counts as success.
                                if (row >= 1) {
                                    checkOurNoteCollectedOrNot();
                                    Log.i(TAG, "删除已同步的笔记成功");

                                    handler.sendEmptyMessage(DELETE_SYNCHRONIZEDNOTE_SUCCESSED);
                                } else {
                                    Log.i(TAG, "删除已同步的笔记失败:note_id是：" + note_id);
                                    handler.sendEmptyMessage(DELETE_FAILED);
                                }
                            }
                        } else {
                            // No row for the bean's local id means there is nothing to mark, so
                            // this is reported as a failure.
                            Log.i(TAG,
                                    "删除未同步的笔记失败:note_local_id是(没有找到对应的笔记)：" + local_id);
                            handler.sendEmptyMessage(DELETE_FAILED);
                        }
                    } else {
                        Log.i(TAG, "删除已同步的笔记失败:note_local_id为空");
                        handler.sendEmptyMessage(DELETE_FAILED);
                    }
                } catch (Exception e) {
                    // Any exception, including one from a null cursor or noteBean, ends in
                    // DELETE_FAILED.
                    handler.sendEmptyMessage(DELETE_FAILED);
                    e.printStackTrace();
                } finally {
                    // Both cursors are closed here on every path, including the early return after
                    // a local delete.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (cur != null) {
                        cur.close();
                    }
                }
            }
        }.start();
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Worker threads reach the views and the activity only through it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // An unsynced note was removed locally, so there is nothing to send and the screen
            // closes at once.
            if (msg.what == DELETE_UNSYNCHRONIZEDNOTE_SUCCESSED) {
                NoteToast.makeText(getActivity(),
                        R.drawable.note_toastdelete, "删除成功", 0).show();
                getActivity().finish();
                return;
            }
            // A marked note still has to reach the server. sync() closes the screen itself after
            // binding or broadcasting.
            if (msg.what == DELETE_SYNCHRONIZEDNOTE_SUCCESSED) {
				NoteToast.makeText(getActivity(), R.drawable.note_toastdelete, "删除成功", 0)
						.show();
                // 执行同步
                sync();
                return;
            }
            // Failure leaves the screen open so the user can try again.
            if (msg.what == DELETE_FAILED) {
                NoteToast.makeText(getActivity(),
                        R.drawable.note_toastfail, "删除失败", 0).show();
                return;
            }
            // On API levels below 14, picture-only notes cannot be edited; fillData and the image
            // listener keep the button disabled in that case.
            if (msg.what == IS_PICNOTE) {
                isPicnote = true;
                if (Integer.valueOf(Build.VERSION.SDK_INT) < 14) {
                    iv_btn_notedetail_edit.setEnabled(false);
                }
                return;
            }
        }
    };

    // 加载数据
    private void fillData() {
        // Does nothing when no bean was loaded. primarykeyId is refreshed from the bean so that a
        // note passed in through setNoteBean can be deleted by its local id.
        if (noteBean != null) {
            primarykeyId = noteBean.getNote_local_id();

            // note_status "0" is treated as syncing, so both buttons are off. Otherwise delete is
            // on, and edit stays off only for picture-only notes below API 14.
            if ("0".equals(noteBean.getNote_status())) {
                Log.d(TAG, "syncing");
                iv_btn_notedetail_delete.setEnabled(false);
                iv_btn_notedetail_edit.setEnabled(false);
            } else {
                Log.d(TAG, "not syncing");
                iv_btn_notedetail_delete.setEnabled(true);
                iv_btn_notedetail_edit.setEnabled(!(isPicnote && Integer.valueOf(Build.VERSION.SDK_INT) < 14));
            }

            String note_text = noteBean.getNote_text();
            // With no text, the content view is removed from the layout rather than left blank.
            if (TextUtils.isEmpty(note_text)) {
                tv_notedetail_content.setVisibility(View.GONE);
            } else {
                tv_notedetail_content.setText(note_text);
            }

            // The author is shown when the editor name is empty or differs from the current user's
            // name; for the user's own notes it is cleared and hidden. An empty name therefore
            // shows a visible but empty label.
            if (TextUtils.isEmpty(noteBean.getNote_edite_user_name())
                    || !noteBean.getNote_edite_user_name().equals(NoteManager.getInstance().getUserName())) {
                tv_notedetail_author.setText(noteBean
                        .getNote_edite_user_name());
                tv_notedetail_author.setVisibility(View.VISIBLE);
            } else {
                tv_notedetail_author.setText("");
                tv_notedetail_author.setVisibility(View.INVISIBLE);
            }

            String time = noteBean.getPlayer_time();
            // "-1" or an empty play time hides only the clock icon, and the text view keeps its
            // previous text. Otherwise PlayTimeFormatter turns the stored value into display text.
            if ("-1".equals(time) || TextUtils.isEmpty(time)) {
                iv_notedetail_playtime.setVisibility(View.GONE);
            } else {
                tv_notedetail_playtime.setText(PlayTimeFormatter.format("" + time));
            }
            tv_notedetail_lessonname.setText(noteBean
                    .getClass_lesson_name());


            String updateTime = noteBean.getNote_last_edite_time();
            if (!TextUtils.isEmpty(updateTime)) {
                Log.e(TAG, "班级我的笔记详情：修改时间是：" + updateTime);
                String dateTime = DateFormatter.format(updateTime);
                tv_notedetail_updatetime.setText(dateTime);
            }

            // onClick also reads originUri, so clicking the picture opens the original only after
            // this line has run.
            originUri = noteBean.getNote_origin_picture();
            if (!TextUtils.isEmpty(originUri)) {
                iv_notedetail_pic.setVisibility(View.VISIBLE);
                // Network URLs go through the image loader with imageLoadOptionL. Any other value
                // is treated as a local path and decoded by BitmapLoader right here on the calling
                // thread.
                if (NetworkUtils.isNetworkUrl(originUri)) {
                    ImageLoaderHelper.displayImage(noteBean.getNote_origin_picture(), iv_notedetail_pic, imageLoadOptionL, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            Log.d(TAG, "onLoadingStarted");
                            // Edit is off while the picture downloads, so an editor cannot be
                            // opened before the picture is there.
                            iv_btn_notedetail_edit.setEnabled(false);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            Log.d(TAG, "onLoadingFailed");
                            // After a failure, edit is allowed again. onClick then passes the
                            // failure to the text editor or refuses picture-only editing.
                            isPicDownloadFailed = true;
                            iv_btn_notedetail_edit.setEnabled(true);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            Log.d(TAG, "onLoadingComplete");
                            isPicDownloadFailed = false;
                            // On success, edit is re-enabled unless the note is picture-only below
                            // API 14 or its status is "0", matching the rules at the top of
                            // fillData.
                            if (isPicnote
                                    && Integer
                                    .valueOf(Build.VERSION.SDK_INT) < 14) {
                            } else {
                                if (!"0".equals(noteBean.getNote_status())) {
                                    iv_btn_notedetail_edit
                                            .setEnabled(true);
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            Log.d(TAG, "onLoadingCancelled");
                        }
                    });


                } else {
                    Bitmap bItmap = BitmapLoader.loadBitmap(originUri);
                    iv_notedetail_pic.setImageBitmap(bItmap);
                }
            } else {
                iv_notedetail_pic.setVisibility(View.GONE);
            }

            if ("1".equals(noteBean.getNote_is_public()))// 0私有1大家
            {
                // Public notes ("1") show no lock; any other value, including null, shows it.
                iv_notedetail_lock.setVisibility(View.GONE);
            } else {
                iv_notedetail_lock.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示删除笔记的二级pp
     */
    private void showPopupWindow_second() {
        // Highlights the delete button while the popup is open; the popup's dismiss listener
        // restores the normal icon.
        iv_btn_notedetail_delete
                .setBackgroundResource(R.drawable.note_icodelete_select);
        if (pp_second != null) {
            float dimension = getActivity().getResources().getDimension(
                    R.dimen.padding_54_normal);
            float dimension2 = getActivity().getResources().getDimension(
                    R.dimen.padding_12_normal);
            // The popup drops below the button, shifted right by ppOffsetX minus one dimension and
            // raised by another. For example, a 40 px button gives ppOffsetX 20, and with a 60 px
            // first dimension the popup starts 40 px left of the button's left edge.
            pp_second.showAsDropDown(iv_btn_notedetail_delete, ppOffsetX
                    - (int) dimension, -(int) dimension2);
        }
    }

    /**
     * 二级删除pp
     */
    private void initSecondPP() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.ppwindow_noteedit_second, null, true);
        TextView tv_pp_btn_noteedit_delete_second = (TextView) view
                .findViewById(R.id.tv_pp_btn_noteedit_delete_second);
        tv_pp_btn_noteedit_delete_second.setText("删除笔记");
        /**
         * 获取位子
         */
        int[] location = new int[2];
        iv_btn_notedetail_delete.getLocationInWindow(location);
        float dimension = getActivity().getResources().getDimension(
                R.dimen.padding_108_normal);
        float dimension2 = getActivity().getResources().getDimension(
                R.dimen.padding_42_normal);
        // 初始化二级pp
        pp_second = new PopupWindow(view, (int) dimension, (int) dimension2);
        pp_second.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pp_second.setOutsideTouchable(false);
        pp_second.setFocusable(true);
        pp_second.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_btn_notedetail_delete
                        .setBackgroundResource(R.drawable.note_btn_delete);
            }
        });
        tv_pp_btn_noteedit_delete_second
                .setOnClickListener(new View.OnClickListener() {

                    // Confirming starts the worker-thread delete and closes the popup at once. The
                    // result arrives later as a handler message.
                    @Override
                    public void onClick(View v) {
//                    BI
                        BIUtils.onNoteDetailDeleteConfirm(getActivity());
                        //删除笔记
                        deleteNote();
                        //消失二级pp
                        dismissSecondPopupWindow();

                    }
                });
        //测量删除按钮宽度，用于计算显示pp时的偏移量
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measured with UNSPECIFIED specs because the view is not laid out yet, which gives its
        // natural width; half of it becomes ppOffsetX.
        iv_btn_notedetail_delete.measure(w, h);
        ppOffsetX = iv_btn_notedetail_delete.getMeasuredWidth() / 2;
    }

    /**
     * 隐藏二级PP
     */
    private void dismissSecondPopupWindow() {
        // The check means a popup that was never shown, or is already closed, is left alone.
        if (pp_second != null && pp_second.isShowing()) {
            pp_second.dismiss();
        }
    }

    /**
     * Called on the handler's thread after a marked delete. Without a network, the marked row
     * stays for a later sync and the screen closes now.
     */
    private void sync() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Log.e(TAG, "笔记保存成功（无网络未同步），退出编辑界面");
            getActivity().finish();
            return;
        }
        // 开始同步
        if (syncService == null) {
            // The first call binds the sync service and leaves the broadcast to
            // onServiceConnected. Once syncService is set, later calls broadcast the request with
            // classId directly.
            Intent intent = new Intent(getActivity(), NotePrivateSyncService.class);
            // bindService's result is kept so onDestroy unbinds only a successful bind. If it
            // returns false, nothing further happens here and the screen stays open.
            isBound = getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } else {
            Intent intent = new Intent("intent_sync_data");
            intent.putExtra("key_class_id", classId);
            LocalBroadcastManager.getInstance(getActivity())
                    .sendBroadcast(intent);

            Log.i(TAG, "笔记已开始同步，退出编辑界面");
            getActivity().finish();
        }
    }

    /**
     * 判断这条笔记是否是我所收藏的笔记，如果是那么将对应笔记改为未收藏状态
     */
    private void checkOurNoteCollectedOrNot() {
        // Runs on deleteNote's worker thread with the provider that deleteNote set up. It reads
        // the collected id from the in-memory bean rather than the "-1" just written to the row,
        // so the original link can still be found.
        String note_collected_id = noteBean.getNote_collected_id();
        if (!TextUtils.isEmpty(note_collected_id)) {

            Cursor cursor = mNoteProvider.query(NoteUris.COLLECTED_NOTE_URI, null, "note_id=?", new String[]{note_collected_id}, null);
            // If the collected-note row exists, its flag is set to "0"; only an update of exactly
            // one row is logged as success.
            if (cursor.moveToNext()) {
                Log.e(TAG, "这是条被收藏的笔记");
                ContentValues values = new ContentValues();
                values.put("note_is_collected", "0");
                if (mNoteProvider.update(NoteUris.COLLECTED_NOTE_URI, values, "note_id=?", new String[]{noteBean.getNote_collected_id()}) == 1) {
                    Log.e(TAG, "这是条被收藏的笔记：对应的那条大家的笔记已被成功修改为：未被收藏状态");
                }
            }
            // Closed only on the normal path. An exception from the query or update propagates to
            // deleteNote's catch.
            cursor.close();
        } else {
            Log.e(TAG, "note_collected_id为null，这条笔记没被收藏过");
        }
    }

    // 绑定同步服务后发起同步
    private ServiceConnection conn = new ServiceConnection() {
        // Nothing happens on disconnect, and syncService keeps its old reference.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Setting syncService makes later syncs skip the bind.
            syncService = ((NotePrivateSyncService.LocalBinder) service)
                    .getService();
            // 广播通知开始同步
            Intent intent = new Intent("intent_sync_data");
            // classId was set by deleteNote before sync bound the service, so the broadcast
            // carries the deleted note's class.
            intent.putExtra("key_class_id", classId);
            LocalBroadcastManager.getInstance(getActivity())
                    .sendBroadcast(intent);

            Log.i(TAG, "笔记已开始同步(绑定后同步)，退出编辑界面");
            // The screen closes only after the broadcast, as on the direct path in sync.
            getActivity().finish();
        }
    };

}
