/*
 * Runs the group chat panel of a live group screen. It inflates a layout, builds a LivePresenter,
 * places a child ChatFragment in the chat layer, and adds a SendMsgViewV2 input view driven by a
 * SendMsgControl to the input layer. After setup it loads the group through GroupInfoManager. The
 * open result then either opens the chat, shows join, charge or error dialogs, or finishes the
 * host activity. Global observables, a group chat subscription and EventBus VoiceEvents feed state
 * into SendMsgControl and into a voice overlay layer. Setup runs from onCreateView through init(),
 * and the once-only destroy() is reached from onPause when finishing and from onDestroyView.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupOpenInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import com.quavivik.permissiondispatcher.PermissionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import core.GroupOpenResult;
import o.GroupInfoManager;
import o.AddGroupListener;
import o.GroupInfoCallback;
import o.HidePanelListener;
import o.InputPanelStateListener;
import o.AuthorityListener;
import o.GroupLiveCallback;
import o.GroupOperateListener;
import o.ScrollBottomListener;
import o.LiveGroupService;
import o.TextFormatter;
import o.ChatPanelApi;
import o.UserInfoCallback;
import o.ChatUiConfig;
import o.ChatUserDelegate;
import o.UserHeadClickHandler;
import o.UserTransformer;
import o.ChatMessageHandler;
import o.ChatUserInfo;
import o.UserInfoCache;
import o.SendMsgControl;
import common.LiveRoomState;
import o.DensityUtils;
import o.AccountConfig;
import o.PermissionDispatcher;
import o.PermissionDispatchCallback;
import o.NetworkStatusManager;
import o.DisposableHolder;
import o.ConnectChangedListener;
import io.reactivex.functions.Consumer;
import common.KickOffListener;
import common.AccountChangedListener;
import o.ServiceLocator;
import o.GroupRouter;
import org.greenrobot.eventbus.Subscribe;
import o.AtUserService;
import o.FieldAlias;
import o.GroupServiceKey;
import o.MediaInfoObservable;
import o.LiveStateManager;
import o.InteractionManager;
import o.EventPayload;
import o.LiveRefreshObservable;
import o.GroupUserKickObservable;
import o.GroupActivityObservable;
import o.GroupInfoObservable;
import o.MicStateObservable;
import o.RichTextParser;
import o.ChatCache;
import o.PermissionCallback;
import o.DataCallback;
import o.RxSchedulers;
import common.NetworkUtil;
import util.ClickHelper;
import o.Logger3;
import o.ToastMaker;
import o.DialogButtonListener;
import o.DialogFactory;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides hosting the panel, the class is the Observer for the global observables, the chat action
 * and recall listener of its ChatFragment, and the ChatPanelApi target through which a host plugs
 * in handlers. Most of those ChatPanelApi calls reach the ChatFragment only while it exists, so a
 * host must call them after onCreateView has run init().
 */
public class GroupChatPanelFragment extends AbstractFragment implements AddGroupListener, Observer, GroupLiveCallback, ChatFragment.RecallActionListener, ChatPanelApi
{
    private final String TAG = "GroupLiveFragment";
    private static final String PAGE = "Gchat";
    /**
     * Group id read from the activity intent in initData, defaulting to -1 when the extra is
     * missing. It keys every cache lookup and subscription here and is compared against the ids
     * carried by observable updates.
     */
    private long mSubjectId;
    private int mCategory;
    private int mSubjectDomain;
    /**
     * Set only from SendMsgControl's onStateChanged callback, and only while mChatFragment exists.
     * The authority check reads it when the group is live.
     */
    private boolean mIsChatAllow;
    private LivePresenter mLivePresenter;
    /**
     * Makes destroy() run its teardown once, even though both onPause (when finishing) and
     * onDestroyView call it. init() sets it back to false.
     */
    private boolean isDestroyed = false;
    /**
     * initData resets both flags to false. They are copied into SendMsgControl on every refresh
     * and also steer isLecture, the authority check and the head-click type passed in onAction.
     */
    private boolean isGroupActive;
    private boolean isGroupLive;

    private ViewGroup mChatView;
    private ViewGroup mInputContainer;
    /**
     * Holds at most one overlay at a time, either mVoiceDialog or mVolumeDialog, because both add
     * paths in onVoice clear the layer before adding.
     */
    private LinearLayout mVoiceDialogLayer;

    private ChatFragment mChatFragment;
    private SendMsgControl sendMsgControl;

    /**
     * destroy() disposes this holder. The group-load subscription lives in mDisposable instead,
     * which is cleared in onDestroyView.
     */
    private DisposableHolder compositeDisposable = new DisposableHolder();
    private VoiceDialog mVoiceDialog;
    private VoiceDialog mVolumeDialog;

    private Dialog mLoadingDialog;
    private Dialog mOpenFailDialog;
    private DisposableHolder mDisposable = new DisposableHolder();
    /**
     * Registered in onCreateView at the lowest priority and unregistered in onDestroyView. It ties
     * the loading dialog to reconnect progress.
     */
    private ConnectChangedListener connectChangedListener = new ConnectChangedListener(ListenerPriority.LOWEST)
    {

        @Override
        public void onConnecting()
        {
            // A connecting state creates the loading dialog only when the device reports an
            // available network; without a network this step is skipped.
            if (NetworkUtil.isNetworkAvailable(getApplicationContext()))
            {
                showLoadingDialog();
            }
        }

        @Override
        public void onConnected()
        {
            Logger3.d("登录成功状态 hideLoadingDialog");
            hideLoadingDialog();
        }

        @Override
        public void onDisconnected()
        {
        }
    };
    /**
     * Registered and unregistered together with connectChangedListener; it only logs.
     * kickOffListener below behaves the same way.
     */
    private AccountChangedListener accountChangedListener = new AccountChangedListener(ListenerPriority.LOW)
    {

        @Override
        public void onAccountChanged()
        {
            Logger3.i("CCModuleBridge", "login user change!!!");
        }
    };

