/*
 * Runs a one-to-one chat screen with a single subject user. A ChatFragment shows the message list,
 * a SendMsgViewV2 input bar driven by SendMsgControl handles input, and a header shows the
 * subject's name, teacher labels, a headphone icon and an unread-message badge. onCreate fixes the
 * setup order: the ChatPresenter is created and registered first, then views are found, the input
 * bar is built, the fragment and intent values are set, and observers are attached, which
 * onDestroy removes again. The fragment, the input bar and the recording overlay all share the
 * presenter, and the VoiceEvent codes arriving in onVoice show, stop or remove the recording and
 * volume overlays inside mVoiceDialogLayer. Notify observers, an account listener and a discuss
 * listener keep the title, badge and add-friend header current, or close the screen.
 */
package com.quavivik.ralnotor.module.message.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.logic.object.DiscussNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.UserSimpleInfo;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.person.object.PersonCardVo;
import com.quavivik.ralnotor.business.person.object.ReportTypeItem;
import com.quavivik.ralnotor.business.person.object.ReportTypeVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.TeacherLabelVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.ChatPresenter;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import com.quavivik.ralnotor.widget.TeacherLabelView;
import com.quavivik.ralnotor.widget.popwindow.ListIconPopWindowNoDividerAdapter;
import com.quavivik.ralnotor.widget.popwindow.ListPopWindow;
import com.quavivik.ralnotor.widget.popwindow.OnPopWindowItemClickListener;
import com.quavivik.ralnotor.widget.popwindow.PopWindowIconItem;
import com.quavivik.permissiondispatcher.PermissionItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import common.AccountChangedListener;
import o.AccountConfig;
import o.AuthorityListener;
import o.BiReporter;
import o.CallbackWrapper;
import o.ChatNavigator;
import util.ClickHelper;
import o.CollectionUtils;
import o.LanguageProvider;
import o.DensityUtils;
import o.NotchUtils;
import o.DialogButtonListener;
import o.DialogFactory;
import o.DiscussNotifyListener;
import o.EventPayload;
import o.FieldAlias;
import o.GroupLiveCallback;
import o.HeadphoneChecker;
import o.HidePanelListener;
import o.ImageLoader;
import o.InputPanelStateListener;
import o.InteractionManager;
import o.IoScheduler2;
import o.LiveStateManager;
import o.MessageCountObservable;
import o.NetworkStatusManager;
import common.NetworkUtil;
import o.NewMessageCountSwitch;
import o.PermissionCallback;
import o.PermissionDispatchCallback;
import o.PermissionManager;
import o.RelationManager;
import o.UserInfoCache;
import o.RequestCallback;
import o.RichTextParser;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.annotations.NonNull;
import io.reactivex.ObservableOnSubscribe;
import o.ScrollBottomListener;
import o.SendMsgControl;
import o.ServiceLocator;
import o.TextFormatter;
import o.ToastMaker;
import o.UserIdProvider;
import o.UserInfoObservable;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * As an Observer it takes updates from the MessageCountObservable and UserInfoObservable
 * registered in addObserver. onAction is the GroupLiveCallback entry point for message taps, and
 * onRecallReeditAction is the fragment's recall hook.
 */
public class UserChatActivity extends AbstractActivity implements View.OnClickListener, GroupLiveCallback, Observer, ChatFragment.RecallActionListener {
    /**
     * Badge text used once the count reaches UNREAD_MESSAGE_LIMIT; with the >= test, 99 itself
     * already shows this text.
     */
    private static final String UNREAD_MESSAGE_LIMIT_UPPER = "99+";
    private static final int UNREAD_MESSAGE_LIMIT = 99;
    private static final int SYSTEM_NOTIFICATION = 10000;
    /**
     * Relation value at which checkFriendRelation stops early and leaves the add-friend header
     * untouched; the server reply is also compared against it.
     */
    private static final int RELATION_STATE_MUTUAL = 2;
    private static final int FOLLOW_ME = 2;
    /**
     * Local relation value that, alongside a non-mutual server reply, still skips the isFriend
     * lookup in checkFriendRelation.
     */
    private static final int FOLLOW_MUTUAL = 3;
    private ImageButton mImageButtonBack;
    private TextView mTvTitle;
    private ImageView mIvPersonInfoMore;
    private ListPopWindow mMorePopWindow;
    private View mAddFriendHeader;
    private ViewGroup mInputContainer;
    private LinearLayout mVoiceDialogLayer;
    /**
     * These three values are read from the launching intent in initData and copied into the
     * fragment's arguments; mSubjectId is cast to int wherever a user API takes the subject's id.
     */
    private int mCategory;
    private long mSubjectId;
    private int mSubjectDomain;
    private ImageView mIvHeadPhone;
    private TextView mTvNewMessagCount;
    private TeacherLabelView mLabelView;
    /**
     * Filled lazily the first time the report dialog opens and then reused; the clicked dialog
     * position indexes this list.
     */
    private List<ReportTypeItem> reportTypeItemList;
    /**
     * Report type labels shown in the report dialog, with the cancel label appended as the final
     * entry.
     */
    private String[] reportTypeName;
    /**
     * Cleared by its dismiss listener, so it is non-null only while the report dialog is open.
     */
    private BottomItemDialog mAccuseDialog;
    private Dialog mCommonDialog;
    private SendMsgControl sendMsgControl;
    private SendMsgViewV2 sendMsgViewV2;
    private ChatFragment mChatFragment;
    /**
     * The recording overlay is registered with the presenter while it exists and unregistered
     * before it is dropped; the volume overlay below is never registered.
     */
    private VoiceDialog mVoiceDialog;
    private VoiceDialog mVolumeDialog;
    private ChatPresenter mChatPresenter;

