/*
 * Parents' home screen for one kids spoken-English class, identified by a class id taken from the
 * launching intent. Each resume fires four independent requests for base info, study data, baby
 * info and the public notice. Study data decides between showing a class-delay panel or loading
 * the lesson list into a recycler whose first item is a header. The loading, empty, error and
 * delay panels share one area below that header and replace each other. A bulletin dialog opens
 * automatically only after both the notice and the study data have arrived, and a per-class,
 * per-user cache stops the same bulletin text from reappearing.
 */
package com.quavivik.hjclass.kids;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.kids.finish_lesson.KidsFinishLessonActivity;
import com.quavivik.hjclass.kids.reserve.KidsReserveActivity;
import com.quavivik.hjclass.model.ClassPublicNoticeResponseModel;
import com.quavivik.hjclass.model.SpokenKidsBabyInfoDataBean;
import com.quavivik.hjclass.model.SpokenKidsClassBaseInfoBean;
import com.quavivik.hjclass.model.SpokenKidsStudyDataBean;
import com.quavivik.hjclass.model.SpokenPeriodInfo;
import com.quavivik.hjclass.network.model.KidsLessonResponse;
import com.quavivik.hjclass.spoken.classes.view.SpokenRuleDialog;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.ClassBulletinDialog;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import common.ApiUrls;
import o.ClassHomepageUtils;
import o.UrlOpener;
import o.CheckInApi;
import o.ColorUtils;
import o.DateUtils;
import o.LessonTypeUtils;
import android.support.annotation.Nullable;
import o.ObserverAdapter;
import butterknife.OnClick;
import common.OnItemClickListener;
import o.RecyclerViewUtils;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import o.RxSchedulers;
import com.jakewharton.rxbinding2.view.RxView;
import common.SpacingItemDecoration;
import o.TextSpanUtils;
import o.AccountManager2;
import common.AppLogger;
import o.AppPreferences;
import o.CacheManager;
import o.JsonUtils;
import o.PreferenceKeys;
import o.WechatGroupManager;

/**
 * Implements `View.OnClickListener` so the back button, the rule button, the bulletin button and
 * the header's views all route through the single `onClick` switch.
 */
public class SpokenKidsParentsClassActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prefix for the bulletin cache key; `getBulletinCacheKey` appends the class id and user id to
     * it.
     */
    private static final String BULLETIN_CACHE_KEY = "bulletin_cache_key";

    @Bind(R.id.header_left_back_ib)
    View mBack;

    @Bind(R.id.rl_more_spoken_kids_parent)
    View mViewMore;

    @Bind(R.id.tv_title_spoken_parents)
    TextView mTvTitle;

    @Bind(R.id.rv_spoken_kids_parent)
    RecyclerView mRecyclerView;

    @Bind(R.id.loadingView_kids_parent)
    CommonLoadingWidget mLoadingView;

    @Bind(R.id.bulletin_btn_spoken_parents)
    View mViewBulletin;

    @Bind(R.id.red_dot_spoken_parents)
    View mViewBulletinRedDot;

    @Bind(R.id.rl_reserve_empty_or_error_views_container)
    RelativeLayout mEmptyOrErrorAndReserveBtnViewContainer;

    @Bind(R.id.tv_empty_or_error_view)
    TextView mTvEmptyOrError;

    @Bind(R.id.iv_empty_or_error_view)
    ImageView mIvEmptyOrError;

    @Bind(R.id.btn_reserve_now_spoken_kids_parent)
    Button mBtnReserve;

    @Bind(R.id.rl_delay_views_container)
    View mDelayViewsContainer;

    @Bind(R.id.tv_delay_begin_time)
    TextView mTvDelayBeginTime;

    @Bind(R.id.tv_delay_description)
    TextView mTvDelayDescription;

    @Bind(R.id.btn_delay_view_rule)
    TextView mBtnViewRule;

    @Bind(R.id.rl_wechat)
    View wechatView;

    @Bind(R.id.v_wechat_dot)
    View wechatDotView;

    private SpokenKidsParentRecyclerAdapter mAdapter;

    private SpokenKidsClassBaseInfoBean mBaseInfo;

    private SpokenKidsStudyDataBean mStudyDataBean;

    /**
     * Kept so that `hideStarRewardGuide` can cancel the pending three-second auto-hide when the
     * guide is dismissed by hand.
     */
    private ObserverAdapter<String> mStarRewardGuideDisposable;

    /**
     * Set only by `checkDataNotValid`, which also compares new intents against it.
     */
    private String mClassId;

    private SpokenKidsParentHeader mHeader;

    private TextView mTvLevelUpTip;

    private PopupWindow mPPWindowLevelUp;

    private PopupWindow periodRulePPWindow;

    /**
     * Measured height of the recycler's first child, the header. It is used as the top margin that
     * places the status panels just below the header.
     */
    private int headerHeight;

    private SpacingItemDecoration itemDecoration;

    /**
     * Offsets for the level-up tip popup, computed once in `initPPWindow` from unspecified
     * measurements.
     */
    private int popWindowOffsetX;

    private int popWindowOffsetY;
    /**
     * Stays empty until study data arrives. `showBulletinDialogIfPossible` auto-shows only when
     * this equals "hasLevel", so a notice that arrives first waits for the study data.
     */
    private String levelStatus = "";
    /**
     * Set on the first redirect to the no-level page, so later study-data responses do not open it
     * a second time.
     */
    public boolean isOpenSpokenClassNoLevelView;

    /**
     * The class id goes under the "class_id" extra, which is the key `checkDataNotValid` reads.
     */
    public static void start(Activity activity, String classId) {
        Intent intent = new Intent(activity, SpokenKidsParentsClassActivity.class);
        intent.putExtra("class_id", classId);
        activity.startActivity(intent);
    }

    /************************************ bulletin *************************************/
    private ClassPublicNoticeResponseModel.ClassPublicNotice publicNotice;
    /**
     * Kept so `showBulletinDialog` can refuse to stack a second dialog while one is on screen.
     */
    private ClassBulletinDialog dialog;

    /**
     * Order matters. `checkDataNotValid` must set `mClassId` before `initViews` reads it.
     * `initViews` binds the view fields that `initData` uses, and `initData` creates the header
     * and adapter that `addListeners` attaches to. An empty class id closes the screen at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_kids_parents);
        if (checkDataNotValid()) {
            finish();
            return;
        }
        initViews();
        initData();
        addListeners();
    }

    /**
     * A new intent with an empty id or the id already shown is ignored. A different id rebuilds
     * the header, adapter and listeners, and the following `onResume` reloads data for the new
     * class.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (checkDataNotValid()) {
            return;
        }
        initData();
        addListeners();
    }

    /**
     * Reloads all four requests on every resume, so the screen refreshes after returning from the
     * reserve or lesson screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDataFromNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing until base info has loaded with a non-empty online-service value.
     */
    @OnClick(R.id.rl_more_spoken_kids_parent)
    public void showMoreInfoDialog() {
        if (mBaseInfo != null && !TextUtils.isEmpty(mBaseInfo.onlineService)) {
            BIUtils.onEventWithParams(this, "class_KidsClass_parents_talkInfo",
                    new String[]{"classId"}, new String[]{mClassId});
            SpokenKidsMoreInfoDialog dialog = new SpokenKidsMoreInfoDialog(this);
            dialog.setParams("" + mBaseInfo.supervisorPhone, mBaseInfo.onlineService, mClassId).show();
        }
    }

    @OnClick({R.id.btn_reserve_now_spoken_kids_parent, R.id.btn_reserve_now_in_empty_or_error_view})
    public void go2Reserve() {
        KidsReserveActivity.startForKids(this, mClassId, "", null);
        BIUtils.onEvent(this, "class_KidsClass_parents_toReserve");
    }

    /**
     * The panel is shared by the empty and error states. A tap retries the lesson request only
     * when the panel is visible and shows the error text; a tap on the empty prompt does nothing
     * here.
     */
    @OnClick(R.id.ll_empty_or_error_views_container)
    public void onEmptyOrErrorViewsContainerClick() {
        if (mEmptyOrErrorAndReserveBtnViewContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        if (getString(R.string.prompt_load_data_error_new).equals(mTvEmptyOrError.getText().toString())) {
            getLessonList();
        }
    }

    /**
     * Replaces the header and adapter on each call, which is why `onNewIntent` calls it again for
     * a new class. The red dot on the bulletin button is shown unless the per-user preference was
     * cleared by opening the notice.
     */
    private void initData() {
        mViewBulletinRedDot.setVisibility(isRedDotVisible() ? View.VISIBLE : View.GONE);
        mHeader = new SpokenKidsParentHeader(this);
        mHeader.setClassId(mClassId);
        mAdapter = new SpokenKidsParentRecyclerAdapter(this, mClassId);
        mAdapter.setHeader(mHeader);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        itemDecoration = new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.padding_8_normal));
        mRecyclerView.addItemDecoration(itemDecoration);
        // Posted so the code runs after the first layout pass, when the header is child 0 and has
        // a real height.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                headerHeight = mRecyclerView.getChildAt(0).getHeight();
                AppLogger.d("kids", "headerHeight : " + headerHeight);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
                layoutParams.topMargin = headerHeight;
                mLoadingView.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mEmptyOrErrorAndReserveBtnViewContainer.getLayoutParams();
                layoutParams1.topMargin = headerHeight;
                mEmptyOrErrorAndReserveBtnViewContainer.setLayoutParams(layoutParams1);
                // The delay container is given the same params object, so it also starts
                // `headerHeight` below the top, in the same spot as the empty/error panel.
                mDelayViewsContainer.setLayoutParams(layoutParams1);
            }
        });
        RecyclerViewUtils.setup(mRecyclerView);

        // Must follow the header creation above, because the popup offsets are derived from the
        // header's level container.
        initPPWindow();
        createBaseHandler();
    }

    /**
     * Shows the header guide and schedules it to hide after three seconds on the scheduler chosen
     * by `RxSchedulers.applySchedulers()`. The subscription is added to the activity's disposable
     * set and remembered so it can be cancelled early.
     */
    private void showStarRewardGuide() {
        if (mHeader != null) {
            mHeader.setGuideVisible(true);
            mStarRewardGuideDisposable = Observable.just("")
                    .delay(3, TimeUnit.SECONDS)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ObserverAdapter() {
                        @Override
                        public void onNext(Object value) {
                            hideRewardGuide((String) value);
                        }

                        public void hideRewardGuide(String value) {
                            mHeader.setGuideVisible(false);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            getCompositeDisposable().add(mStarRewardGuideDisposable);
        }
    }

    /**
     * Both the base-info and the study-data callbacks call this. The base info must carry a delay
     * link and the study data must be present, so only the response that arrives second can show
     * the delay guide.
     */
    private void showGuideIfNeed() {
        if (mBaseInfo == null || TextUtils.isEmpty(mBaseInfo.delayLink) ||
                mStudyDataBean == null) {
            return;
        }

        // The guide is shown when the per-user flag is missing or false. Nothing in this class
        // sets that flag.
        boolean shouldShow = !AppPreferences.getInstance(MainApplication.getContext())
                .getBoolean(PreferenceKeys.delayGuideKey(AccountManager2.getUserId()), false);

        mHeader.setDelayGuideVisible(shouldShow);
    }

    /**
     * Builds the level-up tip popup once. The tip view and the header's level container are
     * measured with UNSPECIFIED specs so their natural sizes are known before either is shown.
     */
    private void initPPWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_spoken_kids_level_up_tip, null, true);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvLevelUpTip = (TextView) view.findViewById(R.id.tip_level_text);
        mPPWindowLevelUp = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        mHeader.getLevelContainer().measure(widthSpec, heightSpec);
        // Example: a level container 120 px tall and a tip 60 px tall give Y = -(120 + 30) = -150.
        // The tip then moves up from the anchor's bottom edge until its vertical centre is on the
        // container's top. A 300 px-wide tip gives X = -100.
        popWindowOffsetY = -(mHeader.getLevelContainer().getMeasuredHeight() + view.getMeasuredHeight() / 2);
        popWindowOffsetX = -view.getMeasuredWidth() / 3;
    }

    /**
     * Defaults to true, so the red dot appears until the user first opens the notice.
     */
    private boolean isRedDotVisible() {
        return AppPreferences.getInstance(MainApplication.getContext())
                .getBoolean(PreferenceKeys.getBulletinRedDotKey(AccountManager2.getUserId()), true);
    }

    /**
     * Returns true, meaning do not proceed, when the extra is empty or equals the current class.
     * Otherwise it adopts the new id as a side effect. On first creation `mClassId` is null, so
     * any non-empty id is accepted.
     */
    private boolean checkDataNotValid() {
        String id = getIntent().getStringExtra("class_id");
        if (TextUtils.isEmpty(id)) {
            return true;
        }
        if (id.equals(mClassId)) {
            return true;
        }
        this.mClassId = id;
        return false;
    }

    private void addListeners() {
        // `throttleFirst` passes only the first click in each one-second window to `onClick`, so
        // rapid taps cannot open several notice dialogs.
        RxView.clicks(mViewBulletin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@Nullable Object view) throws Exception {
                        onClick(mViewBulletin);
                    }
                });
        // The header's clickable views report to this activity's `onClick`. Their ids are the
        // header cases in the switch.
        mHeader.setListener(this);
        mBack.setOnClickListener(this);
        // Only lesson items open a detail screen; the header and any other item type are ignored.
        mAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public <T> void onItemClick(View view, int position, T item) {
                if (item instanceof KidsLessonResponse.KidsLesson) {
                    KidsLessonResponse.KidsLesson lesson = (KidsLessonResponse.KidsLesson) item ;
                    BIUtils.onEventWithParams(SpokenKidsParentsClassActivity.this,
                            "class_KidsClass_parents_reservation_clickIn",
                            new String[]{"lesson_type", "lesson_status"},
                            new String[]{LessonTypeUtils.getLessonType(lesson), LessonTypeUtils.getLessonStatus(lesson)});
                    // Stage tests open the test detail screen. Other lessons open the class detail
                    // screen, which also receives the level number as a string and the
                    // description.
                    if (lesson.isStageTestType) {
                        KidsTestDetailActivity.start(SpokenKidsParentsClassActivity.this,
                                mClassId, lesson.lessonId, lesson.reservationId);
                    } else {
                        KidsClassDetailActivity.start(SpokenKidsParentsClassActivity.this,
                                mClassId, lesson.lessonId, lesson.reservationId,
                                String.valueOf(lesson.levelNum), lesson.lessonDesc);
                    }
                }
            }
        });
        mBtnViewRule.setOnClickListener(this);
    }

    /**
     * The WeChat entry is shown only for classes where the feature is enabled. Its dot stays
     * visible until `WechatGroupManager` records it as dismissed.
     */
    private void initViews() {
        ButterKnife.bind(this);

        if (ClassHomepageUtils.isWechatGroupEnabled(mClassId)) {
            wechatView.setVisibility(View.VISIBLE);
            boolean isJoined = WechatGroupManager.getInstance().isDotDismissed();
            wechatDotView.setVisibility(isJoined ? View.GONE : View.VISIBLE);
        } else {
            wechatView.setVisibility(View.GONE);
        }
    }

    /**
     * The four requests run independently and may finish in any order. The lesson list is not
     * requested here; `getStudyData` triggers it once it knows the class is not delayed.
     */
    private void getDataFromNet() {
        getBaseInfo();
        getStudyData();
        getBabyInfo();
        getNoticeData();
    }

    /**
     * On success the adapter is replaced with the new items, including an empty or null list.
     */
    private void getLessonList() {
        getCompositeDisposable().add(
                CheckInApi.getLessonList(mClassId, 3)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ObserverAdapter() {
                            @Override
                            public void onNext(@Nullable Object value) {
                                handleLessons((BaseDataBean) value);
                            }

                            public void handleLessons(@Nullable BaseDataBean value) {
                                if (value.isSuccess() && value.data instanceof KidsLessonResponse) {
                                    List<KidsLessonResponse.KidsLesson> items = ((KidsLessonResponse) value.data).items;
                                    mAdapter.setLessons(items);
                                    // A null or empty list shows the empty prompt with the reserve
                                    // button inside it instead of the top reserve button.
                                    if (items == null || items.size() == 0) {
                                        showEmptyViews();
                                    } else {
                                        showSuccessViews();
                                        // Counts the header plus the lessons; for example, 5
                                        // lessons give 6.
                                        itemDecoration.setItemCount(items.size() + 1);
                                    }
                                } else {
                                    // A failure shows the error panel only when no lessons are
                                    // displayed yet, so an existing list stays on screen after a
                                    // failed refresh.
                                    if (isLessonListEmpty()) {
                                        showErrorViews();
                                    }
                                }
                            }

                            @Override
                            public void onError(@Nullable Throwable e) {
                                if (isLessonListEmpty()) {
                                    showErrorViews();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    /**
     * Hides both other panels so that only the loading widget shows below the header.
     */
    private void showLoadingViews() {
        mLoadingView.updateLoadingWidget(1);
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyOrErrorAndReserveBtnViewContainer.setVisibility(View.GONE);
        mDelayViewsContainer.setVisibility(View.GONE);
    }

    private void showSuccessViews() {
        mLoadingView.updateLoadingWidget(0);
        mBtnReserve.setVisibility(View.VISIBLE);
        mEmptyOrErrorAndReserveBtnViewContainer.setVisibility(View.GONE);
        mDelayViewsContainer.setVisibility(View.GONE);
    }

    private void showEmptyViews() {
        mLoadingView.updateLoadingWidget(0);
        mTvEmptyOrError.setText("赶紧给你的宝贝约课吧\n坚持学习效果才能更好哟");
        mIvEmptyOrError.setImageResource(R.drawable.spoken_kids_list_blank);
        mEmptyOrErrorAndReserveBtnViewContainer.setVisibility(View.VISIBLE);
        mBtnReserve.setVisibility(View.GONE);
        mDelayViewsContainer.setVisibility(View.GONE);
    }

    /**
     * Replaces the lesson area with the delay panel. The rule button appears only when period info
     * exists.
     */
    private void showClassDelayViews(SpokenKidsStudyDataBean studyDataBean) {
        mLoadingView.updateLoadingWidget(0);
        if (studyDataBean.periodInfo == null) {
            mBtnViewRule.setVisibility(View.GONE);
        } else {
            mBtnViewRule.setVisibility(View.VISIBLE);
        }
        // The countdown uses the server-supplied system time instead of the device clock, so the
        // day count does not depend on the phone's clock setting.
        String systemTime = studyDataBean.delayInfo.getSystemTime();
        long beginTime = DateUtils.parseTime(studyDataBean.delayInfo.getBeginTime());
        long systemLong = DateUtils.parseTime(systemTime);

        String textSrc = getString(R.string.n_days_away_from_lesson_begin_time) + DateUtils.formatDaysBetween(beginTime,
                systemLong, getResources());
        int[] splitIndex = TextSpanUtils.getSpanPositions(textSrc);
        // When `TextSpanUtils` finds a range, the text between the two returned positions is drawn
        // green; otherwise the text is shown uncoloured.
        if (splitIndex != null) {
            SpannableStringBuilder span = new SpannableStringBuilder(textSrc);
            span.setSpan(new ForegroundColorSpan(ColorUtils.parseColor("#49b849")), splitIndex[0],
                    splitIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvDelayDescription.setText(span);
        } else {
            mTvDelayDescription.setText(textSrc);
        }
        mTvDelayBeginTime.setText(
                getResources().getString(R.string.lesson_begin_time) + DateUtils.format(DateUtils.parseTime(studyDataBean.delayInfo.getBeginTime())
                , "yyyy年MM月dd日 HH:mm"));
        mDelayViewsContainer.setVisibility(View.VISIBLE);
        mEmptyOrErrorAndReserveBtnViewContainer.setVisibility(View.GONE);
        mBtnReserve.setVisibility(View.GONE);
    }

    private void showErrorViews() {
        mLoadingView.updateLoadingWidget(0);
        mTvEmptyOrError.setText(R.string.prompt_load_data_error_new);
        mIvEmptyOrError.setImageResource(R.drawable.common_fail);
        mEmptyOrErrorAndReserveBtnViewContainer.setVisibility(View.VISIBLE);
        mBtnReserve.setVisibility(View.GONE);
        mDelayViewsContainer.setVisibility(View.GONE);

    }

    /**
     * A count of 1 or less means the adapter holds only the header, so no lessons are shown yet.
     */
    private boolean isLessonListEmpty() {
        return mAdapter.getItemCount() <= 1;
    }


    /**
     * Only the first notice is used. A missing or empty list or a network error leaves the
     * bulletin state unchanged.
     */
    private void getNoticeData() {
        getCompositeDisposable().add(
                CheckInApi.getPublicNotices(mClassId, 3)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ObserverAdapter() {
                            @Override
                            public void onNext(@Nullable Object value) {
                                handleNotice((BaseDataBean) value);
                            }

                            // Stores the first notice and then re-checks the auto-show rule, which
                            // may still wait for `levelStatus`.
                            public void handleNotice(@Nullable BaseDataBean ClassPublicNoticeResponseModel) {
                                if (ClassPublicNoticeResponseModel.isSuccess() && ClassPublicNoticeResponseModel.data
                                        instanceof ClassPublicNoticeResponseModel.ClassPublicNoticeResponseData) {
                                    List<ClassPublicNoticeResponseModel.ClassPublicNotice> items = ((ClassPublicNoticeResponseModel.ClassPublicNoticeResponseData) ClassPublicNoticeResponseModel.data).items;
                                    if (items == null || items.size() <= 0) {
                                        return;
                                    }
                                    publicNotice = items.get(0);
                                    showBulletinDialogIfPossible();
                                }
                            }

                            @Override
                            public void onError(@Nullable Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    private void getBabyInfo() {
        getCompositeDisposable().add(
                CheckInApi.getBabyInfo(1, mClassId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ObserverAdapter() {
                            @Override
                            public void onNext(@Nullable Object value) {
                                handleBabyInfo((BaseDataBean) value);
                            }

                            // Success updates the header's baby info. A failed result or an error
                            // leaves the header as it was.
                            public void handleBabyInfo(@Nullable BaseDataBean BabyInfo) {
                                if (BabyInfo.isSuccess() && BabyInfo.data instanceof SpokenKidsBabyInfoDataBean) {
                                    mHeader.setBabyInfo((SpokenKidsBabyInfoDataBean) BabyInfo.data);
                                }
                            }

                            @Override
                            public void onError(@Nullable Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    /**
     * The loading panel is shown only on a first load. Refreshes with lessons already listed run
     * silently.
     */
    private void getStudyData() {
        if (isLessonListEmpty()) {
            showLoadingViews();
        }
        getCompositeDisposable().add(
                CheckInApi.getStudyData(mClassId, 3)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ObserverAdapter() {
                            @Override
                            public void onNext(@Nullable Object value) {
                                handleStudyData((BaseDataBean) value);
                            }


                            public void handleStudyData(@Nullable BaseDataBean StudyData) {
                                if (StudyData.isSuccess() && StudyData.data instanceof SpokenKidsStudyDataBean) {
                                    mStudyDataBean = (SpokenKidsStudyDataBean) StudyData.data;
                                    // A non-null delay info means the class has not started, so
                                    // the delay panel replaces the lesson list and no lesson
                                    // request is made.
                                    if (mStudyDataBean.delayInfo == null) {
                                        getLessonList();
                                    } else {
                                        showClassDelayViews(mStudyDataBean);
                                    }
                                    mHeader.setStudyData(mStudyDataBean);
                                    if (StudyData.dataType == 3) {
                                        showGuideIfNeed();
                                    }
                                    // Example: 12 lessons in the level with 9 studied gives a tip
                                    // saying 3 more lessons are needed.
                                    mTvLevelUpTip.setText("还差" + (mStudyDataBean.lessonTotal - mStudyDataBean.studyLessonTotal)
                                            + "节课升级哦");
                                    // A class without a level redirects to the no-level page and
                                    // finishes this screen. The remaining lines in this handler
                                    // still run.
                                    if (mStudyDataBean.hasLevel == false) {
                                        gotoNoLevelTipView();
                                    }
                                    // Set before the bulletin check so a notice that arrived
                                    // earlier can now be shown.
                                    levelStatus = mStudyDataBean.hasLevel == true ? "hasLevel" : "hasNotLevel";
                                    showBulletinDialogIfPossible();
                                    // Tells the period info whether the class is delayed before it
                                    // is attached to the rule button.
                                    if (mStudyDataBean.periodInfo != null) {
                                        mStudyDataBean.periodInfo.setDelay(mStudyDataBean.delayInfo != null);
                                    }
                                    // The rule dialog reads its data from this tag. A null tag
                                    // matches no `instanceof` check in `onClick`, so no dialog
                                    // opens.
                                    mBtnViewRule.setTag(mStudyDataBean.periodInfo);
                                } else {
                                    if (isLessonListEmpty()) {
                                        showErrorViews();
                                    }
                                }
                            }

                            @Override
                            public void onError(@Nullable Throwable e) {
                                if (isLessonListEmpty()) {
                                    showErrorViews();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        })

        );
    }

    /**
     * Success sets the title and gives the header the delay link. An error is only logged, so the
     * title and the more-info dialog stay unavailable until a later resume succeeds.
     */
    private void getBaseInfo() {
        getCompositeDisposable().add(
                CheckInApi.getBaseInfo(mClassId, 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ObserverAdapter() {
                            @Override
                            public void onNext(@Nullable Object value) {
                                handleBaseInfo((BaseDataBean) value);
                            }

                            public void handleBaseInfo(@Nullable BaseDataBean baseInfo) {
                                if (baseInfo.isSuccess() && baseInfo.data instanceof SpokenKidsClassBaseInfoBean) {
                                    mBaseInfo = (SpokenKidsClassBaseInfoBean) baseInfo.data;
                                    mTvTitle.setText(mBaseInfo.shortName);
                                    mHeader.setDelayUrl(mBaseInfo.delayLink);
                                    // Base info and study data both call `showGuideIfNeed` only
                                    // when the response's `dataType` is 3.
                                    if (baseInfo.dataType == 3) {
                                        showGuideIfNeed();
                                    }
                                }
                            }

                            @Override
                            public void onError(@Nullable Throwable e) {
                                AppLogger.e("kids", "onError");
                            }

                            @Override
                            public void onComplete() {

                            }
                        })

        );
    }

    /**
     * Called from both the notice and the study-data callbacks, so the dialog appears when the
     * later of the two arrives.
     */
    private void showBulletinDialogIfPossible() {
        if (publicNotice == null) {
            return;
        }
        // Auto-show requires real bulletin text (not empty and not the literal word "null" in any
        // case), no cached copy of that exact text for its link, and a class that has a level.
        if (!TextUtils.isEmpty(publicNotice.bulletin) && !"null".equalsIgnoreCase(publicNotice.bulletin) && !hasBulletinCache(publicNotice.bulletin, publicNotice.bulletinLink) && "hasLevel".equals(levelStatus)) {
            showBulletinDialog(publicNotice.bulletin, publicNotice.bulletinLink);
        }
    }

    /**
     * 显示公告
     *
     * @param bulletin 公告
     * @param link     公告链接
     */
    public void showBulletinDialog(final String bulletin, final String link) {
        // A second request while the dialog is on screen is dropped, not queued.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new ClassBulletinDialog(this);
        // Saving only on dismiss means the bulletin counts as seen only after the user closes the
        // dialog; a bulletin that was never dismissed will auto-show again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                saveBulletinCache(bulletin, link);
            }
        });

        dialog.setLink(link).setContent(bulletin);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        dialog.setButtonBackground(R.drawable.kids_bg_dialog_btn_full);
        dialog.setHeaderImage(R.drawable.spoken_kids_alert_notice);
        dialog.show();
    }

    /**
     * The cache maps link to bulletin text for this class and user. A new text under the same link
     * overwrites the old entry, and a missing or unparsable cache starts a fresh map.
     */
    private void saveBulletinCache(String bulletin, String link) {
        Map<String, String> map = (Map<String, String>) JsonUtils.fromJson(CacheManager.getInstance().getString(getBulletinCacheKey())
                , new TypeToken<Map<String, String>>() {
                }.getType());
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(link, bulletin);
        CacheManager.getInstance().putString(getBulletinCacheKey(), JsonUtils.toJson(map));
    }

    /**
     * Returns true only when the exact same text is stored for this link. Changed text under the
     * same link shows again, and an empty or unparsable cache counts as not seen.
     */
    private boolean hasBulletinCache(String bulletin, String link) {
        String cache = CacheManager.getInstance().getString(getBulletinCacheKey());
        if (TextUtils.isEmpty(cache)) {
            return false;
        }
        Map<String, String> map = (Map<String, String>) JsonUtils.fromJson(cache, new TypeToken<Map<String, String>>() {
        }.getType());
        if (map == null) {
            return false;
        }
        String cacheBulletin = map.get(link);
        if (TextUtils.isEmpty(cacheBulletin)) {
            return false;
        }
        return cacheBulletin.equals(bulletin);
    }

    /**
     * Example: class "42" and user "7" give "bulletin_cache_key427".
     */
    private String getBulletinCacheKey() {
        return BULLETIN_CACHE_KEY + mClassId + AccountManager2.getUserId();
    }

    /**
     * Cases for ids not bound in this class come from header views registered through
     * `mHeader.setListener`.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.header_left_back_ib:
                finish();
                break;
            case R.id.rl_level_container_spoken_kids:
                showLevelUpTipPopupWindow();
                break;
            case R.id.bulletin_btn_spoken_parents:
                showNoticeDialogIfPossible();
                break;
            case R.id.ll_container_baby_info_spoken_kids:
                showStarRewardGuide();
                break;
            // The rule dialog opens only when the tag holds `SpokenPeriodInfo`, as set in
            // `handleStudyData`.
            case R.id.btn_delay_view_rule:
                if (v.getTag() instanceof SpokenPeriodInfo) {
                    SpokenRuleDialog dialog = new SpokenRuleDialog(this, (SpokenPeriodInfo) v.getTag(),true);
                    dialog.show();
                }
                // falls through: the star reward guide is hidden as well
            case R.id.rl_guide_base_info_container:
                hideStarRewardGuide();
                break;
            case R.id.tv_view_learned_lessons:
                KidsFinishLessonActivity.start(this, mClassId);
                BIUtils.onEvent(MainApplication.getContext(), "class_KidsClass_parents_history");
                break;
            default:
                break;
        }
    }

    /**
     * The window is shown at the offsets computed in `initPPWindow` and removed two seconds later.
     */
    private void showLevelUpTipPopupWindow() {

        if (mPPWindowLevelUp != null) {
            mPPWindowLevelUp.showAsDropDown(mHeader.getLevelContainer(), popWindowOffsetX, popWindowOffsetY);
        }
        // The delayed dismissal is skipped once the activity is finishing.
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPPWindowLevelUp != null && !isFinishing()) {
                    mPPWindowLevelUp.dismiss();
                }
            }
        }, 2000);
        BIUtils.onEvent(MainApplication.getContext(), "class_KidsClass_parents_level");
    }

    /**
     * A manual tap ignores the seen cache and the level check. It shows the dialog when either the
     * text or the link is non-empty, and a toast otherwise.
     */
    private void showNoticeDialogIfPossible() {
        if (publicNotice != null && (!TextUtils.isEmpty(publicNotice.bulletin) || !TextUtils.isEmpty(publicNotice.bulletinLink))) {
            showBulletinDialog(publicNotice.bulletin, publicNotice.bulletinLink);

        } else {
            HJToast.show(R.string.new_classindex_class_bulletin_empty);
        }
        // The first tap clears the red dot and stores false in the preference read by
        // `isRedDotVisible`, so the dot stays hidden on later visits.
        if (mViewBulletinRedDot != null && mViewBulletinRedDot.getVisibility() == View.VISIBLE) {
            AppPreferences.getInstance(MainApplication.getContext()).putBoolean(PreferenceKeys.getBulletinRedDotKey(AccountManager2.getUserId()), false);
            mViewBulletinRedDot.setVisibility(View.GONE);
        }
        BIUtils.onEventWithParams(MainApplication.getContext(), "class_KidsClass_parents_notice",
                new String[]{"classId"}, new String[]{mClassId});
    }

    /**
     * Cancels any pending timed hide first, so an old timer cannot affect a guide shown later,
     * then hides the guide at once.
     */
    private void hideStarRewardGuide() {
        if (mStarRewardGuideDisposable != null) {
            getCompositeDisposable().remove(mStarRewardGuideDisposable);
            mStarRewardGuideDisposable = null;
        }
        if (mHeader != null) {
            mHeader.setGuideVisible(false);
        }
    }
    /**
     * The flag is set before opening, so only the first call in this instance opens the no-level
     * URL, which is built by inserting the class id into `KIDS_NO_LEVEL_URL`.
     */
    private void gotoNoLevelTipView() {
        if (isOpenSpokenClassNoLevelView) {
            return;
        }
        isOpenSpokenClassNoLevelView = true;
        UrlOpener.open(this,String.format(ApiUrls.KIDS_NO_LEVEL_URL , mClassId));
        finish();
    }

    /**
     * Opening the group marks the dot as read in `WechatGroupManager` and hides it here, so
     * `initViews` keeps it hidden next time.
     */
    @OnClick(R.id.rl_wechat)
    public void joinWechatGroup() {
        ClassHomepageUtils.openAddClass(this, mClassId, "班级首页触发", "ENTER_CLASS");
        WechatGroupManager.getInstance().markDotRead();
        wechatDotView.setVisibility(View.GONE);
        BIUtils.onEventWithParams(MainApplication.getContext(), "bzr_top",
                new String[]{"class_id", "position", "is_marketing_class"},
                new String[]{mClassId, "0", "0"});

    }
}
