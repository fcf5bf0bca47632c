package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.content.CopyrightProtectionVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.RelayVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import com.quavivik.pb.legality.PacketLegality;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import o.AccountConfig;
import o.AddGroupListener;
import o.AtUserService;
import o.AuthorityListener;
import o.BiReporter;
import o.CallbackWrapper;
import o.DialogButtonListener;
import o.DialogFactory;
import o.DisposableGroup;
import o.DisposableObserver;
import o.GroupInfoManager;
import o.GroupLiveCallback;
import o.InputPanelStateListener;
import o.InteractionManager;
import o.IoScheduler2;
import o.LiveAudioListener;
import o.LiveChatCallback;
import o.LiveChatListener;
import o.LiveControlCallback;
import o.LiveEventCallback;
import o.LiveEventListener;
import o.LiveExceptionListener;
import o.LiveMediaListener;
import o.LiveMicCallback;
import o.LiveNoticeListener;
import o.LiveOrientationListener;
import o.LiveRecordCallback;
import o.LiveRestListener;
import o.LiveStateCallback;
import o.LiveStateManager;
import o.Logger3;
import o.MainThreadScheduler;
import o.MicAndHandUpPresenter;
import o.MicListener;
import o.PermissionCallback;
import o.RequestCallback2;
import o.RxConsumer;
import o.RxObservable;
import o.ScrollBottomListener;
import o.SendMsgControl;
import o.ServiceLocator;
import o.TextFilter;
import o.ToastMaker;
import o.UserIdProvider;
import o.WbSelectorDialog;

