/*
 * Shows a group's program schedule as a horizontal pager, with a cover image behind it and a text
 * panel for the selected program. updateProgramBoardContent fills the shared mProgramVoList, which
 * the ProgramReviewAdapter also reads, then scrolls to the latest program and refreshes the
 * background and the panel. Scrolling later repeats those two refreshes through the pager
 * listener. Item actions from the adapter come back through the ProgramActionListener methods,
 * which drop fast clicks, reserve or cancel, open a program or the full-list pop-up, and send BI
 * reports. initView runs from onViewCreated and must come before any update, since updates use the
 * views it binds.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListVo;
import com.quavivik.ralnotor.business.content.vo.UserInfoVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.HJRecyclerViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import o.BiReporter;
import o.CallbackWrapper;
import o.AccountConfig;
import o.EventTracker;
import o.GroupInfoManager;
import common.ImageLoaderManager;
import o.InteractionManager;
import o.Logger3;
import common.NetworkUtil;
import o.ProgramListPopHelper;
import o.ProgramNavigator;
import o.ProgramReviewAdapter;
import o.RequestCallback2;
import o.ServiceLocator;
import core.TimeFormatter;
import o.ToastMaker;
import o.UserIdProvider;
import o.UserNameFormatter;
import util.ClickHelper;

/**
 * 课表View类
 */

public class BoardProgramListFragment extends AbstractFragment implements ProgramReviewAdapter.ProgramActionListener {
    /**
     * A server list of exactly this many items makes updateProgramBoardContent append a null
     * sentinel entry and intercept scrolling on the last item.
     */
    private static final int MAX_PROGRAM_SIZE = 20;
    public static final String TAG = "BoardProgramListView";
    /**
     * Shared by reference with ProgramReviewAdapter, so clearing and refilling it here changes
     * what the adapter shows. Copy-on-write lets it be read while it is replaced, and it may hold
     * a trailing null.
     */
    private List<GroupProgramListItemVo> mProgramVoList = new CopyOnWriteArrayList<>();
    /**
     * 当前群id
     */
    private int mGroupId;
    private TextView mTvContentName;
    private TextView mTvContentCreator;
    private TextView mTvContentTime;
    private HJRecyclerViewPager mRecyclerView;
    private ProgramReviewAdapter mProgramReviewAdapter;

    private ImageView mBoardBackgroundIv;


