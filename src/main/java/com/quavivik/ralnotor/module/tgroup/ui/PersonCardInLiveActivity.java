/*
 * Shows one member of a group live session as a card with avatar, names, mic and video controls
 * and a report entry. The launcher puts the target user, group, operator, mic status and
 * pending-invite flags into the intent. onCreate reads them, fills the views, chooses which
 * controls to show from the status and the group permissions, then registers with the live
 * manager. Taps send invite, cancel, mic up or down, or video down requests through the
 * interaction managers, and most outcomes show a tip and close the card. Group-info changes re-run
 * the button logic, any invite answer or mic reply for the group closes the card, and onDestroy
 * undoes the registrations and disposes pending requests.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quavivik.ralnotor.business.person.object.ReportTypeItem;
import com.quavivik.ralnotor.business.person.object.ReportTypeVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoAnswerNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicReplyInviteNotifyVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import o.ActivityCloser;
import o.LanguageProvider;
import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import common.ImageLoaderManager;
import o.AccountConfig;
import o.UserIdProvider;
import io.reactivex.disposables.CompositeDisposable;
import o.GroupInfoManager;
import o.GroupInfoObservable;
import o.UserInfoCache;
import o.InteractionManager;
import android.support.annotation.Nullable;
import o.DataCallback;
import o.RequestCallback2;
import o.CallbackWrapper;
import o.IoScheduler2;
import o.BiReporter;
import util.ClickHelper;
import o.Logger3;
import o.ToastMaker;
import o.DialogButtonListener;
import o.DialogFactory;

/**
 * Serves as the click listener for its own buttons and as a java.util Observer of the live
 * manager's observable, so registerListener and unregisterListener must run as a pair or the
 * activity stays attached after it is destroyed.
 */
public class PersonCardInLiveActivity extends AbstractActivity implements View.OnClickListener, Observer {

    private String TAG = PersonCardInLiveActivity.class.getSimpleName();
    private ImageView mAvatar;
    private View mBtnClose;
    private TextView mNickName;
    private TextView mUserName;
    /**
     * Checkable button whose checked state is set from inviteVideo; toggling it by hand starts or
     * cancels a video invite through inviteVideoCheckedChangeListener.
     */
    private ToggleButton mInviteVideo;
    private View mBtnMicDownOrUp;
    private TextView mTvOperationContent;
    //人员ID
    private int mUserId;
    //操作者ID
    private int mGroupOperatorId;
    //所在群ID
    private long mGroupId;
    //上麦状态：0代表下麦，2代表视频上麦，3代表在麦上
    private int mUserStatus;
    //是否已经被邀请视频窗
    private boolean inviteVideo = false;
    //是否已经被邀请连麦
    private boolean inviteMic = false;

    /**
     * Extra keys shared by startActivity and initData; a key missing from the intent makes
     * initData fall back to -1 for ids and status and false for the invite flags.
     */
    private static String KEY_USER_ID = "key_userId";
    private static String KEY_GROUP_OPERATOR_ID = "key_group_operator_id";
    private static String KEY_GROUP_ID = "key_groupId";
    private static String KEY_USER_STATUS = "key_user_status";

    private static String KEY_USER_BE_INVITE_VIDEO = "key_user_be_invite_video";
    private static String KEY_USER_BE_INVITE_MIC = "key_user_be_invite_mic";

    //用于显示用户头像的参数
    private DisplayImageOptions mImageOptions = null;