public class GroupLiveFragment extends AbstractFragment implements AddGroupListener, LiveMediaListener, LiveMicCallback,
        MicAndHandUpListFragment.MicListCallback, LiveControlCallback, LiveAudioListener, Observer, LiveStateCallback,
        View.OnClickListener, LiveEventCallback, GroupLiveCallback, MicAndHandUpPresenter.MicAndHandUpCallback,
        LiveOrientationListener, WbSelectorDialog.WbSelectorCallback, LiveRecordCallback, LiveExceptionListener,
        LiveEventListener, MicAndHandUpFragment.MobileLivePreviewListener, LiveNoticeListener,
        WidgetFragment.WidgetFragmentListener, LiveRestListener, LiveChatCallback, CoursewareFragment.CoursewareListener,
        ChatFragment.RecallActionListener, LiveChatListener {

    private boolean isGroupActive;
    private boolean isGroupLive;
    private int mCategory;
    ChatFragment mChatFragment;
    private ViewGroup mInputContainer;
    boolean mIsChatAllow;
    private LivePresenter mLivePresenter;
    private View mLogoView;
    private int mSubjectDomain;
    long mSubjectId;
    private LinearLayout mainWindow;
    private SendMsgControl sendMsgControl;
    private SendMsgViewV2 sendMsgViewV2;
    private View mRootView = null;
    /**
     * Wares keyed by WareFragment.Type name.
     */
    private Map<String, WareFragment> wares;
    private String mCurrOrientation;

    /**
     * Maps the tool index 0..4 to pen, line, rect, oval and text; any other index, including the
     * undo index 5, falls back to PEN.
     */
    private WBPaintMode getWBType(int type) {
        WBPaintMode mode = WBPaintMode.PEN;
        switch (type) {
            case 0:
                mode = WBPaintMode.PEN;
                break;
            case 1:
                mode = WBPaintMode.LINE;
                break;
            case 2:
                mode = WBPaintMode.RECT;
                break;
            case 3:
                mode = WBPaintMode.OVAL;
                break;
            case 4:
                mode = WBPaintMode.TEXT;
                break;
            default:
                break;
        }
        return mode;
    }

    /**
     * Maps the color index 0..4 to black, green, blue, red and yellow; out-of-range indexes give
     * blue.
     */
    private int getWBColor(int index) {
        int colorRes = R.color.live_wb_draw_color_blue;
        switch (index) {
            case 0:
                colorRes = R.color.live_wb_draw_color_black;
                break;
            case 1:
                colorRes = R.color.live_wb_draw_color_green;
                break;
            case 2:
                colorRes = R.color.live_wb_draw_color_blue;
                break;
            case 3:
                colorRes = R.color.live_wb_draw_color_red;
                break;
            case 4:
                colorRes = R.color.live_wb_draw_color_yellow;
                break;
            default:
                colorRes = R.color.live_wb_draw_color_blue;
                break;
        }
        return colorRes;
    }

    /**
     * Reports a paint-tool click. Index 5 reports "revoked"; unknown indexes report "pencil".
     */
    private void biForClickPaintTools(int tool) {
        String toolType = "pencil";
        switch (tool) {
            case 0:
                toolType = "pencil";
                break;
            case 1:
                toolType = "line";
                break;
            case 2:
                toolType = "square";
                break;
            case 3:
                toolType = "circular";
                break;
            case 4:
                toolType = "txt";
                break;
            case 5:
                toolType = "revoked";
                break;
            default:
                break;
        }
        // Only an exact "portrait" counts as normal; a null orientation reports fullscreen.
        String sceneType = "portrait".equals(mCurrOrientation) ? "normal" : "fullscreen";
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupid", mSubjectId);
        map.put("userid", AccountConfig.getInstance().getUserId());
        map.put("tool_type", toolType);
        map.put("dev_stu", "android");
        map.put("scence_type", sceneType);
        BiReporter.onEvent(getActivity(), "paint_tool", map);
    }

    /**
     * True only when the content area is in the main window and the whiteboard or ppt ware is
     * visible. && binds tighter than ||, so each ware's key check guards its own get().
     */
    private boolean isPptOrWBShowing() {
        return mainWindow.getChildAt(0) != null
                && mainWindow.getChildAt(0).getId() == R.id.content_main
                && (wares.containsKey(WareFragment.Type.white_board.name())
                && wares.get(WareFragment.Type.white_board.name()).getParentView().getVisibility() == View.VISIBLE
                || wares.containsKey(WareFragment.Type.ppt.name())
                && wares.get(WareFragment.Type.ppt.name()).getParentView().getVisibility() == View.VISIBLE);
    }

    private boolean isVrOnBigWindow() {
        // Checked first so the cast and getRelayVideoType() never run on a missing ware.
        if (!wares.containsKey(WareFragment.Type.relay_video.name())) {
            return false;
        }
        return ((RelayVideoFragment) wares.get(WareFragment.Type.relay_video.name())).getRelayVideoType() == 2
                && mainWindow.getChildAt(0) != null
                && mainWindow.getChildAt(0).getId() == R.id.content_main
                && wares.containsKey(WareFragment.Type.relay_video.name())
                && wares.get(WareFragment.Type.relay_video.name()).getParentView().getVisibility() == View.VISIBLE;
    }

    /**
     * Same test as hasContentWareInMainWindow: the first child of the main window is the content
     * area.
     */
    private boolean isCourseOnBigWindow() {
        return mainWindow.getChildAt(0) != null
                && mainWindow.getChildAt(0).getId() == R.id.content_main;
    }

    private boolean hasContentWareInMainWindow() {
        return mainWindow.getChildAt(0) != null
                && mainWindow.getChildAt(0).getId() == R.id.content_main;
    }

    /**
     * Builds the chat input and its controller. Must run before bindTextDrawView, which inserts at
     * index 1 of mInputContainer and needs this view already at index 0.
     */
    private void bindChatView() {
        sendMsgViewV2 = new SendMsgViewV2(getActivity(), true);
        sendMsgViewV2.inject(mLivePresenter);
        sendMsgViewV2.setOnChatListener(new SendMsgViewV2.OnChatListener() {
            @Override
            public void sendMessage(RichText text, int type) {
                // Blacklisted users are muted: the panel and keyboard close, and the message never
                // reaches the chat fragment.
                if (LiveStateManager.getInstance().isInBlacklist(mSubjectId)) {
                    if (sendMsgViewV2 != null) {
                        sendMsgViewV2.hidePanelAndKeyboard();
                    }
                    ToastMaker.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.live_blacklist_muted), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Input is cleared only when the chat fragment accepts the message, so a failed
                // send keeps the text.
                if (mChatFragment != null && mChatFragment.sendMessage(text, type)) {
                    sendMsgViewV2.clearEditContent();
                }
            }

            @Override
            public void sendMessage(EmoticonStickerElement element) {
                if (mChatFragment != null) {
                    mChatFragment.sendMessage(element);
                }
            }
        });
        sendMsgViewV2.setAuthorityListener(new AuthorityListener() {
            @Override
            public boolean checkAuthority() {
                // During a live with chat disallowed, sending is always refused; a logged-out user
                // is also sent to login. Outside a live, login alone is required.
                if (isGroupLive) {
                    if (!mIsChatAllow) {
                        if (!AccountConfig.getInstance().isLogin()) {
                            AccountConfig.getInstance().login(getActivity(), false, null);
                            return false;
                        }
                        return false;
                    }
                } else if (!AccountConfig.getInstance().isLogin()) {
                    AccountConfig.getInstance().login(getActivity(), false, null);
                    return false;
                }
                return true;
            }

            @Override
            public void requestAudioPermission(PermissionCallback callback) {
                // Audio recording is refused while the user is on the mic or speaking, so the live
                // audio is not contended.
                if (!LiveStateManager.getInstance().isOnMic() && !LiveStateManager.getInstance().isSpeaking()) {
                    requestPermission(callback, "android.permission.READ_PHONE_STATE",
                            "android.permission.RECORD_AUDIO");
                } else {
                    ToastMaker.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.live_attend_live_send_audio_forbid),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendMsgViewV2.setScrollBottomListener(new ScrollBottomListener() {
            @Override
            public void onScrollBottom() {
                if (mChatFragment != null) {
                    mChatFragment.handleScrollBottom();
                }
            }
        });
        sendMsgViewV2.setOnAtListener(new SendMsgViewV2.OnAtListener() {
            @Override
            public void onAt() {
                AtUserService atUserService = ServiceLocator.getInstance().getService(AtUserService.class);
                if (atUserService != null) {
                    // The subject id is narrowed to int for the picker.
                    atUserService.startSelectAtUser(getActivity(), (int) mSubjectId, 10, GroupLiveFragment.this);
                }
            }

            @Override
            public boolean onAuthority() {
                return GroupInfoManager.INSTANCE.hasPermission(Long.valueOf(mSubjectId), 102);
            }
        });
        sendMsgViewV2.setOnInputPanelStateChangeListener(new InputPanelStateListener() {
            @Override
            public void onKeyboardShowing(boolean showing) {
                if (mChatFragment != null) {
                    mChatFragment.onKeyboardShowing(showing);
                }
            }

            @Override
            public void onInputContentPanelShowing(boolean showing) {
                if (mChatFragment != null) {
                    mChatFragment.onInputContentPanelShowing(showing);
                }
            }
        });
        sendMsgControl = new SendMsgControl(sendMsgViewV2, getActivity(), mCategory, mSubjectId, mSubjectDomain);
        sendMsgControl.setCallback(this);
        sendMsgControl.setAddGroupListener(new AddGroupListener() {
            @Override
            public void addGroup(int memberCount) {
                GroupLiveFragment.this.addGroup(memberCount);
            }
        });
        sendMsgControl.setMicListener(new MicListener() {
            @Override
            public void onMic(int userId) {
                GroupLiveFragment.this.onMic(userId);
            }

            @Override
            public void onMicRequest(long userId) {}

            @Override
            public void onMicCancel(long userId) {}
        });
        sendMsgControl.setOnInputHideListener(new SendMsgControl.OnInputHideListener() {
            @Override
            public void onInputHide(boolean hide) {
                updateInputContainer(hide);
            }
        });
        // Group, live and lecture flags must be set before init() and bindView() read them.
        sendMsgControl.setGroupActive(isGroupActive);
        sendMsgControl.setGroupLive(isGroupLive);
        sendMsgControl.setLecture(isLecture());
        sendMsgControl.init();
        sendMsgControl.bindView();
        sendMsgControl.setPresenter(mLivePresenter);
        if (sendMsgControl != null && isGroupActive) {
            sendMsgControl.activate();
        }
        if (sendMsgControl != null) {
            sendMsgControl.refresh();
        }
        // Index 0 keeps the chat input ahead of the whiteboard text editor.
        mInputContainer.addView(sendMsgViewV2, 0);
    }

    private Dialog mCommonDialog;

    /**
     * Skipped when the activity is gone or finishing. Any previous dialog is dismissed first, so
     * only one common dialog is held.
     */
    final void showLiveTipDialog(String title, String content, DialogButtonListener listener) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissCommonDialog();
            mCommonDialog = DialogFactory.create(getActivity(), title, content,
                getApplicationContext().getString(R.string.common_known), listener);
        }
    }

    /**
     * The whiteboard text editor is hidden in both branches; showing chat input never shows it.
     */
    private void updateInputContainer(boolean isNeedHideInput) {
        if(isNeedHideInput) {
            sendMsgViewV2.setVisibility(View.GONE);
            drawTextEditView.setVisibility(View.GONE);
        } else {
            sendMsgViewV2.setVisibility(View.VISIBLE);
            drawTextEditView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the send control, whatever the request code.
        sendMsgControl.onActivityResult(requestCode, resultCode, data);
    }

    // ================================== WhiteBoard start ==================================
    /**
     * 白板文字Edit Text
     */
    private DrawTextEditView drawTextEditView;


    private TextWatcher textDrawTextWatcher;


    /**
     * Creates the whiteboard text editor. Its watcher enables sending only when the filtered text
     * is non-empty, and draws the filtered text, not the raw input.
     */
    private void bindTextDrawView() {
        drawTextEditView = new DrawTextEditView(getContext());
        textDrawTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String filterText = TextFilter.filter(s.toString());
                drawTextEditView.setSendable(!TextUtils.isEmpty(filterText));
               updateDrawText(filterText);
            }
        };
        drawTextEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME Done key and the send button share one path; returning true consumes
                // Done so the keyboard action goes no further.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkSensitiveWordsForWBText(drawTextEditView.getEditText());
                    return true;
                }
                return false;
            }
        });

        drawTextEditView.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSensitiveWordsForWBText(drawTextEditView.getEditText());
            }
        });

        drawTextEditView.setShowingListener(new DrawTextEditView.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean show) {
            }
        });
        // Starts hidden; updateInputContainer never shows it either.
        drawTextEditView.setVisibility(View.GONE);
        // Index 1 requires the chat input to already occupy index 0, or addView throws
        // IndexOutOfBoundsException.
        mInputContainer.addView(drawTextEditView, 1);
    }

    /**
     * Empty text cancels the drawing instead of sending it for checking. Only a passed check
     * finishes the drawing text.
     */
    private void checkSensitiveWordsForWBText(final String wbText) {
        if (TextUtils.isEmpty(wbText)) {
            cancelDraw();
            return;
        }

        // The user id is narrowed to int for the checker; ids above Integer.MAX_VALUE wrap.
        long userId = Long.valueOf(String.valueOf(AccountConfig.getInstance().getUserId()));
        InteractionManager.getInstance().getTextChecker().checkText(
                (int)userId,
                wbText,
                PacketLegality.BussinessType.BUSSINESS_TYPE_WHITE_BOARD_TEXT,
                CallbackWrapper.wrap(new RequestCallback2<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {

                        Logger3.log("checkSensitiveWordsForWBText pass");
                        // Results that arrive after the activity is gone or finishing are dropped.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        finishDrawText();
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {

                        Logger3.log("checkSensitiveWordsForWBText failure");
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        // Known codes map to their own toasts; code 1 is the sensitive-word case.
                        // Any other code is shown by number in a generic message.
                        if (code == -200) {
                            ToastMaker.makeText(getApplicationContext(), R.string.live_message_network_warning, Toast.LENGTH_SHORT).show();
                        } else if (code == -10002) {
                            ToastMaker.makeText(getApplicationContext(), R.string.errorCode_10002, Toast.LENGTH_SHORT).show();
                        } else if (code == 1) {
                            ToastMaker.makeText(getApplicationContext(), R.string.live_sensitive_word, Toast.LENGTH_SHORT).show();
                        } else {
                            String tip = getApplicationContext().getString(R.string.cc_core_unknown_scope, code);
                            ToastMaker.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
                        }

                    }
                })
        );
    }
    // ================================== WhiteBoard end ==================================

    // ================================== Security start ==================================
    private ContentSecurityView mContentSecurityView;
    private SecurityView mSecurityView;
    private DisposableGroup mCompositeDisposable;

    private void initSecurityView() {
        mSecurityView = (SecurityView) mRootView.findViewById(R.id.securityView);
        mContentSecurityView = (ContentSecurityView) mRootView.findViewById(R.id.content_security_view);
        mContentSecurityView.setTextSize(12.0f);
    }

    /**
     * Null content only hides the notice; the watermark and FLAG_SECURE are left as they were.
     */
    private void setupSecurityView(CopyrightProtectionVo content) {
        if (content != null) {
            mSecurityView.reset();
            // Logged-out users get no watermark, and any running mask is stopped.
            if (AccountConfig.getInstance().isLogin()) {
                int securityViewStatus = 0;
                SecurityView.MarkConfig config = new SecurityView.MarkConfig();
                if (content.getCopyrightType() == 0) {
                    securityViewStatus = 1;
                    config.setFontSize(content.getFontSize());
                    config.setAlpha(content.getOpacityRate());
                    config.setFreqRate(content.getFreqRate());
                    config.setSpeedRate(content.getSpeedRate());
                } else if (content.getCopyrightType() == 1) {
                    securityViewStatus = 2;
                    config.setFontSize(content.getFontSize());
                    config.setAlpha(content.getOpacityRate());
                }
                mSecurityView.setUp(securityViewStatus, config);
                mSecurityView.setText(UserIdProvider.getInstance().getWatermarkText());
                mSecurityView.showWaterMark();
                mSecurityView.startRunMask();
            }else {
                mSecurityView.hideWaterMark();
                mSecurityView.stopRunMask();
            }

            // The notice is shown only when it is enabled and a seller name is present. Otherwise
            // it is emptied and hidden.
            if (content.isNoticeOpen() && !TextUtils.isEmpty(content.getSellerName())) {
                String securityContent = getString(R.string.live_content_security, content.getSellerName());
                mContentSecurityView.setVisibility(View.VISIBLE);
                mContentSecurityView.setText(securityContent);
                startRunContentSecurityMask(content.getNoticeInterval());
            } else {
                mContentSecurityView.setText("");
                mContentSecurityView.setVisibility(View.GONE);
            }

            // FLAG_SECURE is only ever set here, never cleared; releaseSecurity clears it.
            if(!isActivityFinished() && content.isScreenRecordDisabled()) {
                Logger3.log("GroupLiveFragment", "onCopyRightNtf --> setFlags -- FLAG_SECURE --> ");
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } else {
            mContentSecurityView.setText("");
            mContentSecurityView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the scrolling notice after a 300 ms delay, on the main thread because it drives the
     * view. An interval of 0 scrolls without end; a positive interval runs once now and again when
     * the timer fires; a negative interval does nothing.
     */
    private void startRunContentSecurityMask(int noticeInterval) {
        DisposableObserver disposable = RxObservable.just("").delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(IoScheduler2.get()).observeOn(MainThreadScheduler.get()).subscribe(new RxConsumer<String>() {
                    @Override
                    public void accept(String s) {
                        // 0 scrolls without end, a positive interval scrolls once per interval
                        if (noticeInterval == 0) {
                            mContentSecurityView.runInfinite();
                        } else if (noticeInterval > 0) {
                            mContentSecurityView.runOnce();
                            DisposableObserver disposable = RxObservable.timer(noticeInterval, TimeUnit.SECONDS).observeOn(MainThreadScheduler.get())
                                    .subscribe(new RxConsumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            mContentSecurityView.runOnce();
                                        }
                                    }, new RxConsumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            stopRunContentSecurityMask();
                                        }
                                    });

                            // Safe only because of the 300 ms delay: by the time this runs, the
                            // group has been created below. If the delay is removed and the stream
                            // runs synchronously, mCompositeDisposable can still be null here.
                            mCompositeDisposable.add(disposable);
                        }
                    }

                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });

        // The group is created after subscribing; the delayed callback relies on it existing by
        // the time it fires.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new DisposableGroup();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * Disposes every pending notice timer and hides the notice. clear() leaves the group usable
     * for a later start. Does nothing while the notice view is unbound.
     */
    private void stopRunContentSecurityMask() {
        if (mContentSecurityView != null) {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
            }
            if (mContentSecurityView.isRunning()) {
                mContentSecurityView.stopScroll();
            }
            mContentSecurityView.setText("");
            mContentSecurityView.setVisibility(View.GONE);
        }
    }

    /**
     * The secure flag is cleared only when an activity is still attached.
     */
    private void releaseSecurity() {
        mSecurityView.reset();
        stopRunContentSecurityMask();
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * The logo is hidden for class groups and shown otherwise.
     */
    private void updateLogoStatus() {
        int visible = isClassGroup() ? View.GONE : View.VISIBLE;
        mLogoView.setVisibility(visible);
    }

}
