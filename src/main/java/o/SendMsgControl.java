package o;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavivik.ralnotor.widget.SendMsgViewV2;

import java.io.File;

/**
 * Ties a chat's input bar to its screen: the picture button opens the gallery, and the picture picked
 * there goes to the callback to be sent (not as the original: it is shrunk first).
 */
public class SendMsgControl {
    public static final int REQUEST_PICK_PICTURE = 3101;

    public interface Callback {
        void onStateChanged(boolean topicEnable, boolean keyboardShow, boolean panelShow);

        void onSendPicBytes(byte[] picData);

        void onSendPicPath(String path, boolean sendOri);

        void onVoiceStart();

        void onVoiceEnd();

        void onVoiceCancel();

        void onVoiceTimeout();
    }

    private final SendMsgViewV2 view;
    private final Activity activity;
    private final int category;
    private final long subjectId;
    private final int subjectDomain;
    private Callback callback;

    public SendMsgControl(SendMsgViewV2 view, Activity activity, int category, long subjectId, int subjectDomain) {
        this.view = view;
        this.activity = activity;
        this.category = category;
        this.subjectId = subjectId;
        this.subjectDomain = subjectDomain;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        view.setOnPictureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.hidePanelAndKeyboard();
                activity.startActivityForResult(PhotoIntentHelper.createPickIntent(activity, 1), REQUEST_PICK_PICTURE);
            }
        });
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_PICTURE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        File file = PhotoIntentHelper.getFileFromUri(activity, data.getData());
        if (file != null && file.exists() && callback != null) {
            callback.onSendPicPath(file.getPath(), false);
        }
    }
}
