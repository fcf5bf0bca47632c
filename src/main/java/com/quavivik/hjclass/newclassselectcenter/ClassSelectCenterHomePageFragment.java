/*
 * Drives the course-selection home page: a tag bar whose first tab shows a pull-to-refresh
 * RecyclerView of modules and whose other tabs load pages into an embedded web view, plus a
 * message badge, a tag popup and a top DSP entry. Entries restored from the per-user ObjectCache
 * fill the list first, and missing module types get empty placeholders. RxJava requests then fill,
 * cache or remove each module by its item type. mClassSelectCenterItemBeans (adapter order) and
 * mClassSelectCenterItemBeanHashMap (type to entry) are shared by every handler and must change
 * together. A receiver registered in onActivityCreated and removed in onDestroy refreshes the tags
 * and the badge.
 */
package com.quavivik.hjclass.newclassselectcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.dsp.views.bulb.DSPSmallBulbView;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.message.NewMessageCenterActivity;
import com.quavivik.hjclass.framework.BaseLoaderFragment;
import com.quavivik.hjclass.model.ClassSelectCenterListItemBean;
import com.quavivik.hjclass.model.ClassSelectCenterUserLabelEntity;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterCategoriesAndBgIconModel;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterHeartChooseClassModel;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterTagPicADModel;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterTeacherLiveModel;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterTopMarketingModel;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectDspModel;
import com.quavivik.hjclass.newclassselectcenter.widget.ClassSelectCenterSmartRefreshLayoutHeader;
import com.quavivik.hjclass.newclassselectcenter.widget.ClassSelectCenterTabIndicator;
import com.quavivik.hjclass.newclassselectcenter.widget.ClassSelectCenterTagChoosePopupWindow;
import com.quavivik.hjclass.newclassselectcenter.widget.NoIndexOutOfBoundsExceptionLinearLayoutManager;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import o.AccountManager2;
import common.ApiUrls;
import common.AppLogger;
import o.AppPreferences;
import o.CacheKeys;
import o.CheckInApi;
import common.ClassSelectCenterAdapter;
import o.ClassSelectListener;
import o.ColorUtils;
import io.reactivex.functions.BiFunction;
import common.DSPSmallBulbOptions;
import io.reactivex.observers.DisposableObserver;
import o.FreeClassLauncher;
import o.NetworkUtils2;
import common.ObjectCache;
import o.ObserverAdapter;
import butterknife.OnClick;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import o.PreferenceKeys;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import io.reactivex.Observable;
import o.RxSchedulers;
import o.TagAdapter;

/**
 * 精品课首页。
 */
public class ClassSelectCenterHomePageFragment extends BaseLoaderFragment {
    private static final String TAG = "ClassSelectCenterHomePageFragment";
    private boolean isOnCreate = true;//仅用于标记onResume

    /**
     * Shown by initRecyclerView, with a reload callback, only when the cache yields no modules and
     * there is no network. hideLoadingViewIfNeed hides it as soon as any module response arrives
     * with status 0 and the expected data type.
     */
    @Bind(R.id.loadingView_class_select_center_homepage)
    CommonLoadingWidget mLoadingView;

    /**
     * Every module observer calls finishRefresh from both onComplete and onError, so the pull
     * indicator stops when the first of those requests ends, not the last. The tag request never
     * calls it.
     */
    @Bind(R.id.refreshLayout_class_select_center_homepage)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Tag bar container. updateUserLabelBar makes it VISIBLE whenever it sets labels. It becomes
     * INVISIBLE, keeping its layout space, when network tags come back empty, or when they fail
     * while no labels are loaded.
     */
    @Bind(R.id.rl_container_tags_bar_class_select_center)
    RelativeLayout mRlContainerTags;

    /**
     * Tab positions line up with userLabelBean indexes. Position 0 is the module list, and every
     * other position opens the courseUrl of the label at that index.
     */
    @Bind(R.id.tab_view_class_select_center)
    ClassSelectCenterTabIndicator mClassSelectCenterTabIndicator;

    @Bind(R.id.rl_more_tags_class_select_center)
    RelativeLayout mViewMoreTags;

    /**
     * Holds the X5JSWebViewFragment. initTabIndicator shows it for any tab other than 0 and hides
     * it for tab 0, always swapping visibility with mRecyclerView.
     */
    @Bind(R.id.ll_container_webview_class_select_center)
    LinearLayout mWebViewContainer;

    @Bind(R.id.rv_content_class_select_center)
    RecyclerView mRecyclerView;

    @Bind(R.id.rl_guide_tag_class_select_center)
    View mGuideView;

    @Bind(R.id.iv_guide_anim_class_select_center_tag)
    ImageView mIvGuideAnim;

    /**
     * Search bar. Clicking it opens the search scheme, and showTagChooseView uses it as the anchor
     * the tag popup drops down from.
     */
    @Bind(R.id.top_container_class_select_center_homepage)
    View mRlContainerSearch;

    @Bind(R.id.tv_num_message_center)
    TextView mTvMessageNum;

    /**
     * Top quick-entry DSP bulb. handleDspResult shows it through showTopQuickEntryDspView when the
     * response carries a non-zero id and hides it when that id is 0.
     */
    @Bind(R.id.dsp_top_quick_entry_class_select_center)
    DSPSmallBulbView mDspQuickEntry;

    @Bind(R.id.rl_container_rv_class_select_center)
    RelativeLayout mRlContainerOfList;

    /**
     * Created on the first showTagChooseView call that finds labels, then reused. Its tags are set
     * again from userLabelBean on every opening and whenever network labels arrive.
     */
    private ClassSelectCenterTagChoosePopupWindow mPopupWindow;
    /**
     * Created in initRecyclerView before any request starts. The remove and update helpers check
     * it for null and check positions against its getItemCount().
     */
    private ClassSelectCenterAdapter adapter;
    /**
     * Set by generateDefaultListFromCache when the banner, DSP-banner or DSP-info cache is
     * missing, and cleared by a successful DSP response. A pull refresh requests DSP infos again
     * only while it is true.
     */
    private boolean needRefreshDspInfo;
    /**
     * Created in initWebView. Tab selection loads label pages into it, and its touch listener
     * drives the continue-learning show/hide animations.
     */
    private X5JSWebViewFragment jsWebViewFragment;

    /**
     * Y of the last ACTION_DOWN in the web view. Each ACTION_MOVE is measured against this value,
     * not against the previous move, so a long drag keeps firing the same animation.
     */
    private float mWebViewPressDownY;
    /**
     * Maps item type to list entry. A removed module keeps its key with a null value. Lookups
     * treat that like an absent entry, so the next successful response for the type re-adds it
     * through addItemToList.
     */
    private HashMap<Integer, ClassSelectCenterListItemBean> mClassSelectCenterItemBeanHashMap = new HashMap<>();
    /**
     * The list handed to the adapter. removeModuleByType and updateRecyclerViewByType use its
     * indexes directly as adapter positions, and addItemToList re-sorts it after every insert.
     */
    private List<ClassSelectCenterListItemBean> mClassSelectCenterItemBeans;
    /**
     * Labels behind the tab bar, with indexes matching tab positions. Network labels carry the
     * added 推荐 entry at index 0 and the picture-ad entry, if any, at index 1. Stays null until
     * cached or network labels load.
     */
    private List<ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean> userLabelBean;

    /**
     * Set in onAttach only when the host is a MainActivity. Otherwise it stays null, and the
     * scroll and web-view touch handlers skip the continue-learning animations.
     */
    private MainActivity mActivity;

    /** The argument naming the interest label whose tab opens first. */
    public static final String KEY_LABEL = "chosen_label";

    /**
     * True once tags from the network have been shown. Until then (cached tags included) the
     * argument's label opens as its tab; later updates, such as a refresh pulled on the first
     * tab, stay on the tab that setUserLabels selects.
     */
    private boolean mChosenLabelShown;

