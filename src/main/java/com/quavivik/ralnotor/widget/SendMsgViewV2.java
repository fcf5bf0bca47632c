/*
 * Builds the chat input from the live_view_send_msg layout and switches one shared FrameLayout
 * panel between the emoji view and the voice recorder. Focusing the text box closes the panel, and
 * opening a panel hides the keyboard. Sending hands the OnChatListener a RichText plus the ids of
 * users still mentioned, taken from the AtElements added since the last clearEditContent. The
 * voice panel opens only when the AuthorityListener reports authorisation and then grants the
 * permission request; a finished recording is wrapped as a VoiceResourceInfo and posted to the
 * injected VoicePresenter. Panel and keyboard changes are reported to the InputPanelStateListener.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.audiocomponent.AudioRecordComponent;
import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;

import o.AuthorityListener;
import o.InputPanelStateListener;
import o.LiveStateManager;
import o.PermissionCallback;
import o.ScrollBottomListener;
import o.VoicePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's input bar: the text box with send, the emoji panel (ChatEmojiView), the picture button
 * (its action set by SendMsgControl) and the voice panel (AudioRecordComponent, opened once the
 * authority listener has the permissions); a finished recording goes to the presenter as a voice
 * ready to upload (65544).
 */
public class SendMsgViewV2 extends LinearLayout {
    public interface OnChatListener {
        void sendMessage(RichText richText, int messageType);

        void sendMessage(EmoticonStickerElement element);
    }

    /** A group chat's @: '@' typed asks for a member to mention, if the member may @. */
    public interface OnAtListener {
        void onAt();

        boolean onAuthority();
    }

    private final boolean groupMode;
    private final EditText editText;
    private final FrameLayout panel;
    private final ChatEmojiView emojiView;
    private final AudioRecordComponent recordView;
    private final View pictureButton;
    private VoicePresenter presenter;
    private OnChatListener onChatListener;
    private AuthorityListener authorityListener;
    private ScrollBottomListener scrollBottomListener;
    private InputPanelStateListener inputPanelStateListener;
    private OnAtListener onAtListener;
    private final List<AtElement> atElements = new ArrayList<>();

