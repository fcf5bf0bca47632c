/*
 * Shows an incoming invitation to join a group live session, either by video or by microphone, as
 * a dialog-style activity and sends the user's accept or reject answer. The static entry points
 * check runtime permissions and either launch the screen with the invite stored in the intent
 * extras or refuse the invite at once. Once open, initData fills the views from the extras and
 * registerListener subscribes to cancel, reply, list and network notices that close the screen.
 * Clicking a button wraps the asynchronous answer request in an RxJava Single whose result code
 * decides between joining, forced joining or a toast. Every request shares one
 * CompositeDisposable, which onDestroy clears.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicCancelNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoCancelNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoListNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicReplyInviteNotifyVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteMicVo;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteVideoVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.HashMap;

import o.AccountConfig;
import o.BiReporter;
import o.DataCallback;
import io.reactivex.disposables.CompositeDisposable;
import o.EngineHolder;
import kotlin.jvm.functions.Function0;
import o.ImageLoader;
import o.InteractionManager;
import o.IoScheduler2;
import o.LifecycleBinder;
import o.LiveInviteNavigator;
import o.LiveMediaManager;
import o.LiveStateManager;
import o.Logger3;
import android.support.annotation.Nullable;
import o.NetworkStatusListener;
import o.NetworkStatusManager;
import common.NetworkUtil;
import o.PermissionUtils;
import o.RequestCallback2;
import io.reactivex.SingleEmitter;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import o.ServiceLocator;
import common.StatusBarUtils;
import o.ToastMaker;
import o.UiTask;
import kotlin.Unit;
import o.UserNameFormatter;

public class InviteVideoDialogActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Extra key for the serialized invite object; its type depends on INVITE_TYPE.
     */
    public static final String INVITE_INFO = "INVITE_INFO" ;

    /**
     * Extra key for the invite kind; initData reads it with getInt, so a missing value yields 0
     * and is handled as a video invite.
     */
    public static final String INVITE_TYPE = "INVITE_TYPE" ;

    public static final int INVITE_TYPE_VIDEO = 0;

    /**
     * initData compares against the literal 1, so this value and that check must stay in step.
     */
    public static final int INVITE_TYPE_MIC = 1;

    /**
     * Opens the dialog only when phone-state, camera and audio permissions are all granted;
     * otherwise it answers the invite with operate 2, the reject value, with no callback, so the
     * inviter gets a refusal and nothing is shown.
     */
    public static void showInviteDialog(Context context, TGroupInviteVideoVo inviteMsgVo) {
        if (PermissionUtils.hasPermissions(context, Manifest.permission.READ_PHONE_STATE,
                                          Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)) {
            Intent intent = new Intent(context, InviteVideoDialogActivity.class);
            intent.putExtra(INVITE_INFO, inviteMsgVo);
            intent.putExtra(INVITE_TYPE, INVITE_TYPE_VIDEO);
            // NEW_TASK is needed because the caller may pass an application or service context,
            // from which Android refuses to start an activity without this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // The group id is narrowed from long to int for the video manager's answer call.
            InteractionManager.getInstance().getVideoManager().answerInvite((int)inviteMsgVo.getGroupId(), 2, null);
        }
    }

    /**
     * Microphone variant of the entry point above, with the same permission gate; on refusal the
     * mic manager receives the group id without an int cast.
     */
    public static void showInviteDialog(Context context, TGroupInviteMicVo inviteMsgVo) {
        if (PermissionUtils.hasPermissions(context, Manifest.permission.READ_PHONE_STATE,
                                          Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)) {
            Intent intent = new Intent(context, InviteVideoDialogActivity.class);
            intent.putExtra(INVITE_INFO, inviteMsgVo);
            intent.putExtra(INVITE_TYPE, INVITE_TYPE_MIC);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            InteractionManager.getInstance().getMicManager().answerInvite(inviteMsgVo.getGroupId(), 2, null);
        }
    }

    private RelativeLayout avatarContainer;

    private ImageView avatarIv;

    private TextView nameTv;

    private TextView tipTv;


    /**
     * The write views are looked up in initView, but initData only hides their container.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private RelativeLayout writeContainer;

    @SuppressWarnings("FieldCanBeLocal")
    private ImageView writeAvatarIv;

    @SuppressWarnings("FieldCanBeLocal")
    private TextView writeNameTv;

    @SuppressWarnings("FieldCanBeLocal")
    private TextView writeTipTv;

    private LinearLayout operateContainer;

    private TextView refuseBtn;

    private TextView acceptBtn;

    private LinearLayout loadingContainer;

    private ImageView loadingImage;

    /**
     * Taken from the loading ImageView in initView; started when the user accepts and stopped and
     * released in onDestroy.
     */
    private AnimationDrawable loadingDrawable;

    /**
     * Only one of inviteVideoVo and inviteMicVo is filled for a given inviteType, and
     * registerListener, onClick and the answer methods read whichever one matches it.
     */
    private TGroupInviteVideoVo inviteVideoVo;

    private TGroupInviteMicVo inviteMicVo;

    private int inviteType = 0;

    /**
     * Holds the avatar lookup and answer requests so that onDestroy can dispose them and no result
     * callback touches a finished activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onClick(View v) {
        // The group id comes from whichever invite matches inviteType; 0 stands for no usable
        // group.
        long groupId = 0;
        if(inviteType == INVITE_TYPE_MIC){
            groupId = inviteMicVo.getGroupId();
        }else{
            groupId = inviteVideoVo.getGroupId();
        }
        // When the account is not in a live session and the group is not a live group, the dialog
        // closes without sending any answer.
        if(groupId == 0 || (!LiveStateManager.getInstance().isInLive() && !EngineHolder.INSTANCE.isLiveGroup(groupId))){
            finish();
            return;
        }
        int id = v.getId();
        // The left button rejects with operate 2 and the right button accepts with operate 1,
        // matching the type values documented on makeBI.
        if (id == R.id.left) {
            if (inviteType == INVITE_TYPE_MIC) {
                answerInviteMic(2);
            } else {
                answerInviteVideo(2);
            }
        } else if (id == R.id.right) {
            // The network is checked before the UI switches to the loading state, so a failed
            // check leaves the buttons visible; the answer methods check it once more.
            if (!checkNetWork()) {
                return;
            }
            // Before accepting, the current chat room is reset to an empty name and the microphone
            // is unmuted, then the buttons are swapped for the running loading animation until the
            // answer arrives.
            InteractionManager.getInstance().getChatManager().setCurrentRoom("");
            LiveMediaManager.getInstance().setMicMuted(false);
            loadingContainer.setVisibility(View.VISIBLE);
            operateContainer.setVisibility(View.GONE);
            loadingDrawable.start();
            if (inviteType == INVITE_TYPE_MIC) {
                answerInviteMic(1);
            } else {
                answerInviteVideo(1);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog open, so the user has to choose accept or reject
        // or wait for a notice to close it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so that getIntent returns the latest invite.
        setIntent(intent);
        // Listeners must be removed before initData runs, because unRegisterListener picks which
        // set to remove from the current inviteType, and initData may change it to the new
        // invite's type.
        unRegisterListener();
        initData(getIntent().getExtras());

        registerListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_invited);

        initView();

        // initData needs the views from initView, and registerListener needs the invite and type
        // that initData sets, so this order must be kept.
        initData(getIntent().getExtras());

        registerListener();

        setStatusBarColor(getResources().getColor(R.color.live_group_space_bg_color));
        StatusBarUtils.setLightStatusBar(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes pending requests, so their onSuccess handlers never call finish or
        // navigate after destruction.
        disposables.clear();
        unRegisterListener();
        loadingDrawable.stop();
        loadingDrawable = null;
    }

    /**
     * Registered with the lowest listener priority; when connectivity drops to none the dialog
     * closes, because neither an answer nor a join could be sent.
     */
    private NetworkStatusListener networkStatusChangedListener = new NetworkStatusListener(ListenerPriority.LOWEST) {

        @Override
        public void onNetworkStatusChanged(Context context, NetworkStatus networkStatus) {
            if(NetworkStatus.none.equals(networkStatus)){
                // The finish call is wrapped by UiTask and bound to this activity's lifecycle
                // instead of being run directly on the notifying thread.
                LifecycleBinder.bindToLifecycle(UiTask.INSTANCE.wrap(new Function0<Unit>() {
                    public Unit invoke() {
                        finish();
                        return null;
                    }
                }), InviteVideoDialogActivity.this);
            }
        }
    };

    private DataCallback<TGroupInviteVideoCancelNotifyVo> cancelInviteVideoNotifyCallBack = new DataCallback<TGroupInviteVideoCancelNotifyVo>() {
        @Override
        public void onData(TGroupInviteVideoCancelNotifyVo data) {
            handleCancelInviteVideo(data);
        }

        // Closes the dialog with a toast when the cancelled user's uid matches the invite's
        // affected user; the toast names a timeout if the notice says so, otherwise a
        // cancellation. A notice with no user is logged and ignored.
        void handleCancelInviteVideo(TGroupInviteVideoCancelNotifyVo data) {
            TGroupUserVo affectedUser = data.getAffectedUser();
            if (affectedUser == null) {
                Logger3.warn("InviteVideoDialogActivity", "cancelInviteVideoNotifyCallBack user info is null...");
                return;
            }

            TGroupUserVo operator = inviteVideoVo.getAffectedUser();
            if (affectedUser.getUid() == operator.getUid()) {
                int resId = R.string.live_invite_video_cancel_by_user;
                if (data.isTimeout()) {
                    resId = R.string.live_invite_video_cancel_by_timeout;
                }
                ToastMaker.makeText(getBaseContext(), resId, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };


    DataCallback<TGroupInviteVideoListNotifyVo> inviteVideoListNotifyCallBack = new DataCallback<TGroupInviteVideoListNotifyVo>() {
        @Override
        public void onData(TGroupInviteVideoListNotifyVo data) {
            handleInviteVideoList(data);
        }

        // A null user list is logged and ignored, while an empty list closes the dialog because no
        // invited users remain.
        void handleInviteVideoList(TGroupInviteVideoListNotifyVo data) {
            if (data.getUsers() == null) {
                Logger3.warn("InviteVideoDialogActivity", "inviteVideoListNotifyCallBack user info is null...");
                return;
            }

            if(data.getUsers().size() == 0){
                finish();
            }
        }
    };

    private DataCallback<TGroupInviteMicCancelNotifyVo> cancelInviteMicNotifyCallBack = new DataCallback<TGroupInviteMicCancelNotifyVo>() {
        @Override
        public void onData(TGroupInviteMicCancelNotifyVo data) {
            handleCancelInviteMic(data);
        }

        // Unlike the video cancel handler, this compares the notice's user with the signed-in
        // account's id, so a cancel aimed at another member leaves the dialog open.
        private void handleCancelInviteMic(TGroupInviteMicCancelNotifyVo data) {
            TGroupUserVo affectedUser = data.getUserVo();
            if (affectedUser == null) {
                Logger3.warn("InviteVideoDialogActivity", "cancelInviteMicNotifyCallBack user info is null...");
                return;
            }

            long myUid = AccountConfig.getInstance().getUserId();
            if (affectedUser.getUid() == myUid) {
                int resId = R.string.live_invite_mic_cancel_by_user;
                if (data.isTimeout()) {
                    resId = R.string.live_invite_mic_cancel_by_timeout;
                }
                ToastMaker.makeText(getBaseContext(), resId, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };


    /**
     * Closes the dialog when a microphone reply notice carries the signed-in account's own uid,
     * with no toast.
     */
    private DataCallback<TGroupMicReplyInviteNotifyVo> micReplyInviteNotifyCallBack = new DataCallback<TGroupMicReplyInviteNotifyVo>() {
        @Override
        public void onData(TGroupMicReplyInviteNotifyVo data) {
            if (data.getUserVo() == null) {
                Logger3.warn("InviteVideoDialogActivity", "micReplyInviteNotifyCallBack user info is null...");
                return;
            }

            long myUid = AccountConfig.getInstance().getUserId();
            if (myUid == data.getUserVo().getUid()) {
                finish();
            }
        }
    };


    /**
     * Listeners are registered per group id, and only the pair matching inviteType is added; the
     * network listener is added in both cases.
     */
    private void registerListener() {

        NetworkStatusManager.getInstance().addListener(networkStatusChangedListener);

        if (inviteType == INVITE_TYPE_MIC) {
            InteractionManager.getInstance().getNotifyManager().addMicReplyInviteListener(inviteMicVo.getGroupId(),
                    micReplyInviteNotifyCallBack);
            InteractionManager.getInstance().getNotifyManager().addCancelInviteMicListener(
                    inviteMicVo.getGroupId(),
                    cancelInviteMicNotifyCallBack);
        } else {
            InteractionManager.getInstance().getNotifyManager().addCancelInviteVideoListener(inviteVideoVo.getGroupId(),
                    cancelInviteVideoNotifyCallBack);
            InteractionManager.getInstance().getNotifyManager().addInviteVideoListListener(inviteVideoVo.getGroupId(),
                    inviteVideoListNotifyCallBack);
        }
    }

    /**
     * Removal is not keyed by group id and follows the current inviteType, so it must run while
     * that type still matches what registerListener used.
     */
    private void unRegisterListener() {

        NetworkStatusManager.getInstance().removeListener(networkStatusChangedListener);

        if (inviteType == INVITE_TYPE_MIC) {
            InteractionManager.getInstance().getNotifyManager().removeMicReplyInviteListener(micReplyInviteNotifyCallBack);
            InteractionManager.getInstance().getNotifyManager().removeCancelInviteMicListener(cancelInviteMicNotifyCallBack);
        } else {
            InteractionManager.getInstance().getNotifyManager().removeCancelInviteVideoListener(cancelInviteVideoNotifyCallBack);
            InteractionManager.getInstance().getNotifyManager().removeInviteVideoListListener(inviteVideoListNotifyCallBack);
        }
    }

    /**
     * 错误码及语义
     * 3：无操作权限
     * 32779：连麦列表已达上限
     * 32824：对方退直播了
     * 32861：视频被占用
     * 32863：视频线路已满
     * 32865：用户不在视频列表中
     * 32867：视频连麦人数已达上限
     * 32870：视频连麦最大路数超限制
     * 32874：客户端版本过低不支持视频
     */
    private void toastByCode(int code) {
        // -1 stands for no message, so any code not in the switch, such as 32909, shows no toast.
        // For example, 32863 falls through to the same occupied message as 32861, and 32870 reuses
        // the 32867 text.
        int resId = -1;
        switch (code) {
            case 3:
                resId = R.string.live_toast_no_authority;
                break;
            case 32779:
                resId = R.string.live_toast_mic_list_full;
                break;
            case 32824:
                resId = R.string.live_toast_opposite_leave;
                break;
            case 32861:
            case 32863:
                resId = R.string.live_toast_opposite_video_occupied;
                break;
            case 32865:
                resId = R.string.live_toast_user_not_on_video;
                break;
            case 32867:
                resId = R.string.live_video_invite_user_full;
                break;
            case 32870:
                resId = R.string.live_video_invite_user_full;
                break;
            case 32874:
                resId = R.string.live_toast_version_not_support_video;
                break;
        }

        if (resId != -1) {
            ToastMaker.makeText(getBaseContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the microphone answer on the IO scheduler and handles the result on the main thread;
     * without network it only toasts and leaves the dialog open.
     */
    private void answerInviteMic(final int operate) {
        if (checkNetWork()) {
            if(inviteMicVo == null){
                finish();
                return;
            }
            // The long group id is cast to int for the request.
            disposables.add(buildAnswerInviteMicObservable((int) inviteMicVo.getGroupId(), operate)
                    .subscribeOn(IoScheduler2.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Integer>() {
                        @Override
                        public void onSuccess(@Nullable Integer result) {
                            handleResult(result);
                        }

                        @Override
                        public void onError(@Nullable Throwable throwable) {
                            // Any request failure closes the dialog without a message.
                            finish();
                        }

                        // With code 0 and accept, the navigator joins the microphone; with 32909
                        // and accept, it calls the forced join with true. A reject with code 0 or
                        // 32909 does nothing more, and other codes go to toastByCode. A null code
                        // skips all of these. In every case the listeners are removed and the
                        // dialog closes, and a missing navigator service means no join happens.
                        private void handleResult(@Nullable Integer code) {
                            if (code != null) {
                                if (0 == code) {
                                    if (operate == 1) {
                                        LiveInviteNavigator navigator = ServiceLocator.getInstance().getService(LiveInviteNavigator.class);
                                        if (navigator != null) {
                                            navigator.joinMic(InviteVideoDialogActivity.this, inviteMicVo.getGroupId());
                                        }
                                    }
                                } else if (32909 == code) {
                                    if (operate == 1) {
                                        LiveInviteNavigator navigator = ServiceLocator.getInstance().getService(LiveInviteNavigator.class);
                                        if (navigator != null) {
                                            navigator.joinMicForced(InviteVideoDialogActivity.this, inviteMicVo.getGroupId(), true);
                                        }
                                    }
                                } else {
                                    toastByCode(code);

                                }
                            }
                            unRegisterListener();
                            finish();
                        }
                    }));
            // The report is sent as soon as the request is subscribed, whatever the server later
            // answers. Without an operator the user id is reported empty.
            makeBI(operate, String.valueOf(inviteMicVo.getGroupId()), inviteMicVo.getOperator() == null ? "" : String.valueOf(inviteMicVo.getOperator().getUid()));
        }
    }

    /**
     * Video counterpart of answerInviteMic with the same flow, except that a request failure shows
     * a failure toast before closing.
     */
    private void answerInviteVideo(final int operate) {
        if (checkNetWork()) {
            if(inviteVideoVo == null){
                finish();
                return;
            }
            disposables.add(buildAnswerInviteVideoObservable((int) inviteVideoVo.getGroupId(), operate)
                    .subscribeOn(IoScheduler2.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Integer>() {
                        @Override
                        public void onSuccess(@Nullable Integer result) {
                            handleResult(result);
                        }

                        @Override
                        public void onError(@Nullable Throwable throwable) {
                            ToastMaker.makeText(getBaseContext(), getString(R.string.live_cancel_invite_video_failure), Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        private void handleResult(@Nullable Integer code) {
                            if (code != null) {
                                if (0 == code) {
                                    if (operate == 1) {
                                        LiveInviteNavigator navigator = ServiceLocator.getInstance().getService(LiveInviteNavigator.class);
                                        if (navigator != null) {
                                            navigator.joinMic(InviteVideoDialogActivity.this, inviteVideoVo.getGroupId());
                                        }
                                    }
                                } else if (32909 == code) {
                                    if (operate == 1) {
                                        LiveInviteNavigator navigator = ServiceLocator.getInstance().getService(LiveInviteNavigator.class);
                                        if (navigator != null) {
                                            navigator.joinMicForced(InviteVideoDialogActivity.this, inviteVideoVo.getGroupId(), true);
                                        }
                                    }
                                } else {
                                    toastByCode(code);
                                }
                            }
                            unRegisterListener();
                            finish();
                        }
                    }));
            // As in the microphone path, the report goes out as soon as the request starts, with
            // an empty user id when the invite has no operator.
            makeBI(operate, String.valueOf(inviteVideoVo.getGroupId()), inviteVideoVo.getOperator() == null ? "" : String.valueOf(inviteVideoVo.getOperator().getUid()));
        }
    }

    /**
     *
     * @param type 1：接受；2：拒绝
     * @param liveId 直播间ID
     * @param userId 邀请者ID
     */
    private void makeBI(int type, String liveId,String userId){
        // The report always carries dev=APP, the group id and the inviter id as strings. Any type
        // other than 1 is reported as reject_video, and microphone answers use the same event
        // names.
        HashMap<String, Object> params = new HashMap<>();
        params.put("dev","APP");
        params.put("groupid", liveId);
        params.put("userid", userId);
        String reportEvent = "";
        if(type == 1){
            //接受连麦
            reportEvent = "accept_video";
        }else{
            //拒绝连麦
            reportEvent = "reject_video";
        }
        BiReporter.report(getApplicationContext(),reportEvent,params);
    }

    /**
     * Shows the network error toast and returns false when no network is available; callers abort
     * on false.
     */
    private boolean checkNetWork() {
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(getBaseContext());
        if (!networkAvailable) {
            ToastMaker.makeText(getBaseContext(), this.getString(R.string.live_network_error_tip), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void initData(Bundle extras) {
        // The type is set before the null checks below, so even an invite that fails to load still
        // decides which listeners are registered and removed.
        inviteType = extras.getInt(INVITE_TYPE);
        if (1 == inviteType) {
            inviteMicVo = (TGroupInviteMicVo) extras.getSerializable(INVITE_INFO);
            // A missing invite object closes the dialog before any view is filled.
            if(inviteMicVo == null){

                finish();
                return;
            }
            // Only the avatar layout is used; the write layout stays hidden for both invite kinds.
            avatarContainer.setVisibility(View.VISIBLE);
            writeContainer.setVisibility(View.GONE);

            TGroupUserVo inviteMic = inviteMicVo.getOperator();
            String groupName = inviteMicVo.getGroupName();
            Logger3.debug("CC_LIVE_SCENE", "mic operator = " + inviteMic);
            Logger3.debug("CC_LIVE_SCENE", "mic groupName = " + groupName);

            // An empty or null group name falls back to the generic text; otherwise the name is
            // formatted into the descriptive string.
            if (TextUtils.isEmpty(groupName)) {
                tipTv.setText(getString(R.string.live_invite_mic_connect));
            } else {
                tipTv.setText(String.format(getString(R.string.live_invite_mic_des), groupName));
            }

            // With no operator, the name and avatar keep their layout defaults.
            if (inviteMic != null) {
                String realName = UserNameFormatter.format(inviteMic.getUid(), inviteMic.getAcc(),
                        inviteMic.getNick(), null, inviteMic.getGnick());
                nameTv.setText(realName);
                showAvatar(inviteMic.getUid(), avatarIv);
            }
        } else {
            inviteVideoVo = (TGroupInviteVideoVo) extras.getSerializable(INVITE_INFO);
            if(inviteVideoVo == null){

                finish();
                return;
            }
            avatarContainer.setVisibility(View.VISIBLE);
            writeContainer.setVisibility(View.GONE);

            final TGroupUserVo inviteVideo = inviteVideoVo.getOperator();
            String groupName = inviteVideoVo.getGroupName();
            Logger3.debug("CC_LIVE_SCENE", "video operator = " + inviteVideo);
            Logger3.debug("CC_LIVE_SCENE", "video groupName = " + groupName);

            if (TextUtils.isEmpty(groupName)) {
                tipTv.setText(getString(R.string.live_invite_video_connect));
            } else {
                tipTv.setText(String.format(getString(R.string.live_invite_video_des), groupName));
            }

            if (inviteVideo != null) {
                String realName = UserNameFormatter.format(inviteVideo.getUid(), inviteVideo.getAcc(),
                        inviteVideo.getNick(), null, inviteVideo.getGnick());
                nameTv.setText(realName);
                showAvatar(inviteVideo.getUid(), avatarIv);
            }
        }

    }

    /**
     * A uid of 0 skips the lookup. The request is subscribed and observed on the main thread, and
     * a failed lookup leaves the view as it is.
     */
    private void showAvatar(int uid, final ImageView avatarView) {

        if (uid != 0) {
            disposables.add(buildAvatarObservable(uid).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<UserHeadInfoVo>() {
                @Override
                public void onSuccess(@Nullable UserHeadInfoVo result) {
                    handleResult(result);
                }

                @Override
                public void onError(@Nullable Throwable throwable) {

                }

                private void handleResult(@Nullable UserHeadInfoVo userHeadInfoVo) {
                    if (userHeadInfoVo != null) {
                        // The avatar URL from the head info is loaded into the view passed in; a
                        // null result loads nothing.
                        ImageLoader.with(avatarView.getContext()).load(userHeadInfoVo.getAvatarUrl(), avatarView);
                    }
                }
            }));
        }
    }

    private void initView() {

        avatarContainer = (RelativeLayout) findViewById(R.id.avatar_container);
        avatarIv = (ImageView) findViewById(R.id.avatar);
        nameTv = (TextView) findViewById(R.id.name);
        tipTv = (TextView) findViewById(R.id.description);

        writeContainer = (RelativeLayout) findViewById(R.id.write_container);
        writeAvatarIv = (ImageView) findViewById(R.id.write_avatar);
        writeNameTv = (TextView) findViewById(R.id.write_name);
        writeTipTv = (TextView) findViewById(R.id.write_description);

        operateContainer = (LinearLayout) findViewById(R.id.operate_container);
        refuseBtn = (TextView) findViewById(R.id.left);
        acceptBtn = (TextView) findViewById(R.id.right);

        loadingContainer = (LinearLayout) findViewById(R.id.loading_container);
        loadingImage = (ImageView) findViewById(R.id.image_loading);
        // The cast requires the layout to give image_loading an AnimationDrawable; any other
        // drawable throws here during onCreate.
        loadingDrawable = (AnimationDrawable) loadingImage.getDrawable();

        refuseBtn.setOnClickListener(this);
        acceptBtn.setOnClickListener(this);

        // The dialog starts with the buttons visible and the loading area hidden; onClick reverses
        // this on accept.
        operateContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
    }

    /**
     * Turns the callback-based head info request into a Single. Each subscription sends a new
     * request, and results that arrive after disposal are dropped. On failure only the message is
     * kept in the Throwable, and the numeric code is lost.
     */
    private Single<UserHeadInfoVo> buildAvatarObservable(final int uid) {
        return Single.create(new SingleOnSubscribe<UserHeadInfoVo>() {
            @Override
            public void subscribe(@Nullable final SingleEmitter<UserHeadInfoVo> emitter) throws Exception {
                RequestCallback2<UserHeadInfoVo> callback = new RequestCallback2<UserHeadInfoVo>() {
                    @Override
                    public void onSuccess(UserHeadInfoVo data) {
                        handleResult(data);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable(msg));
                        }
                    }

                    private void handleResult(UserHeadInfoVo data) {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(data);
                        }
                    }
                };
                InteractionManager.getInstance().getUserManager().getUserHeadInfo(uid, 0, false, callback);
            }
        });
    }


    /**
     * Each subscription sends one video answer request; the Integer the server returns is the
     * result code that handleResult inspects, and onFail becomes onError carrying only the
     * message.
     */
    private Single<Integer> buildAnswerInviteVideoObservable(final int groupId, final int operate) {
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(@Nullable final SingleEmitter<Integer> emitter) throws Exception {
                RequestCallback2<Integer> callback = new RequestCallback2<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        handleResult(data);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable(msg));
                        }
                    }

                    private void handleResult(Integer data) {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(data);
                        }
                    }
                };
                InteractionManager.getInstance().getVideoManager().answerInvite(groupId, operate, callback);
            }
        });
    }


    /**
     * Same wrapping as the video builder, but the answer is sent through the microphone manager.
     */
    private Single<Integer> buildAnswerInviteMicObservable(final int groupId, final int operate) {
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(@Nullable final SingleEmitter<Integer> emitter) throws Exception {
                RequestCallback2<Integer> callback = new RequestCallback2<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        handleResult(data);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable(msg));
                        }
                    }

                    private void handleResult(Integer data) {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(data);
                        }
                    }
                };

                InteractionManager.getInstance().getMicManager().answerInvite(groupId, operate, callback);
            }
        });
    }


}