    private KickOffListener kickOffListener = new KickOffListener(ListenerPriority.LOWEST)
    {

        @Override
        public void onKickOff()
        {
            Logger3.i("CCModuleBridge", "user is kicked off!!!");
        }
    };
    private SendMsgViewV2 sendMsgViewV2;
    private ChatMessageHandler messageHandler;
    private UserHeadClickHandler userHeadClickHandler;
    /**
     * Posted with a one-second delay by event 65558 to drop the stopped voice dialog and reset the
     * input view. Event 65562 and destroy() cancel it. The null check makes a late run harmless
     * once the dialog has already been cleared.
     */
    private Runnable limitDisappear = new Runnable()
    {

        @Override
        public void run()
        {
            if (mVoiceDialog != null)
            {
                mVoiceDialogLayer.removeAllViews();
                mVoiceDialog = null;
                sendMsgViewV2.reset();
            }
        }
    };
    /**
     * Makes unregisterGlobalListener a no-op after its first run. registerGlobalListener sets it
     * back to false so the next teardown detaches again.
     */
    private boolean hasUnregisterListener = false;
    private View mRootView = null;
    /**
     * Shared user info cache. Head-icon clicks and the ChatUserDelegate built in
     * handleUserTransform both query it, and onDestroyView clears it.
     */
    private UserInfoCache cache = new UserInfoCache();
    /**
     * Takes a requested-orientation value as returned by Activity.getRequestedOrientation.
     * requestChatInput uses it to hide the input view in landscape.
     */
    public boolean isLandScape(int orientation)
    {
        // reverse landscape or landscape
        return orientation == 8 || orientation == 0;
    }

    /**
     * EventBus delivers these on the main thread. The first switch only resets the input view for
     * its listed codes; the second switch then acts per code. So 65544, 65557 and 65560 both reset
     * the input and tear down the voice dialog, 65562 resets it and shows the volume overlay, and
     * 65559 and 65564 only reset it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoice(VoiceEvent voiceEvent)
    {
        switch (voiceEvent.getCode())
        {
            case 65544:
            case 65557:
            case 65559:
            case 65560:
            case 65562:
            case 65564:
                sendMsgViewV2.reset();
                break;
        }
        switch (voiceEvent.getCode())
        {
            // The dialog is created lazily and bound to the presenter once, and it is re-added
            // only when it is not already a child of the layer. A repeated code 1 therefore leaves
            // the existing view in place. Its size is 172 dp square, for example 344 px per side
            // at density 2.0.
            case 1:
                mVoiceDialogLayer.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mVoiceDialog == null)
                        {
                            mVoiceDialog = new VoiceDialog(getActivity());
                            mLivePresenter.bind(mVoiceDialog);
                        }
                        if (mVoiceDialog.getParent() != mVoiceDialogLayer)
                        {
                            mVoiceDialogLayer.removeAllViews();
                            int dialogSize = DensityUtils.dip2px(getActivity(), 172.0F);
                            mVoiceDialog.setLayoutParams(new LinearLayout.LayoutParams(dialogSize, dialogSize));
                            mVoiceDialogLayer.addView(mVoiceDialog);
                        }
                    }
                });
                break;
            case 4:
            {
                // Wraps the current user id with an event id into an EventPayload and re-posts it
                // through the presenter as VoiceEvent code 9. Codes 65540 and 65556 below do the
                // same with their own event ids.
                EventPayload voiceMessageInfo = new EventPayload();
                voiceMessageInfo.sender = AccountConfig.getInstance().getUserId();
                voiceMessageInfo.eventId = "voicemessage";
                mLivePresenter.post(new VoiceEvent(9, voiceMessageInfo));
            }
            break;
            case 65540:
            {
                EventPayload voiceMessageInfo = new EventPayload();
                voiceMessageInfo.sender = AccountConfig.getInstance().getUserId();
                voiceMessageInfo.eventId = "voice_start";
                // 发送声音开始事件
                mLivePresenter.post(new VoiceEvent(9, voiceMessageInfo));
            }
            break;
            case 65556:
                // The event data must be a non-null Integer here, since unboxing a null would
                // throw. Only the value 10 produces a payload; every other value passes through.
                int countDown = (Integer) voiceEvent.getData();
                switch (countDown)
                {
                    // 时间剩余10秒的时候
                    case 10:
                        EventPayload voiceMessageInfo = new EventPayload();
                        voiceMessageInfo.sender = AccountConfig.getInstance().getUserId();
                        voiceMessageInfo.eventId = "voice_countdown";
                        mLivePresenter.post(new VoiceEvent(9, voiceMessageInfo));
                        break;
                }
                break;
            case 65544:
            case 65557:
            case 65560:
                // Stops and unbinds the voice dialog and drops the reference. The layer is then
                // cleared even when no voice dialog existed, which also removes a volume overlay.
                mVoiceDialogLayer.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mVoiceDialog != null)
                        {
                            mVoiceDialog.stop();
                            mLivePresenter.unbind(mVoiceDialog);
                            mVoiceDialog = null;
                        }
                        mVoiceDialogLayer.removeAllViews();
                    }
                });
                break;
            // Re-posts code 65563, which the branch further down turns into removal of the volume
            // overlay.
            case 65547:
                mLivePresenter.post(new VoiceEvent(65563));
                break;
            case 65558:
                // The dialog is unbound and stopped but stays visible. limitDisappear removes it
                // one second later unless a 65562 cancels that first.
                mVoiceDialogLayer.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mVoiceDialog != null)
                        {
                            mLivePresenter.unbind(mVoiceDialog);
                            mVoiceDialog.stop();
                            mVoiceDialogLayer.postDelayed(limitDisappear, 1000);
                        }
                    }
                });
                break;
            case 65562:
                // The pending removal is cancelled before the volume overlay is added. Otherwise
                // limitDisappear would still find mVoiceDialog set and wipe the layer, taking the
                // new overlay with it.
                mVoiceDialogLayer.removeCallbacks(limitDisappear);
                mVoiceDialogLayer.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Like code 1, this creates the volume dialog once and switches it to
                        // volume mode, then attaches it only if it is not already in the layer.
                        if (mVolumeDialog == null)
                        {
                            mVolumeDialog = new VoiceDialog(getActivity());
                            mVolumeDialog.showVolume();
                        }
                        if (mVolumeDialog.getParent() != mVoiceDialogLayer)
                        {
                            mVoiceDialogLayer.removeAllViews();
                            int dialogSize = DensityUtils.dip2px(getActivity(), 172.0F);
                            mVolumeDialog.setLayoutParams(new LinearLayout.LayoutParams(dialogSize, dialogSize));
                            mVoiceDialogLayer.addView(mVolumeDialog);
                        }
                    }
                });
                break;
            case 65563:
                // Removes only the volume overlay, and only if it is still a child of the layer. A
                // voice dialog showing in the layer is left untouched.
                mVoiceDialogLayer.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mVolumeDialog != null)
                        {
                            if (mVolumeDialog.getParent() == mVoiceDialogLayer)
                            {
                                mVoiceDialogLayer.removeView(mVolumeDialog);
                            }
                            mVolumeDialog = null;
                        }
                    }
                });
                break;
            case 65566:
                ToastMaker.make(getApplicationContext(), getApplicationContext().getString(R.string.live_active_send_audio_forbid), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    public GroupChatPanelFragment()
    {

    }

    /**
     * The shared live state is marked active here and inactive in onStop, so it tracks whether
     * this panel is visible.
     */
    @Override
    public void onStart()
    {
        Logger3.d(TAG, "onStart");
        LiveStateManager.getInstance().setActive(true);
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Logger3.d("CREATE_FLOW", "onResume");
    }

