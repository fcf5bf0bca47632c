/*
 * Shows one class's review lessons in a bottom panel over a dimmed background, lets the user open
 * or play a lesson, and keeps each row's download state current. start checks its arguments and
 * packs them into the Intent; onCreate unpacks them, binds views, loads stored download states on
 * an IO thread, builds the adapter and posts the enter animation through the base handler. When
 * the slide-in ends, a delayed message may show a play-online guide, which stays hidden once the
 * current user has pressed its try button. While the guide is visible, back presses and background
 * taps are ignored. A flag lets the leave animation start only once, and the activity finishes
 * when the content slide-out ends.
 */
package com.quavivik.hjclass.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.model.ClassDownloadModel;
import com.quavivik.hjclass.network.model.OcsReviewLessonBean;
import com.quavivik.ocs.download.OCSDownloadInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;

import o.ClassDownloadHelper;
import common.ActivityTransition;
import o.ClassHomepageUtils;
import o.DownloadStatusUtils;
import o.AccountManager2;
import o.AppPreferences;
import o.PreferenceKeys;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import o.ObserverAdapter;
import common.ReviewLessonAdapter;
import common.LessonRouter;

/**
 * 补课下载列表
 */
public class OcsReviewLessonDownloadActivity extends BaseActivity {

    /**
     * Message codes are posted with a delay through sendBaseEmptyMessage and dispatched in
     * handleBaseMessage.
     */
    private static final int ANIMATION_ENTER = 201;
    private static final int ANIMATION_LEAVE = 202;
    private static final int TRY_SHOW_PLAY_ONLINE_GUIDE = 203;

    /**
     * Intent extra keys are written in start and read back in onCreate, so both sides must use
     * these same constants.
     */
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SUPPORT_PLAY_ONLINE = "support_play_online";
    private static final String KEY_OCS_REVIEW_LESSON_LIST = "ocs_review_lesson_list";
    private static final String KEY_SOURCE = "key_source";

    @Bind(R.id.bg_view)
    View bgView;

    @Bind(R.id.content_view)
    View contentView;

    @Bind(R.id.content_list_view)
    ListView contentListView;

    @Bind(R.id.play_online_guide)
    View playOnlineGuideView;

    @Bind(R.id.play_online_guide_try)
    View playOnlineGuideTry;

    /**
     * Set while the leave animation runs, so repeated back presses or background taps cannot
     * restart it; it is cleared in the content animation's end callback just before finish.
     */
    private boolean is_animation_leave_run = false;

    /**
     * 数据
     */
    private ArrayList<OcsReviewLessonBean> mOcsReviewLessonList;

    /**
     * downloadResult compares this id with String.valueOf(info.getClassId()), so download events
     * for other classes are dropped.
     */
    private String classId;

    /**
     * Decides whether the try button is visible and whether the guide may appear; together with
     * ocsNoClass it also sends lesson taps to online playback.
     */
    private boolean supportPlayOnLine = false;

    private String source;

    /**
     * True when classId is "0". In that case no stored download state is looked up, and rows get a
     * fixed status instead.
     */
    private boolean ocsNoClass;

    /**
     * Created in initView over mOcsReviewLessonList; download events and the background status
     * load refresh rows through it.
     */
    private ReviewLessonAdapter adapter;

    /**
     * Opens the list without online-playback support.
     */
    public static void start(Context context, String classId, ArrayList<OcsReviewLessonBean> lessonList, String source) {
        start(context, classId, false, lessonList, source);
    }

