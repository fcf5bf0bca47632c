/*
 * Shows one live lesson's detail screen: a header describing the lesson's live status and a list
 * of consolidate items for it. The class and lesson ids arrive as intent extras and are read
 * before the views are built. They are passed to the adapter and to a ConsolidateHelper, which
 * shares the page's loading view and composite disposable. Each resume, retry or reload runs
 * getData, which zips the lesson-info and consolidate-info requests and merges them into one item
 * list. On the main thread that list either fills the RecyclerView or, when it holds a single
 * item, is rendered into the header views according to its status. Download results are forwarded
 * to the helper.
 */
package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.ConsolidateListAdapter;
import com.quavivik.hjclass.adapter.model.ConsolidateInfoBean;
import com.quavivik.hjclass.adapter.model.ConsolidateInfoItem;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.model.ClassDownloadModel;
import com.quavivik.hjclass.network.model.LiveLessonBasicInfo;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.List;

import o.ClassDownloadHelper;
import o.CheckInApi;
import o.ConsolidateHelper;
import o.ConsolidateItemDecoration;
import io.reactivex.functions.BiFunction;
import o.DownloadStatusUtils;
import o.FreeClassLauncher;
import o.AppLogger;
import o.LiveRoomNavigator;
import io.reactivex.Observable;
import o.ObserverAdapter;
import o.ReviewLessonLauncher;
import butterknife.OnClick;

/**
 * Description：live lesson detail page
 */

public class LiveLessonDetailActivity extends BaseActivity implements CommonLoadingWidget.ReLoadListener {
    /**
     * Assigned by the ViewBinder once ButterKnife.bind runs after setContentView, and set back to
     * null by its unbindViews. The fields are package-private so the binder can write them.
     */
    @Bind(R.id.rv_live_lesson_detail)
    RecyclerView mRv;
    @Bind(R.id.ll_consolidate_none_container_live_lesson_detail)
    LinearLayout mLLConsolidateNoneContainer;
    /**
     * Handed to ConsolidateHelper in initViews. It is a different view from loadingWidget, which
     * serves as the list's empty view.
     */
    @Bind(R.id.loading_live_lesson_detail)
    CommonLoadingWidget loadingViewForGetPaperUrl;
    @Bind(R.id.ll_container_status_no_or_wait_to_reserve_live_info)
    View llContainerStatusNoOrWaitToReserveLiveInfo;
    @Bind(R.id.ll_container_status_normal_live_info)
    View llContainerStatusNormalLiveInfo;
    @Bind(R.id.ll_btn_reserve_live_info)
    View llBtnReserveLiveInfo;
    @Bind(R.id.iv_blank_live_info)
    ImageView ivBlankLiveInfo;
    @Bind(R.id.tv_blank_live_info)
    TextView tvBlankLiveInfo;

    @Bind(R.id.tv_lesson_name_live_info)
    TextView tvLessonNameLiveInfo;
    @Bind(R.id.tv_lesson_start_time_live_info)
    TextView tvLessonStartTimeLiveInfo;
    @Bind(R.id.tv_group_number_live_info)
    TextView tvGroupNumberLiveInfo;
    @Bind(R.id.tv_live_status_live_info)
    TextView tvLiveStatusLiveInfo;
    @Bind(R.id.tv_btn_lesson_status_live_info)
    TextView tvBtnLessonStatusLiveInfo;

    private String TAG = LiveLessonDetailActivity.class.getSimpleName();
    private String mLessonId;
    private String mClassId;
    private ConsolidateListAdapter adapter;
    /**
     * Built in code rather than bound, and set as the adapter's empty view, so it is on screen
     * only while the adapter has no items.
     */
    private CommonLoadingWidget loadingWidget;
    private ConsolidateItemDecoration itemDecoration;
    /**
     * Shared with the adapter; its retry listener routes back into getData.
     */
    private ConsolidateHelper mConsolidateHelper;


