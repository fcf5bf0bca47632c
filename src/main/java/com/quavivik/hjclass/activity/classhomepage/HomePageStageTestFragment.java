/*
 * Shows one stage-test card on the class home page, built from a ScheduleStageTest passed in as a
 * serialized argument. The setArguments override restores classId and the inherited stageTest
 * field and marks the fragment as the stage-test kind, which makes the parent's pre-test dialog
 * continue straight into this test. The card renders once in onCreateView and again whenever the
 * local stage-test status broadcast arrives, which the parent sends after a stage test is skipped.
 * A tap logs tracking and refuses when the class is closed. It may then show the pre-test
 * reminder, and otherwise it opens the test paper.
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
import com.quavivik.hjclass.network.model.HomePageScheduleBean;
import com.quavivik.hjclass.utils.HJToast;

import o.ClassHomepageCache;
import helper.LocalBroadcastHelper;

public class HomePageStageTestFragment extends HomePageScheduleFragment{

    /**
     * Bundle key for the serialized stage test; newInstance and setArguments must use the same
     * key.
     */
    private static final String STAGE_STET_BEAN = "stage_stet_bean";

    private View mRootView;
    private TextView testTitle;
    private TextView testSummary;
    private ImageView testImage;
    private View testEntranceShadow;
    private TextView testEntrance;
    private TextView testTip;

    /**
     * Re-renders only for the stage-test status action; the view fields it relies on are bound
     * before onActivityCreated registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("android.intent.STAGE_TEST_STATUS_CHANGE".equals(action)){
                updateView();
            }
        }
    };


    public static HomePageStageTestFragment newInstance(String classId, HomePageScheduleBean.ScheduleStageTest stageTest){
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putSerializable(STAGE_STET_BEAN, stageTest);

        HomePageStageTestFragment stageTestFragment = new HomePageStageTestFragment();
        stageTestFragment.setArguments(bundle);

        return stageTestFragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        Bundle bundle = getArguments();
        if(null != bundle){
            classId = bundle.getString("classId");
            // This fills the inherited stageTest field, which the click listener, updateView and
            // the parent's classPreTestGoOn all read.
            stageTest = (HomePageScheduleBean.ScheduleStageTest) bundle.getSerializable(STAGE_STET_BEAN);

            fragmentType = FRAGMENT_STAGE_TEST;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.STAGE_TEST_STATUS_CHANGE");
        LocalBroadcastHelper.getInstance().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastHelper.getInstance().unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home_page_stage_test, null);
        initView();
        updateView();

        return mRootView;
    }

    private void initView(){
        testTitle = (TextView) mRootView.findViewById(R.id.test_title);
        testSummary = (TextView) mRootView.findViewById(R.id.test_summary);
        testImage = (ImageView) mRootView.findViewById(R.id.test_image);
        testEntranceShadow = mRootView.findViewById(R.id.test_entrance_shadow);
        testEntrance = (TextView) mRootView.findViewById(R.id.test_entrance);
        testTip = (TextView) mRootView.findViewById(R.id.test_tip);

        testEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishStatus 1 is tracked as finish; any other value goes out as unfinish.
                if(null != stageTest){
                    String state = "unfinish";
                    if(1 == stageTest.finishStatus){
                        state = "finish";
                    }
                    BIUtils.trackEventWithParams(getActivity(), "class_myClass_stagetest", new String[]{"classid","state"}, new String[]{classId,state});
                }

                if(!ClassHomepageCache.getInstance().isClassOpen(classId)){
                    HJToast.showToast(R.string.home_page_pre_test_not_open_toast);
                    return;
                }

                // A pre-test dialog takes over the tap, and if the user continues, the parent
                // opens this fragment's stageTest because fragmentType is FRAGMENT_STAGE_TEST.
                // With no dialog, the no-lesson call returns false and the paper opens here.
                if(tryShowClassPreTestDialog()){
                    return;
                }

                gotoStageTest(stageTest);

            }
        });
    }

    private void updateView(){
        // Without a stage test, the card keeps its inflated defaults and the receiver's later
        // calls also return here.
        if(null == stageTest){
            return;
        }

        boolean isClassOpen = ClassHomepageCache.getInstance().isClassOpen(classId);
        int unitIndex = ClassHomepageCache.getInstance().getUnitIndex(classId, stageTest.firstUnitId);

        String summary = "";
        // The subtitle needs a positive unit index and a non-empty unit list; otherwise it stays
        // empty. Example: unitIndex 3 with four units formats the range 3 to 6 through subtitle_1,
        // while with one unit only 3 goes into subtitle_2.
        if(unitIndex > 0 && null != stageTest.unitList && stageTest.unitList.size() > 0){
           if(stageTest.unitList.size() <= 1){
               summary = String.format(getString(R.string.home_page_stage_test_subtitle_2), unitIndex);
           }else{
               summary = String.format(getString(R.string.home_page_stage_test_subtitle_1), unitIndex, unitIndex + stageTest.unitList.size() - 1);
           }
        }
        testTitle.setText(stageTest.testName);
        testSummary.setText(summary);

        testTip.setVisibility(isClassOpen ? View.GONE : View.VISIBLE);

        // A skipped test (finishStatus 2) or a closed class disables the entrance, while a
        // finished test stays clickable.
        boolean isEnable = 2 != stageTest.finishStatus && isClassOpen;

        if(isEnable){
            testEntranceShadow.setBackgroundResource(R.drawable.home_shadow_green);
        } else {
            testEntranceShadow.setBackgroundColor(Color.TRANSPARENT);
        }

        testEntrance.setEnabled(isEnable);
        testEntrance.setBackgroundResource(isEnable ? R.drawable.bg_home_page_pretest_enable : R.drawable.bg_home_page_pretest_disenable);
        testEntrance.setTextColor(isEnable ? Color.parseColor("#ffffff") : Color.parseColor("#cccccc"));

        String content = "";
        // The label reuses the pre-test strings; a closed class always shows the not-open label,
        // and a finishStatus outside 0 to 2 leaves it empty.
        if(!isClassOpen){
            content = getString(R.string.home_page_pre_test_not_open);
        } else {
            switch (stageTest.finishStatus) {
                case 0:
                    content = getString(R.string.home_page_pre_test_start);
                    break;
                case 1:
                    content = getString(R.string.home_page_pre_test_finish);
                    break;
                case 2:
                    content = getString(R.string.home_page_pre_test_skip);
                    break;
            }
        }

        testEntrance.setText(content);
    }
   
}
