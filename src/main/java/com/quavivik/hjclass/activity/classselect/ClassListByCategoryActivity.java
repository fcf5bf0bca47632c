/*
 * Shows a course list for a category passed in the launching intent, with a sub-category dropdown
 * and three sort options. On start it reads first, second and third level ids from the intent and
 * finishes if the first is empty. It then takes the category tree from CategoryCache, or fetches
 * it through a loader and caches a good result until about the next midnight. Once the tree is
 * known, initConditionViews wires the condition bar and picks a flat dropdown or a nested
 * three-level menu by the tree's level. Selections and sort clicks funnel into filter, which reads
 * the chosen category from view tags, turns a checkbox tag into a sort direction and tells the
 * list fragment to refresh and reload its banner.
 */
package com.quavivik.hjclass.activity.classselect;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.SearchActivity;
import com.quavivik.hjclass.adapter.model.CheckListAdapterModel;
import com.quavivik.hjclass.enums.ClassFlagEnum;
import com.quavivik.hjclass.fragments.CommonHeaderFragment;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.ClassCenterSecondCategoryLoader;
import com.quavivik.hjclass.model.ClassCategoryEntity;
import com.quavivik.hjclass.model.ClassCategoryModel;
import com.quavivik.hjclass.widgets.CommonDropdownSelector;
import com.quavivik.hjclass.widgets.ConditionItem;
import com.quavivik.hjclass.widgets.SecondLevelDropDownMenu;

import java.util.ArrayList;
import java.util.Calendar;

import o.OnCategorySelectedListener;
import common.ActivityTransition;
import o.CategoryCache;
import o.AppLogger;
import o.DebugLogger;

/**
 * Acts as its own loader callback, so the category loader started in getCategoryData reports back
 * to onLoadFinished.
 */
public class ClassListByCategoryActivity extends BaseSherlockFragmentActivity implements LoaderManager.LoaderCallbacks<ClassCategoryEntity> {
    protected LinearLayout ctgCondition;

    protected CommonHeaderFragment fragHeader;

    protected ClassCenterListFragment fragList;

    protected ConditionItem condSubCat;
    protected CheckBox cbPopularity;
    protected CheckBox cbTime;
    protected CheckBox cbPrice;

    protected LinearLayout condOrderByPopularity;
    protected LinearLayout condOrderByTime;
    protected LinearLayout condOrderByPrice;

    protected CommonDropdownSelector drpSubCat;
    private SecondLevelDropDownMenu drpThirdLevelCat;

    /**
     * Set once a dropdown has received its data and listener, so reopening it through
     * subCategoryOnClickListener does not rebuild it.
     */
    private boolean mDrpSubCatLoaded;
    private boolean mDrpThirdLevelCatLoaded;

    /**
     * Display rows for the flat dropdown, in the same order as mCategory.sub_list, so one dropdown
     * position indexes both lists.
     */
    private ArrayList<CheckListAdapterModel> mSunCategoryList;

    /**
     * Category tree for the current parent, from the cache or the loader; its level decides which
     * dropdown is used and its sub_list feeds both.
     */
    protected ClassCategoryModel mCategory;
    //父级分类id，二级分类id，三级分类id
    private String parentCategoryId = "";
    private String subCategoryId = "";
    private String thirdCategoryId = "";

    /**
     * Condition item currently open; while it is set, the back key and onStop uncheck it.
     */
    private ConditionItem mCurrentConditionItem;

    /**
     * Sort control clicked last. A repeat click on the same control is how popularity skips a
     * reload and time and price flip direction; category changes reset it to null so the next sort
     * click counts as new.
     */
    private View lastConditionView;

    private static final String TAG = "ClassListByCategoryActivity";
    public static final String EXTRA_KEY_CATEGORY_OBJ = "category_obj";