    @Override
    public void onPause()
    {
        // When the host is finishing, teardown happens here rather than waiting for onDestroyView.
        // The later second call to destroy() returns at once because of the isDestroyed guard.
        super.onPause();
        Logger3.d("CREATE_FLOW", "onPause");
        if (getActivity() == null || getActivity().isFinishing())
        {
            Logger3.d(TAG, "isFinishing destroy in pause");
            destroy();
        }
    }

    @Override
    public void onStop()
    {
        Logger3.d(TAG, "onStop");
        LiveStateManager.getInstance().setActive(false);
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        // The order matters: the dialog and presenter-side teardown run first, then the network
        // listeners registered in onCreateView are removed, then the group listener is cleared,
        // the group-load subscription is dropped and the user cache is emptied.
        Logger3.d(TAG, "onDestroy");
        hideLoadingDialog();
        destroy();

        // Handle Listener
        NetworkStatusManager.getInstance().unregisterConnectListener(connectChangedListener);
        NetworkStatusManager.getInstance().unregisterAccountListener(accountChangedListener);
        NetworkStatusManager.getInstance().unregisterKickOffListener(kickOffListener);

        // Clear Listener
        groupDestroy();

        // Clear Disposable
        mDisposable.clear();

        cache.clear();

        super.onDestroyView();
    }

