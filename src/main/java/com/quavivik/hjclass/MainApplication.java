/*
 * At process start, onCreate stores the application context and one DownloadService in static
 * fields, sets up the account manager and copies the stored account into NoteManager. An account
 * observer keeps NoteManager and the session manager in step with later sign-ins and sign-outs. It
 * then sets up the image loader once and registers the app's implementations of many interfaces in
 * ServiceLocator, keyed by interface class. Last, it starts the network-status services and
 * registers a connectivity receiver. The static getters return null until onCreate has run.
 */
package com.quavivik.hjclass;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.note.mgn.NoteManager;
import com.quavivik.ralnotor.module.tgroup.ui.AllProgramListPopHelper;

import common.DownloadService;
import common.UserHelper;
import o.ProgramListPopHelper;
import o.ServiceLocator;

/**
 * The application: holds the app-wide context, the settings of this run and the lesson download
 * service, and sets up the account state and the image loader at start.
 */
public class MainApplication extends Application {

    private static Context context;
    private static DownloadService downloadService;

    /** The not-on-Wi-Fi prompt is shown once per run; the player clears this after showing it. */
    public static boolean isFirstShowNotWifiDialog = true;
    /** The fast-study courseware player mode, off unless a screen turns it on. */
    public static boolean isFastStudyOcsPlayer = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before setNoteUser, which reads it through UserHelper.
        context = getApplicationContext();
        downloadService = new DownloadService(this);
        AccountManager.getInstance().init(this);
        // Seeds NoteManager with the account stored at launch; the observer below covers only
        // later changes.
        setNoteUser();
        AccountManager.getInstance().registerAccountObserver(new AccountManager.AccountObserver() {
            @Override
            public void onLogin(UserInfo userInfo) {
                // On sign-in, the note user is refreshed and the session manager logs in with the
                // new access token.
                setNoteUser();
                o.AccountSessionManager.getInstance().login(userInfo.getAccessToken());
            }

            @Override
            public void onLogout() {
                // On sign-out, the session is logged out using the session token held by
                // AccountConfig.
                o.AccountSessionManager.getInstance().logout(o.AccountConfig.getInstance().getSessionToken());
            }

            @Override
            public void onModifyAccount(UserInfo userInfo) {
            }
        });
        // The isInited check keeps the global ImageLoader from being initialized twice.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // Binds interface classes to this app's implementations in ServiceLocator.
        ServiceLocator.getInstance().register(ProgramListPopHelper.class, new AllProgramListPopHelper());
        ServiceLocator.getInstance().register(o.ChatNavigator.class, new com.quavivik.ralnotor.module.message.ui.UserChatNavigator());
        ServiceLocator.getInstance().register(o.PhotoViewService.class, new com.quavivik.ralnotor.module.message.ui.ChatPhotoViewer());
        // One LiveFeatureConfig object is registered for both LiveFeatureService and
        // FeatureSwitch, so both lookups share its state.
        common.LiveFeatureConfig liveFeatures = new common.LiveFeatureConfig();
        ServiceLocator.getInstance().register(o.LiveFeatureService.class, liveFeatures);
        ServiceLocator.getInstance().register(common.FeatureSwitch.class, liveFeatures);
        ServiceLocator.getInstance().register(o.AtUserService.class, new com.quavivik.ralnotor.module.tgroup.ui.GroupAtUserService());
        ServiceLocator.getInstance().register(o.LiveNavigator.class, new com.quavivik.ralnotor.module.tgroup.live.GroupLiveNavigator());
        ServiceLocator.getInstance().register(core.LiveComponent.class, new com.quavivik.ralnotor.module.tgroup.live.GroupLiveComponent());
        ServiceLocator.getInstance().register(o.JoinGroupConfirmService.class, new com.quavivik.ralnotor.module.tgroup.live.GroupJoinConfirmService());
        ServiceLocator.getInstance().register(o.ProgramBoardService.class, new com.quavivik.ralnotor.module.tgroup.ui.GroupProgramBoardService());
        ServiceLocator.getInstance().register(o.LiveInviteNavigator.class, new com.quavivik.ralnotor.module.tgroup.live.GroupLiveInviteNavigator());
        ServiceLocator.getInstance().register(o.GroupRouter.class, new com.quavivik.ralnotor.module.tgroup.live.GroupLiveRouter());
        // One PersonCardInLiveService instance answers both the user-card and user-info
        // interfaces.
        com.quavivik.ralnotor.module.tgroup.ui.PersonCardInLiveService userCard = new com.quavivik.ralnotor.module.tgroup.ui.PersonCardInLiveService();
        ServiceLocator.getInstance().register(core.LiveUserCardService.class, userCard);
        ServiceLocator.getInstance().register(core.LiveUserInfoService.class, userCard);
        // Sets a WebSharePerformer as the share callback in the ShareCallbackHolder singleton.
        common.ShareCallbackHolder.getInstance().setShareCallback(new common.WebSharePerformer());
        ServiceLocator.getInstance().register(com.quavivik.ralnotor.library.group.service.OnFlowNotify.class, new com.quavivik.ralnotor.module.live.FlowNotifyImpl(this));
        // One ChatFileService instance is registered for file checking, opening and events.
        com.quavivik.ralnotor.module.message.ui.ChatFileService files = new com.quavivik.ralnotor.module.message.ui.ChatFileService();
        ServiceLocator.getInstance().register(o.FileCheckService.class, files);
        ServiceLocator.getInstance().register(o.FileOpenService.class, files);
        ServiceLocator.getInstance().register(o.FileEventService.class, files);
        // Two network-status services are started, one through its own static starter and one by
        // an explicit Intent. The receiver below listens for CONNECTIVITY_ACTION broadcasts on the
        // application context.
        com.quavivik.ralnotor.account.network.guarder.NetworkStatusService.startService(this);
        startService(new android.content.Intent(this, com.quavivik.ralnotor.account.network.NetworkStatusService.class));
        registerReceiver(new com.quavivik.ralnotor.account.network.NetWorkStatusReceiver(), new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The note screens' user (NoteManager) is the account's: at start and at each sign-in. */
    private static void setNoteUser() {
        // Reads the user id, token and name through UserHelper with the static context, so it must
        // run after onCreate has set that context.
        NoteManager.getInstance().setUserId(UserHelper.getUserId(context));
        NoteManager.getInstance().setToken(UserHelper.getToken(context));
        NoteManager.getInstance().setUserName(UserHelper.getUserName(context));
    }

    public static Context getContext() {
        // Null until onCreate has run.
        return context;
    }

    /** The lesson download service of this run. */
    public static DownloadService getDownloadService() {
        // Returns the single instance created in onCreate, or null before that.
        return downloadService;
    }
}
