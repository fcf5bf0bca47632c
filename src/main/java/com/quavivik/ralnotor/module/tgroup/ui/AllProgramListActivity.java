/*
 * Shows a group's programs as a paged list, one row per program plus a trailing footer row that
 * reports loading, retry or no-more state. Refreshes and page loads are posted as messages to
 * ProgramHandler, which calls getRefreshData or loadNextPageData on the main thread. A refresh
 * replaces the list from offset 0 and bumps a generation counter, while a page load appends from
 * the current item count and drops its result if a refresh happened in between. The activity
 * observes program notifications and study records between onCreate and onDestroy, reloading the
 * list or patching one row's study progress in place.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListVo;
import com.quavivik.ralnotor.business.content.vo.UserInfoVo;
import com.quavivik.ralnotor.business.logic.object.TGroupProgramNotify;
import com.quavivik.ralnotor.core.widget.LoadMoreFooterView;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.CenteredImageSpan2;
import com.quavivik.ralnotor.widget.RecycleDivider;
import com.quavivik.ralnotor.widget.StarRatingBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import o.AccountConfig;
import o.BiReporter;
import o.CallbackWrapper;
import o.CollectionUtils;
import common.CountFormatter;
import o.DensityUtils;
import o.EventCodeObservable;
import o.EventTracker;
import o.GroupInfoManager;
import o.GroupProgramService;
import o.ImageLoaderHolder;
import o.InteractionManager;
import o.IoScheduler2;
import o.LiveNavigator;
import o.LocaleHolder;
import o.Logger3;
import o.ProgramBoardService;
import o.ProgramNotifyObservable;
import o.RequestCallback2;
import o.ServiceLocator;
import core.TimeFormatter;
import o.UserIdProvider;
import o.VideoNavigator;

/**
 * Registered as an Observer on two notifiers in onCreate and removed from both in onDestroy, so
 * update() only runs while the screen is alive.
 */
public class AllProgramListActivity extends AbstractActivity implements View.OnClickListener, Observer{

	private static final String TAG = AllProgramListActivity.class.getSimpleName();

	/**
	 * Message codes dispatched by ProgramHandler: refresh reloads the first page, next-page
	 * appends the following page.
	 */
	private static final int WHAT_REFRESH_DATA = 0;
	private static final int WHAT_LOAD_NEXT_PAGE_DATA = 1;
	private static final int RATING_COUNT_LIMIT = 5;

	/**
	 * Read from a long extra and narrowed to int; a missing extra gives -1.
	 */
	private int mGroupId;
	/**
	 * Sent as 1 (true) or 0 (false) as the order argument of every program request, so a page load
	 * always uses the same order as the refresh it follows.
	 */
	private boolean mReverseOrder = false;

	private RecyclerView mRecyclerView;
	private ProgramAdapter mAdapter;
	/**
	 * The same list instance is handed to ProgramAdapter, so clearing or appending here changes
	 * what the adapter shows once it is notified.
	 */
	private List<GroupProgramListItemVo> mProgramItemList;
	/**
	 * Last successful response; its isNextPage flag decides whether loadNextPageData sends
	 * anything.
	 */
	private GroupProgramListVo mProgramListVo;
	private int programCount;

	private TextView mTvCount;
	private ImageView mIVSort;

	private View errorPage;
	private View emptyPage;

	private View refreshView;
	private View mRlLoadingDialog;

	private LinearLayoutManager mLayoutManager;
	private Handler mProgramHandler;

	/**
	 * Updated on every scroll; because the footer sits at index size(), equality with the list
	 * size means the footer is visible.
	 */
	private int mLastVisibleItem;

	/**
	 * Both flags are read by the footer binding; mIsLoading also stops the scroll listener from
	 * posting a second page load while any request is in flight.
	 */
	private boolean mIsLoading;
	private boolean mIsError;
	/**
	 * Captured by each page request; a refresh increments it so any page response started before
	 * that refresh is ignored.
	 */
	private int mRefreshGeneration;

