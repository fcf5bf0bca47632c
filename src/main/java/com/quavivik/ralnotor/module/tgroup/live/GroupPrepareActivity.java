/*
 * Opens one group by id, waits for the server's open result, then sends the user to the group
 * screen or to a content page and finishes itself. onCreate reads the id and calls
 * connectServerAndOpenGroup, whose subscriber runs on the main thread and handles each
 * GroupOpenEvent by its type. A result event either sets mOpenGroupSuccess or passes the code to
 * onOpenFail, and a group-info event goes to handleGroupInfo, which logs a tracking event and then
 * picks the destination. mOpenGroupSuccess is shared state: it gates info events and tells
 * onDestroy whether to close the group. Launcher starts this screen when the network is up;
 * offline, it opens the group screen directly if the proxy grants access.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupOpenInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

import o.ActivityCloser;
import o.AccountConfig;
import o.DialogButtonListener;
import o.DialogFactory;
import o.EventTracker;
import core.GroupOpenEvent;
import core.GroupProxy;
import o.GroupRouter;
import core.GroupServiceImpl;
import o.LiveStateManager;
import o.IoScheduler2;
import o.ChatCache;
import o.InteractionManager;
import o.NetworkChecker;
import core.ProxyFactory;
import o.RxSubscriber;
import o.ServiceLocator;
import o.ToastMaker;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 打开群
 */
public final class GroupPrepareActivity extends AbstractActivity {
    /**
     * Group being opened, read from "extra_subject_id"; the default -1 means no id was passed.
     */
    private long mGroupId;
    /**
     * Set true by a result code of 0 or 32822, or by a type 7 event; info events are dropped while
     * false, and onDestroy closes the group only when true.
     */
    private boolean mOpenGroupSuccess;
    /**
     * The one error dialog tracked at a time, so a new dialog replaces it and onDestroy can
     * dismiss it.
     */
    private Dialog mCommonDialog;

