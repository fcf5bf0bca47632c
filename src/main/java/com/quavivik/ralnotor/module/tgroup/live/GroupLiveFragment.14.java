package com.quavivik.ralnotor.module.tgroup.live;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupBoardHistoryStatusVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.CircleImageViewV2;
import com.quavivik.hjaction.client.HJActionSessionStatus;
import com.quavivik.permissiondispatcher.PermissionItem;
import java.util.Observer;
import o.GroupInfoManager;
import common.AddGroupListener;
import o.GroupLiveCallback;
import common.LiveGroupService;
import common.ContentPresenter;
import common.MicAndHandUpPresenter;
import common.LiveStateCallback;
import common.LiveEventCallback;
import common.LiveMicCallback;
import common.LiveEventListener;
import common.LiveChatCallback;
import common.LiveChatListener;
import common.LiveOrientationListener;
import common.LiveMediaListener;
import common.LiveRecordCallback;
import common.LiveRestListener;
import common.LiveNoticeListener;
import common.LiveControlCallback;
import common.LiveAudioListener;
import common.WbSelectorDialog;
import common.LiveExceptionListener;
import o.AccountSessionManager;
import o.PermissionDispatcher;
import o.PermissionDispatchCallback;
import o.RxObservable;
import o.RxObservableOnSubscribe;
import o.RxEmitter;
import o.MainThreadScheduler;
import common.RxAction;
import o.RxConsumer;
import o.ServiceLocator;
import common.EvaluateService;
import common.GroupCardService;
import common.LiveFragmentListener;
import common.GroupServiceKey;
import o.LiveStateManager;
import o.InteractionManager;
import o.PermissionCallback;
import o.RequestCallback2;
import o.IoScheduler2;
import o.Logger3;
import o.RxSubscriber;
import common.EvaluateManager;
import common.PopBoxUtils;

/**
 * 直播Fragment
 *
 */
