/*
 * Shows one lesson's detail screen: a video player on top, a cover with a download or play action
 * button, and a tabbed pager below, where the discussion tab appears only when the lesson enables
 * it. onCreate reads the class and lesson ids from the intent, adds or restores the player
 * fragment, binds views, checks the local download record, and then requests basic lesson info.
 * Each info result drives attachData, which decides whether to start playback and whether to load
 * bullet comments. Download progress arrives through downloadResult, and play-complete, start-play
 * and pause events arrive through EventBus; all of them update the action button or the player.
 * mDataBridge is the shared holder that base info, bullet lists, content height and download
 * results are pushed into, and getDataBridge hands it out.
 */
package com.quavivik.hjclass.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.player.OcsVersionFivePlayerFragment;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.model.ClassDownloadModel;
import com.quavivik.hjclass.network.model.OcsBasicInfoResultBean;
import com.quavivik.hjclass.ocslessondetail.DataBridge;
import com.quavivik.hjclass.ocslessondetail.FragmentAdapter;
import com.quavivik.hjclass.ocslessondetail.StaticTabLayout;
import com.quavivik.hjclass.widgets.LessonListActionWidght;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.ocs.bullethell.constants.BulletHellSort;
import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import java.io.ByteArrayInputStream;
import java.util.Collections;

import o.AccountManager2;
import o.AppLogger;
import o.BarrageListModel;
import o.BarrageLoader;
import o.BarrageXmlHandler;
import o.CheckInApi;
import o.ClassBiTracker;
import o.ClassDownloadHelper;
import o.ClassHomepageUtils;
import o.DisplayUtils;
import o.DownloadEvent;
import o.DownloadStatusUtils;
import org.greenrobot.eventbus.EventBus;
import o.FileSizeUtils;
import o.KeyboardEvent;
import o.KeyboardUtils;
import core.LayoutParamsFactory;
import o.LessonPlayHelper;
import o.NetworkUtils2;
import o.ObserverAdapter;
import o.OcsVersionUtils;
import butterknife.OnClick;
import common.LessonPlayCompleteEvent;
import o.ResponseCallback;
import o.RxSchedulers;
import o.StartPlayEvent;
import o.StudyDialogController;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * OCS课堂的详情页
 */

public class OcsLessonDetailActivity extends BaseActivity implements DataBridge.PlayerHost {

    static final String TAG = OcsLessonDetailActivity.class.getSimpleName();

    /**
     * These intent extra keys are shared by start and readParams. If they do not match, the screen
     * finishes right after it opens.
     */
    private static final String PARAM_CLASS_ID="param_class_id";
    private static final String PARAM_LESSON_ID="param_lesson_id";

    private String mClassId;
    private String mLessonId;

    /**
     * Created with the activity and never replaced, so every caller of getDataBridge gets the same
     * instance that requestData, loadBullet and downloadResult push into.
     */
    private DataBridge mDataBridge = new DataBridge();

    /**
     * Null when the lesson has no local download record. loadActionText tries the lookup again
     * whenever it is null.
     */
    private ClassDownloadModel mDownloadInfo;//课程下载依赖于 ClassDownloadModel

    /**
     * Null until attachData runs on the first successful info response. onError checks it to
     * decide whether to show the empty container.
     */
    private OcsBasicInfoResultBean mBean;

    // 封面底部区域
    @Bind(R.id.iv_cover)
    ImageView coverImage;
    @Bind(R.id.fl_cover)
    View coverLayout;
    @Bind(R.id.ll_ocs_layout)
    View ocsLayout;
    @Bind(com.quavivik.R.id.iv_back)
    ImageView backBtn;
    @Bind(R.id.rl_empty_container)
    View emptyContainer;
    @Bind(R.id.tv_lesson_name)
    TextView lessonNameView;
    @Bind(R.id.tv_ocs_size)
    TextView ocsSizeView;

    //动作按钮
    @Bind(R.id.tv_action)
    TextView actionText;
    @Bind(R.id.action_view)
    LessonListActionWidght actionView;
    @Bind(R.id.ll_action)
    View actionLayout;


    /**
     * viewpager 两个tab view
     */
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @Bind(R.id.static_tab_layout)
    StaticTabLayout staticTabLayout;

    private StudyDialogController dialogController;