    /**
     * start this activity
     * @param classId          class id
     * @param lessonId         lesson id
     * @param activity         activity
     */
    public static void start(String classId, String lessonId, Activity activity) {
        // Does nothing when the activity is null or either id is empty, so callers get no error
        // for missing ids. The extra keys must match the ones read in getDataBeforeInit.
        if (activity != null && !TextUtils.isEmpty(classId) && !TextUtils.isEmpty(lessonId)) {
            Intent intent = new Intent(activity, LiveLessonDetailActivity.class);
            intent.putExtra("lesson_id", lessonId);
            intent.putExtra("class_id", classId);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which hands mClassId and mLessonId to the adapter and the
        // helper; otherwise they would receive null.
        getDataBeforeInit();
        setContentView(R.layout.activity_live_lesson_detail);
        // Binding needs the inflated layout and must come before initViews, which uses mRv and
        // loadingViewForGetPaperUrl.
        ButterKnife.bind(this);
        initViews();

        openDownloadListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the first one after onCreate, so coming back from
        // any screen launched here shows the current status.
        getData();
    }

    @OnClick(R.id.ib_back_live_lesson_detail)
    protected void onBackButtonClick() {
        finish();
    }

    private void initViews() {
        mRv.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data, so the empty view stays visible until the first response arrives.
        // State 1 set next is the same state getData sets while the list is empty.
        adapter = new ConsolidateListAdapter(null, mClassId);
        loadingWidget = new CommonLoadingWidget(this);
        loadingWidget.updateLoadingWidget(1);
        loadingWidget.setReLoadListener(this);
        adapter.setEmptyView(loadingWidget);
        mRv.setAdapter(adapter);

        itemDecoration = new ConsolidateItemDecoration();
        mRv.addItemDecoration(itemDecoration);
        //init consolidate helper
        mConsolidateHelper = new ConsolidateHelper(this, mClassId, mLessonId, getCompositeDisposable(), 13131);
        mConsolidateHelper.setLoadingView(loadingViewForGetPaperUrl);
        mConsolidateHelper.setAdapter(adapter);
        // A retry requested by the helper repeats the whole combined fetch, not a single request.
        mConsolidateHelper.setRetryListener(new ConsolidateHelper.OnRetryListener() {
            @Override
            public void onRetry() {
                getData();
            }
        });
        adapter.setHelper(mConsolidateHelper);
    }

    private void getDataBeforeInit() {
        mLessonId = getIntent().getStringExtra("lesson_id");
        mClassId = getIntent().getStringExtra("class_id");
    }

    /**
     * Called by loadingWidget, which registers this activity as its ReLoadListener in initViews.
     */
    @Override
    public void reLoad() {
        getData();
    }

    @Override
    protected void downloadResult(String downloadId, int result, OCSDownloadInfo downloadInfo) {
        // Guards against calls that arrive before initViews has built the helper.
        if (mConsolidateHelper != null) {
            mConsolidateHelper.onDownloadResult(downloadId, result, downloadInfo);
        }
    }

    private void getData() {
        // Only an empty list switches to the loading state, so a refresh on resume keeps the
        // current items on screen instead of blanking them.
        if (adapter == null || adapter.getData().size() == 0) {
            loadingWidget.updateLoadingWidget(1);
        }
        // zip waits for one emission from each request, then calls the combiner with the pair. If
        // either request errors, the zipped stream errors and onError runs. The chain is
        // subscribed on an io thread and observed on the main thread, so only onNext and onError
        // touch views.
        getCompositeDisposable().add(Observable
                .zip(CheckInApi.getLiveLessonInfo(mLessonId, 3),
                        CheckInApi.getConsolidateInfo(mLessonId, 3),
                        new BiFunction<Object, Object, Object>() {
                            @Override
                            public Object apply(Object o, Object o2) throws Exception {
                                return combineLessonInfo((BaseDataBean) o, (BaseDataBean) o2);
                            }

                            public List<ConsolidateInfoItem> combineLessonInfo(BaseDataBean baseDataBean,
                                                                               BaseDataBean baseDataBean1) throws
                                    Exception {
                                // Both responses must report success and carry the expected
                                // payload types. Otherwise the combiner returns null instead of a
                                // list.
                                if (baseDataBean.isSuccess() && baseDataBean1.isSuccess()) {
                                    if (baseDataBean.data instanceof LiveLessonBasicInfo && baseDataBean1.data
                                            instanceof ConsolidateInfoBean) {
                                        // For status 6 (replay published), the local download
                                        // record, keyed by class id and review id, supplies a
                                        // converted download status and progress. These are copied
                                        // onto the freshly fetched info so the item reflects
                                        // downloads already on the device.
                                        LiveLessonBasicInfo liveLessonBasicInfo = (LiveLessonBasicInfo) baseDataBean.data;

                                        //同步直播课的下载信息
                                        if (liveLessonBasicInfo.liveStatus == 6) {
                                            //判断复习课下载状态
                                            ClassDownloadModel classDownloadModel = ClassDownloadHelper.getDownloadModel
                                                    (mClassId, String.valueOf(liveLessonBasicInfo.reviewId));
                                            // When no local record exists, the info object's
                                            // download fields are left as they are.
                                            if (classDownloadModel != null) {
                                                liveLessonBasicInfo.downloadStatus = DownloadStatusUtils.convertStatus
                                                        (classDownloadModel.downloadStatus);
                                                liveLessonBasicInfo.progress = classDownloadModel.progress;
                                                AppLogger.debug(TAG, "获取download status 和 progress :" + liveLessonBasicInfo.downloadStatus + ", " + liveLessonBasicInfo.progress);
                                            }
                                        }


                                        // ConsolidateHelper builds the item list from both
                                        // payloads. The size of that list decides below whether
                                        // the header or the RecyclerView is shown.
                                        return ConsolidateHelper.combine(mClassId, mLessonId, liveLessonBasicInfo, (ConsolidateInfoBean) baseDataBean1.data);
                                    }
                                }
                                return null;
                            }
                        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(Object value) {
                        showConsolidateItems((List<ConsolidateInfoItem>) value);
                    }

                    public void showConsolidateItems(List<ConsolidateInfoItem> consolidateInfoItems) {
                        // With a null list, existing items stay and the empty view gets state 0.
                        // If nothing has loaded yet, it shows state 2.
                        if (consolidateInfoItems == null) {
                            if (adapter != null && adapter.getData().size() != 0) {
                                loadingWidget.updateLoadingWidget(0);
                            } else {
                                loadingWidget.updateLoadingWidget(2);
                            }
                            return;
                        }
                        // The decoration receives the new count before the visibility and adapter
                        // changes below.
                        itemDecoration.setItemCount(consolidateInfoItems.size());
                        // A single item is treated as the live-lesson item alone: the list is
                        // hidden, the empty-consolidate container is shown and the item is
                        // rendered into the header views. Two or more items fill the RecyclerView
                        // instead. An empty list also takes the else branch and clears the
                        // adapter.
                        if (consolidateInfoItems.size() == 1) {
                            mLLConsolidateNoneContainer.setVisibility(View.VISIBLE);
                            mRv.setVisibility(View.GONE);
                            updateLiveBaseInfo(consolidateInfoItems.get(0));
                        } else {
                            mRv.setVisibility(View.VISIBLE);
                            mLLConsolidateNoneContainer.setVisibility(View.GONE);
                            adapter.setNewData(consolidateInfoItems);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error after a successful load leaves the old items visible. Only an
                        // empty list switches the empty view to state 2.
                        if (adapter == null || adapter.getData().size() == 0) {
                            loadingWidget.updateLoadingWidget(2);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    //update live info
    private void updateLiveBaseInfo(ConsolidateInfoItem consolidateInfoItem) {
        // Items whose data is not lesson info are ignored, and the header is left untouched.
        if (consolidateInfoItem == null || !(consolidateInfoItem.data instanceof LiveLessonBasicInfo)) {
            return;
        }
        final LiveLessonBasicInfo liveInfo = (LiveLessonBasicInfo) consolidateInfoItem.data;
        // Each status rewrites the visibility, text and click handler of the same header views,
        // because those views persist across refreshes. A status outside 0 to 6 changes nothing
        // except the lesson name.
        switch (liveInfo.liveStatus) {
            case 0:
                //未发布
                llContainerStatusNoOrWaitToReserveLiveInfo.setVisibility(View.VISIBLE);
                llContainerStatusNormalLiveInfo.setVisibility(View.GONE);
                llBtnReserveLiveInfo.setVisibility(View.GONE);
                ivBlankLiveInfo.setImageResource(R.drawable.live_detail_blank_wait);
                tvBlankLiveInfo.setText(R.string.unscheduled_live_detail);
                break;
            case 1:
                //未预约
                llContainerStatusNoOrWaitToReserveLiveInfo.setVisibility(View.VISIBLE);
                llContainerStatusNormalLiveInfo.setVisibility(View.GONE);
                llBtnReserveLiveInfo.setVisibility(View.VISIBLE);
                ivBlankLiveInfo.setImageResource(R.drawable.live_detail_blank_reserve);
                // Reserving opens liveLink through FreeClassLauncher. The same listener is
                // attached to both the reserve row and the action button.
                View.OnClickListener reserve = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FreeClassLauncher.launch(LiveLessonDetailActivity.this, liveInfo.liveLink);
                    }
                };
                // The action button may still carry status 2's "取消预约" and its cancel.
                llBtnReserveLiveInfo.setOnClickListener(reserve);
                tvBtnLessonStatusLiveInfo.setOnClickListener(reserve);
                tvBtnLessonStatusLiveInfo.setText(R.string.lesson_reserve);
                tvBlankLiveInfo.setText(R.string.no_reserve_live_detail);
                break;
            case 2:
                //用户已预约
                showReservedViews(liveInfo);
                // canCancel decides whether the action button appears at all. Cancelling is
                // delegated to the helper, which the click handler checks for null.
                if (liveInfo.canCancel) {
                    tvBtnLessonStatusLiveInfo.setVisibility(View.VISIBLE);
                    tvBtnLessonStatusLiveInfo.setText("取消预约");
                    tvBtnLessonStatusLiveInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mConsolidateHelper != null) {
                                mConsolidateHelper.cancelReserve(liveInfo);
                            }
                        }
                    });
                } else {
                    tvBtnLessonStatusLiveInfo.setVisibility(View.GONE);
                }

                break;
            case 3:
            case 4:
                //可去上课
                showReservedViews(liveInfo);
                // Statuses 3 and 4 share the join action. It opens the live room with locationId
                // as a string, the same value showReservedViews shows as the group number.
                tvBtnLessonStatusLiveInfo.setVisibility(View.VISIBLE);
                tvBtnLessonStatusLiveInfo.setText("去上课");
                tvBtnLessonStatusLiveInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LiveRoomNavigator.openLiveRoom(LiveLessonDetailActivity.this, String.valueOf(liveInfo
                                .locationId));
                    }
                });
                break;
            case 5:
                //无操作按钮
                showReservedViews(liveInfo);
                // Status 5 shows the reserved layout with the action button hidden.
                tvBtnLessonStatusLiveInfo.setVisibility(View.GONE);
                break;
            case 6:
                //已发布回放
                showReservedViews(liveInfo);
                // Status 6 opens the review lesson for reviewId, the same id used in getData to
                // read the local download state. The last argument is a fixed source label.
                tvBtnLessonStatusLiveInfo.setText(R.string.hjclass_view_review_lesson);
                tvBtnLessonStatusLiveInfo.setVisibility(View.VISIBLE);
                tvBtnLessonStatusLiveInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReviewLessonLauncher.launch(LiveLessonDetailActivity.this, mClassId, String.valueOf
                                (liveInfo
                                        .reviewId), null, "直播课详情-回顾课");
                    }
                });
                break;
            default:
                break;
        }
        // Placed after the switch so the name is updated for every status, including unknown ones.
        tvLessonNameLiveInfo.setText(liveInfo.lessonName);
    }

    /**
     * Shared by statuses 2 to 6. It swaps the blank container for the normal one and fills in the
     * start time, group number and status name. Each caller then sets the action button's
     * visibility and handler itself.
     */
    private void showReservedViews(LiveLessonBasicInfo liveInfo) {
        llContainerStatusNoOrWaitToReserveLiveInfo.setVisibility(View.GONE);
        llContainerStatusNormalLiveInfo.setVisibility(View.VISIBLE);
        llBtnReserveLiveInfo.setVisibility(View.VISIBLE);
        tvLessonStartTimeLiveInfo.setText(liveInfo.livePeriod);
        tvGroupNumberLiveInfo.setText(String.valueOf(liveInfo.locationId));
        tvLiveStatusLiveInfo.setText(liveInfo.liveStatusName);
    }
}
