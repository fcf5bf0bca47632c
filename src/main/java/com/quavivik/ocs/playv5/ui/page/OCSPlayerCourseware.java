/*
 * Hosts the course player's page pager and, when the course has a laser-pen URL, a full-screen
 * whiteboard overlay that is loaded in the background and added above the pager. Swipes are gated
 * before the pager moves. Going forward needs access from ExamRecord and a current page that may
 * be entered and is not finished. Going back needs canLeave, and a backward swipe at the first
 * page may send command 1011. When a page is selected, the listener updates OCSManager and
 * PageNavigator; for courses with a timeline, it then either seeks PlaybackController to the
 * page's start time or sends command 1012. setNotifyCommand and setGestureListener must be called
 * before setupAdapter, because the adapter receives both only when it is built.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.whiteboard.extra.RecycleBitmapPool;
import com.quavivik.ocs.animation.manager.EffectAnimManager;
import com.quavivik.ocs.effect.EffectManager;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageTime;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;
import com.quavivik.ocs.playv5.ui.ele.WhiteBoardView;

import java.util.ArrayList;

import o.CommandListener;
import o.ExamRecord;
import o.GestureListener;
import core.LoginHelper;
import common.OCSManager;
import core.PageNavigator;
import core.PageRecordManager;
import o.PlaybackController;
import o.ScreenScale;
import core.StudyStateManager;
import o.ToastHelper;
import core.TriggerEngine;
import core.WhiteboardLoader;

public class OCSPlayerCourseware extends RelativeLayout {

    /**
     * Read by onPageSelected: when true, a selection moves playback to the page start;
     * setCurrentItem lowers it only for the length of one call.
     */
    private boolean syncEnabled = true;
    private Context context;
    private OCSViewPager viewPager;
    private OCSPagerAdapter pagerAdapter;
    private WhiteboardLoader laserpenTask;
    private WhiteBoardView whiteBoardView;
    private CommandListener commandNotifier;
    private QuestionAlertDialog alertDialog;
    /**
     * Shared by the overlay and every page view; cleared in release.
     */
    private RecycleBitmapPool bitmapPool = new RecycleBitmapPool();

    private GestureListener gestureListener;

    public OCSPlayerCourseware(Context context) {
        this(context, null);
    }

    public OCSPlayerCourseware(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayerCourseware(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(21)
    public OCSPlayerCourseware(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        viewPager = new OCSViewPager(this.context, null);
        //设置滑屏成功监听
        viewPager.addPageChangeListener(pageChangeListener);
        //设置滑屏触发状态的监听
        viewPager.setOnSwipeListener(new OCSViewPager.OnSwipeListener() {
            @Override
            public void onSwipeNext() {
                // Clamped to the last page: with 5 pages and the pager at 4, nextIndex becomes 4,
                // equal to the current index, so nothing happens.
                int nextIndex = viewPager.getCurrentIndex() + 1;
                int pageCount = viewPager.getPagerAdapter().getCount();
                if ((pageCount > 0) && (nextIndex >= pageCount)) {
                    nextIndex = pageCount - 1;
                }

                if (viewPager.getCurrentIndex() != nextIndex) {
                    if (!ExamRecord.getInstance().isAccessAllowed()) {
                        LoginHelper.showLoginTip(getContext());
                        return;
                    }
                    // These checks use OCSManager's current index, not the pager's.
                    int currentIndex = OCSManager.getInstance().getCurrentIndex();
                    PageInfo info = OCSManager.getInstance().getPageInfo(currentIndex);
                    // Moves only when canEnter holds for the current page info and isPageFinished
                    // is false for it; in any other case the prohibit toast is shown.
                    if (OCSManager.getInstance().canEnter(info)
                        && !OCSManager.getInstance().isPageFinished(currentIndex)) {
                        if (OCSManager.getInstance().hasTimeline()) {
                            // Playback is paused before the move; onPageSelected then decides
                            // whether to seek or resume.
                            PlaybackController.getInstance().pause();
                        }
                        viewPager.setCurrentItem(nextIndex);
                    } else {
                        String tipMsg = getResources().getString(R.string.ocs_prohibit_msg);
                        ToastHelper.show(getContext(), tipMsg);
                    }
                }
            }

            @Override
            public void onSwipePrevious() {
                int nextIndex = viewPager.getCurrentIndex() - 1;
                if (nextIndex < 0) {
                    // top of page list
                    if (commandNotifier != null) {
                        // With a back count of 2, one swipe lowers it to 1 and sends command 1011;
                        // further swipes at the top do nothing.
                        int backCount = StudyStateManager.getInstance().getBackCount();
                        if (backCount > 1) {
                            StudyStateManager.getInstance().decrementBackCount();
                            commandNotifier.notifyCommand(1011, null, null);
                        }
                    }
                } else {
                    // Backward moves are gated only by canLeave on the current page, with no
                    // access check and no toast.
                    if (OCSManager.getInstance().canLeave(OCSManager.getInstance().getPageInfo(
                            OCSManager.getInstance().getCurrentIndex()))) {
                        if (OCSManager.getInstance().hasTimeline()) {
                            PlaybackController.getInstance().pause();
                        }
                        viewPager.setCurrentItem(nextIndex);
                    }
                }
            }
        });

        addView(viewPager);
    }

    public void setCurrentItem(int position, boolean sync) {
        setCurrentItem(position, sync, true);
    }

    public void setCurrentItem(int position, boolean sync, boolean needToAnim) {
        // Position 0 is always accepted, even when there are no pages; positions at or past the
        // page count are ignored.
        if (position != 0 && position >= OCSManager.getInstance().getPageCount()) {
            return;
        }
        if (position != getCurrentPosition()) {
            // The flag is restored right after, so it only affects page-change callbacks raised
            // during this call.
            syncEnabled = sync;
            viewPager.setCurrentItem(position, needToAnim);
            syncEnabled = true;
        }
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentIndex();
    }

    public void setLock(boolean lock) {
        if (pagerAdapter != null) {
            pagerAdapter.setViewsLock(lock);
        }
    }

    public void setNotifyCommand(CommandListener command) {
        commandNotifier = command;
    }

    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }
    public void gotoPageOrFirst(int position, int count) {
        // Out-of-range positions fall back to the first page: position 7 with count 5 goes to 0.
        if (position >= count) {
            setCurrentItem(0, true);
        } else {
            setCurrentItem(position, true);
        }
    }

    public void onTimerUpdate(long time) {
        if (pagerAdapter != null) {
            // The timer value is narrowed to int.
            pagerAdapter.onTimerUpdate((int)time);
        }
    }

    private void refreshPage(final int time) {
        if (whiteBoardView != null) {
            // The overlay follows the same time and takes its layout from the current page.
            whiteBoardView.updateAt(time);
            if ((pagerAdapter != null) && (pagerAdapter.getCurrentPageView() != null)) {
                whiteBoardView.setLayoutAttributes(pagerAdapter.getCurrentPageView().getWhiteBoardLayoutAttribute());
            }
        }

        if ((pagerAdapter != null) && (pagerAdapter.getCurrentPageView() != null)) {
            pagerAdapter.getCurrentPageView().seekWhiteBoard(time);
        }
    }

    private void loadLaserpen() {
        // Nothing loads without course info and a non-empty laser-pen URL.
        if (OCSManager.getInstance().getCourseInfo() == null) {
            return;
        }

        if (TextUtils.isEmpty(OCSManager.getInstance().getCourseInfo().getLaserpenUrl())) {
            return;
        }

        laserpenTask = new WhiteboardLoader(OCSManager.getInstance().getCourseInfo().getLaserpenUrl(), true) {
            @Override
            public void onLoaded(Object result) {
                super.onLoaded(result);

                // A null or empty result keeps any overlay already shown.
                if (result == null) {
                    return;
                }

                ArrayList<WbElementInfo> info = (ArrayList<WbElementInfo>)result;
                if ((info != null) && (info.size() > 0)) {
                    // The old overlay is detached and released before a new one replaces it.
                    if ((whiteBoardView != null) && (whiteBoardView.getParent() != null)) {
                        ((ViewGroup)whiteBoardView.getParent()).removeView(whiteBoardView);
                    }
                    if (whiteBoardView != null) {
                        whiteBoardView.release();
                    }

                    // The local variable shadows the field, but createWhiteBoard also assigns the
                    // field, so later refresh and release calls reach the new overlay.
                    WhiteBoardView whiteBoardView = createWhiteBoard(info);
                    // Added last, so RelativeLayout draws it above the pager.
                    addView(whiteBoardView);
                }
            }
        };
        laserpenTask.execute();
    }

    private WhiteBoardView createWhiteBoard(ArrayList<WbElementInfo> info) {
        // Sized to the full screen dimensions from ScreenScale, placed at origin 0,0.
        final int width = ScreenScale.getInstance().getWidth();
        final int height = ScreenScale.getInstance().getHeight();
        whiteBoardView = new WhiteBoardView(context, info, 0, 0, width, height, false, true, bitmapPool);

        return whiteBoardView;
    }

    public void refreshPages() {
        // whiteboard scale
        if (whiteBoardView != null) {
            whiteBoardView.onRefresh();
        }

        // page scale
        if (pagerAdapter != null) {
            // Posted, so the adapter is notified after the current work on the UI thread; its
            // getItemPosition then re-adds the current page view from the cache.
            post(new Runnable() {

                @Override
                public void run() {
                    pagerAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void release() {
        // Cancels a pending overlay load first, then releases the overlay, the shared pool, the
        // adapter's pages and the effect managers.
        if (laserpenTask != null && !laserpenTask.isCancelled()) {
            laserpenTask.cancel(true);
        }

        if (whiteBoardView != null) {
            whiteBoardView.release();
            whiteBoardView = null;
        }

        if (bitmapPool != null) {
            bitmapPool.clear();
        }

        if (pagerAdapter != null) {
            pagerAdapter.release();
        }

        EffectManager.getInstance().clear();

        EffectAnimManager.getInstance().clear();
    }

    public void showQuestionDialog(final OCSItemEntity item) {
        String message;
        String positive;
        String negative;
        // State 2 selects the alternate text set; the state is then set to 0 whatever it was, so
        // the next call shows the start-question text unless the state is set to 2 again.
        if (ExamRecord.getInstance().getState() == 2) {
            message = getResources().getString(R.string.ocs_widget_msg);
            positive = getResources().getString(R.string.ocs_widget_left);
            negative = getResources().getString(R.string.ocs_widget_right);
        } else {
            message = getResources().getString(R.string.ocs_msg_start_question);
            positive = getResources().getString(R.string.ocs_label_start);
            negative = getResources().getString(R.string.ocs_label_continue_study);
        }

        ExamRecord.getInstance().setState(0);

        // The dialog is built once. Its message and both buttons are set on every call.
        if (alertDialog == null) {
            alertDialog = new QuestionAlertDialog(context);
            alertDialog.setTextSize(15f);
            alertDialog.setCancelable(false);
        }
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(positive, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                int position = ExamRecord.getInstance().getQuestionIndex();
                // Jumps with sync on, so onPageSelected moves playback to the question page.
                setCurrentItem(position, true);
            }
        });

        alertDialog.setNegativeButton(negative, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();

                // Playback resumes only when no exam is running and the controller does not report
                // paused.
                if (!OCSManager.getInstance().isExamRunning() && !PlaybackController.getInstance().isPaused()) {
                    PlaybackController.getInstance().play();
                }
            }
        });

        alertDialog.show();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            OCSPageTime currentPageTime = null;
            int currentIndex = OCSManager.getInstance().getCurrentIndex();
            // Runs only on a real change; the old page's time is kept for the comparison below.
            if (currentIndex != position) {
                currentPageTime = OCSManager.getInstance().getPageTime(currentIndex);
                OCSManager.getInstance().setCurrentIndex(position);
                PageNavigator.getInstance().navigateTo(position);
                // Without sync no seek follows, so the new page is set straight to the playback
                // clock.
                if (!syncEnabled) {
                    pagerAdapter.onTimerUpdate(PlaybackController.getInstance().getCurrentTime());
                }
            }

            // Courses without a timeline stop here.
            if (!OCSManager.getInstance().hasTimeline()) {
                return;
            }

            final boolean isTimed = OCSManager.getInstance().isPageTimed(position);
            // Timed pages halt playback on arrival.
            if (isTimed && PlaybackController.getInstance().isPlaying()) {
                PlaybackController.getInstance().pause();
            }

            if (syncEnabled) {
                int startTime = OCSManager.getInstance().getPageTime(position).startTime;

                // Adjacent pages share a boundary: leaving a page that spans 0 to 30000 for one
                // that starts at 30000 sends command 1012 with 30000, and so does reselecting the
                // same index; a page starting at 60000 instead triggers seekTo(60000).
                if ((currentPageTime == null)
                    || (startTime == currentPageTime.startTime)
                    || (startTime == currentPageTime.endTime)) {
                    if (commandNotifier != null) {
                        commandNotifier.notifyCommand(1012, new int[]{startTime}, null);
                    }
                } else {
                    boolean needToPlay = !PlaybackController.getInstance().isPaused();
                    // After the seek, playback resumes only when the page is not timed and
                    // playback was not paused.
                    PlaybackController.getInstance().seekTo(startTime, !isTimed && needToPlay);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * 初始化页码，页面cache
     *
     * @param index
     *            当前页码
     */
    public void setupAdapter(int index) {
        // Page records are reset for each new adapter.
        PageRecordManager.getInstance().reset();

        int count = OCSManager.getInstance().getPageCount();
        // commandNotifier is captured here; a later setNotifyCommand does not reach this adapter.
        pagerAdapter = new OCSPagerAdapter(context, count, index, commandNotifier,
            bitmapPool);
        if (gestureListener != null) {
            pagerAdapter.setGestureListener(gestureListener);
        }
        viewPager.setAdapter(pagerAdapter);

        // The overlay load starts after the pager has its adapter.
        loadLaserpen();
    }

    public void updateTimer(int time) {
        if (pagerAdapter != null) {
            pagerAdapter.onTimerUpdate(time);
        }
    }


    public void pauseCurrentPage() {
        if (pagerAdapter != null) {
            if (pagerAdapter.getCurrentPageView() != null) {
                // Only asks the current page to refresh its layers.
                pagerAdapter.getCurrentPageView().refreshLayers();
            }
        }
    }

    public void onProgressChanged(int max, int delta) {
        if (viewPager == null) {
            return;
        }

        final int index = viewPager.getCurrentIndex();

        // Timed pages ignore progress; on other pages the overlay, the page whiteboard and the
        // page timer all jump to max.
        if (!OCSManager.getInstance().isPageTimed(index)) {
            refreshPage(max);

            if (pagerAdapter != null) {
                pagerAdapter.onTimerUpdate(max);
            }
        }

    }

    public void stop() {
        // Clears trigger state and saves the page records.
        TriggerEngine.getInstance().reset();
        PageRecordManager.getInstance().save();
    }

    public void resetCachePage() {
        if (pagerAdapter != null) {
            // Queues every cached page for a rebuild.
            pagerAdapter.resetCachePage();
        }
    }
}
