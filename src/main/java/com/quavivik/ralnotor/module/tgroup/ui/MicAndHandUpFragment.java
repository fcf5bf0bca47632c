/*
 * Drives the microphone and hand-raise controls for one group, whose id comes from the fragment
 * arguments. It shows either one button or a two-button drawer, depending on whether the user's
 * identity counts as a manager. Every redraw reads two pieces of state: mStatus (mode,
 * permissions, and the action the next click will start) and mUserStatus (the user's place in the
 * hand and mic lists, which refresh builds). The mic room's group, authority and channel
 * observables, the mic-list callback and refresh events all lead back to initStatus and
 * initUIByUserAuthority. Clicks go through confirm dialogs to lifecycle-bound Rx requests, and a
 * limited mic shows a running mm:ss countdown.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandStatusVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserStatusVo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.HJDrawerLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

import o.EngineHolder;
import o.GroupInfoManager;
import o.AddGroupListener;
import o.RefreshEvent;
import o.RefreshEventListener;
import o.DensityUtils;
import o.UserIdProvider;
import o.AccountConfig;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import o.MicPermissionLauncher;
import o.LiveStateManager;
import o.InteractionManager;
import o.ChannelStateEvent;
import o.TipMessage;
import o.AuthorityChangeEvent;
import o.GroupInfoObservable;
import o.DataCallback;
import o.RequestCallback2;
import o.CallbackWrapper;
import o.IoScheduler2;
import o.BiReporter;
import o.EventTracker;
import util.ClickHelper;
import o.HeadsetMonitor;
import o.Logger3;
import o.ToastMaker;
import o.RxSubscriber;
import o.DialogButtonListener;
import o.DialogFactory;

/**
 * 封装专门用于麦和举手的fragment
 */