    /** groupMode: the input of a group's chat (else a one-to-one chat). */
    public SendMsgViewV2(Context context, boolean groupMode) {
        super(context);
        this.groupMode = groupMode;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.live_view_send_msg, this, true);
        editText = (EditText) findViewById(R.id.et_send_msg);
        panel = (FrameLayout) findViewById(R.id.fl_send_msg_panel);
        pictureButton = findViewById(R.id.iv_send_msg_picture);
        emojiView = new ChatEmojiView(context);
        emojiView.registerView(editText);
        recordView = new AudioRecordComponent(context);
        // The Kotlin callback must return Unit. The duration is ignored and only the file path is
        // passed on.
        recordView.setExternalUploaderCallback((path, duration) -> {
            onVoiceRecorded(path);
            return kotlin.Unit.INSTANCE;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means exactly one character was inserted, so pasting longer text that
                // contains '@' does not trigger this. The check never fires outside group mode,
                // and onAuthority is asked only after the other checks pass.
                if (SendMsgViewV2.this.groupMode && onAtListener != null && count == 1 && s.charAt(start) == '@'
                        && onAtListener.onAuthority()) {
                    onAtListener.onAt();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.btn_send_msg).setOnClickListener(v -> send());
        findViewById(R.id.iv_send_msg_emoji).setOnClickListener(v -> togglePanel(emojiView));
        findViewById(R.id.iv_send_msg_voice).setOnClickListener(v -> openVoice());
        // Focus alone drives the listener: gaining focus reports the keyboard showing and closes
        // any open panel, and losing focus reports it hidden.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hidePanel();
            }
            if (inputPanelStateListener != null) {
                inputPanelStateListener.onKeyboardShowing(hasFocus);
            }
        });
    }

    public boolean isGroupMode() {
        return groupMode;
    }

    public void inject(VoicePresenter presenter) {
        this.presenter = presenter;
    }

    public void setOnChatListener(OnChatListener listener) { onChatListener = listener; }
    public void setAuthorityListener(AuthorityListener listener) { authorityListener = listener; }
    public void setScrollBottomListener(ScrollBottomListener listener) { scrollBottomListener = listener; }
    public void setOnInputPanelStateChangeListener(InputPanelStateListener listener) { inputPanelStateListener = listener; }
    public void setOnAtListener(OnAtListener listener) { onAtListener = listener; }

    /**
     * Puts "@name " for the member into the input; from the member picker (source 1) it replaces
     * the '@' just typed. The member is mentioned when the text is sent.
     */
    public void addAtToEditText(AtElement element, int source) {
        Editable text = editText.getText();
        // Example: with the text "hi @", source 1 gives "hi @Ann ", while any other source gives
        // "hi @@Ann ".
        if (source == 1 && text.length() > 0 && text.charAt(text.length() - 1) == '@') {
            text.delete(text.length() - 1, text.length());
        }
        text.append("@" + element.getDisplayName() + " ");
        // Duplicates can be added here; send collapses repeated user ids.
        atElements.add(element);
        // Moves the cursor to the end, so typing continues after the inserted space.
        editText.setSelection(text.length());
        editText.requestFocus();
    }

    /** The picture button's action (SendMsgControl opens the picker). */
    public void setOnPictureClickListener(View.OnClickListener listener) {
        pictureButton.setOnClickListener(listener);
    }

    private void send() {
        String text = editText.getText().toString();
        // An element counts only if "@" followed by its display name still appears in the text.
        // Example: the text "@Ann hi" with elements Ann (id 7) and Bob (id 9) gives [7]. Two
        // elements with the same user id add that id once.
        List<Long> atUserIds = new ArrayList<>();
        for (AtElement at : atElements) {
            if (text.contains("@" + at.getDisplayName()) && !atUserIds.contains(at.getUserId())) {
                atUserIds.add(at.getUserId());
            }
        }
        if (onChatListener != null) {
            // The text box is not cleared here; callers do that with clearEditContent.
            onChatListener.sendMessage(new RichText(text, false, atUserIds), 1);
        }
        if (scrollBottomListener != null) {
            scrollBottomListener.onScrollBottom();
        }
    }

    public void clearEditContent() {
        atElements.clear();
        editText.setText("");
    }

    public void append(CharSequence text) {
        editText.append(text);
        editText.requestFocus();
    }

    private void openVoice() {
        // Without a listener, or when not authorised, the button does nothing. Otherwise
        // permission is requested on every tap, and the panel toggles only when it is granted.
        if (authorityListener == null || !authorityListener.isAuthorized()) {
            return;
        }
        authorityListener.onRequest(new PermissionCallback() {
            @Override
            public void permissionGranted() {
                togglePanel(recordView);
            }

            @Override
            public void permissionDenied() {
            }
        });
    }

    private void togglePanel(View content) {
        // If the same content is already showing, a second tap closes it; a different content
        // replaces the current one in the panel.
        boolean open = panel.getVisibility() == VISIBLE && panel.getChildAt(0) == content;
        if (open) {
            hidePanel();
            return;
        }
        hideKeyboard();
        // The panel holds one child at a time, and child 0 is how togglePanel and reset tell which
        // content is open.
        panel.removeAllViews();
        panel.addView(content);
        panel.setVisibility(VISIBLE);
        if (inputPanelStateListener != null) {
            inputPanelStateListener.onInputContentPanelShowing(true);
        }
    }

    private void hidePanel() {
        // This guard keeps the listener from hearing a close when nothing was open.
        if (panel.getVisibility() == VISIBLE) {
            panel.setVisibility(GONE);
            panel.removeAllViews();
            if (inputPanelStateListener != null) {
                inputPanelStateListener.onInputContentPanelShowing(false);
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Clearing focus also fires the focus listener, which reports the keyboard hidden.
        editText.clearFocus();
    }

    public void hidePanelAndKeyboard() {
        hideKeyboard();
        hidePanel();
    }

    /** Back closes an open panel first (true: the key was used). */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the back key, and only while a panel is open; callers should pass the key
        // on when this returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && panel.getVisibility() == VISIBLE) {
            hidePanel();
            return true;
        }
        return false;
    }

    /** Back to the idle input after a voice ended: no recording, the voice panel closed. */
    public void reset() {
        // Clears the recording flag held by the LiveStateManager singleton even when the voice
        // panel is not open.
        LiveStateManager.getInstance().setRecording(false);
        // Closes the panel only when the voice recorder is its content; an open emoji panel is
        // left alone.
        if (panel.getChildAt(0) == recordView) {
            hidePanel();
        }
    }

    private void onVoiceRecorded(String path) {
        VoiceResourceInfo info = new VoiceResourceInfo();
        info.cachePath = path;
        // Marked as already downloaded, because cachePath points to the local recording.
        info.downloadstatus = VoiceResourceInfo.DOWNLOADSTATUS.Succ;
        if (presenter != null) {
            // Without an injected presenter the recording is not passed on.
            presenter.postEvent(new VoiceEvent(65544, info));
        }
    }
}
