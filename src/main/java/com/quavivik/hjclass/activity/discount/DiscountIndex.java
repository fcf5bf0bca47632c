/*
 * Hosts a three-tab pager of discount lists, one DiscountFragment1 child per coupon type, with a
 * CommonTopIndicator kept in step with the ViewPager. A coupon code arriving in the fragment
 * arguments or in a later intent is checked by a CheckCouponLoader while a progress dialog shows.
 * A returned coupon is written to the local coupon table, and its tab is selected and refreshed.
 * Coupons added through AddCouponDialog take the same save-and-switch path. A broadcast receiver
 * refreshes every tab on login, logout, order creation or cancellation and discount migration;
 * logout also deletes bound coupons first.
 */
package com.quavivik.hjclass.activity.discount;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.ordercenter.AddCouponDialog;
import com.quavivik.hjclass.activity.ordercenter.OrderGenerateDailog;
import com.quavivik.hjclass.adapter.model.CouponModel;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.loader.CheckCouponLoader;
import com.quavivik.hjclass.loader.DiscountLoader;
import com.quavivik.hjclass.widgets.CommonTopIndicator;

import java.util.ArrayList;
import java.util.List;

import common.ClassUris;

public class DiscountIndex extends BaseSherlockFragment implements
        LoaderManager.LoaderCallbacks<Object> {
    /**
     * Type values stored in each child's KEY_COUPON_TYPE argument; switchingPager matches a
     * coupon's coupon_type against them to pick a tab.
     */
    public static final int KEY_TYPE_COUPON = 1, KEY_TYPE_LEARNING_CARDS = 2; // Learning
    // Card
    public static final int KEY_TYPE_COURSE_CODE = 3;
    /**
     * Bundle keys read by startCheckCode from the fragment arguments and from intents passed to
     * receiveIntent.
     */
    public static final String KEY_COUPON_CODE = "code",
            KEY_COUPON_TYPE = "coupon_type";
    private LinearLayout add_coupon;
    private CommonTopIndicator top_indicator;
    private ViewPager viewpager;
    private List<Fragment> fragmentList;
    private TabPagerAdapter mPagerAdapter;
    /**
     * Assigned in setupData; startCheckCode starts loader id 0 on it and onLoadFinished destroys
     * that loader.
     */
    private LoaderManager loaderManager = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupData must run first, because the adapter reads fragmentList and startCheckCode
        // needs loaderManager. setupView must precede loadViewPager, because the TabPagerAdapter
        // constructor registers itself on viewpager.
        root = inflater.inflate(R.layout.fragment_discount_index, null);
        setupData();
        setupView(root);
        loadViewPager();

        // The arguments may carry a code to check, a type whose tab should open, or both.
        startCheckCode(getArguments());
        registReciver();
        return root;
    }

    public void registReciver() {
        // The receiver field outlives the view, so a second onCreateView reuses the existing
        // registration instead of registering again.
        if (myReciver != null) {
            return;
        }
        myReciver = new DiscountReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavivik.action.action_login_out");
        filter.addAction("com.hjclass.broadcast.create_order_success");
        filter.addAction("com.hjclass.broadcast.cancel_order_success");
        filter.addAction("com.quavivik.action.action_login");
        filter.addAction("com.hjclass.broadcast.migration_discount_success");
        getActivity().registerReceiver(myReciver, filter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in onCreateView through registReciver.
        getActivity().unregisterReceiver(myReciver);
        super.onDestroy();
    }

    public void reflashChildFragmentData() {
        // Every child is cast to DiscountFragment1. Any exception ends the loop for the remaining
        // tabs and is not reported.
        try {
            for (int i = 0; i < fragmentList.size(); i++) {
                DiscountFragment1 fragment = (DiscountFragment1) fragmentList
                        .get(i);
                fragment.refresh();
            }
        } catch (Exception e) {
        }
    }

    private void clearBindCoupon() {
        ClassPorvider classPorvider = new ClassPorvider();
        // Deletes rows whose coupon_type is 1 (KEY_TYPE_COUPON) and whose isbinduser is "true";
        // called only on logout.
        classPorvider.delete(ClassUris.COUPON_URI, "coupon_type =? and isbinduser = ? ",
                new String[]{String.valueOf(1), "true"});
    }

    /*
     * handle intent for coupon code;
     */
    @Override
    public void receiveIntent(Intent intent) {
        // Only intents with extras are forwarded, so the code and type keys are read exactly as
        // they are from the arguments.
        try {
            Bundle bundle = intent.getExtras();
            if (null != bundle)
                startCheckCode(bundle);

        } catch (Exception e) {
        }

    }

    private String code;
    /**
     * -1 means no tab was requested.
     */
    private int couponType = -1;

    /**
     * Trace: a bundle with code "X" and type 1 shows the dialog and starts loader 0, and the tab
     * choice waits for the result. A bundle with only type 3, while code is still null, switches
     * straight to index 2 without a refresh.
     */
    private void startCheckCode(Bundle bundle) {
        if (null != bundle && bundle.containsKey(KEY_COUPON_TYPE)) {
            couponType = bundle.getInt(KEY_COUPON_TYPE, -1);
        }
        if (null != bundle && bundle.containsKey(KEY_COUPON_CODE)) {
            code = bundle.getString(KEY_COUPON_CODE);
        }
        if (code != null) {
            showDailog();
            // Loader id 0 is destroyed in onLoadFinished, so a later call creates a new
            // CheckCouponLoader that reads the current code.
            loaderManager.initLoader(0, null, this);
        } else {
            if (couponType != -1) {
                switchingPager(couponType, false);
            }

        }
    }

    View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_coupon:
                    showAddCouponDialog();
                    break;
                default:
                    break;
            }
        }

    };
    private AddCouponDialog mAddCouponDialog;

    private void setupView(View root) {
        addListeners();
        viewpager = (ViewPager) root.findViewById(R.id.viewpager);
        add_coupon = (LinearLayout) root.findViewById(R.id.add_coupon);
        top_indicator = (CommonTopIndicator) root
                .findViewById(R.id.top_indicator);
        initTopIndicator();
        add_coupon.setOnClickListener(myOnClickListener);
    }

    private void setupData() {
        loaderManager = getLoaderManager();
        fragmentList = new ArrayList<Fragment>();

        // the most important is order of discount adding
        fragmentList.add(getChildFragment(KEY_TYPE_LEARNING_CARDS));
        // List position is the tab index: type 2 at 0, type 1 at 1, type 3 at 2. The labels in
        // initTopIndicator follow the same order.
        fragmentList.add(getChildFragment(KEY_TYPE_COUPON));
        fragmentList.add(getChildFragment(KEY_TYPE_COURSE_CODE));
    }

    private Fragment getChildFragment(int type) {
        // Each child's type travels in its arguments; switchingPager reads it back to locate a
        // tab.
        DiscountFragment1 fragment = new DiscountFragment1();
        Bundle args = new Bundle();
        args.putInt(KEY_COUPON_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Serves the prebuilt fragmentList and mirrors page swipes onto the top indicator.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter implements
            ViewPager.OnPageChangeListener {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Registers itself on viewpager during construction, so viewpager must already be
            // found in setupView.
            viewpager.setOnPageChangeListener(this);
        }

        @Override
        public Fragment getItem(int index) {
            return fragmentList.get(index);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            top_indicator.setCurrentItem(arg0);
        }

    }

    private void loadViewPager() {
        mPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewpager.setAdapter(mPagerAdapter);
        viewpager.invalidate();
        // A limit of 3 with three pages keeps every child page alive while switching tabs.
        viewpager.setOffscreenPageLimit(3);
        mPagerAdapter.notifyDataSetChanged();
    }

    private void initTopIndicator() {
        // Label order must match the order of fragmentList; tapping label i shows page i.
        String[] values = new String[3];
        values[0] = getString(R.string.discount_str_card);
        values[1] = getString(R.string.discount_str_coupon);
        values[2] = getString(R.string.discount_str_code);
        top_indicator.setTabLabels(values);
        top_indicator
                .setOnTopIndicatorListener(new CommonTopIndicator.OnTopIndicatorListener() {
                    @Override
                    public void onIndicatorSelected(int index) {
                        // The resulting page change calls onPageSelected, which sets the indicator
                        // to the same index.
                        viewpager.setCurrentItem(index);
                    }
                });

    }

    private void showAddCouponDialog() {
        // The dialog and its listener are created once and reused on later clicks.
        if (null == mAddCouponDialog) {
            mAddCouponDialog = new AddCouponDialog();
            mAddCouponDialog.setTempCouponListener(new AddCouponDialog.TempCouponListener() {

                @Override
                public void onCouponAdded(CouponModel.Coupon tempCoupon) {
                    // A null coupon is ignored. Otherwise the coupon is stored and its tab is
                    // brought forward and refreshed, the same as a code the server confirmed.
                    if (tempCoupon != null) {
                        saveCoupon(tempCoupon);
                        switchingPager(tempCoupon.coupon_type, true);
                    }
                }
            });
        }
        // Skips showing the dialog again while it is already attached.
        if (!mAddCouponDialog.isAdded()) {
            mAddCouponDialog.show(getChildFragmentManager(), "mAddCouponDialog");
        }
    }

    /**
     * Selects the first child whose stored type equals coupon_type; for example, type 1 selects
     * index 1. If no child matches, the page stays as it is. isSave refreshes only the matched
     * tab, and any exception is swallowed.
     */
    private void switchingPager(int coupon_type, boolean isSave) {
        try {
            for (int i = 0; i < fragmentList.size(); i++) {
                DiscountFragment1 fragment = (DiscountFragment1) fragmentList
                        .get(i);
                if (fragment.getArguments().getInt(KEY_COUPON_TYPE) == coupon_type) {
                    viewpager.setCurrentItem(i);
                    if (isSave) {
                        fragment.refresh();
                    }
                    break;
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Null until registReciver creates it.
     */
    private DiscountReceiver myReciver = null;

    class DiscountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every listed action refreshes all tabs. Logout first removes the bound coupons from
            // the local table.
            if (intent.getAction().equals(
                    "com.quavivik.action.action_login_out")) {
                clearBindCoupon();
                reflashChildFragmentData();

            } else if (intent.getAction().equals(
                    "com.hjclass.broadcast.create_order_success")) {
                reflashChildFragmentData();
            } else if (intent.getAction().equals(
                    "com.hjclass.broadcast.cancel_order_success")) {

                reflashChildFragmentData();

            } else if (intent.getAction().equals(
                    "com.quavivik.action.action_login")) {
                reflashChildFragmentData();
            } else if (intent.getAction().equals(
                    "com.hjclass.broadcast.migration_discount_success")) {
                reflashChildFragmentData();
            }
        }
    }

    /**
     * Upsert keyed by code. If DiscountLoader.isExistData reports the code already present, rows
     * matching that code are updated; otherwise a row is inserted. Exceptions are printed and
     * swallowed. The method is static and keeps no fragment state.
     */
    public static void saveCoupon(CouponModel.Coupon tempCoupon) {
        try {
            ClassPorvider environmentProvider = new ClassPorvider();
            ContentValues contentValues = new ContentValues();

            contentValues.put("code", tempCoupon.code);
            contentValues.put("encrypt_code",
                    tempCoupon.encrypt_code);
            contentValues.put("title", tempCoupon.title);
            contentValues.put("discount_type",
                    tempCoupon.discount_type);
            contentValues.put("discount_fee", tempCoupon.discount_fee);
            contentValues.put("discount", tempCoupon.discount);
            contentValues.put("isbinduser", tempCoupon.isbinduser);
            contentValues.put("begindate", tempCoupon.begindate);
            contentValues.put("expireddate", tempCoupon.expireddate);
            contentValues.put("isused", tempCoupon.isused);
            contentValues.put("isclassall", tempCoupon.isclassall);
            // The cover URL is written only when non-empty, so an update never replaces a stored
            // cover with an empty value.
            if (tempCoupon.class_coverurl != null
                    && tempCoupon.class_coverurl.length() > 0) {
                contentValues.put("class_coverurl",
                        tempCoupon.class_coverurl);
            }
            contentValues.put("status", tempCoupon.status);

            contentValues.put("coupon_type", tempCoupon.coupon_type);

            if (DiscountLoader.isExistData(tempCoupon.code)) {
                environmentProvider.update(ClassUris.COUPON_URI, contentValues,
                        "code=?",
                        new String[]{tempCoupon.code});
            } else {
                environmentProvider.insert(ClassUris.COUPON_URI, contentValues);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private CheckCouponLoader mCheckCouponLoader;
    private OrderGenerateDailog checkDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Loader<Object> onCreateLoader(int arg0, Bundle arg1) {
        // The loader is built with the application context and whatever code startCheckCode last
        // stored.
        mCheckCouponLoader = new CheckCouponLoader(MainApplication.getContext(), code);
        return mCheckCouponLoader;
    }

    @Override
    public void onLoadFinished(Loader<Object> arg0, Object data) {
        // Trace: null data opens the requested type's tab, if any, without a refresh. A
        // CouponModel saves the first entry of coupon_list and then selects and refreshes that
        // coupon's tab. If the list is empty, get(0) throws, the exception is swallowed, and
        // nothing changes. Any other result type is ignored.
        hideDailog();
        // Destroying the loader stops a later initLoader with id 0 from handing back this same
        // finished result.
        loaderManager.destroyLoader(0);
        if (null == data) {
            if (couponType != -1) {
                switchingPager(couponType, false);
            }
        } else {
            if (data instanceof CouponModel) {
                try {
                    CouponModel.Coupon tempCoupon = ((CouponModel) data).content.coupon_list
                            .get(0);
                    saveCoupon(tempCoupon);
                    switchingPager(tempCoupon.coupon_type, true);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> arg0) {

    }

    /**
     * One dialog is reused across checks; its text is reset on each show, and any exception is
     * swallowed.
     */
    private void showDailog() {
        try {
            if (getActivity().isFinishing() || getActivity() == null) {
                return;
            }

            if (checkDialog == null) {
                checkDialog = new OrderGenerateDailog(getActivity());
            }
            checkDialog.setNoteText(getString(R.string.coupon_checking));
            if (!checkDialog.isShowing()) {
                checkDialog.show();
            }

        } catch (Exception e) {
        }
    }

    private void hideDailog() {
        try {
            // Skips dismissal once the hosting activity is finishing; exceptions are swallowed.
            if (getActivity().isFinishing()) {
                return;
            }

            if (null != checkDialog && checkDialog.isShowing()) {
                checkDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

}
