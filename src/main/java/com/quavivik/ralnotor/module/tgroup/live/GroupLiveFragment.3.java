package com.quavivik.ralnotor.module.tgroup.live;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.ContentEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.LiveEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.LockSmallWindowEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.VideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.DragView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Observer;
import o.AccountConfig;
import common.AddGroupListener;
import common.ContentItem;
import common.ContentPresenter;
import o.DensityUtils;
import o.GroupLiveCallback;
import common.LiveAudioListener;
import common.LiveChatCallback;
import common.LiveChatListener;
import common.LiveControlCallback;
import common.LiveEventCallback;
import common.LiveEventListener;
import common.LiveExceptionListener;
import common.LiveInfoManager;
import common.LiveMediaListener;
import common.LiveMicCallback;
import common.LiveNoticeListener;
import common.LiveOrientationListener;
import common.LiveRecordCallback;
import common.LiveRestListener;
import common.LiveStateCallback;
import o.Logger3;
import common.MicAndHandUpPresenter;
import common.WbSelectorDialog;
import o.fhm;

import org.greenrobot.eventbus.ThreadMode;

public class GroupLiveFragment extends AbstractFragment implements View.OnClickListener,
        MicAndHandUpListFragment.MicListCallback, LiveEventCallback, LiveStateCallback,
        GroupLiveCallback, LiveExceptionListener, LiveControlCallback, LiveMicCallback,
        LiveMediaListener,  LiveChatCallback, MicAndHandUpPresenter.MicAndHandUpCallback, LiveOrientationListener,
        ChatFragment.RecallActionListener, LiveEventListener, LiveAudioListener, MicAndHandUpFragment.MobileLivePreviewListener,
        LiveNoticeListener,CoursewareFragment.CoursewareListener,java.util.Observer,
        WidgetFragment.WidgetListener, AddGroupListener, LiveRestListener, WbSelectorDialog.WbSelectorCallback, LiveRecordCallback, LiveChatListener {

    private LivePresenter mLivePresenter;
    private LinearLayout mainWindow;
    private DragView subWindowA, subWindowB;
    private ControlFragment mControlFragment;
    private MicAndHandUpListFragment mMicAndHandUpListFragment;
    private ContentPresenter mContentPresenter;
    private ViewGroup courseContentView;
    private Map<String, WareFragment> wares;
    private boolean isLockSmallWindowClickByBoard;
    boolean needRefreshMain;
    private View.OnClickListener personalHeadClick;

    private void processLiveInfoChangedNotify(GroupLiveInfoChangedVo groupLiveInfoChangedVo) {
        if (groupLiveInfoChangedVo.getGroupLiveInfoVo() != null)
        {
            Logger3.d("EvaluateTAG", "LiveInfoChanged-contentId = " + groupLiveInfoChangedVo.getGroupLiveInfoVo().getId() + "; isLecture = " + isLecture() + "; userId = " + AccountConfig.getInstance().getUserId());
            // Only non-lecturers refresh, and only when the changed info carries a non-empty id.
            if (!TextUtils.isEmpty(groupLiveInfoChangedVo.getGroupLiveInfoVo().getId()) && !isLecture())
            {
                LiveInfoManager.getInstance().refresh(groupLiveInfoChangedVo.getGroupLiveInfoVo().getId());
            }
        }

    }

    /**
     * Returns -1 when nobody is logged in.
     */
    private int getCurrentUserId()
    {
        if (AccountConfig.getInstance().isLogin())
        {
            return AccountConfig.getInstance().getUserId();
        }
        else
        {
            return -1;

        }
    }

    @Override
    public void mediaOpen(WareFragment.Type type, TGroupMediaUserVo mediaUserVo) {
        Logger3.d("GroupLiveFragment", "mediaOpen");
        cancelDraw();

        if (type == WareFragment.Type.relay_video && mediaUserVo != null) {
            handleRelayVideoOpen();

            if (mediaUserVo.getRelayVideoType() == 2) {    //开视频 VR视频
                handleVrVideoOpen();
            }
        }

        // Stays -1 when there is no media user, and that is passed on as the content's user.
        int userId = -1;
        if (mediaUserVo != null)
        {
            userId = mediaUserVo.getUid();
        }

        // Maps between the two enums by ordinal, so ContentInfo.Type must declare its constants in
        // the same order as WareFragment.Type. A WareFragment.Type whose ordinal is past the end
        // of ContentInfo.Type throws ArrayIndexOutOfBoundsException.
        ContentInfo.Type type1 = ContentInfo.Type.values()[type.ordinal()];
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.userID = userId;
        contentInfo.type = type1;
        contentInfo.type = ContentInfo.Type.values()[type.ordinal()];
        Logger3.d("GroupLiveFragment", "mediaOpen user:" + userId + "; type:" + type1);
        mContentPresenter.openContent(contentInfo);
    }

    @Override
    public void mediaClose(WareFragment.Type type, TGroupMediaUserVo mediaUserVo) {
        cancelDraw();

        if (type == WareFragment.Type.relay_video) {
            handleRelayVideoClosed();

            if (mediaUserVo != null && mediaUserVo.getRelayVideoType() == 2) {
                handleVrVideoClose();
            }
        }

        ContentInfo contentInfo = new ContentInfo();
        if (mediaUserVo != null) {
            contentInfo.userID = mediaUserVo.getUid();
        }else{
            contentInfo.userID = -1;
        }

        // Matches by constant name here, unlike mediaOpen. It throws IllegalArgumentException when
        // ContentInfo.Type has no constant of the same name.
        contentInfo.type = ContentInfo.Type.valueOf(type.name());
        mContentPresenter.closeContent(contentInfo);
    }

    private void changeCourseContent() {
        ContentInfo contentInfo = mContentPresenter.getCurrentContent();
        if (contentInfo != null) {
            try {
                // Converts by name inside the try. A content type with no matching
                // WareFragment.Type is logged and leaves every ware view's visibility unchanged.
                WareFragment.Type currentWareType = WareFragment.Type.valueOf(contentInfo.type.toString());
                for (WareFragment wareFragment : wares.values()) {
                    final View view = wareFragment.getParentView();
                    boolean isHide = wareFragment.type != currentWareType;
                    if (wareFragment instanceof VideoFragment) {
                        ((VideoFragment) wareFragment).hideVideo(isHide);
                    }
                    view.setVisibility(isHide ? View.GONE : View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            for (WareFragment fragment : wares.values()) {
                View view = fragment.getParentView();
                view.setVisibility(View.GONE);
            }
        }
    }

    private View getContentView(ContentInfo contentInfo) {
        // Course content always maps to the shared courseContentView. Other content is looked up
        // by user and type, and may come back null. A null info gives null.
        return contentInfo != null ? contentInfo.isCourse() ? courseContentView :
                mContentPresenter.findContentView(contentInfo.userID, contentInfo.type) : null;
    }

    boolean needRectDetect;
    private void doRectDetect() {
        // Copies the presenter's rects so the values read below cannot be altered through them.
        final Rect mainRect = new Rect(mLivePresenter.getMainRect(getRequestedOrientation()));
        final Rect subRect = new Rect(mLivePresenter.getSubRect(getRequestedOrientation()));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) subWindowB.getLayoutParams();
        lp.height = subRect.height();
        lp.width = subRect.width();
        // Places sub window B one sub-window height down, plus a 16dp gap, and 8dp in from the
        // main window's right edge. For example, with a 320x180 sub rect, a 1280-wide main rect
        // and a density of 2: topMargin = 180 + 32 = 212 and leftMargin = 1280 - 320 - 16 = 944.
        lp.topMargin = subRect.height() + DensityUtils.dp2px(getActivity(), 16.0F);
        lp.leftMargin = mainRect.width() - subRect.width() - DensityUtils.dp2px(getActivity(), 8.0F);
        needRectDetect = false;
    }

    /**
     * Only the two fixed landscape constants count. Sensor or user landscape values return false.
     */
    public boolean isLandScape(int requestedOrientation) {
        return requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }


    @fhm(ˎ = ThreadMode.MAIN)
    public void onContentEvent(ContentEvent event) {
        final String TAG_CHGCON = "onContentEvent";
        Logger3.d("GroupLiveFragment", TAG_CHGCON);
        final List<ContentItem> contentItems = mContentPresenter.getVerticalContentList();

        // Both orientations lock the vertical list, so handlers that lock the same list cannot
        // interleave with a layout pass.
        synchronized (contentItems) {
            int rotation = getRequestedOrientation();

            if (isLandScape(rotation)) {
                final List<ContentItem> sortedList = mContentPresenter.getLandscapeContentList();

                if (event.getCode() == 2) {
                    boolean updateRect = true;
                    // Starts after index 0, the main-window slot, so this checks only the
                    // sub-window slots. The sub-window layout is recomputed only when all of them
                    // are null. Needs a list with at least one entry, because listIterator(1)
                    // throws on an empty list.
                    ListIterator<ContentItem> iterator = sortedList.listIterator(1);

                    while (iterator.hasNext()) {
                        if (iterator.next() != null) {
                            updateRect = false;
                            break;
                        }
                    }

                    if (updateRect) {
                        updateSubWindowLayout();
                    }
                }

                handleLandscapeContentEvent(event);
                notifyControlBarChange(sortedList);
            } else {
                handleVeriticalContentEvent(event, contentItems);
                notifyControlBarChange(contentItems);
            }
        }
    }

    /**
     * The first entry drives the control bar. When the list is empty or its first entry or info is
     * null, the bar gets null.
     */
    private void notifyControlBarChange(List<ContentItem> sortedList) {
        if (sortedList != null && sortedList.size() > 0) {
            final ContentItem contentItem = sortedList.get(0);
            if (contentItem != null) {
                final ContentInfo contentInfo = contentItem.getInfo();
                if (contentInfo != null) {
                    if (mControlFragment != null)
                    {
                        mControlFragment.onContentChange(contentInfo, getRequestedOrientation());
                    }
                    return;
                }
            }
        }
        if (mControlFragment != null)
        {
            mControlFragment.onContentChange(null, getRequestedOrientation());
        }
    }

    @fhm(ˎ = ThreadMode.MAIN)
    public void onLockSmallWindowContentEvent(LockSmallWindowEvent event) {
        final String TAG_CHGCON = "onLockSmallWindowContentEvent";
        Logger3.d("GroupLiveFragment", TAG_CHGCON);
        // Code 7 unlocks the small window and code 8 locks it. Any other code is ignored and
        // leaves isLockSmallWindowClickByBoard as it was.
        switch (event.getCode()) {
            case 7:
                if (mMicAndHandUpListFragment != null)
                {
                    mMicAndHandUpListFragment.lockSmallWindowClick(false, event.getType());
                }
                isLockSmallWindowClickByBoard = false;
                break;
            case 8:
                if (mMicAndHandUpListFragment != null)
                {
                    mMicAndHandUpListFragment.lockSmallWindowClick(true, event.getType());
                }
                isLockSmallWindowClickByBoard = true;
                break;
        }
    }

    /**
     * Position 0 goes to the main window. Positions 1 and 2 go to mic-list slots 0 and 1. Later
     * positions are ignored.
     */
    private void handleVeriticalContentEvent(ContentEvent event, List<ContentItem> contentItems) {
        final int count = contentItems.size();

        changeCourseContent();
        for (int i = 0; i < contentItems.size(); i++) {

            int sequence = i;
            ContentInfo contentInfo = contentItems.get(i).getInfo();
            if (contentInfo == null) {
                Logger3.d("GroupLiveFragment", "handleVeriticalContentEvent info is null at position " + sequence);
                continue;
            }

            Logger3.d("GroupLiveFragment", "handleVeriticalContentEvent ui sequence " + sequence + " :" + contentInfo.type);

            View contentView = getContentView(contentInfo);
            if (contentView == null) {
                Logger3.d("GroupLiveFragment", "handleVeriticalContentEvent ui sequence " + sequence + " :" + contentInfo.type + "; view: null");
                continue;
            } else {
                Logger3.d("GroupLiveFragment", "handleVeriticalContentEvent ui sequence " + sequence + " :" + contentInfo.type + "; view:" + contentView.toString());
            }
            // Slot indices passed to updateVideoContent are one less than the list position.
            switch (sequence) {
                case 0:
                    if (mMicAndHandUpListFragment != null) {
                        mMicAndHandUpListFragment.setBigWindowUser(null);
                        if (contentView instanceof VideoVoiceView) {
                            final VideoVoiceView videoVoiceView = (VideoVoiceView) contentView;
                            if (videoVoiceView != null) {
                                videoVoiceView.headView.setOnClickListener(personalHeadClick);
                                videoVoiceView.refresh();

                                videoVoiceView.setWBFlagOfMicVoiceProgressViewMargin(0, DensityUtils.dp2px(getActivity(), 3.0F), DensityUtils.dp2px(getActivity(), 3.0F), 0);

                                TGroupMicAndHandupItemVo itemVo = new TGroupMicAndHandupItemVo();
                                TGroupUserVo userVo = new TGroupUserVo();
                                userVo.setUid(videoVoiceView.getUserId());
                                itemVo.setUserVo(userVo);

                                itemVo.setContentInfoType(contentInfo.type);
                                mMicAndHandUpListFragment.setBigWindowUser(itemVo);
                            }
                        }
                    }
                    // 课件已显示在大窗口时保持不动
                    if (contentInfo.isCourse() && isCourseOnBigWindow()) {
                        break;
                    }
                    // 垂直模式直接发到大屏即可
                    mainWindow.removeAllViews();
                    // A view with a parent cannot be added again. Note that clearing the old
                    // parent also drops its other children.
                    if (contentView.getParent() != null) {
                        ((ViewGroup) contentView.getParent()).removeAllViews();
                    }
                    mainWindow.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    break;
                case 1:
                    if (mMicAndHandUpListFragment != null) {
                        mMicAndHandUpListFragment.updateVideoContent(contentInfo.userID, contentInfo.type, 0, contentView);
                    }
                    break;
                case 2:
                    if (mMicAndHandUpListFragment != null) {
                        mMicAndHandUpListFragment.updateVideoContent(contentInfo.userID, contentInfo.type, 1, contentView);
                    }
                    break;
            }
        }

        // Clears mic-list slots that have no entry. With 0 items the courseware fills the main
        // window. With 1 item, slots 1 and 0 are cleared. With 2 items, only slot 1 is cleared.
        if (count < 3) {
            if (count == 0) {
                if (mMicAndHandUpListFragment != null) {
                    mMicAndHandUpListFragment.setBigWindowUser(null);
                }

                if (courseContentView.getParent() != null) {
                    ((ViewGroup) courseContentView.getParent()).removeAllViews();
                }
                mainWindow.removeAllViews();
                mainWindow.addView(courseContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (mMicAndHandUpListFragment != null) {
                mMicAndHandUpListFragment.updateVideoContent(0, null, 1, null);
                if (count < 2) {
                    mMicAndHandUpListFragment.updateVideoContent(0, null, 0, null);
                }
            }
        }
    }

    private boolean setZOrder(View view, boolean top) {
        if (view instanceof ViewGroup) {
            return DragView.setViewZOrder((ViewGroup) view, top);
        } else {
            return false;
        }
    }

    /**
     * Puts view as the only child of target. If it is already there, the re-add is skipped on API
     * 25 and below, and always for sub window B. needRefreshMain forces one re-add into the main
     * window after sub window A changed. That pass is consumed even when VR is on the big window
     * and nothing is added.
     */
    private void addViewToViewGroup(View view, ViewGroup target, boolean isSubWindoB) {
        if (view != null && target != null) {
            final ViewGroup parent = (ViewGroup) view.getParent();
            if (needRefreshMain && target == mainWindow) {
                needRefreshMain = false;
                if(isVrOnBigWindow()){
                    // VR在大窗口时本次不刷新主窗口
                    return;
                }
            }else if (parent == target && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 || isSubWindoB)) {
                return;
            }

            if (parent != null) {
                parent.removeView(view);
            }

            // Only sub window B is raised to the top of the z-order. Non-ViewGroup views are left
            // untouched.
            setZOrder(view, isSubWindoB);
            target.removeAllViews();
            target.setVisibility(View.VISIBLE);
            target.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Filling sub window A arms the next main-window pass so it re-adds even an unchanged
            // view.
            if(target == subWindowA){
                // 下一次需要重新刷新主窗口
                needRefreshMain = true;
            }
        }
    }

    private void handleLandscapeContentEvent(ContentEvent event) {
        final List<ContentItem> sortedList = mContentPresenter.getLandscapeContentList();
        changeCourseContent();
        final ViewGroup[] views = new ViewGroup[]{mainWindow, subWindowA, subWindowB};

        boolean needShowCourseContent = true;
        boolean isEmptyContent = true;
        // On API 25 and below, slots are filled from the last window slot back to the main window.
        // Above that, they are filled front to back. Math.min keeps the start index inside the
        // list and inside the three windows.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            ListIterator<ContentItem> iterator = sortedList.listIterator(Math.min(views.length, sortedList.size()));
            while (iterator.hasPrevious()) {
                final int sequence = iterator.previousIndex();
                final ContentItem item = iterator.previous();

                // Entries past the third slot have no window and are ignored.
                if (sequence >= views.length) continue;
                // A null entry marks an empty slot. Its window is cleared, and sub windows are
                // also hidden, while the main window stays visible. Any null slot turns
                // isEmptyContent false.
                if (item == null) {
                    isEmptyContent = false;
                    views[sequence].removeAllViews();
                    if (sequence > 0) {
                        views[sequence].setVisibility(View.GONE);
                    }
                    continue;
                }
                // Any non-null entry, even one whose info or view is missing, stops the courseware
                // fallback below.
                needShowCourseContent = false;
                final ContentInfo contentInfo = item.getInfo();

                if (contentInfo == null) {
                    Logger3.w("GroupLiveFragment", "handleLandscapeContentEvent info is null at position " + sequence);
                    continue;
                }
                Logger3.d("GroupLiveFragment", "handleLandscapeContentEvent ui sequence " + sequence + " :" + contentInfo.type);

                View contentView = getContentView(contentInfo);
                if (contentView == null) {
                    Logger3.w("GroupLiveFragment", "handleLandscapeContentEvent ui sequence " + sequence + " :" + contentInfo.type + "; view: null");
                    continue;
                }

                if (sequence > 0 && contentView instanceof VideoVoiceView) {
                    ((VideoVoiceView) contentView).refresh();
                }

                // add view to target view
                addViewToViewGroup(contentView, views[sequence], sequence == 2);
            }
        } else {
            ListIterator<ContentItem> iterator = sortedList.listIterator(0);
            while (iterator.hasNext()) {
                final int sequence = iterator.nextIndex();
                final ContentItem item = iterator.next();

                if (sequence >= views.length) continue;
                if (item == null) {
                    isEmptyContent = false;
                    views[sequence].removeAllViews();
                    if (sequence > 0) {
                        views[sequence].setVisibility(View.GONE);
                    }
                    continue;
                }

                needShowCourseContent = false;
                final ContentInfo contentInfo = item.getInfo();
                if (contentInfo == null) {
                    Logger3.w("GroupLiveFragment", "handleLandscapeContentEvent info is null at position " + sequence);
                    continue;
                }
                Logger3.d("GroupLiveFragment", "handleLandscapeContentEvent ui sequence " + sequence + " :" + contentInfo.type);

                View contentView = getContentView(contentInfo);
                if (contentView == null) {
                    Logger3.w("GroupLiveFragment", "handleLandscapeContentEvent ui sequence " + sequence + " :" + contentInfo.type + "; view: null");
                    continue;
                }

                if (sequence > 0 && contentView instanceof VideoVoiceView) {
                    ((VideoVoiceView) contentView).refresh();
                }

                // add view to target view
                addViewToViewGroup(contentView, views[sequence], sequence == 2);
            }
        }

        // The sub-window rect is recomputed only for event code 1, only while needRectDetect is
        // set, and only when no slot was null.
        if (event.getCode() == 1 && needRectDetect && isEmptyContent) {
            doRectDetect();
        }
        if(isEmptyContent) {
            needRectDetect = false;
        }
        // Every slot is null or the list is empty, so the courseware and no user take the big
        // window.
        if (needShowCourseContent) {
            if (mMicAndHandUpListFragment != null) {
                mMicAndHandUpListFragment.setBigWindowUser(null);
            }
            ViewGroup parent = (ViewGroup) courseContentView.getParent();
            if (parent != null && parent != mainWindow) {
                parent.removeAllViews();
            }
            mainWindow.addView(courseContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @fhm(ˎ = ThreadMode.MAIN)
    public void onLive(LiveEvent event) {
        switch (event.getCode()) {
            case 4:
                // Event code 4 shows the add-group dialog, with the live type narrowed to int.
                showAddGroupDialog((int) mLivePresenter.getLiveType());
                break;
        }
    }
}
