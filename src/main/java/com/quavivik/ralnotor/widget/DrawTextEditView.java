/*
 * Builds in code a horizontal row: a single-line EditText that takes the spare width, and a send
 * button that starts disabled. The view never enables the button by itself. Its owner watches the
 * text through addTextChangedListener, calls setSendable, and handles the Done key and send clicks
 * through the listeners it sets. showKeyboard and hideKeyboard move focus and the soft keyboard,
 * then tell the showing listener.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The whiteboard's text input: a line to type the text to draw and a send button, enabled while there is text. */
public class DrawTextEditView extends LinearLayout {
    /** Told when the keyboard is shown or hidden for the input. */
    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean show);
    }

    private final EditText editText;
    private final Button sendButton;
    private OnKeyboardShowingListener showingListener;

    public DrawTextEditView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Width 0 with weight 1 lets the field fill whatever width the button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("发送");
        // Starts disabled; only setSendable changes that.
        sendButton.setEnabled(false);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getEditText() {
        // Gives the typed text as a String, empty when nothing is typed.
        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setSendable(boolean sendable) {
        sendButton.setEnabled(sendable);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void setSendClickListener(View.OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    public void setShowingListener(OnKeyboardShowingListener listener) {
        showingListener = listener;
    }

    public void showKeyboard() {
        // The field takes focus first, because the soft keyboard is shown for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        // The listener hears true whether or not the system actually showed the keyboard.
        if (showingListener != null) {
            showingListener.onKeyboardShowing(true);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Focus is cleared after the keyboard is hidden, so the field no longer takes key input.
        editText.clearFocus();
        if (showingListener != null) {
            // The listener hears false even when no keyboard was showing.
            showingListener.onKeyboardShowing(false);
        }
    }
}
