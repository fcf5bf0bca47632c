/*
 * Shows a live group's horizontal strip of users who are on video in small windows, on the mic, or
 * raising a hand, plus a member-count line. registerListener must run before onCreateView, because
 * it creates the presenter that onCreateView and init use. The presenter owns the item list that
 * the adapter also holds, and calls back refreshList, which rebuilds that list in place: the
 * lecturer first, then small-window video items, then mic-only users, then hand-ups. Small-window
 * items arrive separately through updateVideoContent into mVideoInfo. Whiteboard authority is kept
 * as user-id strings in mAuthorizedSet and applied to both lists. Observer updates are moved onto
 * the UI thread before they touch views.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupHandListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandStatusVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.business.tgroup.object.UserFollowRelationNotify;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.model.personal.FullFocusVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import o.GroupInfoManager;
import common.FeatureSwitch;
import common.MicAndHandUpAdapter;
import o.RefreshEvent;
import o.RefreshEventListener;
import common.MicAndHandUpPresenter;
import o.DensityUtils;
import o.UserIdProvider;
import o.AccountConfig;
import o.ServiceLocator;
import common.FullFocusManager;
import common.ImageLoaderManager;
import o.UserInfoObservable;
import common.FollowRelationObservable;
import common.LecturerObservable;
import o.InteractionManager;
import o.RequestCallback2;
import common.NetworkUtil;
import util.ClickHelper;
import o.Logger3;
import o.ToastMaker;
import common.CountFormatter;

/**
 * 麦上用户列表
 */
