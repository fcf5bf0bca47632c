/*
 * Drives the study home screen: a RecyclerView of cards whose layout comes from a cached structure
 * response and whose contents come from per-card loaders. On creation it fetches the guide data,
 * which may show a once-per-day gift dialog or route to interest-label selection, and starts the
 * structure loader in mode 3. Pull-to-refresh and the label broadcast restart it in mode 1, and
 * load-more pages the info flow in mode 2. onLoadFinished receives every loader result: loader 39
 * rebuilds the card list and starts one request per card, and the others are matched back to cards
 * through getLoaderId and filled from CacheStore. Side pieces handle check-in, the unread-message
 * badge, a small bulb view that slides aside on scroll, a 5-second ad-page timer and download
 * progress for recommended lessons.
 */
package com.quavivik.hjclass.activity.main;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.dsp.views.bulb.DSPSmallBulbView;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.RecommendLessonListActivity;
import com.quavivik.hjclass.activity.globalsearch.GlobalSearchActivity;
import com.quavivik.hjclass.activity.message.NewMessageCenterActivity;
import com.quavivik.hjclass.activity.user.UserInterestLabelCategoryActivity;
import com.quavivik.hjclass.adapter.model.ArticleBean;
import com.quavivik.hjclass.adapter.model.ConfigModel;
import com.quavivik.hjclass.adapter.model.InformationFlowEntity;
import com.quavivik.hjclass.adapter.model.LessonCardEntity;
import com.quavivik.hjclass.adapter.model.StudyDataBean;
import com.quavivik.hjclass.adapter.model.StudyDataEntity;
import com.quavivik.hjclass.adapter.model.StudyMyCoursesBean;
import com.quavivik.hjclass.adapter.model.StudyMyLiveCoursesEntity;
import com.quavivik.hjclass.adapter.model.TaskCardEntity;
import com.quavivik.hjclass.adapter.model.VPADBean;
import com.quavivik.hjclass.checkin.bean.ChallengeActivityInfoBean;
import com.quavivik.hjclass.model.GuideInfoBean;
import com.quavivik.hjclass.model.LearningForeignLanguageEveryDayBean;
import com.quavivik.hjclass.model.LearningForeignLanguageEveryDayEntity;
import com.quavivik.hjclass.model.OperationBean;
import com.quavivik.hjclass.model.ReciteWordsBean;
import com.quavivik.hjclass.model.ReciteWordsEntity;
import com.quavivik.hjclass.model.StudyInfoBaseBean;
import com.quavivik.hjclass.model.StudyStructureModel;
import com.quavivik.hjclass.task.BusinessLoader;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.HjBaseDialog;
import com.quavivik.hjclass.widgets.StudyFragmentRefreshFooter;
import com.quavivik.hjclass.widgets.StudyFragmentRefreshHeader;
import com.quavivik.hjclass.widgets.learningcard.VPADCard;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import o.AppContextProvider;
import o.AppLogger;
import o.AppPreferences;
import o.AccountManager2;
import o.BulbOptions;
import o.CheckInApi;
import o.CheckInHelper;
import o.CheckInIconHelper;
import o.ChallengeActionHelper;
import o.ClassHomepageUtils;
import o.ClassStateStore;
import o.CourseRecommendAdapter;
import o.DateUtils;
import o.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import o.FreeClassLauncher;
import o.ItemClickHelper;
import o.ItemSpacingDecoration;
import o.JsonUtils;
import o.LessonProgressSyncEvent;
import o.LoaderParamBuilder;
import o.ObserverAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import o.PreferenceKeys;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import o.RxSchedulers;
import o.SessionObservable;
import o.ShowStudentCardEvent;
import o.SpannableUtils;
import o.StudyCardAdapter;
import org.greenrobot.eventbus.Subscribe;
import o.TaskLoadResult;
import o.UserSessionManager;
import o.WechatGroupManager;
import o.CacheKeys;
import o.CacheStore;
import o.NetworkUtils2;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers this one instance as the SessionObservable observer, as the callbacks for every loader
 * and as the adapter's click listener, so session updates, card results and card clicks all arrive
 * here.
 */
