/*
 * Lets the user search the shared notes of one class. The trimmed query goes to the search
 * endpoint on a background thread, and the reply comes back through a Handler that parses it into
 * NotePubBean rows and shows them in a list with the keyword passed to NoteSearchAdapter. The
 * field searchContent is the state both sides share: each reply carries its own query and is
 * dropped unless it still matches the latest one. Every time the fragment resumes, for example
 * after a row tap opened a detail screen, the current query runs again and the existing adapter is
 * refilled. setClassId must be called before any search, because classId goes into every request.
 */
package com.quavivik.note.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import com.quavivik.note.model.NotePubBean;

import java.util.ArrayList;

import common.ApiEndpoints;
import util.CommonUtils;
import common.NoteHttpHelper;
import common.NoteRequestBuilder;
import common.NoteSearchAdapter;

public class OurNoteSearchFragment extends BaseNoteFragment implements View.OnClickListener {
    /**
     * Class whose notes are searched. It is set only through setClassId and sent with each
     * request, so it stays null if the setter is never called.
     */
    private String classId;

    private ImageView iv_notesearch_back;
    private ImageView iv_notesearch_clear;
    private EditText et_notesearch;
    private ImageView iv_notesearch_search;
    private ProgressBar pb_notesearch_loading;
    private View ll_notesearch_requestfail;
    private ListView lv_notesearch;
    private String result;
    /**
     * Rows of the last successful search. Row taps index into this list by position, so it must
     * stay the same list the adapter was given.
     */
    private ArrayList<NotePubBean> beans;
    private NoteSearchAdapter adapter;
    /**
     * Trimmed query of the most recent search call. It is written in search before the worker
     * starts and compared in the handler to throw away replies to older queries.
     */
    private String searchContent;

    /**
     * Screen width in pixels, read once in initData and handed to every new NoteSearchAdapter.
     */
    private int screenWidth;


