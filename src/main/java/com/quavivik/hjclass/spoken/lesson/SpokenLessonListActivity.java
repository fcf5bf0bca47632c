/*
 * Shows the lessons of one spoken class as tabs in a ViewPager, filtered by a level the user picks
 * from a spinner popup in the action bar. onCreate reads the class ID and builds the views, then
 * renders any cached class info and tabs right away and starts loader 77. Loader 77's result sets
 * the level fields and starts loader 83, whose result fills the adapter and syncs the level
 * through SpokenLessonSyncManager. The cache flags decide whether a failed load shows the error
 * view or only hides the loading widget. The settings icon appears only on the "interest" tab
 * while the top level is selected.
 */
package com.quavivik.hjclass.spoken.lesson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseLoaderActivity;
import com.quavivik.hjclass.model.SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo;
import com.quavivik.hjclass.model.SpokenLessonTabResponseModel;
import com.quavivik.hjclass.spoken.interesttag.SpokenChooseInterestTagActivity;
import com.quavivik.hjclass.utils.Pair;
import com.quavivik.hjclass.widgets.PagerSlidingTabStrip;
import com.quavivik.hjclass.widgets.SpinnerActionBar;
import com.quavivik.hjclass.widgets.SpinnerPopup;
import com.quavivik.widget.CommonLoadingWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import common.LoadingWidgetHelper;
import common.SpokenCacheHelper;
import common.SpokenConstants;
import common.SpokenLessonSyncManager;
import o.TaskLoadResult;

public class SpokenLessonListActivity extends BaseLoaderActivity {

    private static final String PARAM_CLASS_ID = "param_class_id";

    @Bind(R.id.spinner_action_bar) SpinnerActionBar actionBar;
    @Bind(R.id.view_pager_indicator) PagerSlidingTabStrip pagerIndicator;
    @Bind(R.id.view_pager) ViewPager viewPager;
    @Bind(R.id.loading_view) CommonLoadingWidget loadingView;
    @Bind(R.id.dim_view) View dim;
    @Bind(R.id.error_view) View errorView;

    /**
     * Created lazily by getSpinnerPopup, so always go through that method rather than reading this
     * field.
     */
    SpinnerPopup spinnerPopup;

    SpokenLessonFragmentAdapter fragmentAdapter;

    String mClassId;
    /**
     * mSelectedLevel is the level whose tabs are requested. maxLevel is the class's own level and
     * the last spinner entry, so levels 1 to maxLevel can be picked.
     */
    int mSelectedLevel;
    boolean mIsDelayClass;
    int maxLevel;

    /**
     * Set only by loadCache. When they are true, a failed network load leaves the cached content
     * on screen instead of showing the error view.
     */
    boolean hasLevelCache;
    boolean hasTabCache;