public class StudyFragment extends BaseStudyFragment implements Observer,
        LoaderManager.LoaderCallbacks<TaskLoadResult>, StudyCardAdapter.Listener {

    /**
     * info 流每页条目数目.
     */
    public static final int PAGE_LIMIT = 15;

    /**
     * TAG.
     */
    private static final String TAG = "StudyFragment";

    /**
     * 页面加载中的占位图.
     */
    private CommonLoadingWidget loadingView;

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    private View mBtnMessage;

    private TextView mTvMessageNumber;

    private ImageButton mBtnSearch;

    private StudyCardAdapter recyclerAdapter;

    /**
     * Content of the last valid structure load. It is null until then, and while it is null
     * handleCardsData ignores card results and getUserType returns an empty string.
     */
    private StudyStructureModel.StudyStructureContent structureContent;

    /**
     * Item heights keyed by adapter position. An entry is filled the first time a position is the
     * first visible item, the scroll distance is summed from these entries, and entry 0 is the
     * divisor for the scroll ratio.
     */
    private HashMap<Integer, Integer> mMapList = new HashMap<Integer, Integer>();

    private LinearLayoutManager linearLayoutManager;

    /**
     * Backing list handed to the adapter at construction. updateStudyContentView clears and
     * rebuilds it on every structure load, so a refresh replaces the cards rather than appending
     * to them.
     */
    private List<StudyInfoBaseBean> baseBeans = new ArrayList<>();

    /**
     * info 流页码.
     */
    private int pageIndex = 1;

    /**
     * 网络请求计数.
     */
    private int requestNum;

    /**
     * Kept so that a second show request is ignored while the dialog is visible, and so that the
     * dialog's buttons can dismiss it.
     */
    private HjBaseDialog newUserGiftPackageDialog = null;

    /**
     * The spacing decoration now on the list, kept so the next structure load can remove it before
     * adding a new one. Without that, each refresh would stack another decoration and widen the
     * gaps.
     */
    private ItemSpacingDecoration decoration;

    /**
     * Day string of the last home request, set in loadStudyHomeData before onResume can run.
     * reloadStudyHomeDataForGiftPackage compares it with today, so the home request repeats only
     * after the date changes.
     */
    private String lastRequestHomeDatatime;

    /**
     * Rebuilt from zero on each scroll event and reset to 0 at the end of that event, so no value
     * carries over between events.
     */
    private int currentTotalHeight; //保存RecyclerView当前的滑动距离
    /**
     * Created once by openTimer, then cancelled and cleared in onDestroy.
     */
    private Timer mTimer;

    /**
     * Set by onFragmentShow and cleared by onFragmentHide.
     */
    public boolean isFront;

    // 签到
    private View mCheckInBtn;
    private View mCheckInIcon;
    private TextView mCheckInText;
    private View mCheckInRedDot;
    private DSPSmallBulbView dspSmallBulbView;

    /**
     * Built lazily on the first downward scroll. It slides the bulb to the right and fades it to
     * half alpha.
     */
    private ObjectAnimator dspSmallBulbViewBeginAnim;
    /**
     * Built lazily in startBackAnim. It slides the bulb back to translationX 0 and restores full
     * alpha.
     */
    private ObjectAnimator dspSmallBulbViewBackAnim;
    /**
     * Bulb translationX recorded when the begin animator is built. The begin animation starts only
     * when the view sits exactly at this value.
     */
    public float xiaoDengPaoViewInitLocation;
    /**
     * Init position plus 55 dp; for example, an init of 0 with 55 dp converting to 165 px gives
     * 165. The back animation starts only from this value.
     */
    public float xiaoDengPaoViewGoneLocation;

    /**
     * Order matters: initView binds dspSmallBulbView and loadingView, which initXiaoDengPao and
     * loadStudyHomeData then use. The layout is inflated with a null parent, so its root layout
     * params are not resolved against a container.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.i("StudyFragment", "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_study, null);
        initView(view);
        initXiaoDengPao();
        loadStudyHomeData();
        return view;
    }

    /**
     * Setup happens here because the receiver registration needs getActivity(). The receiver, the
     * observers and the timer are released again in onDestroy.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        createBaseHandler();
        registReciver();
        registObserver();
        openDownloadListener();
        openTimer();
    }

    /**
     * Schedules a task with a 5000 ms first delay and a 5000 ms period that turns the VPAD card's
     * page whenever the adapter holds one. The null check keeps repeated calls from starting a
     * second timer.
     */
    private void openTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (recyclerAdapter != null) {
                        VPADCard vpadCard = recyclerAdapter.getVpadCard();
                        if (vpadCard != null) {
                            vpadCard.changePage();
                        }
                    }
                }
            }, 5000, 5000);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Each resume re-requests the cards listed in needRefreshCardsWhenOnResume, repeats the home
     * request only if the day has changed, and re-checks the challenge activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshCards();
        reloadStudyHomeDataForGiftPackage();
        loadChallengeActivityInfo();
    }

    /**
     * Marks the tab visible, logs a show event, and attaches an item click listener that logs
     * wordbook exposure for recite-words items.
     */
    @Override
    public void onFragmentShow() {
        isFront = true;
        BIUtils.onEvent(MainApplication.getContext(), "study_show",
                new String[]{"new"}, new String[]{"1"});
        ItemClickHelper.attachClickListener(recyclerView, new ItemClickHelper.Listener() {
            @Override
            public void onItemClick(final View view, final int position) {
                reciteWordsEvent(position);
            }
        });
    }

    @Override
    public void onFragmentHide() {
        isFront = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Releases what onActivityCreated and the scroll handling set up: the broadcast receiver, the
     * session observer and EventBus subscription, any running bulb animation, and the timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegistReciver();
        unregisterObserver();
        cancelAnim();
        cancelTimer();
    }

    /**
     * Clearing the field lets openTimer create a fresh timer if it is called again.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Each load method puts its request map under "loader_parameter" in the Bundle, and this
     * method reads it back, so args must carry that entry.
     */
    @Override
    public Loader<TaskLoadResult> onCreateLoader(final int id, final Bundle args) {
        return BusinessLoader.createBusinessLoader(getActivity(), (HashMap) args.getSerializable("loader_parameter"));
    }

    /**
     * Releases the finished loader before handling its result, so the next request on the same id
     * builds a new loader.
     */
    @Override
    public void onLoadFinished(final Loader<TaskLoadResult> loader, final TaskLoadResult result) {
        getLoaderManager().destroyLoader(loader.getId());
        // Loader 39 is the structure request. Its content is read back from CacheStore under the
        // home key, not from result.data.
        if (loader.getId() == 39) {
            String rootJson = CacheStore.getString(CacheKeys.homeKey());
            StudyStructureModel structureModel = JsonUtils.fromJson(rootJson, StudyStructureModel.class);

            // Drops card ids that isValidType rejects; for example, items 3, 10 and 16 become 3
            // and 16. The filtered list is written back into the model, so structureContent holds
            // only the accepted cards.
            if (structureModel != null && structureModel.checkData()) {
                List<StudyStructureModel.CardItem> cardItemList = new ArrayList<>();
                for (StudyStructureModel.CardItem cardItem : structureModel.getData().getItems()) {
                    if (!isValidType(cardItem.getCardId())) {
                        continue;
                    }
                    cardItemList.add(cardItem);
                }
                structureModel.getData().setItems(cardItemList);

                //AB测试代码
                sendABTestEvent(cardItemList);
            }

            // load_mode comes back in the extras. It is 3 from the home-data paths and 1 from
            // pull-to-refresh or the label broadcast; mode 3 drives the full-screen loading widget
            // and mode 1 the refresh header.
            int loaderMode = (int) result.extras.get("load_mode");
            // On a missing or invalid structure, the first load puts the loading widget into state
            // 2, the same state used when the home request fails. A refresh only closes the header
            // and keeps the current cards.
            if (structureModel == null || !structureModel.checkData()) {
                AppLogger.w(TAG, "框架数据下拉刷新失败");
                if (loaderMode == 3) {
                    loadingView.updateLoadingWidget(2);
                } else {
                    refreshLayout.finishRefresh();
                }
                return;
            }
            AppLogger.w(TAG, "框架数据下拉刷新成功");
            if (loaderMode == 3) {
                loadSuccessAndShowViews();
            } else {
                refreshLayout.finishRefresh();
            }

            // Kept for later lookups: handleCardsData finds card items in it and getUserType reads
            // the user type from it.
            structureContent = structureModel.getData();

            updateStudyContentView(structureContent, loaderMode);
            if (structureContent != null) {
                UserSessionManager.getInstance().setUserType(structureContent.getUserType());
            }

        } else {
            // Each non-structure result counts down the pending-request tally, clamped at 0 so an
            // extra result cannot drive it negative.
            requestNum = requestNum > 0 ? --requestNum : 0;
            // Info-flow results arrive on the id mapped for card "3" (47). Every other id goes to
            // handleCardsData, which matches it to a card type.
            if (loader.getId() == getLoaderId("3")) {
                handleInformationFlowData(loader, result);
            } else {
                handleCardsData(loader, result);
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<TaskLoadResult> loader) {

    }

    /**
     * Delivered on the main thread by EventBus. After a lesson progress sync, it re-requests card
     * "16" once, and only if that card is in the current list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonProgressSyncSuccess(LessonProgressSyncEvent eventBean) {
        List<StudyInfoBaseBean> studyListData = recyclerAdapter.getItems();
        if (studyListData == null) {
            return;
        }
        for (StudyInfoBaseBean temp : studyListData) {
            if ("16".equals(temp.cardType)) {
                loadCardData(temp.cardType);
                break;
            }
        }

    }

    /**
     * Marks article clicks through SpannableUtils, opens the article URL, then logs the click with
     * the user status and the article's tag, id and title.
     */
    @Override
    public void onArticleItemClick(ArticleBean articleBean, int position) {
        if (articleBean == null) {
            return;
        }

        SpannableUtils.setArticleClicked(true);
        FreeClassLauncher.launch(getActivity(), articleBean.getArticleUrl());

        BIUtils.onEvent(getActivity(), "class_article_clickIn", new String[]{"user_status", "article_lable", "article_id", "article_title"},
                new String[]{UserSessionManager.getInstance().getUserStatus(), articleBean.getTag(), articleBean.getArticleId(), articleBean.getTitle()});
        AppLogger.w(TAG, "学习>精选文章推荐>点击文章 打点");
    }

    /**
     * Opens the item's content link, reports its view link, then logs a live-card or a common-card
     * event depending on isLiveType.
     */
    @Override
    public void onOperationItemClick(OperationBean.OperationItemBean cardItem, int position) {
        if (cardItem == null) {
            return;
        }
        FreeClassLauncher.launch(getActivity(), cardItem.contentLink);
        CheckInApi.reportViewLink(cardItem.viewLink);

        if (cardItem.isLiveType) {
            BIUtils.onEvent(getActivity(), "class_liveCard_clickIn", new String[]{"user_status", "title"},
                    new String[]{UserSessionManager.getInstance().getUserStatus(), cardItem.title});
            AppLogger.w(TAG, "学习>直播卡片点击 打点");
        } else {
            BIUtils.onEvent(getActivity(), "class_commonCard_clickIn", new String[]{"user_status", "title"},
                    new String[]{UserSessionManager.getInstance().getUserStatus(), cardItem.title});
            AppLogger.w(TAG, "学习>其他卡片点击 打点");
        }
    }

    @Override
    protected void handleBaseMessage(Message msg) {

    }

    @Override
    public void update(final Observable o, final Object arg) {
    }

    /**
     * Has an effect only after initView has created the layout manager; before that the call does
     * nothing.
     */
    @Override
    public void scroll2Top() {
        if (linearLayoutManager != null) {
            linearLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Binds every view and listener. Pull-to-refresh starts disabled until loadSuccessAndShowViews
     * runs, and load-more stays off until info-flow data reports more pages.
     */
    private void initView(View rootView) {
        loadingView = (CommonLoadingWidget) rootView.findViewById(com.quavivik.R.id.loadingView);
        // region 签到
        mCheckInBtn = rootView.findViewById(R.id.rl_check_in_btn);
        // Hides the red dot on tap, before the check-in result is known. The wait dialog wraps the
        // request, and only a successful check-in swaps the icon for the signed-in text.
        mCheckInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BIUtils.onEvent(MainApplication.getContext(), "check_click",
                        new String[]{"new_learn"}, new String[]{"true"});
                mCheckInRedDot.setVisibility(View.GONE);
                CheckInHelper.INSTANCE.checkIn(getCompositeDisposable(), getContext(), new CheckInHelper.Callback() {
                    @Override
                    public void onStart() {
                        showBaseWaitDialog("");
                    }

                    @Override
                    public void onEnd() {
                        hideBaseWaitDialog();
                    }

                    @Override
                    public void onSuccess() {
                        mCheckInIcon.setVisibility(View.GONE);
                        mCheckInText.setText("已签到");
                    }
                });
            }
        });
        // These views are assigned after the click listener is set, which works because the
        // listener only reads them when tapped.
        mCheckInIcon = rootView.findViewById(R.id.iv_check_in_icon);
        mCheckInText = (TextView) rootView.findViewById(R.id.tv_check_in_text);
        mCheckInRedDot = rootView.findViewById(R.id.v_red_dot);
        // endregion

        mBtnMessage = rootView.findViewById(R.id.rl_message_study_home);
        mBtnSearch = (ImageButton) rootView.findViewById(R.id.ib_search_study_home);
        mTvMessageNumber = (TextView) rootView.findViewById(R.id.tv_message_number_study_home);
        dspSmallBulbView = (DSPSmallBulbView) rootView.findViewById(R.id.bulb_view_study_fragment);
        RelativeLayout rl_container_study_fragment = (RelativeLayout) rootView.findViewById(R.id.rl_container_study_fragment);
        rl_container_study_fragment.requestFocus();

        // Retrying from the error state reruns the whole home-data flow, not just the structure
        // loader.
        loadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                loadStudyHomeData();
            }
        });

        refreshLayout = rootView.findViewById(R.id.refreshLayout_study_view);
        // Pull-to-refresh reloads the structure in mode 1. onLoadFinished closes the header on
        // both success and failure.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                loadStudyStructure(1);
            }
        });
        // pageIndex is raised before the request, and the failure paths in loadInformationFlowData
        // and handleInformationFlowData lower it again. For example, page 1 becomes 2, and a
        // failed load returns it to 1.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                loadInformationFlowData("", ++pageIndex, PAGE_LIMIT, 2);
            }
        });
        refreshLayout.setRefreshHeader(new StudyFragmentRefreshHeader(getActivity()));
        refreshLayout.setRefreshFooter(new StudyFragmentRefreshFooter(getActivity()));
        refreshLayout.setFooterHeight(getResources().getDimensionPixelOffset(R.dimen.padding_24_normal));
        refreshLayout.setEnableRefresh(false);

        recyclerView = rootView.findViewById(R.id.rv_study_fragment);
        recyclerView.setFocusableInTouchMode(false);
        refreshLayout.requestFocus();

        // The adapter starts on the shared baseBeans list, and card clicks come back to this
        // fragment through setListener.
        recyclerAdapter = new StudyCardAdapter(getActivity(), baseBeans);

        recyclerAdapter.setListener(this);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // 初始预加载三个item
        linearLayoutManager.setInitialPrefetchItemCount(3);
        // With layout animation and change animations off, notifyItemChanged redraws a card in
        // place without a crossfade.
        recyclerView.setLayoutAnimation(null);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recyclerAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Movements of 10 px or less in either direction leave the bulb as it is. A larger
                // downward scroll slides the bulb aside, and a larger upward scroll brings it
                // back.
                if (dy > 10) {
                    startSmallBulbStartAnim();
                } else if (dy < -10) {
                    startBackAnim();
                }

                // Estimates the scroll offset by summing the recorded heights above the first
                // visible item and subtracting that item's top. For example, heights 300 and 200
                // at positions 0 and 1, with position 2 first visible at top -50, give 500 - (-50)
                // = 550 and a ratio of 550 / 300 ≈ 1.83. Positions never recorded add nothing to
                // the sum.
                int firstItemPositon = linearLayoutManager.findFirstVisibleItemPosition();
                View firstVisibleChildView = linearLayoutManager.findViewByPosition(firstItemPositon);
                if (null == firstVisibleChildView) return;
                int itemHeight = firstVisibleChildView.getHeight();
                int firstVisibleViewTop = firstVisibleChildView.getTop();
                // 记录各位置item的高度：键是position，值是item的高度
                if (!mMapList.containsKey(firstItemPositon)) {
                    mMapList.put(firstItemPositon, itemHeight);
                }
                //遍历Map,算出当前页之前的高度
                for (int i = 0; i < firstItemPositon; i++) {
                    Integer integer = mMapList.get(i);
                    if (integer != null) {
                        currentTotalHeight += integer;
                    }
                }
                //减去第一个可见item的top，得到滑动的距离
                int scrollDistance = currentTotalHeight - firstVisibleViewTop;
                // At or above the top it reports onTopReached. Otherwise the ratio needs the
                // height of position 0, so no scroll callback is sent until that height is known.
                if (scrollDistance <= 0) {
                    if (onScrollListener != null) {
                        onScrollListener.onTopReached();
                    }
                } else {
                    if (onScrollListener != null && null != mMapList.get(0)) {
                        onScrollListener.onScrolled(scrollDistance, scrollDistance / (float) mMapList.get(0));
                    }
                }
                currentTotalHeight = 0;
            }
        });

        // The exposure listener reuses reciteWordsEvent, so wordbook exposure is logged from
        // exposure as well as from clicks.
        ItemClickHelper.attachExposureListener(recyclerView, new ItemClickHelper.Listener() {

            @Override
            public void onItemClick(final View view, final int position) {
                reciteWordsEvent(position);
            }
        });
        // Load-more is enabled later from the hasMore flag of loaded info-flow data.
        refreshLayout.setEnableLoadMore(false);

        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GlobalSearchActivity.startGlobalSearch(getActivity());
                BIUtils.trackEvent(getContext(), "class_homepage_globalsearch");
            }
        });
        mBtnMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewMessageCenterActivity.class);
                getActivity().startActivity(intent);
                BIUtils.trackEvent(MainApplication.getContext(), "class_notifications");
            }
        });
    }

    /**
     * Configures the small bulb as not auto-dismissed, animated and closable, then loads its data.
     * Its click handler does nothing, and it needs dspSmallBulbView, which initView binds first.
     */
    private void initXiaoDengPao() {
        BulbOptions.Builder builder = new BulbOptions.Builder();
        builder.setAutoDismiss(false).setAnimated(true).setCloseable(true).setOnShowListener(new BulbOptions.OnShowListener() {
            @Override
            public void onShow(String pos) {
                AppLogger.i(TAG, " 小灯泡 onShow");
            }
        }).setOnBulbClick(new DSPSmallBulbView.OnBulbClickListener() {
            @Override
            public void onBulbClick() {
            }
        });
        BulbOptions bulbOptions = builder.build();
        ClassHomepageUtils.prepareBulb(AppContextProvider.getContext());
        dspSmallBulbView.setDSPSmallBulbOptions(bulbOptions);
        dspSmallBulbView.loadData(AppContextProvider.getContext());
    }

    /**
     * Records today's date, shows the loading state, and fetches the home data on an io thread,
     * handling the result on the main thread. The subscription is added to the fragment's
     * composite disposable.
     */
    private void loadStudyHomeData() {
        lastRequestHomeDatatime = DateUtils.getToday();
        loadingView.updateLoadingWidget(1);
        getCompositeDisposable().add(CheckInApi.fetchStudyHome(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(Object value) {
                        handleHomeData((BaseDataBean) value);
                    }

                    public void handleHomeData(BaseDataBean homeData) {
                        // On a successful GuideInfoBean it saves the tag-selected flag per account
                        // and starts the structure load in mode 3. Then it does one of three
                        // things: shows the gift dialog and stops, sends the user to label
                        // selection, or posts the student-card event.
                        if (homeData.isSuccess() && (homeData.data instanceof GuideInfoBean)) {
                            GuideInfoBean guideInfoBean = (GuideInfoBean) homeData.data;
                            AppLogger.i(TAG, guideInfoBean.isSelectedTag() ? "用户已选择标签" : "用户未选择标签");
                            AppLogger.i(TAG, guideInfoBean.getDirectPage() == 1 ? "用户没有领取免礼包" : "用户已领取免礼包");

                            if (guideInfoBean.isSelectedTag()) {
                                String tagKey = PreferenceKeys.getStudyTagKey(AccountManager2.getInstance());
                                AppPreferences.getInstance(getActivity().getApplicationContext()).putBoolean(tagKey, true);
                            }

                            // The structure load starts before the dialog decision, so the cards
                            // load whichever branch follows.
                            loadStudyStructure(3);

                            if (tryShowNewUserGiftPackageDialog(guideInfoBean)) {
                                return;
                            }

                            // Opens label selection and clears the loading widget at once; no
                            // student-card event is posted on this path.
                            if (!guideInfoBean.isSelectedTag()) {
                                UserInterestLabelCategoryActivity.start(getActivity(), true);
                                loadSuccessAndShowViews();
                            } else {
                                AppLogger.i("MainActivity", "用户无需走新用户流程，尝试弹出学生证弹窗");
                                EventBus.getDefault().post(new ShowStudentCardEvent());
                            }
                        } else {
                            // On a failed response it falls back on the locally saved tag flag,
                            // then lets the host move on to its next dialog. The cast requires the
                            // host activity to be MainActivity.
                            showErrorViewsOrDoNothing();
                            ((MainActivity) getActivity()).tryShowNextDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A transport error takes the same fallback as an unsuccessful response.
                        showErrorViewsOrDoNothing();
                        ((MainActivity) getActivity()).tryShowNextDialog();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Mode 3 shows the loading widget first. Restarting loader 39 replaces any structure load
     * still in flight, so only the latest request delivers a result.
     */
    private void loadStudyStructure(int loadMode) {
        if (loadMode == 3) {
            loadingView.updateLoadingWidget(1);
        }
        Bundle params = new Bundle();
        params.putSerializable("loader_parameter", LoaderParamBuilder.forStructure(loadMode));
        getLoaderManager().restartLoader(39, params, this);
    }

    /**
     * Returns without a request when offline or when the card has no loader id, such as "5" or any
     * id missing from getLoaderId. Destroying before restarting drops any earlier loader on that
     * id, so a fresh request is made.
     */
    private void loadCardData(String cardType) {
        if (!NetworkUtils2.isNetworkAvailable(getActivity().getApplicationContext())) {
            return;
        }
        int loaderId = getLoaderId(cardType);
        if (loaderId <= 0) {
            return;
        }
        AppLogger.i(TAG, "加载卡片数据: " + cardType);
        getLoaderManager().destroyLoader(loaderId);
        Bundle params = new Bundle();
        params.putSerializable("loader_parameter", LoaderParamBuilder.forCard(cardType));
        getLoaderManager().restartLoader(loaderId, params, this);
    }

    /**
     * Applies the same offline check, loader-id check and restart as loadCardData to the given
     * card type.
     */
    private void loadLearnEverydayData(String cardType) {
        if (!NetworkUtils2.isNetworkAvailable(getActivity().getApplicationContext())) {
            return;
        }
        int loaderId = getLoaderId(cardType);
        if (loaderId <= 0) {
            return;
        }
        AppLogger.i(TAG, "加载卡片数据: " + cardType);
        getLoaderManager().destroyLoader(loaderId);
        Bundle params = new Bundle();
        params.putSerializable("loader_parameter", LoaderParamBuilder.forCard(cardType));
        getLoaderManager().restartLoader(loaderId, params, this);
    }

    /**
     * Applies the same offline check, loader-id check and restart as loadCardData to the given
     * card type.
     */
    private void loadReciteWordsData(String cardType) {
        if (!NetworkUtils2.isNetworkAvailable(getActivity().getApplicationContext())) {
            return;
        }
        int loaderId = getLoaderId(cardType);
        if (loaderId <= 0) {
            return;
        }
        AppLogger.i(TAG, "加载卡片数据: " + cardType);
        getLoaderManager().destroyLoader(loaderId);
        Bundle params = new Bundle();
        params.putSerializable("loader_parameter", LoaderParamBuilder.forCard(cardType));
        getLoaderManager().restartLoader(loaderId, params, this);
    }

    /**
     * When offline in mode 2, closes the load-more footer and undoes the page increment made by
     * onLoadMore; other modes just return. The pageIndex parameter shadows the field, so the
     * rollback goes through this.pageIndex.
     */
    private void loadInformationFlowData(String cardId, int pageIndex, int pageSize, int loaderMode) {
        if (!NetworkUtils2.isNetworkAvailable(getActivity().getApplicationContext())) {
            if (loaderMode == 2) {
                refreshLayout.finishLoadMore();
                this.pageIndex--;
            }
            return;
        }
        // Info-flow requests use card "3"'s loader id, which onLoadFinished uses to route their
        // results to handleInformationFlowData.
        int loaderId = getLoaderId("3");
        if (loaderId <= 0) {
            return;
        }
        getLoaderManager().destroyLoader(loaderId);
        Bundle params = new Bundle();
        params.putSerializable("loader_parameter", LoaderParamBuilder.forInformationFlow(cardId, pageIndex, pageSize, loaderMode));
        getLoaderManager().restartLoader(loaderId, params, this);
    }

    /**
     * Clears the loading widget and enables pull-to-refresh.
     */
    private void loadSuccessAndShowViews() {
        loadingView.updateLoadingWidget(0);
        refreshLayout.setEnableRefresh(true);
    }

    /**
     * Runs on each resume. For an activity that has begun, reminders are enabled only when the
     * user has not joined its group; errors are ignored.
     */
    private void loadChallengeActivityInfo() {
        getCompositeDisposable().add(CheckInApi.fetchChallengeActivity(3)
                .compose(RxSchedulers.getScheduler())
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(Object value) {
                        handleChallengeData((BaseDataBean) value);
                    }

                    public void handleChallengeData(BaseDataBean data) {
                        if (data.data instanceof ChallengeActivityInfoBean) {
                            ChallengeActivityInfoBean infoBean = (ChallengeActivityInfoBean) data.data;
                            if (infoBean.isBeginning()) {
                                boolean isJoined = WechatGroupManager.getInstance().isJoined(infoBean.id);
                                ChallengeActionHelper.INSTANCE.setRemindEnabled(!isJoined).remind(infoBean.id);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Result code 0 is treated as failure. A failed load-more closes the footer, shows a toast and
     * rolls pageIndex back, while failed loads in the other modes leave the list as it is.
     */
    private void handleInformationFlowData(Loader<TaskLoadResult> loader, TaskLoadResult result) {
        final String cardTypes = (String) result.extras.get("cardId");
        int loadMode = (int) result.extras.get("load_mode");
        if (result.resultCode == 0) {
            AppLogger.w(TAG, "信息流数据加载失败");
            if (loadMode == 2) {
                refreshLayout.finishLoadMore();
                HJToast.show(R.string.forums_load_fail);
                AppLogger.w(TAG, "信息流数据上拉加载更多失败  当前pageIndex : " + (--pageIndex));
            }
            return;
        }

        List<StudyInfoBaseBean> studyListData = recyclerAdapter.getItems();
        if (studyListData == null) {
            return;
        }
        // The placeholder is the first item whose cardType equals the requested card id. Most
        // paths below remove it once real items arrive or when none exist.
        StudyInfoBaseBean articlePlaceHolderBean = null;
        for (int i = 0; i < studyListData.size(); i++) {
            StudyInfoBaseBean temp = studyListData.get(i);
            if (cardTypes.equals(temp.cardType)) {
                articlePlaceHolderBean = temp;
                break;
            }
        }
        // Mode 3 ignores result.data and fills the list from the info-flow cache. It first removes
        // the 101–104 items that updateStudyContentView copied from that same cache, so they are
        // not doubled; with no cache, load-more is turned off.
        if (loadMode == 3) {
            AppLogger.w(TAG, "首次启动 刷新信息流数据");
            Object object = CacheStore.getObject(CacheKeys.infoFlowKey());
            if (object instanceof InformationFlowEntity.informationListBean
                    && ((InformationFlowEntity.informationListBean) object).informationBeans != null) {
                InformationFlowEntity.informationListBean listBean = (InformationFlowEntity.informationListBean) object;
                //如果有缓存，替换占位图
                removeBlankArticleBeanIfPossible(studyListData, articlePlaceHolderBean);
                //如果有缓存，移除filterInvalidData（）中已保存的数据
                removeFlowData(studyListData);
                studyListData.addAll(listBean.informationBeans);
                refreshLayout.setEnableLoadMore(listBean.hasMore);
            } else {
                AppLogger.w(TAG, "无缓存的信息流数据");
                removeBlankArticleBeanIfPossible(studyListData, articlePlaceHolderBean);
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            AppLogger.w(TAG, "非初始化 信息流数据");
            Object object = result.data;
            if (object instanceof InformationFlowEntity.informationListBean
                    && ((InformationFlowEntity.informationListBean) object).informationBeans != null) {
                InformationFlowEntity.informationListBean listBean = (InformationFlowEntity.informationListBean) object;
                // Mode 1 restarts paging at 1 and swaps all earlier flow items for the new page.
                // Mode 2 appends after the existing items and closes its footer.
                if (loadMode == 1) {
                    AppLogger.w(TAG, "信息流数据下拉刷新成功");
                    pageIndex = 1;
                    //下拉刷新后，有数据需替换占位图
                    removeBlankArticleBeanIfPossible(studyListData, articlePlaceHolderBean);
                    //如果有缓存，移除filterInvalidData（）中已保存的数据
                    removeFlowData(studyListData);
                }
                if (loadMode == 2) {
                    AppLogger.w(TAG, "信息流数据上拉刷新成功");
                    refreshLayout.finishLoadMore();
                }
                studyListData.addAll(listBean.informationBeans);
                refreshLayout.setEnableLoadMore(listBean.hasMore);
            } else {
                // With no usable data, the placeholder is removed, and a load-more attempt closes
                // its footer and rolls pageIndex back.
                removeBlankArticleBeanIfPossible(studyListData, articlePlaceHolderBean);
                if (loadMode == 2) {
                    refreshLayout.finishLoadMore();
                    pageIndex--;
                }
            }
        }

        // Every path that gets this far pushes the edited list back to the adapter.
        recyclerAdapter.updateItems(studyListData);
    }

    /**
     * Logs wordbook exposure when the item at position holds a ReciteWordsBean; position must fall
     * inside the adapter's items.
     */
    private void reciteWordsEvent(int position) {
        if (recyclerAdapter != null && recyclerAdapter.getItems() != null) {
            if (recyclerAdapter.getItems().get(position).data instanceof ReciteWordsBean) {
                BIUtils.trackEvent(getActivity(), "native_wordbook_exposure");
            }
        }
    }

    /**
     * Removes the placeholder only when one was found; a null argument only logs.
     */
    private void removeBlankArticleBeanIfPossible(List<StudyInfoBaseBean> studyListData, StudyInfoBaseBean articleBean) {
        if (articleBean != null) {
            AppLogger.w(TAG, "有文章占位图，有缓存的信息流数据");
            studyListData.remove(articleBean);
        } else {
            AppLogger.w(TAG, "无文章占位图，有缓存的信息流数据");
        }
    }

    /**
     * Removal goes through the iterator so the list can be changed while it is walked. Types
     * 101–104 are removed here.
     */
    private void removeFlowData(List<StudyInfoBaseBean> studyListData) {
        Iterator<StudyInfoBaseBean> iterator = studyListData.iterator();
        while (iterator.hasNext()) {
            StudyInfoBaseBean model = iterator.next();
            if ("102".equals(model.cardType)) {
                AppLogger.i(TAG, "已删除信息流title");
                iterator.remove();
            } else if ("103".equals(model.cardType)) {
                AppLogger.i(TAG, "已删除文章");
                iterator.remove();
            } else if ("101".equals(model.cardType)) {
                AppLogger.i(TAG, "已删除运营位");
                iterator.remove();

            } else if ("104".equals(model.cardType)) {
                iterator.remove();
            }
        }
    }

    /**
     * Updates the download status and progress of recommended-lesson rows whose class id and
     * lesson id both match the download, comparing both as strings. Any exception inside is
     * printed and not passed to the caller.
     */
    @Override
    protected void downloadResult(final String lessonId, final int status, final OCSDownloadInfo info) {
        super.downloadResult(lessonId, status, info);
        try {
            CourseRecommendAdapter recommendAdapter = recyclerAdapter.getCardCache().getCourseAdapter();
            if (recommendAdapter == null) {
                return;
            }
            if (recommendAdapter.getRecommendList() == null || info == null) {
                return;
            }
            List<StudyMyCoursesBean.ClassRecommendListItem> data = recommendAdapter.getRecommendList();
            if (data == null) {
                return;
            }
            int statusProcess = info.getDownloadStatus();
            int progress = ClassHomepageUtils.calcProgress(info.getDownloadedSize(), info.getTotalSize());

            int size = data.size();
            for (int i = 0; i < size; i++) {
                StudyMyCoursesBean.ClassRecommendListItem classCard = data.get(i);
                if (classCard == null || classCard.getLesson() == null) {
                    continue;
                }
                if (!(String.valueOf(info.getClassId()).equals(classCard.getClassId()))) {
                    continue;
                }
                if (!(lessonId.equals(String.valueOf(classCard.getLesson().getLessonId())))) {
                    continue;
                }
                classCard.getLesson().setDownloadStatus(statusProcess);
                classCard.getLesson().setProgress(progress);
                // Every matching row is updated, not just the first, and only that row is rebound.
                recommendAdapter.notifyItemChanged(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the returned cardId maps to this loader's id. The card's data is read through
     * getCardCacheData, from the cache rather than from result.data, and only the first list item
     * with that cardType is updated before the method returns.
     */
    private void handleCardsData(Loader<TaskLoadResult> loader, TaskLoadResult result) {
        String cardType = (String) result.extras.get("cardId");
        if (getLoaderId(cardType) == loader.getId()) {
            AppLogger.w(TAG, "本次更新的cardType是：" + cardType);

            if (structureContent == null) {
                return;
            }
            StudyStructureModel.CardItem cardItem = structureContent.getCardItem(cardType);
            Object dataItem = getCardCacheData(cardItem);
            List<StudyInfoBaseBean> studyListData = recyclerAdapter.getItems();
            for (int i = 0; i < studyListData.size(); i++) {
                StudyInfoBaseBean temp = studyListData.get(i);
                if (cardType.equals(temp.cardType)) {
                    // For each checked type, valid data replaces the card's data and rebinds its
                    // row, and invalid data removes the card. Removing inside the index loop is
                    // safe here because the method returns right after the switch. Unlisted types
                    // take the data unchecked.
                    switch (cardType) {
                        case "10":
                            if (checkSmall4DataIsValid(dataItem)) {
                                AppLogger.w(TAG, "新小四块 数据合法");
                                temp.data = dataItem;
                                recyclerAdapter.notifyItemChanged(i);
                            } else {
                                AppLogger.w(TAG, "新小四块 数据不合法");
                                studyListData.remove(temp);
                                recyclerAdapter.notifyItemRemoved(i);
                            }
                            break;
                        case "13":
                            if (checkLearnEverydayDataIsValid(dataItem)) {
                                AppLogger.w(TAG, "天天学外语卡片 数据合法");
                                temp.data = dataItem;
                                temp.isInit = false;
                                recyclerAdapter.notifyItemChanged(i);
                            } else {
                                AppLogger.w(TAG, "天天学外语卡片 数据不合法");
                                studyListData.remove(temp);
                                recyclerAdapter.notifyItemRemoved(i);
                            }
                            break;
                        case "11":
                            if (checkSmall4DataIsValid(dataItem)) {
                                AppLogger.w(TAG, "毕业用户卡片 数据合法");
                                temp.data = dataItem;
                                recyclerAdapter.notifyItemChanged(i);
                            } else {
                                AppLogger.w(TAG, "毕业用户卡片 数据不合法");
                                studyListData.remove(temp);
                                recyclerAdapter.notifyItemRemoved(i);
                            }
                            break;
                        case "14":
                            if (checkReciteWordsDataIsValid(dataItem)) {
                                AppLogger.w(TAG, "背单词卡片 数据合法");
                                temp.data = dataItem;
                                temp.isInit = false;
                                recyclerAdapter.notifyItemChanged(i);
                            } else {
                                AppLogger.w(TAG, "背单词卡片 数据不合法");
                                studyListData.remove(temp);
                                recyclerAdapter.notifyItemRemoved(i);
                            }
                            break;
                        case "5":
                        case "8":
                            if (checkTaskDataIsValid(dataItem)) {
                                AppLogger.w(TAG, "任务卡片 数据合法");
                                temp.data = dataItem;
                                recyclerAdapter.notifyItemChanged(i);
                            } else {
                                AppLogger.w(TAG, "任务卡片 数据不合法");
                                studyListData.remove(temp);
                                recyclerAdapter.notifyItemRemoved(i);
                            }
                            break;
                        case "17":
                            if (checkMyLiveCoursesCardDataIsValid(dataItem)) {
                                AppLogger.w(TAG, "我的直播课卡片 数据合法");
                                temp.data = dataItem;
                                temp.isInit = false;
                                recyclerAdapter.notifyItemChanged(i);
                            } else {
                                AppLogger.w(TAG, "我的直播课卡片 数据不合法");
                                studyListData.remove(temp);
                                recyclerAdapter.notifyItemRemoved(i);
                            }
                            break;
                        case "16":
                            if (checkMyCoursesCardDataIsValid(dataItem)) {
                                AppLogger.w(TAG, "我的课程卡片 数据合法");
                                temp.data = dataItem;
                                recyclerAdapter.notifyItemChanged(i);
                            } else {
                                AppLogger.w(TAG, "我的课程卡片 数据不合法, 保留占位图");
                            }
                            // Cleared here whether or not the data passed, so card "16" keeps its
                            // placeholder item on failure. The other types clear isInit only on
                            // success.
                            temp.isInit = false;
                            break;
                        case "15":
                            if (checkStudyDataCardDataIsValid(dataItem)) {
                                AppLogger.w(TAG, "学习数据卡片 数据合法");
                                temp.data = dataItem;
                                temp.isInit = false;
                                recyclerAdapter.notifyItemChanged(i);
                            } else {
                                AppLogger.w(TAG, "学习数据卡片 数据不合法");
                                studyListData.remove(temp);
                                recyclerAdapter.notifyItemRemoved(i);
                            }
                            break;
                        default:
                            temp.data = dataItem;
                            recyclerAdapter.notifyItemChanged(i);
                            break;
                    }

                    return;
                }
            }
        }
    }

    /**
     * Accepts any non-negative Integer; for example, 0 passes, while -1 or a non-Integer fails.
     */
    private boolean checkMyLiveCoursesCardDataIsValid(Object dataItem) {
        return (dataItem instanceof Integer) && (int) dataItem >= 0;
    }

    /**
     * Only the type is checked.
     */
    private boolean checkStudyDataCardDataIsValid(Object dataItem) {
        return dataItem instanceof StudyDataBean;
    }

    /**
     * Passes only a ConfigModel whose show list is non-null and non-empty.
     */
    private boolean checkSmall4DataIsValid(Object dataItem) {
        if (dataItem instanceof ConfigModel) {
            ConfigModel dataModel = (ConfigModel) dataItem;
            if (dataModel.getShowData() != null && dataModel.getShowData().size() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes only a bean whose list is non-null and non-empty.
     */
    private boolean checkLearnEverydayDataIsValid(Object dataItem) {
        if (dataItem instanceof LearningForeignLanguageEveryDayBean) {
            LearningForeignLanguageEveryDayBean learnEveryDayBean = (LearningForeignLanguageEveryDayBean) dataItem;
            if (learnEveryDayBean.getList() != null && learnEveryDayBean.getList().size() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes only a ReciteWordsBean whose list is non-null and non-empty.
     */
    private boolean checkReciteWordsDataIsValid(Object dataItem) {
        if (dataItem instanceof ReciteWordsBean) {
            ReciteWordsBean dataModel = (ReciteWordsBean) dataItem;
            if (dataModel.list != null && dataModel.list.size() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any StudyMyCoursesBean passes, whatever its contents, because only the type is checked.
     */
    private boolean checkMyCoursesCardDataIsValid(Object dataItem) {
        if (dataItem instanceof StudyMyCoursesBean) {
            return true;
        }
        return false;
    }

    /**
     * Passes a TaskCardEntity whose data has at least one item, or a LessonCardEntity with a
     * non-empty data list; either one is enough.
     */
    private boolean checkTaskDataIsValid(Object dataItem) {
        if (dataItem instanceof TaskCardEntity) {
            TaskCardEntity taskEntity = ((TaskCardEntity) dataItem);
            if (taskEntity.getData() != null && taskEntity.getData().getItems().size() > 0) {
                AppLogger.w(TAG, "文章任务卡片 数据合法");
                return true;
            }
        }
        if (dataItem instanceof LessonCardEntity) {
            LessonCardEntity lessonCardEntity = (LessonCardEntity) dataItem;
            if (lessonCardEntity.data != null && !lessonCardEntity.data.isEmpty()) {
                AppLogger.w(TAG, "班级任务卡片 数据合法");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns unless the date has moved since the last home request. Otherwise it repeats the
     * request once, only updating the tag flag and possibly showing the gift dialog, with errors
     * ignored. For example, a fragment created one day and resumed after midnight requests once
     * more.
     */
    private void reloadStudyHomeDataForGiftPackage() {
        if (lastRequestHomeDatatime.equals(DateUtils.getToday())) {
            return;
        }
        lastRequestHomeDatatime = DateUtils.getToday();
        getCompositeDisposable().add(CheckInApi.fetchStudyHome(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(Object value) {
                        handleGiftPackageData((BaseDataBean) value);
                    }

                    public void handleGiftPackageData(BaseDataBean homeData) {
                        if (homeData.isSuccess() && (homeData.data instanceof GuideInfoBean)) {
                            GuideInfoBean guideInfoBean = (GuideInfoBean) homeData.data;
                            if (guideInfoBean.isSelectedTag()) {
                                String tagKey = PreferenceKeys.getStudyTagKey(AccountManager2.getInstance());
                                AppPreferences.getInstance(getActivity().getApplicationContext()).putBoolean(tagKey, true);
                            }

                            tryShowNewUserGiftPackageDialog(guideInfoBean);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * With no saved tag selection, the error state is shown. Otherwise the structure still loads
     * in mode 3, so the cards appear even though the home request failed.
     */
    private void showErrorViewsOrDoNothing() {
        String tagKey = PreferenceKeys.getStudyTagKey(AccountManager2.getInstance());
        Boolean hasSelectedTag = AppPreferences.getInstance(getActivity().getApplicationContext()).getBoolean(tagKey, false);
        if (!hasSelectedTag) {
            AppLogger.i(TAG, "引导接口请求失败，用户本地未选择标签，点击重新加载");
            loadingView.updateLoadingWidget(2);
        } else {
            AppLogger.i(TAG, "引导接口请求失败，用户本地已选择标签，加载框架数据");
            loadStudyStructure(3);
        }
    }

    /**
     * Requires directPage 1 and a user who is not a new registration, and shows the dialog at most
     * once per day for the key from getGiftPackageKey, writing today's date before showing. For
     * example, a stored date from yesterday is overwritten and the call returns true, while a
     * second call the same day returns false. A true result makes loadStudyHomeData skip label
     * routing.
     */
    private boolean tryShowNewUserGiftPackageDialog(GuideInfoBean guideInfoBean) {
        if (guideInfoBean == null) {
            return false;
        }
        if (guideInfoBean.getDirectPage() != 1) {
            return false;
        }
        if (guideInfoBean.isNewRegister()) {
            return false;
        }
        String giftPackageKey = PreferenceKeys.getGiftPackageKey(AccountManager2.getInstance());
        String lastShowDialogDate = AppPreferences.getInstance(getContext()).getString(giftPackageKey, "");
        String currentDate = DateUtils.getToday();
        if (lastShowDialogDate.equals(currentDate)) {
            return false;
        }
        AppPreferences.getInstance(getContext()).putString(giftPackageKey, currentDate);
        showNewUserGiftPackageDialog(guideInfoBean.isSelectedTag());
        return true;
    }

    /**
     * Ignores the call while an earlier dialog is still showing. Outside taps do not cancel it:
     * the close button only dismisses, and the gift image dismisses, logs, and opens label
     * selection or recommended lessons depending on isTagSelected.
     */
    private void showNewUserGiftPackageDialog(final boolean isTagSelected) {
        if (newUserGiftPackageDialog != null && newUserGiftPackageDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_new_user_gift_package, null);
        ImageView btnClose = (ImageView) view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newUserGiftPackageDialog == null) {
                    return;
                }
                newUserGiftPackageDialog.dismiss();
            }
        });
        ImageView giftPackage = (ImageView) view.findViewById(R.id.iv_new_user_gift_package);
        giftPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newUserGiftPackageDialog == null) {
                    return;
                }
                newUserGiftPackageDialog.dismiss();
                BIUtils.trackEvent(MainApplication.getContext(), "popup_gift_get");
                if (!isTagSelected) {
                    UserInterestLabelCategoryActivity.start(getActivity(), true);
                    loadSuccessAndShowViews();
                } else {
                    RecommendLessonListActivity.Companion.start(getActivity(), false);
                }
            }
        });
        newUserGiftPackageDialog = new HjBaseDialog(getActivity());
        newUserGiftPackageDialog.setCanceledOnTouchOutside(false);
        newUserGiftPackageDialog.adjustWindow();
        newUserGiftPackageDialog.setContentView(view);
        newUserGiftPackageDialog.show();

        BIUtils.trackEvent(MainApplication.getContext(), "popup_gift_exp");
    }

    /**
     * Rebuilds the card list from the structure items, then starts one request per card. Card "3"
     * is expanded from the info-flow cache or shown as a placeholder, "18" becomes a two-ad card
     * built from its link, and every other card starts from its cached data with isInit true.
     */
    private void updateStudyContentView(StudyStructureModel.StudyStructureContent contentModel, int loadMode) {
        List<StudyStructureModel.CardItem> dataModelArrayList = contentModel.getItems();
        if (dataModelArrayList == null) {
            return;
        }
        baseBeans.clear();
        for (int i = 0; i < dataModelArrayList.size(); i++) {
            StudyStructureModel.CardItem dataModel = dataModelArrayList.get(i);
            if (dataModel == null) {
                continue;
            }
            String cardType = dataModel.getCardId();
            if ("3".equals(cardType)) {
                Object cache = CacheStore.getObject(CacheKeys.infoFlowKey());
                AppLogger.i(TAG, "框架数据刷新，从缓存读取信息流数据");
                if (!(cache instanceof InformationFlowEntity.informationListBean)) {
                    AppLogger.i(TAG, "缓存无信息流数据，显示信息流默认图");
                    StudyInfoBaseBean temp = new StudyInfoBaseBean();
                    temp.cardType = cardType;
                    temp.data = null;
                    temp.isInit = true;
                    temp.userType = getUserType();
                    baseBeans.add(temp);
                } else {
                    AppLogger.i(TAG, "缓存有信息流数据，显示信息流");
                    // Only the 101–104 items of the cache are kept, and they are inserted where
                    // card "3" sits in the structure order.
                    List<StudyInfoBaseBean> studyInfoBaseBeans = filterInvalidData(((InformationFlowEntity.informationListBean) cache).informationBeans);
                    if (studyInfoBaseBeans != null) {
                        baseBeans.addAll(studyInfoBaseBeans);
                    }
                }
                continue;
            } else if ("18".equals(cardType)) {
                // A "18" card is added only when its link yields the ad list; otherwise the card
                // is left out.
                Object[] dspIds = getDspPicData(dataModel);
                if (dspIds == null) {
                    continue;
                }
                Object firstParamObj = dspIds[0];
                if (null == firstParamObj) {
                    continue;
                }
                if (firstParamObj instanceof ArrayList) {
                    ArrayList<VPADBean> dspAdBeans = (ArrayList<VPADBean>) firstParamObj;
                    if (dspIds[1] instanceof List) {
                        List<String> dsp_ids = (List<String>) dspIds[1];
                        // The full list of ids split from the link is passed on for preloading.
                        ClassHomepageUtils.preloadDsp(dsp_ids);
                    }
                    StudyInfoBaseBean temp = new StudyInfoBaseBean();
                    temp.cardType = cardType;
                    temp.data = dspAdBeans;
                    temp.userType = getUserType();
                    baseBeans.add(temp);
                } else {
                    continue;
                }
            } else {
                StudyInfoBaseBean temp = new StudyInfoBaseBean();
                Object dataItem = getCardCacheData(dataModel);
                temp.cardType = cardType;
                temp.data = dataItem;
                temp.isInit = true;
                temp.userType = getUserType();
                baseBeans.add(temp);
            }
        }

        // The old decoration is removed before a new one is added, so spacing stays at a single
        // 12-step offset across reloads.
        if (null != decoration) {
            recyclerView.removeItemDecoration(decoration);
        }
        decoration = new ItemSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.padding_12_normal));
        recyclerView.addItemDecoration(decoration);

        // The card list is in place in the adapter before any request is started.
        recyclerAdapter.updateItems(baseBeans);
        // Card "18" starts no request, and every other card adds one to requestNum before its load
        // call. For example, items 3, 16 and 18 add 2.
        for (StudyStructureModel.CardItem dataModel : dataModelArrayList) {
            if ("3".equals(dataModel.getCardId())) {
                requestNum += 1;
                // The info-flow request for card "3" passes the card id as cardId. Each request
                // is counted in requestNum even if the load method returns early.
                loadInformationFlowData(dataModel.getCardId(), 1, PAGE_LIMIT, loadMode);
            } else if ("13".equals(dataModel.getCardId())) {
                requestNum += 1;
                loadLearnEverydayData(dataModel.getCardId());
            } else if ("14".equals(dataModel.getCardId())) {
                requestNum += 1;
                loadReciteWordsData(dataModel.getCardId());
            } else if ("18".equals(dataModel.getCardId())) {
            } else {
                requestNum += 1;
                loadCardData(dataModel.getCardId());
            }

            AppLogger.d(TAG, "开始请求，request个数：" + requestNum);
        }
    }

    /**
     * Sends exactly one variant per structure load: "ttxwy" when card "13" is among the filtered
     * items, "original" otherwise.
     */
    private void sendABTestEvent(List<StudyStructureModel.CardItem> cardItemList) {
        boolean exist = false;
        for (StudyStructureModel.CardItem cardItem : cardItemList) {
            if ("13".equals(cardItem.getCardId())) {
                BIUtils.onABTestEvent(getActivity(), "ttxwy0523", "ttxwy");
                exist = true;
                break;
            }
        }
        if (!exist) {
            BIUtils.onABTestEvent(getActivity(), "ttxwy0523", "original");
        }
    }

    /**
     * Needs a non-empty remark and link. The link is split on commas, and the first four parts
     * form two VPADBeans; for example, "a,b,c,d,e" gives left (a, b), right (c, d), and results[1]
     * lists all five parts. Fewer than four parts, an empty field or an exception gives null.
     */
    private Object[] getDspPicData(StudyStructureModel.CardItem dataModel) {
        if (null == dataModel) return null;
        Object[] results = null;
        try {
            if (!(TextUtils.isEmpty(dataModel.getRemark()) || TextUtils.isEmpty(dataModel.getLink()))) {
                String link = dataModel.getLink();
                String[] split = link.split(",");
                if (split.length < 4) {
                    return null;
                }
                VPADBean leftDspIds = new VPADBean();
                VPADBean rightDspIds = new VPADBean();
                leftDspIds.setDspId1(split[0]);
                leftDspIds.setDspId2(split[1]);
                rightDspIds.setDspId1(split[2]);
                rightDspIds.setDspId2(split[3]);

                ArrayList<VPADBean> vpadBeans = new ArrayList<>();
                vpadBeans.add(leftDspIds);
                vpadBeans.add(rightDspIds);

                results = new Object[2];
                results[0] = vpadBeans;
                results[1] = Arrays.asList(split);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Returns a new list holding only the 101–104 items, or null for null input; the cached list
     * is left unchanged.
     */
    private List<StudyInfoBaseBean> filterInvalidData(List<StudyInfoBaseBean> studyInfoBaseBeans) {
        if (studyInfoBaseBeans == null) {
            return null;
        }
        List<StudyInfoBaseBean> validStudyInfoBaseBeans = new ArrayList<>();
        AppLogger.i(TAG, "信息流缓存数据 : " + studyInfoBaseBeans.size() + " 条");
        for (StudyInfoBaseBean studyInfoBaseBean : studyInfoBaseBeans) {
            if (isValidArticleType(studyInfoBaseBean.cardType)) {
                validStudyInfoBaseBeans.add(studyInfoBaseBean);
            }
        }
        AppLogger.i(TAG, "信息流可用缓存数据 : " + validStudyInfoBaseBeans.size() + " 条");
        return validStudyInfoBaseBeans;
    }

    /**
     * Card ids kept from the structure response; onLoadFinished drops all others before the list
     * is built.
     */
    private boolean isValidType(String cardType) {
        return "15".equals(cardType) ||
                "16".equals(cardType) ||
                "17".equals(cardType) ||
                "18".equals(cardType) ||
                "14".equals(cardType) ||
                "13".equals(cardType) ||
                "3".equals(cardType);
    }

    /**
     * Card ids that refreshCards re-requests on every resume.
     */
    private boolean needRefreshCardsWhenOnResume(String cardType) {
        return "15".equals(cardType) ||
                "16".equals(cardType) ||
                "17".equals(cardType) ||
                "14".equals(cardType);
    }

    /**
     * Item types kept when filterInvalidData copies the info-flow cache into the card list.
     */
    private boolean isValidArticleType(String cardId) {
        return "101".equals(cardId) ||
                "102".equals(cardId) ||
                "103".equals(cardId) ||
                "104".equals(cardId);
    }

    /**
     * Requests fresh data for each matching card in the list, skipping null entries. When the list
     * is still empty, nothing is sent.
     */
    private void refreshCards() {
        List<StudyInfoBaseBean> studyListData = recyclerAdapter.getItems();
        if (studyListData == null) {
            return;
        }
        for (StudyInfoBaseBean temp : studyListData) {
            if (temp == null) {
                continue;
            }
            if (needRefreshCardsWhenOnResume(temp.cardType)) {
                loadCardData(temp.cardType);
            }
        }
    }

    /**
     * Parses a card's cached JSON into the object its card view uses, copying the structure title
     * into types 14, 13 and 3. An empty cache gives null. "5" passes the empty-cache check but has
     * no parse branch, so it also gives null, as does any other type without a branch.
     */
    private Object getCardCacheData(final StudyStructureModel.CardItem cardModel) {
        Object cardObject = null;
        if (cardModel == null) {
            return cardObject;
        }
        String cardType = cardModel.getCardId();
        String cache = CacheStore.getString(CacheKeys.cardKey(cardType));

        if (TextUtils.isEmpty(cache) && !"5".equals(cardType)) {
            return cardObject;
        }
        if ("15".equals(cardType)) {
            StudyDataEntity data = JsonUtils.fromJson(cache, StudyDataEntity.class);
            cardObject = data != null ? data.getData() : null;
        } else if ("16".equals(cardType)) {
            StudyMyCoursesBean myCoursesBean = JsonUtils.fromJson(cache, StudyMyCoursesBean.class);
            // For "16", the parsed bean goes through ClassStateStore to build the card data.
            cardObject = ClassStateStore.toCourseCardData(myCoursesBean);
        } else if ("17".equals(cardType)) {
            StudyMyLiveCoursesEntity data = JsonUtils.fromJson(cache, StudyMyLiveCoursesEntity.class);
            cardObject = data != null ? data.data : null;
        } else if ("14".equals(cardType)) {
            ReciteWordsEntity model = JsonUtils.fromJson(cache, ReciteWordsEntity.class);
            if (model != null && model.data != null) {
                model.data.title = cardModel.getTitle();
            }
            cardObject = model == null ? null : model.data;
        } else if ("13".equals(cardType)) {
            LearningForeignLanguageEveryDayEntity data = JsonUtils.fromJson(cache, LearningForeignLanguageEveryDayEntity.class);
            if (data != null && data.data != null) {
                data.data.setTitle(cardModel.getTitle());
            }
            cardObject = data == null ? null : data.data;
        } else if ("3".equals(cardType)) {
            cardObject = JsonUtils.fromJson(cache, InformationFlowEntity.class);
            if (cardObject != null) {
                ((InformationFlowEntity) cardObject).informationFlowTitle = cardModel.getTitle();
            }
        }

        return cardObject;
    }

    /**
     * Maps each card id to a fixed loader id. "5" and unknown ids return -1, which every load
     * method treats as a reason to skip. Because results are routed by id, these values must stay
     * distinct from 39 and from each other.
     */
    private int getLoaderId(final String cardType) {
        switch (cardType) {
            case "2":
                return 45;
            case "3":
                return 47;
            case "4":
                return 50;
            case "6":
                return 51;
            case "7":
                return 46;
            case "9":
                return 48;
            case "8":
                return 49;
            case "5":
                return -1;
            case "10":
                return 44;
            case "16":
                return 106;
            case "17":
                return 107;
            case "11":
                return 101;
            case "15":
                return 105;
            case "14":
                return 104;
            case "13":
                return 103;
            default:
                return -1;
        }
    }

    /**
     * Returns an empty string before any structure load, or when the loaded content has no user
     * type.
     */
    public String getUserType() {
        return structureContent != null && structureContent.getUserType() != null
                ? structureContent.getUserType() : "";
    }

    /**
     * Paired with unregisterObserver in onDestroy. EventBus delivers onLessonProgressSyncSuccess
     * only while this registration holds.
     */
    private void registObserver() {
        SessionObservable.getInstance().addObserver(this);
        EventBus.getDefault().register(this);
    }

    private void unregisterObserver() {
        SessionObservable.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Listens on the activity for user-info updates, new-message notices and label submission;
     * unRegistReciver removes it in onDestroy.
     */
    private void registReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quavivik.hjclass.update_user_info");
        intentFilter.addAction("com.quavivik.action.new_message_notice");
        intentFilter.addAction("com.quavivik.hjclass.submit_user_label");
        getActivity().registerReceiver(studyReceiver, intentFilter);
    }

    private void unRegistReciver() {
        if (studyReceiver != null) {
            getActivity().unregisterReceiver(studyReceiver);
        }
    }

    /**
     * 监听用户信息更新、新消息和标签提交广播
     */
    private BroadcastReceiver studyReceiver = new BroadcastReceiver() {
        // Ignores null intents and broadcasts that arrive after detach. A user-info update redraws
        // the check-in widgets, a message notice updates the badge (its default of 0 hides it),
        // and a label submission reloads the structure in mode 1.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (isDetached()) {
                return;
            }
            if ("com.quavivik.hjclass.update_user_info".equals(intent.getAction())) {
                CheckInIconHelper.INSTANCE.refresh(mCheckInIcon, mCheckInText, mCheckInRedDot);
            } else if ("com.quavivik.action.new_message_notice".equals(intent.getAction())) {
                showMessageNumber(intent.getIntExtra("message_new_count", 0));
            } else if ("com.quavivik.hjclass.submit_user_label".equals(intent.getAction())) {
                loadStudyStructure(1);
            }
        }
    };

    /**
     * The back animator is built only on a call made while the bulb sits at the gone position. It
     * slides from there to 0 and fades from 0.5 to 1 alpha over 500 ms. Later calls start it only
     * from the gone position and not while it is running.
     */
    private void startBackAnim() {
        if (null == dspSmallBulbViewBackAnim) {
            float translationX = dspSmallBulbView.getTranslationX();
            if (translationX != xiaoDengPaoViewGoneLocation) return;//只有在缩进右边隐藏位置的时候才显示动画
            PropertyValuesHolder translateHolder = PropertyValuesHolder.ofFloat("translationX",
                    translationX, 0);
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f);
            dspSmallBulbViewBackAnim = ObjectAnimator.ofPropertyValuesHolder(dspSmallBulbView, translateHolder, alphaHolder);
            dspSmallBulbViewBackAnim.setDuration(500);
        }

        if (dspSmallBulbView.getTranslationX() == xiaoDengPaoViewGoneLocation && !dspSmallBulbViewBackAnim.isRunning())
            dspSmallBulbViewBackAnim.start();

    }

    /**
     * The first call records the current translationX as the init position and init plus 55 dp as
     * the gone position, then builds a 500 ms slide to 55 dp with a fade from 1 to 0.5 alpha. The
     * animation starts only from the init position and not while running, so repeated scroll
     * events during a slide do not restart it.
     */
    private void startSmallBulbStartAnim() {
        if (null == dspSmallBulbViewBeginAnim) {
            float translationX = dspSmallBulbView.getTranslationX();

            PropertyValuesHolder translateHolder = PropertyValuesHolder.ofFloat("translationX",
                    translationX, DisplayUtils.dp2px(getActivity(), 55.0F));
            xiaoDengPaoViewInitLocation = translationX;
            xiaoDengPaoViewGoneLocation = DisplayUtils.dp2px(getActivity(), 55.0F) + translationX;
            AppLogger.i(TAG, "xiaoDengPaoViewInitLocation123=" + xiaoDengPaoViewInitLocation);
            AppLogger.i(TAG, "xiaoDengPaoViewGoneLocation123=" + xiaoDengPaoViewGoneLocation);
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f);
            dspSmallBulbViewBeginAnim = ObjectAnimator.ofPropertyValuesHolder(dspSmallBulbView, translateHolder, alphaHolder);
            dspSmallBulbViewBeginAnim.setDuration(500);
        }

        if (dspSmallBulbView.getTranslationX() == xiaoDengPaoViewInitLocation && !dspSmallBulbViewBeginAnim.isRunning())
            dspSmallBulbViewBeginAnim.start();
    }

    /**
     * Cancels only the animators that exist and are running.
     */
    private void cancelAnim() {
        if (null != dspSmallBulbViewBeginAnim && dspSmallBulbViewBeginAnim.isRunning())
            dspSmallBulbViewBeginAnim.cancel();
        if (null != dspSmallBulbViewBackAnim && dspSmallBulbViewBackAnim.isRunning())
            dspSmallBulbViewBackAnim.cancel();
    }

    /**
     * 显示消息未读数目
     */
    public void showMessageNumber(final int count) {
        // Zero or a negative count hides the badge but keeps its space. Counts above 99 show
        // "99+"; for example, 150 shows "99+" and 7 shows "7".
        if (count <= 0) {
            mTvMessageNumber.setVisibility(View.INVISIBLE);
        } else {
            mTvMessageNumber.setVisibility(View.VISIBLE);
            if (count > 99) {
                mTvMessageNumber.setText("99+");
            } else {
                mTvMessageNumber.setText(String.valueOf(count));
            }
        }
    }
}