	/**
	 * Holds the play-button query subscription so onDestroy can dispose it.
	 */
	private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Refresh and sort both go through the handler rather than calling getRefreshData
		// directly, keeping every load on the same message path.
		if (id == R.id.refresh) {
			mProgramHandler.sendEmptyMessage(WHAT_REFRESH_DATA);
		} else if (id == R.id.menu_back) {
			finish();
		} else if (id == R.id.btn_sort) {
			// sort 所有节目
			mReverseOrder = !mReverseOrder;
			mIVSort.setSelected(mReverseOrder);
			mProgramHandler.sendEmptyMessage(WHAT_REFRESH_DATA);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_activity_all_program_list);

		mGroupId = (int) getIntent().getLongExtra("extra_subject_id", -1);

		// Created before the first refresh message is posted at the end of onCreate.
		mProgramHandler = new ProgramHandler(this);
		initRecycleView();
		initOtherView();

		// Runs off the main thread and applies its result on it; the flag only decides whether
		// replay rows show the more button, so a full redraw follows.
		mCompositeDisposable.add(GroupProgramService.INSTANCE.queryShowPlayButton(mGroupId, false)
				.subscribeOn(IoScheduler2.get())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean showPlayButton) throws Exception {
						if (mAdapter != null && !isFinishing()) {
							mAdapter.setShowPlayButton(showPlayButton);
							mAdapter.notifyDataSetChanged();
						}
					}
				}));

		// 获取所有章节数据
		mProgramHandler.sendEmptyMessage(WHAT_REFRESH_DATA);

		// 注册监听
		InteractionManager.getInstance().getNotifyManager().getProgramNotifier().addObserver(this);
		// Both notifiers deliver to update(); the same instances are detached in onDestroy.
		InteractionManager.getInstance().getStudyManager().getRecordNotifier().addObserver(this);
	}

	// 初始化列表View
	private void initRecycleView() {

		mRecyclerView = (RecyclerView) findViewById(R.id.lv_recycle_view);
		mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setHasFixedSize(true);
		RecycleDivider recycleDivider = new RecycleDivider(new ColorDrawable(getResources().getColor(R.color.live_list_divider)), RecyclerView.VERTICAL);
		// Insets the divider 15dp on the left and 17dp on the right.
		recycleDivider.setMargin(DensityUtils.dip2px(this, 15), 0,DensityUtils.dip2px(this, 17),0);
		recycleDivider.setHeight(1);
		mRecyclerView.addItemDecoration(recycleDivider);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		mProgramItemList = new ArrayList<>();
		// Row callbacks: the more button opens the board dialog, a row tap opens the program, and
		// the footer retry asks for the next page.
		mAdapter = new ProgramAdapter(this, mProgramItemList, new OnProgramItemClickListener() {

			@Override
			public void onMoreClick(final GroupProgramListItemVo programListItemVo) {
				BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
				List<String> itemList = new ArrayList<>();
				// Captured when the dialog opens, so the action taken matches the label the user
				// saw.
				final boolean inBoard = programListItemVo.isInBoard();
				if (inBoard) {
					itemList.add(getString(R.string.live_board_remove));
				} else {
					itemList.add(getString(R.string.live_board_add));
				}
				// The dialog has exactly two entries: index 0 is add or remove, index 1 is cancel.
				itemList.add(getString(R.string.live_board_cancel));
				builder.setContext(AllProgramListActivity.this)
						.setItems(itemList)
						.setLineHeight(1)
						.setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
							@Override
							public void onItemClick(int position) {
								// Index 1 is the cancel entry, so nothing is requested.
								if(position == 1) {
									//cancel
									return;
								}

								// The service reports success through the callback; only on true
								// is the item's flag flipped and the list redrawn, so a failed
								// request leaves the label unchanged.
								if (inBoard) {
									// 课表中
									ServiceLocator.getInstance().getService(ProgramBoardService.class).removeFromBoard(AllProgramListActivity.this,
											1, mGroupId, String.valueOf(programListItemVo.getVideoId()), programListItemVo.getVideoName(), new Function1<Boolean, Unit>() {
												@Override
												public Unit invoke(Boolean aBoolean) {
													if (aBoolean) {
														programListItemVo.setInBoard(false);
														mAdapter.notifyDataSetChanged();
													}
													return null;
												}
											});
								} else {
									ServiceLocator.getInstance().getService(ProgramBoardService.class).addToBoard(AllProgramListActivity.this,
											1, mGroupId, String.valueOf(programListItemVo.getVideoId()), programListItemVo.getVideoName(), new Function1<Boolean, Unit>() {
												@Override
												public Unit invoke(Boolean aBoolean) {
													if (aBoolean) {
														programListItemVo.setInBoard(true);
														mAdapter.notifyDataSetChanged();
													}
													return null;
												}
											});
								}
							}
						});
				builder.build().show();
			}

			@Override
			public void onItemClick2(int position, GroupProgramListItemVo item) {
				// 进入章节，如果 章节正在直播，则进入直播，否则进入回放或者 预告
				if (item != null) {
					String contentId = String.valueOf(item.getVideoId());
					// Status 10 opens the live room by group id, not by program; any other status
					// opens the video player for this program.
					if (item.getLiveStatus() == 10) {	// 直播
						LiveNavigator liveNavigator = ServiceLocator.getInstance().getService(LiveNavigator.class);
						if(liveNavigator != null){
							liveNavigator.openLive(AllProgramListActivity.this, mGroupId);
						}
					}else{
						VideoNavigator service = ServiceLocator.getInstance().getService(VideoNavigator.class);
						if (service!=null) {
							// Start position is the stored study time scaled by 1000 and truncated
							// to int, e.g. 75 becomes 75000.
							int position1 = (int) (item.getStudyTime() * 1000);
							service.openVideo(AllProgramListActivity.this, contentId, null, position1);

							EventTracker.getInstance().start(AllProgramListActivity.this, "undefined_contentId_verify_AllProgramListActivity")
									.put("contentId", contentId)
									.commit();
						}

					}

					// BI上报 统计用户点击进入某个节目的次数
					sendBIReportClickProgramItem(item);

					// BI上报
					biReportClickProgramListItem(position, item);
				}
			}

			@Override
			public void onLoadMore() {
				// Reached from the footer's retry; a page request is posted only after a failed
				// page load.
				if (mIsError) {
					mProgramHandler.sendEmptyMessage(WHAT_LOAD_NEXT_PAGE_DATA);
				}
			}
		});
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				Logger3.d(TAG, "onScrollStateChanged");
				super.onScrollStateChanged(recyclerView, newState);
				// 当不滚动时
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// 最后一个可见的itemPosition为footer时
					if (mLastVisibleItem == mProgramItemList.size() && !mIsLoading) {
						// 加载更多功能的代码
						mProgramHandler.sendEmptyMessage(WHAT_LOAD_NEXT_PAGE_DATA);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				Logger3.d(TAG, "onScrolled");
				super.onScrolled(recyclerView, dx, dy);
				// Recorded here because onScrollStateChanged does not receive positions itself.
				mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
				Logger3.d(TAG, "mLastVisibleItem:" + mLastVisibleItem);
			}
		});
	}

	private void initOtherView() {
		mTvCount = (TextView) findViewById(R.id.all_count);
		mIVSort = (ImageView) findViewById(R.id.btn_sort);
		mRlLoadingDialog = findViewById(R.id.program_list_loading_dialog);
		errorPage = findViewById(R.id.error_page);
		emptyPage = findViewById(R.id.empty_page);
		refreshView = findViewById(R.id.refresh);
		// The refresh view and sort icon both route through onClick, where they post messages.
		refreshView.setOnClickListener(this);
		mIVSort.setOnClickListener(this);
		findViewById(R.id.menu_back).setOnClickListener(this);
	}

	private void sendBIReportClickProgramItem(GroupProgramListItemVo item) {

		// activityState becomes 1 only when the group's activity state is 1; a missing activity
		// info counts as 0 and is reported as "not live".
		ActivityInfo activityInfo = GroupInfoManager.INSTANCE.getActivityInfo(((long) mGroupId));
		int activityState = 0;
		if(activityInfo != null) {
			activityState = activityInfo.getActivityState() == 1 ? 1 : 0;
		}

		// Each of the three statuses reports its own event name; the live (10) event carries no
		// type, and any other status reports nothing.
		if (item.getLiveStatus() == 0) { // 0 预告, 10 直播, 11 回放
			HashMap<String, Object> params = new HashMap<>();
			params.put("groupid", mGroupId);
			params.put("userid", String.valueOf(AccountConfig.getInstance().getUserId()));
			params.put("programid", item.getVideoId());
			params.put("type", activityState == 0 ? "not live" : "live");

			BiReporter.report(this, "Click_ProgramListNextProgram", params);
		} else if (item.getLiveStatus() == 10) {
			HashMap<String, Object> params = new HashMap<>();
			params.put("groupid", mGroupId);
			params.put("userid", String.valueOf(AccountConfig.getInstance().getUserId()));
			params.put("programid", item.getVideoId());

			BiReporter.report(this, "Click_ProgramListLive", params);
		} else if (item.getLiveStatus() == 11) {
			HashMap<String, Object> params = new HashMap<>();
			params.put("groupid", mGroupId);
			params.put("userid", String.valueOf(AccountConfig.getInstance().getUserId()));
			params.put("programid", item.getVideoId());
			params.put("type", activityState == 0 ? "not live" : "live");

			BiReporter.report(this, "Click_ProgramListReplay", params);
		}
	}

	/**
	 * Sends one event per tap with a 1-based position, e.g. the first row reports num 1.
	 */
	private void biReportClickProgramListItem(int itemIndex, GroupProgramListItemVo item) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("userid", String.valueOf(AccountConfig.getInstance().getUserId()));
		params.put("source", "android");
		params.put("programid", item.getVideoId());
		params.put("menuid", item != null? item.getVideoId() : "");
		// type stays empty for statuses other than 0, 10 and 11.
		String type = "";
		if (item.getLiveStatus() == 0) {
			type = "annouce";
		}else if (item.getLiveStatus() == 10) {
			type = "live";
		}else if (item.getLiveStatus() == 11) {
			type = "review";
		}
		params.put("type", type);
		params.put("num", itemIndex + 1);
		// 模块来源
		params.put("module", "ingroup");

		BiReporter.report(this, "program_openProgramList", params);
	}

	// 展示或隐藏loading dialog
	public void showOrHideLoadingDialog(boolean show) {
		mIsLoading = show;
		if (show) {
			mRecyclerView.setVisibility(View.GONE);
			mRlLoadingDialog.setVisibility(View.VISIBLE);
		} else {
			mRecyclerView.setVisibility(View.VISIBLE);
			mRlLoadingDialog.setVisibility(View.GONE);
		}
	}


	/*
	 * 更新所有项目数据
	 */
	private void getRefreshData() {
		// Invalidates any page request still in flight, since its offset belonged to the previous
		// list.
		mRefreshGeneration++;
		// 显示loading dialog
		showOrHideLoadingDialog(true);

		RequestCallback2<GroupProgramListVo> callback = new RequestCallback2<GroupProgramListVo>() {
			@Override
			public void onSuccess(GroupProgramListVo responseBody) {
				Logger3.d(TAG, "requestGroupProgramList onSetupEnd");
				// A null body only hides the spinner, leaving the previous list and paging state
				// in place.
				showOrHideLoadingDialog(false);
				if (responseBody != null) {
					mProgramListVo = responseBody;
					mProgramItemList.clear();
					// Replaces rather than appends, since this is always page one.
					mProgramItemList.addAll(mProgramListVo.getItems());
					// The header count uses the server total, not the number of rows loaded so
					// far.
					programCount = mProgramListVo.getVideoCount();
					mTvCount.setText(getResources().getString(R.string.live_all_program, CountFormatter.format(AllProgramListActivity.this, programCount)));
					mAdapter.notifyDataSetChanged();

					errorPage.setVisibility(View.GONE);
					// An empty first page shows the empty page instead of a list holding only the
					// footer.
					if (mProgramItemList.size() == 0) {
						mRecyclerView.setVisibility(View.GONE);
						emptyPage.setVisibility(View.VISIBLE);
					} else {
						mRecyclerView.setVisibility(View.VISIBLE);
						emptyPage.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFail(Integer code, String notification) {
				Logger3.d(TAG, "onFailure:" + notification);
				showOrHideLoadingDialog(false);
				// The whole list is hidden on refresh failure; the refresh button posts another
				// refresh.
				mRecyclerView.setVisibility(View.GONE);
				errorPage.setVisibility(View.VISIBLE);
			}
		};
		// Page size 20 from offset 0; the order argument is 1 when reversed, otherwise 0.
		InteractionManager.getInstance().getProgramRepository().requestGroupPrograms(getToken(), mGroupId, 20, 0, mReverseOrder?1:0, CallbackWrapper.wrap(callback));
	}

	/*
	 * 获取Token，未登录时为空串
	 */
	private String getToken() {
		String token = "";
		if (AccountConfig.getInstance().isLoggedIn()) {
			token = UserIdProvider.getInstance().getToken();
		}
		return token;
	}

	/*
	 * 加载下一页数据
	 */
	private void loadNextPageData() {
		// 如果还有下一页数据，则请求下一页，并显示loading
		if (mProgramListVo.isNextPage()) {
			// When there is no next page nothing changes, so the footer keeps showing NO_MORE.
			Logger3.d(TAG, "loadNextPageData");
			// Setting loading and clearing the error before the request makes the footer show
			// LOADING and blocks further scroll triggers until a callback clears the flag.
			mIsLoading = true;
			mIsError = false;
			mAdapter.notifyDataSetChanged();

			// Offset equals the rows already loaded, e.g. after two pages of 20 the request starts
			// at 40.
			final int currentItem = mProgramItemList.size();
			final int generation = mRefreshGeneration;
			RequestCallback2<GroupProgramListVo> callback = new RequestCallback2<GroupProgramListVo>() {
				@Override
				public void onSuccess(GroupProgramListVo responseBody) {
					// A refresh since this request started means its rows belong to another list
					// or order, so they are dropped and the flags are left to the refresh.
					if (generation != mRefreshGeneration) {
						return;
					}
					mIsLoading = false;
					if (responseBody != null) {
						// Keeping the newest response lets its isNextPage decide whether another
						// page can be requested.
						mProgramListVo = responseBody;
						mProgramItemList.addAll(mProgramListVo.getItems());
						mAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFail(Integer code, String notification) {
					if (generation != mRefreshGeneration) {
						return;
					}
					mIsLoading = false;
					// The error flag turns the footer into RETRY, whose tap comes back through
					// onLoadMore.
					mIsError = true;
					mAdapter.notifyDataSetChanged();
				}
			};
			InteractionManager.getInstance().getProgramRepository().requestGroupPrograms(getToken(), mGroupId, 20, currentItem, mReverseOrder?1:0, CallbackWrapper.wrap(callback));
		}
	}

	/*
	 * 获取用户在当前课群的身份，返回255表示没有任何身份
	 */
	private int getUserIdentity(long groupId) {
		// 255 is returned when there is no self info or no user in it.
		int identity = 255;
		GroupSelfInfo selfInfo = GroupInfoManager.INSTANCE.getSelfInfo(groupId);
		UserInfo userInfo = null;
		if (selfInfo != null) {
			userInfo = selfInfo.getUser();
		}

		if (userInfo != null) {
			identity = (int) userInfo.getIdentity();
		}

		return identity;
	}

	/*
	 * 用户在当前课群的身份是否为0~4之一
	 */
	private boolean isGroupNumber(long groupId) {
		int identity = getUserIdentity(groupId);
		// Identities 0 through 4 count as membership; anything else, including the 255 default,
		// does not, which hides study progress in replay rows.
		if (identity == 2 || identity == 1 || identity == 4 || identity == 3 || identity == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void update(final Observable observable, final Object o) {
		// May be called from the notifier's thread; the check skips a finishing activity and the
		// work itself runs on the UI thread.
		if (isFinishing()) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (observable instanceof ProgramNotifyObservable) {
					TGroupProgramNotify programNotify = (TGroupProgramNotify) o;
					// Only a notification for this group triggers a full reload.
					if (programNotify.getGroupId() == mGroupId) {
						// 更新数据
						mProgramHandler.sendEmptyMessage(WHAT_REFRESH_DATA);
					}
				} else if (observable instanceof EventCodeObservable) {
					int code = ((EventCodeObservable) observable).getCode();
					// Only event code 8 carrying a StudyRecordVo for this group is handled; other
					// codes are ignored.
					if (code == 8) {
						if (o != null && o instanceof StudyRecordVo) {
							StudyRecordVo studyRecordVo = (StudyRecordVo) o;
							if (studyRecordVo.getGroupId() != mGroupId) {
								return;
							}
							if (!CollectionUtils.isEmpty(mProgramItemList)) {
								for (GroupProgramListItemVo item : mProgramItemList) {
									// Only the first row whose video id matches is patched, then
									// the loop stops.
									if (studyRecordVo.getContentId() == item.getVideoId()) {
										item.setStudyTime(studyRecordVo.getStudyTime());
										item.setContentDuration(studyRecordVo.getContentDuration());
										// Marks the row complete when study time equals a positive
										// duration, e.g. 300 of 300; the status is never cleared
										// here.
										if (studyRecordVo.getContentDuration() > 0 && studyRecordVo.getStudyTime() == studyRecordVo.getContentDuration()) {
											item.setCompleteStatus(1);
										}
										mAdapter.notifyDataSetChanged();
										break;
									}

								}
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposing stops a pending play-button result from touching the adapter after
		// destruction.
		mCompositeDisposable.dispose();
		InteractionManager.getInstance().getNotifyManager().getProgramNotifier().deleteObserver(this);
		InteractionManager.getInstance().getStudyManager().getRecordNotifier().deleteObserver(this);
	}

	/**
	 * index is the adapter position at bind time, which equals the item's index in the list.
	 */
	interface OnProgramItemClickListener {
		void onMoreClick(GroupProgramListItemVo item);

		void onItemClick2(int index, GroupProgramListItemVo item);
		void onLoadMore();
	}

	/**
	 * Shows every item plus one footer row; it reads the activity's loading, error and group
	 * fields directly.
	 */
	class ProgramAdapter extends RecyclerView.Adapter {

		private static final int TYPE_ITEM = 0;
		private static final int TYPE_FOOTER = 1;
		private Context context;
		private List<GroupProgramListItemVo> items = new ArrayList<>();
		private OnProgramItemClickListener listener;
		private boolean showPlayButton;

		public ProgramAdapter(Context context, List<GroupProgramListItemVo> data, OnProgramItemClickListener clickListener) {
			// Keeps the caller's list reference rather than a copy, replacing the field's initial
			// empty list.
			this.items = data;
			this.context = context;
			this.listener = clickListener;
		}


		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder = null;
			// Any view type other than TYPE_ITEM gets a footer holder.
			if (viewType == TYPE_ITEM) {
				View itemView = View.inflate(context, R.layout.live_pop_program_item, null);
				holder = new ProgramViewHolder(itemView);
			} else {
				View itemView = View.inflate(context, R.layout.live_item_all_program_list_footer,null);
				holder = new FooterViewHolder(itemView);
			}

			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
			// Positions below the item count are program rows; the one position equal to it is the
			// footer.
			if (position < items.size()) {
				final GroupProgramListItemVo item = items.get(position);
				ProgramViewHolder holder = (ProgramViewHolder) holder1;
				// Reset on every bind because holders are recycled; only the replay branch may
				// show it again.
				holder.moreButton.setVisibility(View.INVISIBLE);
				if(item != null) {

					// 封面
					if(ImageLoaderHolder.INSTANCE.getImageManager()!=null && ImageLoaderHolder.INSTANCE.getImageManager().with(context)!=null){
						ImageLoaderHolder.INSTANCE.getImageManager().with(context).load(item.getCoverUrl())
								.bitmapTransform(new CenterCrop(context),
										new RoundedCornersTransformation(context, DensityUtils.dp2px(context, 6), 0, RoundedCornersTransformation.CornerType.ALL))
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.placeholder(R.drawable.cc_core_default_icon_course)
								.error(R.drawable.cc_core_default_icon_course)
								.into(holder.coverImage);
					}else{
						holder.coverImage.setImageResource(R.drawable.cc_core_default_icon_course);
					}

					// 节目名称
					setProgramTitle(holder.nameText, item.getVideoName(),item);

					// 讲师名称
					UserInfoVo userInfoVo = item.getUserInfo();
					if (userInfoVo != null) {
						holder.ownerText.setText(TextUtils.isEmpty(userInfoVo.getNickName()) ? userInfoVo.getUserName() : userInfoVo.getNickName());
					} else {
						holder.ownerText.setText("");
					}


					//直播状态
					int percent = 0;
					if (0 == item.getLiveStatus()) {	// 预告
						holder.stateImage.setVisibility(View.VISIBLE);
						holder.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.cc_core_icon_item_tag_forecast));

						String time = "";
						// Forecast dates are preferred; live dates are used only when no forecast
						// start is set, and the range is formatted for the current locale.
						if(!TextUtils.isEmpty(item.getForecastStartDate())) {
							time = 11 == item.getLiveStatus() ? TimeFormatter.formatDate(item.getForecastStartDate()) : TimeFormatter.formatRange(LocaleHolder.getInstance().getLocale(), item.getForecastStartDate(), item.getForecastEndDate());
						} else if(!TextUtils.isEmpty(item.getLiveStartDate())) {
							time = 11 == item.getLiveStatus() ? TimeFormatter.formatDate(item.getLiveStartDate()) : TimeFormatter.formatRange(LocaleHolder.getInstance().getLocale(), item.getLiveStartDate(), item.getLiveEndDate());
						}

						holder.timeText.setText(time);
						holder.ratingBar.setVisibility(View.GONE);
					} else if (10 == item.getLiveStatus()) {	//  直播
						holder.stateImage.setVisibility(View.VISIBLE);
						holder.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.cc_core_icon_item_tag_live));
						// Live rows show the formatted participant count instead of a time.
						holder.timeText.setText(String.format(getString(R.string.live_join_number),
								CountFormatter.format(context, item.getLiveCount())));
						holder.ratingBar.setVisibility(View.GONE);
					} else if (11 == item.getLiveStatus()) {	// 回放
						holder.stateImage.setVisibility(View.GONE);
						String playCountText = String.format(getString(R.string.live_program_play_count_format),
								CountFormatter.format(context, item.getPlayCount()));	//播放次数
						String study = "";											//已学习百分比或者已完成

						// Study progress is shown only to group members.
						if (isGroupNumber(mGroupId)) {
							if (item.getContentDuration() > 0) {
								// Percent is truncated study time over duration, e.g. 45 of 60
								// gives 75; a zero duration leaves it at 0.
								percent = (int) (item.getStudyTime() * 100 / item.getContentDuration());
							}
							// Completion wins over percent; with both study time and duration at
							// zero a generic study label is used, otherwise study stays empty.
							if (item.isStudyCompleted()) {
								study = context.getResources().getString(R.string.live_program_study_completed);
							} else if (percent > 0) {
								study = String.format(context.getResources().getString(R.string.live_program_study_format),
										String.valueOf(percent))
										+ context.getResources().getString(R.string.live_program_study_rate);
							} else if (item.getStudyTime() == 0 && item.getContentDuration() == 0) {
								study = context.getResources().getString(R.string.live_program_study);
							}
						}

						String show;
						// With no study text only the play count is shown; otherwise both are
						// joined with " | ".
						if (TextUtils.isEmpty(study)) {
							show = playCountText;
						} else {
							show = String.format("%1$s | %2$s", playCountText, study);	//播放次数 | 已学习百分比或者已完成
						}

						Logger3.d("CustomAdapter", "study     :: " + study);
						Logger3.d("CustomAdapter", "playCount :: " + playCountText);

						holder.timeText.setText(show);
						holder.ratingBar.setVisibility(View.GONE);
						// Visibility follows the flag from the play-button query; the listener is
						// set regardless and opens the board dialog.
						holder.moreButton.setVisibility(showPlayButton ? View.VISIBLE : View.INVISIBLE);
						holder.moreButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									listener.onMoreClick(item);
								}
							}
						});
					} else {
						holder.stateImage.setVisibility(View.GONE);
						holder.ratingBar.setVisibility(View.GONE);
					}

					// The position is captured at bind time and passed to the item click and its
					// reports.
					holder.rootView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onItemClick2(position, item);
							}
						}
					});
					// percent is only non-zero for replay rows seen by members, so for other rows
					// only the completed flag can set patch.
					boolean patch = false;
					if (percent >= 90 || item.isStudyCompleted()) {
						patch = true;
					}

					// Members with at least 90 percent or a completed item get the second title
					// color, e.g. 54 of 60 gives 90; everyone else gets the normal title color.
					if (!patch || !isGroupNumber(mGroupId)) {
						holder.nameText.setTextColor(context.getResources().getColor(R.color.live_program_title_color));
					} else {
						holder.nameText.setTextColor(context.getResources().getColor(R.color.live_program_time_text_color));
					}
				}
			} else {
				FooterViewHolder holder= (FooterViewHolder)holder1;
				// LOADING takes precedence over RETRY, and NO_MORE is shown when neither flag is
				// set.
				if (mIsLoading) {
					holder.footerView.setFooterStatus(LoadMoreFooterView.LoadStatus.LOADING);
				} else if (mIsError) {
					holder.footerView.setFooterStatus(LoadMoreFooterView.LoadStatus.RETRY);
				} else {
					holder.footerView.setFooterStatus(LoadMoreFooterView.LoadStatus.NO_MORE);
				}

				holder.footerView.setOnRetryListener(new LoadMoreFooterView.OnRetryListener() {
					@Override
					public void onRetry() {
						if (listener != null) {
							listener.onLoadMore();
						}
					}
				});
			}
		}

		/**
		 * Prefixes the title with a tag image for public replay items in a charged group; the span
		 * covers the first character of the two-character prefix.
		 */
		private void setProgramTitle(TextView textView, String title, GroupProgramListItemVo item) {
			// A missing cached group counts as not charged, so no tag is drawn.
			GroupVo groupVo = InteractionManager.getInstance().getGroupCache().getGroup(mGroupId);
			boolean isCharge = (groupVo != null && groupVo.isCharge() == 1) ? true : false;

			if (item.isPublic() && item.getLiveStatus() == 11 && isCharge) {
				//public
				String tip = "c ";
				SpannableString spannableString = new SpannableString(tip + title);
				spannableString.setSpan(
						new CenteredImageSpan2(context, R.drawable.cc_pubres_content_tag_try_learn), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				textView.setText(spannableString);
			} else {
				textView.setText(title);
			}
		}

		@Override
		public int getItemCount() {
			// One extra row for the footer, so even an empty list has one row.
			return items.size() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if (position < items.size()) {
				return TYPE_ITEM;
			} else {
				return TYPE_FOOTER;
			}
		}


		/**
		 * Only stores the flag; the caller must notify the adapter to redraw the rows.
		 */
		public void setShowPlayButton(boolean showPlayButton) {
			this.showPlayButton = showPlayButton;
		}
	}

	//章节列表项
	static class ProgramViewHolder extends RecyclerView.ViewHolder{

		ImageView coverImage;
		ImageView stateImage;
		TextView nameText;
		TextView timeText;
		TextView ownerText;
		StarRatingBar ratingBar;
		ImageView moreButton;
		View rootView;

		/**
		 * Looks up each child view once per holder; rootView is the whole row so a tap anywhere
		 * opens the program.
		 */
		public ProgramViewHolder(View view) {
			super(view);
			rootView = view;
			coverImage = (ImageView) view.findViewById(R.id.iv_program_image);
			stateImage = (ImageView) view.findViewById(R.id.image_state);
			nameText = (TextView) view.findViewById(R.id.program_name);
			timeText = (TextView) view.findViewById(R.id.program_time);
			ownerText = (TextView) view.findViewById(R.id.program_owner_name);
			ratingBar = (StarRatingBar) view.findViewById(R.id.ratingStarBar);
			moreButton = (ImageView) view.findViewById(R.id.program_more);
		}
	}
	//列表底部的加载更多
	static class FooterViewHolder extends RecyclerView.ViewHolder{
		/**
		 * The footer layout's load-more view, whose status and retry listener are set on each
		 * bind.
		 */
		LoadMoreFooterView footerView;
		public FooterViewHolder(View view) {
			super(view);
			footerView= (LoadMoreFooterView) view.findViewById(R.id.load_more_footer_view);
		}
	}

	/*
	 * 分发刷新数据和加载下一页数据的消息
	 */
	static class ProgramHandler extends Handler {

		/**
		 * Held weakly so queued messages do not keep a destroyed activity reachable.
		 */
		private WeakReference<Activity> activityRef;

		public ProgramHandler(Activity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity has been collected the message is dropped.
			AllProgramListActivity activity = (AllProgramListActivity) activityRef.get();
			if (activity != null) {
				switch (msg.what) {
					case WHAT_REFRESH_DATA:
						activity.getRefreshData();
						break;
					case WHAT_LOAD_NEXT_PAGE_DATA:
						activity.loadNextPageData();
						break;
					default:
						break;
				}
			}
		}

	}

}