    /**
     * Packs every value the card needs into extras so that initData can read them back; the caller
     * passes the current mic status and whether invites are already pending, because the card only
     * reads that status from the intent and never queries it itself.
     */
    public static void startActivity(Activity activity, long groupId, int userId,
                                     int groupOperatorId, int userStatus, boolean isInviteVideo, boolean isInviteMIC) {
        Intent intent = new Intent(activity, PersonCardInLiveActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_GROUP_OPERATOR_ID, groupOperatorId);
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_USER_STATUS, userStatus);
        intent.putExtra(KEY_USER_BE_INVITE_VIDEO, isInviteVideo);
        intent.putExtra(KEY_USER_BE_INVITE_MIC, isInviteMIC);
        activity.startActivity(intent);
        ActivityCloser.afterStartActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_personal_card_in_live);
        setFinishOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is stretched to MATCH_PARENT in both directions over a transparent
        // background, so only the layout's own views are painted, and a touch outside the content
        // finishes the card.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // Order matters: initView must run first because initData sets the visibility of
        // mTvAccuse, and updateView and registerListener need the ids read by initData.
        initView();
        initData();
        updateView();
        registerListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the live manager first, so no group-info update or reply callback reaches
        // views that are being torn down.
        unregisterListener();
        // Clearing disposes the pending invite and cancel Singles, so their observers can no
        // longer call closeCard or show a toast after destroy.
        disposables.clear();
        if (mAccuseDialog != null) {
            mAccuseDialog.dismiss();
        }
        dismissCommonDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClose) {
            finish();
            ActivityCloser.close(this);
        } else if (id == R.id.btn_mic_layout) {
            Logger3.d(TAG, "video mic operation happen");
            // Only the mic button is guarded against rapid repeat taps; a second tap that is too
            // close is dropped, so one mic request is not sent twice.
            if (ClickHelper.isFastClick()) {
                return;
            }
            handleOperationAction();

        } else if (id == R.id.tv_accuse) {
            // Opens the report picker and records a tip-off click event with the current account
            // as reporter and the shown user as target.
            showAccusePopWindow();
            sendBITipOffClick(AccountConfig.getInstance().getUserId(), mUserId, "group_chat");
        }
    }

    //虚拟键盘返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the card the same way the close button does and consumes the event, so the
        // default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityCloser.close(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void update(final Observable observable, Object o) {
        // Views may only be touched on the UI thread, so the work is posted there; only updates
        // from GroupInfoObservable re-run the button logic, and every other observable is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (observable instanceof GroupInfoObservable) {
                    showButtonContentByUserStatus();
                }
            }
        });

    }

    private void initView() {
        mAvatar = (ImageView) findViewById(R.id.personAvatar);
        mBtnClose = findViewById(R.id.btnClose);
        mNickName = (TextView) findViewById(R.id.nickName);
        mUserName = (TextView) findViewById(R.id.userName);
        mInviteVideo = (ToggleButton) findViewById(R.id.btn_invite_video);
        mBtnMicDownOrUp = findViewById(R.id.btn_mic_layout);
        mTvOperationContent = (TextView) findViewById(R.id.opt_entry_content);
        mBtnClose.setOnClickListener(this);
        mBtnMicDownOrUp.setOnClickListener(this);
        mTvAccuse = (TextView) findViewById(R.id.tv_accuse);
        mTvAccuse.setOnClickListener(this);
    }

    private void initData() {
        // Built with the default icon, these options are reused for every avatar load on this
        // card.
        mImageOptions = ImageLoaderManager.getInstance().buildCircleOptions(R.drawable.cc_core_default_icon);
        mUserId = getIntent().getIntExtra(KEY_USER_ID, -1);
        mGroupOperatorId = getIntent().getIntExtra(KEY_GROUP_OPERATOR_ID, -1);
        mGroupId = getIntent().getLongExtra(KEY_GROUP_ID, -1l);
        mUserStatus = getIntent().getIntExtra(KEY_USER_STATUS, -1);
        inviteVideo = getIntent().getBooleanExtra(KEY_USER_BE_INVITE_VIDEO, false);
        inviteMic = getIntent().getBooleanExtra(KEY_USER_BE_INVITE_MIC, false);
        // When the card shows the logged-in account itself, the report entry is hidden, so users
        // cannot report themselves.
        if (AccountConfig.getInstance().getUserId() == mUserId) {
            mTvAccuse.setVisibility(View.GONE);
        } else {
            mTvAccuse.setVisibility(View.VISIBLE);
        }
    }

    private void updateView() {
        // Names come only from the local cache; if the user is not cached, both text views keep
        // whatever the layout sets.
        UserInfoVo userInfo = UserInfoCache.getUserInfo(mUserId);
        if (userInfo != null) {
            mNickName.setText(UserInfoCache.getNickName(mUserId, null, null, null, null));
            mUserName.setText(userInfo.getUserName());
        }
        // Only id 0 skips the network lookup; the -1 default from a missing extra still sends a
        // head-info request. The avatar is set only when the request succeeds with a non-null
        // result, and a failure is just logged.
        if (0 != mUserId) {
            InteractionManager.getInstance().getUserManager().getUserHeadInfo(mUserId, 0, false,
                    new RequestCallback2() {
                        @Override
                        public void onSuccess(Object result) {
                            UserHeadInfoVo result2 = (UserHeadInfoVo) result;
                            if (result2 != null) {
                                ImageLoaderManager.getInstance().displayImage(result2.getAvatarUrl()
                                        , mAvatar, mImageOptions);
                            }
                        }

                        @Override
                        public void onFail(Integer errorNo, String errorMsg) {
                            Logger3.d(TAG, "display user head icon failure");
                        }
                    });
        } else {
            // An empty URL is passed so that the loader falls back on mImageOptions instead of
            // fetching anything.
            ImageLoaderManager.getInstance().displayImage("", mAvatar, mImageOptions);
        }

        showButtonContentByUserStatus();
    }

    private void showButtonContentByUserStatus() {
        // 99：邀请视频窗所需的权限码
        if (mUserStatus != 2 && mUserStatus != 1 && InteractionManager.getInstance().getGroupManager().isInGroup(mGroupId)
                && GroupInfoManager.INSTANCE.hasPermission(Long.valueOf(mGroupId), 99)) {
            mInviteVideo.setVisibility(View.VISIBLE);
            // The listener is removed before setChecked, because otherwise restoring the checked
            // state from inviteVideo would fire inviteVideo or cancelVideoInvite as if the user
            // had tapped.
            mInviteVideo.setOnCheckedChangeListener(null);
            mInviteVideo.setChecked(inviteVideo);
            // The on and off labels are set to the same text, so the label reflects whether an
            // invite is pending rather than the current checked state.
            if (inviteVideo) {
                mInviteVideo.setTextOn(getString(R.string.live_video_cancel_up_action));
                mInviteVideo.setTextOff(getString(R.string.live_video_cancel_up_action));
            } else {
                mInviteVideo.setTextOn(getString(R.string.live_video_up_action));
                mInviteVideo.setTextOff(getString(R.string.live_video_up_action));
            }
            mInviteVideo.setOnCheckedChangeListener(inviteVideoCheckedChangeListener);
        }
        // For status 0 or 4 the button offers mic up, or cancel when inviteMic is set; status 2
        // offers video and mic down; status 3 offers mic down. Each case needs its own permission,
        // and a case whose permission fails leaves visibility unchanged, while any other status
        // hides the button.
        switch (mUserStatus) {
            case 0:
            case 4:
                if (canMicUpOrDown()) {
                    mBtnMicDownOrUp.setVisibility(View.VISIBLE);
                    String micUpText = "";
                    if (inviteMic) {
                        micUpText = getString(R.string.live_mic_up_action_cancel);
                    } else {
                        micUpText = getString(R.string.live_mic_up_action);
                    }
                    mTvOperationContent.setText(micUpText);
                }
                break;
            case 2:
                if (canForceStopLive()) {
                    mBtnMicDownOrUp.setVisibility(View.VISIBLE);
                    mTvOperationContent.setText(getString(R.string.live_video_and_mic_down_action));
                }
                break;
            case 3:
                if (canMicUpOrDown()) {
                    mBtnMicDownOrUp.setVisibility(View.VISIBLE);
                    mTvOperationContent.setText(getString(R.string.live_mic_down_action));
                }
                break;
            default:
                mBtnMicDownOrUp.setVisibility(View.GONE);
        }
    }

    private void handleOperationAction() {
        // Must mirror the switch in showButtonContentByUserStatus so that the action matches the
        // label, for example status 4 with inviteMic true shows the cancel label and sends
        // doMicUpCancel.
        switch (mUserStatus) {
            case 0:
            case 4:
                if (inviteMic) {
                    doMicUpCancel((int) mGroupId, mUserId);
                } else {
                    doMicUp();
                }
                break;
            case 3:
                doMicDown();
                break;
            case 2:
                doVideoDown();
                break;
            default:
                break;
        }
    }

    private CompoundButton.OnCheckedChangeListener inviteVideoCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking the toggle sends a new invite and unchecking it cancels the pending one;
            // both paths end by closing the card.
            if (isChecked) {
                inviteVideo();
            } else {
                cancelVideoInvite();
            }
        }
    };


    /**
     * Any invite-answer notification for this group closes the card, whatever the answer, so the
     * card never shows a stale invite state; the object is kept in a field because
     * unregisterListener removes it by reference.
     */
    DataCallback<TGroupInviteVideoAnswerNotifyVo> inviteVideoAnswerNotifyCallBack = new DataCallback<TGroupInviteVideoAnswerNotifyVo>() {

        @Override
        public void onData(TGroupInviteVideoAnswerNotifyVo result) {
            closeCard();
        }
    };

    /**
     * Any mic reply for the group closes the card; like the video callback, this field reference
     * is what unregisterMicReply needs.
     */
    private DataCallback<TGroupMicReplyInviteNotifyVo> inviteMicReplyNotifyCallBack = new DataCallback<TGroupMicReplyInviteNotifyVo>() {
        @Override
        public void onData(TGroupMicReplyInviteNotifyVo result) {
            handleMicReply(result);
        }

        public void handleMicReply(TGroupMicReplyInviteNotifyVo result) {
            closeCard();
        }
    };

    /**
     * Holds the subscriptions of inviteVideo and cancelVideoInvite so that onDestroy can dispose
     * them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private void registerListener() {
        // Both notify callbacks are scoped by mGroupId, so this must run after initData has read
        // the group id.
        InteractionManager.getInstance().getLiveManager().getObservable().addObserver(this);
        InteractionManager.getInstance().getLiveManager().registerInviteVideoAnswer(mGroupId, inviteVideoAnswerNotifyCallBack);
        InteractionManager.getInstance().getLiveManager().registerMicReply(mGroupId, inviteMicReplyNotifyCallBack);
    }


    private void unregisterListener() {
        // Unregisters by callback instance rather than group, which is why both callbacks are
        // fields and not created inline.
        InteractionManager.getInstance().getLiveManager().getObservable().deleteObserver(this);
        InteractionManager.getInstance().getLiveManager().unregisterInviteVideoAnswer(inviteVideoAnswerNotifyCallBack);
        InteractionManager.getInstance().getLiveManager().unregisterMicReply(inviteMicReplyNotifyCallBack);
    }

    //根据返回码给出提示
    private void toastByCode(int resultCode) {
        // Maps a server result code to a tip: 0 shows nothing, each listed code picks its own
        // string, and any other nonzero code gets the generic failure tip. For example, 32863
        // shares the tip of 32861, while an unlisted 12 shows live_action_fail_tip. -1 marks the
        // no-tip case.
        int tipResId = -1;
        switch (resultCode) {
            case 0:
                break;
            case 3:
                tipResId = R.string.live_toast_no_authority;
                break;
            case 32779:
                tipResId = R.string.live_toast_mic_list_full;
                break;
            case 32861:
            case 32863:
                tipResId = R.string.live_toast_opposite_video_occupied;
                break;
            case 32865:
                tipResId = R.string.live_toast_user_not_on_video;
                break;
            case 32867:
                tipResId = R.string.live_toast_video_user_full;
                break;
            case 32869:
            case 32874:
                tipResId = R.string.live_toast_version_not_support_video;
                break;
            case 32870:
                tipResId = R.string.live_toast_mic_user_full;
                break;
            case 32824:
                tipResId = R.string.live_toast_opposite_leave;
                break;
            case 32918:
                tipResId = R.string.live_invite_video_conflict;
                break;
            default:
                tipResId = R.string.live_action_fail_tip;
                break;
        }
        if (-1 != tipResId) {
            // The base context is used, and callers may already have called finish before this
            // runs.
            ToastMaker.makeText(getBaseContext(), tipResId, Toast.LENGTH_SHORT).show();
        }
    }

    private void cancelVideoInvite() {
        // Runs the cancel request off the UI thread and handles its result on the main thread;
        // every outcome closes the card.
        disposables.add(buildCancelVideoInviteObservable((int) mGroupId, mUserId)
                .subscribeOn(IoScheduler2.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(@Nullable Object result) {
                        handleCancelResult((Integer) result);
                    }

                    public void handleCancelResult(@Nullable Integer result) {
                        // A zero or null result means the cancel went through and needs no tip;
                        // only nonzero codes reach toastByCode.
                        if (result != null && 0 != result) {
                            toastByCode(result);
                        }
                        closeCard();
                    }

                    @Override
                    public void onError(@Nullable Throwable e) {
                        ToastMaker.makeText(getBaseContext(), getString(R.string.live_cancel_invite_video_failure), Toast.LENGTH_SHORT).show();
                        closeCard();
                    }
                })
        );
    }

    private Single<Integer> buildCancelVideoInviteObservable(final int tgId, final int userId) {
        // Turns the callback-based cancel call into a Single that emits the result code on success
        // and an error carrying the server message on failure.
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(@Nullable final SingleEmitter<Integer> emitter) throws Exception {
                RequestCallback2<Integer> callback = new RequestCallback2<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        handleSuccess(result);
                    }

                    public void handleSuccess(Integer result) {
                        // Emitting into a disposed Single is skipped, so a reply that arrives
                        // after onDestroy cleared the disposables is dropped quietly.
                        if (emitter.isDisposed()) {
                            return;
                        }
                        emitter.onSuccess(result);
                    }

                    @Override
                    public void onFail(Integer errorNo, String errorMsg) {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        emitter.onError(new Throwable(errorMsg));
                    }
                };
                InteractionManager.getInstance().getVideoManager().cancelVideoInvite(tgId, userId, callback);
            }
        });
    }

    private void closeCard() {
        // Shared exit path: finish plus the closing step of ActivityCloser, the same pair used by
        // the close button and back key.
        finish();
        ActivityCloser.close(PersonCardInLiveActivity.this);
    }

    private void inviteVideo() {
        // Sends the invite through the same Single pattern as cancelVideoInvite, with results
        // handled on the main thread and the card closed afterwards.
        disposables.add(buildInviteVideoObservable((int) mGroupId, mUserId)
                .subscribeOn(IoScheduler2.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(@Nullable Object result) {
                        handleInviteResult((Integer) result);
                    }

                    public void handleInviteResult(@Nullable Integer result) {
                        // Result 0 shows the invite-in-progress tip; any other code goes through
                        // toastByCode, and a null result shows nothing, yet the card still closes.
                        if (result != null) {
                            if (0 == result) {
                                ToastMaker.makeText(getBaseContext(), getString(R.string.live_invite_video_progress), Toast.LENGTH_SHORT).show();
                            } else {
                                toastByCode(result);
                            }
                        }
                        closeCard();
                    }

                    @Override
                    public void onError(@Nullable Throwable e) {
                        ToastMaker.makeText(getBaseContext(), getString(R.string.live_invite_video_failure), Toast.LENGTH_SHORT).show();
                        closeCard();
                    }
                })
        );
        // The event is reported as soon as the request is subscribed, before any answer, so failed
        // invites are counted too.
        makeBI(String.valueOf(mGroupId), String.valueOf(mUserId));
    }

    private void makeBI(String groupId, String userId) {
        // Ids are sent as strings here, while the tip-off events put raw ints into their maps.
        HashMap<String, Object> params = new HashMap<>();
        params.put("dev", "APP");
        params.put("groupid", groupId);
        params.put("userid", userId);
        BiReporter.report(getApplicationContext(),
                "invite_video",
                params);
    }

    private Single<Integer> buildInviteVideoObservable(final int tgId, final int userId) {
        // Like buildCancelVideoInviteObservable but without the isDisposed checks before emitting.
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(@Nullable final SingleEmitter<Integer> emitter) throws Exception {
                RequestCallback2<Integer> callback = new RequestCallback2<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        handleSuccess(result);
                    }

                    public void handleSuccess(Integer result) {
                        emitter.onSuccess(result);
                    }

                    @Override
                    public void onFail(Integer errorNo, String errorMsg) {
                        emitter.onError(new Throwable(errorMsg));
                    }
                };
                InteractionManager.getInstance().getVideoManager().inviteVideo(tgId, userId, callback);
            }
        });
    }

    /**
     * Sends the mic-up cancel on a worker from IoScheduler2 and handles the reply through the
     * wrapped callback, which ignores it once the activity is finishing or destroyed.
     */
    private void doMicUpCancel(final int tgId, final int userId) {
        final RequestCallback2<Integer> callback = new RequestCallback2<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                Logger3.d(TAG, "doMicUp success result code:" + code);
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Unlike the other mic actions, finish runs before the toast and the close step
                // runs last; a success code is still passed to toastByCode, so a nonzero code
                // shows its tip.
                PersonCardInLiveActivity.this.finish();
                PersonCardInLiveActivity.this.toastByCode(code);
                ActivityCloser.close(PersonCardInLiveActivity.this);
            }

            @Override
            public void onFail(Integer errorNo, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A failure keeps the card open and only shows the cancel-failure tip.
                ToastMaker.makeText(PersonCardInLiveActivity.this, getString(R.string.live_mic_up_cancel_failure), Toast.LENGTH_SHORT).show();
            }
        };
        IoScheduler2.worker().schedule(new Runnable() {
            @Override
            public void run() {
                InteractionManager.getInstance().getVideoManager().micUpCancel(tgId, userId, CallbackWrapper.wrap(callback));
            }
        });
    }

    /**
     * Requests mic up for the shown user in this group, using the same worker and callback pattern
     * as doMicUpCancel; success closes the card, failure only shows a tip.
     */
    private void doMicUp() {
        final RequestCallback2<Integer> callback = new RequestCallback2<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                handleSuccess(code);
            }

            public void handleSuccess(Integer code) {
                Logger3.d(TAG, "doMicUp success result code:" + code);
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                PersonCardInLiveActivity.this.finish();
                ActivityCloser.close(PersonCardInLiveActivity.this);
                PersonCardInLiveActivity.this.toastByCode(code);
            }

            @Override
            public void onFail(Integer errorNo, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ToastMaker.makeText(PersonCardInLiveActivity.this, getString(R.string.live_mic_up_failure), Toast.LENGTH_SHORT).show();
            }
        };
        IoScheduler2.worker().schedule(new Runnable() {
            @Override
            public void run() {
                // mGroupId is narrowed to int here as in the other video-manager calls.
                InteractionManager.getInstance().getVideoManager().micUp((int) mGroupId, mUserId, CallbackWrapper.wrap(callback));
            }
        });
    }

    /**
     * Requests mic down for the shown user; doVideoDown also calls this when the shown user is the
     * operator.
     */
    private void doMicDown() {
        final RequestCallback2<Integer> callback = new RequestCallback2<Integer>() {

            @Override
            public void onSuccess(Integer code) {
                handleSuccess(code);
            }

            public void handleSuccess(Integer code) {
                Logger3.d(TAG, "doMicDown success result code:" + code);
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                PersonCardInLiveActivity.this.finish();
                ActivityCloser.close(PersonCardInLiveActivity.this);
                PersonCardInLiveActivity.this.toastByCode(code);

            }

            @Override
            public void onFail(Integer errorNo, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ToastMaker.makeText(PersonCardInLiveActivity.this, getString(R.string.live_mic_down_failure), Toast.LENGTH_SHORT).show();
            }
        };
        IoScheduler2.worker().schedule(new Runnable() {
            @Override
            public void run() {
                InteractionManager.getInstance().getVideoManager().micDown((int) mGroupId, mUserId, CallbackWrapper.wrap(callback));
            }
        });
    }

    /**
     * Stops the shown user's video; the failure tip and the close-on-success handling match the
     * mic actions.
     */
    private void doVideoDown() {
        final RequestCallback2<Integer> callback = new RequestCallback2<Integer>() {

            @Override
            public void onSuccess(Integer code) {
                handleSuccess(code);
            }

            public void handleSuccess(Integer code) {
                Logger3.d(TAG, "doVideoDown success result code:" + code);
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                PersonCardInLiveActivity.this.finish();
                ActivityCloser.close(PersonCardInLiveActivity.this);
                PersonCardInLiveActivity.this.toastByCode(code);
            }

            @Override
            public void onFail(Integer errorNo, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ToastMaker.makeText(PersonCardInLiveActivity.this, getString(R.string.live_video_mic_down_failure), Toast.LENGTH_SHORT).show();
            }
        };
        IoScheduler2.worker().schedule(new Runnable() {
            @Override
            public void run() {
                // When the card shows the operator, the mic down from doMicDown is scheduled first
                // and then the operator's own video is stopped through the self manager; for
                // anyone else a single videoDown for that user is sent.
                if (mUserId == mGroupOperatorId) {
                    PersonCardInLiveActivity.this.doMicDown();
                    InteractionManager.getInstance().getVideoSelfManager().videoDownSelf((int) mGroupId, CallbackWrapper.wrap(callback));
                } else {
                    InteractionManager.getInstance().getVideoManager().videoDown((int) mGroupId, mUserId, CallbackWrapper.wrap(callback));
                }
            }
        });
    }

    /**
     * Names shown in the report picker and the report types they map to, both loaded on the first
     * open of the picker.
     */
    private TextView mTvAccuse;
    private String[] reportTypeName;
    private List<ReportTypeItem> reportTypeItemList;

    private void showAccusePopWindow() {

        // Loads the lists once; if the cache gave no names, reportTypeName stays null and the load
        // is tried again on the next open.
        if (reportTypeName == null || reportTypeName.length == 0) {
            String lang = LanguageProvider.getInstance().getLanguage();
            ReportTypeVo reportTypeVo = UserInfoCache.getReportTypeVo(lang);
            List<String> reportTypeNameList = UserInfoCache.getReportTypeList(reportTypeVo);
            if (reportTypeNameList != null && reportTypeNameList.size() > 0) {
                // A cancel entry is appended as the last item, so real report types keep their
                // index and match reportTypeItemList by position.
                reportTypeNameList.add(getString(R.string.live_action_cancel));
                reportTypeName = new String[reportTypeNameList.size()];
                reportTypeNameList.toArray(reportTypeName);
            }
            if (reportTypeVo != null) {
                reportTypeItemList = reportTypeVo.getChineseReportTypeList();
            }
        }
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this).setTitle(getString(R.string.live_select_accuse_type))
                .setItems(reportTypeName).setLineHeight(5)
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // With three report types and equal list lengths, positions 0 to 2 report
                        // and position 3 is the cancel entry, which fails the size check and sends
                        // nothing.
                        if (reportTypeItemList != null && reportTypeItemList.size() > position) {
                            ReportTypeItem reportTypeItem = reportTypeItemList.get(position);
                            userReport(reportTypeItem.getReportType());
                            sendBITipOffTypeClick(AccountConfig.getInstance().getUserId(), mUserId, reportTypeItem.getReportType(), "group_chat");
                        }
                    }
                });
        mAccuseDialog = builder.build();
        // Clearing the field on dismiss lets onDestroy dismiss only a picker that is still open.
        mAccuseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAccuseDialog = null;
            }
        });
        mAccuseDialog.show();
    }

    private BottomItemDialog mAccuseDialog;

    private void userReport(int reportType) {
        // A session id is sent only for a logged-in account; otherwise the report goes out with an
        // empty one.
        String sessionId = "";
        if (AccountConfig.getInstance().isLogin()) {
            sessionId = UserIdProvider.getInstance().getSessionId();
        }
        // The other report arguments are fixed to 0 and empty strings; only the report type and
        // the shown user vary.
        InteractionManager.getInstance().getReportManager().reportUser(sessionId, 0, "", "", reportType, mUserId, new RequestCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                handleReportResult(result);
            }

            public void handleReportResult(Boolean result) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A false result shows nothing, and only true shows the submitted dialog.
                if (result) {
                    showDialog(getString(R.string.live_accuse_sbumit_success));
                }
            }

            @Override
            public void onFail(Integer errorNo, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ToastMaker.makeText(PersonCardInLiveActivity.this,
                        getString(R.string.live_accuse_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Dialog mCommonDialog;

    /**
     * The reference is cleared only when the dialog was showing, so a dialog already closed keeps
     * its reference until the next showDialog replaces it.
     */
    private void dismissCommonDialog() {
        if (mCommonDialog != null && mCommonDialog.isShowing()) {
            mCommonDialog.dismiss();
            mCommonDialog = null;
        }
    }

    private void showDialog(String message) {

        if (isFinishing()) {
            return;
        }

        // Any earlier dialog is closed first, so at most one confirmation dialog is held at a
        // time.
        dismissCommonDialog();
        mCommonDialog = DialogFactory.create(this, message,
                getString(R.string.common_known), new DialogButtonListener() {

                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    //是否上麦/下麦操作权限
    private boolean canMicUpOrDown() {
        // Permission 45 gates the mic up, mic down and mic-up-cancel labels.
        return GroupInfoManager.INSTANCE.hasPermission(Long.valueOf(mGroupId), 45);
    }

    //是否强制停止直播
    private boolean canForceStopLive() {
        // Permission 78 gates the video and mic down label shown for status 2.
        return GroupInfoManager.INSTANCE.hasPermission(Long.valueOf(mGroupId), 78);
    }

    /**
     * Records a tap on the report entry, with the reporter, the reported user and the screen it
     * came from.
     */
    private void sendBITipOffClick(int tipOffUserId, int tipedOffUserId, String source) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dev_type", "android");
        params.put("source", source);
        params.put("tip_off_userid", tipOffUserId);
        params.put("tiped_off_userid", tipedOffUserId);
        BiReporter.report(this,
                "Tip_Off_Click",
                params);
    }

    /**
     * Records the chosen report type with the same fields as the tip-off click event plus the type
     * code.
     */
    private void sendBITipOffTypeClick(int tipOffUserId, int tipedOffUserId, int tipOffType, String source) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dev_type", "android");
        params.put("source", source);
        params.put("tip_off_userid", tipOffUserId);
        params.put("tiped_off_userid", tipedOffUserId);
        params.put("tip_off_type", tipOffType);
        BiReporter.report(this,
                "Tip_Off_Type_Click",
                params);
    }

}