public class GroupLiveFragment extends AbstractFragment implements AddGroupListener
		, LiveMediaListener
		, LiveMicCallback
		, MicAndHandUpListFragment.MicListCallback
		, LiveControlCallback
		, LiveAudioListener
		, Observer
		, LiveStateCallback
		, View.OnClickListener
		, LiveEventCallback
		, GroupLiveCallback
		, MicAndHandUpPresenter.MicAndHandUpCallback
		, LiveOrientationListener
		, WbSelectorDialog.WbSelectorCallback
		, LiveRecordCallback
		, LiveExceptionListener
		, LiveEventListener
		, MicAndHandUpFragment.MobileLivePreviewListener
		, LiveNoticeListener
		, WidgetFragment.WidgetFragmentListener
		, LiveRestListener
		, LiveChatCallback
		, CoursewareFragment.CoursewareFragmentListener
		, ChatFragment.RecallActionListener
		, LiveChatListener{

	private View mRootView = null;
	private LivePresenter mLivePresenter;

	private LivePreviewView.PreviewListener listener;

	long mSubjectId;

	private LinearLayout mainWindow;

	private boolean isDrawerOpened;
	private ViewGroup courseContentView;
	private ContentPresenter mContentPresenter;
	private MicAndHandUpListFragment mMicAndHandUpListFragment;
	LivePreviewView livePreviewView;
	LiveFragmentListener mLiveFragmentListener;
	private TextView mobileLiveTimeDuration;
	private TextView mobileLivePeopleCount;
	private TextView mobileLiveRewardTimesCount;
	private TextView mobileLiveTimeLeft;
	private View mobileLiveTimeLeftLayout;
	private View mobileLiveFinishView;
	private View mobileLiveRewardStatisticsPart;
	private View mobileLiveBaseStatisticsPart;
	private CircleImageViewV2 mobileLiveLectureAvatar;
	private TextView recordTipTextView;
	private TextView mobileLiveLectureTextView;
	private TextView mobileLiveTotalRewardCount;
	private TextView mobileLiveSeeMoreBtn;
	private TextView mobileLiveSeeMoreTip;
	private RecyclerView mobileLivePropsCountList;
	private View mobileLiveFinishBtn;

	private BottomItemDialog stopMobileLiveTipDialog;

	private int mGroupMemberCount;
	private String mGroupName;
	private String mLiveTopicName;

	private TGroupRecordInfo groupRecordInfo;
	private boolean isGroupActive;


    private void initMobileLiveView() {
        livePreviewView = mRootView.findViewById(R.id.live_preview);
        livePreviewView.attach(getActivity());
        livePreviewView.setPreviewParams((int) mSubjectId, getCurrentUserId());
        livePreviewView.setPreviewListener(listener);
        mobileLiveFinishView = mRootView.findViewById(R.id.layer_mobile_live_finish);
        mobileLiveLectureAvatar = mRootView.findViewById(R.id.lectureAvatar);
        mobileLiveLectureTextView = mRootView.findViewById(R.id.lectureTextView);
        recordTipTextView = mRootView.findViewById(R.id.recordTipTextView);
        mobileLiveFinishBtn = mRootView.findViewById(R.id.mobile_live_finish_btn);
        mobileLiveBaseStatisticsPart = mRootView.findViewById(R.id.live_base_statistics);
        mobileLiveTimeDuration = mRootView.findViewById(R.id.live_time_duration);
        mobileLivePeopleCount = mRootView.findViewById(R.id.live_people_count);
        mobileLiveRewardTimesCount = mRootView.findViewById(R.id.reward_time_count);

        mobileLiveTimeLeft = mRootView.findViewById(R.id.live_time_duration_left_tip);
        mobileLiveTimeLeftLayout = mRootView.findViewById(R.id.live_time_duration_left_layout);

        mobileLiveRewardStatisticsPart = mRootView.findViewById(R.id.reward_statistics);
        mobileLiveTotalRewardCount = (TextView) mRootView.findViewById(R.id.reward_count);
        mobileLivePropsCountList = (RecyclerView) mRootView.findViewById(R.id.props_count_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Prop counts are laid out in a single horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mobileLivePropsCountList.setLayoutManager(layoutManager);

        mobileLiveSeeMoreTip = mRootView.findViewById(R.id.settle_in_tip);
        mobileLiveSeeMoreBtn = mRootView.findViewById(R.id.btn_settle_in);
        mobileLiveSeeMoreBtn.setOnClickListener(this);

        // The finish layer starts hidden. goBack checks its visibility to decide whether to hide
        // it or leave the group.
        mobileLiveFinishView.setVisibility(View.GONE);
        mobileLiveFinishView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the finish layer, so taps cannot reach
                // the live views underneath while it is shown.
                return true;
            }
        });
        mobileLiveFinishBtn.setOnClickListener(this);
    }

	public void updateGroupMuteView(int status) {
		if (mLiveFragmentListener != null) {
			// Mute is enabled only for status 1. Any other value disables it.
			mLiveFragmentListener.setMuteEnabled(1 == status);
		}
	}
	// 更新消息界面中的头部数据
	public void updateGroupTitleInfo() {
		Logger3.log("GroupLiveFragment", "updateGroupActiveInfo");
		GroupVo groupInfoVO = InteractionManager.getInstance().getGroupManager().loadGroupVo(mSubjectId);
		if (null == groupInfoVO) {
			// When the group is not found, only the member count is reset. The previous name and
			// topic are kept and still pushed to the group service.
			mGroupMemberCount = 0;
		} else {
			mGroupMemberCount = groupInfoVO.getMemberCount();//需更新人数
			// An empty name never overwrites the name already held.
			if(!TextUtils.isEmpty(groupInfoVO.getGroupName())) {
				mGroupName = groupInfoVO.getGroupName();
			}
			if (mLiveFragmentListener != null) {
				// Here mute is enabled only when the notify status is -1. updateGroupMuteView
				// enables it only for status 1.
				mLiveFragmentListener.setMuteEnabled(groupInfoVO.getNotifyStatus() == -1);
			}
		}

		// The service can be absent; the header update is then skipped.
		LiveGroupService groupService = (LiveGroupService) ServiceLocator.getInstance().getService(GroupServiceKey.class);
		if (null != groupService) {
			groupService.updateGroupInfo(mSubjectId, mGroupName, mLiveTopicName, mGroupMemberCount);
		}
	}

	private void handleVrVideoOpen() {
		Logger3.log("GroupLiveFragment", "handleVrVideoOpen");
		// The courseware content is put back in the main window first, so the relay video has a
		// place to show.
		if (!hasContentWareInMainWindow()) {
			mContentPresenter.showContent(mContentPresenter.getCurrentContent());
		}
		mLivePresenter.updateWareVisibility(true, WareFragment.Type.relay_video);
		switchOrientation(true);
	}

	private void handleVrVideoClose() {
		mLivePresenter.updateWareVisibility(false, WareFragment.Type.relay_video);
		// Orientation is switched back only when the group is not active. An active group keeps
		// the current orientation.
		if (!isGroupActive) {
			switchOrientation(false);
		}
	}

	private void handleRelayVideoOpen() {
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	private void handleRelayVideoClosed() {
		if (isGroupActive) {
			GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupVo(mSubjectId);
			// 自己不在麦序上时，只切换到媒体音量
			if (groupVo != null && (groupVo.getEngine_type() == 1)) {
				if (mMicAndHandUpListFragment != null && !mMicAndHandUpListFragment.isMyselfInMicList()) {
					getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
					return;
				}
			}
			// In all other active-group cases, the app takes voice-call audio focus and switches
			// to communication mode for two-way audio.
			AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			am.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
			am.setMode(AudioManager.MODE_IN_COMMUNICATION );
		}
	}

	private void manualBack() {
		if (flowCondition()) {
			goBack();
		} else {
			GroupVo vo = InteractionManager.getInstance().getGroupManager().getGroupVo(mSubjectId);
			boolean isSupportLive = vo != null && vo.getGroupType() != 4;
			String contentId = EvaluateManager.getInstance().getContentId();
			Logger3.log("EvaluateTAG", "manualBack-contentId = " + contentId);
			// The default pop-box interval is 15 minutes (1000 * 60 * 15 = 900000 ms). The live
			// settings give it in seconds, so 600 becomes 600000 ms. The 1000L keeps the product
			// in long arithmetic.
			long time = 1000 * 60 * 15;
			ActivityInfo activityInfo = GroupInfoManager.instance.getActivityInfo(mSubjectId);
			if (activityInfo != null && activityInfo.getLiveInfo() != null && activityInfo.getLiveInfo().getSettings() != null){
				time = activityInfo.getLiveInfo().getSettings().getPopBoxTime() * 1000L;
			}
			// When no content id has been recorded, it falls back to the live content of the
			// current activity and stores it, so later back presses reuse the same id.
			if (TextUtils.isEmpty(contentId)) {
				contentId = getCurContentId();
				EvaluateManager.getInstance().setContentId(contentId);
			}
			// The evaluation dialog is offered only when live is enabled, the group type is not 4,
			// a content id exists, no evaluation is already running and the pop-box interval has
			// passed. In every other case the screen just goes back.
			if (GroupInfoManager.instance.isLiveEnabled(mSubjectId) && isSupportLive && !TextUtils.isEmpty(contentId) && !EvaluateManager.getInstance().isEvaluating() && PopBoxUtils.isTimeToPop(time)) {
				// The flag is set before either branch runs, so a repeated back press cannot start
				// a second evaluation even when the service is missing and the screen goes
				// straight back.
				EvaluateManager.getInstance().setEvaluating(true);
				EvaluateService evaluateService = (EvaluateService) ServiceLocator.getInstance().getService(EvaluateService.class);
				if (evaluateService != null && GroupInfoManager.instance.isLiveEnabled(mSubjectId)) {
					startEvaluateDialog(contentId);
				} else {
					backByEvaluateDialog();
				}
                } else {
				backByEvaluateDialog();
			}
		}
	}

    private void goBack() {
	    dismissCommonDialog();
		// The order sets the priority of a back press: a lecturer with an open session gets the
		// stop-live prompt, then a running preview is stopped, then a visible finish layer is
		// hidden, and only otherwise does the user leave the group.
		if (isLecture() && HJActionSessionStatus.SESSION_OPENED.equals(AccountSessionManager.getInstance().getSessionStatus())) {
			showStopMobileLiveTipDialog();
		} else if (isMobilePreview()) {
			livePreviewView.stopLive();
		} else if (mobileLiveFinishView.getVisibility() == View.VISIBLE) {
			hideMobileLiveFinishView();
		} else {
			leaveLiveGroup();
		}
	}
	private void gotoGroupCard() {
		GroupCardService groupCardService = (GroupCardService) ServiceLocator.getInstance().getService(GroupCardService.class);
		if (groupCardService != null) {
			groupCardService.showGroupCard(getActivity(), mSubjectId);
		}
	}

	private String getCurrentContentId() {
		// This returns an empty string unless the activity state is 1 and live info is present.
		String contentId = "";
		ActivityInfo info = GroupInfoManager.instance.getActivityInfo(mSubjectId);
		if (info != null && info.getActivityState() == 1 && info.getLiveInfo() != null) {
			contentId = info.getLiveInfo().getContentId();
		}
		Logger3.log("getCurrentContentId", "getCurrentContentId : " + contentId);
		Logger3.log("getCurrentContentId", "getCurrentContentId : " + contentId);
		return contentId;
	}

	private String getCurContentId() {
		// This returns an empty string unless the activity state is 1 and live info is present.
		String contentId = "";
		ActivityInfo info = GroupInfoManager.instance.getActivityInfo(mSubjectId);
		if (info != null && info.getActivityState() == 1 && info.getLiveInfo() != null) {
			contentId = info.getLiveInfo().getContentId();
		}
		return contentId;
	}

	private void recordBoardStatus() {
		// The drawer state and content id are captured here, at call time. The save runs later on
		// the IO scheduler.
		final TGroupBoardHistoryStatusVo status = new TGroupBoardHistoryStatusVo();
		status.setGroupId(String.valueOf(mSubjectId));
		status.setHistoryVideoId(getCurContentId());
		status.setBoardOpen(isDrawerOpened);

		RxSubscriber.bind(RxObservable.create(new RxObservableOnSubscribe<Object>() {

			@Override
			public void subscribe(RxEmitter<Object> rxEmitter) throws Exception {
				LiveStateManager.getInstance().saveBoardStatus(status);
			}
		})
				.subscribeOn(IoScheduler2.get())
				.observeOn(MainThreadScheduler.get())
				.subscribe(new RxConsumer<Object>() {

					// The save emits nothing, so there is no result to handle.
					@Override
					public void accept(Object o) throws Exception {

					}
				}), getActivity());
	}

	private void restoreMainWindowCourseContent() {
		// A view can have only one parent. If it is already in mainWindow, nothing changes. If it
		// sits elsewhere, that parent is emptied first, which also removes any other children it
		// holds, before it is re-added at full size.
		ViewGroup parent = (ViewGroup) courseContentView.getParent();
		if (parent == null) {
			mainWindow.removeAllViews();
			mainWindow.addView(courseContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (parent != mainWindow) {
			parent.removeAllViews();
			mainWindow.removeAllViews();
			mainWindow.addView(courseContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	private void requestPermission(final PermissionCallback callback, String ... permissions) {
		PermissionItem permissionItem = new PermissionItem(permissions);
		// A denial shows the record-deny message and offers a path to the system settings.
		permissionItem.settingText(getApplicationContext().getString(R.string.cc_core_permission_setting_text))
				.needGotoSetting(true)
				.deniedMessage(getApplicationContext().getString(R.string.cc_core_permission_record_deny_message))
				.deniedButton(getApplicationContext().getString(R.string.cc_core_permission_cancel));
		PermissionDispatcher.with(getActivity()).request(permissionItem, new PermissionDispatchCallback() {
			@Override
			public void permissionGranted() {
				callback.permissionGranted();
			}

			@Override
			public void permissionDenied() {
				callback.permissionDenied();
			}
		});
	}

	private void showStopMobileLiveTipDialog() {
	    // The stop prompt is built only while the preview is not living. Choosing item 0 stops the
	    // live.
	    if (!livePreviewView.isLiving()) {
            BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
            builder.setContext(getActivity())
                    .setTitle(getApplicationContext().getString(R.string.live_mobile_live_stop_tip))
                    .setItems(getApplicationContext().getResources().getStringArray(R.array.live_moblie_live_stop_confirm))
                    .setLineHeight(5)
                    .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            if (i == 0) {
                                livePreviewView.stopLive();
                            }
                        }
                    });
            stopMobileLiveTipDialog = builder.build();
            stopMobileLiveTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field on dismiss means it holds a dialog only while one is on
                    // screen.
                    stopMobileLiveTipDialog = null;
                }
            });
            stopMobileLiveTipDialog.show();
        }
	}

	private void requestRecordInfo() {
		RxSubscriber.bind(RxObservable.create(new RxObservableOnSubscribe<TGroupRecordInfo>() {
			@Override
			public void subscribe(final RxEmitter<TGroupRecordInfo> emitter) throws Exception {
				// The record callback can arrive after the subscription is disposed. Each path
				// checks for that before emitting.
				InteractionManager.getInstance().getRecordManager().requestRecordInfo((int) mSubjectId, new RequestCallback2() {
					@Override
					public void onSuccess(Object o) {
						handleRecordInfo((TGroupRecordInfo) o);
					}

					private void handleRecordInfo(TGroupRecordInfo info) {
						if (!emitter.isDisposed()) {
							emitter.onNext(info);
							emitter.onComplete();
						}
					}

					@Override
					public void onFailure(Integer code, String reason) {
						if (!emitter.isDisposed()) {
							// The failure code and reason are carried in an RxException to the
							// error consumer.
							emitter.onError(new RxException(code, reason));
						}
					}
				});
			}
		}).subscribeOn(IoScheduler2.get())
				.observeOn(MainThreadScheduler.get())
				.subscribe(new RxConsumer<TGroupRecordInfo>() {
					@Override
					public void accept(TGroupRecordInfo tGroupRecordInfo) throws Exception {
						saveRecordInfo(tGroupRecordInfo);
					}

					private void saveRecordInfo(TGroupRecordInfo tRecordInfo) throws Exception {
						// Success replaces the cached record info on the main thread.
						groupRecordInfo = tRecordInfo;
					}
				}, new RxConsumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						onRecordInfoError(throwable);
					}

					private void onRecordInfoError(Throwable throwable) throws Exception {
						// On failure the cached record info is cleared, so info from an earlier
						// request is never kept after a failed one.
						groupRecordInfo = null;
					}
				}, new RxAction() {
					@Override
					public void run() throws Exception {

					}
				}), getActivity());
	}
}
