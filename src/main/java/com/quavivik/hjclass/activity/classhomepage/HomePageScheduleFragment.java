/*
 * Shared base for the class home page cards that decides whether a lesson or stage-test tap must
 * first go through a pre-test or stage-test reminder dialog. tryShowClassPreTestDialog checks the
 * cached pre-test and falls through to tryShowClassStageTestDialog, which in turn falls through to
 * handleLessonClick, an empty hook for subclasses. Choosing to continue in a dialog submits status
 * 2 to the server through DataSyncManager and updates local state. It then sends a local broadcast
 * so the matching card re-renders. These methods read the protected fields classId, fragmentType,
 * stageTest and scheduleUnit, which subclasses set.
 */
package com.quavivik.hjclass.activity.classhomepage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.lesson.LearningSystemWebActivity;
import com.quavivik.hjclass.adapter.model.ClassHomepageClassTabModel;
import com.quavivik.hjclass.framework.BaseFragment;
import com.quavivik.hjclass.network.model.HomePageScheduleBean;
import com.quavivik.hjclass.sync.DataSyncManager;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.CommonDialog;

import o.ClassHomepageUtils;
import o.ClassHomepageCache;
import helper.LocalBroadcastHelper;
import helper.SyncDataBuilder;
import o.ClassHomepageUrls;
import o.AccountManager2;

public class HomePageScheduleFragment extends BaseFragment{

    protected HomePageScheduleBean.ScheduleUnit scheduleUnit;
    protected HomePageScheduleBean.ScheduleStageTest stageTest;
    protected String classId;

    /**
     * Chooses what continuing past the pre-test dialog does: FRAGMENT_STAGE_TEST opens the stored
     * stageTest directly, and any other value passes the tapped lesson on to the stage-test check.
     */
    protected int fragmentType = FRAGMENT_PRE_TEST;
    protected static final int FRAGMENT_PRE_TEST = 1;
    protected static final int FRAGMENT_STAGE_TEST = 2;
    protected static final int FRAGMENT_LESSON = 3;