    /**
     * Tapping the guide overlay stops its frame animation if one is running, then hides the
     * overlay. A drawable that is not an AnimationDrawable is left alone and hidden along with the
     * view.
     */
    @OnClick(R.id.rl_guide_tag_class_select_center)
    public void onTagViewOutsideCloseViewClick() {
        if (mIvGuideAnim.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) mIvGuideAnim.getDrawable();
            if (anim.isRunning()) {
                AppLogger.d(TAG, "标签动画在running 停止");
                anim.stop();
            }
        }
        mGuideView.setVisibility(View.GONE);
    }

    @OnClick(R.id.top_container_class_select_center_homepage)
    public void onSearchButtonClick() {
        gotoSearch();
    }

    /**
     * Starts NewMessageCenterActivity from the host activity and records the lesson_message event.
     * The unread badge is not touched here; only the new-message broadcast changes it.
     */
    @OnClick(R.id.iv_message_center)
    public void onMessageViewClick() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), NewMessageCenterActivity.class);
        getActivity().startActivity(intent);
        BIUtils.onEvent(MainApplication.getContext(),"lesson_message");
    }

    /**
     * Opens the tag popup. showTagChooseView does nothing while no labels are loaded, while the
     * popup is already open, or while the activity is finishing.
     */
    @OnClick(R.id.rl_more_tags_class_select_center)
    public void onMoreTagsViewClick() {
        showTagChooseView();
    }

    /**
     * Undoes registerReceiver, which registered on the same activity in onActivityCreated. Also
     * dismisses the tag popup if it is still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (classSelectCenterHomepageReceiver != null) {
            getActivity().unregisterReceiver(classSelectCenterHomepageReceiver);
        }
        dismissPPWindow();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mActivity = (MainActivity) context;
        }
    }

    /**
     * Registration waits until the activity exists, because registerReceiver calls getActivity()
     * directly. onDestroy unregisters it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerReceiver();
    }

    /**
     * Order matters. ButterKnife.bind fills the view fields that initViews uses. initRecyclerView
     * builds the adapter, list and map before any response handler can run. Cached tags are drawn
     * before the network ones. DSP infos are always requested here, whereas a pull refresh
     * requests them only when needRefreshDspInfo is set.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_select_center_home_page, null);
        ButterKnife.bind(this,view);
        initViews();
        // Cached labels fill the tab bar at once. getDataFromNet below requests them again from
        // the network, and handleTagModel then replaces them.
        refreshTagsBar(false);
        getDspDataInfosAndUpdateViews();
        getDataFromNet();
        return view;
    }

    /**
     * The first resume follows the onCreateView that has just requested every module, so it is
     * skipped. Each later resume refetches only the good-class and teacher-live modules, whose
     * items can change through reservations and free-class claims.
     */
    @Override
    public void onResume() {
        super.onResume();
        //第一次进入页面时的onResume不刷新数据
        if(!isOnCreate){
            getGoodClassDataInfoAndUpdateViews();
            getLectureLiveDataInfoAndUpdateViews();
        }
        else {
            AppLogger.d(TAG, "第一次onResume不刷数据");
        }
        isOnCreate = false;
    }

    @Override
    public void onFragmentShow() {
        BIUtils.onEvent(MainApplication.getContext(),"lesson_show");
    }

    /**
     * 6个接口拉取数据
     * */
    private void getDataFromNet() {
        // Tags and five module requests start in parallel and can finish in any order. Each
        // handler looks up only its own item type in the map. DSP infos are not part of this set;
        // onCreateView, the reload button and a flagged refresh request them separately.
        refreshTagsBar(true);
        getTopMarketingDataInfoAndUpdateViews();
        getGoodClassDataInfoAndUpdateViews();
        getLectureLiveDataInfoAndUpdateViews();
        getTantanGoodClassDataInfoAndUpdateViews();
        getGuessWhatYouLikeDataInfoAndUpdateViews();
    }

    /**
     * 讲师直播
     * */
    private void getLectureLiveDataInfoAndUpdateViews() {
        @SuppressWarnings("unchecked")
        Observable composedObservable =
                CheckInApi.getTeacherLive(3);

        getCompositeDisposable().add((DisposableObserver)
                composedObservable
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean baseDataBean) {
                        handleLectureResult(baseDataBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request keeps a teacher-live entry restored from cache on
                        // screen and removes it only if it is an empty placeholder, so offline
                        // users still see the last saved module.
                        removeModuleIfNoCache(1016);
                        AppLogger.i(TAG, "讲师直播：exception" + e.toString());
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {
                        mRefreshLayout.finishRefresh();
                    }
                    /**
                     * 处理讲师直播
                     * */
                    public void handleLectureResult(BaseDataBean baseDataBean) {
                        // Looks up the type-1016 entry. With status 0 and a teacher-live model, a
                        // null or empty liveClassInfos removes the module. Otherwise the model
                        // becomes the data of the existing entry, or of a new one added through
                        // addItemToList, and that entry is cached under the user's teacher-live
                        // key. Any other response goes to removeModuleIfNoCache.
                        ClassSelectCenterListItemBean model = mClassSelectCenterItemBeanHashMap.get(1016);

                        if (baseDataBean.status == 0 && baseDataBean.data instanceof ClassSelectCenterTeacherLiveModel) {
                            hideLoadingViewIfNeed();
                            AppLogger.i(TAG,"讲师直播：bean = "+baseDataBean.data);
                            ClassSelectCenterTeacherLiveModel bean = (ClassSelectCenterTeacherLiveModel) baseDataBean.data;

                            if (bean.liveClassInfos == null || bean.liveClassInfos.size() == 0) {
                                AppLogger.i(TAG, "讲师直播  liveClassInfos = null 或者 liveClassInfos.size() = 0 , 移除讲师直播模块");
                                removeModuleByType(model);
                            }else {
                                if (model != null) {
                                    model.data = bean;
                                } else {
                                    addItemToList(1016, bean);
                                    // addItemToList created and mapped the new entry. Reading it
                                    // back from the map gives the object to cache.
                                    model = mClassSelectCenterItemBeanHashMap.get(1016);
                                }
                                ObjectCache.saveObject(PreferenceKeys.teacherLiveCacheKey(AccountManager2.getUserId()), model);
                                AppLogger.d(TAG, "dsp 讲师直播 ： " + model);
                            }
                            // Also runs after a removal. By then the type is no longer in the
                            // list, so no position is found and nothing is notified.
                            updateRecyclerViewByType(1016);
                        } else {
                            removeModuleIfNoCache(1016);
                            AppLogger.i(TAG, "讲师直播：status = " + baseDataBean.status);
                            AppLogger.i(TAG, "讲师直播：baseDataBean.data = " + baseDataBean.data);
                        }
                    }
                }));
    }

    /**
     * DSP数据集合
     * 网校活动  人气指南  顶部dsp快速入口
     * */
    private void getDspDataInfosAndUpdateViews() {
        @SuppressWarnings("unchecked")
        Observable composedObservable = CheckInApi.getDspInfos(3);

        getCompositeDisposable().add((DisposableObserver) composedObservable.compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ObserverAdapter<BaseDataBean>(){
                    @Override
                    public void onNext(BaseDataBean baseDataBean) {
                        handleDspResult(baseDataBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.i(TAG,"dsp信息集合：exception" + e.toString());
                        mRefreshLayout.finishRefresh();
                        // A transport failure also drops empty placeholders for types 1012 and
                        // 1014. A status failure in handleDspResult checks only 1017 and leaves
                        // those two in place.
                        removeModuleIfNoCache(1017);
                        removeModuleIfNoCache(1012);
                        removeModuleIfNoCache(1014);
                    }

                    @Override
                    public void onComplete() {
                        mRefreshLayout.finishRefresh();
                    }
                    /**
                     * 处理DSP数据集合
                     * */
                    public void handleDspResult(BaseDataBean mBaseDataBean) {
                        // Handles both parts of the DSP response: the type-1017 module built from
                        // hot and activities, and the top quick-entry id. A status failure or
                        // unexpected data type skips both and leaves the quick entry as it was.
                        ClassSelectCenterListItemBean model = mClassSelectCenterItemBeanHashMap.get(1017);

                        if (mBaseDataBean.status == 0 && mBaseDataBean.data instanceof ClassSelectDspModel) {
                            hideLoadingViewIfNeed();
                            // A good DSP response clears the flag, so later pull refreshes no
                            // longer refetch DSP infos even if the banner caches are still
                            // missing.
                            needRefreshDspInfo = false;
                            ClassSelectDspModel bean = (ClassSelectDspModel) mBaseDataBean.data;
                            AppLogger.i(TAG,"dsp信息集合：model = "+bean);
                            //人气指南+网校活动
                            if(bean.hot == null && bean.activities == null){
                                AppLogger.i(TAG,"dsp  人气指南+网校活动 = null , 移除 人气指南+网校活动 模块");
                                removeModuleByType(model);
                            }
                            else {
                                if (model != null) {
                                    model.data = bean;
                                } else {
                                    addItemToList(1017, bean);
                                    model = mClassSelectCenterItemBeanHashMap.get(1017);
                                }
                                ObjectCache.saveObject(PreferenceKeys.dspInfosCacheKey(AccountManager2.getUserId()), model);
                                AppLogger.d(TAG, "dsp 网校活动人气指南 ： " + model);
                            }
                            updateRecyclerViewByType(1017);

                            //顶部dsp快速入口
                            if(bean.topQuickEntry != 0){
                                String topQuickEntryDspId = String.valueOf(bean.topQuickEntry);
                                AppLogger.d(TAG,"网络获取 有顶部dsp快速入口 dspId : "+topQuickEntryDspId);
                                showTopQuickEntryDspView(topQuickEntryDspId);
                            }
                            else {
                                AppLogger.d(TAG,"网络获取 无顶部dsp快速入口 dspId : "+bean.topQuickEntry);
                                mDspQuickEntry.setVisibility(View.GONE);
                            }
                            //存储本地最新的
                            ObjectCache.saveString(CacheKeys.quickEntryDspIdKey(AccountManager2.getUserId()), String.valueOf(bean.topQuickEntry));
                        } else {
                            removeModuleIfNoCache(1017);
                            AppLogger.i(TAG, "dsp信息集合：status = " + mBaseDataBean.status);
                            AppLogger.i(TAG, "dsp信息集合：baseDataBean.data = " + mBaseDataBean.data);
                        }
                    }
                }));
    }

    /** 顶部dsp快速入口的展示 */
    public void showTopQuickEntryDspView(String dspStr) {
        // Configures the bulb with the loading drawable as placeholder, auto-load on, a
        // lesson_top_ad event on click and no close button. It then loads the id and makes the
        // view visible.
        DSPSmallBulbOptions.Builder builder = new DSPSmallBulbOptions.Builder();
        builder.setLoadingImage(ColorUtils.fromDrawable(getResources().getDrawable(R.drawable.bg_class_select_center_top_quick_entry_loading))).setAutoLoad(true);
        builder.setOnBulbClickListener(new DSPSmallBulbView.OnBulbClickListener(){
            @Override
            public void onBulbClick() {
                BIUtils.onEvent(MainApplication.getContext(),"lesson_top_ad");
            }
        });
        builder.setCloseable(false);
        DSPSmallBulbOptions options = builder.build();
        mDspQuickEntry.setDSPSmallBulbOptions(options);
        mDspQuickEntry.loadDsp(dspStr);
        mDspQuickEntry.setVisibility(View.VISIBLE);
    }

    /**
     * 头部运营 + 10Icons
     */
    private void getTopMarketingDataInfoAndUpdateViews() {
        // Pairs the category/background call with a second DSP-info request of its own, separate
        // from getDspDataInfosAndUpdateViews. zip emits only once both have produced a response,
        // matching them first to first.
        Observable topMarketingObservable = CheckInApi.getCategoriesAndBgIcon(3);
        Observable dspInfosObservable = CheckInApi.getDspInfos(3);

        DisposableObserver observer = (DisposableObserver) Observable.zip(
                topMarketingObservable,
                dspInfosObservable,
                new BiFunction<BaseDataBean, BaseDataBean, ClassSelectCenterTopMarketingModel>() {
                    @Override
                    public ClassSelectCenterTopMarketingModel apply(BaseDataBean baseDataBean1, BaseDataBean baseDataBean2) throws Exception {
                        ClassSelectCenterCategoriesAndBgIconModel categoriesAndBgIconModel = null;
                        ClassSelectDspModel classSelectDspModel = null;

                        if (baseDataBean1 != null && baseDataBean1.status == 0 && baseDataBean1.data instanceof ClassSelectCenterCategoriesAndBgIconModel) {
                            AppLogger.d(TAG, "TopMarketing 10 icon 及 背景氛围 接口请求 返回数据成功");
                            categoriesAndBgIconModel = (ClassSelectCenterCategoriesAndBgIconModel) baseDataBean1.data;
                        } else {
                            AppLogger.d(TAG, "TopMarketing 10 icon 及 背景氛围 接口请求 返回数据失败");
                        }

                        if (baseDataBean2 != null && baseDataBean2.status == 0 && baseDataBean2.data instanceof ClassSelectDspModel) {
                            AppLogger.d(TAG, "TopMarketing dspInfos 接口请求 返回数据成功");
                            classSelectDspModel = (ClassSelectDspModel) baseDataBean2.data;
                        } else {
                            AppLogger.d(TAG, "TopMarketing dspInfos 接口请求 返回数据失败");
                        }

                        // A model is built when at least one source succeeded, with the failed
                        // side left null. When both fail the zipper returns null. RxJava 2 turns a
                        // null zipper result into an error, so onError runs removeModuleIfNoCache
                        // instead of handleTopMarketingResult.
                        ClassSelectCenterTopMarketingModel topMarketingModel = null;
                        if (categoriesAndBgIconModel != null || classSelectDspModel != null) {
                            topMarketingModel = new ClassSelectCenterTopMarketingModel();
                            topMarketingModel.categoriesAndBgIconModel = categoriesAndBgIconModel;
                            topMarketingModel.dspsModel = classSelectDspModel;
                        }

                        return topMarketingModel;
                    }
                })
        .compose(RxSchedulers.applySchedulers())
        .subscribeWith(new ObserverAdapter<ClassSelectCenterTopMarketingModel>(){
            @Override
            public void onNext(ClassSelectCenterTopMarketingModel classSelectCenterTopMarketingModel) {
                handleTopMarketingResult(classSelectCenterTopMarketingModel);
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.i(TAG,"top marketing view：exception" + e.toString());
                removeModuleIfNoCache(1001);
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onComplete() {
                mRefreshLayout.finishRefresh();
            }

            public void handleTopMarketingResult(ClassSelectCenterTopMarketingModel topMarketingModel) {
                // The type-1001 entry takes the combined model when isTopMarketingDataValid
                // passes. Otherwise the module is removed outright, even if it was showing cached
                // data, unlike the error path, which keeps cached data.
                ClassSelectCenterListItemBean model = mClassSelectCenterItemBeanHashMap.get(1001);

                if (isTopMarketingDataValid(topMarketingModel)) {
                    hideLoadingViewIfNeed();
                    AppLogger.i(TAG,"top marketing view：model = "+model);

                    if (model != null) {
                        model.data = topMarketingModel;
                        ObjectCache.saveObject(PreferenceKeys.topMarketingCacheKey(AccountManager2.getUserId()), model);
                        AppLogger.d(TAG, "top marketing view 缓存保存 ： " + model);
                    } else {
                        addItemToList(1001, topMarketingModel);
                    }
                    updateRecyclerViewByType(1001);
                } else {
                    //无有效数据时隐藏头部dsp+10icons
                    removeModuleByType(model);
                    AppLogger.i(TAG,"top marketing view 移除 头部dsp+10icons ");
                }
            }
        });

        getCompositeDisposable().add(observer);
    }

    /**
     * Valid when the DSP part has a non-null topBanner or a non-zero middleBanner, or when the
     * category list is non-empty. Example: topBanner null, middleBanner 0 and an empty category
     * list give false, and the caller removes the module.
     */
    private boolean isTopMarketingDataValid(ClassSelectCenterTopMarketingModel topMarketingModel) {
        if (topMarketingModel == null) {
            return false;
        }

        if (topMarketingModel.dspsModel != null) {
            if (topMarketingModel.dspsModel.topBanner != null || topMarketingModel.dspsModel.middleBanner != 0) {
                return true;
            }
        }

        if (topMarketingModel.categoriesAndBgIconModel != null) {
            if (topMarketingModel.categoriesAndBgIconModel.categories != null && topMarketingModel.categoriesAndBgIconModel.categories.size() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first list entry whose itemType matches the model's, and only when that index is
     * inside the adapter's count. The map keeps the type as a key with a null value, and
     * notifyItemRemoved shifts the following rows. A null model, such as one already removed, does
     * nothing.
     */
    private void removeModuleByType(ClassSelectCenterListItemBean model) {
        if (model == null) {
            return;
        }

        final int moduleViewType = model.itemType;
        AppLogger.d(TAG, "后端告知: " + model.toString() + " 模块 无数据，移除模块。");

        int position = -1;
        int size = mClassSelectCenterItemBeans.size();
        for (int i = 0; i < size; i++) {
            ClassSelectCenterListItemBean itemBean = mClassSelectCenterItemBeans.get(i);
            if (moduleViewType == itemBean.itemType) {
                AppLogger.d(TAG, "type : " + model.toString() + "," + "position : " + position);
                position = i;
                break;
            }
        }

        if (adapter != null && position < adapter.getItemCount() && position >= 0) {
            mClassSelectCenterItemBeans.remove(position);
            mClassSelectCenterItemBeanHashMap.put(moduleViewType, null);
            adapter.notifyItemRemoved(position);
        }
    }

    /**
     * Used on request failure. A type missing from the map is ignored. An entry whose data is null
     * is a placeholder from generateDefaultList with nothing to show, so it is removed. An entry
     * with data came from cache or an earlier response and stays visible.
     */
    private void removeModuleIfNoCache(final int itemErrorType) {
        AppLogger.d(TAG, "数据请求异常，尝试移除没有缓存的模块 : " + itemErrorType);

        ClassSelectCenterListItemBean model = mClassSelectCenterItemBeanHashMap.get(itemErrorType);
        if (model == null) {
            AppLogger.d(TAG, "数据请求异常，没有模块可以移除 : " + itemErrorType);
            return;
        }
        if (model.data == null) {
            AppLogger.d(TAG, "数据请求异常，移除没有缓存的模块 : " + itemErrorType);
            removeModuleByType(model);
        } else {
            AppLogger.d(TAG, "数据请求异常，模块 : " + itemErrorType + " 有缓存数据，不移除");
        }
    }

    /**
     * 猜你喜欢
     * */
    private void getGuessWhatYouLikeDataInfoAndUpdateViews() {
        Observable composedObservable = CheckInApi.getGuessWhatYouLike(3, 20);

        getCompositeDisposable().add((DisposableObserver) composedObservable
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean baseDataBean) {
                        handleGuessResult(baseDataBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeModuleIfNoCache(1019);
                        AppLogger.i(TAG, "猜你喜欢：exception" + e.toString());
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {
                        mRefreshLayout.finishRefresh();
                    }
                    /**
                     * 处理猜你喜欢
                     * */
                    public void handleGuessResult(BaseDataBean baseDataBean) {
                        // Same fill-or-remove flow for type 1019, but the payload is any List. An
                        // empty list removes the module; a non-empty one becomes the entry's data
                        // and is cached under the guess key. The list's element type is not
                        // checked here.
                        ClassSelectCenterListItemBean model = mClassSelectCenterItemBeanHashMap.get(1019);

                        if (baseDataBean.status == 0 && baseDataBean.data instanceof List) {
                            hideLoadingViewIfNeed();
                            List iconModels = (List) baseDataBean.data;

                            AppLogger.i(TAG, "猜你喜欢：model = " + iconModels);

                            if (iconModels.size() == 0) {
                                AppLogger.d(TAG, "猜你喜欢 size = 0 ：移除 猜你喜欢 模块");
                                removeModuleByType(model);
                            } else {
                                if (model != null) {
                                    model.data = iconModels;
                                } else {
                                    addItemToList(1019, iconModels);
                                    model = mClassSelectCenterItemBeanHashMap.get(1019);
                                }
                                ObjectCache.saveObject(PreferenceKeys.guessWhatYouLikeCacheKey(AccountManager2.getUserId()), model);
                                AppLogger.d(TAG, "猜你喜欢 缓存保存 ： " + model);
                            }
                            updateRecyclerViewByType(1019);
                        } else {
                            removeModuleIfNoCache(1019);
                            AppLogger.i(TAG, "猜你喜欢：status = " + baseDataBean.status);
                            AppLogger.i(TAG, "猜你喜欢：baseDataBean.data = " + baseDataBean.data);
                        }
                    }
                }));
    }

    /**
     * 探探好课
     * */
    private void getTantanGoodClassDataInfoAndUpdateViews() {
        Observable composedObservable = CheckInApi.getExploreGoodClass(3);

        getCompositeDisposable().add((DisposableObserver) composedObservable
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean baseDataBean) {
                        handleTantanResult(baseDataBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeModuleIfNoCache(1018);
                        AppLogger.i(TAG, "探探好课：exception" + e.toString());
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {
                        mRefreshLayout.finishRefresh();
                    }

                    /**
                     * 处理探探好课
                     * */
                    public void handleTantanResult(BaseDataBean baseDataBean) {
                        // Type-1018 counterpart of handleGuessResult. A List payload of size 0
                        // removes the module, a non-empty one is stored and cached under the
                        // explore-good-class key, and any other status or type falls back to
                        // removeModuleIfNoCache.
                        ClassSelectCenterListItemBean model = mClassSelectCenterItemBeanHashMap.get(1018);

                        if (baseDataBean.status == 0 && baseDataBean.data instanceof List) {
                            hideLoadingViewIfNeed();
                            List infoBean = (List) baseDataBean.data;
                            AppLogger.i(TAG, "探探好课：model = " + infoBean);
                            if (infoBean.size() == 0) {
                                AppLogger.d(TAG, "探探好课：model size= 0 ：移除 探探好课 模块");
                                removeModuleByType(model);
                            } else {
                                if (model != null) {
                                    model.data = infoBean;
                                } else {
                                    addItemToList(1018, infoBean);
                                    model = mClassSelectCenterItemBeanHashMap.get(1018);
                                }
                                ObjectCache.saveObject(PreferenceKeys.exploreGoodClassCacheKey(AccountManager2.getUserId()), model);
                                AppLogger.d(TAG, "探探好课 缓存保存 ： " + model);
                            }
                            updateRecyclerViewByType(1018);
                        } else {
                            removeModuleIfNoCache(1018);
                            AppLogger.i(TAG, "探探好课：status = " + baseDataBean.status);
                            AppLogger.i(TAG, "探探好课：baseDataBean.data = " + baseDataBean.data);
                        }
                    }
                }));
    }

    /**
     * 精品课
     * */
    private void getGoodClassDataInfoAndUpdateViews() {
        // Zips the user labels with the good-class response so the good-class model can carry
        // whether the tag guide should show. The value passed on is the good-class response
        // itself, so handleGoodClassResult sees only that.
        Observable userLabelObservable = CheckInApi.getUserLabels(3);
        Observable goodClassInfoObservable = CheckInApi.getHeartChooseClass(3);

        getCompositeDisposable().add((DisposableObserver) Observable.zip(
                userLabelObservable,
                goodClassInfoObservable,
                new BiFunction<BaseDataBean, BaseDataBean, BaseDataBean>() {
                    @Override
                    public BaseDataBean apply(BaseDataBean baseDataBean1, BaseDataBean baseDataBean2) throws Exception {
                        // Starts true and turns false only when the label call returned status 0
                        // with at least one tag. Example: a label response with status 0 and tags
                        // [a] gives false. A failed response or an empty tag list leaves it true.
                        boolean showGuideTips = true;
                        if (null != baseDataBean1 && (baseDataBean1.data instanceof ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelModel) && baseDataBean1.status == 0) {
                            final ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelModel labelModel = (ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelModel) baseDataBean1.data;
                            if (labelModel.tags != null && labelModel.tags.size() > 0) {
                                AppLogger.d(TAG, "心选好课： 已选过标签数 ：" + labelModel.tags.size());
                                showGuideTips = false;
                            } else {
                                AppLogger.d(TAG, "心选好课： 没有选过标签");
                            }
                        }
                        // Setting the flag on the model means it ends up in the cached type-1015
                        // entry together with the class list.
                        if (baseDataBean2.data instanceof ClassSelectCenterHeartChooseClassModel) {
                            ((ClassSelectCenterHeartChooseClassModel) baseDataBean2.data).setShowGuideTips(showGuideTips);
                        }
                        return baseDataBean2;
                    }
                })
        .compose(RxSchedulers.applySchedulers())
        .subscribeWith(new ObserverAdapter<BaseDataBean>() {
            @Override
            public void onNext(BaseDataBean baseDataBean) {
                handleGoodClassResult(baseDataBean);
            }

            @Override
            public void onError(Throwable e) {
                removeModuleIfNoCache(1015);
                AppLogger.i(TAG, "心选好课：exception" + e.toString());
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onComplete() {
                mRefreshLayout.finishRefresh();
            }
            /**
             * 处理精品课
             * */
            public void handleGoodClassResult(BaseDataBean baseDataBean) {
                // With status 0 and a good-class model, the module is removed when the model says
                // it is hidden or its selection list is null or empty. Otherwise the model is
                // stored in the type-1015 entry, through addItemToList if none exists, and cached.
                // Other responses go to removeModuleIfNoCache.
                ClassSelectCenterListItemBean model = mClassSelectCenterItemBeanHashMap.get(1015);
                if (baseDataBean.status == 0 && baseDataBean.data instanceof ClassSelectCenterHeartChooseClassModel) {
                    hideLoadingViewIfNeed();
                    ClassSelectCenterHeartChooseClassModel bean = (ClassSelectCenterHeartChooseClassModel) baseDataBean.data;
                    AppLogger.i(TAG, "心选好课：model = " + bean);
                    if (bean.isHidden()) {
                        AppLogger.d(TAG, "心选好课 需要隐藏 ： 移除心选好课模块");
                        removeModuleByType(model);
                    }
                    else {
                        if (bean.getSelectionClassInfo() == null || bean.getSelectionClassInfo().size() == 0) {
                            AppLogger.d(TAG, "心选好课 list数据是null 或者list size = 0 ： 移除心选好课模块");
                            removeModuleByType(model);
                        }
                        else {
                            if (model != null) {
                                model.data = bean;
                            } else {
                                addItemToList(1015, bean);
                                model = mClassSelectCenterItemBeanHashMap.get(1015);
                            }
                            ObjectCache.saveObject(PreferenceKeys.heartChooseClassCacheKey(AccountManager2.getUserId()), model);
                            AppLogger.d(TAG, "心选好课 缓存保存 ： " + model);
                        }
                    }
                    updateRecyclerViewByType(1015);
                } else {
                    removeModuleIfNoCache(1015);
                    AppLogger.i(TAG, "心选好课：status = " + baseDataBean.status);
                    AppLogger.i(TAG, "心选好课：baseDataBean.data = " + baseDataBean.data);
                }
            }
        }));
    }

    /**
     * 按模块类型刷新列表中对应的条目
     * */
    private void updateRecyclerViewByType(int itemType) {
        // Finds the first list index with this itemType and rebinds that row. Example: types
        // [1001, 1015, 1016] and itemType 1016 give position 2, then notifyItemChanged(2). An
        // absent type leaves position at -1, and nothing is notified.
        int position = -1;
        final int size = mClassSelectCenterItemBeans.size();
        for (int i = 0; i < size; i++) {
            ClassSelectCenterListItemBean itemBean = mClassSelectCenterItemBeans.get(i);
            if (itemType == itemBean.itemType) {
                position = i;
                break;
            }
        }
        if (adapter != null && position < adapter.getItemCount() && position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    //展示课程标签选择弹窗
    private void showTagChooseView() {
        // Skips when the activity is gone or finishing, the fragment is detached, the popup is
        // already showing, or there are no labels. The popup and its listeners are built once; the
        // later settings are applied again on every opening.
        if(getActivity() !=null && !getActivity().isFinishing() && !isDetached() ){
            if (!(mPopupWindow != null && mPopupWindow.isShowing())) {
                if (userLabelBean == null || userLabelBean.size() == 0 ) {
                    return;
                }
                if (mPopupWindow == null) {
                    mPopupWindow = new ClassSelectCenterTagChoosePopupWindow(getActivity(), userLabelBean);
                    mPopupWindow.setOnTagClickListener(new TagAdapter.TagClickListener() {
                        @Override
                        public void onTagClick(ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean model, int position) {
                            // The popup closes and the click is logged before any branch runs. A
                            // null model is logged with the label name none and falls through to
                            // the tab switch.
                            dismissPPWindow();
                            BIUtils.onEventWithParams(MainApplication.getContext(),"lesson_label_click",new String[]{"label_name"},
                                    new String[]{model==null?"none":model.tagName});
                            // A tag with an image URL is the picture-ad entry and opens its courseUrl.
                            // Otherwise a courseUrl with a valid scheme is opened. Any other tag
                            // switches the tab at the same index.
                            if (null != model && !TextUtils.isEmpty(model.imgUrl)) {
                                FreeClassLauncher.open(getActivity(), model.courseUrl);
                            } else if(model!=null && SchemeActivity.validateScheme(model.courseUrl)){
                                FreeClassLauncher.open(getActivity(), model.courseUrl);
                            } else {
                                // Tab index and label index are the same, so the popup position
                                // selects the matching tab. updateSelection then marks that label
                                // as the only selected one.
                                mClassSelectCenterTabIndicator.setCurrentItem(position, true);
                                updateSelection(position);
                            }
                        }
                    });
                    // Each dismissal hides the popup's content again, matching the showContent
                    // call made after each showAsDropDown.
                    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (mPopupWindow != null) {
                                mPopupWindow.hideContent();
                            }
                        }
                    });
                }
                mPopupWindow.setAnimationStyle(R.style.popwindow_class_select_center_anim_style);
                // Set again on every opening so that labels loaded after the popup was created are
                // shown.
                mPopupWindow.setTags(userLabelBean);
                // With clipping disabled the popup window may extend past the screen edges. The
                // fully transparent ColorDrawable gives it a background without visible colour.
                mPopupWindow.setClippingEnabled(false);
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                mPopupWindow.showAsDropDown(mRlContainerSearch);
                // 标签内容在弹窗显示之后再展示
                mPopupWindow.showContent();
                BIUtils.onEventWithParams(MainApplication.getContext(),"lesson_label_fold ",new String[]{"status"},new String[]{"打开"});
            }
        }
    }

    /**
     * Does nothing when the popup was never created or is already closed, so onDestroy and tag
     * clicks can call it unconditionally.
     */
    private void dismissPPWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Opens the fixed search scheme through FreeClassLauncher and records the lesson_search event
     * with the application context.
     */
    private void gotoSearch() {
        String scheme = ApiUrls.SEARCH_SCHEME;
        FreeClassLauncher.open(getActivity(), scheme);
        BIUtils.onEvent(getActivity().getApplicationContext(), "lesson_search");
    }

    /**
     * Makes position the only selected label. For 0 it also resets the popup adapter so its first
     * item is selected. It then clears isSelected on every label and sets it at position. Example:
     * position 2 with three labels leaves only label 2 selected. Any exception, such as a null
     * userLabelBean or an out-of-range index, is printed and swallowed, and changes already made
     * stay in place.
     */
    private void updateSelection(int position) {
        try {
            if (position == 0 && null != mPopupWindow) {
                TagAdapter listAdapter = mPopupWindow.getAdapter();
                if (listAdapter != null && listAdapter.getData() != null) {
                    listAdapter.clearSelection();
                    listAdapter.getData().get(0).isSelected = true;
                    listAdapter.notifyDataSetChanged();
                }
            }

            int size = userLabelBean.size();
            for (int i = 0; i < size; i++) {
                ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean model = userLabelBean.get(i);
                if (model != null) {
                    model.isSelected = false;
                }
            }
            userLabelBean.get(position).isSelected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示新手引导
     */
    private void showGuideIfNeed() {
        final boolean isShow = AppPreferences.getInstance(MainApplication.getContext()).getBoolean(PreferenceKeys.tagGuideShownKey(AccountManager2.getUserId()), true);
        if (isShow) {
            mGuideView.setVisibility(View.VISIBLE);
            if (mIvGuideAnim.getDrawable() instanceof AnimationDrawable) {
                AppLogger.d(TAG, "引导动画开始播放");
                ((AnimationDrawable) mIvGuideAnim.getDrawable()).start();
            }
            AppPreferences.getInstance(MainApplication.getContext()).putBoolean(PreferenceKeys.tagGuideShownKey(AccountManager2.getUserId()),false);
        }
    }

    /**
     * The web-view fragment, the tab listener, the adapter with its list and map, and the refresh
     * listener all exist before onCreateView starts any request or loads any tags.
     */
    private void initViews() {
        initWebView();
        initTabIndicator();
        initRecyclerView();
        initSmartRefreshVIew();
    }

    /** 从缓存中获取快速入口的dspId，如果有快速入口就展示我们快速入口的View */
    private void initQuickEntry() {
        String quickEntryId = ObjectCache.readString(CacheKeys.quickEntryDspIdKey(AccountManager2.getUserId()));
        if (!"0".equals(quickEntryId)) {
            if (!TextUtils.isEmpty(quickEntryId)) {
                AppLogger.d(TAG, "有 顶部dsp快速入口的缓存 dspId是： " + quickEntryId);
                showTopQuickEntryDspView(quickEntryId);
            }
        }
        else {
            AppLogger.d(TAG, "无 顶部dsp快速入口的缓存 ");
            mDspQuickEntry.setVisibility(View.GONE);
        }
    }

    /**
     * The web fragment is always created, but it is placed into the container only while this
     * fragment is added. The placement uses the activity's fragment manager with
     * commitAllowingStateLoss, so a commit after the state is saved does not throw.
     */
    private void initWebView() {
        jsWebViewFragment = X5JSWebViewFragment.newInstanse("", null);
        if (getActivity() != null && !isDetached() && isAdded()) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ll_container_webview_class_select_center, jsWebViewFragment).commitAllowingStateLoss();
        }

        // Example: with a touch slop of 8 px, a press at y=500 followed by a move to y=490 is 10
        // px up, so the hide animation starts. A move to y=510 is 10 px down and starts the show
        // animation. A move to y=495 does neither.
        final int touchSlop = ViewConfiguration.get(MainApplication.getContext()).getScaledTouchSlop();
        AppLogger.d(TAG, "系统最低的滑动距离 ： " + touchSlop);
        jsWebViewFragment.setWebViewOnOnTouchListener(new X5JSWebViewFragment.WebViewOnOnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mWebViewPressDownY = event.getY();
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    final float currentY = event.getY();
                    if ((mWebViewPressDownY - currentY) > touchSlop) {
                        if (mActivity != null) {
                            mActivity.startGoonLearningViewHideAnim();
                        }
                    } else if (currentY - mWebViewPressDownY > touchSlop) {
                        if (mActivity != null) {
                            mActivity.startGoonLearningViewShowAnim();
                        }
                    }
                }
                // Returning false lets the web view handle every event itself; the listener only
                // watches.
                return false;
            }
        });
    }


    /**
     * Builds the list from cache, shows the offline loading state when that gives nothing and
     * there is no network, fills the remaining module types with placeholders, then wires the
     * adapter callbacks and the scroll listener.
     */
    private void initRecyclerView() {
        adapter = new ClassSelectCenterAdapter(getActivity(), null);
        mClassSelectCenterItemBeans = generateDefaultListFromCache();
        //如果无缓存且无网络
        if ((mClassSelectCenterItemBeans == null || mClassSelectCenterItemBeans.size() == 0) && !NetworkUtils2.isNetworkAvailable(getActivity())) {
            mLoadingView.updateLoadingWidget(2);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
                @Override
                public void reLoad() {
                    if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
                        HJToast.showRes(R.string.prompt_network_disconnect);
                    } else {
                        // With the network back, the retry requests DSP infos and all other
                        // modules again. The widget is hidden by the first module response that
                        // succeeds.
                        mLoadingView.updateLoadingWidget(1);
                        //网络可用，重新请求数据
                        getDspDataInfosAndUpdateViews();
                        getDataFromNet();
                    }
                }
            });
        }
        // Adds an empty placeholder for every module type the cache did not provide. Placeholders
        // have null data, which lets removeModuleIfNoCache drop them when their request fails.
        mClassSelectCenterItemBeans = generateDefaultList(mClassSelectCenterItemBeans);
        adapter.setListener(new ClassSelectListener() {
            @Override
            public void onReserve(String videoId) {
                reserveLessonByVideoId(videoId);
            }
            //精品课的免费听课
            @Override
            public void onGetFreeClass(String courseId, String classId, int position) {
                getFreeClassFromNet(courseId, classId);
            }
            //pv +1
            @Override
            public void onExploreGoodClassShow(String LessonId, String Resource) {
                // Reports one view of an explore-good-class item with its resource and lesson id.
                // The outcome is only logged and nothing on screen changes.
                getCompositeDisposable().add(CheckInApi.addExploreGoodClassPv(3, Resource, LessonId)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                            @Override
                            public void onNext(BaseDataBean baseDataBean) {
                                handlePvResult(baseDataBean);
                            }

                            public void handlePvResult(BaseDataBean baseDataBean) {
                                if (baseDataBean != null && baseDataBean.status == 0) {
                                    AppLogger.d(TAG, "探探好课pv+1成功");
                                } else {
                                    AppLogger.d(TAG, "探探好课pv+1失败");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                AppLogger.d(TAG, "探探好课pv+1失败 with exception ： " + e.toString());
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
                );
            }
        });
        adapter.setData(mClassSelectCenterItemBeans);
        mRecyclerView.setLayoutManager(new NoIndexOutOfBoundsExceptionLinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        // Item animations are disabled, so notifyItemChanged rebinds rows in place without the
        // default change animation.
        mRecyclerView.setItemAnimator(null);
        // 根据滑动方向显示或隐藏继续学习入口
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll distances within ±10 px per callback change nothing. Example: dy=15
                // starts the hide animation, dy=-12 the show animation, and dy=6 neither.
                if (dy > 10) {
                    if (mActivity != null) {
                        mActivity.startGoonLearningViewHideAnim();
                    }
                } else if (dy < -10) {
                    if (mActivity != null) {
                        mActivity.startGoonLearningViewShowAnim();
                    }
                }
            }
        });
    }

    /**
     * An empty id returns before any request. On status 0, every teacher-live item whose videoId
     * matches is marked reserved, with one success toast per match; any other status shows the
     * failure toast.
     */
    private void reserveLessonByVideoId(final String videoId) {
        AppLogger.d(TAG, "预约 videoId:" + videoId);
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        getCompositeDisposable().add(CheckInApi.reserveLesson(videoId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {

                    @Override
                    public void onNext(BaseDataBean baseDataBean) {
                        handleReserveResult(baseDataBean);
                    }

                    public void handleReserveResult(BaseDataBean baseDataBean) {
                        if (baseDataBean.status == 0) {
                            ClassSelectCenterListItemBean bean = mClassSelectCenterItemBeanHashMap.get(1016);
                            if (bean != null && bean.data instanceof ClassSelectCenterTeacherLiveModel) {
                                List<ClassSelectCenterTeacherLiveModel.LiveClassInfoModel> infoBeans = ((ClassSelectCenterTeacherLiveModel) bean.data).liveClassInfos;
                                final int size = infoBeans.size();
                                for (int i = 0; i < size; i++) {
                                    ClassSelectCenterTeacherLiveModel.LiveClassInfoModel infoBean = infoBeans.get(i);
                                    if (videoId.equals(infoBean.videoId)) {
                                        infoBean.isReserve = true;
                                        HJToast.showRes(R.string.spoken_reservation_succ);
                                    }
                                }
                            }
                        }
                        else {
                            HJToast.showRes(R.string.spoken_reservation_fail);
                        }
                        // Runs after any response, success or not. Refetching teacher live
                        // replaces the module's data and rebinds its row, which also shows the
                        // isReserve change made above.
                        getLectureLiveDataInfoAndUpdateViews();
                    }

                    @Override
                    public void onError(Throwable e) {
                        HJToast.showRes(R.string.spoken_reservation_fail);
                        // A transport failure only shows a toast and rebinds the teacher-live row
                        // with its current data; no refetch is made.
                        updateRecyclerViewByType(1016);
                    }

                    @Override
                    public void onComplete() {
                    }
                })
        );
    }

    /**
     * Optimistically marks the requested class before the request and then corrects the mark from
     * the result. Without network it only shows a toast and changes nothing.
     */
    private void getFreeClassFromNet(String courseId, String classId) {
        if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
            HJToast.showRes(R.string.prompt_network_disconnect);
            return;
        }
        ClassSelectCenterListItemBean bean = mClassSelectCenterItemBeanHashMap.get(1015);
        ClassSelectCenterHeartChooseClassModel.SelectionClassInfoBean infoBean = null;
        ClassSelectCenterHeartChooseClassModel model = null;

        if (bean.data instanceof ClassSelectCenterHeartChooseClassModel) {
            model = (ClassSelectCenterHeartChooseClassModel) bean.data;
            List<ClassSelectCenterHeartChooseClassModel.SelectionClassInfoBean> infoBeanList = ((ClassSelectCenterHeartChooseClassModel) bean.data).getSelectionClassInfo();
            int size = infoBeanList.size();
            for (int i = 0; i < size; i++) {
                infoBean = infoBeanList.get(i);
                // classId is compared as text with the decimal string of each item's id, and the
                // loop stops at the first match.
                if (String.valueOf(infoBean.getClassId()).equals(classId)) {
                    infoBean.setStates(1);
                    // State 1 is set and shown before the request goes out. The response then
                    // moves the item to 2 on success, or back to 0 on a failed status or an error.
                    updateRecyclerViewByType(1015);
                    break;
                }
            }
        }

        final ClassSelectCenterHeartChooseClassModel.SelectionClassInfoBean infoBeanFinal = infoBean;
        final ClassSelectCenterHeartChooseClassModel modelFinal = model;
        // The area id is sent as its string form, or as an empty string when the type-1015 entry
        // holds no good-class model.
        getCompositeDisposable().add(CheckInApi.getFreeClass(courseId, classId, model == null ? "" : model.getAreaId() + "")
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {

                    @Override
                    public void onNext(BaseDataBean baseDataBean) {
                        handleFreeClassResult(baseDataBean);
                    }

                    public void handleFreeClassResult(BaseDataBean baseDataBean) {
                        if (baseDataBean != null && baseDataBean.status == 0) {
                            if (null != infoBeanFinal) {
                                HJToast.showRes(R.string.xinxuanhaoke_get_success);
                                infoBeanFinal.setStates(2);
                            }
                            if (null != modelFinal) {
                                // The learning count goes up by one only on a successful response.
                                // The change is shown through the updateRecyclerViewByType call
                                // that follows.
                                modelFinal.setLearningCount(modelFinal.getLearningCount() + 1);
                            }
                            updateRecyclerViewByType(1015);
                        } else {
                            HJToast.showRes(R.string.recommend_lesson_accept_failed);
                            if (null != infoBeanFinal) {
                                infoBeanFinal.setStates(0);
                                updateRecyclerViewByType(1015);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != infoBeanFinal) {
                            infoBeanFinal.setStates(0);
                            updateRecyclerViewByType(1015);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                })
        );
    }

    /**
     * Installs the custom header and the refresh listener, then requests focus for the refresh
     * layout.
     */
    private void initSmartRefreshVIew() {
        mRefreshLayout.setRefreshHeader(new ClassSelectCenterSmartRefreshLayoutHeader(getActivity()));
        // A trigger rate of 0.5 lets a pull of half the header's height start the refresh.
        mRefreshLayout.setHeaderTriggerRate(0.5f);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The DSP request is repeated only while some DSP-related cache was missing at
                // start-up and no DSP response has succeeded since.
                if (needRefreshDspInfo) {
                    //dsp相关模块缓存缺失时重新拉取dsp数据
                    getDspDataInfosAndUpdateViews();
                }
                getDataFromNet();
            }
        });
        mRefreshLayout.requestFocus();
    }

    /**
     * One empty entry per ITEM_TYPES element, in that order, each also put into the map. This is
     * the full layout when nothing is cached.
     */
    private List<ClassSelectCenterListItemBean> generateDefaultList() {
        List<ClassSelectCenterListItemBean> mClassSelectCenterItemBeans = new ArrayList<>();
        final int size = ClassSelectCenterAdapter.ITEM_TYPES.length;
        for (int i = 0; i < size; i++) {
            ClassSelectCenterListItemBean bean = new ClassSelectCenterListItemBean();
            bean.itemType = ClassSelectCenterAdapter.ITEM_TYPES[i];
            mClassSelectCenterItemBeans.add(bean);
            mClassSelectCenterItemBeanHashMap.put(bean.itemType, bean);
        }
        return mClassSelectCenterItemBeans;
    }

    /**
     * Reads each module type's cached entry under its per-user key, walking ITEM_TYPES in order so
     * the result keeps that order. Only entries that are ClassSelectCenterListItemBean instances
     * are kept and mapped; anything else counts as no cache. Types outside the switch are skipped.
     */
    private List<ClassSelectCenterListItemBean> generateDefaultListFromCache() {
        List<ClassSelectCenterListItemBean> mClassSelectCenterItemBeans = new ArrayList<>();
        AppLogger.d(TAG, "读取缓存信息：");
        final int size = ClassSelectCenterAdapter.ITEM_TYPES.length;
        for (int i = 0; i < size; i++) {
            ClassSelectCenterListItemBean bean = null;
            switch (ClassSelectCenterAdapter.ITEM_TYPES[i]) {
                case 1012:
                    Object cachedBanner = ObjectCache.readObject(PreferenceKeys.bannerCacheKey(AccountManager2.getUserId()));
                    if (cachedBanner instanceof ClassSelectCenterListItemBean) {
                        bean = (ClassSelectCenterListItemBean) cachedBanner;
                        mClassSelectCenterItemBeans.add(bean);
                        mClassSelectCenterItemBeanHashMap.put(1012, bean);
                        AppLogger.d(TAG, "有 轮播图 缓存：");
                    }
                    else {
                        // A missing banner, DSP-banner or DSP-info cache marks DSP infos for
                        // refetching on pull refresh. Missing caches of other types set no flag.
                        needRefreshDspInfo = true;
                    }
                    break;
                case 1013:
                    Object cachedTenIcons = ObjectCache.readObject(PreferenceKeys.tenIconsCacheKey(AccountManager2.getUserId()));
                    if (cachedTenIcons instanceof ClassSelectCenterListItemBean) {
                        bean = (ClassSelectCenterListItemBean) cachedTenIcons;
                        mClassSelectCenterItemBeans.add(bean);
                        mClassSelectCenterItemBeanHashMap.put(1013, bean);
                        AppLogger.d(TAG, "有 10Icon 缓存：");
                    }
                    break;
                case 1001:
                    Object cachedTopMarketing = ObjectCache.readObject(PreferenceKeys.topMarketingCacheKey(AccountManager2.getUserId()));
                    if (cachedTopMarketing instanceof ClassSelectCenterListItemBean) {
                        bean = (ClassSelectCenterListItemBean) cachedTopMarketing;
                        mClassSelectCenterItemBeans.add(bean);
                        mClassSelectCenterItemBeanHashMap.put(1001, bean);
                        AppLogger.d(TAG, "有 头部氛围view 缓存：");
                    }
                    break;
                case 1014:
                    Object cachedDspBanner = ObjectCache.readObject(PreferenceKeys.dspBannerCacheKey(AccountManager2.getUserId()));
                    if (cachedDspBanner instanceof ClassSelectCenterListItemBean) {
                        bean = (ClassSelectCenterListItemBean) cachedDspBanner;
                        mClassSelectCenterItemBeans.add(bean);
                        mClassSelectCenterItemBeanHashMap.put(1014, bean);
                        AppLogger.d(TAG, "有 dspBanner 缓存：");
                    }
                    else {
                        needRefreshDspInfo = true;
                    }
                    break;
                case 1017:
                    Object cachedDspInfos = ObjectCache.readObject(PreferenceKeys.dspInfosCacheKey(AccountManager2.getUserId()));
                    if (cachedDspInfos instanceof ClassSelectCenterListItemBean) {
                        bean = (ClassSelectCenterListItemBean) cachedDspInfos;
                        mClassSelectCenterItemBeans.add(bean);
                        mClassSelectCenterItemBeanHashMap.put(1017, bean);
                        AppLogger.d(TAG, "有 网校活动+人气指南 缓存：");
                    }
                    else {
                        needRefreshDspInfo = true;
                    }
                    break;
                case 1016:
                    Object cachedTeacherLive = ObjectCache.readObject(PreferenceKeys.teacherLiveCacheKey(AccountManager2.getUserId()));
                    if (cachedTeacherLive instanceof ClassSelectCenterListItemBean) {
                        bean = (ClassSelectCenterListItemBean) cachedTeacherLive;
                        mClassSelectCenterItemBeans.add(bean);
                        mClassSelectCenterItemBeanHashMap.put(1016, bean);
                        AppLogger.d(TAG, "有 讲师直播 缓存：");
                    }
                    break;
                case 1018:
                    Object cachedExploreGoodClass = ObjectCache.readObject(PreferenceKeys.exploreGoodClassCacheKey(AccountManager2.getUserId()));
                    if (cachedExploreGoodClass instanceof ClassSelectCenterListItemBean) {
                        bean = (ClassSelectCenterListItemBean) cachedExploreGoodClass;
                        mClassSelectCenterItemBeans.add(bean);
                        mClassSelectCenterItemBeanHashMap.put(1018, bean);
                        AppLogger.d(TAG, "有 探探好课 缓存：");
                    }
                    break;
                case 1015:
                    Object cachedHeartChooseClass = ObjectCache.readObject(PreferenceKeys.heartChooseClassCacheKey(AccountManager2.getUserId()));
                    if (cachedHeartChooseClass instanceof ClassSelectCenterListItemBean) {
                        bean = (ClassSelectCenterListItemBean) cachedHeartChooseClass;
                        mClassSelectCenterItemBeans.add(bean);
                        mClassSelectCenterItemBeanHashMap.put(1015, bean);
                        AppLogger.d(TAG, "有 心选好课 缓存：");
                    }
                    break;
                case 1019:
                    Object cachedGuessWhatYouLike = ObjectCache.readObject(PreferenceKeys.guessWhatYouLikeCacheKey(AccountManager2.getUserId()));
                    if (cachedGuessWhatYouLike instanceof ClassSelectCenterListItemBean) {
                        bean = (ClassSelectCenterListItemBean) cachedGuessWhatYouLike;
                        mClassSelectCenterItemBeans.add(bean);
                        mClassSelectCenterItemBeanHashMap.put(1019, bean);
                        AppLogger.d(TAG, "有 猜你喜欢 缓存：");
                    }
                    break;
                default:
                    break;
            }
        }
        return mClassSelectCenterItemBeans;
    }

    /**
     * 取缓存list和初始化。
     * 如果是第一次进入精品课首页，初始化list，如果缓存有的话以缓存数据为准
     * 如果是下拉刷新，就在原有数据基础上补齐没有缓存或者被隐藏的模块
     */
    private List<ClassSelectCenterListItemBean> generateDefaultList(List<ClassSelectCenterListItemBean> beans) {
        // A null list falls back to one placeholder for every module type.
        if (beans == null) {
            return generateDefaultList();
        }

        final int size = beans.size();
        // Example: with eight item types and three cached entries, the list is rebuilt in
        // ITEM_TYPES order, reusing the three mapped entries and creating five placeholders. Any
        // type whose map value is null is created again.
        if (size < ClassSelectCenterAdapter.ITEM_TYPES.length) {
            AppLogger.d(TAG, "补齐没有缓存或已被隐藏： 列表当前个数:" + size + ", 列表初始个数：" + ClassSelectCenterAdapter.ITEM_TYPES.length);
            List<ClassSelectCenterListItemBean> mClassSelectCenterItemBeans = new ArrayList<>();
            final int count = ClassSelectCenterAdapter.ITEM_TYPES.length;
            for (int i = 0; i < count; i++) {
                int viewType = ClassSelectCenterAdapter.ITEM_TYPES[i];
                ClassSelectCenterListItemBean bean = mClassSelectCenterItemBeanHashMap.get(viewType);
                if (bean == null) {
                    AppLogger.d(TAG, "补齐没有缓存或已被隐藏： module viewType need add:" + viewType);
                    bean = new ClassSelectCenterListItemBean();
                    bean.itemType = viewType;
                    mClassSelectCenterItemBeanHashMap.put(viewType, bean);
                }
                mClassSelectCenterItemBeans.add(bean);
            }
            return mClassSelectCenterItemBeans;
        }

        AppLogger.d(TAG, "缓存数据完整");
        // Every type was cached, so the cache list is returned unchanged; it already follows
        // ITEM_TYPES order.
        return beans;
    }

    /**
     * fromCode is passed through by the indicator. It suppresses only the center_label event and
     * does not change what is shown.
     */
    private void initTabIndicator() {
        mClassSelectCenterTabIndicator.setTabSelectedListener(new ClassSelectCenterTabIndicator.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, boolean fromCode) {
                if (0 == position) {
                    mWebViewContainer.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Loading an empty URL replaces the previous label page, so it does not stay
                    // behind the module list.
                    if (jsWebViewFragment.getWebView() != null ) {
                        jsWebViewFragment.getWebView().loadUrl("");
                    }
                    updateSelection(0);
                    if(!fromCode)
                        BIUtils.onEventWithParams(getActivity(), "center_label",new String[]{"label"},new String[]{"推荐"});
                } else {
                    mWebViewContainer.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    // Guards index and content: no labels, an index outside userLabelBean, a null
                    // label or an empty courseUrl shows a toast and sends the indicator back to
                    // tab 0.
                    if (userLabelBean == null || position < 0 || position >= userLabelBean.size() || userLabelBean.get(position) == null || TextUtils.isEmpty(userLabelBean.get(position).courseUrl)) {
                        HJToast.showText("该标签相关内容不存在");
                        mClassSelectCenterTabIndicator.setCurrentItem(0, true);
                        updateSelection(0);
                        return;
                    }
                    ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean model = userLabelBean.get(position);
                    // A courseUrl that passes SchemeActivity.validateScheme is opened through
                    // FreeClassLauncher instead of the web view. The method returns early, so
                    // updateSelection and the event are skipped.
                    if (null != model && SchemeActivity.validateScheme(model.courseUrl)) {
                        FreeClassLauncher.open(getActivity(), model.courseUrl);
                        return;
                    } else {
                        if (jsWebViewFragment.getWebView() != null && jsWebViewFragment.getWebViewLayout() != null) {
                            jsWebViewFragment.getWebView().loadUrl("");
                            jsWebViewFragment.getWebViewLayout().loadUrl(userLabelBean.get(position).courseUrl);
                            updateSelection(position);
                        }
                    }
                    //fromCode为true表示不是点击标签，不需要埋点
                    if(!fromCode)
                        BIUtils.onEventWithParams(getActivity(), "center_label",new String[]{"label"},
                                new String[]{userLabelBean.get(position).tagName});
                }
            }
        });
    }

    /**
     * Ignores intents while the fragment is detached or not added, so the tag bar and the badge
     * are never touched without a host. A label action refetches tags from the network; the
     * message action sets the badge from message_new_count, which defaults to 0.
     */
    private BroadcastReceiver classSelectCenterHomepageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (ClassSelectCenterHomePageFragment.this.isDetached()) {
                return;
            }

            if (!ClassSelectCenterHomePageFragment.this.isAdded()) {
                return;
            }

            String action = intent.getAction();
            if ("com.quavivik.hjclass.close_user_label_category".equals(action) || "com.quavivik.hjclass.submit_user_label".equals(action)) {
                //标签更新
                refreshTagsBar(true);
            } else if ("com.quavivik.action.new_message_notice".equals(intent.getAction())) {
                // 消息数更新
                showMessageNum(intent.getIntExtra("message_new_count", 0));
            }
        }
    };

    /**
     * Registers on the host activity; onDestroy unregisters on the same activity. Only actions
     * added to this filter reach onReceive.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        //用户信息更新广播
        filter.addAction("com.quavivik.hjclass.update_user_info");
        //消息广播
        filter.addAction("com.quavivik.action.new_message_notice");
        //标签更新
        filter.addAction("com.quavivik.hjclass.submit_user_label");
        getActivity().registerReceiver(classSelectCenterHomepageReceiver, filter);
    }

    /**
     * false reads labels from the cache only; true starts the network request, which also saves
     * the result to the cache.
     */
    private void refreshTagsBar(boolean isNeedNetRequest) {
        if (isNeedNetRequest) {
            updateTagViewFromNetWork();
        } else {
            updateTagViewFromCache();
        }
    }

    //从缓存数据里面获取标签
    private void updateTagViewFromCache() {
        // Cached models were saved after the 推荐 and picture-ad entries were inserted, so tab
        // indexes match those from the network. mChosenLabelShown is still false on this path, so
        // the argument label can select its tab.
        AppLogger.d(TAG, "update labels 顶部标签栏的缓存数据填充");
        Object localBean = ObjectCache.readObject(CacheKeys.userLabelKey(AccountManager2.getUserId()));
        if(localBean instanceof ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelModel){
            AppLogger.d(TAG,"update labels 有顶部标签栏的缓存数据 : " + localBean.toString());
            userLabelBean = ((ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelModel)localBean).tags;
            if(userLabelBean != null && userLabelBean.size() > 0){
                updateUserLabelBar(userLabelBean);
            }
            return;
        }
        else {
            AppLogger.d(TAG, "update labels 无顶部标签栏的缓存数据");
        }
    }

    //从网络获取标签，成功时更新缓存
    private void updateTagViewFromNetWork() {
        // Requests the user labels and the picture-ad tags together, then inserts 推荐 and the ad
        // entry into the label list before it reaches the tab bar, the cache and the popup.
        AppLogger.d(TAG, "update labels 顶部标签栏的网络数据填充");

        @SuppressWarnings("unchecked")
        Observable tagsLabelInfos = CheckInApi.getTagPicAd(3);

        @SuppressWarnings("unchecked")
        Observable tagsPicADInfos = CheckInApi.getUserLabels(3);

        // The zipper receives the user-label response first and the picture-ad response second,
        // matching the order of the two sources passed here.
        DisposableObserver observer = (DisposableObserver) Observable.zip(
                tagsPicADInfos,
                tagsLabelInfos,
                new BiFunction<BaseDataBean, BaseDataBean, ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelModel>() {
                    @Override
                    public ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelModel apply(BaseDataBean baseDataBean1, BaseDataBean baseDataBean2) throws Exception {
                        ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelModel userLabel = null;
                        if(baseDataBean1 != null && (baseDataBean1.data instanceof ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelModel) ){
                            userLabel = (ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelModel)baseDataBean1.data;
                            AppLogger.w(TAG,"update labels 有标签数据: "+userLabel.toString() +" from :" + baseDataBean1.dataType);
                            // 推荐 is inserted at index 0 whenever the tag list is non-null, even if
                            // it is empty. Example: tags [A, B] become [推荐, A, B]. Label status is
                            // not checked; only the data type is.
                            if(userLabel.tags != null){
                                ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean tagBean =  new ClassSelectCenterUserLabelEntity().new ClassSelectCenterUserLabelBean();
                                tagBean.tagName = "推荐";
                                //添加"推荐"标签
                                userLabel.tags.add(0, tagBean);
                            }
                        }
                        if(baseDataBean2 != null && (baseDataBean2.data instanceof ClassSelectCenterTagPicADModel) ){
                            ClassSelectCenterTagPicADModel tagPicADModel = (ClassSelectCenterTagPicADModel)baseDataBean2.data;
                            AppLogger.d(TAG,"update labels 有图片广告数据："+ tagPicADModel.toString());
                            if(tagPicADModel.getTags() != null && tagPicADModel.getTags().size() > 0 ){
                                ClassSelectCenterTagPicADModel.ClassSelectCenterPicTagsBean model = tagPicADModel.getTags().get(0);
                                ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean labelBean =  new ClassSelectCenterUserLabelEntity().new ClassSelectCenterUserLabelBean();
                                labelBean.imgUrl = model.getTagImage();
                                labelBean.courseUrl = model.getTagUrl();
                                AppLogger.d(TAG,"update labels 标签图片广告 图片地址是：" + labelBean.imgUrl );
                                AppLogger.d(TAG,"update labels 标签图片广告 跳转地址是：" + labelBean.courseUrl );
                                // Only the first picture-ad tag is used, and it goes in at index
                                // 1. Example: [推荐, A, B] becomes [推荐, ad, A, B]. Without labels
                                // the ad entry is dropped.
                                if(null != userLabel && userLabel.tags != null && userLabel.tags.size() > 0){
                                    //添加图片广告标签到 推荐和后面一个标签之间
                                    userLabel.tags.add(1, labelBean);
                                }
                            }
                        }
                        return userLabel;
                    }
                })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new ObserverAdapter<ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelModel>() {
            @Override
            public void onNext(ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelModel userLabel) {
                handleTagModel(userLabel);
            }

            @Override
            public void onError(Throwable e) {
                // Labels already loaded, from cache or an earlier response, stay on screen. Only
                // an empty bar is hidden.
                AppLogger.w(TAG, "update labels exception: " + e.toString());
                if (null != userLabelBean && userLabelBean.size() > 0) {
                    return;
                }
                //图片广告标签也不显示
                mRlContainerTags.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onComplete() {
            }

            // A null model or an empty tag list hides the tag bar and leaves the cache and
            // userLabelBean untouched. Otherwise the assembled list is cached per user and becomes
            // userLabelBean, the tab bar and the popup's tags.
            public void handleTagModel(ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelModel userLabel) {
                if (userLabel == null || userLabel.tags == null || userLabel.tags.size() == 0) {
                    AppLogger.w(TAG, "update labels : baseDataBean.data is null or label.baseDataBean.data.tags is null");
                    //图片广告标签也不显示
                    mRlContainerTags.setVisibility(View.INVISIBLE);
                    return;
                }
                //用户课程体系的标签缓存
                ObjectCache.saveObject(CacheKeys.userLabelKey(AccountManager2.getUserId()), userLabel);

                userLabelBean = userLabel.tags;
                updateUserLabelBar(userLabelBean);
                // Set only after updateUserLabelBar has run, so the first network labels can still
                // open the argument's label; later updates no longer do.
                mChosenLabelShown = true;
                if (null != mPopupWindow) {
                    mPopupWindow.setTags(userLabelBean);
                }
            }
        });
        getCompositeDisposable().add(observer);
    }

    /**
     * Zero or negative counts hide the badge but keep its space. Example: 7 shows "7" and 150
     * shows "99+".
     */
    public void showMessageNum(int msgNum) {
        if (msgNum <= 0) {
            mTvMessageNum.setVisibility(View.INVISIBLE);
        } else {
            mTvMessageNum.setVisibility(View.VISIBLE);
            if (msgNum > 99) {
                mTvMessageNum.setText("99+");
            } else {
                mTvMessageNum.setText(String.format("%d", msgNum));
            }
        }
    }

    /**
     * Sets the labels on the indicator and shows the bar. The argument's label is applied only
     * until network labels have been shown once, and only when arguments exist.
     */
    private void updateUserLabelBar(List<ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean> label) {
        mClassSelectCenterTabIndicator.setUserLabels(label);
        mRlContainerTags.setVisibility(View.VISIBLE);
        // The interest label chosen on the label pages (MainActivity's argument) opens as its tab.
        String chosen = mChosenLabelShown || getArguments() == null ? null : getArguments().getString(KEY_LABEL);
        // The search starts at index 1, so 推荐 is never matched. Example: chosen "X" in [推荐, ad, X]
        // selects tab 2. If several labels share the name, the last match wins because the loop
        // does not stop.
        for (int i = 1; chosen != null && i < label.size(); i++) {
            if (chosen.equals(label.get(i).tagName)) {
                mClassSelectCenterTabIndicator.setCurrentItem(i, true);
            }
        }
    }

    /**
     * Used when a module's response arrives but its type has no entry, either because it was
     * removed or because it never existed. The new entry is appended, the list is sorted into its
     * natural order, and notifyDataSetChanged is called because the sort can move any row.
     */
    private void addItemToList(final int viewType, Object data) {
        ClassSelectCenterListItemBean bean = new ClassSelectCenterListItemBean();
        bean.itemType = viewType;
        bean.data = data;
        mClassSelectCenterItemBeanHashMap.put(viewType, bean);
        AppLogger.d(TAG, "没有占位图, add :" + bean.toString());
        mClassSelectCenterItemBeans.add(bean);
        AppLogger.d(TAG, "排序前:" + mClassSelectCenterItemBeans.toString());
        Collections.sort(mClassSelectCenterItemBeans);
        AppLogger.d(TAG, "排序后:" + mClassSelectCenterItemBeans.toString());
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on every successful module response. The GONE check makes only the first success change
     * the widget's state.
     */
    private void hideLoadingViewIfNeed() {
        if (mLoadingView.getVisibility() != View.GONE) {
            mLoadingView.updateLoadingWidget(0);
            mLoadingView.setVisibility(View.GONE);
        }
    }

}
