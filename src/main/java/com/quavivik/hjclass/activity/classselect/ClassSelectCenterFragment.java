/*
 * Shows a two-page pager of class lists under a tab indicator, with a sliding two-column category
 * picker that opens over the second tab. Tapping the second tab builds the picker from a cached
 * category JSON file, which a background thread refreshes from the server, or from bundled
 * defaults when there is no cache. Picking a subcategory saves the category code, subcategory code
 * and subcategory name to the default SharedPreferences, renames the second tab and reloads the
 * second page's list by the subcategory code. When the host intent carries a coupon, both list
 * pages receive it as arguments, the header shows a coupon title and the picker preselects the
 * first subcategory. The picker closes on any page change, on a background touch, on a broadcast
 * or on a second tap of the tab.
 */
package com.quavivik.hjclass.activity.classselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.SearchActivity;
import com.quavivik.hjclass.adapter.model.CouponModel;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.viewpagerindicator.ClassFragmentPagerAdapter;
import com.viewpagerindicator.ClassTabPageIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import common.ActivityTransitionUtils;
import common.ApiConfig;
import common.ClassCategory;
import o.HttpHelper;
import common.LeftClassPopwindowAdapter;
import common.RequestParamsBuilder;
import common.RightClassPopwindowAdapter;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;

/**
 * 班级中心列表页
 * 
 */
@Deprecated
public class ClassSelectCenterFragment extends BaseSherlockFragment
{
    public static String FRAG_TAG = "ClassSelectCenterFragment";

    /**
     * Marks that no left-list row has been tapped yet; it is also passed to the right adapter to
     * mean that no subcategory row is checked.
     */
    public static final int CLASS_POPWINDOW_LEFT_LIST_ITEM_NOT_CHECKED_POSITION = -1;
    /**
     * Holds the last left-list row the user tapped and stays -1 until then; as a field it outlives
     * each popup opening, and while it is -1 a subcategory pick leaves the saved main category
     * code unchanged.
     */
    private int mLeftListItemCheckedPosition = CLASS_POPWINDOW_LEFT_LIST_ITEM_NOT_CHECKED_POSITION;

    private CustomFragmentAdapter mCustomFragmentAdapter;
    private ClassTabPageIndicator mTitleIndicator;
    private ArrayList<Fragment> mFragmentList = null;
    private ClassSelectCenterListFragment mClassCategoryListFragment;
    private ViewPager pager = null;
    private View mClassPopupwindowView;
    private View mClassPopwindowBackgoundTouchDismissView;
    private LeftClassPopwindowAdapter mLeftClassPopwindowAdapter;
    private RightClassPopwindowAdapter mRightClassPopwindowAdapter;
    private List<ClassCategory> mClassCateGories;
    private TranslateAnimation mClassPopwindowShowAinimation;
    private TranslateAnimation mClassPopwindowHideAinimation;
    private SharedPreferences mSharedPreferences;
    private ImageButton mBackImageButton;
    private TextView mTitleView = null;
    private CouponModel.Coupon couponInfo;

    /**
     * Lets other components close the picker by broadcast; it only receives while the fragment is
     * resumed, because it is registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver mDismissClassCategoryWindow = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            dismissPopwindow();
        }
    };

    /**
     * Static, so a second title written by refreshTitle or getPageTitle is shared by every
     * instance in the process and outlives a recreated fragment.
     */
    public static String[] TITLES = new String[] { "热销", "全部" };

    /**
     * Last pixel offset reported by onPageScrolled; it reads 1 until the first scroll event
     * arrives.
     */
    private int mPositionOffsetPixels = 1;

    public int getmPositionOffsetPixels()
    {
        return mPositionOffsetPixels;
    }

    /**
     * Per-tab status read by the indicator through getShowNaviStatus; index 1 is set to 2 while
     * the picker is open and to 1 when it closes, and the array is static like TITLES.
     */
    public static int[] SHOW_NAVIS = new int[]
    { 0, 1 };
    private int currentPagerNo = 0;