public class MicAndHandUpFragment extends AbstractFragment implements View.OnClickListener, Observer,
        HJDrawerLayout.OnViewChangeListener, RefreshEventListener {

    /**
     * 麦上限值
     */
    private static final int MIC_MAX_COUNT = 10;
    /**
     * 举手上限值
     */
    private static final int HAND_MAX_COUNT = 30;

    /**
     * 无状态
     */
    private static final int INVALIDATE_ID = -1;
    /**
     * 麦、手状态模式 - 举手
     */
    private static final int SINGLE_HAND_STATUS = 1;
    /**
     * 麦、手状态模式 - 上麦
     */
    private static final int SINGLE_MIC_STATUS = 2;
    /**
     * 麦、手状态模式 - 双模
     */
    private static final int DOUBLE_HAND_STATUS = 3;
    /**
     * Used both as a category and as a status value. It is the status passed to setCurStatus when
     * the user is on mic, and it equals MIC_DOWN_ACTION, so a click in that state offers to go
     * down. controlUIDisplay compares the stored status with it to tell whether the user was
     * already on mic.
     */
    private static final int DOUBLE_MIC_STATUS = 4;
    /**
     * 禁用状态 - 没有提示
     */
    private static final int FORBID_NO_PROMPT = 0;
    /**
     * 禁用状态 - 列表已满
     */
    private static final int FORBID_FULL = 1;
    /**
     * 禁用状态 - 无权限
     */
    private static final int FORBID_DEFAULT = 2;
    /**
     * 模式 - 单一
     */
    private static final int CATEGORY_SINGLE = 1;
    /**
     * 模式 - 双
     */
    private static final int CATEGORY_DOUBLE = 2;
    /**
     * 举手
     */
    private static final int HAND_UP_ACTION = 1;
    /**
     * 取消举手
     */
    private static final int HAND_DOWN_ACTION = 2;
    /**
     * 上麦
     */
    private static final int MIC_UP_ACTION = 3;
    /**
     * 下麦
     */
    private static final int MIC_DOWN_ACTION = 4;
    private static final int MIC_HANDUP_OFFSET_HEIGHT = 1;
    /**
     * Multiplier from the second-based limit and pass time to the millisecond values that
     * CountDownTimer expects.
     */
    private static final int MILLISECOND_TO_SECOND = 1000;
    private String mAction;
    /**
     * 单一模式View
     */
    private RelativeLayout mRelativeMicOrHand;
    /**
     * 双模UI
     */
    private HJDrawerLayout mDrawerLayout;
    private RelativeLayout mRelativeMicDouble;
    private RelativeLayout mRelativeHandDouble;
    private ImageView mImageArrow;
    /**
     * 单一模式的iamgeView和textView
     */
    private ImageView mImageMicOrHand;
    private TextView mTextMicOrHand;
    /**
     * 双模mic
     */
    private ImageView mImageMicDouble;
    private TextView mTextMicDouble;
    /**
     * 双模hand
     */
    private ImageView mImageHandDouble;
    private TextView mTextHandDouble;
    /**
     * Shared render state. initMicRelativeInfo and initStatus write the mode, identity, limit and
     * permissions into it. setCurStatus and authorityForbidUIDisplay write the action codes that
     * onClickMicOrHandView and onClickMicView dispatch on.
     */
    private TGroupMicAndHandStatusVo mStatus = new TGroupMicAndHandStatusVo();
    /**
     * The last status applied to the UI. refreshByFilter compares each new status with it to
     * decide whether to redraw, then replaces it with the new object.
     */
    private TGroupUserStatusVo mUserStatus = new TGroupUserStatusVo();
    /**
     * Only one timer is referenced here. countDownStart overwrites it without cancelling, so every
     * start must be preceded by countDownStop.
     */
    private CountDownTimerTask mCountDown;
    /**
     * 弹层
     */
    private Dialog mDialog = null;
    /**
     * 是否是从聊天面板触发的上麦请求
     */
    private boolean isOnMicFromChatPanel = false;
    /**
     * 移动端直播
     */
    private boolean isMobileLive = false;
    /**
     * 分组ID， 方便填充BI数据和其他用途
     */
    private int mGroupId;
    /**
     * 直播中转成语音
     */
    private boolean isConvert = false;
    /**
     * Set by refresh from the user's own entry in the mic list: true when that entry's off value
     * is non-zero. A countdown is shown only when this and mIsBaseLimited are both true.
     */
    private boolean mIsMicLimited;
    /**
     * 是否进行基准时间因子设置（上麦的时候记录是限时麦还是不限时麦）
     */
    private boolean mIsBaseLimited;
    /**
     * 记录每次时间变化显示的视觉效果
     */
    private int mLastLimitedTime;
    /**
     * Seconds already used on the user's limited mic, taken from the mic entry's passtime. It is 0
     * when the mic is not limited, and it is subtracted from the limit when the countdown starts.
     */
    private int mPassTime;
    /**
     * Checked for a wired headset before hand-up and mic-up. Without one, a confirm dialog is
     * shown instead of sending the request directly.
     */
    private AudioManager mAudioManager;
    /**
     * Asked to add the user to the group when a logged-in non-member clicks the single mic button.
     */
    private AddGroupListener mListener;

    /**
     * Stored together with the add-group listener by registerListener and cleared by
     * unregisterListener.
     */
    private MobileLivePreviewListener micAndHandUpListener;
    private View mRootView;
    /**
     * Distance in dp that moveHandUpView adds to the root's bottom margin when raising the view
     * and takes away again when lowering it.
     */
    private float mMoveOffsetHeight = 65;
    /**
     * 是否点击了麦
     */
    private boolean mIsClickForMicUp = false;
    /**
     * Set when micDown starts. While it is set, controlUIDisplay treats leaving the mic as the
     * user's own action and skips the timeout toast. It is cleared there, or when the request
     * fails.
     */
    private boolean mIsClickForMicDown = false;

    /**
     * Set by the timer's onFinish. The next time controlUIDisplay sees the user leave the mic on
     * their own, it shows the timeout toast once and clears this flag.
     */
    private boolean mIsCountDown = false;

    /**
     * Request code handed to the mic permission launcher when the user comes on mic without a
     * connected headset.
     */
    public static final int REQUEST_CODE = 1999;
    /**
     * Makes nativeStartAudio show the mic tip only once until nativeStopAudio resets it.
     */
    private boolean hasShowMicTip = false;

    /**
     * Wrapped callback registered for this group's mic events, used to keep the shared in-audio
     * flag in line with them. Up, down, timeout and otherDown events change the flag only when
     * they concern this account. A clear event resets it for everyone. Move and change events
     * carry the full list, which is re-scanned. Each event is also reported to the event tracker
     * before it is handled.
     */
    DataCallback<TGroupMicListVo> micCallBack = CallbackWrapper.wrap(new DataCallback<TGroupMicListVo>() {
        @Override
        public void onData(final TGroupMicListVo vo) {
            // A null event is treated as leaving audio, and is reported with type_null so these
            // cases can be counted.
            if (vo == null) {
                LiveStateManager.getInstance().setInAudio(false);

                EventTracker.getInstance().startEvent(getActivity(), "event_mic_change")
                        .put("event_change_type", "type_null")
                        .report();

                return;
            }

            // Compares the logged-in account id with the event's user. Guests therefore only match
            // if their id happens to equal the event's user.
            boolean isMyself = AccountConfig.getInstance().getUserId() == vo.getUserId();
            String changeType = vo.getType().toString();
            EventTracker.getInstance().startEvent(getActivity(), "event_mic_change")
                    .put("event_change_type", changeType)
                    .put("is_myself", isMyself)
                    .put("userid", AccountConfig.getInstance().getUserId())
                    .report();

            switch (vo.getType()) {
                case micUp:
                    if (isMyself) {
                        LiveStateManager.getInstance().setInAudio(true);
                    }
                    break;
                case micDown:
                    if (isMyself) {
                        LiveStateManager.getInstance().setInAudio(false);
                    }
                    break;
                case timeout:
                    if (isMyself) {
                        LiveStateManager.getInstance().setInAudio(false);
                    }
                    break;
                case clear:
                    // A cleared list drops in-audio without checking whose event it was.
                    LiveStateManager.getInstance().setInAudio(false);
                    break;
                case move:
                    // Move and change both carry the whole mic list, so handleMicListChanged
                    // re-derives membership instead of trusting the event user.
                    handleMicListChanged(vo, false);
                    break;
                case change:
                    handleMicListChanged(vo, false);
                    break;
                case otherUp:
                    // Handled only when the event concerns this account and the engine reports the
                    // group as live; otherwise it is only logged.
                    if (isMyself && EngineHolder.INSTANCE.isLiveGroup(mGroupId)) {
                        handleMicListChanged(vo, true);
                    } else {
                        Logger3.info("INVITED_MIC_VIDEO", "MicAndHandUpFragment ignore invite mic [join live: false]");
                    }
                    break;
                case otherDown:
                    if (isMyself) {
                        LiveStateManager.getInstance().setInAudio(false);
                    }
                    break;

                case unknown:
                    Logger3.warn(MicAndHandUpFragment.class.getName(), "micCallBack: type = unknown, 未做处理");
                    break;
                default:
                    break;
            }
        }
    });

    /**
     * Rebuilds the view hierarchy wiring each time the view is created. Reading the group id first
     * matters, because init registers the mic callback with mGroupId. A missing argument leaves
     * the id at INVALIDATE_ID.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            mGroupId = args.getInt("extra_group_id", INVALIDATE_ID);
        }

        // The inflated root is kept across view recreation, so later calls reuse it instead of
        // inflating again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.live_fragment_mic, container, false);
        }

        // A reused root may still be attached to its old container, and a view can only have one
        // parent. It is detached here before being returned.
        ViewGroup vg = (ViewGroup) mRootView.getParent();
        if (vg != null) {
            vg.removeView(mRootView);
        }

        init(mRootView);

        // Marks the first render, so the next refresh redraws even if the status looks unchanged.
        // refresh clears the mark after running.
        mStatus.setInitTime(true);
        initStatus();

        return mRootView;
    }

    /**
     * Both listeners are replaced together. onDestroyView clears them through unregisterListener
     * so the host is not held after the view is gone.
     */
    public void registerListener(AddGroupListener addGroupListener, MobileLivePreviewListener micAndHandUpListener) {
        this.mListener = addGroupListener;
        this.micAndHandUpListener = micAndHandUpListener;
    }

    public void unregisterListener() {
        this.mListener = null;
        this.micAndHandUpListener = null;
    }

    /**
     * Undoes everything init registered: the three observers and the mic callback. It also cancels
     * the timer so no tick writes into a destroyed view.
     */
    @Override
    public void onDestroyView() {
        InteractionManager.getInstance().getMicRoom().getGroupObservable().deleteObserver(this);
        InteractionManager.getInstance().getMicRoom().getAuthorityObservable().deleteObserver(this);
        InteractionManager.getInstance().getMicRoom().getChannelObservable().deleteObserver(this);
        InteractionManager.getInstance().getMicRoom().unregisterMicCallback(micCallBack);
        countDownStop();
        unregisterListener();
        Logger3.debug("CC_LEAK", "onDestroyView");
        super.onDestroyView();
    }

    public void setIsOnMicFromChatPanel(boolean isOnMicFromChatPanel) {
        this.isOnMicFromChatPanel = isOnMicFromChatPanel;
    }

    public void setMobileLive(boolean isMobileLive) {
        this.isMobileLive = isMobileLive;
    }

    /**
     * Returns the object last stored by refreshByFilter. Each refresh assigns a new object here
     * instead of changing this one.
     */
    public TGroupUserStatusVo getUserStatus() {
        return mUserStatus;
    }

    /**
     * Looks up all views, wires clicks and the drawer listener, then registers this fragment with
     * the mic room. mGroupId must already be set, because registerMicCallback receives it.
     */
    private void init(View rootView) {
        // 公共view找出来
        mDrawerLayout = rootView.findViewById(R.id.dl_double);
        mRelativeMicOrHand = rootView.findViewById(R.id.rl_mic_or_hand);

        // 双模view
        mRelativeMicDouble = rootView.findViewById(R.id.rl_mic_double);
        mRelativeHandDouble = rootView.findViewById(R.id.rl_hand_double);
        mImageMicOrHand = rootView.findViewById(R.id.image_mic_or_hand);
        mImageMicDouble = rootView.findViewById(R.id.image_mic_double);
        mImageHandDouble = rootView.findViewById(R.id.image_hand_double);
        mImageArrow = rootView.findViewById(R.id.image_arrow_double);
        mTextMicOrHand = rootView.findViewById(R.id.text_mic_or_hand);
        mTextMicDouble = rootView.findViewById(R.id.text_mic_double);
        mTextHandDouble = rootView.findViewById(R.id.text_hand_double);
        // 设置监听
        mDrawerLayout.setOnViewChangeListener(this);
        // 监听设置
        mRelativeMicOrHand.setOnClickListener(this);
        mRelativeMicDouble.setOnClickListener(this);
        mRelativeHandDouble.setOnClickListener(this);
        mImageArrow.setOnClickListener(this);
        // 注册观察者
        InteractionManager.getInstance().getMicRoom().getGroupObservable().addObserver(this);
        InteractionManager.getInstance().getMicRoom().getAuthorityObservable().addObserver(this);
        InteractionManager.getInstance().getMicRoom().getChannelObservable().addObserver(this);
        // Registered per view creation. The matching unregister in onDestroyView keeps repeated
        // create/destroy cycles from stacking callbacks.
        InteractionManager.getInstance().getMicRoom().registerMicCallback(mGroupId, micCallBack);
        // 耳机监听器
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Recomputes the shared in-audio flag from a full mic list. A null or empty list clears the
     * flag. Otherwise the current flag is kept, and it is set to true if any non-null entry's user
     * id, compared as a string, equals the account id. For example, with the flag false, a list
     * holding user 42 and an account id of 42 gives true. A non-empty list can only set the flag,
     * not clear it. forceUp is accepted but not read here.
     */
    private void handleMicListChanged(TGroupMicListVo event, boolean forceUp) {
        if (event.getMics() == null || event.getMics().size() == 0) {
            LiveStateManager.getInstance().setInAudio(false);
            EventTracker.getInstance().startEvent(getActivity(), "event_mic_handle")
                    .put("mic_data", "type_null")
                    .report();

            return;
        }

        // Starting from the current value means a list without this user keeps whatever state was
        // already there.
        boolean inAudio = LiveStateManager.getInstance().isInAudio();
        String userId = String.valueOf(AccountConfig.getInstance().getUserId());
        for (TGroupMicUpVo mic : event.getMics()) {
            if (mic != null && TextUtils.equals(userId, String.valueOf(mic.getUserid()))) {
                inAudio = true;
                break;
            }
        }

        LiveStateManager.getInstance().setInAudio(inAudio);

        EventTracker.getInstance().startEvent(getActivity(), "event_mic_handle")
                .put("in_audio", inAudio)
                .put("in_mic", inAudio)
                .put("mic_data", event.toString())
                .put("userid", userId)
                .report();
    }

    /**
     * 初始化关于麦和手的相关信息，对识别、权限、时间获取等对麦和手UI显示有影响的配置做初始化
     */
    private void initMicRelativeInfo() {
        // Runs only when activity info exists for the group. Without it, mStatus keeps its earlier
        // mode, identity and limit.
        ActivityInfo info = GroupInfoManager.INSTANCE.getActivityInfo(Long.valueOf(mGroupId));
        if (info != null) {
            GroupSelfInfo groupSelfInfo = GroupInfoManager.INSTANCE.getSelfInfo(Long.valueOf(mGroupId));
            UserInfo userInfo = groupSelfInfo != null ? groupSelfInfo.getUser() : null;
            // With no self info or no user, identity is 0, and isMyselfManager then reports false.
            mStatus.setIdentity(userInfo == null ? 0 : userInfo.getIdentity());
            mStatus.setCurMode(info.getMicMode());
            mStatus.setCurLimitedTime((int) info.getMicTime());
            // Must follow setIdentity, because isMyselfManager reads the identity just stored.
            mStatus.setMyselfManager(isMyselfManager());

            // A group limit above zero enables the countdown path in controlUIDisplay; 0 or less
            // turns it off. The per-user mIsMicLimited still has to agree.
            if (mStatus.getCurLimitedTime() > 0) {
                mIsBaseLimited = true;
            } else {
                mIsBaseLimited = false;
            }
        }
    }

    /**
     * Refreshes mode, identity and limit first, then the two permission flags.
     * initUIByUserAuthority and redundantProcess read those flags, so callers run this before
     * redrawing.
     */
    private void initStatus() {
        initMicRelativeInfo();
        boolean canHand = GroupInfoManager.INSTANCE.hasPermission(Long.valueOf(mGroupId), 46);
        boolean canMic = GroupInfoManager.INSTANCE.hasPermission(Long.valueOf(mGroupId), 44);
        mStatus.setCanHand(canHand);
        mStatus.setCanMic(canMic);
    }

    /**
     * 分类进行展示UI
     */
    private void contentLayoutDisplay(int category) {
        // Any category other than these two leaves both containers' visibility unchanged.
        if (category == CATEGORY_SINGLE) {
            mRelativeMicOrHand.setVisibility(View.VISIBLE);
            mDrawerLayout.setVisibility(View.GONE);
        } else if (category == CATEGORY_DOUBLE) {
            mRelativeMicOrHand.setVisibility(View.GONE);
            mDrawerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 启动倒计时，为了防止多开定时器，请保证这个方法有序进行
     */

    private void countDownStart(final TextView view, long millisFuture, long countDownInterval) {
        // The interval is normally MILLISECOND_TO_SECOND, so the text updates about once a second.
        mCountDown = new CountDownTimerTask(this, view, millisFuture, countDownInterval);
        mCountDown.start();
    }

    /**
     * 关闭计时器
     */
    private void countDownStop() {
        // Cancelling and nulling makes repeated calls harmless and lets countDownStart begin from
        // a clean state.
        if (mCountDown != null) {
            mCountDown.cancel();
            mCountDown = null;
        }
    }

    /**
     * 类型 - 权限禁用
     */
    private void authorityForbidUIDisplay(ViewGroup view, ImageView imageView, TextView textView, int category, int status) {
        // Resetting the last shown limit to 0 matters: controlUIDisplay starts a timer only when
        // the limit differs from this value, so the next on-mic render will start a fresh
        // countdown.
        mLastLimitedTime = 0;
        countDownStop();
        // relative 不可点击
        view.setEnabled(false);

        // testView背景无论什么情况都是这个样子
        textView.setBackgroundResource(R.drawable.live_bg_list_full);

        // Only FORBID_DEFAULT (no permission) and FORBID_FULL show text. Any other status,
        // including FORBID_NO_PROMPT, empties and hides the label.
        switch (category) {
            case SINGLE_HAND_STATUS:
                mStatus.setCurHandOrMicStatus(0);
                imageView.setImageResource(R.drawable.live_hand_disable);
                if (status == FORBID_DEFAULT) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getApplicationContext().getString(R.string.live_forbid_hand_up));
                } else if (status == FORBID_FULL) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getApplicationContext().getString(R.string.live_hand_up_list_full));
                } else {
                    textView.setText("");
                    textView.setVisibility(View.GONE);
                }

                break;
            case SINGLE_MIC_STATUS:
                mStatus.setCurHandOrMicStatus(0);
                imageView.setImageResource(R.drawable.live_mic_disable);

                if (status == FORBID_DEFAULT) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getApplicationContext().getString(R.string.live_forbid_mic_up));
                } else if (status == FORBID_FULL) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getApplicationContext().getString(R.string.live_mic_up_list_full));
                } else {
                    textView.setText("");
                    textView.setVisibility(View.GONE);
                }
                break;
            case DOUBLE_HAND_STATUS:
                mStatus.setCurHandOrMicStatus(0);
                imageView.setImageResource(R.drawable.live_doublehand_disable);

                if (status == FORBID_DEFAULT) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getApplicationContext().getString(R.string.live_double_forbid));
                } else if (status == FORBID_FULL) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getApplicationContext().getString(R.string.live_hand_up_list_full));
                } else {
                    textView.setText("");
                    textView.setVisibility(View.GONE);
                }

                break;
            case DOUBLE_MIC_STATUS:
                // The double mic button clears only the mic action. The drawer's hand button keeps
                // its own action in curHandOrMicStatus.
                mStatus.setCurMicStatus(0);
                imageView.setImageResource(R.drawable.live_doublemic_disable);
                if (status == FORBID_DEFAULT) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getApplicationContext().getString(R.string.live_double_forbid));
                } else if (status == FORBID_FULL) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getApplicationContext().getString(R.string.live_mic_up_list_full));
                } else {
                    textView.setText("");
                    textView.setVisibility(View.GONE);
                }
                break;
            default:
                mStatus.setCurHandOrMicStatus(0);
                imageView.setImageResource(R.drawable.live_mic_disable);

                if (status == FORBID_DEFAULT) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getApplicationContext().getString(R.string.live_forbid_mic_up));
                } else if (status == FORBID_FULL) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getApplicationContext().getString(R.string.live_mic_up_list_full));
                } else {
                    textView.setText("");
                    textView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 主播和普通用户显示效果的封装
     */
    private void setCurStatus(ImageView imageView, int category, int status, int resourceID) {
        // Draws the icon and stores the action the next click should start. Status 0 means idle:
        // hand categories store SINGLE_HAND_STATUS, which has the same value as HAND_UP_ACTION,
        // and mic categories store MIC_UP_ACTION. A non-zero status is stored as given. For
        // example, HAND_DOWN_ACTION is 2, equal to SINGLE_MIC_STATUS, which onClickMicOrHandView
        // answers with the cancel-hand dialog. DOUBLE_MIC_STATUS is 4, equal to MIC_DOWN_ACTION.
        switch (category) {
            case SINGLE_HAND_STATUS:
                // Single categories reset the mic action, because the single button uses only
                // curHandOrMicStatus.
                mStatus.setCurMicStatus(0);
                if (status == 0) {
                    imageView.setImageResource(R.drawable.live_hand_normal);
                    mStatus.setCurHandOrMicStatus(SINGLE_HAND_STATUS);
                } else {
                    imageView.setImageResource(resourceID);
                    mStatus.setCurHandOrMicStatus(status);
                }
                break;
            case SINGLE_MIC_STATUS:
                mStatus.setCurMicStatus(0);
                if (status == 0) {
                    imageView.setImageResource(R.drawable.live_mic_normal);
                    mStatus.setCurHandOrMicStatus(MIC_UP_ACTION);
                } else {
                    imageView.setImageResource(resourceID);
                    mStatus.setCurHandOrMicStatus(status);
                }
                break;
            case DOUBLE_HAND_STATUS:
                if (status == 0) {
                    imageView.setImageResource(R.drawable.live_doublehand_noraml);
                    mStatus.setCurHandOrMicStatus(SINGLE_HAND_STATUS);
                } else {
                    imageView.setImageResource(resourceID);
                    mStatus.setCurHandOrMicStatus(status);
                }
                break;
            // The double mic button writes only curMicStatus, which onClickMicView reads. The hand
            // button's action is not touched.
            case DOUBLE_MIC_STATUS:
                if (status == 0) {
                    imageView.setImageResource(R.drawable.live_doublemic_noraml);
                    mStatus.setCurMicStatus(MIC_UP_ACTION);
                } else {
                    imageView.setImageResource(resourceID);
                    mStatus.setCurMicStatus(status);
                }
                break;
            default:
                mStatus.setCurMicStatus(0);

                if (status == 0) {
                    imageView.setImageResource(R.drawable.live_mic_normal);
                    mStatus.setCurHandOrMicStatus(MIC_UP_ACTION);
                } else {
                    imageView.setImageResource(resourceID);
                    mStatus.setCurHandOrMicStatus(status);
                }
                break;
        }
    }

    /**
     * 处理非禁用非全满的UI，其余内容都交给这个方法处理
     */
    private void controlUIDisplay(ViewGroup view, ImageView imageView, TextView textView, int category, TGroupUserStatusVo content) {
        // Takes the previous action before setCurStatus overwrites it. Managers use the double mic
        // button's action, others use the single action. A value equal to DOUBLE_MIC_STATUS
        // therefore means the user was on mic before this render.
        int status = mStatus.isMyselfManager() ? mStatus.getCurMicStatus() : mStatus.getCurHandOrMicStatus();
        view.setEnabled(true);

        // curStatus 1 means the user is in the hand list. The label shows the 1-based position and
        // the click becomes cancel hand. Any countdown from an earlier mic session is stopped
        // first.
        if (content.getCurStatus() == 1) {
            //　当前位在举手列表状态
            mLastLimitedTime = 0;
            countDownStop();
            textView.setVisibility(View.VISIBLE);
            textView.setBackgroundResource(R.drawable.live_bg_hand_list_position);
            textView.setText(getApplicationContext().getString(R.string.live_hand_list_position, content.getMePosition()));
            if (mStatus.isMyselfManager()) {
                setCurStatus(imageView, category, HAND_DOWN_ACTION, R.drawable.live_doublehand_on);
            } else {
                setCurStatus(imageView, category, HAND_DOWN_ACTION, R.drawable.live_hand_on);
            }
        } else if (content.getCurStatus() == 2) {
            // Runs only when the user has just come on mic and it was not their own micUp click.
            // With a headset connected, the chat-panel flag is just cleared. Without one, the
            // permission launcher is started if one is set. The voice-conversion flag is cleared
            // in both cases.
            if (status != DOUBLE_MIC_STATUS && !mIsClickForMicUp) {
                if (HeadsetMonitor.getInstance(getApplicationContext()).isConnected()) {
                    if (isOnMicFromChatPanel) {
                        isOnMicFromChatPanel = false;
                    }
                } else {
                    if (MicPermissionLauncher.getInstance().getLauncher() != null) {
                        MicPermissionLauncher.getInstance().getLauncher().launch(getApplicationContext(), REQUEST_CODE);
                    }
                }

                if (isConvert) {
                    isConvert = false;
                }
            }

            // A countdown needs both the group-wide limit and the user's own mic entry to be
            // limited. Otherwise any timer is stopped and the label is hidden.
            if (mIsBaseLimited && mIsMicLimited) {
                textView.setVisibility(View.VISIBLE);

                // Repeated refreshes with the same limit keep the running timer. For example, with
                // a limit of 300 s and 120 s passed, the timer starts at (300-120)*1000 = 180000
                // ms. If it came from the user's own click, the toast shows 300/60 = 5 minutes;
                // integer division turns 90 s into 1.
                if (mStatus.getCurLimitedTime() != mLastLimitedTime) {
                    if (mIsClickForMicUp) {
                        mIsClickForMicUp = false;
                        ToastMaker.makeText(getApplicationContext(), getApplicationContext().getString(R.string.live_toast_mic_up_limited, mStatus.getCurLimitedTime() / 60), 0).show();
                    }

                    textView.setBackgroundResource(R.drawable.live_bg_hand_list_position);
                    mLastLimitedTime = mStatus.getCurLimitedTime();
                    countDownStop();

                    countDownStart(textView, (mLastLimitedTime - mPassTime) * MILLISECOND_TO_SECOND, MILLISECOND_TO_SECOND);
                }
            } else {
                mLastLimitedTime = 0;
                countDownStop();
                textView.setVisibility(View.GONE);
            }

            // Cleared whether or not the toast ran, so a later appearance on mic that the user did
            // not start is treated as external.
            mIsClickForMicUp = false;

            if (mStatus.isMyselfManager()) {
                setCurStatus(imageView, category, DOUBLE_MIC_STATUS, R.drawable.live_doublemic_on);
            } else {
                setCurStatus(imageView, category, DOUBLE_MIC_STATUS, R.drawable.live_mic_on);
            }
        } else {
            // Any other curStatus is idle. If the user was on mic and did not press mic down, a
            // timer that has run out turns into a single timeout toast, and the mark is cleared so
            // it does not repeat.
            if (status == DOUBLE_MIC_STATUS && !mIsClickForMicDown) {
                if (isCountDown()) {
                    mIsCountDown = false;
                    ToastMaker.makeText(getApplicationContext(), R.string.live_toast_mic_down_time_out, 0).show();
                }
            }

            mIsClickForMicDown = false;

            // An idle user facing a full list gets the disabled full state. Otherwise the label is
            // hidden and the button returns to its idle action.
            if (isFullUIDisplay(view, content)) {
                authorityForbidUIDisplay(view, imageView, textView, category, FORBID_FULL);
            } else {
                mLastLimitedTime = 0;
                countDownStop();
                textView.setVisibility(View.GONE);
                setCurStatus(imageView, category, 0, INVALIDATE_ID);
            }
        }
    }

    /**
     * 判断举手或麦列表是否已满
     */
    private boolean isFullUIDisplay(ViewGroup view, TGroupUserStatusVo content) {
        // Mode 1 is hand mode and every other mode is mic mode. Guests never see a full hand list.
        // Managers see it only on the drawer's hand button, while other logged-in users always do.
        // For example, 30 raised hands reaches HAND_MAX_COUNT and counts as full. In mic mode,
        // only members who are not managers compare micSize with MIC_MAX_COUNT.
        switch (mStatus.getCurMode()) {
            case 1:// 举手
                // 游客不关注这个限制
                if (AccountConfig.getInstance().isLogin()) {
                    // 主播和助教展现效果和一个tips
                    if (mStatus.isMyselfManager()) {
                        if (view == mRelativeHandDouble) {
                            return content.getHandSize() >= HAND_MAX_COUNT;
                        }

                        return false;
                    } else {
                        return content.getHandSize() >= HAND_MAX_COUNT;
                    }
                }

                return false;
            default:// 上麦
                if (isGroupMember()) {
                    if (mStatus.isMyselfManager()) {
                        return false;
                    } else {
                        return content.getMicSize() >= MIC_MAX_COUNT;
                    }
                }
                return false;
        }
    }

    /**
     * Identities 1, 2 and 4 count as managers and get the two-button drawer.
     */
    private boolean isMyselfManager() {
        return mStatus.getIdentity() == 2 || mStatus.getIdentity() == 1 || mStatus.getIdentity() == 4;
    }

    /**
     * Chooses the layout and the state of each button. Managers get the drawer. In mode 0 the hand
     * button is silently disabled and the mic button follows the mic permission. In other modes
     * the layout follows curStatus: in the hand list, hand is active and mic is disabled; on mic,
     * mic is active and hand is disabled with a permission, full or empty label; when idle, mic is
     * drawn normally and hand follows its permission. Non-managers get the single button.
     */
    private void initUIByUserAuthority(TGroupUserStatusVo vo) {
        if (mStatus.isMyselfManager()) {
            contentLayoutDisplay(CATEGORY_DOUBLE);
            if (mStatus.getCurMode() == 0) {
                // hand
                authorityForbidUIDisplay(mRelativeHandDouble, mImageHandDouble, mTextHandDouble, DOUBLE_HAND_STATUS, FORBID_NO_PROMPT);
                // mic
                if (mStatus.canMic()) {
                    controlUIDisplay(mRelativeMicDouble, mImageMicDouble, mTextMicDouble, DOUBLE_MIC_STATUS, vo);
                } else {
                    authorityForbidUIDisplay(mRelativeMicDouble, mImageMicDouble, mTextMicDouble, DOUBLE_MIC_STATUS, FORBID_DEFAULT);
                }
            } else if (vo.getCurStatus() == 1) {
                controlUIDisplay(mRelativeHandDouble, mImageHandDouble, mTextHandDouble, DOUBLE_HAND_STATUS, vo);
                // Rendered after the hand button, so the mic action is reset to 0 and the mic
                // button disabled while the user is in the hand list.
                authorityForbidUIDisplay(mRelativeMicDouble, mImageMicDouble, mTextMicDouble, DOUBLE_MIC_STATUS, FORBID_NO_PROMPT);
            } else if (vo.getCurStatus() == 2) {
                controlUIDisplay(mRelativeMicDouble, mImageMicDouble, mTextMicDouble, DOUBLE_MIC_STATUS, vo);
                if (!mStatus.canHand()) {
                    authorityForbidUIDisplay(mRelativeHandDouble, mImageHandDouble, mTextHandDouble, DOUBLE_HAND_STATUS, FORBID_DEFAULT);
                } else if (isFullUIDisplay(mRelativeHandDouble, vo)) {
                    authorityForbidUIDisplay(mRelativeHandDouble, mImageHandDouble, mTextHandDouble, DOUBLE_HAND_STATUS, FORBID_FULL);
                } else {
                    // While on mic, the hand button is disabled without text even when raising
                    // hands is allowed and the list has room.
                    authorityForbidUIDisplay(mRelativeHandDouble, mImageHandDouble, mTextHandDouble, DOUBLE_HAND_STATUS, FORBID_NO_PROMPT);
                }
            } else {
                controlUIDisplay(mRelativeMicDouble, mImageMicDouble, mTextMicDouble, DOUBLE_MIC_STATUS, vo);

                if (mStatus.canHand()) {
                    controlUIDisplay(mRelativeHandDouble, mImageHandDouble, mTextHandDouble, DOUBLE_HAND_STATUS, vo);
                } else {
                    authorityForbidUIDisplay(mRelativeHandDouble, mImageHandDouble, mTextHandDouble, DOUBLE_HAND_STATUS, FORBID_DEFAULT);
                }
            }
        } else {
            contentLayoutDisplay(CATEGORY_SINGLE);
            if (mStatus.getCurMode() == 0) {// 上麦模式
                // 上麦模式
                if (mStatus.canMic()) {// 有这个权限
                    controlUIDisplay(mRelativeMicOrHand, mImageMicOrHand, mTextMicOrHand, SINGLE_MIC_STATUS, vo);
                } else {// 没有权限就要考虑主播端有没有对应的麦
                    // Members without mic permission keep an active button only while already on
                    // mic, so they can go down. Non-members get an active button whose click ends
                    // in addGroup.
                    if (isGroupMember()) {
                        if (vo.getCurStatus() == 2) {
                            controlUIDisplay(mRelativeMicOrHand, mImageMicOrHand, mTextMicOrHand, SINGLE_MIC_STATUS, vo);
                        } else {
                            authorityForbidUIDisplay(mRelativeMicOrHand, mImageMicOrHand, mTextMicOrHand, SINGLE_MIC_STATUS, FORBID_DEFAULT);
                        }
                    } else {
                        controlUIDisplay(mRelativeMicOrHand, mImageMicOrHand, mTextMicOrHand, SINGLE_MIC_STATUS, vo);
                    }
                }
            } else {// 举手模式
                if (mStatus.canHand()) {
                    controlUIDisplay(mRelativeMicOrHand, mImageMicOrHand, mTextMicOrHand, SINGLE_HAND_STATUS, vo);
                } else {
                    // Logged-in users without hand permission are drawn normally first, so the
                    // on-mic state and countdown still apply. The forbidden state then overrides
                    // the button unless the user is on mic. Guests keep a normal button whose
                    // click leads to login.
                    if (AccountConfig.getInstance().isLogin()) {// 非游客状态如果不是上麦的就要禁用
                        controlUIDisplay(mRelativeMicOrHand, mImageMicOrHand, mTextMicOrHand, SINGLE_HAND_STATUS, vo);
                        if (vo.getCurStatus() != 2) {
                            authorityForbidUIDisplay(mRelativeMicOrHand, mImageMicOrHand, mTextMicOrHand, SINGLE_HAND_STATUS, FORBID_DEFAULT);
                        }
                    } else {
                        controlUIDisplay(mRelativeMicOrHand, mImageMicOrHand, mTextMicOrHand, SINGLE_HAND_STATUS, vo);
                    }
                }
            }
        }
    }

    /**
     * 处理点击确认后的逻辑
     */
    private void processPositiveAction(int actionType) {
        // Maps a confirmed dialog action to its request. Values outside 1 to 4 do nothing.
        if (actionType == HAND_UP_ACTION) {
            handUp();
        } else if (actionType == HAND_DOWN_ACTION) {
            handDown();
        } else if (actionType == MIC_UP_ACTION) {
            micUp();
        } else if (actionType == MIC_DOWN_ACTION) {
            micDown();
        }
    }

    private void dismissCommonDialog() {
        // Only a dialog that is still showing is dismissed and dropped.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 封装统一的点击上麦等的弹框提示
     */
    private void showCommonDialog(final int actionType, String message, String dialogPositiveString, String dialogNegativeString) {
        // Closing any earlier dialog first keeps at most one confirm dialog open through this
        // method. Nothing is shown once the activity is finishing.
        dismissCommonDialog();

        if(isActivityFinished()) {
            return;
        }
        // Confirming runs the chosen request and reports the continue click. Cancelling does
        // nothing.
        mDialog = DialogFactory.showConfirmDialog(getActivity(), message, dialogPositiveString, dialogNegativeString, new DialogButtonListener() {
            @Override
            public void onPositive() {
                processPositiveAction(actionType);

                sendBIMicTestAlertContinueClick();

            }

            @Override
            public void onNegative() {

            }
        });

        sendBIMicTestAlertShowUp();
    }

    /**
     * 点击了自身这个条目
     */
    private void onClickMicOrHandView() {
        // Dispatches on the stored single action. 1: hand up, which requires login and shows a
        // headset confirm when no wired headset is on. 2: cancel-hand confirm. 3: mic up, which
        // requires login and group membership; non-members go to addGroup. 4: mic-down confirm.
        // Any other value shows an error toast.
        if (mStatus.getCurHandOrMicStatus() == SINGLE_HAND_STATUS) {
            if (AccountConfig.getInstance().isLogin()) {
                if (!mAudioManager.isWiredHeadsetOn()) {
                    // 根据上下麦展现不同的弹框
                    showCommonDialog(HAND_UP_ACTION, getApplicationContext().getString(R.string.live_headset_for_hand_confirm)
                            , getApplicationContext().getString(R.string.live_hand_continue)
                            , getApplicationContext().getString(R.string.live_negative_cancel));
                } else {// 举手
                    handUp();
                }
            } else {
                // Guests are sent to login instead of raising a hand. The same happens for mic up.
                AccountConfig.getInstance().login(getActivity(), false, null);
            }
        } else if (mStatus.getCurHandOrMicStatus() == SINGLE_MIC_STATUS) {
            showCommonDialog(HAND_DOWN_ACTION, getApplicationContext().getString(R.string.live_hand_cancel_confirm)
                    , getApplicationContext().getString(R.string.live_hand_cancel)
                    , getApplicationContext().getString(R.string.live_negative_cancel));
        } else if (mStatus.getCurHandOrMicStatus() == MIC_UP_ACTION) {
            if (AccountConfig.getInstance().isLogin()) {

                if (isGroupMember()) {
                    if (!mAudioManager.isWiredHeadsetOn()) {
                        // 根据上下麦展现不同的弹框
                        showCommonDialog(MIC_UP_ACTION, getApplicationContext().getString(R.string.live_headset_for_mic_confirm)
                                , getApplicationContext().getString(R.string.live_mic_continue)
                                , getApplicationContext().getString(R.string.live_negative_cancel));
                    } else {// 上麦
                        micUp();
                    }
                } else {
                    if (mListener != null) {
                        mListener.addGroup(mGroupId);
                    }
                }
            } else {
                AccountConfig.getInstance().login(getActivity(), false, null);
            }

            // Reported for every mic-up click, including guests and non-members who were only
            // redirected.
            sendBIOnClickMic();
        } else if (mStatus.getCurHandOrMicStatus() == MIC_DOWN_ACTION) {
            showCommonDialog(MIC_DOWN_ACTION, getApplicationContext().getString(R.string.live_mic_cancel_confirm)
                    , getApplicationContext().getString(R.string.live_mic_cancel)
                    , getApplicationContext().getString(R.string.live_negative_cancel));
        } else {
            // 正常不可能走这个分支
            ToastMaker.makeText(getApplicationContext(), "[status error] - [1000]", 0).show();
        }
    }

    /**
     * 点击了麦这个图标
     */
    private void onClickMicView() {
        // Used only by the drawer's mic button. It treats 0 like mic up and, unlike the single
        // button, does not check login or membership here.
        if (mStatus.getCurMicStatus() == MIC_UP_ACTION || mStatus.getCurMicStatus() == 0) {
            if (!mAudioManager.isWiredHeadsetOn()) {
                // 根据上下麦展现不同的弹框
                showCommonDialog(MIC_UP_ACTION, getApplicationContext().getString(R.string.live_headset_for_mic_confirm)
                        , getApplicationContext().getString(R.string.live_mic_continue)
                        , getApplicationContext().getString(R.string.live_negative_cancel));
            } else {// 上麦
                micUp();
            }

            sendBIOnClickMic();
        } else if (mStatus.getCurMicStatus() == MIC_DOWN_ACTION) {
            showCommonDialog(MIC_DOWN_ACTION, getApplicationContext().getString(R.string.live_mic_cancel_confirm)
                    , getApplicationContext().getString(R.string.live_mic_cancel)
                    , getApplicationContext().getString(R.string.live_negative_cancel));
        } else {
            // 正常不可能走这个分支
            ToastMaker.makeText(getApplicationContext(), "[status error] - [1001]", 0).show();
        }
    }

    /**
     * 举手
     */
    private void handUp() {
        // Wraps the callback-based sendAction, with action 1, in an Observable. The request runs
        // on the io scheduler and the result arrives on the main thread. Each callback checks
        // disposal, so a result that arrives after the activity's lifecycle ended is dropped.
        // Success and failure codes are told apart in the subscriber below.
        RxSubscriber.bindToLifecycle(io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                InteractionManager.getInstance().getMicService().sendAction(mGroupId, 1,
                        new RequestCallback2<Integer>() {
                            @Override
                            public void onSuccess(final Integer code) {
                                if (!e.isDisposed()) {
                                    e.onNext(code);
                                    e.onComplete();
                                }
                            }

                            @Override
                            public void onFail(final Integer code, final String msg) {
                                if (!e.isDisposed()) {
                                    e.onError(new RxException(code, msg));
                                }
                            }
                        });
            }
        }).subscribeOn(IoScheduler2.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer code) throws Exception {
                        // Code 32783 gets the hand-list-full toast and 32864 the already-video
                        // toast. Any other non-zero code gets the network-error toast, and 0 gets
                        // no toast. The code is reported to BI in every case.
                        if (code == 32783) {
                            ToastMaker.makeText(getApplicationContext(), R.string.live_toast_hand_list_full, 0).show();
                        } else if (code != 0) {
                            if (32864 == code) {
                                ToastMaker.makeText(getApplicationContext(), R.string.live_toast_already_video, 0).show();
                            } else {
                                ToastMaker.makeText(getApplicationContext(), R.string.live_network_error_tip, 0).show();
                            }
                        }

                        sendBIHandClickInLive(code);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable param) throws Exception {
                        // Only request failures wrapped as RxException show the failure toast.
                        // Other throwables are ignored.
                        if (param instanceof RxException) {
                            ToastMaker.makeText(getApplicationContext(), "[hand up] failure", 0).show();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }), getActivity());
    }

    /**
     * 取消举手
     */
    public void handDown() {
        // Same wrapping as handUp, but through the sendAction overload without an action number.
        // The success code is not inspected; only RxException failures produce a toast.
        RxSubscriber.bindToLifecycle(io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                InteractionManager.getInstance().getMicService().sendAction(mGroupId,
                        new RequestCallback2<Integer>() {
                            @Override
                            public void onSuccess(final Integer code) {
                                if (!e.isDisposed()) {
                                    e.onNext(code);
                                    e.onComplete();
                                }
                            }

                            @Override
                            public void onFail(final Integer code, final String msg) {
                                if (!e.isDisposed()) {
                                    e.onError(new RxException(code, msg));
                                }
                            }
                        });
            }
        }).subscribeOn(IoScheduler2.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer param) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable param) throws Exception {
                        if (param instanceof RxException) {
                            ToastMaker.makeText(getApplicationContext(), "[hand down] failure", 0).show();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }), getActivity());

    }

    /**
     * 上麦
     */
    private void micUp() {
        // Set before the request so that, when the user next appears on mic, controlUIDisplay
        // treats it as self-initiated: the permission launcher is skipped and the limited-time
        // toast is shown.
        mIsClickForMicUp = true;

        RxSubscriber.bindToLifecycle(io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                InteractionManager.getInstance().getMicService().micUp(mGroupId,
                        new RequestCallback2<Integer>() {
                            @Override
                            public void onSuccess(final Integer code) {
                                if (!e.isDisposed()) {
                                    e.onNext(code);
                                    e.onComplete();
                                }
                            }

                            @Override
                            public void onFail(final Integer code, final String msg) {

                                if (!e.isDisposed()) {
                                    e.onError(new RxException(code, msg));
                                }
                            }
                        });
            }
        }).subscribeOn(IoScheduler2.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer code) throws Exception {
                        // 32779 gets the mic-list-full toast and clears the click mark. 0 and
                        // 32778 both mark the user as in audio. 32864 gets the already-video toast
                        // and leaves the mark set. Other codes get the network-error toast and
                        // clear the mark.
                        if (code == 32779) {
                            mIsClickForMicUp = false;
                            ToastMaker.makeText(getApplicationContext(), R.string.live_toast_mic_list_full, 0).show();
                        } else if (code == 0 || code == 32778) {
                            LiveStateManager.getInstance().setInAudio(true);
                        } else if (code == 32864) {
                            ToastMaker.makeText(getApplicationContext(), R.string.live_toast_already_video, 0).show();
                        } else {
                            mIsClickForMicUp = false;
                            ToastMaker.makeText(getApplicationContext(), R.string.live_network_error_tip, 0).show();
                        }

                        sendBIOnMicClickInLive(code);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable param) throws Exception {
                        if (param instanceof RxException) {
                            RxException exception = (RxException) param;

                            mIsClickForMicUp = false;
                            ToastMaker.makeText(getApplicationContext(), "[mic up] failure", 0).show();

                            // Failures report the result code carried by the exception, so BI sees
                            // a fail entry with that code.
                            sendBIOnMicClickInLive(exception.getResult());
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }), getActivity());
    }

    /**
     * 下麦
     */
    public void micDown() {
        // The mark is set first so that leaving the mic is not taken for a timeout. Local audio is
        // stopped and disabled before the request, so the user stops being heard even if the
        // server call fails.
        mIsClickForMicDown = true;

        InteractionManager.getInstance().getMicController().stopAudio();
        InteractionManager.getInstance().getMicController().setAudioEnabled(false);

        RxSubscriber.bindToLifecycle(io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                InteractionManager.getInstance().getMicService().micDown(mGroupId,
                        new RequestCallback2<Integer>() {
                            @Override
                            public void onSuccess(final Integer code) {
                                if (!e.isDisposed()) {
                                    e.onNext(code);
                                    e.onComplete();
                                }
                            }

                            @Override
                            public void onFail(final Integer code, final String msg) {
                                if (!e.isDisposed()) {
                                    e.onError(new RxException(code, msg));
                                }
                            }
                        });
            }
        }).subscribeOn(IoScheduler2.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer code) throws Exception {

                        // 0 and 32780 both count as down and clear in-audio. Any other code clears
                        // the mark, so a later drop is treated as external.
                        if (code == 0 || code == 32780) {
                            LiveStateManager.getInstance().setInAudio(false);
                        } else {
                            mIsClickForMicDown = false;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable param) throws Exception {
                        if (param instanceof RxException) {
                            mIsClickForMicDown = false;
                            ToastMaker.makeText(getApplicationContext(), "[mic down] failure", 0).show();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }), getActivity());
    }

    private void nativeStopAudio() {
        // Resetting the flag lets the next nativeStartAudio show the tip again.
        hasShowMicTip = false;
    }

    private void nativeStartAudio() {
        // No tip when the shared state does not allow the mic; the flag is also left unchanged.
        if (!LiveStateManager.getInstance().isMicAllowed()) {
            return;
        }

        if (!hasShowMicTip) {
            showMicTip(getApplicationContext().getString(R.string.live_program_mic_up_tip));
            hasShowMicTip = true;
        }
    }

    /**
     * Runs on the UI thread through update. A group-info change re-reads the status and redraws
     * with the last user status. An authority change does the same, but only when the mode is
     * unchanged and bit 0x10 or bit 2 is set in the identity mask. A channel-state event takes the
     * user off mic when in audio and the mic is allowed.
     */
    private void updateProcess(Observable o, Object arg) {
        if (o instanceof GroupInfoObservable) {
            initStatus();
            initUIByUserAuthority(mUserStatus);
        } else if (o instanceof AuthorityChangeEvent) {
            // Unboxing assumes an Integer argument. Anything else throws, and update's try block
            // catches it.
            int identity = (int) arg;

            if (isRefreshWhenAuthorityChange()) {
                if ((identity & 0x10) == 0x10 || (identity & 2) == 2) {
                    initStatus();
                    initUIByUserAuthority(mUserStatus);
                }
            }
        } else if (o instanceof ChannelStateEvent
                && LiveStateManager.getInstance().isInAudio() && LiveStateManager.getInstance().isMicAllowed()) {
            micDown();
        }
    }

    /**
     * Missing activity info counts as mode 0. A mode different from mStatus's means the stored
     * status is out of date, and an authority change is then skipped.
     */
    private boolean isRefreshWhenAuthorityChange() {
        ActivityInfo info = GroupInfoManager.INSTANCE.getActivityInfo(Long.valueOf(mGroupId));
        short groupMicMode = info != null ? info.getMicMode() : 0;

        if (groupMicMode != mStatus.getCurMode()) {
            return false;
        }

        return true;
    }

    /**
     * Stores the incoming status on every path, but redraws only when something visible changed.
     * On mic both times: managers redraw only when the hand count crosses 30. In the hand list
     * both times: redraw when the position moved. Any move into or out of those states: always
     * redraw. Idle both times: redraw on the first refresh or when a limit is crossed. Finally the
     * shared in-audio flag is set from the stored status.
     */
    private void refreshByFilter(TGroupUserStatusVo userStatusVo) {
        if (mUserStatus.getCurStatus() == 2 && userStatusVo.getCurStatus() == 2) {
            if (mStatus.isMyselfManager()) {
                // The crossing test looks at both directions around HAND_MAX_COUNT. For example,
                // 29 to 30 or 30 to 29 redraws, while 31 to 32 does not.
                if ((mUserStatus.getHandSize() >= HAND_MAX_COUNT && userStatusVo.getHandSize() < HAND_MAX_COUNT) || (mUserStatus.getHandSize() < HAND_MAX_COUNT && userStatusVo.getHandSize() >= HAND_MAX_COUNT)) {
                    initUIByUserAuthority(userStatusVo);
                    mUserStatus = userStatusVo;
                } else {
                    mUserStatus = userStatusVo;
                }
            } else {
                mUserStatus = userStatusVo;
            }
        } else if (mUserStatus.getCurStatus() == 1 && userStatusVo.getCurStatus() == 1) {
            if (mUserStatus.getMePosition() == userStatusVo.getMePosition()) {
                mUserStatus = userStatusVo;
            } else {
                initUIByUserAuthority(userStatusVo);
                mUserStatus = userStatusVo;
            }
        } else if (mUserStatus.getCurStatus() == 2 || mUserStatus.getCurStatus() == 1 || userStatusVo.getCurStatus() == 2 || userStatusVo.getCurStatus() == 1) {
            initUIByUserAuthority(userStatusVo);
            mUserStatus = userStatusVo;
        } else {
            if (mStatus.isMyselfManager()) {
                if (mStatus.isInitTime() || (mUserStatus.getHandSize() >= HAND_MAX_COUNT && userStatusVo.getHandSize() < HAND_MAX_COUNT)
                        || (mUserStatus.getHandSize() < HAND_MAX_COUNT && userStatusVo.getHandSize() >= HAND_MAX_COUNT)) {
                    initUIByUserAuthority(userStatusVo);
                    mUserStatus = userStatusVo;
                } else {
                    mUserStatus = userStatusVo;
                }

            } else {

                // Non-managers also redraw when the mic count crosses MIC_MAX_COUNT, because
                // isFullUIDisplay uses it for them. For example, 9 to 10 switches the button to
                // the full state.
                if (mStatus.isInitTime() || ((mUserStatus.getHandSize() >= HAND_MAX_COUNT && userStatusVo.getHandSize() < HAND_MAX_COUNT)
                        || (mUserStatus.getHandSize() < HAND_MAX_COUNT && userStatusVo.getHandSize() >= HAND_MAX_COUNT))
                        || ((mUserStatus.getMicSize() >= MIC_MAX_COUNT && userStatusVo.getMicSize() < MIC_MAX_COUNT)
                        || mUserStatus.getMicSize() < MIC_MAX_COUNT && userStatusVo.getMicSize() >= MIC_MAX_COUNT)) {
                    initUIByUserAuthority(userStatusVo);
                    mUserStatus = userStatusVo;
                } else {
                    mUserStatus = userStatusVo;
                }
            }
        }

        // Applied after every refresh, so list data overrides in-audio values set earlier by
        // callbacks or requests.
        LiveStateManager.getInstance().setInAudio(mUserStatus.getCurStatus() == 2);
    }

    /**
     * 刷新麦和手
     */
    public void refresh(int micSize, List<TGroupMicAndHandupItemVo> handUpItems, List<TGroupMicUpVo> micUps) {
        // Builds a fresh status from the combined hand and mic item list. Logged-in users are
        // matched by account id; guests by the provider's id parsed to an int. Only type-4 items
        // count as raised hands, and the user's position is the type-4 count up to and including
        // their own item. For example, items A(4), B(4), me(4) give position 3 and handSize 3.
        // micSize is taken from the caller, not counted here.
        TGroupUserStatusVo temp = new TGroupUserStatusVo();
        int handSize = 0;
        int myID = 0;

        if (AccountConfig.getInstance().isLogin()) {
            myID = AccountConfig.getInstance().getUserId();
        } else {
            myID = core.StringUtils.toInt(UserIdProvider.getInstance().getUserId());
        }

        // Reset each call, so a user no longer on a limited mic loses the countdown inputs.
        mIsMicLimited = false;
        mPassTime = 0;
        // -1 stays when the user is not in the list, which controlUIDisplay renders as idle.
        temp.setCurStatus(-1);

        ListIterator<TGroupMicAndHandupItemVo> it = handUpItems.listIterator();
        while (it.hasNext()) {
            TGroupMicAndHandupItemVo item = it.next();
            // 只有举手条目计入举手人数
            if (item.getItemType() == 4) {
                handSize++;
            }

            if (item.getUserVo().getUid() == myID) {
                switch (item.getItemType()) {
                    case 1:
                    case 3:// 上麦
                        // 处理麦上自己是限不限时的关系
                        for (TGroupMicUpVo mic : micUps) {
                            if (myID == mic.getUserid()) {
                                // A non-zero off marks a limited mic. passtime is used only then,
                                // otherwise it is 0.
                                mIsMicLimited = mic.getOff() == 0 ? false : true;
                                mPassTime = mIsMicLimited ? mic.getPasstime() : 0;
                            }
                        }
                        temp.setCurStatus(2);
                        break;
                    case 2:// 空闲
                        temp.setCurStatus(-1);
                        break;
                    case 4:// 举手
                        temp.setMePosition(handSize);
                        temp.setCurStatus(1);
                        break;
                    default:
                        break;
                }
            }
        }

        temp.setHandSize(handSize);
        temp.setMicSize(micSize);

        //　处理刷新的数据过滤
        refreshByFilter(temp);
        // Cleared after the first refresh, so later refreshes redraw only on real changes.
        mStatus.setInitTime(false);
    }

    /**
     * Public shortcut that starts mic up directly when permitted, skipping the headset dialog.
     * Otherwise a toast asks to raise a hand first, or says the mic is forbidden.
     */
    public void redundantProcess() {
        if (mStatus.canMic()) {
            // 上麦
            micUp();
        } else if (mStatus.canHand()) {
            ToastMaker.makeText(getApplicationContext(), R.string.live_toast_hand_first, 0).show();
        } else {
            ToastMaker.makeText(getApplicationContext(), R.string.live_toast_mic_forbid, 0).show();
        }
    }

    /**
     * Observer callbacks may come from any thread. They are dropped once the fragment is detached
     * and otherwise posted to the UI thread. Exceptions are caught and printed so one bad event
     * does not crash the screen.
     */
    @Override
    public void update(final Observable o, final Object arg) {
        if (!isAdded()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    updateProcess(o, arg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clicks that come too quickly after the previous one are dropped. The single button and the
     * drawer's hand button share one handler, because both store their action in
     * curHandOrMicStatus.
     */
    @Override
    public void onClick(View v) {

        if (ClickHelper.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.rl_mic_or_hand || id == R.id.rl_hand_double) {
            onClickMicOrHandView();
        } else if (id == R.id.rl_mic_double) {
            onClickMicView();
        } else if (id == R.id.image_arrow_double) {
            mDrawerLayout.openOrClose();
        }
    }

    @Override
    public void OnViewChange(int status) {
        // Status 1 from the drawer shows the back arrow; any other value shows the normal arrow.
        if (status == 1) {
            mImageArrow.setImageResource(R.drawable.live_double_back);
        } else {
            mImageArrow.setImageResource(R.drawable.live_double_normal);
        }
    }

    /**
     * controlUIDisplay clears this flag the next time the user comes on mic without clicking.
     */
    public void convertToVoice() {
        isConvert = true;
    }

    /**
     * Writes the remaining mic time into a label once per interval. Weak references keep a pending
     * timer from holding the fragment or the label.
     */
    static protected class CountDownTimerTask extends CountDownTimer {

        /**
         * The remaining time is formatted as minutes and seconds.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        private WeakReference<MicAndHandUpFragment> fragmentRef;
        private WeakReference<TextView> textViewRef;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDownTimerTask(MicAndHandUpFragment tgroupMicAndHandUpFragment, final TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The zone is UTC so that a duration passed as a Date formats without a local offset.
            // For example, 180000 ms shows 03:00.
            this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.fragmentRef = new WeakReference<>(tgroupMicAndHandUpFragment);
            this.textViewRef = new WeakReference<>(textView);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // If formatting throws, the text is built by hand. For example, 125000 ms gives 125 s,
            // which is 2 min 5 s, shown as 02:05.
            String formatMillis = "00:00";
            try {
                Date date = new Date(millisUntilFinished);
                formatMillis = dateFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();

                Logger3.warn("CountDownTimerTask : data format error !");
                long sec = millisUntilFinished / 1000;
                long min = sec / 60;
                sec = sec % 60;
                formatMillis = (min < 10 ? "0" + min : min) + ":" + (sec < 10 ? "0" + sec : sec);
            }

            if (textViewRef.get() != null) {
                textViewRef.get().setText(formatMillis);
            }
        }

        @Override
        public void onFinish() {
            // The flag is what lets controlUIDisplay show the timeout toast once the server takes
            // the user off mic.
            if (fragmentRef.get() != null) {
                fragmentRef.get().mIsCountDown = true;
            }

            if (textViewRef.get() != null) {
                textViewRef.get().setText("00:00");
            }
        }


    }

    private void sendBIOnClickMic() {
        HashMap<String, Object> atts = new HashMap<>();
        atts.put("groupid", mGroupId);
        BiReporter.report(getActivity(), "click_tg_live_onmic", atts);
    }

    /**
     * Result 0 is reported as ok; any other value as fail, with the code added.
     */
    private void sendBIOnMicClickInLive(int result) {
        HashMap<String, Object> atts = new HashMap<>();

        if(result == 0) {
            atts.put("result", "ok");
        } else {
            atts.put("result", "fail");
            atts.put("failcode", result);
        }
        atts.put("groupid", mGroupId);
        BiReporter.report(getActivity(), "click_tg_live_onmic_result", atts);
    }

    /**
     * Same result mapping as the mic report, under the hand-up event name.
     */
    private void sendBIHandClickInLive(int result) {
        HashMap<String, Object> atts = new HashMap<>();

        if(result == 0) {
            atts.put("result", "ok");
        } else {
            atts.put("result", "fail");
            atts.put("failcode", result);
        }
        atts.put("groupid", mGroupId);
        BiReporter.report(getActivity(), "click_tg_live_handup", atts);
    }

    private void sendBIMicTestAlertShowUp() {
        BiReporter.report(getActivity(), "mictest_alert_showup", null);
    }

    private void sendBIMicTestAlertContinueClick() {
        BiReporter.report(getActivity(), "click_mictestalert_continue", null);
    }

    private boolean isCountDown() {
        return mIsCountDown;
    }

    private void showMicTip(String msg) {
        TipMessage tipMessage = new TipMessage(msg, getApplicationContext().getString(R.string.common_known));
        InteractionManager.getInstance().getTipManager().show(tipMessage);
    }

    /**
     * Identities 0 to 4 count as members. 5, 6, and the -1 returned when self info is missing do
     * not.
     */
    private boolean isGroupMember() {
        switch (getIdentity()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            case 5:
            case 6:
            default:
                return false;
        }
    }

    /**
     * Returns -1 when the group's self info or its user is missing.
     */
    private int getIdentity() {
        GroupSelfInfo temp = GroupInfoManager.INSTANCE.getSelfInfo(Long.valueOf(mGroupId));
        UserInfo userInfo = temp != null ? temp.getUser() : null;
        return userInfo == null ? -1 : (int) userInfo.getIdentity();
    }

    /**
     * Handled the same way as a group-info change: re-read the status, then redraw with the last
     * user status.
     */
    @Override
    public void onRefreshEvent(RefreshEvent event) {
        initStatus();
        initUIByUserAuthority(mUserStatus);
    }

    /**
     * The root view's tag marks the raised state, so repeated calls with the same flag do not
     * shift the margin twice. Raising adds the dp offset converted to pixels to the bottom margin,
     * and lowering adds the negative offset back. Nothing happens without margin layout params or
     * once the activity is finishing.
     */
    public void moveHandUpView(boolean isStickTop) {
        if (isActivityFinished()) {
            return;
        }

        if (mRootView != null && mRootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
            if (isStickTop) {
                if (mRootView.getTag() == null) {
                    mRootView.setTag(1);
                    layoutParams.bottomMargin += DensityUtils.dpToPx(getActivity(), mMoveOffsetHeight);
                    mRootView.setLayoutParams(layoutParams);
                }
            } else {
                if (mRootView.getTag() != null) {
                    mRootView.setTag(null);
                    layoutParams.bottomMargin += DensityUtils.dpToPx(getActivity(), -mMoveOffsetHeight);
                    mRootView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Implemented by the host and passed in through registerListener together with the add-group
     * listener.
     */
    public interface MobileLivePreviewListener {
        boolean isMobileLivePreview();
    }
}
