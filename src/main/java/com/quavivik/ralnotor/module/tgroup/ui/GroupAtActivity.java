/*
 * Lets the user pick one member of a group, and returns that member's id, account name, nickname
 * and group nickname to the caller as the activity result. `loadData` looks up the group's member
 * count, then loads a member index of letter tags plus members. `updateSectionMode` switches the
 * letter sidebar, the floating section headers and the footer according to member count and search
 * mode. `showMemberIndexList` is the one list the adapter, the decoration and the avatar loader
 * all read. `updateSourceData` refills it from either the full index or a search result, and head
 * images are fetched in windows of visible positions and cached in `avatarMap`. Observers for
 * being kicked out and for group notifications close the page; they are registered in `onCreate`
 * and removed in `onDestroy`.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupMemberIndexVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.SideBar;
import com.quavivik.ralnotor.widget.SuspensionDecoration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import o.GroupInfoManager;
import common.ImageLoaderManager;
import o.InteractionManager;
import o.GroupUserKickObservable;
import o.DataCallback;
import o.RequestCallback;
import o.CallbackWrapper;
import o.BiReporter;
import common.Logger;
import o.ToastMaker;

/**
 * 群@单人页面
 */
public class GroupAtActivity extends AbstractActivity implements View.OnClickListener, Observer {
    private static final String TAG = GroupAtActivity.class.getSimpleName();

    /**
     * 最少头像加载数
     */
    private static final int MIN_HEAD_COUNT = 20;

    /**
     * 小头像 尺寸
     */
    private static final int SMALL_USER_HEAD = 96;

    /**
     * 头像加载配置
     */
    private DisplayImageOptions mCircleImageLoadOptions = null;

    /**
     * 过渡动画时长
     */
    private static final int ANIMATION_DURATION_TIME = 100;


    /**
     * 可见动画(搜索框)
     */
    private AlphaAnimation alphaVisibleAnimation = new AlphaAnimation(0f, 1f);

    /**
     * 消失动画(搜索框)
     */
    private AlphaAnimation alphaDismissAnimation = new AlphaAnimation(1f, 0f);

    /**
     * 头像存储
     */
    private Map<Integer, String> avatarMap = new ConcurrentHashMap<>();

    /**
     * 显示的成员索引
     */
    private List<GroupMemberIndexVo> showMemberIndexList = new ArrayList<>();

    /**
     * 成员索引列表
     */
    private List<GroupMemberIndexVo> memberIndexList = new ArrayList<>();

    /**
     * 成员字母列表
     */
    private List<String> memberLetterList = new ArrayList<>();

    /**
     * 是否正在搜索模式
     */
    private boolean isSearchMode = false;

    /**
     * 是否需要显示分节
     */
    private boolean needShowSection = true;

    /**
     * 容器View
     */
    private RelativeLayout titleBar;

    /**
     * 普通标题View
     */
    private View normalTitleView;

    /**
     * 普通标题Back图标
     */
    private ImageView backImageView;

    /**
     * 用户列表RecyclerView
     */
    private RecyclerView recyclerView;

    /**
     * RecyclerView LayoutManager
     */
    private LinearLayoutManager layoutManager;

    /**
     * 分组悬浮View
     */
    private SuspensionDecoration decoration;

    /**
     * RecyclerView Adapter
     */
    private GroupAtAdapter groupAtAdapter;

    // 搜索模式相关
    /**
     * 搜索标题View
     */
    private View searchTitleView;

    /**
     * 搜索编辑框EditText
     */
    private EditText searchEditText;

    /**
     * 搜索取消view
     */
    private TextView searchCancelView;

    /**
     * 搜索框删除图标
     */
    private ImageView searchDeleteView;

    /**
     * 搜索框弹出后背景遮挡view
     */
    private View searchCoverView;

    /**
     * 搜索框没有匹配结果提示文字
     */
    private TextView searchEmptyTextView;

    /**
     * 搜索框进入按钮
     */
    private View searchEnterView;

    /**
     * 搜索无结果View
     */
    private View searchEmptyView;

    // 右侧索引栏相关
    /**
     * 索引栏
     */
    private SideBar sideBar;

    /**
     * 索引栏悬浮字母
     */
    private TextView letterTextView;

    // 其他
    /**
     * 当前群ID
     */
    private int groupId;

    /**
     * Its visibility is changed only through `showOrHideLoadingDialog`, which the back key,
     * `cancelSearch` and the empty-result path all call to hide it.
     */
    private View loadingView;

    /**
     * Read only by `onKeyDown`: while true, the back key hides the loading view and consumes the
     * event instead of leaving the page.
     */
    private boolean isLoading = false;