    /**
     * Submits a pre-test status for the current user; an empty user id, class id or status drops
     * the update without an error. The URL and payload come from ClassHomepageUrls and
     * SyncDataBuilder.
     */
    private static void updateBreTestStatus(String classId, String status){
        String userId = AccountManager2.getUserId();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(classId) || TextUtils.isEmpty(status)) {
            return;
        }
        String url = ClassHomepageUrls.getPretestSyncUrl();
        String data = SyncDataBuilder.buildPretestSyncData(classId, status);
        DataSyncManager.getInstance().submit(userId, url, data);

    }

    /**
     * Same as updateBreTestStatus but for one stage test, and it also requires a non-empty testId.
     */
    private static void updateStageTestStatus(String classId, String testId, String status){
        String userId = AccountManager2.getUserId();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(classId) || TextUtils.isEmpty(testId) || TextUtils.isEmpty(status)) {
            return;
        }
        String url = ClassHomepageUrls.getStageTestSyncUrl();
        String data = SyncDataBuilder.buildStageTestSyncData(classId, testId, status);
        DataSyncManager.getInstance().submit(userId, url, data);
    }


    /**
     * With no lesson, a pre-test that is absent or not in mode 1 makes this return false, because
     * the stage-test check stops at the null lesson.
     */
    protected boolean tryShowClassPreTestDialog(){
        return tryShowClassPreTestDialog(null);
    }

    /**
     * Returns true only when a dialog was shown. The pre-test dialog needs three things from the
     * cache: a pre-test for the class, mode 1 and a non-null bean; failing any one of them hands
     * the same lesson to the stage-test check.
     */
    protected boolean tryShowClassPreTestDialog(HomePageScheduleBean.ScheduleUnitLesson unitLesson){
        if(!ClassHomepageCache.getInstance().hasPretest(classId)){
            return tryShowClassStageTestDialog(unitLesson);
        }

        int mode = ClassHomepageCache.getInstance().getPretestMode(classId);
        if(1 != mode){
            return tryShowClassStageTestDialog(unitLesson);
        }

        final ClassHomepageClassTabModel.PretestBean preTest = ClassHomepageCache.getInstance().getPretestBean(classId);
        if(null != preTest){
            showClassPreTestDialog(preTest, unitLesson);
            return true;
        }

        return tryShowClassStageTestDialog(unitLesson);
    }

    /**
     * Returns false for a null lesson without doing anything. Otherwise the current unit's stage
     * test, looked up with an empty id when scheduleUnit is null, triggers the dialog only while
     * its finishStatus is 0. A finished, skipped or missing test opens the lesson through
     * handleLessonClick, and the method still returns false because no dialog appeared.
     */
    protected boolean tryShowClassStageTestDialog(HomePageScheduleBean.ScheduleUnitLesson unitLesson){
        if(null == unitLesson){
            return false;
        }

        final HomePageScheduleBean.ScheduleStageTest stageTest = ClassHomepageCache.getInstance().getStageTest(classId, scheduleUnit != null ? scheduleUnit.unitId : "");
        if(null != stageTest && 0 == stageTest.finishStatus){
            showClassStageTestDialog(stageTest, unitLesson);
            return true;
        }

        handleLessonClick(unitLesson);
        return false;
    }

    /**
     * The dialog cannot be cancelled, so the user leaves only through one of the two buttons. Each
     * button dismisses the dialog before acting and logs its own event: left continues past the
     * pre-test, right opens it.
     */
    private void showClassPreTestDialog(final ClassHomepageClassTabModel.PretestBean pretestBean, final HomePageScheduleBean.ScheduleUnitLesson unitLesson){
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitleText(R.string.home_page_redo_pre_test_tip1);
        dialog.setMessage(R.string.home_page_redo_pre_test_tip2);
        dialog.setLeftButtonText(R.string.go_on_study);
        dialog.setupContent();
        dialog.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                classPreTestGoOn(unitLesson);

                BIUtils.trackEvent(getActivity(), "class_myClass_redoPretest_skip");
            }
        });
        dialog.setRightButtonText(R.string.do_bre_test);
        dialog.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gotoPreTest(pretestBean);

                BIUtils.trackEvent(getActivity(), "class_myClass_redoPretest");
            }
        });
        dialog.setCancelable(false);
        dialog.setupButtons();
        dialog.show();
    }

    /**
     * Mirrors the pre-test dialog: left records the stage test as skipped and opens the lesson,
     * right opens the test paper.
     */
    protected void showClassStageTestDialog(final HomePageScheduleBean.ScheduleStageTest stageTest, final HomePageScheduleBean.ScheduleUnitLesson unitLesson){

        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitleText(R.string.do_stage_test_title);
        dialog.setMessage(R.string.do_stage_test_tip);
        dialog.setLeftButtonText(R.string.go_on_study);
        dialog.setupContent();
        dialog.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                classStageTestGoOn(stageTest, unitLesson);

                BIUtils.trackEvent(getActivity(), "class_myClass_redoStagetest_skip");
            }
        });
        dialog.setRightButtonText(R.string.do_bre_test);
        dialog.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gotoStageTest(stageTest);

                BIUtils.trackEvent(getActivity(), "class_myClass_redoStagetest");
            }
        });
        dialog.setCancelable(false);
        dialog.setupButtons();
        dialog.show();
    }

    private void classPreTestGoOn(HomePageScheduleBean.ScheduleUnitLesson unitLesson){
        // The server and the local cache both get 2, skipped; the pre-test card labels status 2 as
        // skipped.
        updateBreTestStatus(classId, "2");
        ClassHomepageCache.getInstance().setPretestStatus(classId, 2);
        // The broadcast lets HomePagePreTestFragment re-read the cache and redraw its entrance.
        LocalBroadcastHelper.getInstance().sendBroadcast(new Intent("android.intent.PRE_TEST_STATUS_CHANGE"));

        // Example: a tap on the stage-test card arrives with a null lesson, so the stored
        // stageTest is opened. From any other card, the tapped lesson still goes through the
        // stage-test check, which may show a second dialog.
        if(FRAGMENT_STAGE_TEST == fragmentType){
            gotoStageTest(stageTest);
        }else{
            tryShowClassStageTestDialog(unitLesson);
        }
    }

    private void classStageTestGoOn(HomePageScheduleBean.ScheduleStageTest stageTest, HomePageScheduleBean.ScheduleUnitLesson unitLesson){
        // stageTest.stageTestId is read without a null check, so this path needs the non-null test
        // the dialog was built from.
        updateStageTestStatus(classId, stageTest.stageTestId, "2");
        // The status is also written into the passed object so code holding it sees 2 at once, and
        // the broadcast tells the stage-test card to redraw.
        stageTest.finishStatus = 2;
        LocalBroadcastHelper.getInstance().sendBroadcast(new Intent("android.intent.STAGE_TEST_STATUS_CHANGE"));

        handleLessonClick(unitLesson);
    }

    /**
     * 处理课程项点击
     * @param unitLesson
     */
    protected void handleLessonClick(HomePageScheduleBean.ScheduleUnitLesson unitLesson) {

    }

    /**
     * Without a network connection the user gets a toast and nothing opens; with one, the page
     * opens only when the bean and its link are present, and otherwise the call does nothing.
     */
    protected void gotoPreTest(ClassHomepageClassTabModel.PretestBean pretestBean){
        if(!ClassHomepageUtils.isNetworkAvailable()){
            HJToast.showToast(R.string.prompt_network_disconnect);
            return;
        }
        if(null != pretestBean && !TextUtils.isEmpty(pretestBean.link)){
            LearningSystemWebActivity.start(getActivity(), pretestBean.link, false, true);
        }
    }

    /**
     * Opens the paper URL in the same web activity with the same flags as gotoPreTest; a null test
     * or an empty paperUrl does nothing.
     */
    protected void gotoStageTest(HomePageScheduleBean.ScheduleStageTest stageTest){
        if(null != stageTest && !TextUtils.isEmpty(stageTest.paperUrl)){
            LearningSystemWebActivity.start(getActivity(), stageTest.paperUrl, false, true);
        }
    }

}
