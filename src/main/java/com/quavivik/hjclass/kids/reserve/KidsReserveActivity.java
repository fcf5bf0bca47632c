/*
 * Shows a class reservation screen with two pages, reserve by date and reserve by teacher, in a
 * pager that cannot be swiped and is driven by a tab strip. A caller launches it through one of
 * two static starters that put the class id, lesson id, lesson name and a kids flag in the intent.
 * onCreate reads these extras and builds the views. onResume then fetches the class's reservation
 * limits from ClassApi. The first successful load creates both fragments with those limits, and
 * later resumes only push fresh values into the by-teacher fragment. The chosen tab is saved per
 * user, and an EventBus event can replace the class name shown in the header.
 */
package com.quavivik.hjclass.kids.reserve;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseFragment;
import com.quavivik.hjclass.framework.BaseTopBarActivity;
import com.quavivik.hjclass.network.model.KidsReserveBaseInfoBean;
import com.quavivik.hjclass.widgets.NonScrollableViewPager;
import com.quavivik.hjclass.widgets.SelectedTabLayout;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;

import java.util.ArrayList;
import java.util.List;

import common.AccountHelper;
import common.ClassApi;
import o.DisplayUtils;
import com.quavivik.common.preference.PreferenceHelper;
import o.PreferenceKeys;
import common.ReserveClassNameEvent;
import common.UserHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KidsReserveActivity extends BaseTopBarActivity {

    /**
     * Does nothing when the context is null or classId is empty. No is_kids extra is set, so
     * initData reads false and the adult fragments are built.
     */
    public static void startForAdult(Context context, String classId, String lessonId, String lessonName) {
        if (null != context && !TextUtils.isEmpty(classId)) {
            Intent intent = new Intent(context, KidsReserveActivity.class);
            intent.putExtra("classId", classId);
            intent.putExtra("lessonId", lessonId);
            intent.putExtra("lessonName", lessonName);
            context.startActivity(intent);
        }
    }

    /**
     * Same guard as startForAdult, but it sets is_kids to true, which selects the kids by-date
     * fragment and lets the server's per-choice limit reach the by-teacher fragment.
     */
    public static void startForKids(Context context, String classId, String lessonId, String lessonName) {
        if (null != context && !TextUtils.isEmpty(classId)) {
            Intent intent = new Intent(context, KidsReserveActivity.class);
            intent.putExtra("classId", classId);
            intent.putExtra("lessonId", lessonId);
            intent.putExtra("lessonName", lessonName);
            intent.putExtra("is_kids", true);
            context.startActivity(intent);
        }
    }

    private LinearLayout ll_reserve_class_name_header;
    private TextView tv_reserve_class_name_header;
    private SelectedTabLayout selectedTabLayout;
    private NonScrollableViewPager contentViewPager;
    private CommonLoadingWidget loadingView;
    private KidsReserveFragmentAdapter adapter;

    private String classId;
    private String lessonId;
    private String lessonName;
    /**
     * True only from onCreate until the first onResume, so that resume does a full load with the
     * loading widget instead of a silent refresh.
     */
    private boolean fromCreate;
    private int maxReserveDay;  //能够预约的最大天数
    private int maxChoseNumOfOnce; //每次可选的最大数量
    /**
     * Remaining tickets from the last successful load, passed to the fragments and shown in the
     * top bar.
     */
    private int points;
    private boolean isChildClass = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids_reserve);
        // Registration is needed for onEvent to receive ReserveClassNameEvent, and it is paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        fromCreate = true;
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume fromCreate is true, so loadData(false) runs. When the user comes
        // back later and the adapter exists, loadData(true) runs instead. If the first load
        // failed, the adapter is still null, so later resumes keep doing full loads until one
        // succeeds.
        loadData(!fromCreate && null != adapter);
        // Cleared after the call so only the resume that follows onCreate counts as the initial
        // one.
        fromCreate = false;
    }

    private TopBarWidget topBarView;

    private void initData() {
        classId = getIntent().getStringExtra("classId");
        lessonId = getIntent().getStringExtra("lessonId");
        lessonName = getIntent().getStringExtra("lessonName");
        isChildClass = getIntent().getBooleanExtra("is_kids", false);
    }

    private void initView() {
        topBarView = (TopBarWidget) findViewById(R.id.top_bar);
        topBarView.setTopBarBtnClickListener(this);
        topBarView.showBackButton();
        topBarView.setTitle(R.string.kids_reserve_title);
        topBarView.getTitleView().setTextColor(Color.parseColor("#333333"));
        topBarView.getTitleView().setTextSize(14);

        ll_reserve_class_name_header = (LinearLayout) findViewById(R.id.ll_reserve_class_name_header);
        tv_reserve_class_name_header = (TextView) findViewById(R.id.tv_reserve_class_name_header);
        // The header is shown only for a non-empty lesson name, and onEvent can still show it
        // later.
        if (!TextUtils.isEmpty(lessonName)) {
            ll_reserve_class_name_header.setVisibility(View.VISIBLE);
            tv_reserve_class_name_header.setText(lessonName);
        } else {
            ll_reserve_class_name_header.setVisibility(View.GONE);
        }
        selectedTabLayout = (SelectedTabLayout) findViewById(R.id.selected_tab);
        selectedTabLayout.setIndicatorColor(Color.parseColor("#4CC966"))
                .setIndicatorHeight(DisplayUtils.dp2px(this, 4))
                .setIndicatorWidth(DisplayUtils.dp2px(this, 80))
                .setNormalTextColor(Color.parseColor("#999999"))
                .setSelectedTextSize(14)
                .setSelectedTextColor(Color.parseColor("#333333"))
                .setNormalTextSize(14)
                .setIndicatorRadius(DisplayUtils.dp2px(getApplicationContext(), 4))
                .setOnTabSelectedListener(new SelectedTabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(int position) {
                        contentViewPager.setCurrentItem(position);
                        // The key is derived from the current user id, so each user gets back
                        // their own last tab in initView.
                        PreferenceHelper.getInstance(getApplicationContext()).putInt(PreferenceKeys.tabSelectionKey(UserHelper.getUserId()), position);
                        // Position 0 is the by-date tab, and every other position is logged as
                        // by-teacher.
                        BIUtils.onEvent(getApplicationContext(), position == 0 ? "class_KidsClass_parents_reserv_byDate" :
                                "class_KidsClass_parents_reserv_byTeacher");
                    }
                })
                .setData(createTabData());

        contentViewPager = (NonScrollableViewPager) findViewById(R.id.content_view_pager);
        // Swiping is off, so pages change only through the tab strip or code. onPageSelected keeps
        // the strip in step whenever setCurrentItem is called from code.
        contentViewPager.setSlideEnabled(false);
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedTabLayout.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        loadingView = (CommonLoadingWidget) findViewById(R.id.loading_view);
        loadingView.setLoadEmptyText(R.string.spoken_live_lesson_list_nodata);
        loadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                // A retry is always a full load, so the loading widget shows progress again.
                loadData(false);
            }
        });

        int selection = PreferenceHelper.getInstance(getApplicationContext()).getInt(PreferenceKeys.tabSelectionKey(UserHelper.getUserId()), 0);
        // Only two tabs exist, so a stored value above 1 falls back to 0. For example, a stored 1
        // selects the by-teacher tab, while 0 keeps the default tab. The pager has no adapter yet,
        // and it is moved to this position after the first load.
        if (selection > 1) {
            selection = 0;
        }
        if (selection > 0) {
            selectedTabLayout.setSelectedPosition(selection);
        }
    }

    private List<SelectedTabLayout.TabItem> createTabData() {
        List<SelectedTabLayout.TabItem> tabItems = new ArrayList<>();
        tabItems.add(new SelectedTabLayout.TabItem("1", getResources().getString(R.string.kids_reserve_tab1), true));
        tabItems.add(new SelectedTabLayout.TabItem("2", getResources().getString(R.string.kids_reserve_tab2), false));
        return tabItems;
    }

    /**
     * The order matters: index 0 is by-date and index 1 is by-teacher, matching the tab positions
     * and the adapter.getItem(1) lookup on refresh. Adult classes always get a per-choice limit of
     * 1, whatever the server returns. The fields read here must be set before this is called.
     */
    private List<BaseFragment> createReserveFragment() {
        List<BaseFragment> fragments = new ArrayList<>();
        if (isChildClass) {
            fragments.add(KidsReserveByDateFragment.newInstance(classId, lessonId, maxReserveDay, points));
            fragments.add(KidsReserveByTeacherFragment.newInstance(classId, lessonId, maxReserveDay, maxChoseNumOfOnce, points, "", true));
        } else {
            fragments.add(HitalkAdultReserveByDateFragment.newInstance(classId, lessonId, maxReserveDay, points));
            fragments.add(KidsReserveByTeacherFragment.newInstance(classId, lessonId, maxReserveDay, 1, points, "", false));
        }
        return fragments;
    }

    /**
     * When isRefresh is true, the update is silent: the loading widget is never touched on any
     * outcome, and the existing adapter and fragments are kept.
     */
    private void loadData(final boolean isRefresh) {
        if (!AccountHelper.isLoggedIn()) {
            if (!isRefresh) {
                // A logged-out user gets the same widget state as a failed request, and no request
                // is made.
                loadingView.updateLoadingWidget(2);
            }
            return;
        }
        if (!isRefresh) {
            loadingView.updateLoadingWidget(1);
        }
        // The subscription is added to the activity's composite disposable. Work runs on the io
        // scheduler, and results are delivered on the main thread.
        getCompositeDisposable().add(
                ClassApi.getReserveBaseInfo(classId, 3)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<BaseDataBean>() {
                            @Override
                            public void onNext(@NonNull BaseDataBean dataBean) {
                                // A response that is not successful is handled like a network
                                // error.
                                if (!dataBean.isSuccess()) {
                                    if (!isRefresh) {
                                        loadingView.updateLoadingWidget(2);
                                    }
                                    return;
                                }
                                // Any payload that is null or of another type falls through to the
                                // failure branch below.
                                if (null != dataBean.data && dataBean.data instanceof KidsReserveBaseInfoBean) {
                                    if (!isRefresh) {
                                        loadingView.updateLoadingWidget(0);
                                    }
                                    KidsReserveBaseInfoBean baseInfoBean = (KidsReserveBaseInfoBean) dataBean.data;
                                    // A server value of zero or less falls back to a default. For
                                    // example, maxDays 0 gives 14 and maxDays 7 stays 7, and
                                    // maxOnceChoseNum -2 gives 1.
                                    maxReserveDay = baseInfoBean.maxDays <= 0 ? 14 : baseInfoBean.maxDays;
                                    points = baseInfoBean.restTickets;
                                    maxChoseNumOfOnce = baseInfoBean.maxOnceChoseNum <= 0 ? 1 : baseInfoBean.maxOnceChoseNum;
                                    if (!isRefresh) {
                                        // Fragments receive the values parsed just above, so this
                                        // must come after them.
                                        adapter = new KidsReserveFragmentAdapter(getSupportFragmentManager(), createReserveFragment());
                                        contentViewPager.setAdapter(adapter);
                                        int selectedPos = selectedTabLayout.getSelectedPosition();
                                        // The tab position may have been restored from
                                        // preferences. It is applied only if the adapter has that
                                        // page. For example, with two fragments a restored
                                        // position 1 moves the pager to page 1.
                                        if (selectedPos < adapter.getCount()) {
                                            if (selectedPos != contentViewPager.getCurrentItem()) {
                                                contentViewPager.setCurrentItem(selectedPos);
                                            }
                                        }
                                    } else {
                                        // Only the by-teacher fragment is refreshed, and the
                                        // by-date fragment keeps the values it was created with.
                                        Fragment fragment = adapter.getItem(1);
                                        if (null != fragment && fragment instanceof KidsReserveByTeacherFragment) {
                                            KidsReserveByTeacherFragment reserveByTeacherFragment = (KidsReserveByTeacherFragment) fragment;
                                            if (isChildClass) {
                                                // Kids classes pass the server's per-choice limit,
                                                // as in createReserveFragment.
                                                reserveByTeacherFragment.updateArgs(maxReserveDay, maxChoseNumOfOnce, points);
                                            } else {
                                                // Adult classes keep the fixed limit of 1, as in
                                                // createReserveFragment.
                                                reserveByTeacherFragment.updateArgs(maxReserveDay, 1, points);
                                            }
                                        }
                                    }
                                    // Period classes hide the ticket count. Other classes show the
                                    // remaining tickets, formatted into the kids_reserve_points
                                    // string.
                                    if (baseInfoBean.isPeriodClass) {
                                        topBarView.setRightText("").hideRightText();
                                    } else {
                                        topBarView.setRightText(String.format(getString(R.string.kids_reserve_points), points)).showRightText();
                                    }
                                } else {
                                    if (!isRefresh) {
                                        loadingView.updateLoadingWidget(2);
                                    }
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // During a refresh, errors are ignored and the values from the
                                // last successful load stay in place.
                                if (!isRefresh) {
                                    loadingView.updateLoadingWidget(2);
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Delivered on the main thread so the header views can be changed directly. An event with an
     * empty name is ignored, so this handler only ever shows the header and never hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReserveClassNameEvent event) {
        if (null != event && !TextUtils.isEmpty(event.className)) {
            ll_reserve_class_name_header.setVisibility(View.VISIBLE);
            tv_reserve_class_name_header.setText(event.className);
        }
    }
}