public class MicAndHandUpListFragment extends BaseLiveFragment
        implements View.OnClickListener, Observer , MicAndHandUpAdapter.ItemActionListener,
        MicAndHandUpPresenter.PresenterListener, RefreshEventListener {
    private static final String TAG = MicAndHandUpListFragment.class.getSimpleName();

    public static final int USER_STATUS_NORMAL = 0;
    public static final int USER_STATUS_LECTURE = 1;
    public static final int USER_STATUS_ON_VIDEO = 2;
    public static final int USER_STATUS_ON_MIC = 3;
    public static final int USER_STATUS_ON_HANDUP = 4;

    /**
     * Heights in dp, which adjustMicListHeightWithVideo converts with DensityUtils: 88 when at
     * least one small video window exists, otherwise 60.
     */
    public static final int HEIGHT_OF_MIC_LIST_NO_VIDEO = 60;
    public static final int HEIGHT_OF_MIC_LIST_WITH_VIDEO = 88;

    /**
     * Inflated once and kept across onCreateView calls, so the strip's state survives a view
     * rebuild.
     */
    private View mRootView;
    private DisplayImageOptions mImageLoadOptions;
    //麦上用户列表
    private RecyclerView mRecyclerView;
    /**
     * Bound to the presenter's item list object, so every change made through getItemList must be
     * followed by a matching adapter notify call.
     */
    private MicAndHandUpAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    //小窗口的子view列表
    private List<TGroupMicAndHandupItemVo> mVideoInfo = new LinkedList<>();
    //提示空当前是否有人执行
    private TextView mTextEmptyPrompt;
    /**
     * Read from the "extra_group_id" argument, or -1 when that key is absent. It stays 0 when the
     * fragment has no arguments at all.
     */
    private int mGroupId;
    /**
     * Created in registerListener, not in onCreate, so any method here that runs before
     * registerListener has no presenter to call.
     */
    private MicAndHandUpPresenter mMicListPresenter;
    //讲师只在麦上（没有视频）时，将他显示到第一个位置
    private boolean isLectureOnlyMicFisrtPosition = false;

    /**
     * Set by registerListener and cleared by unregisterListener. Every callback site checks it for
     * null first.
     */
    private MicListCallback mListener;
    //是否锁定小窗口点击,false能点击
    //目前在白板画题时使用锁定
    private boolean isLockSmallWindowClickByBoard = false;
    /**
     * Set through lockSmallWindowClick for the relay_video type. While either lock flag is true,
     * onWholeBoardClick shows a toast instead of forwarding the click.
     */
    private boolean isLockSmallWindowClickByVR = false;
    /**
     * User ids, stored as decimal strings, that hold whiteboard authority. Ids can be added before
     * any list data exists and are applied later on each refresh. The set is emptied only by
     * resetOrClearDataList(false).
     */
    private Set<String> mAuthorizedSet = new HashSet<>();
    private boolean isFirstRequest = true;
    /**
     * Shown or hidden once in init, depending on the FeatureSwitch service.
     */
    private View GroupMemberRootView;
    //群成员数量
    private TextView mGroupMember;
    //群累计成员数量
    private int mAccumulatedNumberCount;
    //讲师关注状态
    private int mRelateStateWithLecturer = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The group id is set on the presenter before init, so the adapter is built against a
     * presenter that already knows its group. The listener is attached before start, so callbacks
     * from the presenter's start reach this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containner, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (null != args) {
            // A missing key falls back to -1. The presenter receives that value as-is.
            mGroupId = args.getInt("extra_group_id", -1);
        }
        // The view is inflated only the first time. Later calls reuse the same view tree.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.live_fragment_mic_list, containner, false);
        }
        // A reused root view may still be attached to the container from an earlier pass. Android
        // throws if a view that still has a parent is added to another parent, so it is detached
        // here.
        final ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (null != parent) {
            parent.removeView(mRootView);
        }
        mMicListPresenter.setGroupId(mGroupId);
        init(mRootView);
        mMicListPresenter.setListener(this);
        mMicListPresenter.start();
        return mRootView;
    }

    /**
     * Re-requests mic and hand-up data from the presenter and redraws the member count. The list
     * itself is rebuilt later, when the presenter calls refreshList.
     */
    @Override
    public void onRefreshEvent(RefreshEvent info) {
        mMicListPresenter.refreshMicInfo();
        mMicListPresenter.refreshHandInfo();
        setAccumulatedNumberText();
    }

    /**
     * Each call builds a new presenter, replacing any earlier one, and hands it the external
     * callback.
     */
    public void registerListener(MicListCallback listener, MicAndHandUpPresenter.MicAndHandUpCallback callback) {
        mListener = listener;
        mMicListPresenter = new MicAndHandUpPresenter(this);
        mMicListPresenter.setCallback(callback);
    }

    /**
     * Drops both callbacks. The presenter object itself is kept.
     */
    public void unregisterListener() {
        mListener = null;
        mMicListPresenter.setCallback((MicAndHandUpPresenter.MicAndHandUpCallback) null);
    }

    /**
     * Stops the presenter and detaches this fragment from it before the views go away. mRootView
     * is kept for reuse by the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        mMicListPresenter.stop();
        mMicListPresenter.removeListener(this);
        unregisterListener();
        Logger3.log("CC_LEAK", "onDestroyView");
        super.onDestroyView();
    }

    /**
     * Does nothing once the activity is gone or finishing. Otherwise it writes a pixel height into
     * the root view's existing layout params.
     */
    private void adjustMicListHeightWithVideo(boolean isWithVideo) {
        Activity activity = getActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }

        if (isWithVideo) {
            mRootView.getLayoutParams().height = DensityUtils.dip2px(getApplicationContext(),
                    HEIGHT_OF_MIC_LIST_WITH_VIDEO);
        } else {
            mRootView.getLayoutParams().height = DensityUtils.dip2px(getApplicationContext(),
                    HEIGHT_OF_MIC_LIST_NO_VIDEO);
        }
    }

    /**
     * Empties the small-window items under the same lock the other mVideoInfo readers use, then
     * lets the presenter reset its own data.
     */
    public void resetData() {
        synchronized (mVideoInfo) {
            mVideoInfo.clear();
        }
        mMicListPresenter.reset();
    }

    /**
     * The position must lie between 0 and the current size, or List.add throws. The log line reads
     * info.getUserVo(), so info must carry a user.
     */
    public void insertItem(int position, TGroupMicAndHandupItemVo info) {
        Logger3.debug(TAG, "insertItem position:" + position + "userId:" + info.getUserVo().getUid() +
                "; type:" + info.getContentInfoType() );

        mMicListPresenter.getItemList().add(position, info);
        mAdapter.notifyItemInserted(position);
    }

    public void removeItem(int position) {
        Logger3.debug(TAG, "removeItem position:" + position);
        // Positions at or beyond the list size are ignored, and so is any call on an empty list.
        if (mMicListPresenter.getItemList().size() > 0 && position < mMicListPresenter.getItemList().size()) {
            mMicListPresenter.getItemList().remove(position);
            mAdapter.notifyItemRemoved(position);
        }
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Both indices must be below the size. The two entries are swapped and reported to the
        // adapter as a move.
        if (fromPosition < mMicListPresenter.getItemList().size() &&
                toPosition < mMicListPresenter.getItemList().size()) {
            Collections.swap(mMicListPresenter.getItemList(), fromPosition, toPosition);
            mAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * A null view removes the small-window item at the position. A view at position == size
     * appends a new item. A view at a lower position updates that item in place and returns
     * without a full rebuild. A view at a position beyond the size changes nothing. Every path
     * except the in-place update ends with a full rebuild. For example, with 2 items and position
     * 2, a third item is appended, then refreshMicAndHandUpList(true) redraws the whole strip.
     */
    public void updateVideoContent(int userId, ContentInfo.Type type, int position,
                                   View updateItemView) {
        synchronized (mVideoInfo) {
            if (null == updateItemView) {
                if (mVideoInfo.size() > position) {
                    Logger3.debug(TAG, "updateVideoContent delete position:" + position
                            + "; userId:" + userId + "; type:" + type);
                    mVideoInfo.remove(position);
                }
            } else {
                // The user object carries only the uid. Names and avatars are looked up elsewhere
                // by that uid.
                TGroupUserVo user = new TGroupUserVo();
                user.setUid(userId);
                // Items are appended only at the exact end, so small-window positions stay
                // contiguous from 0.
                if (mVideoInfo.size() == position) {
                    Logger3.debug(TAG, "updateVideoContent add position " + position
                            + "; userId:" + userId + "; type:" + type);
                    TGroupMicAndHandupItemVo item = new TGroupMicAndHandupItemVo();
                    // Item type 2 marks a small-window item. Rebuilt rows use 1 for a mic-only
                    // lecturer, 3 for other mic users and 4 for hand-ups.
                    item.setItemType(2);
                    item.setUserVo(user);
                    item.setContentInfoType(type);
                    item.setExternalView(updateItemView);
                    mVideoInfo.add(position, item);
                } else if (mVideoInfo.size() > position) {
                    Logger3.debug(TAG, "updateVideoContent update position " + position
                            + "; userId:" + userId + "; type:" + type);
                    // The existing item object is edited in place. After a rebuild, the same
                    // object also sits in the presenter's item list.
                    TGroupMicAndHandupItemVo item = mVideoInfo.get(position);
                    item.setUserVo(user);
                    item.setContentInfoType(type);
                    item.setExternalView(updateItemView);
                    //最近发过绘画，设置了权限
                    if (mAuthorizedSet.contains(String.valueOf(userId))) {
                        item.setAuthority(true);
                    } else {
                        item.setAuthority(false);
                    }

                    // The lecturer's rows are sorted ahead of the others, so the adapter row is
                    // looked up from the item itself.
                    position = mMicListPresenter.getItemList().indexOf(item);
                    //显示中的视图已是同一个时不再刷新
                    boolean isNeedToUpdate = true;
                    // Skips the rebind when the on-screen holder at that row already holds this
                    // exact view. Items in mVideoInfo are the same objects as in the adapter list,
                    // so the field updates above already took effect.
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
                    // The holder is null when the row is off screen. The rebind below then
                    // proceeds.
                    if (null != viewHolder) {
                        if (null != viewHolder && viewHolder instanceof MicAndHandUpAdapter.ItemViewHolder) {
                            MicAndHandUpAdapter.ItemViewHolder holder = (MicAndHandUpAdapter.ItemViewHolder) viewHolder;
                            // Video content types are hosted in the holder's videoContainer and
                            // all other types in normalContainer, so the matching container is
                            // compared.
                            if (item.getContentInfoType() == ContentInfo.Type.video_teacher
                                    || item.getContentInfoType() == ContentInfo.Type.video_student) {
                                if (null != holder.videoContainer.getChildAt(0) &&
                                        updateItemView == holder.videoContainer.getChildAt(0)) {
                                    isNeedToUpdate = false;
                                    Logger3.debug(TAG, "updateVideoContent no update");
                                }
                            } else {
                                if (null != holder.normalContainer.getChildAt(0) &&
                                        updateItemView == holder.normalContainer.getChildAt(0)) {
                                    isNeedToUpdate = false;
                                    Logger3.debug(TAG, "updateVideoContent no update");
                                }
                            }
                        }
                    }
                    // indexOf gives -1 when the item has not yet reached the adapter list, for
                    // example before the next rebuild. Nothing is notified in that case.
                    if (isNeedToUpdate && position >= 0) {
                        Logger3.debug(TAG, "updateVideoContent updating");
                        // Swaps in the updated item at its adapter row and rebinds only that
                        // row.
                        mMicListPresenter.getItemList().remove(position);
                        mMicListPresenter.getItemList().add(position, item);
                        mAdapter.notifyItemChanged(position);
                    }
                    // Returning here skips the full rebuild below for in-place updates.
                    return;
                }
            }
        }
        // Additions and removals change row counts and ordering, so the whole list is rebuilt with
        // a full data-set notification.
        refreshMicAndHandUpList(true);
    }

    /**
     * Binds the views and sets up a horizontal list. The adapter receives the presenter's list
     * object itself, not a copy made here.
     */
    private void init(View rootView) {
        mImageLoadOptions = ImageLoaderManager.getInstance().buildCircleOptions(R.drawable.cc_core_default_icon);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_mic_recycler_view);
        mTextEmptyPrompt = (TextView) rootView.findViewById(R.id.text_empty_prompt);
        mGroupMember = (TextView) rootView.findViewById(R.id.text_number);
        GroupMemberRootView = rootView.findViewById(R.id.live_count_root_view);
        FeatureSwitch featureSwitch = ServiceLocator.getInstance().get(FeatureSwitch.class);
        // The member-count row is visible only when the feature switch is enabled.
        if (featureSwitch.isEnabled()) {
            GroupMemberRootView.setVisibility(View.VISIBLE);
        } else {
            GroupMemberRootView.setVisibility(View.GONE);
        }
        mGroupMember.setOnClickListener(this);
        setAccumulatedNumberText();

        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new MicAndHandUpAdapter(getActivity(), mMicListPresenter.getItemList());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemActionListener(this);
        // A null item animator turns off RecyclerView's insert, remove and change animations, so
        // the frequent partial notifications redraw without animating.
        mRecyclerView.setItemAnimator(null);
    }

    /**
     * A guest sees the follow button only when the group grants permission code 2. A logged-in
     * user never sees it on their own row, nor for a user already in the full-focus data.
     * Otherwise the button needs that same permission. When the full-focus data is null, the
     * result is false. For example, a logged-in viewer looking at an unfollowed lecturer, in a
     * group with permission 2, gets true.
     */
    private boolean willShowFollowBtn(int userId) {
        if (!AccountConfig.getInstance().isLogin()) {
            if (GroupInfoManager.INSTANCE.hasPermission(Long.valueOf(mGroupId), 2)) {
                return true;
            }
            return false;
        }

        if (userId == AccountConfig.getInstance().getUserId()) {
            return false;
        }
        FullFocusVo fullFocusVo = FullFocusManager.getInstance().getFullFocus();
        if (null != fullFocusVo) {
            if (fullFocusVo.getData().contains(userId)) {
                return false;
            } else {
                if (GroupInfoManager.INSTANCE.hasPermission(Long.valueOf(mGroupId), 2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the presenter's item list under a lock on this fragment, then notifies the adapter.
     * With usuallyRefresh true, a single full notification is sent. With false, row-level
     * notifications are sent, computed from the previous row count.
     */
    private void refreshMicAndHandUpList(boolean usuallyRefresh) {
        synchronized (this) {
            // The previous flag is kept so the strip scrolls to the start only when the lecturer
            // has just become the first row.
            boolean lastLectureOnlyMicFirstPosition = isLectureOnlyMicFisrtPosition;
            if (isLectureOnlyMicFisrtPosition) {//需要进行移除
                // On an incremental refresh, the old lecturer row at 0 is removed and notified
                // now. The later notifyItemInserted(0) for the new lecturer row then balances it.
                if (!usuallyRefresh) {
                    synchronized (mVideoInfo) {
                        int itemSize = mMicListPresenter.getItemList().size();
                        removeItem(0);
                        itemSize = itemSize - 1;
                    }
                }
            }
            // This count is taken after that removal, so it matches the rows the adapter currently
            // knows about.
            int lastItemCount = mMicListPresenter.getItemList().size();
            LinkedList<TGroupMicAndHandupItemVo> sortVideoInfo = new LinkedList<>();
            SparseArray<TGroupUserVo> videoUserIds = new SparseArray<>();
            // -999 is a sentinel that no uid compared below is expected to equal when the group
            // has no lecturer.
            int lectureId = -999;
            ActivityInfo activityInfo = GroupInfoManager.INSTANCE.getActivityInfo(Long.valueOf(mGroupId));
            if (activityInfo != null && activityInfo.getLecturer() != null) {
                lectureId = activityInfo.getLecturer().getUserId();
            }
            isLectureOnlyMicFisrtPosition = false;
            synchronized (mVideoInfo) {
                for (int index = 0; index < mVideoInfo.size(); index ++) {
                    TGroupMicAndHandupItemVo item = mVideoInfo.get(index);
                    TGroupUserVo user = item.getUserVo();
                    if (null != user) {
                        // The lecturer's small window goes to the front, and the others keep their
                        // mVideoInfo order.
                        if (user.getUid() == lectureId) {
                            sortVideoInfo.addFirst(item);
                        } else {
                            sortVideoInfo.addLast(item);
                        }
                        // Content types declared at or after video_teacher count as video. Their
                        // uids are collected so that those users get no second, mic-only row.
                        if (item.getContentInfoType().ordinal() >= ContentInfo.Type.video_teacher.ordinal()) {
                            videoUserIds.put(user.getUid(), user);
                        }
                    }
                }
            }
            // The number of small-window rows at the start of the list. Incremental change
            // notifications begin after them.
            int loopInitPosition = sortVideoInfo.size();
            boolean hasSmallIcon = loopInitPosition > 0;
            // The strip is made taller whenever at least one small window exists.
            adjustMicListHeightWithVideo(hasSmallIcon);
            TGroupMicAndHandupItemVo bigWindowUser = mMicListPresenter.getBigWindowUser();
            // The big-window user also counts as on video when their content type is video, so
            // they are not repeated as a mic row.
            if (null != bigWindowUser && null != bigWindowUser.getUserVo() &&
                    bigWindowUser.getContentInfoType().ordinal() >= ContentInfo.Type.video_teacher.ordinal()) {
                videoUserIds.put(bigWindowUser.getUserVo().getUid(), bigWindowUser.getUserVo());
            }
            TGroupMicListVo micListVo = mMicListPresenter.getMicListVo();
            if (null != micListVo && null != micListVo.getUsers()) {

                for (TGroupUserVo user : micListVo.getUsers()) {
                    // A mic user already shown by video is skipped. In that case the big-window
                    // item, if there is one, is flagged as having the mic.
                    if (videoUserIds.get(user.getUid()) != null) {
                        if (null != bigWindowUser) {
                            bigWindowUser.setHasMic(true);
                        }
                        continue;
                    }
                    TGroupMicAndHandupItemVo item = new TGroupMicAndHandupItemVo();
                    item.setUserVo(user);
                    // The lecturer, when only on the mic, becomes a type-1 row in first place. The
                    // row carries the follow-button decision and whether small windows exist.
                    if (user.getUid() == lectureId) {
                        isLectureOnlyMicFisrtPosition = true;
                        item.setItemType(1);
                        item.setWillShowFollow(willShowFollowBtn(user.getUid()));
                        //是否有小屏图像
                        item.setHasSmallVideo(hasSmallIcon);
                        sortVideoInfo.addFirst(item);
                    } else {
                        item.setItemType(3);
                        sortVideoInfo.addLast(item);
                    }
                }
            }
            videoUserIds.clear();
            // The list is cleared and refilled rather than replaced, because the adapter holds
            // this same list object.
            mMicListPresenter.getItemList().clear();
            mMicListPresenter.getItemList().addAll(sortVideoInfo);
            sortVideoInfo.clear();
            // Hand-up users are always appended after every mic and video row, as type-4 items.
            TGroupHandListVo handListVo = mMicListPresenter.getHandListVo();
            if (null != handListVo && null != handListVo.getUsers()) {
                for (TGroupUserVo user : handListVo.getUsers()) {
                    TGroupMicAndHandupItemVo item = new TGroupMicAndHandupItemVo();
                    item.setItemType(4);
                    item.setUserVo(user);
                    mMicListPresenter.getItemList().add(item);
                }
            }
            int updatePosition = mMicListPresenter.getItemList().size();
            mAdapter.rebuildData();
            //更新麦上人数, 添加举手的成员
            if (mListener != null) {
                if (micListVo != null) {
                    mListener.onRefresh(mMicListPresenter.getMicCount(), mMicListPresenter.getItemList(),
                            micListVo.getMics());
                } else {
                    mListener.onRefresh(mMicListPresenter.getMicCount(), mMicListPresenter.getItemList(), null);
                }
                if (lectureId > 0) {
                    mListener.onRefresh(lectureId);
                } else {
                    mListener.onRefresh(-1);
                }
            }
            // Pending or existing whiteboard authorities are applied again to the new item
            // objects.
            if (mAuthorizedSet.size() > 0) {
                resetOrClearDataList(true);
            }
            refreshEmptyPrompt();
            refreshGroupVoMicUserList();

            if (usuallyRefresh) {
                Logger3.debug(TAG, "refreshWholeList notifyDataSetChanged");
                mAdapter.notifyDataSetChanged();
            } else {
                // The lecturer's new row at 0 is reported as an insert.
                if (isLectureOnlyMicFisrtPosition) {
                    mAdapter.notifyItemInserted(0);
                    //讲师刚排到首位时滚动到开头
                    if (!lastLectureOnlyMicFirstPosition) {
                        Logger3.debug(TAG, "refreshWholeList scrollToPosition");
                        mLayoutManager.scrollToPosition(0);
                    }
                    //进行顺移，得到正确的起始点
                    loopInitPosition ++;
                }
                // With zero or one row, a full notification is used instead of ranges.
                if (0 == updatePosition) {
                    mAdapter.notifyDataSetChanged();
                } else if (1 == updatePosition) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    // knownCount is the row count the adapter holds after the insert at 0. For
                    // example, with 5 old rows, a new lecturer row, 3 small windows and 7 new
                    // rows: loopInitPosition is 4 and knownCount is 6. Rows 4 to 5 are reported
                    // changed, and 1 row is inserted at 6.
                    int knownCount = lastItemCount + (isLectureOnlyMicFisrtPosition ? 1 : 0);
                    int commonCount = Math.min(knownCount, updatePosition);
                    if (commonCount > loopInitPosition) {
                        mAdapter.notifyItemRangeChanged(loopInitPosition, commonCount - loopInitPosition);
                    }
                    if (updatePosition > knownCount) {
                        mAdapter.notifyItemRangeInserted(knownCount, updatePosition - knownCount);
                    } else if (updatePosition < knownCount) {
                        mAdapter.notifyItemRangeRemoved(updatePosition, knownCount - updatePosition);
                    }
                }
            }
        }
    }

    /**
     * Sets the authority flag to the argument on every item whose uid is in mAuthorizedSet. Each
     * matching adapter row is rebound, and matching small-window items are flagged too. When
     * clearing, the set is still used to find the items and is emptied only afterwards.
     */
    private void resetOrClearDataList(boolean isSetFunciton) {
        int position = 0;
        for (TGroupMicAndHandupItemVo item: mMicListPresenter.getItemList()) {
            if (null != item && null != item.getUserVo() &&
                    mAuthorizedSet.contains(String.valueOf(item.getUserVo().getUid()))) {
                item.setAuthority(isSetFunciton);
                mAdapter.notifyItemChanged(position);
            }
            position ++;
        }
        for (TGroupMicAndHandupItemVo item: mVideoInfo) {
            if (null != item && null != item.getUserVo() &&
                    mAuthorizedSet.contains(String.valueOf(item.getUserVo().getUid()))) {
                item.setAuthority(isSetFunciton);
            }
        }
        if (!isSetFunciton) {
            mAuthorizedSet.clear();
        }
    }

    /**
     * Ignores non-positive ids and calls made while the list is empty. It updates the set, flags
     * the first matching row and rebinds it. insertPostion stays 0 when no row matches, so row 0
     * is the one notified. The matching small-window item is flagged as well.
     */
    public void changeWBAuthorityOfDataList(int userId, boolean authority) {
        if (userId <= 0 || mMicListPresenter.getItemList() == null
                ||  mMicListPresenter.getItemList().size() < 1) {
            Logger3.debug(TAG, "userId error or mMicListPresenter.getDataListList() size < 0");
            return;
        }

        if (authority) {
            mAuthorizedSet.add(String.valueOf(userId));
        } else {
            mAuthorizedSet.remove(String.valueOf(userId));
        }
        int insertPostion = 0;
        int size = mMicListPresenter.getItemList().size();
        for (int i = 0; i < size; i ++) {
            TGroupMicAndHandupItemVo item = mMicListPresenter.getItemList().get(i);
            if (null != item && null != item.getUserVo() && item.getUserVo().getUid() == userId) {
                item.setAuthority(authority);
                insertPostion = i;
                break;
            }
        }
        mAdapter.notifyItemChanged(insertPostion);

        size = mVideoInfo.size();
        for (int i = 0; i < size; i ++) {
            TGroupMicAndHandupItemVo item = mVideoInfo.get(i);
            if (null != item && null != item.getUserVo() && item.getUserVo().getUid() == userId) {
                item.setAuthority(authority);
                break;
            }
        }
    }

    /**
     * A non-positive id clears all authority. If the presenter's data is not ready or the list is
     * empty, the id is only stored. The next refresh applies it through
     * resetOrClearDataList(true).
     */
    public void setWBAuthorityOfDataList(int userId) {
        if (userId <= 0) {
            Logger3.debug(TAG, "userId error");
            clearWBAuthorityOfDataList();
            return;
        }
        if (mMicListPresenter.isDataReady() && mMicListPresenter.getItemList() != null
                &&  mMicListPresenter.getItemList().size() > 0) {
            changeWBAuthorityOfDataList(userId, true);
        } else {
            mAuthorizedSet.add(String.valueOf(userId));
        }
    }

    public void clearWBAuthorityOfDataList() {
        //没有权限项，直接返回
        if (mAuthorizedSet.size() < 1) {
            return;
        }
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        // Activity.isDestroyed exists only from API level 17, so older devices rely on the
        // isFinishing check below.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // The reset touches adapter notifications, so it is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetOrClearDataList(false);
            }
        });
    }

    /**
     * Shows or hides the empty-list prompt. The viewer's id comes from the account when logged in,
     * otherwise from UserIdProvider parsed as an int. When the big window shows video and its user
     * is on the mic, the prompt appears for an empty list, or for a single row whose uid is -1,
     * provided the viewer is not that big-window user. Without big-window video, it appears for an
     * empty list, or for one row that is on the mic and is not the viewer. If that single row has
     * no user, visibility is left unchanged.
     */
    private void refreshEmptyPrompt() {
        boolean hasLccturer = false;
        int currentBigWindowUserId = 0;
        int userId;
        if (AccountConfig.getInstance().isLogin()) {
            userId = AccountConfig.getInstance().getUserId();
        } else {
            userId = core.StringUtils.toInt(UserIdProvider.getInstance().getUserId());
        }
        TGroupMicAndHandupItemVo bigWindowItem = mMicListPresenter.getBigWindowUser();
        boolean isInMicList = false;
        if (null != bigWindowItem && null != bigWindowItem.getUserVo()) {
            currentBigWindowUserId = bigWindowItem.getUserVo().getUid();
            // Despite its name, this is true whenever the big-window content type is a video type.
            hasLccturer = bigWindowItem.getContentInfoType().ordinal() >= ContentInfo.Type.video_teacher.ordinal();
            isInMicList = mMicListPresenter.isInMicList(currentBigWindowUserId);
        }
        if (hasLccturer) {
            if (isInMicList) {
                if (mMicListPresenter.getItemList().size() == 0) {
                    //不是讲师自己上大窗口
                    if (userId != currentBigWindowUserId) {
                        mTextEmptyPrompt.setVisibility(View.VISIBLE);
                        //更新提示文字
                        updateEmptyPrompt();
                    } else {
                        mTextEmptyPrompt.setVisibility(View.GONE);
                    }
                } else if (mMicListPresenter.getItemList().size() == 1) {
                    TGroupMicAndHandupItemVo micAndHandupItemVo = mMicListPresenter.getItemList().get(0);
                    if (null != micAndHandupItemVo && null != micAndHandupItemVo.getUserVo()) {
                        if (micAndHandupItemVo.getUserVo().getUid() == -1
                                && userId != currentBigWindowUserId) {
                            mTextEmptyPrompt.setVisibility(View.VISIBLE);
                            //更新提示文字
                            updateEmptyPrompt();
                        } else {
                            mTextEmptyPrompt.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mTextEmptyPrompt.setVisibility(View.GONE);
                }
            } else {//讲师不在麦上
                mTextEmptyPrompt.setVisibility(View.GONE);
            }
        } else {
            if (mMicListPresenter.getItemList().size() == 0) {
                mTextEmptyPrompt.setVisibility(View.VISIBLE);
                //更新提示文字
                updateEmptyPrompt();
            } else if (mMicListPresenter.getItemList().size() == 1) {
                TGroupMicAndHandupItemVo micAndHandupItemVo = mMicListPresenter.getItemList().get(0);
                if (null != micAndHandupItemVo && null != micAndHandupItemVo.getUserVo()) {
                    if (mMicListPresenter.isInMicList(micAndHandupItemVo.getUserVo().getUid()) &&
                            userId != micAndHandupItemVo.getUserVo().getUid()) {
                        mTextEmptyPrompt.setVisibility(View.VISIBLE);
                        //更新提示文字
                        updateEmptyPrompt();
                    } else {
                        mTextEmptyPrompt.setVisibility(View.GONE);
                    }
                }
            } else {
                mTextEmptyPrompt.setVisibility(View.GONE);
            }
        }
    }

    public boolean isMyselfInMicList() {
        return mMicListPresenter.isMyselfInMicList();
    }

    /**
     * Mode 1 selects the hand-up texts and any other mode selects the mic texts. The forbid text
     * appears only when the action is not allowed and either the user is logged in (hand mode) or
     * the live state manager reports the mic as forbidden (mic mode). Otherwise the active prompt
     * is shown.
     */
    private void updateEmptyPrompt() {
        if (isActivityFinished()) {
            return;
        }
        TGroupMicAndHandStatusVo statusVo = mMicListPresenter.getStatusVo();
        String message;
        switch (statusVo.getCurMode()) {
            case 1:
                message = statusVo.canHand() ? getApplicationContext().getString(R.string.live_prompt_hand_for_active) :
                        (AccountConfig.getInstance().isLogin() ? getApplicationContext().getString(R.string.live_prompt_hand_forbid) :
                                getApplicationContext().getString(R.string.live_prompt_hand_for_active));
                mTextEmptyPrompt.setText(message);
                break;
            default:
                message = statusVo.canMic() ? getApplicationContext().getString(R.string.live_prompt_mic_for_active) :
                        (InteractionManager.getInstance().getLiveStateManager().isMicForbidden(mGroupId)
                                ? getApplicationContext().getString(R.string.live_prompt_mic_forbid) :
                                getApplicationContext().getString(R.string.live_prompt_mic_for_active));
                mTextEmptyPrompt.setText(message);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_number) {
            ToastMaker.makeText(getApplicationContext(), R.string.live_program_detail_member,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Observer callbacks are ignored once the fragment is detached, and handled on the UI thread.
     * User-info changes rebind the lecturer row. Follow changes apply only when the notified user
     * is both on the mic and the lecturer. Lecturer changes recompute the follow state. Any other
     * observable refreshes mic info and the prompt.
     */
    @Override
    public void update(final Observable o, final Object arg) {
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (o instanceof UserInfoObservable) {
                    if (null == arg) {
                        return;
                    }
                    UserInfoVo info = (UserInfoVo) arg;
                    if (null == info) {
                        return;
                    }
                    updateUserShowName(info.getUserId());
                } else if (o instanceof FollowRelationObservable) {
                    if (null == arg) {
                        return;
                    }
                    UserFollowRelationNotify notify = (UserFollowRelationNotify) arg;
                    ActivityInfo lecturerInfo = GroupInfoManager.INSTANCE.getActivityInfo(Long.valueOf(mGroupId));
                    if (mMicListPresenter.isInMicList(notify.getUserId()) && lecturerInfo != null
                            && lecturerInfo.getLecturer() != null
                            && lecturerInfo.getLecturer().getUserId() == notify.getUserId()) {
                        updateUserFollowUI(notify.getRelationState());
                    }
                } else if (o instanceof LecturerObservable) {
                    if (null == arg) {
                        return;
                    }
                    ActivityInfo activityInfo = GroupInfoManager.INSTANCE.getActivityInfo(Long.valueOf(mGroupId));
                    if (activityInfo != null && activityInfo.getLecturer() != null) {
                        // The follow state is taken as the inverse of the button decision. It is
                        // passed as 1 or 0, and 1 counts as followed in updateUserFollowUI.
                        boolean isFollow = !willShowFollowBtn(activityInfo.getLecturer().getUserId());
                        updateUserFollowUI(isFollow ? 1 : 0);
                    }
                } else {
                    mMicListPresenter.refreshMicInfo();
                    refreshEmptyPrompt();
                }
            }
        });
    }

    @Override
    public void onHeadImageClick(int userId) {
        Logger3.log("onHeadImageClick onclick:" + userId);
        mMicListPresenter.onHeadClick(userId);
    }

    /**
     * Rapid repeat clicks are dropped first. A whiteboard lock takes priority over a VR lock when
     * choosing the toast.
     */
    @Override
    public void onWholeBoardClick(int position) {
        if (ClickHelper.isFastClick()) {
            return;
        }
        if (isLockSmallWindowClickByBoard || isLockSmallWindowClickByVR) {
            if (isLockSmallWindowClickByBoard) {
                ToastMaker.showToast(getApplicationContext(), R.string.live_wb_draw_session_tip);
            } else if (isLockSmallWindowClickByVR){
                ToastMaker.showToast(getApplicationContext(), R.string.live_relay_vr_video_lock);
            }
            return;
        }
        mMicListPresenter.boardClick(position);
    }

    /**
     * Without a network connection only a toast is shown. A guest is sent to login and the click
     * is not retried. Only logged-in users reach the presenter's follow request.
     */
    @Override
    public void onAddFollowClick(int position) {
            Logger3.debug(TAG, "onAddFollowClick handling...");
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                if (!AccountConfig.getInstance().isLogin()) {
                    AccountConfig.getInstance().login(getActivity(), false, null);
                    return;
                }
                mMicListPresenter.addFollow(position, getActivity());
            } else {
                ToastMaker.makeText(getApplicationContext(), getApplicationContext().getString(
                        R.string.live_load_net_error), Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Only the white_board and relay_video types change a lock. Null or other types are ignored.
     */
    public void lockSmallWindowClick(boolean isLockSmallClick, WareFragment.Type type) {
        if (null != type && type == WareFragment.Type.white_board) {
            isLockSmallWindowClickByBoard = isLockSmallClick;
        } else if (null != type && type == WareFragment.Type.relay_video) {
            isLockSmallWindowClickByVR = isLockSmallClick;
        }
    }

    /**
     * Requests head info asynchronously and loads the avatar with the circular options built in
     * init. A failed request leaves the image view untouched.
     */
    private void displayUserHead(TGroupUserVo userInfo, final ImageView imageView) {
        InteractionManager.getInstance().getUserHeadManager().requestHeadInfo(userInfo.getUid(), false, new RequestCallback2<UserHeadInfoVo>() {
            @Override
            public void onSuccess(UserHeadInfoVo data) {
                showHeadImage(data);
            }

            public void showHeadImage(UserHeadInfoVo userHeadVo) {
                if (null != userHeadVo) {
                    ImageLoaderManager.getInstance().displayImage(userHeadVo.getAvatarUrl(),
                            imageView, mImageLoadOptions);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {

            }
        });
    }

    public boolean hasLocalVideo() {
        return mMicListPresenter.hasLocalVideo();
    }

    /**
     * Updates the adapter's online state for the uid, then rebinds that user's row, at the
     * position the presenter reports.
     */
    public void updateOperatorState(LiveOperatorStateVo liveOnlineStateVo) {
        mAdapter.updateOnlineState(liveOnlineStateVo.getUid(), liveOnlineStateVo.isOnline());
        int position = mMicListPresenter.getItemPosition(liveOnlineStateVo.getUid());
        mAdapter.notifyItemChanged(position);
    }

    public boolean isUserHandUp(int userId) {
        return mMicListPresenter.isUserHandUp(userId);
    }

    public int getMicCount() {
        return mMicListPresenter.getMicCount();
    }

    public int getVideoCount() {
        int videoCou = 0;
        // Read under the same lock as the other mVideoInfo accesses.
        synchronized (mVideoInfo) {
            videoCou = mVideoInfo.size();
        }
        return videoCou;
    }

    /**
     * The prompt depends on the big-window user, so it is recomputed right away.
     */
    public void setBigWindowUser(TGroupMicAndHandupItemVo info) {
        mMicListPresenter.setBigWindowUser(info);
        refreshEmptyPrompt();
    }
    /**
     * Only a lecturer-only-on-mic row (type 1 at position 0) shows such a user's name here, so
     * only that row is rebound.
     */
    public void updateUserShowName(int userId) {
        if (mMicListPresenter.isInMicList(userId)) {
            if (mMicListPresenter.getItemList().size() > 0 &&
                    mMicListPresenter.getItemList().get(0).getItemType() == 1) {
                Logger3.debug(TAG, "updateUserShowName notifyItemChanged");
                mAdapter.notifyItemChanged(0);
            }
        }
    }
    /**
     * Relation states -1, 1 and 3 count as followed. The follow button on the type-1 lecturer row
     * is then hidden, but only when the group grants permission code 2.
     */
    private void updateUserFollowUI(int relateState) {
        mRelateStateWithLecturer = relateState;
        boolean isFollow = (relateState == -1
                || relateState == 1
                || relateState == 3);
        if (GroupInfoManager.INSTANCE.hasPermission(Long.valueOf(mGroupId), 2) && mMicListPresenter.getItemList().size() > 0) {
            TGroupMicAndHandupItemVo vo = mMicListPresenter.getItemList().get(0);
            if (vo.getItemType() == 1) {

                vo.setWillShowFollow(!isFollow);
                Logger3.debug(TAG, "updateUserFollowUI notifyItemChanged");
                mAdapter.notifyItemChanged(0);
            }
         }
    }

    public void setAccumulatedNumber(int count) {
        mAccumulatedNumberCount = count;
        setAccumulatedNumberText();
    }

    /**
     * Skipped while the fragment is detached. The stored count is formatted by CountFormatter into
     * the member-count string.
     */
    private void setAccumulatedNumberText() {
        if (isAdded()) {
            mGroupMember.setText(getApplicationContext().
                    getString(R.string.live_program_detail_member_count,
                            CountFormatter.format(getApplicationContext(), mAccumulatedNumberCount)));
        }
    }

    public int getUserStatus(int userId) {
        return mMicListPresenter.getUserStatus(userId);
    }

    public boolean isInvitedVideo(int userId) {
        return mMicListPresenter.isInvitedVideo(userId);
    }

    public boolean isInInvitedMicList(int userId) {
        return mMicListPresenter.isInInvitedMicList(userId);
    }

    /**
     * Receives the rebuilt list, mic count and mic entries after each refresh, then the lecturer
     * id or -1. It also receives mic-recovery results from the presenter.
     */
    public interface MicListCallback {
        void onRefresh(int micCount, List<TGroupMicAndHandupItemVo> itemVoList, List<TGroupMicUpVo> mics);
        void onRefresh(int lectureId);
        void onRecoverMic(boolean recover);
    }

    @Override
    public void refreshList(boolean usuallyRefresh) {
        refreshMicAndHandUpList(usuallyRefresh);
    }

    @Override
    public void recoverMic(boolean recoverSucc) {
        if (null != mListener) {
            mListener.onRecoverMic(recoverSucc);
        }
    }

    @Override
    public void followSuccess(PersonFollowResVo resVo) {
        // Results that arrive after the fragment is detached are dropped, since they would update
        // views and show toasts.
        if (!isAdded()) {
            return;
        }
        if (null != resVo) {
            updateUserFollowUI(resVo.getRelationState());
            ToastMaker.makeText(getApplicationContext(), getApplicationContext().getString(
                    R.string.live_follow_result_success), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the presenter's mic users into the cached GroupVo for this group, but only when both
     * exist.
     */
    private void refreshGroupVoMicUserList() {
        GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupVo(mGroupId);
        if (null != groupVo && null != mMicListPresenter.getMicListVo()) {
            groupVo.setMicUsers(mMicListPresenter.getMicListVo().getUsers());
        }
    }

    /**
     * Formats a presenter message resource with its arguments into a short toast.
     */
    @Override
    public void toastFormat(int toastMessage, Object... args) {
        ToastMaker.makeText(getApplicationContext(), getApplicationContext().getString(toastMessage, args),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Online-state notices from the presenter take the same path as external operator updates.
     */
    @Override
    public void notifyOnlineState(LiveOperatorStateVo liveOnlineStateVo) {
        updateOperatorState(liveOnlineStateVo);
    }
}
