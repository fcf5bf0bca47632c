/*
 * Shows a message dialog as an activity, with either one neutral button or a negative and positive
 * pair, and reports the user's choice to a listener. startDialog stores the listener in a shared
 * registry under a tag and puts only that tag in the Intent. onCreate reads the extras, looks the
 * listener up by tag, then builds and fills the views. A click marks the finish as manual before
 * finishing, and onDestroy uses that mark to decide whether to report a cancel.
 */
package com.quavivik.ralnotor.dialog;

import com.quavivik.ralnotor.dialog.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import common.DialogRegistry;

public class DialogActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra keys read in initData; EXTRA_IS_CONFIRM true selects the single neutral-button
     * layout, false the two-button one.
     */
    public static final String EXTRA_IS_CONFIRM = "extra_is_confirm";
    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String EXTRA_NEGATIVE_TEXT = "extra_negative_text";
    public static final String EXTRA_POSITIVE_TEXT = "extra_positive_text";
    public static final String EXTRA_NEUTRAL_TEXT = "extra_neutral_text";
    public static final String EXTRA_TAG = "extra_tag";
    private static final String TAG = "DialogActivity";

    private boolean isConfirm = false;
    private String messageText = null;
    private String leftText = null;
    private String rightText = null;
    private String singleText = null;

    private TextView messageTextView;
    private View doubleButtonView;
    private Button negativeAction;
    private Button positiveAction;
    private Button neutralAction;

    private DialogListener dialogListener;
    private String tag = null;

    /**
     * Set true only by a button click, before finish(); onDestroy reads it to tell a click from a
     * cancel.
     */
    private boolean isManualFinish = false;

    public static void startDialog(Context context, Intent intent, DialogListener dialogListener) {
        // The tag is the current time in milliseconds, so two dialogs started in the same
        // millisecond share one registry key.
        String tag = String.valueOf(System.currentTimeMillis());
        DialogRegistry.INSTANCE.register(tag, dialogListener);
        // setClass replaces any component already on the caller's intent, while the caller's
        // extras are kept and EXTRA_TAG is added to them.
        intent.setClass(context, DialogActivity.class);
        intent.putExtra(EXTRA_TAG, tag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_dialog_activity);
        // Together with the back key being blocked in onKeyDown, this leaves the buttons as the
        // only way for the user to close the dialog.
        setFinishOnTouchOutside(false);
        initData();
        Log.d(TAG, "onCreate: tag = " + tag);
        initView();
        updateView();
    }

    /**
     * Any destroy not preceded by a button click reports onCancel, so each listener gets one
     * callback: a click or a cancel. The registry entry is dropped either way. A destroy for a
     * configuration change does neither, so the recreated dialog keeps the listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: tag = " + tag);
        if (isChangingConfigurations()) {
            return;
        }
        if (!isManualFinish && null != dialogListener) {
            dialogListener.onCancel();
        }
        dialogListener = null;
        if (!TextUtils.isEmpty(tag)) {
            DialogRegistry.INSTANCE.unregister(tag);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super skips the default back handling, so back does
            // not finish the activity.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.negativeAction) {
            handleLeftClick(v);
        } else if (v.getId() == R.id.positiveAction) {
            handleRightClick(v);
        } else if (v.getId() == R.id.neutralAction) {
            // Set before the listener call and finish() so onDestroy will not also report
            // onCancel.
            isManualFinish = true;
            if (null != dialogListener) {
                dialogListener.onNeutralClick(v);
            }
            finish();
        }
    }

    private void initData() {
        isConfirm = getIntent().getBooleanExtra(EXTRA_IS_CONFIRM, false);
        messageText = getIntent().getStringExtra(EXTRA_MESSAGE);
        leftText = getIntent().getStringExtra(EXTRA_NEGATIVE_TEXT);
        rightText = getIntent().getStringExtra(EXTRA_POSITIVE_TEXT);
        singleText = getIntent().getStringExtra(EXTRA_NEUTRAL_TEXT);
        tag = getIntent().getStringExtra(EXTRA_TAG);
        // finish() only schedules the close, so onCreate still builds the views and the registry
        // is still queried with the empty tag.
        if (TextUtils.isEmpty(tag)) {
            Log.w(TAG, "tag is empty, dialog auto finish");
            // Left false so that, if a listener is found, onDestroy reports onCancel for this auto
            // finish.
            isManualFinish = false;
            finish();
        }
        dialogListener = DialogRegistry.INSTANCE.get(tag);

    }

    private void initView() {
        messageTextView = (TextView) findViewById(R.id.messageTextView);
        doubleButtonView = findViewById(R.id.doubleButtonView);
        negativeAction = (Button) findViewById(R.id.negativeAction);
        negativeAction.setOnClickListener(this);
        positiveAction = (Button) findViewById(R.id.positiveAction);
        positiveAction.setOnClickListener(this);
        neutralAction = (Button) findViewById(R.id.neutralAction);
        neutralAction.setOnClickListener(this);
    }

    private void updateView() {
        // Confirm mode shows the neutral button and hides the pair; otherwise the reverse. An
        // empty or missing text keeps the layout's default label or message.
        if (isConfirm) {
            neutralAction.setVisibility(View.VISIBLE);
            doubleButtonView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(singleText)) {
                neutralAction.setText(singleText);
            }
        } else {
            neutralAction.setVisibility(View.GONE);
            doubleButtonView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(leftText)) {
                negativeAction.setText(leftText);
            }
            if (!TextUtils.isEmpty(rightText)) {
                positiveAction.setText(rightText);
            }
        }
        if (!TextUtils.isEmpty(messageText)) {
            messageTextView.setText(messageText);
        }
    }

    private void handleLeftClick(View v) {
        isManualFinish = true;
        if (null != dialogListener) {
            dialogListener.onNegativeClick(v);
        }
        finish();
    }

    private void handleRightClick(View v) {
        isManualFinish = true;
        if (null != dialogListener) {
            dialogListener.onPositiveClick(v);
        }
        finish();
    }

    /**
     * Every callback has an empty default body, so a subclass overrides only what it needs;
     * outside configuration changes at most one callback runs per dialog.
     */
    public static abstract class DialogListener {
        public void onNegativeClick(View view) {

        }

        public void onPositiveClick(View view) {

        }

        public void onNeutralClick(View view) {

        }

        public void onCancel() {

        }
    }
}
