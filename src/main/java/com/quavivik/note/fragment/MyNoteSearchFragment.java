/*
 * Searches the current user's local notes in one class for text typed into a search box and lists
 * the matches. A search starts from the search button, the keyboard's search action, or onResume;
 * search trims the text and hands it to getDataFromDb, which queries NoteProvider on a new
 * background thread and posts the result list or a failure to the handler. The handler runs on the
 * looper of the thread that built the fragment, refills the shared beans list and calls fillData
 * to show the list or showNoSearchResultStatus to show the no-result view. The beans list backs
 * both the adapter and the item-click lookup, so row positions match list indices. setClassId
 * should be called before any search, since classId is one of the query arguments.
 */
package com.quavivik.note.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.note.ClassNoteDetailActivity;
import com.quavivik.note.R;
import com.quavivik.note.db.NoteProvider;
import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.model.NoteBean;

import java.util.ArrayList;

import common.NoteSearchAdapter;
import common.NoteUris;
import util.CommonUtils;

public class MyNoteSearchFragment extends BaseNoteFragment implements View.OnClickListener {
    protected static final String TAG = "MyNoteSearchFragment";
    private ListView lv_notesearch;
    private ImageView iv_notesearch_back;
    private ImageView iv_notesearch_search;
    private ImageView iv_notesearch_clear;
    /**
     * Shared result list: the handler refills it, the adapter reads it, and item clicks index into
     * it.
     */
    private ArrayList<NoteBean> beans = new ArrayList<NoteBean>();
    private NoteSearchAdapter myNoteSearchAdapter;
    private EditText et_notesearch;
    private ProgressBar pb_notesearch_loading;
    private View ll_notesearch_requestfail;
    private int screenWidth;
    private String classId;
    /**
     * Last trimmed query text, also passed to the adapter in fillData for the result rows.
     */
    private String searchContent;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notesearch, null);
        initView(view);
        initData();
        setListeners();
        return view;
    }

    private void initView(View view) {
        lv_notesearch = (ListView) view.findViewById(R.id.lv_notesearch);
        iv_notesearch_back = (ImageView) view.findViewById(R.id.iv_notesearch_back);
        iv_notesearch_search = (ImageView) view.findViewById(R.id.iv_notesearch_search);
        iv_notesearch_clear = (ImageView) view.findViewById(R.id.iv_notesearch_clear);
        pb_notesearch_loading = (ProgressBar) view.findViewById(R.id.pb_notesearch_loading);
        ll_notesearch_requestfail = view.findViewById(R.id.ll_notesearch_requestfail);
        et_notesearch = (EditText) view.findViewById(R.id.et_notesearch);
    }

    private void initData() {
        et_notesearch.setHint("搜索我的笔记");
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Screen width in pixels, handed to the adapter when it is first created.
        screenWidth = outMetrics.widthPixels;
    }

    private void setListeners() {
        iv_notesearch_back.setOnClickListener(this);
        iv_notesearch_search.setOnClickListener(this);
        iv_notesearch_clear.setOnClickListener(this);
        lv_notesearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positon, long id) {
                // The click position is used directly as an index into beans, which must match the
                // adapter's row order.
                ClassNoteDetailActivity.startClassNoteDetailActivity(getActivity(), beans.get(positon));
            }
        });
        et_notesearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the box holds text; clearing through the clear
                // button runs this again and hides it.
                if (TextUtils.isEmpty(s)) {
                    iv_notesearch_clear.setVisibility(View.GONE);
                } else {
                    iv_notesearch_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_notesearch.setOnClickListener(this);
        et_notesearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false leaves other
                // actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(false);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_notesearch_back) {
            getActivity().finish();
        } else if (id == R.id.iv_notesearch_search) {
            search(false);
        } else if (id == R.id.et_notesearch) {
            // Shows the text cursor again, which fillData hides after a successful search.
            et_notesearch.setCursorVisible(true);
        } else if (id == R.id.iv_notesearch_clear) {
            et_notesearch.setText("");
        }
    }

    /**
     * isLoad is true only for the onResume call, where an empty box returns silently instead of
     * showing a toast; e.g. text of two spaces trims to empty and stops here.
     */
    private void search(boolean isLoad) {
        searchContent = et_notesearch.getText().toString().trim();
        if (TextUtils.isEmpty(searchContent)) {
            if (!isLoad) {
                Toast.makeText(getActivity(), "搜索内容不能为空。", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The shown results stay until the handler replaces them with the new search result.
        ll_notesearch_requestfail.setVisibility(View.INVISIBLE);
        getDataFromDb(searchContent);
    }

    protected static final int GETDATA_SUCCESS = 101;
    protected static final int GETDATA_FAIL = 102;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETDATA_SUCCESS:
                    // Copies the worker's elements into beans so the adapter keeps pointing at the
                    // same list object.
                    beans.clear();
                    beans.addAll((ArrayList<NoteBean>) msg.obj);
                    // An empty success and a failure both end in the same no-result view.
                    if (beans == null || beans.size() < 1) {
                        Log.e(TAG, "搜索成功：没有数据");
                        showNoSearchResultStatus();
                    } else {
                        fillData();
                    }
                    break;
                case GETDATA_FAIL:
                    Log.e(TAG, "搜索失败");
                    showNoSearchResultStatus();
                    break;
            }
        }

    };

    private void getDataFromDb(final String searchContent) {
        // Each search starts its own thread; the database work stays off the thread that owns the
        // views, and results come back only through handler messages.
        new Thread() {
            @Override
            public void run() {
                NoteProvider provider = new NoteProvider();
                Cursor cursor = null;
                ArrayList<NoteBean> result = new ArrayList<NoteBean>();
                // The LIKE pattern wraps the text in % so it matches anywhere in note_text; e.g.
                // "math" matches "my math homework". The user id comes from NoteManager and
                // classId from setClassId.
                try {
                    // first 10 matching notes of the current user in this class
                    cursor = provider.query(NoteUris.NOTES, null, "note_text like ? and note_owner_id = ? and class_id = ? ", new String[]{
                                    "%" + searchContent + "%", NoteManager.getInstance().getUserId(), classId},

                            null, "0,10");
                    // Each row becomes one NoteBean, filled column by column with columns looked
                    // up by name.
                    while (cursor.moveToNext()) {
                        NoteBean bean = new NoteBean();
                        bean.set_id(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
                        bean.setNote_edite_user_name(cursor.getString(cursor.getColumnIndex("note_edite_user_name")));
                        bean.setNote_last_edite_time(cursor.getString(cursor.getColumnIndex("note_last_edite_time")));
                        bean.setNote_origin_picture(cursor.getString(cursor.getColumnIndex("note_origin_picture")));
                        bean.setNote_text(cursor.getString(cursor.getColumnIndex("note_text")));
                        bean.setPlayer_time(cursor.getString(cursor.getColumnIndex("player_time")));
                        bean.setClass_lesson_name(cursor.getString(cursor.getColumnIndex("class_lesson_name")));
                        bean.setNote_is_public(cursor.getString(cursor.getColumnIndex("note_is_public")));
                        bean.setAction(cursor.getString(cursor.getColumnIndex("action")));
                        bean.setNote_status(cursor.getString(cursor.getColumnIndex("note_status")));
                        bean.setNote_parent_id(cursor.getString(cursor.getColumnIndex("note_parent_id")));
                        bean.setNote_id(cursor.getString(cursor.getColumnIndex("note_id")));
                        bean.setClass_id(cursor.getString(cursor.getColumnIndex("class_id")));
                        bean.setClass_short_name(cursor.getString(cursor.getColumnIndex("class_short_name")));
                        bean.setClass_unit_id(cursor.getString(cursor.getColumnIndex("class_unit_id")));
                        bean.setClass_unit_name(cursor.getString(cursor.getColumnIndex("class_unit_name")));
                        bean.setClass_lesson_id(cursor.getString(cursor.getColumnIndex("class_lesson_id")));
                        bean.setNote_small_picture(cursor.getString(cursor.getColumnIndex("note_small_picture")));
                        bean.setNote_middle_picture(cursor.getString(cursor.getColumnIndex("note_middle_picture")));
                        bean.setNote_origin_picture(cursor.getString(cursor.getColumnIndex("note_origin_picture")));
                        bean.setNote_voice(cursor.getString(cursor.getColumnIndex("note_voice")));
                        bean.setNote_edite_user_id(cursor.getString(cursor.getColumnIndex("note_edite_user_id")));
                        bean.setNote_device_type(cursor.getString(cursor.getColumnIndex("note_device_type")));
                        bean.setNote_local_id(cursor.getString(cursor.getColumnIndex("note_local_id")));
                        bean.setNote_is_conflict(cursor.getString(cursor.getColumnIndex("note_is_conflict")));
                        result.add(bean);
                    }
                    // The list is posted only after all rows are read, so the handler never sees a
                    // partial result.
                    handler.obtainMessage(GETDATA_SUCCESS, result).sendToTarget();
                } catch (Exception e) {
                    // Any exception, including a failed query, reports GETDATA_FAIL instead of a
                    // result.
                    handler.sendEmptyMessage(GETDATA_FAIL);
                    e.printStackTrace();
                } finally {
                    // The cursor is closed on both the success and the failure path.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }.start();

    }

    /**
     * Hides the list, puts the text cursor at the end of the query so it can be edited, shows the
     * no-result view and hides the keyboard.
     */
    private void showNoSearchResultStatus() {
        lv_notesearch.setVisibility(View.GONE);
        pb_notesearch_loading.setVisibility(View.INVISIBLE);
        iv_notesearch_search.setVisibility(View.VISIBLE);
        Editable text = et_notesearch.getText();
        if (text instanceof Spannable) {
            Spannable sText = (Spannable) text;
            Selection.setSelection(sText, text.length());
        }
        ll_notesearch_requestfail.setVisibility(View.VISIBLE);
        CommonUtils.hideSoftInput(getActivity(), et_notesearch);
    }

    private void fillData() {
        Log.e(TAG, "搜索成功：有数据");
        et_notesearch.setCursorVisible(false);
        ll_notesearch_requestfail.setVisibility(View.INVISIBLE);
        pb_notesearch_loading.setVisibility(View.INVISIBLE);
        lv_notesearch.setVisibility(View.VISIBLE);
        // The adapter is created on the first successful search and reused afterward with the new
        // beans and search text.
        if (myNoteSearchAdapter == null) {
            myNoteSearchAdapter = new NoteSearchAdapter(beans, getActivity(), screenWidth, searchContent);
            lv_notesearch.setAdapter(myNoteSearchAdapter);
        } else {
            myNoteSearchAdapter.setBeans(beans);
            myNoteSearchAdapter.setSearchContent(searchContent);
            myNoteSearchAdapter.notifyDataSetChanged();
        }
        CommonUtils.hideSoftInput(getActivity(), et_notesearch);
        et_notesearch.clearFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the search with the current text each time the fragment resumes; with an empty
        // box nothing happens and no toast appears.
        search(true);
    }
}