    // OCS播放器相关
    private OcsVersionFivePlayerFragment playerFragment;
    private OCSItemEntity ocsItemEntity;

    /**
     * Cleared in onPause and set in onResume. onConfigurationChanged only logs it.
     */
    private boolean isFront = true;
    //处于播放中的状态又变成隐藏，则会自动暂停，针对横竖屏的切换，大小屏的来回切换
    private boolean autoPause;

    /**
     * True when attachData finds that bean.ocsVersion is not a new version. It selects the cover
     * aspect ratio and chooses which id loadBullet uses.
     */
    private boolean isOldOcs;

    private FragmentAdapter mFragmentAdapter;

    private Handler handler=null;


    /**
     * Decided once in initViews. When it is true, attachData starts the play check right away
     * whatever the version.
     */
    private boolean isContainDb;//这个下载的课程是否已经在数据库

    //全屏时播放完成，等退出全屏后再展示对话框
    private boolean isWaitShowDialog;


    /**
     * Does nothing when context is null or either id is empty, so callers get no error for bad
     * input.
     */
    public static void start(Context context,String classId,String lessonId){
        if (context != null && !TextUtils.isEmpty(classId) && !TextUtils.isEmpty(lessonId)) {
            Intent intent = new Intent(context, OcsLessonDetailActivity.class);
            intent.putExtra(PARAM_CLASS_ID,classId);
            intent.putExtra(PARAM_LESSON_ID,lessonId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocs_lesson_detail);
        ButterKnife.bind(this);

        // Order matters: readParams (named so as not to hide Context.getParams) must set the ids before the player, views and request read
        // them. initViews must run before requestData so mFragmentAdapter and isContainDb are
        // ready when attachData uses them.
        readParams();
        initOcsPlayer();
        initViews();
        openDownloadListener();
        requestData();

        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below run only
        // while the activity exists.
        EventBus.getDefault().register(this);


        // The controller shares the activity's composite disposable, so its requests share that
        // container's lifetime.
        dialogController = new StudyDialogController(this,getCompositeDisposable());
        dialogController.setEnabled(true);

        // Keyboard show and hide changes are rebroadcast as KeyboardEvent on EventBus for any
        // subscriber that needs the keyboard state and height.
        KeyboardUtils.observeKeyboard(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isActive, int keyboardHeight) {
                AppLogger.d(TAG,"send keyboardEvent");
                EventBus.getDefault().post(new KeyboardEvent(isActive, keyboardHeight));
            }
        }, false);

        // Portrait is locked at start. play later releases the lock to UNSPECIFIED so the player
        // can rotate, and clickBack and the play-complete handler lock portrait again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.d(TAG, "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.d(TAG, "onPause");
        isFront = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.d(TAG, "onResume");
        isFront = true;
        //处于播放中的状态又变成隐藏，则会自动暂停，针对横竖屏的切换，大小屏的来回切换
        if (autoPause && playerFragment != null && !playerFragment.isPlaying() && ocsItemEntity != null) {
            playerFragment.play(ocsItemEntity, false);
            autoPause = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.d(TAG, "onStart");
    }

    /**
     * When an id is missing, finish is called, but onCreate still runs its remaining steps because
     * finish only takes effect after onCreate returns.
     */
    private void readParams() {
        mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
        mLessonId = getIntent().getStringExtra(PARAM_LESSON_ID);

        if (TextUtils.isEmpty(mClassId)||TextUtils.isEmpty(mLessonId)) {
            finish();
        }
    }