    /**
     * Fragment has no key callback of its own, so this acts only when the host forwards its key
     * events. A first Back press goes to the input view, and true is returned only when the input
     * view consumed it. Volume keys dismiss the volume overlay, but false is still returned so the
     * system also adjusts the volume.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (getActivity() == null || getActivity().isFinishing())
        {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            if (sendMsgViewV2 != null)
            {
                if (sendMsgViewV2.onKeyDown(keyCode, event))
                {
                    return true;
                }
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            mLivePresenter.post(new VoiceEvent(65563));
        }

        return false;
    }

    /**
     * Also acts only when the host forwards touches, and it returns false so the touch is never
     * consumed. Every ACTION_DOWN dismisses the volume overlay.
     */
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (getActivity() == null || getActivity().isFinishing())
        {
            return false;
        }

        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            // 判断是否点击到输入框 ，并且隐藏输入区域
            Rect rect = new Rect();
            // Compares the raw screen Y of the touch with the on-screen top of the input
            // container. For example, with the container top at 1500 px, a touch at 900 px
            // collapses the panel and keyboard, while a touch at 1600 px does not.
            mInputContainer.getGlobalVisibleRect(rect);
            if (ev.getRawY() < rect.top)
            {
                requestChatInput();
            }
            mLivePresenter.post(new VoiceEvent(65563));
        }
        return false;
    }

    @Override
    public void update(final Observable observable, final Object arg)
    {
        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }
        getActivity().runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (observable instanceof MediaInfoObservable)
                {

                }
                else if (observable instanceof GroupUserKickObservable)
                {
                    // The argument must be a Long group id. The host activity is finished only
                    // when it matches this group.
                    long groupId = ((Long) arg).longValue();
                    Logger3.d(TAG,
                            "接受GroupUserKickObservable通知,是否是当前群:" + (groupId == mSubjectId));
                    if (groupId == mSubjectId)
                    {
                        getActivity().finish();
                    }
                }
                else if (observable instanceof GroupInfoObservable)
                {
                    if (sendMsgControl != null)
                    {
                        sendMsgControl.setGroupActive(isGroupActive);
                        sendMsgControl.setGroupLive(isGroupLive);
                        sendMsgControl.setLecture(isLecture());
                        sendMsgControl.refresh();
                    }
                }
                else if (observable instanceof GroupActivityObservable)
                {
                    // The Integer argument is widened to long for the comparison. An argument of
                    // 1234 matches only when mSubjectId is 1234.
                    if (((Integer) arg).intValue() == mSubjectId && sendMsgControl != null)
                    {
                        sendMsgControl.setGroupActive(isGroupActive);
                        sendMsgControl.setGroupLive(isGroupLive);
                        sendMsgControl.setLecture(isLecture());
                        sendMsgControl.refresh();
                    }
                }
                if (observable instanceof LiveRefreshObservable)
                {
                    if (((Integer) arg).intValue() == mSubjectId && sendMsgControl != null)
                    {
                        sendMsgControl.setGroupActive(isGroupActive);
                        sendMsgControl.setGroupLive(isGroupLive);
                        sendMsgControl.setLecture(isLecture());
                        sendMsgControl.refresh();
                    }
                }
                else if (observable instanceof MicStateObservable)
                {
                    if (sendMsgControl != null)
                    {
                        // A null argument is treated as no mic permission, which disables the mic
                        // control.
                        if (arg != null)
                        {
                            Boolean hasPermission = (Boolean) arg;
                            sendMsgControl.setMicEnabled(hasPermission.booleanValue());
                        }
                        else
                        {
                            sendMsgControl.setMicEnabled(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Required by AddGroupListener and left empty. The add-group listener set on SendMsgControl
     * forwards into it.
     */
    @Override
    public void addGroup(int index)
    {
    }

    /**
     * Collapses any open panel and the keyboard, then shows the input view in portrait and hides
     * it in landscape. The orientation comes from getRequestedOrientation below, which reports
     * portrait once the activity is finished.
     */
    private void requestChatInput()
    {
        sendMsgViewV2.hidePanelAndKeyboard();
        if (isLandScape(getRequestedOrientation()))
        {
            sendMsgViewV2.setVisibility(View.GONE);
        }
        else
        {
            sendMsgViewV2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires mRootView to be inflated already. All three layers must exist before bindChatView
     * and the voice handling use them.
     */
    private void initView()
    {
        mChatView = (ViewGroup) mRootView.findViewById(R.id.layer_chat);
        mInputContainer = (ViewGroup) mRootView.findViewById(R.id.layer_input);
        mVoiceDialogLayer = (LinearLayout) mRootView.findViewById(R.id.layer_voice_dialog);
    }

    /**
     * Observers and the group chat subscription are attached before the load starts, so updates
     * posted while the load runs still reach this fragment.
     */
    private void initGroup()
    {
        registerGlobalListener();
        prepareGroup();
    }

    /**
     * A ChatFragment left from an earlier init is unbound from the presenter before being
     * replaced. The "extra_chat_from_live" flag is added only when the group is active.
     */
    private void initFragment()
    {
        if (mChatFragment != null)
        {
            mLivePresenter.unbind(mChatFragment);
        }
        mChatFragment = new ChatFragment();
        mChatFragment.inject(mLivePresenter);
        mChatFragment.setChatActionListener(this);
        mChatFragment.setOnRecallActionListener(this);

        Bundle bundle = new Bundle();
        bundle.putInt("extra_category", mCategory);
        bundle.putLong("extra_subject_id", mSubjectId);
        bundle.putInt("extra_subject_domain", mSubjectDomain);
        if (isGroupActive)
        {
            bundle.putBoolean("extra_chat_from_live", true);
        }
        mChatFragment.setArguments(bundle);

        mChatFragment.setOnHidePanelAndKeyboardListener(new HidePanelListener()
        {

            @Override
            public void onHidePanelAndKeyboard()
            {
                if (sendMsgViewV2 != null)
                {
                    sendMsgViewV2.hidePanelAndKeyboard();
                }
            }
        });

        // Running executePendingTransactions right after the commit attaches the ChatFragment
        // synchronously. bindChatView and the open-result handling can then rely on it.
        // commitAllowingStateLoss lets the replace go through even after the state has been saved.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layer_chat, mChatFragment, "fg_chat");
        fragmentTransaction.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    private void prepareGroup()
    {
        // The result is observed on the main thread because processOpenGroup touches views and the
        // activity. Errors are only logged, so a failed load leaves the panel as it is.
        mDisposable.add(
                GroupInfoManager.instance.loadGroup(mSubjectId).observeOn(RxSchedulers.mainThread())
                        .subscribe(
                                new Consumer<GroupOpenResult>()
                                {
                                    @Override
                                    public void accept(GroupOpenResult groupModel) throws Exception
                                    {
                                        Logger3.d(TAG, "prepareGroup");
                                        processOpenGroup(groupModel);
                                    }
                                },
                                new Consumer<Throwable>(){
                                    @Override
                                    public void accept(Throwable throwable) throws Exception
                                    {
                                        Logger3.d(TAG, "prepareGroup throwable = " + throwable.getMessage());
                                    }
                                }
                        ));
    }

    /**
     * Dispatches on the next type. Type 1 opens the chat when the error code is 0 or 32822 and
     * otherwise goes to failure handling. Types 2–4 do nothing, type 7 opens and then marks the
     * chat power-ready, and type 5 only marks it power-ready. Any other type is ignored. For
     * example, type 1 with code 11 leads to onOpenFail, a join dialog, and the activity finishing.
     */
    private void processOpenGroup(GroupOpenResult vo)
    {
        if (isActivityFinished())
        {
            Logger3.d(TAG, "isActivityFinished");
            return;
        }
        if (vo == null)
        {
            Logger3.d(TAG, "groupModel == null");
            return;
        }

        Logger3.d(TAG, "groupModel.getNextType() = " + vo.getNextType());

        if (vo.getNextType() == 1)
        {
            int code = vo.getErrorCode();
            if (code == 0 || code == 32822)
            {
                onOpen();
            }
            else
            {
                onOpenFail(code, vo.getOpenInfo());
            }
        }
        else if (vo.getNextType() == 2
                || vo.getNextType() == 3
                || vo.getNextType() == 4)
        {

        }
        else if (vo.getNextType() == 7)
        {
            onOpen();

            if (mChatFragment != null)
            {
                mChatFragment.setPowerReady();
            }
            Logger3.d("GROUP_NOTICE", "GroupLiveFragment-GROUP_OPEN_ALREADY");
        } else if (vo.getNextType() == 5)
        {

            if (mChatFragment != null)
            {
                mChatFragment.setPowerReady();
            }
        }

    }

    /**
     * Records that the user is in the live room for this group and clears any stored extra map. It
     * then tells the ChatFragment about the user change and whether the cached group is a class
     * group.
     */
    private void onOpen()
    {
        if (isActivityFinished())
        {
            return;
        }
        LiveRoomState.getInstance().setInLiveRoom(true, mSubjectId);
        LiveStateManager.getInstance().setExtraMap(null);
        if (mChatFragment != null)
        {
            mChatFragment.notifyUserChange();
            mChatFragment.handleClassGroup(mCategory, mSubjectDomain, mSubjectId, isClassGroup());
        }
    }

    /**
     * Each failure code gets its own branch. Codes 32813, 11 and 18 offer a join or charge dialog
     * and finish at once. Codes 3, 1 and 2 show an error dialog that finishes only when confirmed.
     * Any other code shows a toast with the code (except -200) and finishes. A missing GroupRouter
     * skips the dialogs but not the finish.
     */
    private void onOpenFail(int code, GroupOpenInfo info)
    {
        if (isActivityFinished())
        {
            return;
        }
        GroupRouter service = ServiceLocator.getInstance().getService(GroupRouter.class);
        if (code == 32813)
        {
            // check group charge mode
            GroupVo group = InteractionManager.getInstance().getGroupCache().getGroup(mSubjectId);
            // A charge dialog is shown only for a cached group with open type 1 and charge flag 1,
            // and it carries the open info's reason or an empty string. Any other group, including
            // one missing from the cache, gets the join dialog.
            if (group != null && group.getOpenType() == 1 && group.isCharge() == 1) {
                // show charge dialog
                if (service != null) {
                    String chargeInfo = "";
                    if (info != null && info.getReason() != null) {
                        chargeInfo = info.getReason();
                    }
                    service.showChargeDialog(getActivity(), mSubjectId, chargeInfo);
                }
            }
            else {
                if (service != null) {
                    service.showJoinDialog(getActivity(), mSubjectId, false, getExtraMap());
                }
            }
            onFailFinish();
        }
        else if (code == 11)
        {
            if (service != null)
            {
                service.showJoinDialog(getActivity(), mSubjectId, false, getExtraMap());
            }
            onFailFinish();
        }
        else if (code == 18)
        {
            if (service != null)
            {
                service.showJoinDialog(getActivity(), mSubjectId, false, getExtraMap());
            }
            onFailFinish();
        }
        else if (code == 3)
        {
            showOpenGroupErrorDialog(getString(R.string.logic_group_open_no_power));
        }
        else if (code == 1)
        {
            showOpenGroupErrorDialog(getString(R.string.errorCode_1));
        }
        else if (code == 2)
        {
            // Before the error dialog, the local messages, the conversation, the chat cache and
            // the cached group entry for this id are all removed.
            InteractionManager.getInstance().getMessageManager().clearMessages(MessageVo.CATEGORY.GroupChat.getValue(), mSubjectId, MessageVo.DOMAIN.Group.getValue());
            InteractionManager.getInstance().getConversationManager().deleteConversation(MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), mSubjectId);
            ChatCache.getInstance().reset(mSubjectId);
            InteractionManager.getInstance().getGroupManager().removeGroup(mSubjectId);
            showOpenGroupErrorDialog(getString(R.string.logic_group_open_group_not_exist));
        }
        else
        {
            //no toast on -200
            if (code != -200)
            {
                String errorInfo = getString(R.string.logic_group_open_fail, code);
                ToastMaker.make(getApplicationContext(), errorInfo, Toast.LENGTH_LONG).show();
            }
            onFailFinish();
        }
    }

    /**
     * Finishes the host activity first, then notifies the group kick observable without an
     * argument.
     */
    private void onFailFinish()
    {
        getActivity().finish();
        InteractionManager.getInstance().getObserverManager().getGroupUserKickObservable().notifyObservers();
    }

    private void showOpenGroupErrorDialog(String info)
    {
        if (isActivityFinished())
        {
            return;
        }
        // Any earlier error dialog is dismissed first, so a second failure does not stack dialogs.
        // Confirming closes the dialog and finishes; the negative action does nothing.
        dismissOpenFailDialog();
        mOpenFailDialog = DialogFactory.create(getActivity(),
                info,
                getApplicationContext().getString(R.string.common_known),
                new DialogButtonListener()
                {
                    @Override
                    public void onPositive()
                    {
                        dismissOpenFailDialog();
                        onFailFinish();
                    }

                    @Override
                    public void onNegative()
                    {

                    }
                }
        );
    }

    /**
     * The reference is cleared only when the dialog is showing; a dialog that is not showing stays
     * referenced until the next one replaces it.
     */
    private void dismissOpenFailDialog()
    {
        if (mOpenFailDialog != null && mOpenFailDialog.isShowing())
        {
            mOpenFailDialog.dismiss();
            mOpenFailDialog = null;
        }
    }

    /**
     * Read-and-clear: the current map is returned and the shared state reset to null, so only the
     * first caller receives it. The result can be null.
     */
    private Map<String, String> getExtraMap()
    {
        Map<String, String> extraMap = LiveStateManager.getInstance().getExtraMap();
        if (extraMap != null)
        {
            LiveStateManager.getInstance().setExtraMap(null);
        }
        return extraMap;
    }

    private void showLoadingDialog()
    {
        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }
        // A dialog is created only when none exists, so repeated connecting callbacks reuse it.
        // Its dismiss listener clears the reference however it gets dismissed.
        if (mLoadingDialog == null)
        {
            mLoadingDialog = DialogFactory.createLoadingDialog(getActivity(), null, true);
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    mLoadingDialog = null;
                }
            });
        }
    }

    /**
     * Dismisses the dialog and clears the reference directly; the dismiss listener then sets the
     * same field to null again.
     */
    private void hideLoadingDialog()
    {
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Detaches the same four observers that registerGlobalListener attaches and cancels the group
     * chat subscription for this group.
     */
    private void unregisterGlobalListener()
    {
        if (hasUnregisterListener)
        {
            return;
        }
        Logger3.d(TAG, "unregisterGlobalListener");
        InteractionManager.getInstance().getObservables().getMediaInfoObservable().deleteObserver(this);
        InteractionManager.getInstance().getObservables().getGroupInfoObservable().deleteObserver(this);
        InteractionManager.getInstance().getObservables().getMicStateObservable().deleteObserver(this);
        InteractionManager.getInstance().getGroupManager().cancelGroupChat(mSubjectId);
        InteractionManager.getInstance().getObservables().getLiveRefreshObservable().deleteObserver(this);
        hasUnregisterListener = true;
    }

    private void registerGlobalListener()
    {
        InteractionManager.getInstance().getObservables().getMediaInfoObservable().addObserver(this);
        InteractionManager.getInstance().getObservables().getGroupInfoObservable().addObserver(this);
        InteractionManager.getInstance().getObservables().getMicStateObservable().addObserver(this);
        InteractionManager.getInstance().getObservables().getLiveRefreshObservable().addObserver(this);
        // Group notifications are handled as follows: Close and Finish end the host activity,
        // Refresh asks the group service to reload this group, and OpenTypeChanged ends the
        // activity only in the case checked below.
        InteractionManager.getInstance().getGroupManager().subscribeGroupChat(mSubjectId, new DataCallback<GroupNotifyInfo>()
        {
            @Override
            public void onData(GroupNotifyInfo info)
            {
                Logger3.d(TAG, "GroupChatNotifyCallBack notify type:" + info.getNotifyType());

                if (isActivityFinished())
                {
                    return;
                }
                if (info.getNotifyType() == GroupNotifyInfo.NotifyType.Close)
                {
                    getActivity().finish();
                }
                else if (info.getNotifyType() == GroupNotifyInfo.NotifyType.Refresh)
                {
                    // The service is looked up under GroupServiceKey and cast to LiveGroupService.
                    // A missing service means the refresh is skipped.
                    LiveGroupService service = (LiveGroupService) ServiceLocator.getInstance().getService(GroupServiceKey.class);
                    if (service != null)
                    {
                        service.refresh(mSubjectId);
                    }
                }
                else if (info.getNotifyType() == GroupNotifyInfo.NotifyType.Finish)
                {
                    getActivity().finish();
                }
                else if (info.getNotifyType() == GroupNotifyInfo.NotifyType.OpenTypeChanged){
                    // The group is looked up by the id in the notification, while the self info
                    // uses mSubjectId. The activity ends only when the group has open type 1 and
                    // the current user's identity is 5 or 6.
                    GroupVo groupVo = InteractionManager.getInstance().getGroupCache().getGroup(info.getGroupId());
                    GroupSelfInfo groupSelfInfo = GroupInfoManager.instance.getSelfInfo(mSubjectId);
                    UserInfo faceInfoVo = null;
                    if(groupSelfInfo !=null){
                        faceInfoVo = groupSelfInfo.getUser();
                    }
                    if(groupVo != null && groupVo.getOpenType() == 1 && faceInfoVo!=null &&
                            (faceInfoVo.getIdentity() == 5 || faceInfoVo.getIdentity() == 6)){
                        getActivity().finish();
                    }
                }
            }
        });
        hasUnregisterListener = false;
    }

    @Override
    public void onAction(MessageVo msg, int action)
    {
        if (msg == null)
        {
            return;
        }
        // Action 3 opens the sender's head info, action 4 inserts an @mention of the sender, and
        // action 6 plays a voice message. Other actions are ignored.
        switch (action)
        {
            case 3:
                // The sender id is narrowed to int here, and the head-click type is 1 for an
                // active group and 4 otherwise.
                handleUserHeadIconClick((int) msg.getFromId(), isGroupActive ? 1 : 4);
                break;
            case 4:
                int userId = (int) msg.getFromId();
                // 不是自己
                if (userId == AccountConfig.getInstance().getUserId())
                {
                    return;
                }
                // The mention is added only for a logged-in member who holds group permission 102
                // (the same check the input view's at-authority uses). The user info must also be
                // cached, otherwise nothing is inserted.
                if (!AccountConfig.getInstance().isLogin())
                {
                    return;
                }
                if (!checkInGroup())
                {
                    return;
                }
                if (!GroupInfoManager.instance.hasPermission(mSubjectId, 102))
                {
                    return;
                }

                String groupNickName = InteractionManager.getInstance().getGroupMemberManager().getGroupNickName(mSubjectId, userId);

                UserInfoVo userInfoVo = InteractionManager.getInstance().getUserManager().getUserInfo(userId);
                if (userInfoVo != null)
                {
                    AtElement atElement = new AtElement();
                    atElement.setUserId(userId);
                    atElement.setUserName(userInfoVo.getUserName());
                    atElement.setNickName(userInfoVo.getNickName());
                    atElement.setgNickName(groupNickName);

                    sendMsgViewV2.addAtToEditText(atElement, 2);
                }
                break;
            case 6:
                // Voice playback is refused with a toast while listening or audio is stopped in
                // the live state.
                if (LiveStateManager.getInstance().isListenStopped() || LiveStateManager.getInstance().isAudioStopped())
                {
                    ToastMaker
                            .make(getApplicationContext(), getApplicationContext().getString(R.string.live_live_stop_listen_audio),
                                    Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mChatFragment != null)
                {
                    mChatFragment.playVoice(msg, true);
                }
                break;
        }
    }

    /**
     * Must run after the presenter is created and before initFragment and bindChatView, which read
     * the id, category and domain set here. If the activity is already finishing, nothing is set
     * and the fields keep their defaults.
     */
    private void initData()
    {
        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }
        Intent intent = getActivity().getIntent();
        mSubjectId = intent.getLongExtra("extra_subject_id", -1);
        LiveStateManager.getInstance().setSubjectId(mSubjectId);
        mLivePresenter.setSubjectId(mSubjectId);
        isGroupActive = false;
        isGroupLive = false;
        mCategory = MessageVo.CATEGORY.GroupChat.getValue();
        mSubjectDomain = MessageVo.DOMAIN.Group.getValue();
    }

    private boolean checkInGroup()
    {
        return InteractionManager.getInstance().getGroupManager().isInGroup(mSubjectId);
    }

    private void groupDestroy()
    {
        // Passing null removes the per-group listener that GroupInfoManager holds for this group.
        GroupInfoManager.instance.setGroupListener(mSubjectId, (GroupInfoCallback) null);
    }

    /**
     * Public so a host can tear down early. The order is: mark destroyed, detach observers,
     * release SendMsgControl, destroy and unbind the presenter, dispose subscriptions, reset the
     * shared live state, cancel a pending overlay removal, and detach the chat fragment. Views and
     * the root view are kept for reuse in onCreateView.
     */
    public void destroy()
    {
        if (isDestroyed)
        {
            return;
        }
        Logger3.d(TAG, "destroy body method");
        isDestroyed = true;
        unregisterGlobalListener();
        if (sendMsgControl != null)
        {
            sendMsgControl.release();
            sendMsgControl.release();
            sendMsgControl = null;
        }
        if (mLivePresenter != null)
        {
            mLivePresenter.destroy();
            mLivePresenter.unbind(this);
        }

        if (compositeDisposable != null)
        {
            compositeDisposable.dispose();
            compositeDisposable.clear();
        }

        LiveStateManager.getInstance().reset();

        if (mVoiceDialogLayer != null)
        {
            mVoiceDialogLayer.removeCallbacks(limitDisappear);
        }
        clearFragment();
    }

    /**
     * Detaches the chat action and hide-panel listeners so the old fragment no longer calls back.
     * It then drops the reference, so later config and handler forwards skip it.
     */
    private void clearFragment(){
        if(mChatFragment != null){
            mChatFragment.setChatActionListener(null);
            mChatFragment.setOnHidePanelAndKeyboardListener(null);
        }
        mChatFragment = null;
    }

    /**
     * Needs mChatFragment and mInputContainer from the earlier init steps. It builds the input
     * view, wires its listeners to the ChatFragment, creates SendMsgControl around it, and finally
     * inserts the view at index 0 of the input container.
     */
    private void bindChatView()
    {
        sendMsgViewV2 = new SendMsgViewV2(getActivity(), true);
        sendMsgViewV2.inject(mLivePresenter);
        sendMsgViewV2.setOnChatListener(new SendMsgViewV2.OnChatListener()
        {

            @Override
            public void sendMessage(RichText rich, int from)
            {
                // 开始发言则检测屏蔽
                if (LiveStateManager.getInstance().isInBlacklist(mSubjectId))
                {
                    if (sendMsgViewV2 != null)
                    {
                        sendMsgViewV2.hidePanelAndKeyboard();
                    }
                    ToastMaker.make(getApplicationContext(), getApplicationContext().getString(R.string.live_blacklist_muted), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mChatFragment != null && mChatFragment.sendMessage(rich, from))
                {
                    sendMsgViewV2.clearEditContent();
                }

            }

            @Override
            public void sendMessage(EmoticonStickerElement element)
            {
                if (mChatFragment != null)
                {
                    mChatFragment.sendMessage(element);
                }


            }
        });

        sendMsgViewV2.setAuthorityListener(new AuthorityListener()
        {

            // In a live group, input is allowed only when SendMsgControl last reported chat as
            // allowed. A logged-out user is sent to login, but the result stays false either way.
            // Outside live, any logged-in user is allowed, and a logged-out user is sent to login
            // with false returned.
            @Override
            public boolean isAuthorized()
            {
                if (isGroupLive)
                {
                    if (mIsChatAllow)
                    {
                        return true;
                    }
                    else
                    {
                        if (!AccountConfig.getInstance().isLogin())
                        {
                            AccountConfig.getInstance().login(getActivity(), false, null);
                        }
                        return false;
                    }
                }
                else
                {
                    if (!AccountConfig.getInstance().isLogin())
                    {
                        AccountConfig.getInstance().login(getActivity(), false, null);
                        return false;
                    }
                    return true;
                }
            }

            @Override
            public void onRequest(final PermissionCallback callback)
            {
                // 关闭收听或关闭直播时，说话按钮禁用
                if (LiveStateManager.getInstance().isListenStopped() || LiveStateManager.getInstance().isAudioStopped())
                {
                    ToastMaker.make(getApplicationContext(), getApplicationContext().getString(R.string.live_attend_live_send_audio_forbid),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                requestPermission(callback, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.RECORD_AUDIO);
            }
        });
        sendMsgViewV2.setScrollBottomListener(new ScrollBottomListener()
        {

            @Override
            public void onScrollBottom()
            {
                if (mChatFragment != null)
                {
                    mChatFragment.handleScrollBottom();
                }
            }
        });
        sendMsgViewV2.setOnAtListener(new SendMsgViewV2.OnAtListener()
        {

            @Override
            public void onAt()
            {
                // Selection is skipped while the host message handler reports busy. The at-user
                // service starts with the group id narrowed to int and the limit argument 10.
                if (messageHandler != null && messageHandler.isBusy()) {
                    return;
                }
                AtUserService atService  = ServiceLocator.getInstance().getService(AtUserService.class);
                if(atService != null){
                    atService.startSelectAtUser(getActivity() , (int)mSubjectId , 10 ,
                            GroupChatPanelFragment.this);
                }
            }

            @Override
            public boolean onAuthority()
            {
                return GroupInfoManager.instance.hasPermission(mSubjectId, 102);
            }
        });
        sendMsgViewV2.setOnInputPanelStateChangeListener(new InputPanelStateListener()
        {
            @Override
            public void onKeyboardShowing(boolean isShown)
            {
                if (mChatFragment != null)
                {
                    mChatFragment.onKeyboardShowing(isShown);
                }
            }

            @Override
            public void onInputContentPanelShowing(boolean isShown)
            {
                if (mChatFragment != null)
                {
                    mChatFragment.onInputContentPanelShowing(isShown);
                }
            }
        });

        // SendMsgControl owns the enable state of the input controls. It reports changes back
        // through the callback below and reaches this fragment through the live callback and the
        // add-group listener.
        sendMsgControl = new SendMsgControl(sendMsgViewV2, getActivity(), mCategory, mSubjectId, mSubjectDomain);
        sendMsgControl.setLiveCallback(this);
        sendMsgControl.setAddGroupListener(new AddGroupListener()
        {

            @Override
            public void addGroup(int from)
            {
                GroupChatPanelFragment.this.addGroup(from);
            }
        });
        sendMsgControl.setGroupOperateListener(new GroupOperateListener()
        {

            @Override
            public void onStateChanged(int state)
            {

            }

            @Override
            public void onMemberChanged(long result)
            {

            }

            @Override
            public void onGroupChanged(long result)
            {

            }
        });
        sendMsgControl.setCallback(new SendMsgControl.Callback()
        {

            @Override
            public void onSendPicBytes(byte[] bytes)
            {
                // Byte-array pictures are blocked for blacklisted users with the same toast as
                // text. Path-based pictures below are passed straight to the ChatFragment.
                if (LiveStateManager.getInstance().isInBlacklist(mSubjectId))
                {
                    ToastMaker.make(getApplicationContext(), getApplicationContext().getString(R.string.live_blacklist_muted), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mChatFragment != null)
                {
                    mChatFragment.sendMessagePic(bytes);
                }

            }

            @Override
            public void onSendPicPath(String path, boolean adjustResolution)
            {
                if (mChatFragment != null)
                {
                    mChatFragment.sendMessagePic(path, adjustResolution);
                }
            }

            @Override
            public void onVoiceStart()
            {
            }

            @Override
            public void onVoiceEnd()
            {
            }

            @Override
            public void onVoiceCancel()
            {

            }

            @Override
            public void onVoiceTimeout()
            {

            }

            @Override
            public void onStateChanged(boolean buttonAltered, boolean allowChat, boolean allowPic)
            {
                // The emoji, chat and picture flags are forwarded together. mIsChatAllow is
                // updated only when the ChatFragment exists.
                if (mChatFragment != null)
                {
                    mChatFragment.setIsAllowEmoji(buttonAltered);
                    mChatFragment.setIsChatAllow(allowChat);
                    mChatFragment.setIsAllowSendPic(allowPic);
                    mIsChatAllow = allowChat;
                }
            }
        });
        // Once initData has run, the domain equals the group domain, so this first refresh happens
        // before init(). The flags are then set again and init, bindView and the presenter hookup
        // follow.
        if (mSubjectDomain == MessageVo.DOMAIN.Group.getValue())
        {
            sendMsgControl.setGroupActive(isGroupActive);
            sendMsgControl.setGroupLive(isGroupLive);
            sendMsgControl.setLecture(isLecture());
            sendMsgControl.refresh();
        }

        sendMsgControl.setGroupActive(isGroupActive);
        sendMsgControl.setGroupLive(isGroupLive);
        sendMsgControl.setLecture(isLecture());
        sendMsgControl.init();
        sendMsgControl.bindView();
        sendMsgControl.setPresenter(mLivePresenter);

        // Activation happens only for an active group, and a final refresh applies the flags after
        // binding.
        if (sendMsgControl != null && isGroupActive)
        {
            sendMsgControl.activate();
        }

        if (sendMsgControl != null)
        {
            sendMsgControl.refresh();
        }

        mInputContainer.addView(sendMsgViewV2, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every activity result goes to SendMsgControl without any filtering by request code.
        sendMsgControl.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the live content id only while the group activity is in state 1 and has live info;
     * otherwise an empty string.
     */
    private String getCurContentId()
    {
        ActivityInfo activityInfo = GroupInfoManager.instance.getActivityInfo(mSubjectId);
        if (activityInfo != null && activityInfo.getActivityState() == 1 && activityInfo.getLiveInfo() != null)
        {
            return activityInfo.getLiveInfo().getContentId();
        }

        return "";
    }

    /**
     * The permission item opens system settings on denial and carries the denial message and
     * cancel text. The dispatcher's grant or denial is relayed unchanged to the caller's callback.
     */
    private void requestPermission(final PermissionCallback callback, String... permissions)
    {
        PermissionItem permissionItem = new PermissionItem(permissions);
        permissionItem.settingText(getApplicationContext().getString(R.string.cc_core_permission_setting_text)).needGotoSetting(true)
                .deniedMessage(getApplicationContext().getString(R.string.cc_core_permission_record_deny_message))
                .deniedButton(getApplicationContext().getString(R.string.cc_core_permission_cancel));
        PermissionDispatcher.with(getActivity()).request(permissionItem, new PermissionDispatchCallback()
        {
            @Override
            public void permissionGranted()
            {
                callback.permissionGranted();
            }

            @Override
            public void permissionDenied()
            {
                callback.permissionDenied();
            }
        });
    }

    /**
     * Fast repeat clicks are dropped. Without a host handler nothing happens. Otherwise the single
     * id is looked up through the shared cache and the avatar URL is handed to the handler.
     */
    private void handleUserHeadIconClick(int userId, int type)
    {
        final String id = String.valueOf(userId);
        if (ClickHelper.isFastClick())
        {
            return;
        }

        if(userHeadClickHandler != null){
            List<String> userIds = new ArrayList<>();
            userIds.add(id);
            cache.queryUsers(userIds, new UserInfoCallback() {
                @Override
                public void onSuccess(@FieldAlias Map<String, ChatUserInfo> users) {
                    ChatUserInfo user = users.get(id);
                    userHeadClickHandler.onHeadClick(user.getAvatarUrl());
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    private boolean isLecture()
    {
        return isLecture(AccountConfig.getInstance().getUserId());
    }

    /**
     * Returns false unless the group is active. The lecturer id is taken only when the activity is
     * in state 1 and the lecturer id is positive. For example, lecturer 42 with user 42 gives
     * true, while a lecturer id of 0 is never picked up, so the result is false.
     */
    private boolean isLecture(int userID)
    {
        if (!isGroupActive)
        {
            return false;
        }
        Integer lectureId = null;
        ActivityInfo activityInfo = GroupInfoManager.instance.getActivityInfo(mSubjectId);
        if (activityInfo != null
                && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null && activityInfo.getLecturer().getUserId() > 0)
        {
            lectureId = activityInfo.getLecturer().getUserId();
        }
        return (((lectureId != null) && (lectureId != 0)) && lectureId == userID);
    }

    /**
     * A group missing from the cache counts as not a class group; otherwise group type 4 decides.
     */
    private boolean isClassGroup()
    {
        GroupVo groupVo = InteractionManager.getInstance().getGroupCache().getGroup(mSubjectId);
        if (groupVo != null)
        {
            return groupVo.getGroupType() == 4;
        }
        return false;
    }

    /**
     * The order matters. The presenter comes first because initData, initFragment and bindChatView
     * all use it. initView must precede bindChatView, which adds to the input container. initGroup
     * runs last, so open results find the ChatFragment in place.
     */
    private void init(){
        isDestroyed = false;
        mLivePresenter = new LivePresenter(getActivity());
        mLivePresenter.init();
        mLivePresenter.bind(this);

        initView();
        initData();
        initFragment();
        bindChatView();
        mInputContainer
                .addOnLayoutChangeListener(new View.OnLayoutChangeListener()
                {
                    @Override
                    public void onLayoutChange(View view, int left,
                                               int top, int right, int bottom, int oldLeft,
                                               int oldTop, int oldRight, int oldBottom)
                    {
                        // When the input container's top moves, the chat view height changes by
                        // the same amount. For example, a top moving from 1700 to 1100 shrinks the
                        // chat by 600 px. A change of the bottom edge alone enters this block but
                        // adds zero.
                        if (top != oldTop || bottom != oldBottom)
                        {
                            if (mChatView != null)
                            {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mChatView.getLayoutParams();
                                layoutParams.height += top - oldTop;
                                mChatView.setLayoutParams(layoutParams);
                            }
                        }
                    }
                });

        initGroup();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and reused when the view is recreated, while the
        // listeners and init() run on every call. The listeners are matched by the unregistration
        // in onDestroyView.
        if(mRootView == null){
            mRootView = inflater.inflate(R.layout.live_activity_group_chatpanel , container , false);
        }
        NetworkStatusManager.getInstance().register(connectChangedListener);
        NetworkStatusManager.getInstance().register(accountChangedListener);
        NetworkStatusManager.getInstance().register(kickOffListener);
        init();
        return mRootView;
    }

    /**
     * Puts a recalled message back into the input. For content type 12 with parsed rich text, the
     * display text is used and prefixed with the at-all label and a newline when it was an at-all
     * message. The formatted text is appended to, not replacing, what is already typed.
     */
    @Override
    public void onRecallReeditAction(MessageVo msg) {
        if(isActivityFinished()){
            return;
        }
        String content = msg.getContent();
        RichText richText = RichTextParser.parse(msg);
        if (msg.getContentType() == 12
                && richText != null) {

            content = richText.getDisplayContent();

            if (richText.isAtAll()) {
                content = getString(R.string.live_at_all) + "\n" + content;
            }
        }

        SpannableStringBuilder span = TextFormatter.format(
                getActivity(), content);
        sendMsgViewV2.append(span);
    }

    private int getRequestedOrientation(){
        // Falling back to a fixed value when the activity is finished lets callers skip the
        // activity null check.
        if(isActivityFinished()){
            // portrait
            return 1;
        }
        return getActivity().getRequestedOrientation();
    }

    @Override
    public void handleUserHeadClick(@FieldAlias UserHeadClickHandler handler) {
        // Stored for handleUserHeadIconClick; head clicks do nothing while it is null.
        this.userHeadClickHandler = handler;
    }

    @Override
    public void config(@FieldAlias ChatUiConfig chatConfig) {
        // Not stored here, so a config passed before init or after destroy never reaches a
        // ChatFragment.
        if (mChatFragment != null){
            mChatFragment.config(chatConfig);
        }
    }

    @Override
    public void handleMessage(@FieldAlias ChatMessageHandler handler) {
        // Kept here for the busy check in the at-user listener and also forwarded to the current
        // ChatFragment.
        this.messageHandler = handler;
        if (mChatFragment != null){
            mChatFragment.handleMessage(handler);
        }
    }

    @Override
    public void handleUserTransform(@FieldAlias UserTransformer transformer) {
        // The transformer goes on the shared cache. The delegate routes ChatFragment user queries
        // through that cache, and getUserInfo answers only from what is already cached.
        cache.setTransformer(transformer);

        if(mChatFragment != null){
            mChatFragment.handleUserDelegate(new ChatUserDelegate(){
                @Override
                public void requestUserInfo(@FieldAlias List<String> userIds, @FieldAlias UserInfoCallback callback) {
                    cache.queryUsers(userIds, callback);
                }

                @Override
                public ChatUserInfo getUserInfo(String userId) {
                    return cache.getCachedUser(userId);
                }
            });
        }
    }
}
