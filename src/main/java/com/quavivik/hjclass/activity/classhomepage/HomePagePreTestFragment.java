/*
 * Shows the class home page's pre-test card and keeps it in step with the cached pre-test state.
 * newInstance stores the class id in the arguments, and the setArguments override copies it into
 * the inherited classId and marks the fragment as the pre-test kind. onCreateView inflates the
 * card, binds its views and renders it once from ClassHomepageCache. After that, a local broadcast
 * receiver re-renders the card whenever the pre-test status changes; it is registered in
 * onActivityCreated and removed in onDestroy, and the parent class sends this broadcast when a
 * skip is recorded. Tapping the entrance logs a tracking event, then either shows a toast that the
 * class is not open or opens the pre-test page through the parent's gotoPreTest.
 */
package com.quavivik.hjclass.activity.classhomepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassHomepageClassTabModel;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.widget.CommonLoadingWidget;

import o.ClassDetailHelper;
import o.ClassHomepageCache;
import helper.LocalBroadcastHelper;
import o.AccountManager2;

public class HomePagePreTestFragment extends HomePageScheduleFragment{

    private View mRootView;
    private TextView testTitle;
    private TextView testSummary;
    private ImageView testImage;
    private View testEntranceShadow;
    private TextView testEntrance;
    private TextView testTip;
    private CommonLoadingWidget loadingWidget;
    private View contentView;

    /**
     * Refreshed from ClassHomepageCache by every updateView call; null until the cache holds a
     * pre-test, and read by the entrance click listener.
     */
    private ClassHomepageClassTabModel.PretestBean preTestBean;
    
    /**
     * Re-renders only for the pre-test status action, so the entrance label and state follow a
     * skip recorded by the parent class without reloading the fragment.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("android.intent.PRE_TEST_STATUS_CHANGE".equals(action)){
                updateView();
            }
        }
    };


    public static HomePagePreTestFragment newInstance(String classId){
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);

        HomePagePreTestFragment preTestFragment = new HomePagePreTestFragment();
        preTestFragment.setArguments(bundle);

        return preTestFragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // Reads back through getArguments after super has stored the bundle, so classId and
        // fragmentType are set as soon as arguments are attached, before any view exists; a null
        // bundle leaves the inherited defaults.
        Bundle bundle = getArguments();
        if(null != bundle){
            classId = bundle.getString("classId");

            fragmentType = FRAGMENT_PRE_TEST;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here, after onCreateView has bound the views, so a broadcast never reaches
        // updateView before the widgets exist; the matching unregister is in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.PRE_TEST_STATUS_CHANGE");
        LocalBroadcastHelper.getInstance().registerReceiver(receiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home_page_pre_test, null);
        initView();
        updateView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastHelper.getInstance().unregisterReceiver(receiver);
    }

    private void initView(){
        testTitle = (TextView) mRootView.findViewById(R.id.test_title);
        testSummary = (TextView) mRootView.findViewById(R.id.test_summary);
        testImage = (ImageView) mRootView.findViewById(R.id.test_image);
        testEntranceShadow = mRootView.findViewById(R.id.test_entrance_shadow);
        testEntrance = (TextView) mRootView.findViewById(R.id.test_entrance);
        testTip = (TextView) mRootView.findViewById(R.id.test_tip);
        loadingWidget = (CommonLoadingWidget) mRootView.findViewById(R.id.loading_view);
        contentView = mRootView.findViewById(R.id.content_view);
        testEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs before the open check, so taps on a closed class are logged too; a
                // pretestStatus of 3 is reported as finish and every other value as unfinish.
                if(null != preTestBean){
                    String state = "unfinish";
                    if(3 == preTestBean.pretestStatus){
                        state = "finish";
                    }
                    BIUtils.trackEventWithParams(getActivity(), "class_myClass_Pretest", new String[]{"classid","state"}, new String[]{classId,state});
                }

                if(!ClassHomepageCache.getInstance().isClassOpen(classId)){
                    HJToast.showToast(R.string.home_page_pre_test_not_open_toast);
                    return;
                }

                // preTestBean may still be null here; gotoPreTest then only checks the network and
                // opens nothing.
                gotoPreTest(preTestBean);

            }
        });
    }

    private void updateView(){
        preTestBean = ClassHomepageCache.getInstance().getPretestBean(classId);
        // When the cache has no pre-test yet, the loading widget gets state 2 and the rest of the
        // card is left untouched.
        if(null == preTestBean) {
            loadingWidget.updateLoadingWidget(2);
            return;
        } else {
            loadingWidget.updateLoadingWidget(0);
            contentView.setVisibility(View.VISIBLE);
        }

        boolean isLimit = false;
        boolean isMuslimClass = false;
        boolean isClassOpen = ClassHomepageCache.getInstance().isClassOpen(classId);
        // Without class details both flags stay false, so the entrance depends only on whether the
        // class is open.
        ClassModel.ClassDetail classDetail = ClassDetailHelper.getClassDetail(AccountManager2.getUserId(), classId);
        if(null != classDetail){
            // isLimit needs reserve type 6 without isSmartV2; reserve type 10 sets isMuslimClass,
            // which only changes the label for status 2.
            isLimit = (classDetail.class_reserve_type == 6 && !classDetail.isSmartV2);
            isMuslimClass = classDetail.class_reserve_type == 10;
        }

        // a skipped pre-test (status 2) stays clickable unless the class is limited
        boolean isEnable = isClassOpen && (2 != preTestBean.pretestStatus || !isLimit);

        testTitle.setText(preTestBean.title);
        testSummary.setText(preTestBean.subtitle);

        // Example: an open class with status 2 and isLimit true gives isEnable false, so the
        // entrance turns grey and unclickable while the tip stays hidden; a closed class shows the
        // tip and is always disabled.
        testTip.setVisibility(isClassOpen ? View.GONE : View.VISIBLE);

        if(isEnable){
            testEntranceShadow.setBackgroundResource(R.drawable.home_shadow_green);
        } else {
            testEntranceShadow.setBackgroundColor(Color.TRANSPARENT);
        }

        testEntrance.setEnabled(isEnable);
        testEntrance.setBackgroundResource(isEnable ? R.drawable.bg_home_page_pretest_enable : R.drawable.bg_home_page_pretest_disenable);
        testEntrance.setTextColor(isEnable ? Color.parseColor("#ffffff") : Color.parseColor("#cccccc"));

        // A closed class overrides every status with the not-open label; an open class with a
        // status other than 1, 2 or 3 leaves the entrance text empty.
        String content = "";
        if(!isClassOpen){
            content = getString(R.string.home_page_pre_test_not_open);
        } else {
            switch (preTestBean.pretestStatus) {
                case 1:
                    content = getString(R.string.home_page_pre_test_start);
                    break;
                case 2:
                    // Status 2 shows the start label instead of the skip label when pretestType is
                    // 2 or the class has reserve type 10.
                    if(preTestBean.pretestType == 2 || isMuslimClass){
                        content = getString(R.string.home_page_pre_test_start);
                    } else {
                        content = getString(R.string.home_page_pre_test_skip);
                    }
                    
                    break;
                case 3:
                    content = getString(R.string.home_page_pre_test_finish);
                    break;
            }
        }

        testEntrance.setText(content);
    }

}