    public void setClassId(String classIdparam) {
        classId = classIdparam;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notesearch, null);
        // initView must run first, because initData and setListeners both use the view fields it
        // binds.
        initView(view);
        initData();
        setListeners();
        return view;
    }

    private void initData() {
        et_notesearch.setHint("\u641c\u7d22\u5927\u5bb6\u7684\u7b14\u8bb0");
        // The width comes from the default display's metrics, not from this fragment's container.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    private void initView(View view) {
        iv_notesearch_back = (ImageView) view.findViewById(R.id.iv_notesearch_back);
        iv_notesearch_clear = (ImageView) view.findViewById(R.id.iv_notesearch_clear);
        iv_notesearch_search = (ImageView) view.findViewById(R.id.iv_notesearch_search);
        pb_notesearch_loading = (ProgressBar) view.findViewById(R.id.pb_notesearch_loading);
        ll_notesearch_requestfail = view.findViewById(R.id.ll_notesearch_requestfail);
        lv_notesearch = (ListView) view.findViewById(R.id.lv_notesearch);
        et_notesearch = (EditText) view.findViewById(R.id.et_notesearch);
    }

    private void setListeners() {
        iv_notesearch_back.setOnClickListener(this);
        iv_notesearch_search.setOnClickListener(this);
        iv_notesearch_clear.setOnClickListener(this);
        lv_notesearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into beans because the adapter was built from, or
                // refilled with, that same list.
                ClassNoteDetailActivity.startClassNoteDetailActivity(getActivity(), beans.get(position));
            }
        });
        et_notesearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds text, so clearing the
                // field also hides it.
                if (TextUtils.isEmpty(s)) {
                    iv_notesearch_clear.setVisibility(View.GONE);
                } else {
                    iv_notesearch_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_notesearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; any other action returns false
                // so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(false);
                    return true;
                }
                return false;
            }
        });
        // Taps on the field go to onClick, which makes the cursor visible again after a successful
        // search hid it.
        et_notesearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_notesearch_back) {
            getActivity().finish();
        } else if (id == R.id.iv_notesearch_search) {
            search(false);
        } else if (id == R.id.iv_notesearch_clear) {
            // Setting empty text fires the TextWatcher, which hides this same clear button.
            et_notesearch.setText("");
        } else if (id == R.id.et_notesearch) {
            et_notesearch.setCursorVisible(true);
        }
    }

    private void search(final boolean isResume) {
        searchContent = et_notesearch.getText().toString().trim();
        // An empty query sends no request. A manual search shows a toast, while a resume stays
        // silent. Example: the screen first opens with an empty field, onResume calls
        // search(true), and it returns at once with no toast.
        if (TextUtils.isEmpty(searchContent)) {
            if (!isResume) {
                Toast.makeText(getActivity(), "\u641c\u7d22\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\u3002", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The progress bar takes the search button's place until the handler or
        // showNoSearchResultStatus restores the button.
        ll_notesearch_requestfail.setVisibility(View.INVISIBLE);
        pb_notesearch_loading.setVisibility(View.VISIBLE);
        iv_notesearch_search.setVisibility(View.INVISIBLE);
        // Network access cannot run on the main thread. The response comes back in the handler
        // message.
        final String content = searchContent;
        // Copying the query into a final local fixes it for this request, so a later search that
        // changes searchContent cannot change what this thread sends or how it tags its reply.
        new Thread() {
            public void run() {
                getDataFromNet(content, isResume);
            }
        }.start();
    }

    /**
     * msg.obj is a two-element array holding the query and then the raw response. msg.what is 1
     * for a user search and 2 for a resume search.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String[] data = (String[]) msg.obj;
            // Drops stale replies. Example: the user searches "a" and then "ab" before the first
            // reply arrives; the reply tagged "a" is compared with "ab" and ignored.
            if (!TextUtils.equals(data[0], searchContent)) {
                return;
            }
            String result = data[1];
            // A null or empty response, a response whose status check fails, and a response with
            // zero rows all end in the same no-result view.
            if (TextUtils.isEmpty(result)) {
                showNoSearchResultStatus();
            } else {
                if (NotePubBean.getStatus(result)) {
                    ll_notesearch_requestfail.setVisibility(View.GONE);
                    beans = NotePubBean.parse(result);
                    if (beans != null && beans.size() > 0) {
                        et_notesearch.setCursorVisible(false);
                        lv_notesearch.setVisibility(View.VISIBLE);
                        // A resume reply refills the existing adapter in place. A user search, or
                        // a resume before any adapter exists, builds a new adapter and sets it on
                        // the list.
                        if (msg.what == 2 && null != adapter) {
                            adapter.setSearchKeyword(searchContent);
                            adapter.setItems(beans);
                        } else {
                            adapter = new NoteSearchAdapter(beans, getActivity(), screenWidth);
                            adapter.setSearchKeyword(searchContent);
                            lv_notesearch.setAdapter(adapter);
                        }
                        // The progress bar is hidden and the search button restored here on
                        // success; every other outcome does this in showNoSearchResultStatus.
                        CommonUtils.hideKeyboard(getActivity(), et_notesearch);
                        pb_notesearch_loading.setVisibility(View.INVISIBLE);
                        iv_notesearch_search.setVisibility(View.VISIBLE);
                    } else {
                        showNoSearchResultStatus();
                    }
                } else {
                    showNoSearchResultStatus();
                }
            }
        }
    };

    /**
     * Runs on the worker thread. The query and its response travel in the message, so the
     * handler reads the finished response of that request.
     */
    private void getDataFromNet(String content, final boolean isResume) {
        // Builds the request parameters from classId and the query, then encodes them.
        // NoteHttpHelper.request blocks this worker thread until it returns a response.
        String requestBody = NoteHttpHelper.encodeParams(
                NoteRequestBuilder.buildSearchParams(getActivity(), classId, "0", content, 1));
        String response = NoteHttpHelper.request(ApiEndpoints.SEARCH_URL, requestBody, getActivity());
        // The message code records which kind of search started the request, so the handler can
        // choose between refilling the adapter and replacing it.
        if (!isResume) {
            handler.obtainMessage(1, new String[]{content, response}).sendToTarget();
        } else {
            handler.obtainMessage(2, new String[]{content, response}).sendToTarget();
        }
    }

    /**
     * Shared fallback for every unsuccessful reply: it hides the list and the progress bar, brings
     * back the search button, shows the failure view and hides the keyboard.
     */
    private void showNoSearchResultStatus() {
        lv_notesearch.setVisibility(View.GONE);
        pb_notesearch_loading.setVisibility(View.INVISIBLE);
        iv_notesearch_search.setVisibility(View.VISIBLE);
        CharSequence content = et_notesearch.getText();
        // Puts the cursor at the end of the query text. An EditText's text is an Editable, which
        // is Spannable, so this branch runs for the search field.
        if (content instanceof Spannable) {
            Spannable spanText = (Spannable) content;
            Selection.setSelection(spanText, content.length());
        }
        ll_notesearch_requestfail.setVisibility(View.VISIBLE);
        CommonUtils.hideKeyboard(getActivity(), et_notesearch);
    };

    @Override
    public void onResume() {
        super.onResume();
        // Passing true keeps an empty field silent and lets the reply refill the current adapter
        // instead of replacing it.
        search(true);
    }
}
