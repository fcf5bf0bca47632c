package o;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavivik.ralnotor.widget.SendMsgViewV2;

import java.io.File;

/**
 * Ties a chat's input bar to its screen: the picture button opens the gallery, and the picture picked
 * there goes to the callback to be sent (not as the original: it is shrunk first). In a group's live
 * room it also keeps the room's state (group active, live, lecturer, lecture mode, text and mic allowed,
 * input shown) and applies it on refresh: the bar is hidden from the audience of a lecture-mode live,
 * the text box is off when text is not allowed, a visitor (not in the group) is asked to join, and the
 * mic button (an inactive group: go on the mic; the room refreshes its media first if it is not up) shows
 * while the mic is allowed. The @ member picker
 * (request 10) answers with the member to mention. While bound it tells its group operate listener the
 * group's activity state, member and power changes.
 */
public class SendMsgControl {
    public static final int REQUEST_PICK_PICTURE = 3101;
    /** The @ member picker (GroupAtActivity) started by the live room. */
    public static final int REQUEST_AT_USER = 10;

    public interface OnInputHideListener {
        void onInputHide(boolean hide);
    }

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

    private long groupId;
    private boolean groupActive;
    private boolean groupLive;
    private boolean lecture;
    private boolean lectureMode;
    private boolean textEnabled = true;
    private boolean micEnabled;
    private boolean inputVisible = true;
    private boolean broadcastEnabled;
    private int firstMicUserId;
    private AddGroupListener addGroupListener;
    private MicListener micListener;
    private OnInputHideListener onInputHideListener;
    private LiveChatCallback liveCallback;
    /** Whether the host was last told the input is hidden (it starts shown). */
    private boolean inputHidden;
    private GroupOperateListener groupOperateListener;
    /** Hears the group's IM changes for the group operate listener while the bar is bound. */
    private final java.util.Observer groupObserver = new java.util.Observer() {
        @Override
        public void update(java.util.Observable observable, Object arg) {
            if (groupOperateListener == null || !(arg instanceof Number) || ((Number) arg).longValue() != groupId) {
                return;
            }
            if (observable instanceof LiveActivityObservable) {
                com.ralnotor.module.group.Group group = GroupInfoManager.INSTANCE.getGroup(groupId);
                groupOperateListener.onStateChanged(group == null ? 0 : group.activityState());
            } else if (observable instanceof PowerObservable) {
                groupOperateListener.onGroupChanged(groupId);
            } else {
                groupOperateListener.onMemberChanged(groupId);
            }
        }
    };

    public void setAddGroupListener(AddGroupListener listener) { addGroupListener = listener; }
    /** The live room, asked to refresh its media when the mic is asked for before the media is up. */
    public void setCallback(LiveChatCallback callback) { liveCallback = callback; }
    /** Told the group's activity state, member and power changes while the bar is bound (bindView to release). */
    public void setGroupOperateListener(GroupOperateListener listener) { groupOperateListener = listener; }
    private GroupLiveCallback chatActionCallback;
    /** The host's chat actions: with one set, the @ picker's member goes to it as action 4 (the host checks and adds the @). */
    public void setLiveCallback(GroupLiveCallback callback) { chatActionCallback = callback; }
    public void setMicListener(MicListener listener) { micListener = listener; }
    public void setOnInputHideListener(OnInputHideListener listener) { onInputHideListener = listener; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
    public void setGroupActive(boolean active) { groupActive = active; }
    public void setGroupLive(boolean live) { groupLive = live; }
    public void setLecture(boolean lecture) { this.lecture = lecture; }
    public void setLectureMode(boolean lectureMode) { this.lectureMode = lectureMode; }
    public void setTextEnabled(boolean enabled) { textEnabled = enabled; }
    public void setInputVisible(boolean visible) { inputVisible = visible; }
    /** The mic's first user (the lecturer's side of the room's mic list). */
    public void setFirstMicUserId(int userId) { firstMicUserId = userId; }
    /** Whether the live's broadcast (my messages to the whole room while live) is on. */
    public void setBroadcastEnabled(boolean enabled) { broadcastEnabled = enabled; }

    /** The mic button is allowed (and refreshed at once). */
    public void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
        refresh();
    }

    /** The voice recordings of the bar go to the live room's presenter. */
    public void setPresenter(VoicePresenter presenter) {
        view.inject(presenter);
    }