    private LoaderManager loaderManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Order matters: the layout and header must exist before the intent is read, because the
     * cached path builds the condition views and requests data at once.
     */
    protected void init() {
        setContentView();

        initCommonView();

        parentCategoryId = getIntent().getStringExtra("key_first_category");
        subCategoryId = getIntent().getStringExtra("key_second_category");
        thirdCategoryId = getIntent().getStringExtra("key_third_category");
        // Without a first-level id there is nothing to query or cache under, so the screen closes.
        if (TextUtils.isEmpty(parentCategoryId)) {
            finish();
            return;
        }

        // The key is the three ids joined as strings; a missing extra is null and concatenates as
        // the text null, the same way onLoadFinished builds the key when it stores the tree.
        mCategory = (ClassCategoryModel) CategoryCache.get(parentCategoryId + subCategoryId + thirdCategoryId);
        if (mCategory != null) {
            AppLogger.log(TAG, "has cache");
            initConditionViews();

            getListDataFromServer();
        } else {
            getCategoryData();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        AppLogger.log(TAG, "onNewIntent");
    }

    /**
     * 初始化公用控件
     */
    private void initCommonView() {
        fragHeader = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frag_header);
        fragHeader.setLeftBtn(R.drawable.selector_btn_back);
        fragHeader.setTitle(R.string.forums_all);
        fragHeader.setLeftBtnClickListener(leftClickListener);
        ctgCondition = (LinearLayout) findViewById(R.id.ctg_condition);

        setSearchOnclickListener();

        findFragListFragment();
    }
    /**
     * Loader id 0 with no args; onCreateLoader reads the ids from fields, and initLoader reuses an
     * existing loader with that id.
     */
    private void getCategoryData() {
        loaderManager = getSupportLoaderManager();
        loaderManager.initLoader(0, null, this);
    }

    protected void setContentView() {
        setContentView(R.layout.activity_class_list_by_category);
    }