    private final String logTag = "TAG_GroupPrepare";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.live_activity_group_prepare);

        mGroupId = getIntent().getLongExtra("extra_subject_id", -1L);
        // With no id there is nothing to open, so the activity finishes before any subscription
        // starts.
        if (mGroupId == -1L) {
            finish();
            return;
        }
        connectServerAndOpenGroup();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the open is pending, so the screen closes only through the finish
        // calls in the handlers below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleGroupInfo(GroupInfo groupInfo) {
        Log.d(logTag, "handleGroupInfo modality: " + (groupInfo != null ? groupInfo.getModality() : null));
        onBIForOpen(groupInfo);
        // Modality 2 or type 4 leads to the group screen; any other value, or null info, leads to
        // the content page, and the tracking event above is always sent first.
        if ((groupInfo != null && groupInfo.getModality() == 2)
        || (groupInfo != null && groupInfo.getType() == 4)) {
            gotoGroup();
        } else {
            gotoContent();
        }
    }

    public void onBIForOpen(@Nullable GroupInfo groupInfo) {
        String status = "public";
        Integer openType = groupInfo != null ? groupInfo.getOpenType() : null;
        // openType 1 gives "private" and 2 gives "pay"; null or any other value keeps "public",
        // just as modality falls back to "learning" unless it is 2.
        if (openType != null && (openType == 1)) {
            status = "private";
        } else if (openType != null && (openType == 2)) {
            status = "pay";
        }
        String modality = "learning";
        Integer modalityInfo = groupInfo != null ? groupInfo.getModality() : null;
        if (modalityInfo != null && (modalityInfo == 2)) {
            modality = "chat";
        }
        EventTracker.getInstance().newEvent(this, "group_entry")
                .put("useId", AccountConfig.getInstance().getUserId())
                .put("source", "android")
                .put("groupid", groupInfo != null ? groupInfo.getGroupId() : null)
                .put("modality", modality)
                .put("status", status)
                .send();
    }


    private void onOpenFail(int status, GroupOpenInfo groupOpenInfo) {
        // Skips all handling once the activity is already finishing, so no dialog is shown on a
        // closing screen.
        if (isFinishing()) {
            return;
        }
        Log.d(logTag, "onFailure");
        Log.d(logTag, String.format("result = %d, resultMsg = %s", status,
                groupOpenInfo == null ? "" : groupOpenInfo.getReason()));
        if (status == 32813) {

            GroupVo groupVo = InteractionManager.getInstance().getGroupCache().getGroupVo(mGroupId);

            // For 32813 the cached group picks the dialog: openType 1 with isCharge 1 shows the
            // charge dialog with the server reason, or "" when there is none; for example openType
            // 1 with isCharge 0 shows the join dialog.
            if (groupVo != null && groupVo.getOpenType() == 1 && groupVo.isCharge() == 1) {
                GroupRouter groupRouter = ServiceLocator.getInstance().getService(GroupRouter.class);
                if (groupRouter != null) {
                    String reason = groupOpenInfo == null ? null : groupOpenInfo.getReason();
                    groupRouter.showChargeDialog(this, mGroupId, (reason == null ? "" : reason));
                }
            } else {
                GroupRouter groupRouter = ServiceLocator.getInstance().getService(GroupRouter.class);
                if (groupRouter != null) {
                    groupRouter.showJoinDialog(this, mGroupId, false, getExtraMap());
                }
            }
            // The activity finishes right after the dialog request, then kick observers are
            // notified.
            finish();

            InteractionManager.getInstance().getObserverManager().getGroupUserKickObservable().notifyObservers();
            return;
        }
        // Codes 11 and 18 take the same path as the non-charge branch of 32813.
        if (status == 11) {
            GroupRouter groupRouter = ServiceLocator.getInstance().getService(GroupRouter.class);
            if (groupRouter != null) {
                groupRouter.showJoinDialog(this, mGroupId, false, getExtraMap());
            }
            finish();
            InteractionManager.getInstance().getObserverManager().getGroupUserKickObservable().notifyObservers();
            return;

        }
        if (status == 18) {
            GroupRouter groupRouter = ServiceLocator.getInstance().getService(GroupRouter.class);
            if (groupRouter != null) {
                groupRouter.showJoinDialog(this, mGroupId, false, getExtraMap());
            }
            finish();
            InteractionManager.getInstance().getObserverManager().getGroupUserKickObservable().notifyObservers();
            return;
        }
        // Codes 3, 1 and 2 show a dialog and do not finish here; the activity ends when the user
        // taps the positive button.
        if (status == 3) {
            String msg = getString(R.string.logic_group_open_no_power);
            showOpenGroupErrorDialog(msg);
            return;
        }
        if (status == 1) {
            String msg = getString(R.string.errorCode_1);
            showOpenGroupErrorDialog(msg);
            return;
        }
        if (status == 2) {
            // Before the message is shown, the group's messages, conversation, chat cache entry
            // and group record are removed.
            InteractionManager.getInstance().getMessageManager().clearMessages(MessageVo.CATEGORY.GroupChat.getValue(), mGroupId, MessageVo.DOMAIN.Group.getValue());
            InteractionManager.getInstance().getConversationManager().deleteConversation(MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), mGroupId);
            ChatCache.getInstance().reset(mGroupId);
            InteractionManager.getInstance().getGroupManager().removeGroup(mGroupId);
            String msg = getString(R.string.logic_group_open_group_not_exist);
            showOpenGroupErrorDialog(msg);
            return;
        }
        // Any other code is shown in a toast, for example 500 is formatted into the failure text;
        // -200 finishes with no toast.
        if (status != -200) {
            String msg = getString(R.string.logic_group_open_fail, status);
            ToastMaker.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    private Map<String, String> getExtraMap() {
        // The map is read once and then cleared in LiveStateManager, so only one join dialog gets
        // it; null is returned when none was set.
        Map<String, String> extra = LiveStateManager.getInstance().getExtraMap();
        if (extra != null) {
            LiveStateManager.getInstance().setExtraMap(null);
        }

        return extra;
    }

    private void showOpenGroupErrorDialog(String message) {
        if (isFinishing()) {
            return;
        }
        // The previous dialog is dismissed first so mCommonDialog always refers to the one on
        // screen.
        dismissCommonDialog();
        mCommonDialog = DialogFactory.create(this, message,
                getApplicationContext().getString(R.string.common_known), new DialogButtonListener() {
                    @Override
                    public void onPositive() {
                        dismissCommonDialog();
                        finish();
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    private void dismissCommonDialog() {
        if (mCommonDialog != null && mCommonDialog.isShowing()) {
            if (mCommonDialog != null) {
                mCommonDialog.dismiss();
            }
            mCommonDialog = null;
        }
    }

    private void connectServerAndOpenGroup() {
        // The flag is reset before subscribing; the open runs on IoScheduler2 and events arrive on
        // the main thread so the handlers can touch the UI.
        mOpenGroupSuccess = false;
        Disposable openDisposable = GroupServiceImpl.INSTANCE.openObservable(mGroupId)
                .subscribeOn(IoScheduler2.getInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        handleOpenEvent((GroupOpenEvent) o);
                    }

                    public final void handleOpenEvent(GroupOpenEvent openEvent) {
                        Log.d(logTag, "connectServerAndOpenGroup subscribe-> it: " + openEvent + " ");

                        switch (openEvent.getType()) {
                            case 1:
                                int openResult = openEvent.getResultCode();
                                // Both 0 and 32822 count as success; no navigation happens here,
                                // since the group info follows as a type 2 event.
                                if (openResult == 0
                                        || openResult == 32822) {
                                    mOpenGroupSuccess = true;
                                } else {
                                    onOpenFail(openResult, openEvent.getOpenInfo());
                                }
                                break;
                            case 2:
                                // An info event that comes before a successful result, or after a
                                // failure, is ignored.
                                if (!mOpenGroupSuccess) {
                                    return;
                                }
                                handleGroupInfo(openEvent.getGroupInfo());
                                break;
                            // Type 7 marks success without a result event and uses cached group
                            // info, which may be null and then routes to the content page.
                            case 7:
                                mOpenGroupSuccess = true;
                                GroupInfo groupInfo = GroupServiceImpl.INSTANCE.getCachedGroupInfo(mGroupId);
                                handleGroupInfo(groupInfo);
                                break;
                            // Type 8 shows the connection error toast and finishes without
                            // changing the success flag.
                            case 8:
                                String msg = getString(R.string.logic_tcp_broken);
                                ToastMaker.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                                finish();
                                break;
                            default:
                                break;

                        }
                    }
                });
        RxSubscriber.bindToLifecycle(openDisposable, this);
    }

    private void gotoGroup() {
        // Finishing after the start removes this screen from the back stack.
        GroupComponentActivity.startMyself(this,mGroupId);
        finish();
    }

    private void gotoContent() {
        // When no router is registered the activity still finishes, with no page opened.
        GroupRouter groupRouter = ServiceLocator.getInstance().getService(GroupRouter.class);
        if (groupRouter != null) {
            groupRouter.openContentPage(this,mGroupId);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window; the group is closed only if
        // the open succeeded, so a failed open sends no close.
        dismissCommonDialog();
        super.onDestroy();
        if (mOpenGroupSuccess) {
            GroupServiceImpl.INSTANCE.closeGroup(mGroupId, null,false);
        }
    }


    /**
     * Entry point used through the static Companion instance; the private constructor leaves that
     * as the only instance.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public final void startActivity(@Nullable Context context, long groupId) {
            try {
                // A null context does nothing. Online, NEW_TASK lets a non-activity context start
                // the screen, and an activity caller is finished with a transition.
                if (context != null) {
                    if (NetworkChecker.isNetworkAvailable(context)) {
                        Intent intent = new Intent(context, GroupPrepareActivity.class);
                        intent.putExtra("extra_subject_id", groupId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        if(context instanceof Activity) {
                            ActivityCloser.finishWithTransition((Activity) context);
                        }
                    } else {
                        ProxyFactory proxyFactory = ProxyFactory.getInstance();
                        GroupProxy groupProxy = proxyFactory.getGroupProxy();
                        // Offline, the proxy's access check for the current user and group decides
                        // between opening the group screen directly, skipping the server open, and
                        // a network error toast.
                        if (groupProxy.checkGroupAccess(AccountConfig.getInstance().getUserId(), groupId)) {
                            GroupComponentActivity.startMyself(context, groupId);
                        } else {
                            ToastMaker.makeText(context, R.string.logic_network_error, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception shows the unknown-error text with -1 formatted into it and prints
                // the stack trace.
                String msg = context.getResources().getString(R.string.logic_unknown_error, -1);
                ToastMaker.makeText(context, msg, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    public static final Launcher Companion = new Launcher();
}