    /**
     * The first onResume comes right after onCreate, whose own load syncs once the tabs arrive, so
     * only later resumes sync here.
     */
    boolean isFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_lesson_list);
        ButterKnife.bind(this);
        // Without a class ID nothing can be loaded. The return stops initViews and the loaders
        // from running on a finishing activity.
        if (!validateParams()) {
            finish();
            return;
        }
        initViews();
        // Must follow initViews, because loadCache uses fragmentAdapter, which initViewPager
        // creates.
        loadCache();
        requestData(true);
    }

    private void loadCache() {
        SpokenClassBaseInfo spokenClassBaseInfo = SpokenCacheHelper.getClassBaseInfo(mClassId);
        if (spokenClassBaseInfo != null) {
            hasLevelCache = true;
            // Both levels take the cached class level, so cached content always shows the top
            // level.
            mSelectedLevel = spokenClassBaseInfo.level;
            maxLevel = spokenClassBaseInfo.level;
            renderLevelSpinner(maxLevel);
        }
        SpokenLessonTabResponseModel.SpokenLessonTab tab = SpokenCacheHelper.getLessonTab(mClassId);
        if (tab != null) {
            hasTabCache = true;
            // The delay flag comes from the cached class info. If that info is missing, maxLevel
            // and mSelectedLevel are still 0 here.
            fragmentAdapter.updateData(tab, maxLevel, mSelectedLevel,
                    spokenClassBaseInfo != null && spokenClassBaseInfo.delayInfo != null);
            pagerIndicator.setViewPager(viewPager);
            checkSelectInterestTab(fragmentAdapter.getLessonTypes());
        }
    }

    private boolean validateParams() {
        mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
        // A missing extra (null) and an empty string both fail.
        return !TextUtils.isEmpty(mClassId);
    }

    private void initViews() {
        initLoadingWidget();
        // The dim overlay starts fully transparent and is darkened only while the level popup is
        // open.
        changeDimStatus(false);
        initActionBar();
        initViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstTime) {
            // Passes false for needNotify, unlike the sync that follows a tab load.
            syncFragmentData(mSelectedLevel, false);
        }
        isFirstTime = false;
    }

    private void initLoadingWidget() {
        loadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                requestData(true);
            }
        });
    }

    private void initViewPager() {
        fragmentAdapter = new SpokenLessonFragmentAdapter(getSupportFragmentManager(), mClassId);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(3);
        pagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change re-evaluates the settings icon for the new page.
                changeConfigBtn(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initActionBar() {
        actionBar.setTopBarBtnClickListener(actionBarListener);
        actionBar.setLeftImageResource(R.drawable.xml_class_index_back);
        actionBar.showLeftImage();
        actionBar.setRightImageOneResource(R.drawable.schedule_icon_setting_oral);
    }

    private void changeConfigBtn(int position) {
        // Example: with maxLevel 5, the interest tab shows the icon while level 5 is selected, and
        // picking level 3 hides it on the same tab.
        if (("interest".equals(fragmentAdapter.getFragmentType(position)) && maxLevel == mSelectedLevel)) {
            actionBar.showRightImageOne();
        } else {
            actionBar.hideRightImageOne();
        }
    }

    private void requestData(boolean isShowLoading) {
        if (isShowLoading) {
            LoadingWidgetHelper.showLoading(loadingView);
        }
        requestClassInfo();
    }

    @Override
    protected void doOnLoadFinished(int taskId, TaskLoadResult result) {
        switch (taskId) {
            case 77: { // class base info
                // On success both levels reset to the class level, the spinner is rebuilt and tabs
                // for that level are requested. A success with null data shows the empty style.
                if (result.resultCode == 1) {
                    SpokenClassBaseInfo classInfo = (SpokenClassBaseInfo) result.data;
                    if (classInfo != null) {
                        mSelectedLevel = classInfo.level;
                        mIsDelayClass = classInfo.delayInfo != null;
                        maxLevel = mSelectedLevel;
                        renderLevelSpinner(maxLevel);
                        requestFragmentTab(mSelectedLevel);
                    } else {
                        showEmptyStyle();
                    }
                } else if (!hasLevelCache) {
                    showErrorStyle();
                } else {
                    LoadingWidgetHelper.hideLoading(loadingView);
                }
                break;
            }
            case 83: { // lesson tabs of a level
                if (result.resultCode == 1) {
                    SpokenLessonTabResponseModel.SpokenLessonTab content = (SpokenLessonTabResponseModel.SpokenLessonTab) result.data;
                    // parseData turns the response into the list of tab types. The adapter takes
                    // that list, and checkSelectInterestTab searches it for "interest".
                    List<String> data = SpokenLessonFragmentAdapter.parseData(content);
                    fragmentAdapter.updateData(data, maxLevel, mSelectedLevel, mIsDelayClass);
                    // The tab strip is reattached after every update so it reflects the new pages.
                    pagerIndicator.setViewPager(viewPager);
                    if (data != null && data.size() != 0) {
                        // The sync also hides the loading and error views, so it completes a
                        // successful tab load.
                        syncFragmentData(mSelectedLevel, true);
                        checkSelectInterestTab(data);
                    } else {
                        // The adapter has already been given the empty list before the empty style
                        // shows.
                        showEmptyStyle();
                    }
                } else {
                    if (!hasTabCache) {
                        showErrorStyle();
                    } else {
                        LoadingWidgetHelper.hideLoading(loadingView);
                    }
                }
                break;
            }
            default: {

            }
        }
    }

    private void checkSelectInterestTab(List<String> data) {
        // If there are tabs and the level is at least INTEREST_MIN_LEVEL, the pager jumps to the
        // interest tab when it exists within the adapter's page count. If the tab is absent,
        // neither the page nor the icon changes. In every other case the current page is kept and
        // the icon is evaluated for position 0.
        if (data != null && data.size() > 0 && mSelectedLevel >= SpokenConstants.INTEREST_MIN_LEVEL) {
            int index = data.indexOf("interest");
            if (index != -1) {
                if (fragmentAdapter != null && fragmentAdapter.getCount() > index) {
                    viewPager.setCurrentItem(index);
                    changeConfigBtn(index);
                }
            }
        } else {
            changeConfigBtn(0);
        }
    }

    private void showErrorStyle() {
        LoadingWidgetHelper.showError(loadingView);
        // Both the error and empty styles reveal errorView. Only dismissLoadingStyle hides it
        // again, and INVISIBLE keeps its layout space.
        errorView.setVisibility(View.VISIBLE);
    }

    private void showEmptyStyle() {
        LoadingWidgetHelper.showEmpty(loadingView);
        errorView.setVisibility(View.VISIBLE);
    }

    private void dismissLoadingStyle() {
        LoadingWidgetHelper.hideLoading(loadingView);
        errorView.setVisibility(View.INVISIBLE);
    }

    private void requestFragmentTab(int selectedLevel) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("classId", mClassId);
        params.put("level", String.valueOf(selectedLevel));
        // Only requests for the top level set need_cache_data to true.
        params.put("need_cache_data", selectedLevel == maxLevel);
        startLoader(83, params);
    }

    private void syncFragmentData(int selectedLevel, boolean needNotify) {
        SpokenLessonSyncManager.getInstance().syncLevel(selectedLevel, needNotify);
        // Every sync also clears the loading and error views.
        dismissLoadingStyle();
    }

    /**
     * Example: maxLevel 3 builds the pairs "1"/"Level 1" through "3"/"Level 3", sets the spinner
     * text to "Level 3" and selects the last item. With maxLevel 0 the list is empty, cachePair
     * stays null and the selected position passed is -1.
     */
    private void renderLevelSpinner(int maxLevel) {
        List<Pair> lvList = new ArrayList<>();
        Pair cachePair = null;
        for (int i = 1; i <= maxLevel; i++) {
            Pair pair = new Pair("" + i, "Level " + i);
            lvList.add(pair);
            if (i == maxLevel) {
                cachePair = pair;
            }
        }
        if (cachePair != null && actionBar != null) {
            actionBar.setSpinnerText(cachePair.value);
        }
        getSpinnerPopup().setItems(lvList);
        getSpinnerPopup().setSelectedPosition(lvList.size() - 1);
    }

    private void requestClassInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("classId", mClassId);
        startLoader(77, params);
    }

    private SpinnerActionBar.TopBarClickAdapter actionBarListener = new SpinnerActionBar.TopBarClickAdapter() {
        @Override
        public void onSpinnerContainerClick() {
            BIUtils.onEvent(SpokenLessonListActivity.this, "class_myClass_talkShcedule_levelList");
            // A tap while the popup is open is ignored, so the dim and the arrow flip stay paired
            // with the reversal in the dismiss listener.
            if (getSpinnerPopup().isShowing()) return;
            getSpinnerPopup().showAsDropDown(actionBar);
            changeDimStatus(true);
            actionBar.toggleSpinnerArrow();
        }

        @Override
        public void onLeftImageClick() {
            finish();
        }

        @Override
        public void onRightImageOneClick() {
            BIUtils.onEvent(SpokenLessonListActivity.this, "class_myClass_talkShcedule_setContext");
            SpokenChooseInterestTagActivity.start(SpokenLessonListActivity.this, mClassId, true);
        }
    };

    private SpinnerPopup getSpinnerPopup() {
        if (spinnerPopup == null) {
            spinnerPopup = new SpinnerPopup(this);
            spinnerPopup.setItemClickListener(new SpinnerPopup.ItemClickListener() {
                @Override
                public void onItemSelected(int position, Pair selectedPair) {
                    BIUtils.onEvent(SpokenLessonListActivity.this, "class_myClass_talkShcedule_levelList_level");
                    if (selectedPair != null) {
                        actionBar.setSpinnerText(selectedPair.value);
                        try {
                            // Keys are level numbers as strings from renderLevelSpinner. A
                            // non-numeric key is caught and printed, so the level, loading state
                            // and tabs stay as they were.
                            mSelectedLevel = Integer.parseInt(selectedPair.key);
                            LoadingWidgetHelper.showLoading(loadingView);
                            requestFragmentTab(mSelectedLevel);
                            changeConfigBtn(viewPager.getCurrentItem());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            spinnerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes what onSpinnerContainerClick did when the popup opened.
                    changeDimStatus(false);
                    actionBar.toggleSpinnerArrow();
                }
            });
        }
        return spinnerPopup;
    }

    /**
     * Callers must pass a non-empty class ID, or the new activity finishes itself right away.
     */
    public static void start(Context context, String classId) {
        Intent intent = new Intent(context, SpokenLessonListActivity.class);
        intent.putExtra(PARAM_CLASS_ID, classId);
        context.startActivity(intent);
    }

    public void changeDimStatus(boolean shouldDim) {
        if (dim != null) {
            // The overlay is set to 0.7 alpha while dimmed and 0 otherwise. Nothing happens when
            // the view is not bound.
            dim.setAlpha(shouldDim ? 0.7f : 0f);
        }
    }
}