    @Override
    public void onStop() {
        super.onStop();

        clear();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press while a condition item is open only closes that item; repeated
        // presses, or presses with nothing open, fall through to the default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (mCurrentConditionItem != null) {
                clear();

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void initConditionViews() {
        // 将title设为子分类中的第一个
        if (mCategory != null && mCategory.sub_list != null && mCategory.sub_list.size() > 0) {
            fragHeader.setTitle(mCategory.sub_list.get(0).name);
        }

        // When the layout has no condition bar, the checkboxes stay null and filter later takes
        // its branch that queries by first-level id.
        if (ctgCondition != null) {
            ctgCondition.setVisibility(View.VISIBLE);

            condSubCat = (ConditionItem) findViewById(R.id.cond_sub_cat);

            condOrderByPopularity = (LinearLayout) findViewById(R.id.cond_order_by_popularity);
            condOrderByTime = (LinearLayout) findViewById(R.id.cond_order_by_time);
            condOrderByPrice = (LinearLayout) findViewById(R.id.cond_order_by_price);

            cbPopularity = (CheckBox) findViewById(R.id.cb_popularity);
            cbTime = (CheckBox) findViewById(R.id.cb_time);
            cbPrice = (CheckBox) findViewById(R.id.cb_price);

            // Tags hold each sort's direction: true maps to order direction 0 in filter and false
            // to 1, so popularity starts at 0 and time and price at 1.
            cbPopularity.setTag(Boolean.valueOf(true));
            cbTime.setTag(Boolean.valueOf(false));
            cbPrice.setTag(Boolean.valueOf(false));

            condSubCat.setOnClickListener(subCategoryOnClickListener);

            cbPopularity.setOnClickListener(popListener);
            cbTime.setOnClickListener(timeListener);
            cbPrice.setOnClickListener(priceListener);
        }

        drpSubCat = (CommonDropdownSelector) findViewById(R.id.drp_sub_cat);
        drpThirdLevelCat = (SecondLevelDropDownMenu) findViewById(R.id.drp_third_level_cat);

        initConditionGroup();
    }

    protected void getListDataFromServer() {
        // Order type 0, with the popularity checkbox used only as the source of the direction tag;
        // if cbPopularity is null, filter queries by the first-level id.
        filter(0, cbPopularity);
    }

    protected void setSearchOnclickListener() {
        fragHeader.setRightBtnClickListener(searchOnClickListener);
    }

    protected void findFragListFragment() {
        fragList = (ClassCenterListFragment) getSupportFragmentManager().findFragmentById(R.id.frag_list);
        fragList.setAutoLoading(false);
        fragList.showBanner();
    }

    protected void initConditionGroup() {
        if (condSubCat != null) {
            // Level 3 trees use the nested menu; any other level uses the flat dropdown and
            // preselects the sub-item whose code equals the tree's own code.
            switch (mCategory.level) {
                case 3:
                    initThirdLevelCategoryDropdownList();
                    break;
                default:
                    initCategoryDropdownList();
                    setSecondLevelCurrentCategoryValue(getCurrentSelectedSecondLevelItemPosition(null));
                    break;
            }
        }
    }

    /**
     * Returns the index in sub_list whose code equals the given code, or the tree's own code when
     * none is given, and 0 when nothing matches or the list is empty. For example, with tree code
     * 7 and sub codes 5, 7, 9 the result is 1.
     */
    private int getCurrentSelectedSecondLevelItemPosition(String secondLevelCategoryCode) {
        if (mCategory == null || mCategory.sub_list == null || mCategory.sub_list.size() == 0) {
            return 0;
        }

        String code = TextUtils.isEmpty(secondLevelCategoryCode) ? mCategory.code : secondLevelCategoryCode;
        for (int i = 0; i < mCategory.sub_list.size(); i++) {
            if (code.equals(mCategory.sub_list.get(i).code))
                return i;
        }

        return 0;
    }

    private void initThirdLevelCategoryDropdownList() {
        // Runs once; later calls from the dropdown toggle return without touching the menu.
        if (mCategory.sub_list != null && !mDrpThirdLevelCatLoaded) {
            drpThirdLevelCat.setData(mCategory);

            drpThirdLevelCat.setOnSelectedListener(new OnCategorySelectedListener() {

                @Override
                public void onSubCategorySelected(String code, ClassCategoryModel item) {
                    // The menu's tags store the chosen second and third level codes, which filter
                    // reads back to build the query.
                    drpThirdLevelCat.setTag(R.id.class_select_center_category_second_level_key, code);
                    drpThirdLevelCat.setTag(R.id.class_select_center_category_third_level_key, item.code);
                    condSubCat.setText(item.name);
                    // Sort state is reset so the reload uses order type 0, and the next click on
                    // any sort control is treated as new rather than as a repeat.
                    clearCheckedStatus();
                    lastConditionView = null;
                    getListDataFromServer();
                }

                @Override
                public void onCategorySelected(ClassCategoryModel item) {
                    drpThirdLevelCat.setTag(R.id.class_select_center_category_second_level_key, item.code);
                    // An empty third-level tag makes filter use the second-level code.
                    drpThirdLevelCat.setTag(R.id.class_select_center_category_third_level_key, "");
                    condSubCat.setText(item.name);
                    clearCheckedStatus();
                    lastConditionView = null;
                    getListDataFromServer();
                }

                @Override
                public void onNoSelection() {
                }
            });

            // 设置初始化选中值
            if (TextUtils.isEmpty(subCategoryId)) {
                // With no second-level id in the intent, the parent id is used as the second-level
                // tag; the third-level tag stays unset, and filter treats its null as empty.
                drpThirdLevelCat.setTag(R.id.class_select_center_category_second_level_key, parentCategoryId);
                drpThirdLevelCat.setCategoryIds(parentCategoryId, null);
            } else {
                drpThirdLevelCat.setTag(R.id.class_select_center_category_second_level_key, subCategoryId);
                if (TextUtils.isEmpty(thirdCategoryId)) {
                    drpThirdLevelCat.setCategoryIds(subCategoryId, null);
                } else {
                    drpThirdLevelCat.setTag(R.id.class_select_center_category_third_level_key, thirdCategoryId);
                    drpThirdLevelCat.setCategoryIds(subCategoryId, thirdCategoryId);
                }
            }

            mDrpThirdLevelCatLoaded = true;
        }
    }

    private void initCategoryDropdownList() {
        if (mCategory.sub_list != null && !mDrpSubCatLoaded) {
            // Rows are built from sub_list in order, all unchecked;
            // setSecondLevelCurrentCategoryValue later checks one by position.
            mSunCategoryList = convertSubCat2AdapterItem();

            drpSubCat.setData(mSunCategoryList);

            drpSubCat.setItemSelectedListener(new CommonDropdownSelector.ItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    DebugLogger.log("drpSubCat, onSelected:" + position);
                    if (mSunCategoryList != null) {
                        CheckListAdapterModel checkListAdapterModel = mSunCategoryList.get(position);
                        if (checkListAdapterModel != null) {
                            BIUtils.onSubCategoryEvent(ClassListByCategoryActivity.this,
                                    checkListAdapterModel.text);
                        }
                    }
                    // The condition item's tag must be updated before the reload, since filter
                    // reads the selected category from it.
                    setSecondLevelCurrentCategoryValue(position);
                    clearCheckedStatus();
                    lastConditionView = null;
                    getListDataFromServer();
                }
            });

            mDrpSubCatLoaded = true;
        }
    }

    private void setSecondLevelCurrentCategoryValue(int position) {
        // Positions outside sub_list are ignored, so a bad index leaves the previous label, tag
        // and checked row in place.
        if (condSubCat == null || mCategory.sub_list == null || position < 0 || position > mCategory.sub_list.size() - 1)
            return;

        ClassCategoryModel item = mCategory.sub_list.get(position);

        if (item != null) {
            // The whole model goes into the tag so filter can read its code.
            condSubCat.setTextAndTag(item.name, item);
        }
        drpSubCat.setItemChecked(position);
    }

    /**
     * Only swaps the arrow icon at the right of the time checkbox; the direction itself lives in
     * the checkbox tag.
     */
    private void setCurrentTimeOrderByDirValue(boolean desc) {
        if (cbTime == null) return;
        AppLogger.log(TAG, "timeListener request server data by desc? " + desc);
        if (desc) {
            cbTime.setCompoundDrawables(null, null,
                    getDrawableFromRes(R.drawable.selector_orderbytime_desc_arrow), null);
        } else {
            cbTime.setCompoundDrawables(null, null,
                    getDrawableFromRes(R.drawable.selector_orderbytime_asc_arrow), null);
        }
    }

    private void setCurrentPriceOrderByDirValue(boolean desc) {
        if (cbPrice == null) return;
        AppLogger.log(TAG, "priceListener request server data by desc? " + desc);
        if (desc) {
            cbPrice.setCompoundDrawables(null, null,
                    getDrawableFromRes(R.drawable.selector_orderbytime_desc_arrow), null);
        } else {
            cbPrice.setCompoundDrawables(null, null,
                    getDrawableFromRes(R.drawable.selector_orderbytime_asc_arrow), null);
        }
    }
    /**
     * setCompoundDrawables draws with bounds already set on the drawable, so the bounds are set
     * here to its minimum size.
     */
    private Drawable getDrawableFromRes(int resId) {
        Drawable asc = getResources().getDrawable(resId);
        asc.setBounds(0, 0, asc.getMinimumWidth(), asc.getMinimumHeight());
        return asc;
    }

    /**
     * Toggles whichever dropdown matches the tree's level; the init calls are guarded by flags, so
     * opening again does not reset data or listeners.
     */
    protected View.OnClickListener subCategoryOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (mCategory.level) {
                case 3:
                    if (drpThirdLevelCat.getVisibility() == View.VISIBLE) {
                        drpThirdLevelCat.close();
                    } else {
                        initThirdLevelCategoryDropdownList();
                        drpThirdLevelCat.show();
                    }
                    break;
                default:
                    if (drpSubCat.getVisibility() == View.VISIBLE) {
                        drpSubCat.close();
                    } else {
                        initCategoryDropdownList();
                        drpSubCat.show();
                    }
                    break;
            }
        }
    };

    protected View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BIUtils.onEvent(getApplicationContext(), "onclick_classlist_back");
            finish();
            ActivityTransition.exitTransition(ClassListByCategoryActivity.this);
        }
    };

    protected View.OnClickListener searchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            BIUtils.onEvent(getApplicationContext(), "onclick_classlist_search");
            SearchActivity.startClassSearchActivity(ClassListByCategoryActivity.this, true);
            ActivityTransition.enterTransition(ClassListByCategoryActivity.this);
        }
    };

    private View.OnClickListener popListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Popularity has no direction toggle: it is always rechecked, and a repeat click on it
            // returns without a new request.
            clearCheckedStatus();

            cbPopularity.setChecked(true);

            if (lastConditionView == v) {
                AppLogger.log(TAG, "popListener do not request server data");
                return;
            }

            AppLogger.log(TAG, "popListener request server data");

            filter(1, cbPopularity);
            lastConditionView = v;
        }
    };
    private View.OnClickListener priceListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clearCheckedStatus();

            if (cbPrice.isChecked()) {
                AppLogger.log(TAG, "priceListener isChecked");
            } else {
                // The first click after another control requests data in the stored direction; a
                // second consecutive click flips the tag and arrow before requesting.
                cbPrice.setChecked(true);
                boolean tag = (Boolean) cbPrice.getTag();
                if (lastConditionView == v) {
                    cbPrice.setTag(Boolean.valueOf(!tag));
                    setCurrentPriceOrderByDirValue(!tag);
                }
                filter(3, cbPrice);
            }
            lastConditionView = v;
        }
    };
    private View.OnClickListener timeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clearCheckedStatus();

            // Same scheme as price. For example, with the tag at its initial false the first click
            // requests order type 2 with direction 1; a second click sets the tag true, shows the
            // descending arrow and requests direction 0.
            if (!cbTime.isChecked()) {
                cbTime.setChecked(true);
                boolean tag = (Boolean) cbTime.getTag();
                if (lastConditionView == v) {
                    cbTime.setTag(Boolean.valueOf(!tag));
                    setCurrentTimeOrderByDirValue(!tag);
                }
                filter(2, cbTime);
            }
            lastConditionView = v;
        }
    };

    /**
     * Unchecks all three sort checkboxes without touching their direction tags, so each control
     * keeps its last direction.
     */
    private void clearCheckedStatus() {
        cbPopularity.setChecked(false);
        cbTime.setChecked(false);
        cbPrice.setChecked(false);
    }

    /**
     * One unchecked row per sub-category, using the sub-category's name as the text.
     */
    private ArrayList<CheckListAdapterModel> convertSubCat2AdapterItem() {
        if (mCategory == null || mCategory.sub_list == null) {
            return null;
        }
        ArrayList<CheckListAdapterModel> categoryNames = new ArrayList<CheckListAdapterModel>();

        for (ClassCategoryModel item : mCategory.sub_list) {
            categoryNames.add(new CheckListAdapterModel(item.name, false));
        }

        return categoryNames;
    }

    /**
     * orderBy is passed through unchanged; the callers here use 0 for a first load or category
     * change, 1 for popularity, 2 for time and 3 for price. The direction comes from the view's
     * Boolean tag, true giving 0 and false 1.
     */
    protected void filter(int orderBy, View view) {
        String currentCategeroyid = null;
        // With no sort view, as after a failed category load, or with no tree, the first-level id
        // is queried with direction 0.
        if(view!=null&&mCategory != null){
            switch (mCategory.level) {
                case 3:
                    String categoryId = (String) drpThirdLevelCat.getTag(R.id.class_select_center_category_second_level_key);
                    String tCategoryId = (String) drpThirdLevelCat.getTag(R.id.class_select_center_category_third_level_key);
                    int orderByDir = 1;
                    if ((Boolean) view.getTag()) {
                        orderByDir = 0;
                    } else {
                        orderByDir = 1;
                    }
                    AppLogger.log(TAG, "second categoryId:" + categoryId + ",third categoryId:" + tCategoryId + ",type:" + ClassFlagEnum.NULL + ",orderBy:" + orderBy + ",orderDir:" + orderByDir);
                    // The third-level code wins when present. For example, second-level tag 12
                    // with third-level tag 34 queries 34, and 12 with an empty third-level tag
                    // queries 12.
                    String currentTagName = !TextUtils.isEmpty(tCategoryId) ? tCategoryId : categoryId;
                    // If both tags are empty, no new condition is set, and refresh still runs
                    // below.
                    if (!TextUtils.isEmpty(currentTagName)) {
                        int currentSelectedCategoryId = Integer.parseInt(currentTagName);
                        fragList.setCondition(currentSelectedCategoryId, ClassFlagEnum.NULL, null, orderBy, orderByDir);
                    }
                    break;
                default:
                    ClassCategoryModel item = (ClassCategoryModel) condSubCat.getTag();
                    int orderByDir2 = 1;
                    if ((Boolean) view.getTag()) {
                        orderByDir2 = 0;
                    } else {
                        orderByDir2 = 1;
                    }
                    AppLogger.log(TAG, "categoryId:" + Integer.parseInt(item.code) + ",type:" + ClassFlagEnum.NULL + ",orderBy" + orderBy + ",orderDir:" + orderByDir2);
                    fragList.setCondition(Integer.parseInt(item.code), ClassFlagEnum.NULL, null, orderBy, orderByDir2);
                    //与一级分类相同时传null
                    currentCategeroyid = (item.code != null && !item.code.equals(parentCategoryId)) ? item.code : null;
                    break;
            }
        }else {
            //没有分类数据时按一级分类查询
            fragList.setCondition(Integer.parseInt(parentCategoryId), ClassFlagEnum.NULL, null, orderBy, 0);
        }

        // The banner receives a second-level code only from the flat-dropdown branch; the other
        // branches pass null.
        fragList.refresh();
        fragList.loadActiveBanner(parentCategoryId,currentCategeroyid);
    }

    private void clear() {
        // Does nothing when no condition item is open.
        if (mCurrentConditionItem != null) {
            mCurrentConditionItem.setChecked(false);
            mCurrentConditionItem = null;
        }
    }

    @Override
    public void onBackPressed() {
        BIUtils.onBackEvent(this, true);
        super.onBackPressed();
    }

    @Override
    public Loader<ClassCategoryEntity> onCreateLoader(int id, Bundle args) {
        // Without a second-level id the loader gets the parent id alone; otherwise both ids are
        // passed. The third-level id is not sent and is only used later to preselect the menu.
        if (TextUtils.isEmpty(subCategoryId)) {
            return new ClassCenterSecondCategoryLoader(this, parentCategoryId);
        } else {
            return new ClassCenterSecondCategoryLoader(this, parentCategoryId, subCategoryId);
        }
    }

    @Override
    public void onLoadFinished(Loader<ClassCategoryEntity> loader, ClassCategoryEntity data) {
        // A tree counts as usable only with status 0 and at least one sub-category; anything else
        // hides the condition bar and leaves the sort checkboxes unset, so the request below
        // queries by first-level id.
        if (data != null && data.status == 0 && data.content != null && data.content.sub_list != null
                && data.content.sub_list.size() > 0) {
            //获取成功，缓存
            CategoryCache.put(parentCategoryId + subCategoryId + thirdCategoryId, data.content, getCacheTime());
            mCategory = data.content;
            initConditionViews();
        } else {
            if (ctgCondition != null) {
                ctgCondition.setVisibility(View.GONE);
            }
        }
        // The list is requested on both paths.
        getListDataFromServer();
    }

    /**
     * Returns the seconds until the same second past midnight tomorrow: the date moves ahead one
     * day and hour and minute are set to 0, while seconds and milliseconds keep their current
     * values. For example, at 22:30:15 the target is 00:00:15 the next day, giving 5400.
     */
    private int getCacheTime() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_YEAR, +1);

        now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0);

        return (int) ((now.getTimeInMillis() - System.currentTimeMillis()) / 1000);
    }

    /**
     * Reset is ignored; mCategory keeps the last tree that was delivered.
     */
    @Override
    public void onLoaderReset(Loader<ClassCategoryEntity> loader) {

    }
}
