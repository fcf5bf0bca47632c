/*
 * Wraps an inflated layout holding a key field, a search button and a cancel button, and passes
 * its events to one Callback. The keyboard's search action and the search button both go through
 * search, which trims the text and calls onSearch only when it is non-empty, with a flag telling
 * which of the two started it. Focus changes and cancel taps are passed straight on. Every call
 * checks for a null callback, so events before setCallBack are dropped.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;

/** The search box: a key field, a search button and cancel; the keyboard's search key searches too. */
public class GlobalSearchBoxView extends LinearLayout {

    public interface Callback {
        void onFocusChange(boolean hasFocus);

        void onClear();

        void onSearch(String text, boolean isKeyboard);

        void onCancel();
    }

    /**
     * Looked up once in the constructor, so the inflated layout must contain this id.
     */
    private final EditText input;
    private Callback callback;
    private String categoryType;

    public GlobalSearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_global_search_box, this);
        input = (EditText) findViewById(R.id.et_global_search_box);
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (callback != null) {
                    callback.onFocusChange(hasFocus);
                }
            }
        });
        // Returning true only for the search action consumes it; other editor actions keep their
        // default handling.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(true);
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.btn_global_search_box_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search(false);
            }
        });
        findViewById(R.id.btn_global_search_box_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * An all-blank entry such as "   " trims to empty and is dropped without calling back.
     */
    private void search(boolean isKeyboard) {
        String key = getKeyword();
        if (callback != null && !TextUtils.isEmpty(key)) {
            callback.onSearch(key, isKeyboard);
        }
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setInputText(String text) {
        input.setText(text);
    }

    /**
     * The same trimmed text that search passes on, so callers see exactly what onSearch would
     * send.
     */
    public String getKeyword() {
        return input.getText().toString().trim();
    }

    public EditText getInputView() {
        return input;
    }
}