    /**
     * getCount uses TITLES.length while getItem indexes mFragmentList, so the two must keep the
     * same length, which is two here.
     */
    public class CustomFragmentAdapter extends ClassFragmentPagerAdapter
    {
        public CustomFragmentAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Reads the saved subcategory name on every call, so after a restart the second tab
            // shows the last pick; an empty value keeps the current title.
            String currentSubClassCategory = mSharedPreferences.getString(
                    "current_subclass_category_name", "");
            if (!TextUtils.isEmpty(currentSubClassCategory) && position == 1)
            {
                // Writes into the static array, so the name stays in place even if the preference
                // is cleared later.
                TITLES[position] = currentSubClassCategory;
            }
            return TITLES[position].toUpperCase();
        }

        @Override
        public int getCount()
        {
            return TITLES.length;
        }

        @Override
        public int getShowNaviStatus(int position)
        {
            return SHOW_NAVIS[position];
        }

        /**
         * notifyDataSetChanged makes the pager and indicator call getPageTitle again, which picks
         * up the new second title.
         */
        public void refreshTitle(String title)
        {
            if (TITLES.length > 1)
            {
                TITLES[1] = title;
                this.notifyDataSetChanged();
            }

        }

        public void setArrowStatus(int pos)
        {
            if (SHOW_NAVIS.length > 1)
            {
                SHOW_NAVIS[1] = pos;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // 获取优惠的礼品卡信息
        Intent intentFrom = getActivity().getIntent();
        if (null != intentFrom)
        {
            try
            {
                // 判断前端界面传递的参数
                couponInfo = (CouponModel.Coupon) intentFrom
                        .getSerializableExtra("coupon_info");
            }
            catch (Exception e)
            {
            }
        }
        // root is the base-class field; setListeners, initClassCateGory and addListeners all find
        // views through it, so it must be set first.
        root = inflater.inflate(R.layout.frag_class_select, null);
        mFragmentList = new ArrayList<Fragment>();
        // The fragment built with 0 is the one the picker refreshes by class code; the one built
        // with -1 becomes page 0.
        mClassCategoryListFragment = new ClassSelectCenterListFragment(0);
        // 显示全部列表
        ClassSelectCenterListFragment mClassCategoryListFragmentAll = new ClassSelectCenterListFragment(
                -1);

        if (null != couponInfo)
        {
            // The same Bundle instance is given to both list fragments.
            Bundle bundleInfo = new Bundle();
            bundleInfo.putSerializable("coupon_info",
                    couponInfo);
            mClassCategoryListFragment.setArguments(bundleInfo);
            mClassCategoryListFragmentAll.setArguments(bundleInfo);
        }

        // This order fixes the page indices: page 0 is the -1 list, and page 1 is the list tied to
        // the picker whose title refreshTitle rewrites.
        mFragmentList.add(mClassCategoryListFragmentAll);
        mFragmentList.add(mClassCategoryListFragment);
        pager = (ViewPager) root.findViewById(R.id.pagers);
        mCustomFragmentAdapter = new CustomFragmentAdapter(getActivity()
                .getSupportFragmentManager());
        pager.setAdapter(mCustomFragmentAdapter);
        mClassPopupwindowView = root.findViewById(R.id.class_popupwindow);
        mClassPopwindowBackgoundTouchDismissView = root
                .findViewById(R.id.class_window_bg);
        mTitleIndicator = (ClassTabPageIndicator) root
                .findViewById(R.id.titles);
        // The indicator has to hold the pager before setListeners runs, because the page change
        // listener is registered through the indicator.
        mTitleIndicator.setViewPager(pager);

        setListeners();

        // The show animation slides the picker down from one own height above its place over 500
        // ms; the hide animation is the exact reverse.
        mClassPopwindowShowAinimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        mClassPopwindowShowAinimation.setDuration(500);

        mClassPopwindowHideAinimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        mClassPopwindowHideAinimation.setDuration(500);

        mBackImageButton = (ImageButton) root
                .findViewById(R.id.header_left_ib);
        mTitleView = (TextView) root.findViewById(R.id.header_mid_ib);

        if (null != couponInfo)
        {
            int type = couponInfo.coupon_type;

            View rightButton = root
                    .findViewById(R.id.header_right_ib);
            // The right header button is hidden in coupon mode, though addListeners still attaches
            // its click handler.
            rightButton.setVisibility(View.GONE);

            // This default covers coupon types not listed in the switch and gives the same text as
            // case 2.
            String couponContent = String.format(
                    getString(R.string.discount_str_title_card_value),
                    couponInfo.discount_fee);
            switch (type)
            {
                case 2:
                    couponContent = String
                            .format(getString(R.string.discount_str_title_card_value),
                                    couponInfo.discount_fee);
                    break;
                // For coupon type 1, a discount_type of "4" formats the discount field into the
                // discount string; any other discount_type formats discount_fee into the value
                // string.
                case 1:
                    // 优惠券折扣优惠
                    if ("4"
                            .equals(couponInfo.discount_type))
                    {
                        couponContent = String
                                .format(getString(R.string.discount_str_title_coupon_discount),
                                        couponInfo.discount);
                    }
                    else
                    {
                        couponContent = String
                                .format(getString(R.string.discount_str_title_coupon_value),
                                        couponInfo.discount_fee);
                    }
                    break;
                case 3:
                    // Type 3 shows a fixed string that carries no amount.
                    couponContent = getString(R.string.discount_str_code);
                    break;
            }
            mTitleView.setText(couponContent);
        }

        return root;
    }

    /**
     * Swaps the header left icon for the back drawable; this does nothing before onCreateView has
     * found the button.
     */
    public void setLeftMenuToBack()
    {
        if (null != mBackImageButton)
        {
            mBackImageButton
                    .setImageResource(R.drawable.xml_common_btn_back);
        }
    }

    private void setListeners()
    {

        mTitleIndicator.setTabSelectedListener(new ClassTabPageIndicator.OnTabSelectedListener()
        {

            @Override
            public void onTabSelected(int position)
            {
                // Only the second tab toggles the picker; selecting the first tab only changes the
                // page, which also closes the picker.
                if (position == 1)
                {
                    if (mClassPopupwindowView.getVisibility() == View.VISIBLE)
                    {
                        dismissPopwindow();
                    }
                    else
                    {

                        // 初始化班级类别弹出窗
                        try
                        {
                            // Reading or parsing the categories can throw; in that case the method
                            // returns before the arrow status changes or the picker becomes
                            // visible.
                            initClassCateGory(root);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            return;
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            return;
                        }

                        // Status 2 marks the picker as open; notifyDataSetChanged then makes the
                        // indicator read it again through getShowNaviStatus.
                        mCustomFragmentAdapter
                                .setArrowStatus(2);

                        mTitleIndicator.notifyDataSetChanged();
                        mClassPopupwindowView
                                .setAnimation(mClassPopwindowShowAinimation);
                        mClassPopupwindowView
                                .startAnimation(mClassPopwindowShowAinimation);

                        mClassPopupwindowView.setVisibility(View.VISIBLE);

                    }
                }

            }
        });

        mTitleIndicator
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener()
                {

                    @Override
                    public void onPageSelected(int pos)
                    {
                        // Every page selection closes the picker, including a selection of page 1.
                        dismissPopwindow();

                        // Sent once each time the second page becomes the selected page.
                        if (pos == 1)
                        {
                            BIUtils.onClassCategoryTabShown(getActivity());
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                    {
                        currentPagerNo = position;
                        // Keeps the latest offset for getmPositionOffsetPixels; this callback
                        // fires repeatedly while a swipe is in progress.
                        mPositionOffsetPixels = positionOffsetPixels;
                        handleTouchMode();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state)
                    {
                    }

                });

        mClassPopwindowBackgoundTouchDismissView
                .setOnTouchListener(new View.OnTouchListener()
                {

                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        dismissPopwindow();
                        // Returning false leaves the touch unconsumed by this listener; repeated
                        // calls to dismissPopwindow do nothing once the picker is hidden.
                        return false;
                    }
                });

    }

    public void handleTouchMode()
    {
        if (getActivity() == null)
        {
            return;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A retained instance keeps fields such as couponInfo and mLeftListItemCheckedPosition
        // across configuration changes, and onCreate does not run again for it, so
        // mSharedPreferences stays set.
        setRetainInstance(true);
        mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so root already exists when addListeners looks up the header
        // button.
        addListeners();
    }

    /**
     * 请求并加载班级类别
     */
    private void loadCategory()
    {
        // Starts a new thread each time the picker opens; initClassCateGory reads the cache right
        // away without waiting, so a download made here is only seen on a later opening.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    File cacheCategoryFile = new File(
                            StorageUtils.getCacheDirectory(getActivity()),
                            "category.txt");

                    long lastCategorySyncTime = mSharedPreferences.getLong(
                            "class_category_sync_time", 0);

                    // The sync time is in milliseconds, so the cache is refreshed at most every
                    // 1,440,000 ms (24 minutes). The time is saved only after a download in this
                    // window. Any exception skips the save, so a failed download is retried on
                    // the next opening.
                    if ((System.currentTimeMillis() - lastCategorySyncTime) > 1440000L)
                    {
                        String s = HttpHelper.request(RequestParamsBuilder
                                .build(getActivity()));
                        String categoryJsonString = HttpHelper.post(
                                ApiConfig.CLASS_CATEGORY_URL, s);

                        // An empty response writes nothing, but the sync time is still saved
                        // below, so the next download waits for the interval to pass again.
                        if (!TextUtils.isEmpty(categoryJsonString))
                        {
                            // The text is written to a temp file in the cache directory and then
                            // renamed over the cache, so in the normal case the cache is replaced
                            // by complete text rather than by a partial write.
                            File tmpCategoryFile = File.createTempFile("category", ".tmp",
                                    cacheCategoryFile.getParentFile());
                            FileUtils.writeStringToFile(tmpCategoryFile,
                                    categoryJsonString);
                            // If the first rename fails, any existing cache file is deleted and
                            // the rename is tried once more; the result of that second try is not
                            // checked.
                            if (!tmpCategoryFile.renameTo(cacheCategoryFile))
                            {
                                if (cacheCategoryFile.exists())
                                {
                                    cacheCategoryFile.delete();
                                }
                                tmpCategoryFile.renameTo(cacheCategoryFile);
                            }
                        }
                        saveClassCategorySyncTime();
                    }

                }
                catch (Exception e)
                {}
            }
        }).start();
    }

    /**
     * 初始化班级类别
     * 
     * @param view
     * @throws JSONException
     * @throws IOException
     */
    private void initClassCateGory(View view) throws IOException,
            JSONException
    {
        loadCategory();
        File cacheCategoryFile = new File(
                StorageUtils.getCacheDirectory(getActivity()),
                "category.txt");

        // A missing or empty cache file falls back to ClassCategory.loadDefault.
        if (cacheCategoryFile.exists()
                && !TextUtils.isEmpty(FileUtils
                        .readFileToString(cacheCategoryFile)))
        {
            mClassCateGories = ClassCategory.parse(FileUtils
                    .readFileToString(cacheCategoryFile));
        }
        else
        {
            mClassCateGories = ClassCategory.loadDefault(getActivity());
        }

        // These checks come after parsing, and returning here leaves the adapters and click
        // listeners unset for this opening.
        if (getActivity() == null)
            return;

        if (getActivity().getIntent() == null)
            return;

        String couponCode = null;
        if (null != couponInfo)
        {
            // String concatenation yields a non-null string even when code is null, so couponCode
            // is non-null exactly when couponInfo is.
            couponCode = couponInfo.code + "";
        }

        // With a coupon, both positions are 0 and the saved choice is ignored; without one, a
        // saved subcategory found at index 3 of the saved category gives subClassPosition 3.
        int mainClassPosition = (null != couponCode) ? 0
                : getCurrentMainClassPosition();
        int subClassPosition = (null != couponCode) ? 0
                : getCurrentSubClassPosition(mainClassPosition);

        final ListView leftListView = (ListView) view
                .findViewById(R.id.listview_left);
        final ListView rightListView = (ListView) view
                .findViewById(R.id.listview_right);
        mLeftClassPopwindowAdapter = new LeftClassPopwindowAdapter(
                getActivity(), mClassCateGories, mainClassPosition);
        // The right list starts with the subcategories of the preselected main category; get
        // throws if the category list is empty.
        mRightClassPopwindowAdapter = new RightClassPopwindowAdapter(
                getActivity(), mClassCateGories.get(mainClassPosition)
                        .getSubCategories(), subClassPosition);

        // In coupon mode this repeats the steps of a right-list click for the first subcategory,
        // but it neither closes the picker nor reports the choice.
        if (null != couponCode)
        {
            // 初始化第一项的类别值
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // On a first opening the field is still -1, so the main category code is only written
            // once a left row has been tapped.
            if (mLeftListItemCheckedPosition != CLASS_POPWINDOW_LEFT_LIST_ITEM_NOT_CHECKED_POSITION)
            {
                editor.putString(
                        "current_class_category_code",
                        mLeftClassPopwindowAdapter.getCategory(mainClassPosition)
                                .getCode());
            }
            editor.putString(
                    "current_subclass_category_code",
                    mRightClassPopwindowAdapter.getSubCategory(subClassPosition)
                            .getCode());
            editor.putString(
                    "current_subclass_category_name",
                    mRightClassPopwindowAdapter.getSubCategory(subClassPosition)
                            .getName());
            editor.commit();
            mCustomFragmentAdapter.refreshTitle(mRightClassPopwindowAdapter
                    .getSubCategory(subClassPosition).getName());
            mCustomFragmentAdapter.notifyDataSetChanged();
            // Integer.valueOf throws NumberFormatException for a code that is not a decimal
            // number, and the tab listener only catches IOException and JSONException.
            mClassCategoryListFragment
                    .refreshDataByClassCode(Integer
                            .valueOf(mRightClassPopwindowAdapter
                                    .getSubCategory(subClassPosition).getCode()));
        }
        rightListView.setAdapter(mRightClassPopwindowAdapter);
        rightListView.setDivider(null);
        rightListView.setDividerHeight(1);
        rightListView.setSelection(subClassPosition);

        leftListView.setAdapter(mLeftClassPopwindowAdapter);

        // These capture the positions chosen when this picker was built; left-row clicks compare
        // against them and not against later picks.
        final int mainClassPositionF = mainClassPosition;
        final int subClassPositionF = subClassPosition;

        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {

                mLeftClassPopwindowAdapter.setCheckedPosition(position);
                mLeftListItemCheckedPosition = position;

                // 首次加载时，刚开始比较的值为mainClassPositionF，而当返回到该页面时，默认值为班级了，所以需要
                // mainClassPositionF为二级目录所属的位置，如果选择自己就应该显示保存下的二级目录位置，反之则显示未选中的状态。
                if (position == mainClassPositionF)
                {
                    mRightClassPopwindowAdapter.refresh(mClassCateGories.get(
                            position).getSubCategories(), subClassPositionF);

                    rightListView.setSelection(subClassPositionF);
                }
                else
                {
                    // Any other main category shows its subcategories with no row checked and
                    // leaves the right list's scroll position as it is.
                    mRightClassPopwindowAdapter.refresh(mClassCateGories.get(
                            position).getSubCategories(), CLASS_POPWINDOW_LEFT_LIST_ITEM_NOT_CHECKED_POSITION);
                }
            }
        });

        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                // Example: the user opens the picker and taps subcategory row 2 without touching
                // the left list; only the subcategory code and name are written, and the saved
                // main category code stays.
                if (mLeftListItemCheckedPosition != CLASS_POPWINDOW_LEFT_LIST_ITEM_NOT_CHECKED_POSITION)
                {
                    editor.putString(
                            "current_class_category_code",
                            mLeftClassPopwindowAdapter
                                    .getCategory(mLeftListItemCheckedPosition)
                                    .getCode());
                }
                editor.putString(
                        "current_subclass_category_code",
                        mRightClassPopwindowAdapter.getSubCategory(position).getCode());
                editor.putString(
                        "current_subclass_category_name",
                        mRightClassPopwindowAdapter.getSubCategory(position).getName());
                // commit writes synchronously on the UI thread before the title and list refresh
                // below.
                editor.commit();
                mCustomFragmentAdapter
                        .refreshTitle(mRightClassPopwindowAdapter.getSubCategory(
                                position).getName());
                mCustomFragmentAdapter.notifyDataSetChanged();
                mClassCategoryListFragment
                        .refreshDataByClassCode(Integer
                                .valueOf(mRightClassPopwindowAdapter
                                        .getSubCategory(position).getCode()));
                // The picker closes only after the list has been refreshed, and the analytics call
                // then reports the chosen subcategory name.
                dismissPopwindow();

                BIUtils.onClassCategorySelected(getActivity(),
                        mRightClassPopwindowAdapter.getSubCategory(position).getName());

            }
        });
    }

    /**
     * 保存班级类别同步时间
     */
    private void saveClassCategorySyncTime()
    {
        // Stores wall-clock milliseconds, which loadCategory subtracts from the current time to
        // decide whether to download.
        long nowTime = System.currentTimeMillis();

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong("class_category_sync_time", nowTime);
        editor.commit();
    }

    /**
     * 关闭弹出窗
     */
    public void dismissPopwindow()
    {
        // The visibility check keeps calls made while the picker is hidden from resetting the
        // arrow status or redrawing the indicator.
        if (mClassPopupwindowView.getVisibility() == View.VISIBLE)
        {
            hideClassPopWindow();
            mCustomFragmentAdapter
                    .setArrowStatus(1);
            mTitleIndicator.notifyDataSetChanged();
        }
    }

    /**
     * 隐藏弹出窗
     */
    private void hideClassPopWindow()
    {
        if (mClassPopupwindowView.getVisibility() == View.VISIBLE)
        {
            mClassPopupwindowView.setAnimation(mClassPopwindowHideAinimation);
            mClassPopupwindowView.startAnimation(mClassPopwindowHideAinimation);
            mClassPopupwindowView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取当前主类别在列表中的位置
     * 
     * @return
     */
    private int getCurrentMainClassPosition()
    {
        // This is a linear search by code that falls back to 0; for example, with category codes
        // "10", "20" and "30", a saved "20" gives 1, while an empty or unknown code gives 0.
        int position = 0;
        String currentClassCode = mSharedPreferences.getString(
                "current_class_category_code", "");
        for (int i = 0; i < mClassCateGories.size(); i++)
        {
            if (TextUtils.equals(mClassCateGories.get(i).getCode(),
                    currentClassCode))
            {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 获取当前副类别在列表中的位置
     * 
     * @return
     */
    private int getCurrentSubClassPosition(int superClassCode)
    {
        int position = 0;
        String currentSubClassCode = mSharedPreferences.getString(
                "current_subclass_category_code", "");

        // 优先获取判断上次存的值。。。
        for (int i = 0; i < mClassCateGories.get(superClassCode)
                .getSubCategories().size(); i++)
        {
            if (TextUtils.equals(mClassCateGories.get(superClassCode)
                    .getSubCategories().get(i).getCode(), currentSubClassCode))
            {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each registration here is paired with the unregister in onPause, so the receiver is only
        // held while the fragment is resumed.
        getActivity().registerReceiver(
                mDismissClassCategoryWindow,
                new IntentFilter(
                        "com.quavivik.class.action.classcategory.popupwindow.dismiss"));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        getActivity().unregisterReceiver(mDismissClassCategoryWindow);
    }

    @Override
    public void addListeners()
    {
        super.addListeners();
        // The null check covers layouts without the right header button; it opens the search
        // screen with the shared transition and reports the click.
        View tmpView = root.findViewById(R.id.header_right_ib);
        if (null != tmpView)
        {
            tmpView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(getActivity(),
                            SearchActivity.class);
                    getActivity().startActivity(intent);
                    ActivityTransitionUtils.applyTransition(getActivity());
                    BIUtils.onClassSearchClicked(getActivity());
                }
            });
        }

    }

}