    @Override
    protected boolean isConfigPadding() {
        return false;
    }

    @Override
    protected boolean isConfigNavigationBarColor() {
        // Sets the navigation bar to the page background colour directly, instead of taking it
        // from the base class setup.
        setNavigationBarColor(getResources().getColor(R.color.cc_core_page_bg));
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_userchat);
        // The presenter must exist before bindChatView and initData, because both inject it into
        // the input bar and the fragment.
        this.mChatPresenter = new ChatPresenter(this);
        // Paired with unregister in onDestroy.
        this.mChatPresenter.register(this);
        this.initView();
        // The input bar is built before the fragment, so sendMsgViewV2 is already set when the
        // fragment's hide-panel listener first runs.
        this.bindChatView();
        this.initData();
        // Runs last so that enterChat receives the mSubjectId that initData has just read from the
        // intent.
        this.addObserver();
    }

    private void initView() {
        this.mImageButtonBack = (ImageButton) this.findViewById(R.id.igb_msg_detail_back);
        this.mImageButtonBack.setOnClickListener(this);
        this.mTvTitle = (TextView) this.findViewById(R.id.header_mid_ib);
        this.mIvPersonInfoMore = (ImageView) this.findViewById(R.id.iv_info_more);
        this.mIvPersonInfoMore.setOnClickListener(this);
        this.mAddFriendHeader = this.findViewById(R.id.head_view);
        this.mInputContainer = (ViewGroup) this.findViewById(R.id.layer_input);
        this.mVoiceDialogLayer = (LinearLayout) this.findViewById(R.id.layer_voice_dialog);
        this.mIvHeadPhone = (ImageView) this.findViewById(R.id.iv_headphone);
        this.mTvNewMessagCount = (TextView) this.findViewById(R.id.tv_new_message_number);
        // On notched screens the root content child fits system windows, so it is padded by the
        // window insets and is not drawn under the cutout.
        if (NotchUtils.hasNotch(this)) {
            ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
        }

        this.mLabelView = (TeacherLabelView) this.findViewById(R.id.header_teacher_label);
        // Each teacher label icon URL is handed straight to ImageLoader for the given ImageView.
        this.mLabelView.setImageLoadListener(new TeacherLabelView.ImageLoadListener() {
            @Override
            public void loadImage(@FieldAlias  ImageView imageView, @FieldAlias String url) {
                ImageLoader.load(imageView, (Object) url);
            }
        });
    }

    private void initData() {
        this.mChatFragment = new ChatFragment();
        this.mChatFragment.setOnRecallActionListener(this);
        Bundle extras = new Bundle();
        // The launching intent must carry extras, or getExtras() returns null here; a missing key
        // reads as 0.
        this.mCategory = this.getIntent().getExtras().getInt("extra_category");
        this.mSubjectId = this.getIntent().getExtras().getLong("extra_subject_id");
        this.mSubjectDomain = this.getIntent().getExtras().getInt("extra_subject_domain");
        extras.putInt("extra_category", this.mCategory);
        extras.putLong("extra_subject_id", this.mSubjectId);
        extras.putInt("extra_subject_domain", this.mSubjectDomain);
        this.mChatFragment.setArguments(extras);
        // The fragment shares the activity's presenter, so events posted by the input bar and by
        // the fragment go through the same instance.
        this.mChatFragment.inject(this.mChatPresenter);
        this.mChatFragment.setOnHidePanelAndKeyboardListener(new HidePanelListener() {
            @Override
            public void onHidePanelAndKeyboard() {
                if (UserChatActivity.this.sendMsgViewV2 != null) {
                    UserChatActivity.this.sendMsgViewV2.hidePanelAndKeyboard();
                }

            }
        });
        this.mChatFragment.setChatActionListener(this);
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.fr_content, this.mChatFragment).commitAllowingStateLoss();
        // The title comes first from the locally cached user info. If that leaves it empty, the
        // next check fetches the subject's simple info from the server.
        this.setTitle(InteractionManager.getInstance().getUserManager().getUserInfo((int) this.mSubjectId));
        if (TextUtils.isEmpty(this.mTvTitle.getText().toString())) {
            this.getUserInfo((int) this.mSubjectId);
        }

        this.getTeacherLabelInfo();
    }

    private void getTeacherLabelInfo() {
        // A logged-out user sends an empty token; the request is still made, and the same pattern
        // recurs in userReport and checkFriendRelation.
        String token = AccountConfig.getInstance().isLogin() ? UserIdProvider.getInstance().getToken() : "";
        InteractionManager.getInstance().getChatManager().getLabelInfo(token, (int) this.mSubjectId, CallbackWrapper.wrap(new RequestCallback() {
            public void onSuccess(@Nullable Object data) {
                this.showLabels((PersonCardVo) data);
            }

            public void showLabels(@Nullable PersonCardVo vo) {
                // The callback may arrive after the screen has closed, so a finishing activity
                // skips all view updates; a null result also changes nothing.
                if (!UserChatActivity.this.isFinishing() && vo != null) {
                    if (!CollectionUtils.isEmpty(vo.getLabelList())) {
                        // Each label becomes a name and icon pair. An empty or missing label list
                        // hides the label view instead.
                        List<TeacherLabelView.LabelURLVo> urlList = new ArrayList<TeacherLabelView.LabelURLVo>();
                        Iterator iterator = vo.getLabelList().iterator();
                        while(iterator.hasNext()) {
                            TeacherLabelVo labelVo = (TeacherLabelVo) iterator.next();
                            TeacherLabelView.LabelURLVo urlVo = new TeacherLabelView.LabelURLVo(labelVo.getName(), labelVo.getIcon());
                            urlList.add(urlVo);
                        }

                        UserChatActivity.this.mLabelView.setVisibility(View.VISIBLE);
                        UserChatActivity.this.mLabelView.updateView(urlList);
                    } else {
                        UserChatActivity.this.mLabelView.setVisibility(View.GONE);
                    }

                }
            }

            public void onFailure(@Nullable Integer code, @Nullable String message) {
                // The label row is hidden on any failure, so stale labels are never left visible.
                UserChatActivity.this.mLabelView.setVisibility(View.GONE);
            }
        }));
    }

    private void addObserver() {
        // Registers for unread-count and user-info changes, the account listener, and tells the
        // notify manager which chat is open; deleteObserver undoes each of the four steps.
        InteractionManager.getInstance().getNotifyManager().getNewMessageObservable().addObserver(this);
        NetworkStatusManager.getInstance().addAccountListener(this.accountChangeListener);
        InteractionManager.getInstance().getNotifyManager().getUserInfoObservable().addObserver(this);
        InteractionManager.getInstance().getNotifyManager().enterChat(this.mSubjectId);
    }

    private void deleteObserver() {
        InteractionManager.getInstance().getNotifyManager().getNewMessageObservable().deleteObserver(this);
        NetworkStatusManager.getInstance().removeAccountListener(this.accountChangeListener);
        InteractionManager.getInstance().getNotifyManager().getUserInfoObservable().deleteObserver(this);
        InteractionManager.getInstance().getNotifyManager().leaveChat(this.mSubjectId);
    }

    /**
     * Builds a two-item menu anchored below the more icon. Position 0 opens the subject's personal
     * page and position 1 starts a report; the positions follow the order of the appendListItem
     * calls.
     */
    private void showMorePopupWindow() {
        ListPopWindow.ItemConfiguration configuration = new ListPopWindow.ItemConfiguration();
        configuration.setLayoutResId(R.layout.live_item_pop_window_no_divider);
        configuration.setItemClickListener(new OnPopWindowItemClickListener() {
            public void onPopWindowItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored unless the adapter has an item at that position.
                if (parent != null && parent.getAdapter() != null && parent.getAdapter().getItem(position) != null) {
                    if (position == 0) {
                        if (NetworkUtil.isNetworkAvailable(UserChatActivity.this)) {
                            // A fast repeated tap is dropped before navigating, so the page opens
                            // only once.
                            if (ClickHelper.isFastClick()) {
                                return;
                            }

                            ChatNavigator navigator = ServiceLocator.getInstance().get(ChatNavigator.class);
                            if (navigator != null) {
                                navigator.openChat(UserChatActivity.this, UserChatActivity.this.mSubjectId, 7, true);
                            }
                            UserChatActivity.this.sendBIClickUserChat();
                        } else {
                            ToastMaker.makeText(UserChatActivity.this, UserChatActivity.this.getString(R.string.live_load_net_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The report dialog opens first, then the click is reported with the
                        // current user as reporter and the subject as the reported user.
                        UserChatActivity.this.showAccusePopWindow();
                        UserChatActivity.this.sendBITipOffClick(AccountConfig.getInstance().getUserId(), (int) UserChatActivity.this.mSubjectId);
                    }

                }
            }
        });
        ListPopWindow.Builder builder = new ListPopWindow.Builder(this);
        builder.popWindowAdapter(new ListIconPopWindowNoDividerAdapter(R.id.pop_text, R.id.pop_line, R.id.pop_image, R.id.pop_point, R.id.pop_view)).animationStyleResId(android.R.style.Animation_Dialog).backgroundResId(R.drawable.cc_common_pop_bg).windowWidth(115).itemConfiguration(configuration);
        builder.appendListItem(new PopWindowIconItem(R.drawable.live_ic_im_my, this.getResources().getString(R.string.live_person_page_title), false));
        builder.appendListItem(new PopWindowIconItem(R.drawable.live_ic_im_report, this.getResources().getString(R.string.live_accuse), false));
        this.mMorePopWindow = builder.build();
        // Offsets scale with screen width against a 720 px base. For example, with a 720 px
        // screen, a 230 px popup and a 60 px icon, x = -230 + 30 + 32 = -168 and y = -5, so the
        // popup's right side sits near the icon's centre, slightly raised.
        this.mMorePopWindow.showAsDropDown(this.mIvPersonInfoMore, -this.mMorePopWindow.getWidth() + this.mIvPersonInfoMore.getWidth() / 2 + DensityUtils.getScreenWidth(this) * 32 / 720, DensityUtils.getScreenWidth(this) * -5 / 720);
    }

    private void showAccusePopWindow() {
        // Report types are loaded only while the cached names are missing or empty, so an empty
        // source is retried on the next open.
        if (this.reportTypeName == null || this.reportTypeName.length == 0) {
            ReportTypeVo reportTypeVo = UserInfoCache.getReportTypeVo(LanguageProvider.getInstance().getLanguage());
            List<String> list = UserInfoCache.getReportTypeList(reportTypeVo);
            if (list != null && list.size() > 0) {
                // The cancel label is appended to the list from UserInfoCache before conversion,
                // so the dialog shows it as the last row.
                list.add(this.getString(R.string.live_action_cancel));
                this.reportTypeName = list.toArray(new String[list.size()]);
            }

            // The item list is taken from the same ReportTypeVo even when the name list was empty.
            if (reportTypeVo != null) {
                this.reportTypeItemList = reportTypeVo.getChineseReportTypeList();
            }
        }

        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this).setTitle(this.getString(R.string.live_select_accuse_type)).setItems(this.reportTypeName).setLineHeight(5).setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
            public void onItemClick(int position) {
                // Positions with no matching ReportTypeItem, such as a trailing row beyond the
                // list, do nothing and close no request.
                if (UserChatActivity.this.reportTypeItemList != null && UserChatActivity.this.reportTypeItemList.size() > position) {
                    ReportTypeItem reportTypeItem = UserChatActivity.this.reportTypeItemList.get(position);
                    UserChatActivity.this.userReport(reportTypeItem.getReportType());
                    UserChatActivity.this.sendBITipOffTypeClick(AccountConfig.getInstance().getUserId(), (int) UserChatActivity.this.mSubjectId, reportTypeItem.getReportType());
                }

            }
        });
        this.mAccuseDialog = builder.build();
        // Clearing the field on dismiss keeps mAccuseDialog tied to the visible dialog only.
        this.mAccuseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                UserChatActivity.this.mAccuseDialog = null;
            }
        });
        this.mAccuseDialog.show();
    }

    private void userReport(int type) {
        String token = AccountConfig.getInstance().isLogin() ? UserIdProvider.getInstance().getToken() : "";
        int opeUserId = (int) this.mSubjectId;
        // Sends the report against the subject with the chosen type. A true result shows a
        // confirmation dialog, false shows nothing, and a request failure shows a toast.
        InteractionManager.getInstance().getChatManager().reportUser(token, 0, "", "", type, opeUserId, new RequestCallback() {
            public void onSuccess(Object data) {
                this.handleResult((Boolean) data);
            }

            public void handleResult(Boolean data) {
                if (data) {
                    UserChatActivity.this.showDialog(UserChatActivity.this.getString(R.string.live_accuse_sbumit_success));
                }

            }

            public void onFailure(Integer code, String message) {
                ToastMaker.makeText(UserChatActivity.this, UserChatActivity.this.getString(R.string.live_accuse_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dismissCommonDialog() {
        // Only a showing dialog is dismissed and dropped; one that is already closed keeps its
        // reference until showDialog replaces it.
        if (this.mCommonDialog != null && this.mCommonDialog.isShowing()) {
            this.mCommonDialog.dismiss();
            this.mCommonDialog = null;
        }

    }

    private void showDialog(String msg) {
        // Skipped while finishing, so no dialog is created for a closing window. Any earlier
        // dialog is dismissed first, and both buttons are no-ops, so the dialog only informs.
        if (!this.isFinishing()) {
            this.dismissCommonDialog();
            this.mCommonDialog = DialogFactory.create(this, msg, this.getString(R.string.common_known), new DialogButtonListener() {
                public void onPositive() {
                }

                public void onNegative() {
                }
            });
        }
    }

    private void setTitle(UserInfoVo userInfo) {
        // A null userInfo leaves the title as it is, but the headphone icon below is still
        // refreshed.
        if (userInfo != null) {
            this.setUserName(userInfo.getMarkName(), userInfo.getNickName(), userInfo.getUserName());
        }

        // The headphone state is looked up for the logged-in user, not for the chat subject.
        boolean headphoneOn =HeadphoneChecker.getInstance().isHeadphoneOn(AccountConfig.getInstance().getUserId());
        if (headphoneOn) {
            this.mIvHeadPhone.setVisibility(View.VISIBLE);
        } else {
            this.mIvHeadPhone.setVisibility(View.GONE);
        }

    }

    /**
     * Picks the first non-empty name in the order remark, nickname, account. For example, ("",
     * "Ann", "ann01") shows "Ann", and all three empty leaves the current title untouched.
     */
    private void setUserName(String markName, String nickName, String userName) {
        if (!TextUtils.isEmpty(markName)) {
            this.mTvTitle.setText(markName);
        } else if (!TextUtils.isEmpty(nickName)) {
            this.mTvTitle.setText(nickName);
        } else if (!TextUtils.isEmpty(userName)) {
            this.mTvTitle.setText(userName);
        }

    }

    private void bindChatView() {
        // The input bar is created in code and added to mInputContainer at the end of this method.
        this.sendMsgViewV2 = new SendMsgViewV2(this,  false);
        this.sendMsgViewV2.inject(this.mChatPresenter);
        this.sendMsgViewV2.setOnChatListener(new SendMsgViewV2.OnChatListener() {
            public void sendMessage(RichText richText, int messageType) {
                // The edit box is cleared only when the fragment accepts the message, so rejected
                // text stays for another try.
                if (UserChatActivity.this.mChatFragment.sendMessage(richText, messageType)) {
                    UserChatActivity.this.sendMsgViewV2.clearEditContent();
                }

            }

            // Stickers go straight to the fragment; there is no typed text to clear.
            public void sendMessage(EmoticonStickerElement element) {
                UserChatActivity.this.mChatFragment.sendMessage(element);
            }
        });
        this.sendMsgViewV2.setAuthorityListener(new AuthorityListener() {
            public boolean isAuthorized() {
                // Always reports authorized; recording is gated instead by the live-state check in
                // onRequest.
                return true;
            }

            public void onRequest(PermissionCallback callback) {
                // Permissions are requested only when LiveStateManager reports neither busy nor
                // recording; otherwise a toast explains that audio cannot be sent.
                if (!LiveStateManager.getInstance().isBusy() && !LiveStateManager.getInstance().isRecording()) {
                    UserChatActivity.this.requestPermission(callback, "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO");
                } else {
                    ToastMaker.makeText(UserChatActivity.this, UserChatActivity.this.getString(R.string.live_attend_live_send_audio_forbid), Toast.LENGTH_SHORT).show();
                }

            }
        });
        this.sendMsgViewV2.setScrollBottomListener(new ScrollBottomListener() {
            public void onScrollBottom() {
                if (UserChatActivity.this.mChatFragment != null) {
                    UserChatActivity.this.mChatFragment.handleScrollBottom();
                }

            }
        });
        this.sendMsgViewV2.setOnInputPanelStateChangeListener(new InputPanelStateListener() {
            public void onKeyboardShowing(boolean isShow) {
                if (UserChatActivity.this.mChatFragment != null) {
                    UserChatActivity.this.mChatFragment.onKeyboardShowing(isShow);
                }

            }

            public void onInputContentPanelShowing(boolean isShow) {
                if (UserChatActivity.this.mChatFragment != null) {
                    UserChatActivity.this.mChatFragment.onInputContentPanelShowing(isShow);
                }

            }
        });
        // SendMsgControl wraps the input bar with this chat's category, subject and domain; its
        // callback routes pictures to the fragment and leaves state and voice hooks empty.
        this.sendMsgControl = new SendMsgControl(this.sendMsgViewV2, this, this.mCategory, this.mSubjectId, this.mSubjectDomain);
        this.sendMsgControl.setCallback(new SendMsgControl.Callback() {
            public void onStateChanged(boolean topicEnable, boolean keyboardShow, boolean panelShow) {
            }

            public void onSendPicBytes(byte[] picData) {
                // Picture sends are dropped if the fragment is gone; the same null check guards
                // the path variant below.
                if (UserChatActivity.this.mChatFragment != null) {
                    UserChatActivity.this.mChatFragment.sendMessagePic(picData);
                }

            }

            public void onSendPicPath(String path, boolean sendOri) {
                if (UserChatActivity.this.mChatFragment != null) {
                    UserChatActivity.this.mChatFragment.sendMessagePic(path, sendOri);
                }

            }

            public void onVoiceStart() {
            }

            public void onVoiceEnd() {
            }

            public void onVoiceCancel() {
            }

            public void onVoiceTimeout() {
            }
        });
        // start is called after the callback is set, so no event can reach a missing callback.
        this.sendMsgControl.start();
        // Index 0 places the input bar before any children the layout already gives the container.
        this.mInputContainer.addView(this.sendMsgViewV2, 0);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, is forwarded to sendMsgControl.
        this.sendMsgControl.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches one user's simple info off the caller's thread through IoScheduler2 and takes the
     * first result as the subject.
     */
    private void getUserInfo(final int userId) {
        IoScheduler2.getInstance().execute(new Runnable() {
            public void run() {
                List<Integer> userIds = new ArrayList<Integer>();
                userIds.add(userId);
                InteractionManager.getInstance().getSimpleInfoManager().fetchSimpleInfo(userIds, CallbackWrapper.wrap(new RequestCallback() {
                    public void onSuccess(Object data) {
                        this.handleInfos((List) data);
                    }

                    public void handleInfos(List<UserSimpleInfo> list) {
                        if (list != null && list.size() != 0) {
                            UserSimpleInfo userSimpleInfo = list.get(0);
                            // The remark is passed empty, so the title uses the nickname and falls
                            // back to the account name.
                            UserChatActivity.this.setUserName("", userSimpleInfo.getNk(), userSimpleInfo.getAcc());
                        }

                    }

                    // A failed fetch leaves the title empty.
                    public void onFailure(Integer code, String message) {
                    }
                }));
            }
        });
    }

    /**
     * Runs a three-step check that decides whether to show the add-friend header. First the local
     * relation is read on an io thread and handled on the main thread, then the server relation is
     * requested, and last the friend flag is queried. Only the final isFriend answer shows or
     * hides the header; an error in the first step hides it, and later failures leave it
     * unchanged.
     */
    private void checkFriendRelation(final int userId) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(RelationManager.getInstance().getRelation(userId));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            public void accept(Object data) throws Exception {
                this.handleRelation((Integer) data);
            }

            public void handleRelation(final Integer relation) throws Exception {
                // A mutual local relation ends the check with no server calls.
                if (relation == RELATION_STATE_MUTUAL) {
                    return;
                }

                String token = AccountConfig.getInstance().isLogin() ? UserIdProvider.getInstance().getToken() : "";
                InteractionManager.getInstance().getChatManager().getRelation(token, userId, new RequestCallback() {
                    public void onSuccess(Object data) {
                        this.handleFriendResult((Integer) data);
                    }

                    public void handleFriendResult(Integer integer) {
                        // The friend lookup runs only when the server reply is not mutual and the
                        // local relation is not FOLLOW_MUTUAL; in other cases the header keeps its
                        // current state.
                        if (integer != RELATION_STATE_MUTUAL && relation != FOLLOW_MUTUAL) {
                            InteractionManager.getInstance().getUserManager().isFriend(userId, CallbackWrapper.wrap(new RequestCallback() {
                                public void onSuccess(Object data) {
                                    this.handleFriendCheck((Boolean) data);
                                }

                                public void handleFriendCheck(Boolean aBoolean) {
                                    // True hides the header and false shows it.
                                    if (aBoolean) {
                                        UserChatActivity.this.mAddFriendHeader.setVisibility(View.GONE);
                                    } else {
                                        UserChatActivity.this.mAddFriendHeader.setVisibility(View.VISIBLE);
                                    }

                                }

                                public void onFailure(Integer code, String message) {
                                }
                            }));
                        }

                    }

                    public void onFailure(Integer code, String message) {
                    }
                });
            }
        }, new Consumer() {
            public void accept(@NonNull Object data) throws Exception {
                this.handleError((Throwable) data);
            }

            public void handleError(@NonNull Throwable throwable) throws Exception {
                // An error reading the local relation hides the header, so an unknown relation
                // never offers adding a friend.
                UserChatActivity.this.mAddFriendHeader.setVisibility(View.GONE);
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Rechecked on every resume so the header reflects relation changes made on other screens.
        this.checkFriendRelation((int) this.mSubjectId);
    }

    protected void onStart() {
        super.onStart();
        // Registers a discuss listener that renames the title, closes the screen on kick-off, or
        // hides the add-friend header once a friend is added.
        InteractionManager.getInstance().getNotifyManager().addNotifyListener(new DiscussNotifyListener<DiscussNotifyInfo>() {
            public void onNotify(DiscussNotifyInfo data) {
                switch(data.getType()) {
                    case ModifyNickName:
                        // An empty new name is ignored, so the title is never blanked.
                        if (!TextUtils.isEmpty(data.getContent())) {
                            UserChatActivity.this.mTvTitle.setText(data.getContent());
                        }
                        break;
                    case Kickoff:
                        UserChatActivity.this.finish();
                        break;
                    default:
                        break;
                    case AddFriend:
                        UserChatActivity.this.mAddFriendHeader.setVisibility(View.GONE);
                        break;
                }

            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // Undoes what onCreate set up: clears the notify manager, unregisters from the presenter
        // and removes the observers registered in addObserver.
        InteractionManager.getInstance().getNotifyManager().clear();
        this.mChatPresenter.unregister(this);
        this.deleteObserver();
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        // The back button finishes the screen and the more icon opens the menu; any other view
        // does nothing.
        if (id == R.id.igb_msg_detail_back) {
            this.finish();
        } else if (id == R.id.iv_info_more) {
            this.showMorePopupWindow();
        }
    }

    public void onAction(MessageVo messageVo, int action) {
        // A null message is ignored. Action 3 opens a chat with the message's sender and needs
        // both network and cached user info for that sender. Action 6 plays the voice message
        // unless live audio is busy or recording. Other actions do nothing.
        if (messageVo != null) {
            switch(action) {
                case 3:
                    if (NetworkUtil.isNetworkAvailable(this)) {
                        UserInfoVo userInfo = InteractionManager.getInstance().getUserManager().getUserInfo((int) messageVo.getFromId());
                        if (userInfo != null) {
                            ChatNavigator navigator = ServiceLocator.getInstance().get(ChatNavigator.class);
                            if (navigator != null) {
                                // The sender's id is taken from the cached UserInfoVo, not from
                                // the message itself.
                                navigator.openChat(this, userInfo.getUserId(), 0, true, 6);
                            }
                        }
                    } else {
                        ToastMaker.makeText(this, this.getString(R.string.live_load_net_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    if (!LiveStateManager.getInstance().isBusy() && !LiveStateManager.getInstance().isRecording()) {
                        if (this.mChatFragment != null) {
                            this.mChatFragment.playVoice(messageVo, true);
                        }
                    } else {
                        ToastMaker.makeText(this, this.getString(R.string.live_live_stop_listen_audio), Toast.LENGTH_SHORT).show();
                    }
            }
        }

    }

    /**
     * Has LOWEST priority and closes the chat only when the account change leaves no one logged
     * in; switching to another logged-in account keeps the screen open.
     */
    private AccountChangedListener accountChangeListener = new AccountChangedListener(ListenerPriority.LOWEST) {
        public void onAccountChanged() {
            if (!AccountConfig.getInstance().isLogin()) {
                UserChatActivity.this.finish();
            }

        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled. The input bar gets the first chance to consume it,
        // for example to close its panel or keyboard, and otherwise the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (this.sendMsgViewV2 != null && this.sendMsgViewV2.onKeyDown(keyCode, event)) {
                return true;
            }

            this.finish();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume keys post code 65563, which removes the volume overlay, then fall through to
            // the default handling so the volume still changes.
            this.mChatPresenter.post(new VoiceEvent(65563));
            return super.onKeyDown(keyCode, event);
        }

        // Repeated back presses and other keys return false, as does the back press that finishes
        // the screen.
        return false;
    }

    public void update(Observable observable, Object data) {
        // A count update changes the badge only when NewMessageCountSwitch is registered and
        // enabled; a null count is ignored.
        if (observable instanceof MessageCountObservable) {
            if (data != null) {
                NewMessageCountSwitch countSwitch = ServiceLocator.getInstance().get(NewMessageCountSwitch.class);
                if (countSwitch != null && countSwitch.isEnabled()) {
                    Integer messageCount = (Integer) data;
                    if (messageCount != null) {
                        this.setNewMessageCount(messageCount);
                    }
                }
            }
        } else if (observable instanceof UserInfoObservable && data != null && ((Integer) data).intValue() == this.mSubjectId) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    UserInfoVo userVo = InteractionManager.getInstance().getUserManager().getUserInfo((int) UserChatActivity.this.mSubjectId);
                    UserChatActivity.this.setTitle(userVo);
                }
            });
        }

    }

    private void setNewMessageCount(int count) {
        // Zero or negative counts hide the badge. For example, 5 shows "5" and 120 shows "99+",
        // both inserted into the live_new_message_count string.
        if (count > 0) {
            this.mTvNewMessagCount.setVisibility(View.VISIBLE);
            String text = count >= UNREAD_MESSAGE_LIMIT ? String.valueOf(UNREAD_MESSAGE_LIMIT_UPPER) : String.valueOf(count);
            this.mTvNewMessagCount.setText(this.getString(R.string.live_new_message_count, text));
        } else {
            this.mTvNewMessagCount.setVisibility(View.GONE);
        }

    }

    /**
     * Runs on the main thread with priority 1. The first switch resets the input bar for a set of
     * codes, and the second does the overlay work for each code, so codes such as 65544 and 65562
     * pass through both.
     */
    @Subscribe(
            priority = 1,
            threadMode = ThreadMode.MAIN
    )
    public void onVoice(VoiceEvent event) {
        switch(event.getCode()) {
            case 65544:
            case 65557:
            case 65559:
            case 65560:
            case 65562:
            case 65564:
                this.sendMsgViewV2.reset();
                break;
            default:
                break;
        }
        switch(event.getCode()) {
            case 4:
                // Code 4 is answered by posting a code-9 event whose payload names the current
                // user as sender with eventId "voicemessage".
                EventPayload payload = new EventPayload();
                payload.sender = AccountConfig.getInstance().getUserId();
                payload.eventId = "voicemessage";
                this.mChatPresenter.post(new VoiceEvent(9, payload));
                break;
            case 1:
                // View.post queues the overlay change on the UI thread. The recording overlay is
                // created and registered once, then attached only if it is not already the layer's
                // child, replacing whatever the layer held.
                this.mVoiceDialogLayer.post(new Runnable() {
                    public void run() {
                        if (UserChatActivity.this.mVoiceDialog == null) {
                            UserChatActivity.this.mVoiceDialog = new VoiceDialog(UserChatActivity.this.getBaseContext());
                            UserChatActivity.this.mChatPresenter.register(UserChatActivity.this.mVoiceDialog);
                        }

                        if (UserChatActivity.this.mVoiceDialog.getParent() != UserChatActivity.this.mVoiceDialogLayer) {
                            UserChatActivity.this.mVoiceDialogLayer.removeAllViews();
                            // 172 dp is converted per device, for example 344 px at density 2.0;
                            // the overlay is a square of that size.
                            int dialogHeight = DensityUtils.dpToPx(UserChatActivity.this.getBaseContext(), 172.0F);
                            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(dialogHeight, dialogHeight);
                            UserChatActivity.this.mVoiceDialog.setLayoutParams(layoutParams);
                            UserChatActivity.this.mVoiceDialogLayer.addView(UserChatActivity.this.mVoiceDialog);
                        }

                    }
                });
                break;
            case 65540:
                EventPayload volumePayload = new EventPayload();
                volumePayload.sender = AccountConfig.getInstance().getUserId();
                volumePayload.eventId = "voice_start";
                // Unlike the other payloads, this one also carries the subject's id as userId.
                volumePayload.userId = this.mSubjectId;
                this.mChatPresenter.post(new VoiceEvent(9, volumePayload));
                break;
            case 65556:
                // The event data is read as whole seconds, and a countdown event is posted only
                // when it equals 10.
                int second = (int) event.getData();
                if (second == 10) {
                    EventPayload countdownPayload = new EventPayload();
                    countdownPayload.sender = AccountConfig.getInstance().getUserId();
                    countdownPayload.eventId = "voice_countdown";
                    this.mChatPresenter.post(new VoiceEvent(9, countdownPayload));
                }
                break;
            case 65547:
                // Code 65547 is forwarded as 65563, so it removes the volume overlay the same way
                // a touch does.
                this.mChatPresenter.post(new VoiceEvent(65563));
                break;
            case 65544:
            case 65557:
                // Stops and unregisters the recording overlay and empties the layer; the null
                // check makes repeated codes harmless.
                this.mVoiceDialogLayer.post(new Runnable() {
                    public void run() {
                        if (UserChatActivity.this.mVoiceDialog != null) {
                            UserChatActivity.this.mVoiceDialog.stop();
                            UserChatActivity.this.mChatPresenter.unregister(UserChatActivity.this.mVoiceDialog);
                            UserChatActivity.this.mVoiceDialog = null;
                        }

                        UserChatActivity.this.mVoiceDialogLayer.removeAllViews();
                    }
                });
                break;
            case 65558:
                // Unlike the stop above, the overlay stays visible and referenced; limitDisappear
                // removes it 1000 ms later.
                this.mVoiceDialogLayer.post(new Runnable() {
                    public void run() {
                        if (UserChatActivity.this.mVoiceDialog != null) {
                            UserChatActivity.this.mChatPresenter.unregister(UserChatActivity.this.mVoiceDialog);
                            UserChatActivity.this.mVoiceDialog.stop();
                            UserChatActivity.this.mVoiceDialogLayer.postDelayed(UserChatActivity.this.limitDisappear, 1000L);
                        }

                    }
                });
                break;
            case 65562:
                // A pending limitDisappear is cancelled first, because it would otherwise empty
                // the layer after the volume overlay is shown.
                this.mVoiceDialogLayer.removeCallbacks(this.limitDisappear);
                this.mVoiceDialogLayer.post(new Runnable() {
                    public void run() {
                        // The volume overlay is created once in volume mode and never registered
                        // with the presenter, then attached in the same square size as the
                        // recording overlay.
                        if (UserChatActivity.this.mVolumeDialog == null) {
                            UserChatActivity.this.mVolumeDialog = new VoiceDialog(UserChatActivity.this.getBaseContext());
                            UserChatActivity.this.mVolumeDialog.showVolume();
                        }

                        if (UserChatActivity.this.mVolumeDialog.getParent() != UserChatActivity.this.mVoiceDialogLayer) {
                            UserChatActivity.this.mVoiceDialogLayer.removeAllViews();
                            int dialogHeight = DensityUtils.dpToPx(UserChatActivity.this.getBaseContext(), 172.0F);
                            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(dialogHeight, dialogHeight);
                            UserChatActivity.this.mVolumeDialog.setLayoutParams(layoutParams);
                            UserChatActivity.this.mVoiceDialogLayer.addView(UserChatActivity.this.mVolumeDialog);
                        }

                    }
                });
                break;
            case 65563:
                // The volume overlay is removed only if it is still the layer's child, then
                // dropped; after this the code reaches default, which does nothing.
                this.mVoiceDialogLayer.post(new Runnable() {
                    public void run() {
                        if (UserChatActivity.this.mVolumeDialog != null) {
                            if (UserChatActivity.this.mVolumeDialog.getParent() == UserChatActivity.this.mVoiceDialogLayer) {
                                UserChatActivity.this.mVoiceDialogLayer.removeView(UserChatActivity.this.mVolumeDialog);
                            }

                            UserChatActivity.this.mVolumeDialog = null;
                        }

                    }
                });
            default:
                break;
            case 65560:
                // Same teardown as codes 65544 and 65557.
                this.mVoiceDialogLayer.post(new Runnable() {
                    public void run() {
                        if (UserChatActivity.this.mVoiceDialog != null) {
                            UserChatActivity.this.mVoiceDialog.stop();
                            UserChatActivity.this.mChatPresenter.unregister(UserChatActivity.this.mVoiceDialog);
                            UserChatActivity.this.mVoiceDialog = null;
                        }

                        UserChatActivity.this.mVoiceDialogLayer.removeAllViews();
                    }
                });
        }

    }

    /**
     * Queued by code 65558 and cancelled by code 65562. It acts only while the recording overlay
     * is still referenced, clearing the layer, dropping the overlay and resetting the input bar.
     */
    private Runnable limitDisappear = new Runnable() {
        public void run() {
            if (UserChatActivity.this.mVoiceDialog != null) {
                UserChatActivity.this.mVoiceDialogLayer.removeAllViews();
                UserChatActivity.this.mVoiceDialog = null;
                UserChatActivity.this.sendMsgViewV2.reset();
            }

        }
    };

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every ACTION_DOWN (0) posts 65563, so any touch hides the volume overlay; the event is
        // still dispatched normally.
        if (event.getActionMasked() == 0) {
            this.mChatPresenter.post(new VoiceEvent(65563));
        }

        return super.dispatchTouchEvent(event);
    }

    private void sendBIClickUserChat() {
        BiReporter.report(this, "click_1vs1chat_detail", null);
    }

    /**
     * opeUserId is the reporting user and subjectId the reported one; the type-click event below
     * adds the chosen report type to the same keys.
     */
    private void sendBITipOffClick(int opeUserId, int subjectId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("dev_type", "android");
        params.put("source", "private_chat");
        params.put("tip_off_userid", opeUserId);
        params.put("tiped_off_userid", subjectId);
        BiReporter.report(this, "Tip_Off_Click", params);
    }

    private void sendBITipOffTypeClick(int opeUserId, int subjectId, int type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("dev_type", "android");
        params.put("source", "private_chat");
        params.put("tip_off_userid", opeUserId);
        params.put("tiped_off_userid", subjectId);
        params.put("tip_off_type", type);
        BiReporter.report(this, "Tip_Off_Type_Click", params);
    }

    private void requestPermission(final PermissionCallback callback, String... permissions) {
        // The prompt settings, deny message and cancel text are shared by every request, and
        // needGotoSetting(true) lets the user be sent to the settings screen after a denial.
        PermissionItem permissionItem = new PermissionItem(permissions);
        permissionItem.settingText(this.getString(R.string.cc_core_permission_setting_text))
                .needGotoSetting(true)
                .deniedMessage(this.getString(R.string.cc_core_permission_record_deny_message))
                .deniedButton(this.getString(R.string.cc_core_permission_cancel));
        // The grant and deny results go unchanged to the input bar's PermissionCallback.
        PermissionManager.with(this).request(permissionItem, new PermissionDispatchCallback() {
            @Override
            public void permissionGranted() {
                callback.permissionGranted();
            }

            @Override
            public void permissionDenied() {
                callback.permissionDenied();
            }
        });
    }

    /**
     * 输入框回填已发送的消息内容
     */
    @Override
    public void onRecallReeditAction(MessageVo messageVo) {
        // The raw content is the fallback. For content type 12 with parsed rich text, the display
        // text is used instead.
        String noticeContent = messageVo.getContent();
        RichText richText = RichTextParser.parse(messageVo);
        if (messageVo.getContentType() == 12 && richText != null) {
            noticeContent = richText.getDisplayContent();
            // An at-all message puts the at-all label on its own line above the text, for example
            // the label, then "\n", then "hi".
            if (richText.isAtAll()) {
                noticeContent = getString(R.string.live_at_all) + "\n" + noticeContent;
            }
        }
        SpannableStringBuilder stringBuilder = TextFormatter.format(this, noticeContent);
        // The formatted text is appended to whatever is already in the input box; existing content
        // is not replaced.
        sendMsgViewV2.append(stringBuilder);
    }
}