    /**
     * Query suffix that convertUrl2BlurUrl puts in place of any existing query string on the
     * background image URL.
     */
    private final static String BLUR_SUFFIX = "?imageMogr2/blur/30x20";
    private ViewGroup mParentView;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_activity_board_programlist, container, false);
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read as an int with -1 as the default. The id feeds the charge and member checks, the
        // pop-up and every BI report.
        mGroupId = getArguments().getInt("extra_group_id", -1);
        initView(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the scroll listener and releases the adapter, since both refer back to this
        // fragment.
        mRecyclerView.setScrollToItemListener(null);
        mProgramReviewAdapter.release();
        Logger3.log("CC_LEAK", "onDestroyView");
    }

    /**
     * 刷新课表内容
     */
    public void updateProgramBoardContent(GroupProgramListVo groupProgramListVo) {
        // Null, missing or empty items show the no-content drawable and hide the pager, returning
        // before mProgramVoList is touched.
        Context context = getApplicationContext();
        if (null == groupProgramListVo || groupProgramListVo.getItems() == null || groupProgramListVo.getItems().size() <= 0) {
            mBoardBackgroundIv.setImageDrawable(context.getResources().getDrawable(R.drawable.live_board_no_content));
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        mProgramVoList.clear();
        // Items are first marked reserved where needed, then copied into the shared list in server
        // order.
        mProgramVoList.addAll(convertGroupProgramListItem(groupProgramListVo.getItems()));
        // The pager count is the real item count, without the null sentinel that may follow.
        mRecyclerView.setItemCount(groupProgramListVo.getItems().size());
        // Example: 20 items give a 21-entry list whose last entry is null, with last-item scroll
        // intercepted; 19 items give 19 entries and no interception.
        if (groupProgramListVo.getItems().size() == MAX_PROGRAM_SIZE) {
            mProgramVoList.add(null);
            mRecyclerView.setInterceptLastItemScroll(true);
        } else {
            mRecyclerView.setInterceptLastItemScroll(false);
        }
        // Index of the last item in the leading run of status 0 or 10; statuses [10, 0, 11, 0]
        // give 1.
        int latestPosition = getLatestProgramPosition(groupProgramListVo.getItems());
        // Shows the pager again in case an earlier empty update hid it.
        if (mRecyclerView.getVisibility() != View.VISIBLE) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mRecyclerView.scrollToPosition(latestPosition);
        // Taken from the server list, so it is never the null sentinel; the same item drives both
        // the background and the text panel.
        GroupProgramListItemVo liveProgramInfo = groupProgramListVo.getItems().get(latestPosition);
        setBoardBg(liveProgramInfo);
        setSelectProgramInfoView(liveProgramInfo);
    }

    /**
     * Marks status-0 items as reserved when the current user is a member of a charged group. Items
     * are changed in place and the same list is returned; other items keep their reserve flag.
     * Null or empty input is returned as is.
     */
    private List<GroupProgramListItemVo> convertGroupProgramListItem(List<GroupProgramListItemVo> list) {
        if(list==null||list.size() ==0){
            return list;
        }
        // Computed once per call, as it depends only on mGroupId and not on the item.
        boolean isGroupChargeAndMember = isGroupCharge(mGroupId) && isGroupMember(mGroupId);
        for(int i = 0,size = list.size();i<size;i++){
            GroupProgramListItemVo groupProgramListItemVo = list.get(i);
            if(groupProgramListItemVo.getLiveStatus() == 0&&isGroupChargeAndMember){//计划中且为收费群成员时标记为已预约
                groupProgramListItemVo.setReserve(true);
            }

        }
        return list ;
    }

    /**
     * 判断群是否为收费群
     */
    private boolean isGroupCharge(int gId) {
        // An unknown group counts as not charged; only an isCharge value of 1 counts as charged.
        GroupVo group = InteractionManager.getInstance().getGroupManager().getGroupVo(gId);
        if (group == null) {
            return false;
        }
        return 1 == group.isCharge();
    }

    /**
     * True when the user's self info for the group has identity 1, 3 or 0; missing self info or a
     * missing user gives false. The int id is boxed to Long for the lookup.
     */
    private boolean isGroupMember(int gId) {
        GroupSelfInfo groupSelfInfo = GroupInfoManager.INSTANCE.getSelfInfo(Long.valueOf(gId));
        UserInfo userInfo = groupSelfInfo != null ? groupSelfInfo.getUser() : null;
        if (userInfo != null) {
            return userInfo.getIdentity() == 1 || userInfo.getIdentity() == 3 || userInfo.getIdentity() == 0;
        } else {
            return false;
        }
    }

    /**
     * 设置课表背景
     */
    private void setBoardBg(GroupProgramListItemVo liveProgramInfo) {
        // A null item changes nothing. An empty cover URL shows the large placeholder; otherwise
        // the cover is loaded through convertUrl2BlurUrl. In both cases the colour filter is drawn
        // over the image with SRC_OVER.
        Context context = getApplicationContext();
        if (liveProgramInfo != null) {
            if (TextUtils.isEmpty(liveProgramInfo.getCoverUrl())){
                mBoardBackgroundIv.setImageDrawable(context.getResources().getDrawable(R.drawable.live_program_placeholder_bigger));
            } else {
                ImageLoaderManager.getInstance().displayImage(convertUrl2BlurUrl(liveProgramInfo.getCoverUrl()), mBoardBackgroundIv, ImageLoaderManager.getInstance().getDefaultOptions());
            }
            mBoardBackgroundIv.setColorFilter(context.getResources().getColor(R.color.live_program_board_cover_color), PorterDuff.Mode.SRC_OVER);
        }
    }

    /**
     * Replaces everything from the first '?' with BLUR_SUFFIX: "a.jpg?w=100" becomes "a.jpg" plus
     * the suffix, and plain "a.jpg" gets the suffix too. Null or empty input is returned
     * unchanged.
     */
    private String convertUrl2BlurUrl(String source) {
        String result = source;
        if (!TextUtils.isEmpty(source)) {
            String[] array = source.split("\\?");
            if (array.length > 0) {
                result = array[0] + BLUR_SUFFIX;
            } else {
                result = source + BLUR_SUFFIX;
            }
        }

        return result;
    }

    private void initView(View view) {
        mBoardBackgroundIv = (ImageView) view.findViewById(R.id.board_bg_image);
        mParentView = (ViewGroup) view.findViewById(R.id.board_programlist_content);
        mRecyclerView = (HJRecyclerViewPager) view.findViewById(R.id.contentVp);
        mTvContentName = (TextView) view.findViewById(R.id.tv_content_name);
        mTvContentTime = (TextView) view.findViewById(R.id.tv_content_time);
        mTvContentCreator = (TextView) view.findViewById(R.id.tv_content_author);
        // The adapter gets the shared list and this fragment as its action listener.
        mProgramReviewAdapter = new ProgramReviewAdapter(getActivity(), mProgramVoList, this);
        mRecyclerView.setAdapter(mProgramReviewAdapter);
        mRecyclerView.setScrollToItemListener(new HJRecyclerViewPager.ScrollToItemListener() {
            @Override
            public void scrollToItem(int position) {
                // The count includes any null sentinel. Selecting that entry passes null, which
                // both setters ignore, so the panel and background keep the previous program.
                int count = mProgramVoList.size();
                if(position!=-1&&count>position){
                    GroupProgramListItemVo itemVo = mProgramVoList.get(position);
                    setSelectProgramInfoView(itemVo);
                    setBoardBg(itemVo);
                }
            }
        });
    }

    /**
     * Does nothing until initView has bound mParentView.
     */
    public void showProgramListContent(boolean show) {

        if (mParentView == null) {
            return;
        }
        mParentView.setVisibility(show ?  View.VISIBLE :  View.GONE);
    }

    /**
     * Null leaves the panel unchanged. The creator and time rows show only for status 0. A missing
     * user info keeps whatever creator text was set before.
     */
    private void setSelectProgramInfoView(GroupProgramListItemVo itemVo) {
        if (itemVo != null) {
            mTvContentName.setText(itemVo.getVideoName());
            if (itemVo.getLiveStatus() == 0) {
                mTvContentCreator.setVisibility(View.VISIBLE);
                mTvContentTime.setVisibility(View.VISIBLE);
                UserInfoVo userInfo = itemVo.getUserInfo();
                if (userInfo != null) {
                    mTvContentCreator.setText(UserNameFormatter.format(
                            userInfo.getUserId(),
                            userInfo.getUserName(),
                            userInfo.getNickName(),
                            "",
                            ""));
                }
                mTvContentTime.setText(TimeFormatter.formatTimeRange(itemVo.getForecastStartDate(), itemVo.getForecastEndDate()));

            } else {
                mTvContentCreator.setVisibility(View.GONE);
                mTvContentTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 返回开头连续状态为0或10的课表中最后一项的位置
     */
    private int getLatestProgramPosition(List<GroupProgramListItemVo> itemVoList) {
        // Stops at the first status other than 0 or 10. Returns 0 for a null or empty list, and
        // also when the first item already breaks the run.
        int result = 0;
        if (itemVoList != null && itemVoList.size() > 0) {
            for (int i = 0; i < itemVoList.size(); i++) {
                GroupProgramListItemVo itemVo = itemVoList.get(i);
                if (itemVo.getLiveStatus() != 0
                        && itemVo.getLiveStatus() != 10) {
                    break;
                }
                result = i;
            }
        }

        return result;
    }

    private void showProgramListPop() {

        // Opens the pop-up through the service locator, then records the click with type "not
        // live".
        ServiceLocator.getInstance().getService(ProgramListPopHelper.class).show(getActivity(), mGroupId);
        HashMap<String, Object> param = new HashMap<>();
        param.put("groupid", mGroupId);
        param.put("userid", String.valueOf(AccountConfig.getInstance(). getUserId()));
        param.put("type", "not live");
        BiReporter.report( getActivity(), "Click_GroupProgramList", param);
    }

    @Override
    public void modifyProgramItemReserveStatus(GroupProgramListItemVo liveProgram, boolean reserved) {
        // reserved is the item's current state, so the requested state is its negation. The report
        // is sent with that state even when modifyProgramReserveStatus returns early.
        if (ClickHelper.isFastClick()) {
            return;
        }
        modifyProgramReserveStatus(liveProgram, !reserved);
        //预约取消预约埋点
        biReportReserve(!reserved);
    }

    @Override
    public void queryProgramList() {
        // Fast repeated clicks are dropped before the pop-up opens.
        if (ClickHelper.isFastClick()) {
            return;
        }
        showProgramListPop();
    }

    @Override
    public void gotoProgramActivity(GroupProgramListItemVo vo) {
        if (ClickHelper.isFastClick()) {
            return;
        }

        if (vo == null) return;

        // With no registered navigator there is no navigation, tracking or report.
        ProgramNavigator navigator = ServiceLocator.getInstance().getService(ProgramNavigator.class);
        if (navigator == null)
            return;
        navigator.openProgram(getActivity(), String.valueOf(vo.getVideoId()));
        // Tracking runs only after navigation was requested, and the BI report comes after it.
        EventTracker.getInstance()
            .begin(getActivity(), "undefined_contentId_verify_BoardProgramListFragment")
            .put("contentId", vo.getVideoId())
            .send();


        biReportProgramClick(vo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRecyclerView != null) {
            mRecyclerView.removerListener();
        }
    }

    /**
     * reserved is the target state. Guards run in order: null item, status other than 0, no
     * network (toast), and not logged in, which starts login and returns without sending the
     * request.
     */
    private void modifyProgramReserveStatus(GroupProgramListItemVo vo, boolean reserved) {
        if (vo == null) {
            return;
        }

        if (vo.getLiveStatus() != 0) {
            return;
        }


        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastMaker.showToast(getApplicationContext(), getApplicationContext().getString(R.string.live_network_error));
            return;
        }

        if (!AccountConfig.getInstance().isLogin()) {
            AccountConfig.getInstance().login(getActivity(), false, null);
            return;
        }

        final String videoId = String.valueOf(vo.getVideoId());
        String  userIdString = "";
        if (AccountConfig.getInstance().isLogin()) {
            userIdString = UserIdProvider.getInstance().getUserId();
        }
        if (reserved) {
            // Only result.first is read. When it is true the item is flagged and its row
            // refreshed; when it is false nothing changes. A failure shows a non-empty server
            // message as a toast.
            InteractionManager.getInstance().getLiveReserveManager().reserve(userIdString, videoId, CallbackWrapper.wrap((RequestCallback2<Pair<Boolean, Boolean>>) new RequestCallback2<Pair<Boolean, Boolean>>() {
                @Override
                public void onSuccess( Pair<Boolean, Boolean> result) {
                    onReserveResult(result);
                }

                public void onReserveResult(Pair<Boolean, Boolean> result) {
                    if (result.first) {
                        ToastMaker.showInfoToast(getApplicationContext(), getApplicationContext().getString(R.string.live_reverse_program_success));
                        vo.setReserve(true);
                        updateProgramItemPartial(vo);
                    }
                }

                @Override
                public void onFail( Integer Error,  String Message) {
                    if (!TextUtils.isEmpty(Message)) {
                        ToastMaker.showToast(getApplicationContext(), Message);
                    }
                }
            }));
        } else {
            // Members of charged groups cannot cancel. This matches convertGroupProgramListItem,
            // which marks their status-0 items reserved automatically.
            if (isGroupCharge(mGroupId) && isGroupMember(mGroupId)) {
                ToastMaker.showInfoToast(getApplicationContext(), getApplicationContext().getString(R.string.live_charge_group_cannot_cancel_reverse));
                return;
            }
            // On a true result the flag is cleared and the row refreshed; a failure only toasts a
            // non-empty message.
            InteractionManager.getInstance().getLiveReserveManager().cancelReserve(userIdString
                    , videoId, CallbackWrapper.wrap((RequestCallback2<Boolean>)  new RequestCallback2<Boolean>() {
                        @Override
                        public void onSuccess( Boolean result) {
                            onCancelReserveResult(result);
                        }

                        public void onCancelReserveResult(Boolean isSuccess) {
                            if (isSuccess) {
                                ToastMaker.showInfoToast(getApplicationContext(), getApplicationContext().getString(R.string.live_cancel_reverse_success));
                                vo.setReserve(false);
                                updateProgramItemPartial(vo);
                            }
                        }

                        @Override
                        public void onFail( Integer Error,  String Message) {
                            if (!TextUtils.isEmpty(Message)) {
                                ToastMaker.showToast(getApplicationContext(), Message);
                            }
                        }
                    }));
        }
    }

    /**
     * 部分刷新单项数据
     */
    private void updateProgramItemPartial(GroupProgramListItemVo vo) {
        // 部分刷新
        synchronized (mProgramVoList) {
            // indexOf matches by equals, so the item must still be in the current list; after a
            // reload that drops it, nothing is refreshed. The item is passed as payload for a
            // one-row partial bind.
            int index = mProgramVoList.indexOf(vo);
            if (index != -1) {
                mProgramReviewAdapter.notifyItemRangeChanged(index, 1, vo);
            }
        }

    }

    /**
     * 预约/取消预约的埋点
     */
    private void biReportReserve(boolean isReserve) {
        // Group id, user id as a string and source are common fields; type is reserve or
        // unreserve, following the requested state.
        HashMap<String, Object> param = new HashMap<>();
        param.put("groupid", mGroupId);
        param.put("userid", String.valueOf(AccountConfig.getInstance(). getUserId()));
        param.put("source", "android");
        if (isReserve) {
            param.put("type", "reserve");
        } else {
            param.put("type", "unreserve");
        }

        BiReporter.report( getActivity(), "btn_reserve_ingroups", param);

    }

    /**
     * 课表点击埋点
     */
    private void biReportProgramClick(GroupProgramListItemVo vo) {
        if (vo == null) {
            return;
        }
        // Only status 0 (next program) and status 11 (replay) are reported; any other status sends
        // nothing.
        if (vo.getLiveStatus() == 0) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("groupid", mGroupId);
            param.put("userid", String.valueOf(AccountConfig.getInstance(). getUserId()));
            param.put("programid", vo.getVideoId());
            BiReporter.report( getActivity(), "Click_GroupNextProgram", param);
        } else if (vo.getLiveStatus() == 11) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("groupid", mGroupId);
            param.put("userid", String.valueOf(AccountConfig.getInstance(). getUserId()));
            param.put("programid", vo.getVideoId());
            BiReporter.report( getActivity(), "Click_GroupReplay", param);
        }

    }

}