    /**
     * The setup order matters because later steps read state that earlier ones fill in: `groupId`
     * is needed by `registerListener` and `loadData`, and the views must exist before
     * `updateSectionMode` touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_group_at);
        // Runs first so that `groupId` is set before any listener registration or request uses it.
        initData();
        // The circular image options are built before any row can be bound, because
        // `bindItemViewHolder` passes them to every `displayImage` call.
        mCircleImageLoadOptions = ImageLoaderManager.getInstance().buildCircleOptions(R.drawable.cc_core_default_icon);
        initViews();
        registerListener();
        // Sets the initial state before data arrives: `memberLetterList` is still empty, so the
        // sidebar and decoration stay off, and `needShowSection` still holds its default of true,
        // so the footer is disabled.
        updateSectionMode();
        // Asynchronous; the member list appears later, when the member callback calls
        // `updateSourceData`.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both observers registered in `onCreate`, so notifications stop reaching this
        // finished activity.
        unregisterListener();
    }

    // 被踢出当前群时关闭页面
    @Override
    public void update(Observable o, final Object arg) {
        // The observable may notify from any thread, so the check and `finish()` are posted to the
        // UI thread. Only `GroupUserKickObservable` notifications are acted on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(o instanceof GroupUserKickObservable) {
                    // The argument is taken to be a boxed long group id; the int `groupId` is
                    // widened to long for the comparison, and the page closes only when the ids
                    // match.
                    long mGroupId = (long) arg;
                    Logger.i(TAG, "接受GroupUserKickObservable通知,是否是当前群:" + (groupId == mGroupId));
                    if (groupId == mGroupId) {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled in priority order: first it hides the loading view, then it
        // leaves search mode, and only when neither applies does the default behaviour close the
        // page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLoading) {
                showOrHideLoadingDialog(false);
                return true;
            } else if (isSearchMode) {
                searchMode(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The delete icon, the cancel text and the dimmed cover are all registered from
        // `initTitleView`; both cancel and a tap on the cover leave search mode.
        if (id == R.id.backImageView) {
            finish();
        } else if (id == R.id.rl_search) {
            searchMode(true);
        } else if (id == R.id.iv_group_member_search_delete) {
            // Clears only the input text; the list keeps showing the last results until a new
            // search or until search mode is left.
            searchEditText.setText("");
        } else if (id == R.id.tv_group_member_cancel || id == R.id.coverView) {
            searchMode(false);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        //初始化标题
        initTitleView();
        //初始化列表页
        initRecyclerView();
        //初始化侧栏字母
        initSideBar();
        //其他
        initOtherView();
    }

    /**
     * 初始化标题
     */
    private void initTitleView() {
        // 顶部标题
        titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        // 普通模式
        normalTitleView = LayoutInflater.from(this).inflate(R.layout.live_activity_group_at_title, null);

        // The back icon lives inside the inflated normal title, which is attached to `titleBar` at
        // the end of this method and swapped out by `searchMode`.
        backImageView = (ImageView) normalTitleView.findViewById(R.id.backImageView);
        backImageView.setOnClickListener(this);

        // 搜索模式
        searchTitleView = LayoutInflater.from(this).inflate(R.layout.live_frag_group_at_header, null);
        // The search title is inflated once, and the same instance is reattached each time search
        // mode is entered. The cover and the search entry view come from the activity layout, not
        // from this title.
        searchEditText = (EditText) searchTitleView.findViewById(R.id.group_member_search_edit);
        searchCancelView = (TextView) searchTitleView.findViewById(R.id.tv_group_member_cancel);
        searchDeleteView = (ImageView) searchTitleView.findViewById(R.id.iv_group_member_search_delete);
        searchCoverView = findViewById(R.id.coverView);
        searchEnterView = findViewById(R.id.rl_search);

        // A search runs on the keyboard's search action or on an Enter key event; any other action
        // returns false so the default handling still applies.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A blank or whitespace-only keyword shows a toast and consumes the action, so
                    // no request is made.
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        ToastMaker.makeText(GroupAtActivity.this, getString(R.string.live_input_key_words), Toast.LENGTH_SHORT)
                                .show();
                        return true;
                    }
                    searchGroupMember(searchEditText.getText().toString().trim());
                    // Once a search is submitted, the dimmed cover fades out and the keyboard
                    // closes, so the results stay visible while search mode stays on.
                    setCoverLayout(false);
                    hideSoftInput();
                    return true;
                }
                return false;
            }
        });

        searchCancelView.setOnClickListener(this);
        searchDeleteView.setOnClickListener(this);
        searchCoverView.setOnClickListener(this);
        searchEnterView.setOnClickListener(this);

        // The page opens in normal mode; `searchMode` later removes this view and adds the search
        // title in its place, and the reverse.
        titleBar.addView(normalTitleView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        groupAtAdapter = new GroupAtAdapter(this);
        recyclerView.setAdapter(groupAtAdapter);

        // Head images are loaded lazily: each time scrolling stops, the currently visible range is
        // requested.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //RecyclerView 滚动状态 闲置
                        int firstPosition = layoutManager.findFirstVisibleItemPosition();
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        // The layout manager returns -1 when no item is visible, for example while
                        // the list is empty, so no request is made then.
                        if (firstPosition > -1 && lastPosition > -1) {
                            // The positions are adapter positions. With the footer shown and 30
                            // members, the last visible position can be 30, the footer;
                            // `buildRequestHeadList` clamps it to 29.
                            requestUserHeadList(firstPosition, lastPosition);
                        }
                        break;
                }
            }
        });

        // The decoration draws a floating section title from each member's index tag. It is
        // attached or removed only by `updateSectionMode`.
        decoration = new SuspensionDecoration(this);
        decoration.setTitleTextColor(getResources().getColor(R.color.cc_black_color7));
        decoration.setTitleBgColor(getResources().getColor(R.color.cc_black_color9));
        // Converts 26dp into pixels for the current screen density.
        decoration.setTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics()));
        decoration.setAdapter(new SuspensionDecoration.OnDataAdapter() {
            @Override
            public String getSuspensionTag(int position) {
                // Positions outside the list yield a null tag rather than an out-of-range access.
                if (position >= 0 && position <= getCount() - 1) {
                    return showMemberIndexList.get(position).getIndexTag();
                } else {
                    return null;
                }
            }

            @Override
            public boolean isShowSuspension(int position) {
                return true;
            }

            @Override
            public boolean isValidData() {
                return showMemberIndexList == null || showMemberIndexList.isEmpty();
            }

            @Override
            public int getCount() {
                return showMemberIndexList.size();
            }
        });

        // The footer view is stored once here; whether it takes a list slot depends on
        // `setFooterEnabled`, which `updateSectionMode` calls.
        View footerView = LayoutInflater.from(this).inflate(R.layout.live_layout_group_at_footer, recyclerView, false);
        groupAtAdapter.setFooterView(footerView);

        // `pos` is an index into `showMemberIndexList` with any header offset already removed,
        // because `bindItemViewHolder` stores that index as the row's tag.
        groupAtAdapter.setItemClickListener(new OnMemberClickListener() {
            @Override
            public void onItemClick(int pos) {
                // In search mode this list holds the search results, so the index is resolved
                // against whatever is currently shown.
                GroupMemberIndexVo groupMemberIndexVo = showMemberIndexList.get(pos);
                if(isSearchMode) {
                    // 埋点，群@一个用户搜索
                    biGroupAtSearch(groupId, groupMemberIndexVo.getUserId());
                } else {
                    // 埋点，群@一个用户开始
                    biGroupAtMember(groupId, groupMemberIndexVo.getUserId());
                }
                // The caller reads the chosen member back through these four extra keys.
                Intent intent = new Intent();
                intent.putExtra("at_user_id", groupMemberIndexVo.getUserId());
                intent.putExtra("at_user_name", groupMemberIndexVo.getAcc());
                intent.putExtra("at_nick_name", groupMemberIndexVo.getNick());
                intent.putExtra("at_gnick_name", groupMemberIndexVo.getGnick());
                // The result is set before `finish()` so that it is delivered to the caller.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * 初始化索引栏
     */
    private void initSideBar() {
        // The floating letter shows the sidebar's current letter in upper case while the finger is
        // on the bar, and `onLetterHide` hides it again.
        letterTextView = (TextView) findViewById(R.id.letterTextView);

        sideBar = (SideBar) findViewById(R.id.sideBar);
        // Hidden until `updateSectionMode` finds a non-empty letter list.
        sideBar.setVisibility(View.GONE);
        sideBar.setOnSideBarListener(new SideBar.OnSideBarListener() {
            @Override
            public void onLetterChanged(String letter) {
                letterTextView.setVisibility(View.VISIBLE);
                letterTextView.setText(letter.toUpperCase());
                // A letter with no matching member, -1, leaves the scroll position unchanged.
                int position = getStartPositionByLetter(letter);
                if (position < 0) {
                    return;
                }
                layoutManager.scrollToPositionWithOffset(position, 0);
                // Heads are requested ahead of the layout pass: for a jump to position 40,
                // positions 40 to 60 are requested, clamped to the list's end.
                requestUserHeadList(position, position + MIN_HEAD_COUNT);
            }

            @Override
            public void onLetterHide() {
                letterTextView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 其他View初始化
     */
    private void initOtherView() {
        searchEmptyView = findViewById(R.id.searchEmptyView);
        searchEmptyTextView = (TextView) findViewById(R.id.searchEmptyTextView);
        loadingView = findViewById(R.id.loadingView);
    }

    /**
     * 更新分节模式
     */
    private void updateSectionMode() {
        // Removing first means the decoration is attached at most once, however often this method
        // runs.
        recyclerView.removeItemDecoration(decoration);
        // Sections need all of the following: not searching, a group of at most 2000 members, and
        // a non-empty letter list. Otherwise the plain scrollbar replaces the sidebar.
        boolean showSection = !isSearchMode && needShowSection
                && memberLetterList != null && memberLetterList.size() != 0;
        if (showSection) {
            sideBar.setLetterList(memberLetterList);
            sideBar.setVisibility(View.VISIBLE);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setVerticalScrollBarEnabled(false);
        } else {
            recyclerView.setVerticalScrollBarEnabled(true);
            sideBar.setVisibility(View.GONE);
        }
        // The adapter uses this flag to choose between section-aware dividers and plain dividers.
        groupAtAdapter.setShowSection(showSection);
        //搜索状态或用户数不超过2000时隐藏footer
        if (isSearchMode) {
            // The footer shows only outside search mode and when `needShowSection` is false, that
            // is, when the group reported more than 2000 members.
            groupAtAdapter.setFooterEnabled(false);
        } else if (needShowSection) {
            groupAtAdapter.setFooterEnabled(false);
        } else {
            groupAtAdapter.setFooterEnabled(true);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // `Bundle.getInt` returns 0 when the key is absent.
        groupId = getIntent().getExtras().getInt("extra_group_id");
        showMemberIndexList.clear();
    }

    /**
     * 通过字母获取起始索引位置
     */
    private int getStartPositionByLetter(String letter) {
        // Does a linear scan that returns the first shown member whose tag starts with the letter.
        // It returns -1 for an empty list, an empty letter or no match. The comparison is
        // case-sensitive and uses the letter exactly as the sidebar passed it.
        if (null != showMemberIndexList && !showMemberIndexList.isEmpty()) {
            if (TextUtils.isEmpty(letter)) {
                return -1;
            }
            for (int i = 0; i < showMemberIndexList.size(); i++) {
                if (showMemberIndexList.get(i).getIndexTag().startsWith(letter)) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * 数据加载
     */
    private void loadData() {

        // The result pair carries the sidebar letters first and the member index list second. Both
        // replace the current lists, so `cancelSearch` can restore this full list later.
        RequestCallback<Pair<List<String>, List<GroupMemberIndexVo>>> memberCallback =
                new RequestCallback<Pair<List<String>, List<GroupMemberIndexVo>>>() {
                    @Override
                    public void onSuccess(Pair<List<String>, List<GroupMemberIndexVo>> result) {
                        if (result != null) {
                            memberLetterList = result.first;
                            memberIndexList = result.second;

                            // Section mode is updated before the data is shown, so the sidebar,
                            // the decoration and the adapter's section flag already match when
                            // `notifyDataSetChanged` runs.
                            updateSectionMode();

                            updateSourceData(memberIndexList);
                        }
                    }

                    // On failure the list stays as it was, which is empty on first load.
                    @Override
                    public void onError(Integer errorCode, String errorMsg) {
                    }
                };

        // Tries the cached group first; only a cache miss costs an extra group info request before
        // the member index loads.
        GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupVo(groupId);
        if (groupVo == null) {
            RequestCallback<GroupVo> groupCallback = new RequestCallback<GroupVo>() {
                @Override
                public void onSuccess(GroupVo result) {
                    if (result != null) {
                        // The member count decides whether the index is loaded with sections: 2000
                        // members gives true, 2001 gives false. A null result keeps the previous
                        // value.
                        needShowSection = result.getMemberCount() <= 2000;
                    }
                    InteractionManager.getInstance().getGroupMemberManager()
                            .loadMemberIndex(groupId, needShowSection,
                                    CallbackWrapper.wrap(memberCallback));
                }

                // When the group request fails, the member index still loads, using the current
                // `needShowSection`, which is true by default.
                @Override
                public void onError(Integer errorCode, String errorMsg) {
                    InteractionManager.getInstance().getGroupMemberManager()
                            .loadMemberIndex(groupId, needShowSection,
                                    CallbackWrapper.wrap(memberCallback));
                }
            };
            InteractionManager.getInstance().getGroupManager().requestGroupInfo(groupId, CallbackWrapper.wrap(groupCallback));
        } else {
            // Same threshold as the asynchronous path, applied directly to the cached group.
            needShowSection = groupVo.getMemberCount() <= 2000;
            InteractionManager.getInstance().getGroupMemberManager().loadMemberIndex(groupId, needShowSection, CallbackWrapper.wrap(memberCallback));
        }
    }

    /**
     * 搜索群成员
     */
    private void searchGroupMember(String keyword) {
        // Results replace the shown list; an empty or null result shows the empty view with the
        // keyword and leaves the list unchanged. Errors are ignored.
        RequestCallback searchCallback = new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The untyped callback's result is cast to a member list.
                showSearchResult((List<GroupMemberIndexVo>) result);
            }

            @Override
            public void onError(Integer errorCode, String errorMsg) {

            }

            public void showSearchResult(List<GroupMemberIndexVo> result) {
                if (result != null && result.size() != 0) {
                    hideSearchEmptyView();
                    updateSourceData(result);
                } else {
                    showSearchEmptyView(keyword);
                }
            }
        };
        // The shared `avatarMap` is passed along with the keyword.
        InteractionManager.getInstance().getGroupMemberManager()
                .searchMembers(groupId, keyword, avatarMap, CallbackWrapper.wrap(searchCallback));
    }

    /**
     * 显示或隐藏搜索处理
     */
    private void searchMode(boolean isSearch) {
        // The flag is set before `updateSectionMode`, which reads it to hide the sidebar, the
        // decoration and the footer while searching.
        isSearchMode = isSearch;

        updateSectionMode();
        if (isSearch) {
            // The title is swapped by removing every child of `titleBar` and adding the title for
            // the new mode.
            titleBar.removeAllViews();
            titleBar.addView(searchTitleView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            showOrHideSearchView(false);
            setCoverLayout(true);
            // Entering search mode clears any old keyword and focuses the field with the keyboard
            // open. The shown list remains the full list until a search returns.
            searchEditText.setText("");
            showSoftInput(searchEditText);
        } else {
            titleBar.removeAllViews();
            titleBar.addView(normalTitleView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            showOrHideSearchView(true);
            setCoverLayout(false);
            hideSoftInput();
            // Leaving search mode restores the full member list and hides the empty and loading
            // views.
            cancelSearch();
        }
    }

    /***
     * 取消搜索结果显示
     */
    private void cancelSearch() {
        // Hides the loading and empty views, then shows `memberIndexList` again, which `loadData`
        // filled.
        showOrHideLoadingDialog(false);
        hideSearchEmptyView();
        updateSourceData(memberIndexList);
    }

    /**
     * 更新显示数据
     */
    private void updateSourceData(List<GroupMemberIndexVo> data) {
        // The shown list is cleared and refilled rather than replaced, because the decoration and
        // the adapter hold this same list instance. A null argument leaves it empty.
        showMemberIndexList.clear();
        if (data != null) {
            showMemberIndexList.addAll(data);
        }
        // Every refill jumps back to the top, so the first head window starts at position 0.
        layoutManager.scrollToPositionWithOffset(0, 0);
        groupAtAdapter.notifyDataSetChanged();
        if (data != null) {
            // Requests heads for positions 0 to at most 20: 50 members gives 0 to 20, 5 members
            // gives 0 to 4, and an empty list gives -1, which makes no request.
            int endPosition = MIN_HEAD_COUNT < data.size() - 1 ? MIN_HEAD_COUNT : data.size() - 1;
            requestUserHeadList(0, endPosition);
        }
    }

    /**
     * 群@人，选择成员埋点
     */
    private void biGroupAtMember(int groupId, int userId) {
        // Reports the group and user ids when a member is chosen from the normal list.
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupid", groupId);
        map.put("userid", userId);
        BiReporter.report(this, "group_@one_start", map);
    }

    /**
     * 群@人，搜索功能
     */
    private void biGroupAtSearch(int groupId, int userId) {
        // Reports the same ids under a separate event when the member was chosen from search
        // results.
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupid", groupId);
        map.put("userid", userId);
        BiReporter.report(this, "group_@one_search", map);
    }

    /**
     * 显示或隐藏搜索View
     */
    private void showOrHideSearchView(boolean show) {
        // The search entry is hidden while the search title is shown, and shown again on leaving
        // search mode.
        if (show) {
            searchEnterView.setVisibility(View.VISIBLE);
        } else {
            searchEnterView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示搜索结果空View
     */
    private void showSearchEmptyView(String keyword) {
        // Any loading view is hidden, and the keyword is shown in the empty-result view.
        showOrHideLoadingDialog(false);
        searchEmptyView.setVisibility(View.VISIBLE);
        searchEmptyTextView.setText(keyword);
    }

    /**
     * 隐藏搜索结果空View
     */
    private void hideSearchEmptyView() {
        // The keyword text is cleared as well as the view being hidden, so a stale keyword never
        // shows.
        searchEmptyView.setVisibility(View.GONE);
        searchEmptyTextView.setText("");
    }

    /**
     * 显示/隐藏搜索Loading View
     * @param show 显示
     */
    public void showOrHideLoadingDialog(boolean show) {
        // Toggles between VISIBLE and GONE, so a hidden loading view takes no layout space.
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置搜索背景Layout状态
     */
    private void setCoverLayout(boolean show) {
        // The same two animation objects are reused on every toggle. Showing makes the cover
        // visible before it fades in.
        if (show) {
            searchCoverView.setVisibility(View.VISIBLE);
            alphaVisibleAnimation.setDuration(ANIMATION_DURATION_TIME);
            searchCoverView.startAnimation(alphaVisibleAnimation);
        } else {
            // Hiding sets GONE only when the fade-out ends, so the fade stays visible. A new
            // listener replaces the previous one each time.
            alphaDismissAnimation.setDuration(ANIMATION_DURATION_TIME);
            alphaDismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once GONE, the cover no longer receives the clicks that would leave search
                    // mode.
                    searchCoverView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            searchCoverView.startAnimation(alphaDismissAnimation);
        }
    }

    /**
     * 请求用户头像列表
     * @param firstPosition 起始Pos
     * @param lastPosition  结尾Pos
     */
    private void requestUserHeadList(int firstPosition, int lastPosition) {
        // Members whose avatar is already cached are filled in locally by `buildRequestHeadList`;
        // only the rest are fetched, and nothing is requested when all are cached.
        final List<GroupMemberIndexVo> headList = buildRequestHeadList(firstPosition, lastPosition);
        if (headList == null || headList.size() == 0) {
            return;
        }
        // The request takes plain user ids, while `headList` is kept to write the results back.
        List<Integer> userIdList = buildRequestUserIdList(headList);

        // Heads are requested at the small 96 size. Failures are ignored, so those rows keep
        // whatever `displayImage` shows for an empty avatar.
        InteractionManager.getInstance().getUserHeadManager()
                .fetchUserHeads(userIdList, SMALL_USER_HEAD, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        applyUserHeads((List<UserHeadInfoVo>) result);
                    }

                    @Override
                    public void onError(Integer errorCode, String errorMsg) {

                    }

                    public void applyUserHeads(List<UserHeadInfoVo> result) {
                        if (result == null || result.size() == 0) {
                            return;
                        }
                        for (UserHeadInfoVo headInfo : result) {
                            // Caching by user id lets later windows, searches and a return to the
                            // full list reuse the address without another request.
                            avatarMap.put(headInfo.getUserId(), headInfo.getAvatarUrl());
                            for (GroupMemberIndexVo groupMemberIndexVo : headList) {
                                // `headList` holds the same objects as `showMemberIndexList`, so
                                // setting the avatar here updates the shown rows directly; the
                                // inner loop stops at the first id match.
                                if (headInfo.getUserId() == groupMemberIndexVo.getUserId()) {
                                    groupMemberIndexVo.setUserAvatar(headInfo.getAvatarUrl());
                                    break;
                                }
                            }
                        }
                        // One full refresh after all heads are applied, rather than one per row.
                        groupAtAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 构建需要请求头像的列表
     */
    private List<GroupMemberIndexVo> buildRequestHeadList(int firstPosition, int lastPosition) {
        // The end is clamped to the last index, so callers may pass positions past the end. The
        // start is used as given, and a start past the end gives an empty list.
        if (showMemberIndexList == null) {
            return null;
        }
        List<GroupMemberIndexVo> userIdList = new ArrayList<>();
        int lastAdapterPos = showMemberIndexList.size();
        // For example, 30 members and a request for positions 25 to 45 gives an end of 29.
        int end = lastPosition < lastAdapterPos - 1 ? lastPosition : lastAdapterPos - 1;
        for (int i = firstPosition; i <= end; i++) {
            GroupMemberIndexVo indexVo = showMemberIndexList.get(i);
            String avatar = avatarMap.get(indexVo.getUserId());
            // A cached avatar is applied to the item at once, so that member is left out of the
            // request.
            if (!TextUtils.isEmpty(avatar)) {
                indexVo.setUserAvatar(avatar);
            } else {
                userIdList.add(indexVo);
            }

        }
        return userIdList;
    }

    /**
     * 构建UserId列表
     */
    private List<Integer> buildRequestUserIdList(List<GroupMemberIndexVo> groupMembers) {
        // Keeps the order of `groupMembers`.
        List<Integer> userIdList = new ArrayList<>();
        for (GroupMemberIndexVo groupMemberIndexVo : groupMembers) {
            userIdList.add(groupMemberIndexVo.getUserId());
        }
        return userIdList;
    }

    /**
     * 弹出键盘
     * @param editText 输入框
     */
    private boolean showSoftInput(EditText editText) {
        // Returns the input manager's answer, or false when the service is unavailable.
        boolean isSuccess = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The field takes focus first, because the keyboard is shown for the focused view.
            editText.requestFocus();
            isSuccess = imm.showSoftInput(editText, 0);
        }
        return isSuccess;
    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftInput() {
        // Nothing is done when no view has focus, since a window token is needed to close the
        // keyboard.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 注册踢出群及群通知监听
     */
    private void registerListener() {
        // Two sources can close the page: the kick observable, handled in `update`, and group
        // notifications for this group id.
        InteractionManager.getInstance().getObserverManager().getGroupUserKickObservable().addObserver(this);
        InteractionManager.getInstance().getGroupNotifyManager().registerGroupNotify((long) groupId, new DataCallback() {
            @Override
            public void onData(Object data) {
                onGroupNotify((GroupNotifyInfo) data);
            }

            public void onGroupNotify(GroupNotifyInfo info) {
                Logger.i(TAG, "GroupChatNotifyCallBack notify type:" + info.getNotifyType());
                // A close or finish notification for the group ends the page.
                if (info.getNotifyType() == GroupNotifyInfo.NotifyType.Close
                        || info.getNotifyType() == GroupNotifyInfo.NotifyType.Finish) {
                    finish();
                } else if (info.getNotifyType() == GroupNotifyInfo.NotifyType.OpenTypeChanged) {
                    // On an open-type change, the page closes when the group's open type is now 1
                    // and the current user's identity is 5 or 6, the identities the adapter draws
                    // with the guest icon. Missing group or user data keeps the page open.
                    GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupVo(info.getGroupId());
                    GroupSelfInfo selfInfo = GroupInfoManager.INSTANCE.getSelfInfo(Long.valueOf(groupId));
                    UserInfo userInfo = selfInfo == null ? null : selfInfo.getUser();
                    // 群公开类型变更后，嘉宾身份的用户退出页面
                    if (groupVo != null && groupVo.getOpenType() == 1 && userInfo != null
                            && (userInfo.getIdentity() == 5 || userInfo.getIdentity() == 6)) {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 取消监听
     */
    private void unregisterListener() {
        // Unregisters by the same group id, cast to long as in `registerListener`.
        InteractionManager.getInstance().getObserverManager().getGroupUserKickObservable().deleteObserver(this);
        InteractionManager.getInstance().getGroupNotifyManager().unregisterGroupNotify((long) groupId);
    }

    /**
     * 列表页适配器
     */
    class GroupAtAdapter extends RecyclerView.Adapter {

        /**
         * 布局填充器
         */
        private LayoutInflater inflater;

        /**
         * 列表页点击的事件接口
         */
        private OnMemberClickListener itemClickListener;

        /**
         * Header and footer rows reuse `GroupMemberViewHolder` without looking up child views;
         * `TYPE_NORMAL` rows are members.
         */
        private static final int TYPE_NORMAL = 0;
        private static final int TYPE_HEADER = 1;
        private static final int TYPE_FOOTER = 2;
        /**
         * 创建ItemViewHolder
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The one holder class covers all three view types.
            return createItemViewHolder(parent, viewType);
        }

        /**
         * 绑定ViewHolder
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from `createItemViewHolder`, so this cast holds; non-member rows
            // return early inside `bindItemViewHolder`.
            bindItemViewHolder((GroupMemberViewHolder) holder, position);
        }

        /**
         * 上下文环境
         */
        private Context context;

        /**
         * 是否显示分节
         */
        private boolean showSection = false;
        /**
         * 是否显示header
         */
        private boolean headerEnabled = false;
        /**
         * 是否显示footer
         */
        private boolean footerEnabled = false;
        /**
         * A header or footer takes a list slot only when its view is set and its enabled flag is
         * true; `getItemCount` and `bindItemViewHolder` both apply this rule.
         */
        private View headerView;
        private View footerView;
        /**
         * 设定是否显示分组
         */
        public void setShowSection(boolean show) {
            // Takes effect on the next bind; no refresh is triggered here.
            showSection = show;
        }

        /**
         * Stores the view and reports an insertion at position 0, but the header counts only after
         * `setHeaderEnabled(true)`.
         */
        public void setHeaderView(View view) {
            headerView = view;
            notifyItemInserted(0);
        }

        public void setFooterView(View view) {
            footerView = view;
            // Reports an insertion at the current last position.
            notifyItemInserted(getItemCount() - 1);
        }

        public void setHeaderEnabled(boolean enabled) {
            headerEnabled = enabled;
        }

        public void setFooterEnabled(boolean enabled) {
            footerEnabled = enabled;
        }

        @Override
        public int getItemViewType(int position) {
            // With neither view set, every row is a member row.
            if (headerView == null && footerView == null) {
                return TYPE_NORMAL;
            }
            if (position == 0) {
                if (headerView != null && headerEnabled) {
                    return TYPE_HEADER;
                }
            }
            // The last slot is the footer only when it is enabled; with 10 members and the footer
            // on, position 10 is the footer.
            if (position == getItemCount() - 1  ) {
                if (footerView != null && footerEnabled) {
                    return TYPE_FOOTER;
                }
            }
            return TYPE_NORMAL;
        }

        /**
         * 设置列表项点击监听
         */
        private void setItemClickListener(OnMemberClickListener listener) {
            // The listener receives the list index that was stored as the row's tag.
            itemClickListener = listener;
        }

        /**
         * 构造方法
         */
        public GroupAtAdapter(Context context) {
            // Inflates from the activity's context.
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public GroupMemberViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // A header or footer holder wraps the shared view itself; every other type inflates a
            // new member row.
            if (headerView != null && headerEnabled && viewType == TYPE_HEADER) {
                return new GroupMemberViewHolder(headerView, false);
            }
            if (footerView != null && footerEnabled && viewType == TYPE_FOOTER) {
                return new GroupMemberViewHolder(footerView, false);
            }
            // The layout is inflated without being attached, because the RecyclerView attaches the
            // row itself.
            return new GroupMemberViewHolder(inflater.inflate(R.layout.live_list_item_group_at
                                                              , parent, false), true);
        }

        /**
         * 绑定数据
         */
        public void bindItemViewHolder(final GroupMemberViewHolder holder, int position) {
            // Header and footer rows have no child views to bind.
            if (getItemViewType(position) != TYPE_NORMAL) {
                return;
            }
            // The counts mirror `getItemCount`, so `memberIndex` maps an adapter position back to
            // a list index.
            int headerCount = 0;
            if (headerView != null && headerEnabled) {
                headerCount++;
            }
            int footerCount = 0;
            if (footerView != null && footerEnabled) {
                footerCount++;
            }

            int memberIndex = position - headerCount;
            final GroupMemberIndexVo memberIndexVo = showMemberIndexList.get(memberIndex);
            GroupMemberIndexVo memberIndexNextVo = null;
            // The next member exists when `memberIndex` is below the list size minus one; the
            // divider decision below compares against it.
            if (memberIndex < getItemCount() - 1 - headerCount - footerCount) {
                memberIndexNextVo = showMemberIndexList.get(memberIndex + 1);
            }

            // The index is stored on the row, so the click reports the position it had when last
            // bound.
            holder.rootView.setTag(memberIndex);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick((Integer) v.getTag());
                    }
                }
            });
            holder.nameText.setText(memberIndexVo.getShowName());
            // Identities 2, 1 and 4 show the owner, manager and temporary manager icons, 5 and 6
            // show the guest icon, and any other identity hides the icon.
            if (memberIndexVo.getIdentify() == 2) {
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.cc_core_member_type_owner);
            } else if (memberIndexVo.getIdentify() == 1) {
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.cc_core_member_type_manager);
            } else if (memberIndexVo.getIdentify() == 4) {
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.cc_core_member_type_temp_manager);
            } else if (memberIndexVo.getIdentify() == 5
                    || memberIndexVo.getIdentify() == 6) {
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.cc_core_member_type_guest);
            } else {
                holder.typeIcon.setVisibility(View.GONE);
            }

            // Both branches call `displayImage` with the same options, so every bound row's head
            // view is set again; rows without an avatar pass an empty address.
            if (!TextUtils.isEmpty(memberIndexVo.getUserAvatar())) {
                ImageLoaderManager.getInstance().displayImage(memberIndexVo.getUserAvatar(),
                        holder.headIcon, mCircleImageLoadOptions);
            } else {
                ImageLoaderManager.getInstance().displayImage("",
                        holder.headIcon, mCircleImageLoadOptions);
            }
            // In section mode, the divider shows only when the next member has the same tag,
            // ignoring case, so no line is drawn above the next section's title. Without sections,
            // every row has a divider.
            if (showSection) {
                if (memberIndexNextVo != null
                        && memberIndexNextVo.getIndexTag().equalsIgnoreCase(memberIndexVo.getIndexTag())) {
                    holder.dividerLine.setVisibility(View.VISIBLE);
                } else {
                    holder.dividerLine.setVisibility(View.GONE);
                }
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 返回长度
         */
        @Override
        public int getItemCount() {
            // Member rows plus one slot each for an enabled header and an enabled footer.
            int count = 0;
            if (headerView != null && headerEnabled) {
                count += 1;
            }
            if (footerView != null && footerEnabled) {
                count += 1;
            }
            return showMemberIndexList.size() + count;
        }
    }

    /**
     * RecyclerView对应VH
     */
    static class GroupMemberViewHolder extends RecyclerView.ViewHolder {
        /**
         * 根View
         */
        public View rootView;

        /**
         * 用户头像
         */
        public ImageView headIcon;

        /**
         * 用户昵称文本
         */
        public TextView nameText;

        /**
         * 分割线View
         */
        public View dividerLine;

        /**
         * 群用户权限图标
         */
        public ImageView typeIcon;

        /**
         * When `isNormal` is false, the child view fields stay null; only `rootView` is set.
         */
        public GroupMemberViewHolder(View itemView, boolean isNormal) {
            super(itemView);
            rootView = itemView;
            if (isNormal) {
                headIcon = (ImageView) itemView.findViewById(R.id.iv_icon_head);
                nameText = (TextView) itemView.findViewById(R.id.tv_member_name);
                dividerLine = itemView.findViewById(R.id.view_frag_address_child_line);
                typeIcon = (ImageView) itemView.findViewById(R.id.iv_member_type);
            }
        }
    }

    /**
     * 列表项点击监听
     */
    public interface OnMemberClickListener {
        /**
         * `position` is an index into the shown member list, not an adapter position.
         */
        void onItemClick(int position);
    }
}