    /**
     * Returns without starting anything when the context is null, the classId is empty, or the
     * list is null or empty. A list started through here therefore holds at least one lesson,
     * which the try button relies on when it reads item 0.
     */
    public static void start(Context context, String classId, boolean supportPlayOnLine, ArrayList<OcsReviewLessonBean> lessonList, String source) {
        if (context == null || TextUtils.isEmpty(classId) || lessonList == null || lessonList.size() == 0) {
            return;
        }
        Intent intent = new Intent(context, OcsReviewLessonDownloadActivity.class);
        intent.putExtra(KEY_CLASS_ID, classId);
        intent.putExtra(KEY_SUPPORT_PLAY_ONLINE, supportPlayOnLine);
        // The list travels as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        intent.putExtra(KEY_OCS_REVIEW_LESSON_LIST, lessonList);
        intent.putExtra(KEY_SOURCE, source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTransition_animation_type(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocs_review_lesson_download);

        mOcsReviewLessonList = (ArrayList<OcsReviewLessonBean>) getIntent().getSerializableExtra(KEY_OCS_REVIEW_LESSON_LIST);
        classId = getIntent().getStringExtra(KEY_CLASS_ID);
        supportPlayOnLine = getIntent().getBooleanExtra(KEY_SUPPORT_PLAY_ONLINE, false);
        source = getIntent().getStringExtra(KEY_SOURCE);
        ocsNoClass = "0".equals(classId);//意味着是ocs课程，就没有班级ID
        // Views are bound before initView and the animations use them, and the handler exists
        // before any delayed message is sent.
        ButterKnife.bind(this);
        createBaseHandler();
        // The status load starts before initView creates the adapter; its result arrives later on
        // the main thread, and onNext checks for a null adapter.
        initDownloadStatus();
        initView();
        openDownloadListener();
        // Waiting 200 ms before the enter animation means contentView normally has a measured
        // height, which the slide-in uses as its start offset.
        sendBaseEmptyMessage(ANIMATION_ENTER, 200);
        BIUtils.onEvent(getApplicationContext(), "LiveSchedule_schedule");
    }

    @Override
    public void onBackPressed() {
        // While the guide is visible, back does nothing; the try button is what hides it.
        if (isShowingOfPlayOnlineGuideView()) {
            return;
        }
        startLeaveAnimation();
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        switch (msg.what) {
            case ANIMATION_ENTER:
                startEnterAnimation();
                break;
            case ANIMATION_LEAVE:
                startLeaveAnimation();
                break;
            case TRY_SHOW_PLAY_ONLINE_GUIDE:
                tryShowPlayOnlineGuideView();
                break;
            default:
                break;
        }

    }

    @Override
    protected void downloadResult(String ocsId, int status, OCSDownloadInfo info) {
        // For a class-less course classId is "0", so only events whose class id is 0 get past this
        // check.
        if (!String.valueOf(info.getClassId()).equals(classId)) {
            return;
        }

        int downloadStatus = info.getDownloadStatus();
        // The progress comes from the current and total sizes, and the adapter finds the matching
        // row by ocsId.
        int progress = ClassHomepageUtils.computeProgress(info.getCurrentSize(), info.getTotalSize());
        adapter.updateItemStatus(ocsId, downloadStatus, progress);
    }

    private void initView() {
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as onBackPressed: a background tap cannot dismiss the list while the
                // guide covers it.
                if (isShowingOfPlayOnlineGuideView()) {
                    return;
                }
                startLeaveAnimation();
            }
        });

        adapter = new ReviewLessonAdapter(this, mOcsReviewLessonList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only taps on the date, the row parent or the lesson widget act, and each of
                // these views carries its lesson bean as its tag.
                int viewId = view.getId();
                if (viewId == R.id.tv_ocs_review_lesson_date
                        || viewId == R.id.widget_ocs_review_lesson_parent
                        || viewId == R.id.widget_ocs_review_lesson) {
                    OcsReviewLessonBean downloadLessonItem = (OcsReviewLessonBean) view.getTag();
                    if (downloadLessonItem == null || TextUtils.isEmpty(downloadLessonItem.getOcsLessonId())) {
                        return;
                    }
                    // For a class-less course with online support, every accepted tap plays online
                    // with the lesson id and ocsId, and the class-based routing below is skipped.
                    if (supportPlayOnLine && ocsNoClass) {
                        LessonRouter.playOnlineLesson(OcsReviewLessonDownloadActivity.this, downloadLessonItem.getOcsLessonId(), downloadLessonItem.getOcsId(), source);
                        return;
                    }
                    // A tap on the lesson widget opens the player, and a tap on the date or the
                    // row parent opens the lesson view.
                    if (viewId == R.id.widget_ocs_review_lesson) {
                        LessonRouter.openLessonPlayer(OcsReviewLessonDownloadActivity.this, classId, downloadLessonItem.getOcsLessonId(),
                                true, true, null, source);
                    } else {
                        LessonRouter.openLessonView(OcsReviewLessonDownloadActivity.this, classId, downloadLessonItem.getOcsLessonId(), null, source);
                    }
                }
            }
        });
        contentListView.setAdapter(adapter);
        playOnlineGuideTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                // Reads the first lesson, which exists because start refuses empty lists.
                OcsReviewLessonBean downloadLessonItem = (OcsReviewLessonBean) adapter.getItem(0);
                if (downloadLessonItem == null || TextUtils.isEmpty(downloadLessonItem.getOcsLessonId())) {
                    return;
                }
                // Both branches call the same router method; in the class case it gets classId
                // first and the lesson id second.
                if (supportPlayOnLine && ocsNoClass) {
                    LessonRouter.playOnlineLesson(OcsReviewLessonDownloadActivity.this, downloadLessonItem.getOcsLessonId(), downloadLessonItem.getOcsId(), source);
                } else {
                    LessonRouter.playOnlineLesson(OcsReviewLessonDownloadActivity.this, classId, downloadLessonItem.getOcsLessonId(), source);
                }
                // Marks the prompt as shown under a key built from the current user id, so
                // tryShowPlayOnlineGuideView skips it for that user from then on.
                String key = PreferenceKeys.buildKey(AccountManager2.getCurrentUserId());
                AppPreferences.getInstance(getApplicationContext()).setPlayOnlinePromptShown(key, true);
                hidePlayOnlineGuideView();
            }
        });

        // Without online support the try button stays hidden, and tryShowPlayOnlineGuideView
        // returns early as well.
        playOnlineGuideTry.setVisibility(supportPlayOnLine ? View.VISIBLE : View.GONE);
    }

    private void initDownloadStatus() {
        if (mOcsReviewLessonList == null) {
            return;
        }
        //设置课程的下载状态
        getCompositeDisposable().add(
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        String userId = AccountManager2.getCurrentUserId();
                        // Runs on an IO thread and writes downloadStatus and progress straight
                        // into the beans the adapter displays. The single onNext then redraws the
                        // list on the main thread.
                        for (OcsReviewLessonBean item : mOcsReviewLessonList) {
                            if (ocsNoClass) {//ocs课程不用设置下载
                                // Class-less lessons get the fixed status 305 without any stored
                                // lookup.
                                item.downloadStatus = 305;
                            } else {
                                ClassDownloadModel downloadModel = ClassDownloadHelper.getDownloadModel(userId, classId, item.getOcsLessonId());
                                // A lesson with no stored model keeps the status and progress it
                                // arrived with in the Intent.
                                if (downloadModel != null) {
                                    // The stored status passes through
                                    // DownloadStatusUtils.convertStatus before the adapter uses
                                    // it, while progress is copied as stored.
                                    item.downloadStatus = DownloadStatusUtils.convertStatus(downloadModel.downloadStatus);
                                    item.progress = downloadModel.progress;
                                }
                            }
                        }
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ObserverAdapter() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(Object result) {
                                if (adapter == null) return;
                                // No redraw happens once the activity is finishing.
                                if (isFinishing()) return;
                                adapter.notifyDataSetChanged();
                            }
                        })
        );
    }

    private void finishActivity() {
        finish();
    }

    /**
     * 进场动画
     */
    private void startEnterAnimation() {
        // The background fades in over 200 ms after a 100 ms offset, and is made visible only when
        // the fade begins.
        AlphaAnimation bgViewAnimation = ActivityTransition.createAlphaAnimation(0f, 1f, 200);
        bgViewAnimation.setStartOffset(100);
        bgViewAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        bgView.startAnimation(bgViewAnimation);

        // The content slides up from its own height below its place to its place over 300 ms. When
        // the slide ends, the guide check is posted 80 ms later, so the guide appears after the
        // panel settles.
        TranslateAnimation contentViewAnimation = ActivityTransition.createTranslateAnimation(0, 0, contentView.getHeight(), 0, 300);
        contentViewAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sendBaseEmptyMessage(TRY_SHOW_PLAY_ONLINE_GUIDE, 80);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(contentViewAnimation);
    }

    /**
     * 退场动画
     */
    private void startLeaveAnimation() {
        // Guards against a second run while the first is still animating.
        if (is_animation_leave_run) {
            return;
        }
        is_animation_leave_run = true;
        // Mirrors the enter animation: the background fades out over 200 ms, and the content
        // slides down by its height over 300 ms.
        AlphaAnimation bgViewAnimation = ActivityTransition.createAlphaAnimation(1f, 0f, 200);
        bgViewAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The background only hides itself here; finishing is left to the longer content
                // animation.
                bgView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        bgView.startAnimation(bgViewAnimation);

        TranslateAnimation contentViewAnimation = ActivityTransition.createTranslateAnimation(0, 0, 0, contentView.getHeight(), 300);
        contentViewAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentView.setVisibility(View.INVISIBLE);
                // The flag is reset before finishActivity, so the activity finishes from the last
                // animation callback.
                is_animation_leave_run = false;
                finishActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(contentViewAnimation);
    }

    private boolean isShowingOfPlayOnlineGuideView() {
        // The guide's visibility is its only state: showing sets VISIBLE and hiding sets GONE.
        return playOnlineGuideView.getVisibility() == View.VISIBLE;
    }

    private void tryShowPlayOnlineGuideView() {
        if (!supportPlayOnLine) {
            return;
        }
        // The stored flag defaults to false, so the guide appears until this user presses try, and
        // only when online play is supported.
        String key = PreferenceKeys.buildKey(AccountManager2.getCurrentUserId());
        boolean isShown = AppPreferences.getInstance(getApplicationContext()).isPlayOnlinePromptShown(key, false);
        if (isShown) {
            return;
        }
        showPlayOnlineGuideView();
    }

    private void showPlayOnlineGuideView() {
        playOnlineGuideView.setVisibility(View.VISIBLE);
    }

    private void hidePlayOnlineGuideView() {
        playOnlineGuideView.setVisibility(View.GONE);
    }
}