    /**
     * 直接打开详情，初始化  数据请求
     */
    private void requestData() {
        // The wait dialog is hidden in onError and onComplete, so it stays up across every onNext
        // emission in between.
        showBaseWaitDialog(getString(R.string.spoken_training_loading));

        // Every emitted result passes through onNext. A dataType other than 3 marks basicInfo as
        // cached, and only dataType 3 lets attachData load bullets.
        getCompositeDisposable().add(CheckInApi.getOcsBasicInfo(mLessonId,1)
                .compose(RxSchedulers.ioMain())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean resultBean) {
                        // A result that is not successful is ignored: the empty container is not
                        // hidden and nothing on screen is updated.
                        if (resultBean.isSuccess()) {
                            setEmptyContainer(false);
                            OcsBasicInfoResultBean basicInfo = (OcsBasicInfoResultBean) resultBean.data;
                            if (basicInfo!= null) {
                                if (resultBean.dataType != 3) {
                                    basicInfo.isCache = true;//是否是缓存
                                }
                                mDataBridge.updateBaseInfo(basicInfo);
                                attachData(basicInfo,resultBean.dataType);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideBaseWaitDialog();

                        // An error that arrives after info has already been shown keeps the
                        // existing content instead of switching to the empty state.
                        if (mBean == null) {
                            setEmptyContainer(true);
                        }
                    }
                    @Override public void onComplete() {
                        hideBaseWaitDialog();
                    }
                }));
    }

    private void setEmptyContainer(boolean show) {
        emptyContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 视频显示未播放，以及它的课程介绍（章节类型的）
     */
    private void attachData(OcsBasicInfoResultBean bean,int dataType) {
        // mBean must be set first, because showOcsSize and the branches below read it.
        mBean = bean;

        // For old-version lessons that are not downloaded, this name is overwritten with a tip
        // text a few lines below.
        lessonNameView.setText(mBean.lessonName);

        //取得OCS的版本
        isOldOcs = !OcsVersionUtils.isNewVersion(bean.ocsVersion);

        showOcsSize(bean);

        // Example: with a download record, clickPlayBtn runs whatever the version. Without one,
        // old-version lessons only get tip texts on the cover. New-version lessons hide the cover
        // and auto-play when on Wi-Fi or when MainApplication.isFirstShowNotWifiDialog is false;
        // otherwise they show the player's network tips.
        if (!isContainDb) {//不存在，才需要展示封面信息
            if(isOldOcs){//Ocs 3.0
                lessonNameView.setText(getString(R.string.os_lesson_download_play_text_tips));
                actionText.setText(getString(R.string.os_lesson_download_play_btn_tips));
            } else{// Ocs 5.0
                changePlayerCover(View.GONE);
                if(NetworkUtils2.isWifi(this)|| !MainApplication.isFirstShowNotWifiDialog){
                clickPlayBtn();} else {
                    playerFragment.initNetStatusTips();
                    // This early return skips the discussion-tab setup below, so in the
                    // network-tips case the tabs keep their initial state and no bullets are
                    // loaded.
                    return;
                }
            }
        } else {
            try {
                // Exceptions from the play check are caught and only printed, so the tab setup
                // below still runs after a failure.
                clickPlayBtn();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        boolean isContainDiscuss = false;

        if (mBean.activeFunctionModels != null) {
            // Discussion is on when any active function model has code "11", compared ignoring
            // case. The loop checks every entry and does not stop at the first match.
            for (OcsBasicInfoResultBean.FunctionModelBean functionBean : mBean.activeFunctionModels) {
                if(("11").equalsIgnoreCase(functionBean.code)){
                    isContainDiscuss = true;
                }
            }
        }
        if(isContainDiscuss){
            staticTabLayout.setVisibility(View.VISIBLE);
            // The tab is added for any data type, but bullets load only for dataType 3. A cached
            // result therefore shows the tab without loading bullets.
            mFragmentAdapter.addDiscussTab();
            if (dataType == 3) {
                // Old-version lessons use coursewareV3Id as the bullet id, and new-version lessons
                // use ocsV5Id.
                loadBullet(isOldOcs?mBean.coursewareV3Id:mBean.ocsV5Id);
            }
        } else {
            staticTabLayout.setVisibility(View.GONE);
            mFragmentAdapter.removeDiscussTab();//删除弹幕fragment
        }


    }

    /**
     * Lets getOcsCurrentTime return the stored learning duration once. It stays true while that
     * duration is 0 or cannot be parsed.
     */
    boolean isFirstGet=true;
    private void showOcsSize(OcsBasicInfoResultBean bean) {
        if (bean == null) {
            return;
        }

        // The size label shows only when off Wi-Fi and only when ocsSize converts to a positive
        // number. An ocsSize that converts to 0 hides the label even on mobile data.
        if (!NetworkUtils2.isWifi(this) && (0 < DownloadStatusUtils.toLong(bean.ocsSize))) {
            ocsSizeView.setVisibility(View.VISIBLE);
            ocsSizeView.setText(FileSizeUtils.formatSize(bean.ocsSize));
        } else {
            ocsSizeView.setVisibility(View.GONE);
        }
    }

    /**
     * Works in two steps. It fetches the barrage config and initialises BarrageLoader with it,
     * then loads the barrage list sorted by appearance time from time 0 and pushes the result into
     * the tab count and mDataBridge.
     */
    private void loadBullet(final String ocsId) {
        getCompositeDisposable().add(CheckInApi.getBarrageConfig(ocsId)
                .compose(RxSchedulers.ioMain())
                .subscribeWith(new ObserverAdapter<String>() {
                    @Override
                    public void onNext(String configResponse) {
                        // A non-numeric ocsId leaves longId at 0, and loading continues with that
                        // id.
                        long longId=0;
                        try {
                            longId = Long.parseLong(ocsId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        BarrageLoader.init(configResponse,  "class_ocs", longId);

                        loadBarrageModel(BulletHellSort.APPEARANCE_AT, new ResponseCallback<BarrageListModel>() {
                            @Override
                            public void onSuccess(HttpResponse<BarrageListModel> httpResponse) {
                                if (httpResponse.isSuccess()) {
                                    BarrageListModel data = httpResponse.data;
                                    if (data.barrages != null) {
                                        // Null entries are removed before counting, so the tab
                                        // count matches the list handed to mDataBridge. For
                                        // example, 5 entries with 2 nulls give a count of 3.
                                        data.barrages.removeAll(Collections.singleton(null));
                                        staticTabLayout.setCountText(data.barrages.size()+"");
                                        //弹幕
                                        mDataBridge.updateBullet(data.barrages);

                                    } else {
                                        staticTabLayout.setCountText(null);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int i, String s) {
                            }
                        }, 0);

                    }

                    // Config errors and barrage load failures are both ignored, so the tab count
                    // stays as it was.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Landscape orientation is what counts as full screen on this screen.
     */
    private boolean isFullScreen() {
        Configuration configuration = getResources().getConfiguration();
        return Configuration.ORIENTATION_LANDSCAPE == configuration.orientation;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event is delivered during or after teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.d(TAG,"onConfigurationChanged newConfig.orientation : " + newConfig.orientation + "isFront : " + isFront);

        // Nothing is adjusted until a player fragment exists.
        if (playerFragment == null) {
            return;
        }

        // Returning to portrait also shows any study dialog that the play-complete handler
        // deferred while in landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            backBtn.setVisibility(View.VISIBLE);
            setCoverLayoutParams(isOldOcs,false);
            playerFragment.setHorizontal(false);
            if(isWaitShowDialog){
                isWaitShowDialog=false;
                dialogController.showDialog(mClassId, mLessonId);
            }

        } else {// landscape 横向
            backBtn.setVisibility(View.GONE);
            setCoverLayoutParams(isOldOcs,true);
            playerFragment.setHorizontal(true);
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_empty_back})
    public void clickBackBtn() {
        clickBack();
    }

    @OnClick(R.id.ll_action)
    public void clickPlayBtn() {
        // checkPlayable calls back only when the lesson can play. The callback stores the entity
        // for onResume, creates the player if needed, starts playback, and hides the cover and the
        // action button.
        LessonPlayHelper.checkPlayable(this, mClassId, mLessonId, new LessonPlayHelper.Callback() {
            @Override
            public void onPlayable(OCSItemEntity ocsItemEntity) {
                OcsLessonDetailActivity.this.ocsItemEntity = ocsItemEntity;
                if (playerFragment == null) {
                    initOcsPlayer();
                }
                play(ocsItemEntity);
                changePlayerCover(View.GONE);
                BIUtils.onEvent(MainApplication.getContext(), "onclick_app_download", new String[]{"source", "type"}, new String[]{"智能班_课表大纲", "开始播放"});
                AppLogger.d(TAG,"lessonCanPlay: 离线播放");
            }
        }, "智能班_课表大纲");
    }

    /**
     * Reports a play-button state string together with the class and lesson ids.
     */
    public void biPlayBtn(String action) {
        ClassBiTracker.track("class_myClass_ocslearning_play", mClassId,
                new String[]{"lessonid", "state"},
                new String[]{mLessonId, action});
    }

    public boolean isPlayerActive() {
        // Uses the action button's visibility as the signal: once changePlayerCover hides the
        // button, the player counts as active.
        return actionLayout.getVisibility() != View.VISIBLE;
    }

    private void initViews() {

        // The adapter takes the ids, so it must be built after readParams.
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mClassId, mLessonId);
        viewPager.setAdapter(mFragmentAdapter);
        // Keeps up to two pages on each side alive, so tab fragments are not recreated when the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        //listen pager scroll
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                staticTabLayout.setSelectedTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab clicks move the pager and page changes move the tab highlight, which keeps the two
        // in sync. Index 0 is logged as the study tab and any other index as the barrage tab.
        staticTabLayout.setSelectedTab(0);
        staticTabLayout.setOnTabClickListener(new StaticTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                viewPager.setCurrentItem(index, true);
                String eventId = "class_myClass_ocslearning_studytab";
                if (index != 0) {
                    eventId = "class_myClass_ocslearning_barragetab";
                }
                BIUtils.onEvent(MainApplication.getContext(), eventId, new String[]{"classid", "lessonid"}, new String[]{mClassId, mLessonId});
            }
        });

        //获取数据库的下载信息
        actionView.setStyleMode(5);
        // The download record is looked up per user, class and lesson. Whether it exists sets
        // isContainDb, which attachData later uses to choose auto-play.
        mDownloadInfo = ClassDownloadHelper.getDownloadInfo(AccountManager2.getUserId(), mClassId, mLessonId);
        if (mDownloadInfo == null) {
            isContainDb=false;
            actionView.setProgress(0, 0, false, null);
        } else {
            isContainDb=true;
            loadActionText();
        }

        // Starts from the new-version 16:9 cover height. attachData does not change it; only
        // orientation changes recompute it with the real version.
        setCoverLayoutParams(false,false);

        //监听AppBarLayout高度
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                getDataBridge()
                        .updateContentHeight(DisplayUtils.getScreenHeight((Context) OcsLessonDetailActivity.this) - appBarLayout.getHeight());
                appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 按钮上的文案
     */
    private void loadActionText() {

        // The body is wrapped in a try, so a bad download record only prints the error and leaves
        // the button text as it was.
        try {
            showOcsSize(mBean);

            if (mDownloadInfo == null) {
                mDownloadInfo = ClassDownloadHelper.getDownloadInfo(AccountManager2.getUserId(), mClassId, mLessonId);
            }

            if (mDownloadInfo == null) {
                actionView.setProgress(0, 0, false, null);
                actionText.setText(getString(R.string.ocs_lesson_start_learn));
                return;
            }

            // downloadStatus is stored as a string and must parse as an int. A non-number ends up
            // in the catch below.
            int downloadStatus = Integer.parseInt(mDownloadInfo.downloadStatus);
            int progress = ClassHomepageUtils.calculateProgress(mDownloadInfo.downloadedSize, mDownloadInfo.fileSize);

            actionView.setProgress(downloadStatus, progress, false, null);
            changeActionText(downloadStatus, progress);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据版本和是否全屏设置封面高度
     */
    private void setCoverLayoutParams(boolean isOldOcs,boolean isfullScreen) {
        // Example with a screen width of 1080 px: new-version portrait gives round(1080*9/16)=608,
        // old-version portrait gives round(1080*625/985)=685, and full screen gives 1080.
        ViewGroup.LayoutParams lp = coverLayout.getLayoutParams();
         if (isfullScreen) {
            lp.height = Math.round(DisplayUtils.getScreenWidth(this));
        } else  {
            if (!isOldOcs) {
                lp.height = Math.round(DisplayUtils.getScreenWidth(this) * 9f / 16);
            } else {
                lp.height = Math.round(DisplayUtils.getScreenWidth(this) * 625f / 985);
            }
        }
        coverLayout.setLayoutParams(lp);
    }



    private void initOcsPlayer() {
        // After the activity is recreated, the fragment manager may already hold the player, so
        // that fragment is reused instead of a second one being added. The back listener is set on
        // both new and restored fragments, and only a new fragment is committed.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.rl_ocs_fragment_container);
        boolean isRestored = restored instanceof OcsVersionFivePlayerFragment;
        playerFragment = isRestored ? (OcsVersionFivePlayerFragment) restored : OcsVersionFivePlayerFragment.newInstance(
                null, mClassId, mLessonId, false, true, "智能班_课表大纲");
        playerFragment.setOnBackBtnClickListener(new OcsVersionFivePlayerFragment.OnBackListener() {
            @Override
            public void onBack() {
                clickBack();
            }
        });

        if (!isRestored) {
            // commitAllowingStateLoss lets the add go through even after the activity's state has
            // been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.rl_ocs_fragment_container, playerFragment)
                    .commitAllowingStateLoss();
        }
    }

    public void clickBack() {
        // In landscape, back first returns the player and the screen to portrait. Only in portrait
        // does it leave the screen.
        if (LayoutParamsFactory.isLandscape()) {
            playerFragment.setHorizontal(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            onBackPressed();
        }
    }

    private void play(OCSItemEntity data) {
        // A player that is already playing is left untouched, and the orientation lock is released
        // only when playback actually starts here.
        if (playerFragment != null && !playerFragment.isPlaying()) {
            playerFragment.play(data);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }


    @Override
    public DataBridge getDataBridge() {
        return mDataBridge;
    }


    @Override
    public long getOcsCurrentTime() {
        // Example: on the first call, an ocsLearningDuration of "120000" is returned once, and
        // then the player's live time takes over. A value of "0" or a non-number falls through to
        // the player's time. With no player, the method returns 0.
        if (playerFragment != null) {

            if(isFirstGet){
                try {
                    long startMillis=Long.parseLong(mBean.ocsLearningDuration);
                    if (startMillis != 0) {
                        isFirstGet = false;
                        return startMillis;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            return playerFragment.getCurrentTime();
        }

        return 0;
    }

    @Override
    public void updateBulletCount(int count) {
        staticTabLayout.setCountText("" + count);
    }




    @Override
    protected void downloadResult(String targetId, int networkId, OCSDownloadInfo info) {
        super.downloadResult(targetId, networkId, info);
        // Only updates for this lesson (ids compared ignoring case) touch the button, and only
        // while the player is idle. Every update for any lesson is still passed to mDataBridge at
        // the end.
        if (mLessonId.equalsIgnoreCase(targetId) && info != null) {

            if (playerFragment != null && !playerFragment.isPlaying()) {

                try {
                    int downloadStatus = info.getStatus();
                    // This computes progress with calculatePercent on the live info, while
                    // loadActionText uses calculateProgress on the stored record.
                    int progress = ClassHomepageUtils.calculatePercent(info.getDownloadedSize(), info.getFileSize());

                    actionView.setProgress(downloadStatus, progress, false, null);
                    changeActionText(downloadStatus, progress);
                    // Status 305 arriving on this path starts the play check automatically.
                    if(downloadStatus==305){
                        clickPlayBtn();//开始播放
                    }
                } catch (Exception e) {
                    e.printStackTrace();;
                }

            }
        }
        mDataBridge.updateDownloadResult(DataBridge.DownloadResult.of(targetId, info));
    }

    /**
     * 根据下载状态更新动作按钮文案
     *
     * @param status   状态
     * @param progress 进度
     */
    private void changeActionText(int status, int progress) {
        // Statuses not listed leave the text and colour unchanged, because actionString stays
        // null. For example, 193 shows the continue-download text and also reports the "pause"
        // state.
        String actionString = null;
        switch (status) {
            case 192:
                AppLogger.d(TAG, "downloadStatus: " + status + ", STATUS_STARTED");
                actionString = progress + "%";
                actionText.setTextColor(Color.parseColor("#FF49B849"));
                break;
            case 193:
                actionString = getString(R.string.ocs_lesson_continue_download);
                actionText.setTextColor(Color.parseColor("#FF49B849"));
                AppLogger.d(TAG, "downloadStatus: " + status + ", STATUS_PAUSED");
                biPlayBtn("pause");
                break;
            case 190:
                actionString = getString(R.string.ocs_lesson_wait_msg);
                actionText.setTextColor(Color.parseColor("#FFABABAB"));
                AppLogger.d(TAG, "downloadStatus: " + status + ", STATUS_PENDED");
                break;
            case -1:
            case 0:
            case 196:
            case 197:
            case 303:
            case 305:
            case 306:
                actionString = getString(R.string.ocs_lesson_start_learn);
                actionText.setTextColor(Color.parseColor("#FF49B849"));
                biPlayBtn("download");
                break;
            case 300:
            case 301:
            case 302:
            case 307:
                actionString = getString(R.string.ocs_lesson_zipping);
                actionText.setTextColor(Color.parseColor("#FF49B849"));
                break;
            default:
                break;
        }
        if (null != actionString) {
            actionText.setText(actionString);
        }
    }


    /**
     * 播放完成后，再显示相应的文案
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LessonPlayCompleteEvent event) {
        // Portrait is locked again for any play-complete event, even one for another lesson. The
        // cover height is then set to the player's current height.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (event != null) {
            if (coverLayout != null && coverLayout.getLayoutParams() != null) {
                ViewGroup.LayoutParams lp = coverLayout.getLayoutParams();
                if (playerFragment != null) {
                    lp.height = playerFragment.getOcsPlayerHeight();
                    AppLogger.d(TAG,"播放器高度是 ： " + lp.height);
                    coverLayout.setLayoutParams(lp);
                }
            }
            AppLogger.d(TAG, "播放完成after set : " + getRequestedOrientation());

            // Only completion of this class and lesson shows the cover, refreshes the button, and
            // shows the study dialog or defers it until portrait.
            if (mClassId.equalsIgnoreCase(event.classId)
                    && mLessonId.equalsIgnoreCase(event.lessonId)) {

                changePlayerCover(View.VISIBLE);
                loadActionText();// 重新刷新底部按钮文案
                if(!isFullScreen()){
                 dialogController.showDialog(mClassId, mLessonId);//展示学习后的对话框
                }else{
                    isWaitShowDialog=true;
                }
            }
        }
    }


    /**
     * 监听暂停点击事件，进行播放器暂停处理。
     */
    @Subscribe
    public void onPauseEvent(DownloadEvent event) {
        // Any DownloadEvent pauses the player, whatever it contains, as long as a player exists.
        if (event != null && playerFragment != null) {
            playerFragment.pausePlayer();
            autoPause = true;
        }
    }

    /**
     * 是否显示封装信息
     */
    public void changePlayerCover(int state) {

        // The action button and the cover always share one visibility, and isPlayerActive reads
        // that state back from the button.
        actionLayout.setVisibility(state);
        coverLayout.setVisibility(state);
    }


    /**
     * Wraps the loader's string response: status and message are copied, and the body is parsed as
     * XML with SAX into a BarrageListModel before the caller's callback sees it.
     */
    private void loadBarrageModel(BulletHellSort sort,ResponseCallback<BarrageListModel> callback, long time) {
        BarrageLoader.loadBarrage(sort, new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse<String> httpResponse) {

                final HttpResponse<BarrageListModel> barrageResponse = new HttpResponse<BarrageListModel>();
                barrageResponse.status = httpResponse.status;
                barrageResponse.message = httpResponse.message;

                //直接解析缓存或者加载的字符串处理方案
                try {

                    //这一步是用来设置其它XML解析器的，防止有些手机不支持  setProperty是系统标准
                    System.setProperty("org.xml.sax.driver",
                            "org.xmlpull.v1.sax2.Driver");

                    // createXMLReader picks its driver from the org.xml.sax.driver property, so
                    // the property must be set before this call.
                    org.xml.sax.XMLReader reader = org.xml.sax.helpers.XMLReaderFactory.createXMLReader();
                    BarrageXmlHandler parser=new BarrageXmlHandler();
                    reader.setContentHandler(parser);

                    // getBytes encodes with the platform default charset.
                    org.xml.sax.InputSource is = new org.xml.sax.InputSource(new ByteArrayInputStream( httpResponse.data.getBytes()));
                    reader.parse(is);

                    barrageResponse.data = parser.getResult();

                    if (callback != null)
                        callback.onSuccess(barrageResponse);


                } catch (Exception e) {
                    // Any parse error, including a null body, is reported to the callback as
                    // failure code -1 with the exception message.
                    e.printStackTrace();
                    if (callback != null)
                        callback.onFailure(-1, e.getMessage());
                }

            }

            @Override
            public void onFailure(int i, String s) {

                super.onFailure(i, s);

                // Load failures are passed on with their original code and message.
                if (callback != null)
                    callback.onFailure(i, s);
            }
        }, time);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Pressing back while the wait dialog is showing dismisses it and drops the reference
            // before the default key handling runs.
            if (commonWaitDialog != null && commonWaitDialog.isShowing()) {
                commonWaitDialog.dismiss();
                commonWaitDialog=null;
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StartPlayEvent event) {
            // A StartPlayEvent runs the same play check as tapping the action button.
            clickPlayBtn();
    }
}
