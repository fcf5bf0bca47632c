/*
 * Lets the learner type a question for a lesson of a class and sends it through a loader. The
 * screen is built in code. send checks that there is text, disables the button and restarts loader
 * 0. onCreateLoader then reads the class and lesson from the starting intent and the trimmed text
 * at that moment. onLoadFinished re-enables the button; on success it shows a toast and closes,
 * and on failure it shows a failure toast and stays, so the learner can send again.
 */
package com.quavivik.note.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavivik.note.BaseNoteActivity;
import com.quavivik.note.R;

/**
 * Asks a question in a lesson of a class (key_class_id, key_lesson_id): the text is sent to the
 * note service (SendQuestionLoader, action 1); the screen closes once the service took it.
 */
public class AddQuestionActivity extends BaseNoteActivity implements LoaderManager.LoaderCallbacks<String> {
    private static final int ACTION_ADD = 1;

    private EditText questionText;
    private Button sendButton;

    /**
     * Stores the ids under the extras that onCreateLoader reads back.
     */
    public static void startAddQuestion(Context context, String classId, String lessonId) {
        Intent intent = new Intent(context, AddQuestionActivity.class);
        intent.putExtra("key_class_id", classId);
        intent.putExtra("key_lesson_id", lessonId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        questionText = new EditText(this);
        questionText.setId(R.id.et_add_question);
        questionText.setHint(R.string.note_question_hint);
        root.addView(questionText);
        sendButton = new Button(this);
        sendButton.setId(R.id.btn_add_question_send);
        sendButton.setText(R.string.note_question_send);
        sendButton.setOnClickListener(v -> send());
        root.addView(sendButton);
        setContentView(root);
    }

    private void send() {
        // Text of only spaces counts as empty, so nothing is sent.
        if (TextUtils.isEmpty(questionText.getText().toString().trim())) {
            Toast.makeText(this, R.string.note_question_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled so another tap cannot start a second send while one runs; onLoadFinished
        // enables it again.
        sendButton.setEnabled(false);
        // restartLoader, not initLoader, so each tap builds a new loader with the current text
        // instead of handing back the last result.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // The three nulls fill SendQuestionLoader parameters that this screen does not set.
        SendQuestionLoader loader = new SendQuestionLoader(this, ACTION_ADD, getIntent().getStringExtra("key_class_id"),
                getIntent().getStringExtra("key_lesson_id"), null, null, null, questionText.getText().toString().trim());
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String result) {
        sendButton.setEnabled(true);
        // NotePubBean.getStatus decides from the service's reply whether the question was taken.
        if (com.quavivik.note.model.NotePubBean.getStatus(result)) {
            Toast.makeText(this, R.string.note_question_sent, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, R.string.note_question_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }
}