    /** Starts with the subject of the bar as the room's group. */
    public void init() {
        groupId = subjectId;
    }

    /** Binds the bar's buttons: the picture picker, the mic button, and a visitor's tap on the text box. */
    public void bindView() {
        start();
        InteractionManager.getInstance().getGroupNotifier().getActiveNotifier().addObserver(groupObserver);
        InteractionManager.getInstance().getGroupManager().getMemberObservable().addObserver(groupObserver);
        InteractionManager.getInstance().getGroupManager().getPowerObservable().addObserver(groupObserver);
        View mic = view.findViewById(com.quavivik.ralnotor.live.R.id.iv_send_msg_mic);
        mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveCallback != null && !EngineHolder.engine.isMediaCreated()) {
                    liveCallback.onMediaRefreshAction();
                }
                if (micListener != null) {
                    micListener.onMic((int) groupId);
                }
            }
        });
        view.findViewById(com.quavivik.ralnotor.live.R.id.et_send_msg).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                if (isInGroup()) {
                    return false;
                }
                if (event.getAction() == android.view.MotionEvent.ACTION_UP && addGroupListener != null) {
                    addGroupListener.addGroup((int) groupId);
                }
                return true;
            }
        });
    }

    /** The group's live activity is on: the room's state applies. */
    public void activate() {
        groupActive = true;
        refresh();
    }

    /** Applies the room's state to the bar; the host is told only when the input's hiding changes. */
    public void refresh() {
        boolean hide = !inputVisible || (groupLive && lectureMode && !lecture);
        if (hide != inputHidden) {
            inputHidden = hide;
            if (onInputHideListener != null) {
                onInputHideListener.onInputHide(hide);
            }
        }
        view.findViewById(com.quavivik.ralnotor.live.R.id.et_send_msg).setEnabled(textEnabled);
        View mic = view.findViewById(com.quavivik.ralnotor.live.R.id.iv_send_msg_mic);
        if (mic != null) {
            mic.setVisibility(micEnabled && !groupLive ? View.VISIBLE : View.GONE);
        }
    }

    /** Back to the room's plain chat after its live changed: text allowed, no lecture mode, no broadcast. */
    public void reset() {
        textEnabled = true;
        lectureMode = false;
        broadcastEnabled = false;
        view.reset();
        refresh();
    }

    /** The live started: the bar follows the live (its broadcast on for the lecturer). */
    public void onLiveStart() {
        groupLive = true;
        broadcastEnabled = lecture;
        refresh();
    }

    /** Stops answering the bar's buttons. */
    public void stop() {
        view.setOnPictureClickListener(null);
        view.hidePanelAndKeyboard();
    }

    public void release() {
        InteractionManager.getInstance().getGroupNotifier().getActiveNotifier().deleteObserver(groupObserver);
        InteractionManager.getInstance().getGroupManager().getMemberObservable().deleteObserver(groupObserver);
        InteractionManager.getInstance().getGroupManager().getPowerObservable().deleteObserver(groupObserver);
        groupOperateListener = null;
        callback = null;
        liveCallback = null;
        chatActionCallback = null;
        addGroupListener = null;
        micListener = null;
        onInputHideListener = null;
    }

    /** The picked picture (as handleActivityResult), or the member picked by the @ picker, put into the text. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_AT_USER && resultCode == Activity.RESULT_OK && data != null) {
            if (chatActionCallback != null) {
                com.quavivik.ralnotor.model.business.MessageVo picked = new com.quavivik.ralnotor.model.business.MessageVo();
                picked.setFromId(data.getIntExtra("at_user_id", 0));
                chatActionCallback.onAction(picked, 4);
                return;
            }
            com.quavivik.ralnotor.business.message.vo.AtElement at = new com.quavivik.ralnotor.business.message.vo.AtElement();
            at.setUserId(data.getIntExtra("at_user_id", 0));
            at.setUserName(data.getStringExtra("at_user_name"));
            at.setNickName(data.getStringExtra("at_nick_name"));
            at.setgNickName(data.getStringExtra("at_gnick_name"));
            view.addAtToEditText(at, 1);
            return;
        }
        handleActivityResult(requestCode, resultCode, data);
    }

    private boolean isInGroup() {
        return InteractionManager.getInstance().getGroupManager().isInGroup(groupId);
    }
}
