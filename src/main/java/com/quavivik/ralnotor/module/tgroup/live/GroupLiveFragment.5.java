package com.quavivik.ralnotor.module.tgroup.live;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.Group;
import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel;
import com.quavivik.ralnotor.bridge.service.wx.model.WXCustomStatusModel;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.live.flow.FlowStatus;
import com.quavivik.ralnotor.live.flow.model.FlowModel;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.sale.ui.LiveSaleView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import java.util.Observer;
import o.EngineHolder;
import o.GroupInfoManager;
import o.AddGroupListener;
import o.GroupLiveCallback;
import o.FlowGate;
import o.FlowManager;
import o.FlowPermissionHelper;
import o.ContentPresenter;
import o.MicAndHandUpPresenter;
import o.EarthQuakeDialog;
import o.LiveStateCallback;
import o.LiveEventCallback;
import o.PropsListDialog;
import o.LiveMicCallback;
import o.LiveEventListener;
import o.LiveChatCallback;
import o.LiveChatListener;
import o.LiveOrientationListener;
import o.LiveMediaListener;
import o.LiveRecordCallback;
import o.LiveRestListener;
import o.LiveNoticeListener;
import o.LiveControlCallback;
import o.LiveAudioListener;
import o.WbSelectorDialog;
import o.ParallelVisionManager;
import o.LiveExceptionListener;
import o.DensityUtils;
import o.NetworkStatusManager;
import o.ConnectChangedListener;
import o.KickOffListener;
import common.AccountChangedListener;
import o.VoidResult;
import o.FailureCallback;
import o.SuccessCallback;
import o.ServiceLocator;
import o.WitchStatusService;
import o.LiveStateManager;
import o.ScreenOrientationManager;
import o.InteractionManager;
import o.NetworkUtil;
import o.Logger3;
import o.OrientationLockManager;
import o.ImageLoader;

public class GroupLiveFragment extends AbstractFragment
		 implements AddGroupListener, LiveMediaListener, LiveMicCallback, MicAndHandUpListFragment.Listener,
		    LiveControlCallback, LiveAudioListener, Observer, LiveStateCallback, View.OnClickListener,
		    LiveEventCallback, GroupLiveCallback, MicAndHandUpPresenter.Callback, LiveOrientationListener,
		    WbSelectorDialog.Listener, LiveRecordCallback, LiveExceptionListener, LiveEventListener,
		    MicAndHandUpFragment.Callback, LiveNoticeListener, WidgetFragment.Callback, LiveRestListener,
		    LiveChatCallback, CoursewareFragment.Callback, ChatFragment.Callback, LiveChatListener
{
	private Handler                  mHandler;

	private boolean                  isGroupActive;

	private BottomItemDialog         localVideoOperationDialog;
	private View                     localVideoOperatorView;

	private ContentSecurityView      mContentSecurityView;

	private View                     mHandMicListView;
	private View                     mHandOrPlayerView;
	private ImageView                mLiveVodImg;

	private OrientationEventListener mOrientationListener;

	long                             mSubjectId;

	private View                     mRootView = null;

	private boolean                  blockOrientation;

	private MicAndHandUpFragment     mMicAndHandUpFragment;
	private MicAndHandUpListFragment mMicAndHandUpListFragment;

	private WidgetFragment           mWidgetFragment;

	private EarthQuakeDialog         mEarthQuakeDialog;

	private ControlFragment          mControlFragment;

	private PropsListDialog          mPropsListDialog;

	private LiveSaleView             mLiveSaleView;

	private ContentPresenter         mContentPresenter;

	private LivePresenter            mLivePresenter;

	private LinearLayout             mSaleView;

	private ViewGroup                subWindowContainer;

	private boolean                  isNeedHang    = false;

	private boolean                  isDrawerOpened;

	private ConnectChangedListener   connectChangedListener;
	private AccountChangedListener   accountChangedListener;
	private KickOffListener          kickOffListener;

	private boolean                  destroyFlow;
	private boolean			         hideFlow;

	private WXCustomStatusModel      mWitchModel;
	private FrameLayout              mWitchLayoutLandscape, mWitchLayoutPortrait;
	private TextView                 mWitchTxtLandscape, mWitchTxtPortrait;
	private boolean                  mNeedShowWitch;
	private int                      mWitchNextType;
	private boolean                  mIsKeyBoardVisible;
	private boolean                  mIsOnPause;
	private boolean                  isInEvaluatePage;

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// With a fixed orientation the fixed value is reapplied and all layout work below is
		// skipped. isAdded guards getActivity.
		if(ScreenOrientationManager.getInstance().isOrientationFixed() && isAdded()){
			getActivity().setRequestedOrientation(ScreenOrientationManager.getInstance().getOrientation());
		}else {
			// Requires mContentSecurityView's parent to be a RelativeLayout. Margins: landscape
			// 60dp sides and 13dp top, portrait 20dp and 6dp. Any other orientation keeps the old
			// margins.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mContentSecurityView.getLayoutParams();
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				/**
				 * 道具
				 */
				if(mPropsListDialog != null && mPropsListDialog.isShowing()){
					mPropsListDialog.setLandscapeLayout(false);
				}

				/**
				 * 特产
				 */
				if(mLiveSaleView != null){
					mLiveSaleView.reConfig(false);
				}
				/**
				 * 横屏
				 */
				orientationBI("enter_fullscreen");


				//地震状态
				if(mEarthQuakeDialog != null && mEarthQuakeDialog.isShowing()){
					mEarthQuakeDialog.enterLandscape();
				}

				lp.leftMargin = lp.rightMargin = DensityUtils.dpToPx(getActivity(), 60.0F);
				lp.topMargin  = DensityUtils.dpToPx(getActivity(), 13.0F);
			}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				/**
				 * 竖屏
				 */
				orientationBI("quit_fullscreen");

				// Parallel vision forces portrait and does its own resolution update.
				if(ParallelVisionManager.instance.isParallelVisionEnabled(getApplicationContext())){
					enterParallelVisionMode();
				}else {
					formatResolution();
					updateLayoutResolution();
				}

				/**
				 * 道具
				 */
				if(mPropsListDialog != null && mPropsListDialog.isShowing()){
					mPropsListDialog.setLandscapeLayout(true);
				}

				/**
				 * 特产
				 */
				if(mLiveSaleView != null){
					mLiveSaleView.reConfig(true);
				}
				//地震状态
				if(mEarthQuakeDialog != null && mEarthQuakeDialog.isShowing()){
					mEarthQuakeDialog.exitLandscape();
				}

				lp.leftMargin = lp.rightMargin = DensityUtils.dpToPx(getActivity(), 20.0F);
				lp.topMargin  = DensityUtils.dpToPx(getActivity(), 6.0F);
			}
			updateWitchView();
			if ( mLiveSaleView != null )
				bindLiveSaleView(mLiveSaleView.checkHasLiveSale());
			mContentSecurityView.setLayoutParams(lp);
		}
	}
	private void updateWitchView() {
		int requestedOrientation = getRequestedOrientation();
		// mWitchModel is read only when mNeedShowWitch is true; the callbacks set the flag true
		// only together with a non-null model. The entrance is hidden while the keyboard is up or
		// the requested orientation is landscape.
		if (mNeedShowWitch && !mIsKeyBoardVisible && !isLandScape(requestedOrientation)) {
			Group group = GroupInfoManager.instance.getGroup(mSubjectId);
			short activityState = group != null ? group.activityState() : 0;
			boolean usePortraitMode = true;
			// With no group, activityState is 0 and the portrait layout is always used. Otherwise
			// it is used only if the entrance fits in the height left under the video rect and mic
			// list. Example: rect 600px + mic list 120px = 720px; root 1000px leaves 280px;
			// portrait 200 + margin 40 − 10dp (30px at 3x density) = 210 ≤ 280, so portrait.
			if (activityState != 0) {
				Rect rect = mLivePresenter.getRectForOrientation(requestedOrientation);
				int rectHeight = rect.bottom - rect.top + getResources().getDimensionPixelSize(R.dimen.live_mic_list);
				int height = mRootView.getHeight() - rectHeight;
				if (getResources().getDimensionPixelSize(R.dimen.live_witch_portrait) +
						getResources().getDimensionPixelSize(R.dimen.live_witch_margin) -
                        DensityUtils.dpToPx(getContext(), 10.0F) > height) {
					usePortraitMode = false;
				}
			}
			if (usePortraitMode) {
				mWitchLayoutLandscape.setVisibility(View.GONE);
				mWitchLayoutPortrait.setVisibility(View.VISIBLE);
				// The entrance name is shown only at 1 to 6 characters: 6 characters use 9sp,
				// shorter names 10sp. An empty or longer name hides the layout.
				if (!TextUtils.isEmpty(mWitchModel.getEntranceName()) && mWitchModel.getEntranceName().length() <= 6) {
					mWitchTxtPortrait.setText(mWitchModel.getEntranceName());
					if (mWitchModel.getEntranceName().length() == 6) {
						mWitchTxtPortrait.setTextSize(9);
					} else {
						mWitchTxtPortrait.setTextSize(10);
					}
				} else {
					mWitchLayoutPortrait.setVisibility(View.GONE);
				}
			} else {
				mWitchLayoutLandscape.setVisibility(View.VISIBLE);
				mWitchLayoutPortrait.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(mWitchModel.getEntranceName()) && mWitchModel.getEntranceName().length() <= 6) {
					mWitchTxtLandscape.setText(mWitchModel.getEntranceName());
					if (mWitchModel.getEntranceName().length() == 6) {
						mWitchTxtLandscape.setTextSize(9);
					} else {
						mWitchTxtLandscape.setTextSize(10);
					}
				} else {
					mWitchLayoutLandscape.setVisibility(View.GONE);
				}
			}
		} else {
			mWitchLayoutLandscape.setVisibility(View.GONE);
			mWitchLayoutPortrait.setVisibility(View.GONE);
		}
	}

	private void enterParallelVisionMode(){
		// 1 is the portrait value of setRequestedOrientation.
		getActivity().setRequestedOrientation(1);          //强制进入竖屏
		formatResolution();
		updateLayoutResolution();
		preOrientation(Configuration.ORIENTATION_PORTRAIT);     //复用处理竖屏的代码
		mContentPresenter.applyLandscape(false);
	}

	boolean needRectDetect;
	private boolean forceScreen;
	/**
	 * Returns true only when the requested orientation actually changes. While
	 * OrientationLockManager is locked, the target is replaced by the current orientation, so a
	 * locked call always returns false and clears forceScreen.
	 */
	private synchronized boolean checkOrientation(int orientation,boolean isforce) {
		if (isActivityFinished()) {
			return false;
		}
		if (OrientationLockManager.getInstance().isLocked()) {
			orientation = getRequestedOrientation();
		}
		if(getRequestedOrientation() != orientation)
		{

//			调用竖屏的时候，不能把之前设置的forceScreen值修改了。
			if (forceScreen && !isforce && orientation == 1) return  false;
			// Records whether this switch was forced. While it is set, a later non-forced portrait
			// request is refused by the check above.
			forceScreen=isforce;
			// preOrientation runs before the window flag and requested orientation change, so
			// dialogs are dismissed and child fragments see the target orientation first.
			preOrientation(orientation);
			boolean isLandScape=isLandScape(orientation);
			if (isLandScape) {
				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// needRectDetect is only set here, on the way into landscape.
				needRectDetect=true;
			}else{
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			getActivity().setRequestedOrientation(orientation);
			Logger3.log("GroupLiveFragment","checkOrientation orientation:"+orientation+"isforce:"+isforce);
			formatResolution();
			updateLayoutResolution();
			mContentPresenter.applyLandscape(isLandScape);
			return true;
		}
		else{
			// Asking for the orientation already in effect clears forceScreen, so the next
			// non-forced portrait request is accepted again.
			forceScreen=false;
			return false;
		}
	}

	private void preOrientation(int toOrientation) {
		if(localVideoOperationDialog != null){
			localVideoOperationDialog.dismiss();
		}

		//通知control切换方向
		if(mControlFragment != null)
		{
			mControlFragment.orientationChange(toOrientation);
		}
		//通知widget方向变动
		if(mWidgetFragment != null)
		{
			mWidgetFragment.orientationChange(toOrientation);
		}

		updateInputContainer(isLandScape(toOrientation));

		if (isLandScape(toOrientation)) {//横屏
			// Landscape hides the mic list and hand or mic view and shows the sub-window
			// container.
			mHandMicListView.setVisibility(View.GONE);
			showOrHideHandOrMicView(false);
			mHandOrPlayerView.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(mLiveVodImg, R.drawable.live_vod_landscape, R.drawable.live_vod_landscape, R.drawable.live_vod_landscape);

			if (mControlFragment != null) {
				mControlFragment.dismissDialog();
			}
			subWindowContainer.setVisibility(View.VISIBLE);

			processOrientationRelatedToWB("land");

			// hide camera ui
			localVideoOperatorView.setVisibility(View.GONE);

		} else {//竖屏
			subWindowContainer.setVisibility(View.GONE);
			// The portrait mic list shows only while active. The hand or mic view needs a live,
			// non-lecture, non-preview session.
			if(isActive()){
				mHandMicListView.setVisibility(View.VISIBLE);
			}else{
				mHandMicListView.setVisibility(View.GONE);
			}
			showOrHideHandOrMicView(isLive() && !isLecture() && !isMobilePreview());
			ImageLoader.loadImage(mLiveVodImg, R.drawable.live_vod, R.drawable.live_vod, R.drawable.live_vod);

            processOrientationRelatedToWB("portrait");

            // show camera ui in portrait mode only when there is local video and it is not a lecture
			if (mMicAndHandUpListFragment != null && mMicAndHandUpListFragment.hasLocalVideo() && !isLecture()) {
				localVideoOperatorView.setVisibility(View.VISIBLE);
			} else {
				localVideoOperatorView.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onStart()
	{
		Logger3.log("GroupLiveFragment","onStart");
		pauseVideo(false);
		LiveStateManager.getInstance().setActive(true);
		LiveStateManager.getInstance().setPaused(false);
		if(FlowManager.instance.isFlowActive(mSubjectId))
		{
			Logger3.log("CREATE_FLOW","onStart flow display mSubjectId: " + mSubjectId);

			// A floating window from another group has its media destroyed; this group's is just
			// unpaused. The window is cleared either way.
			if (FlowManager.instance.getFlowGroupId() != mSubjectId)
			{
				Logger3.log("CREATE_FLOW","onStart destroy media; flowGroupId = " + FlowManager.instance.getFlowGroupId() + "; mSubjectId = " + mSubjectId);
				EngineHolder.engine.destroyMedia();
			}
			else
			{
				EngineHolder.engine.setPaused(false);
			}
			//清除悬浮窗
			FlowManager.instance.clearFlow();
		}

		// super.onStart runs last, after live state and media are restored.
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Logger3.log("CREATE_FLOW","onResume");
		// The orientation listener runs only while the group is active and the drawer is open;
		// onPause disables it.
		if ( isGroupActive && isDrawerOpened && mOrientationListener != null )
		{
			mOrientationListener.enable();
		}
		isInEvaluatePage=false;
		hideFlow = false;
		mIsOnPause = false;
		// -1 skips the entrance status refresh.
		if (mWitchNextType != -1) {
			updateWitchStatus();
		}
		recoverMedia();
	}

	private void updateWitchStatus() {
		// Only types 4 and 7 request the status. Any other type clears the flag without refreshing
		// the views.
		if (mWitchNextType != 4
				&& mWitchNextType != 7) {
			mNeedShowWitch = false;
			return;
		}
		Group group = GroupInfoManager.instance.getGroup(mSubjectId);
		short activityState = group != null ? group.activityState() : 0;
		// No group or activityState 0 selects the group IM scene; anything else selects the live
		// scene.
		final int sceneType = activityState == 0 ? WXBindConfigModel.SCENE_GROUP_IM : WXBindConfigModel.SCENE_GROUP_LIVE;
		final WitchStatusService service = ServiceLocator.getInstance().get(WitchStatusService.class);
		// Without a WitchStatusService nothing is requested and the current flag and views stay as
		// they are.
		if (service != null) {
			service.requestWitchStatus(getActivity(), mSubjectId, sceneType, new SuccessCallback() {
				@Override
				public VoidResult invoke(Object result) {
					WXCustomStatusModel wxCustomStatusModel = (WXCustomStatusModel) result;
					mWitchModel = wxCustomStatusModel;
					// isSuccess and getBusinessType are boxed, so they are null-checked before
					// unboxing. The entrance is shown only when the request succeeded and the
					// business type is 1.
					if (wxCustomStatusModel != null && wxCustomStatusModel.isSuccess() != null && wxCustomStatusModel.isSuccess()) {
						if (wxCustomStatusModel.getBusinessType() != null && wxCustomStatusModel.getBusinessType() == 1) {
							mNeedShowWitch = true;
							if (sceneType == WXBindConfigModel.SCENE_GROUP_IM) {
								biForGroupChatShow(false);
							}
							updateWitchView();
						} else {
							mNeedShowWitch = false;
							updateWitchView();
						}
					} else {
						mNeedShowWitch = false;
						updateWitchView();
					}
					return null;
				}
			}, new FailureCallback() {
				@Override
				public VoidResult invoke() {
					mWitchModel = null;
					mNeedShowWitch = false;
					updateWitchView();
					return null;
				}
			});
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Logger3.log("CREATE_FLOW","onPause");
		mIsOnPause = true;
		int userId = getCurrentUserId();
		boolean onMic = false;
		// No user (id -1) counts as not on the mic.
		if ( userId != -1 )
		{
			onMic = mContentPresenter.isUserOnMic(userId);
		}
		LiveStateManager.getInstance().setSuspended(onMic);
		if ( isGroupActive && mOrientationListener != null )
		{
			mOrientationListener.disable();
		}
		// A finishing activity is torn down here, in addition to the destroy in onDestroyView.
		if ( getActivity() == null || getActivity().isFinishing() )
		{
			Logger3.log("GroupLiveFragment","isFinishing destroy in pause");
			destroy();
		}

	}

	

	/**
	 * The sale view is detached first so it has one parent. Portrait uses mSaleView and landscape
	 * the control fragment's container; without a control fragment it stays detached in landscape.
	 */
	private void bindLiveSaleView(boolean visible) { if (getActivity() == null || getActivity().isFinishing()) { return; } if (mLiveSaleView != null) {  mLiveSaleView.detachFromParent(); if (isPortraitOrientation() ) mLiveSaleView.attachToParent(visible, mSaleView); else if (mControlFragment != null) mLiveSaleView.attachToParent(visible, mControlFragment.getLiveSaleView()); } if (mMicAndHandUpFragment != null) {  mMicAndHandUpFragment.moveHandUpView(visible); }
		ViewGroup inputContainer = (ViewGroup) localVideoOperatorView.getParent();
		if (inputContainer != null && inputContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) inputContainer.getLayoutParams();
			if (visible) {
				// The tag marks that the 30dp bottom margin is in place, so layout params are
				// reset only when the visibility state changes.
				if (inputContainer.getTag() == null) {
					inputContainer.setTag(1);
					lp.bottomMargin = DensityUtils.dpToPx(getActivity(), 30.0F);
					inputContainer.setLayoutParams(lp);
				}
			} else {
				if (inputContainer.getTag() != null) {
					inputContainer.setTag(null);
					lp.bottomMargin = 0;
					inputContainer.setLayoutParams(lp);
				}
			}
		}
	}

	public void enableLiveOrientation(boolean enable)
	{
		// blockOrientation holds the inverse of enable.
		blockOrientation = !enable;
	}

	private void pauseVideo(boolean isPause)
	{

		// No-op unless the drawer is open, the group is active, media is active and a user is
		// logged in (id not -1).
		if (!isDrawerOpened || !isGroupActive || !mContentPresenter.isMediaActive() || getCurrentUserId() == -1)
		{
			return;
		}

		EngineHolder.engine.setPaused(isPause);

		// On pause, an on-mic user's media controller and mic are enabled before media pauses. On
		// resume they are disabled before media resumes.
		if (isPause) {
			if(getCurrentUserId() != -1 && mContentPresenter.isUserOnMic(getCurrentUserId())){
				EngineHolder.engine.getMediaController().setEnabled(true);
				InteractionManager.getInstance().getMicController().enableMic((int)mSubjectId);
			}

			EngineHolder.engine.pauseMedia();
		}
		else
		{
			if(getCurrentUserId() != -1 && mContentPresenter.isUserOnMic(getCurrentUserId())){
				EngineHolder.engine.getMediaController().setEnabled(false);
				InteractionManager.getInstance().getMicController().disableMic((int)mSubjectId);
			}
			EngineHolder.engine.resumeMedia();
		}
	}

	/**
	 * 是否开启画中画
	 */

	private boolean flowCondition()
	{
		FlowGate gate = ServiceLocator.getInstance().get(FlowGate.class);
		// A missing FlowGate counts as allowed. Every other flag must also hold.
		boolean allowFlow = gate==null || gate.isAllowed();
		return allowFlow && isNeedHang && isGroupActive && !destroyFlow && !hideFlow && hasFlowPermission();
	}


	@Override
	public void onStop()
	{
		Logger3.log("GroupLiveFragment","onStop");
		// Video is paused and live state cleared before the study record is sent and the floating
		// window is decided.
		pauseVideo(true);
		LiveStateManager.getInstance().setActive(false);
		postStudyRecord();
		processFlow();
		super.onStop();
	}

	private void processFlow()
	{
		if (flowCondition())
		{
			if ( NetworkUtil.isNetworkAvailable(getActivity()))
			{
				if ( getActivity().isFinishing() )
				{
					unregisterGlobalListener();
					unregisterGroupLiveListener();
				}
				// A floating window is shown only while this group is joined. Otherwise media is
				// destroyed and no window appears.
				if (!EngineHolder.engine.isJoined(mSubjectId))
				{
					Logger3.log("CREATE_FLOW", "onStop joinLive false");
					EngineHolder.engine.destroyMedia();
				}
				else
				{
					Logger3.log("CREATE_FLOW","onStop display flow");
					InteractionManager.getInstance().getFlowController().refreshFlow();
					displayFlow(mSubjectId);
					boolean onMic = false;
					int userId = getCurrentUserId();
					if (userId != -1) {
						onMic = mContentPresenter.isUserOnMic(userId);
					}

					// Media is paused under the floating window. An on-mic user's mic is then
					// enabled again for this group.
					EngineHolder.engine.pauseMedia();
					if(onMic) {
						InteractionManager.getInstance().getMicController().enableMic((int)mSubjectId);
					}

					// Only a finishing activity registers for flow notifications and marks live
					// state paused.
					if ( getActivity().isFinishing() )
					{
						Logger3.log("CREATE_FLOW","onStop register flow notify");
						GroupInfoManager.instance.registerFlowNotify(mSubjectId);
						LiveStateManager.getInstance().setPaused(true);
					}
				}
			}else {
				EngineHolder.engine.destroyMedia();
			}
		}
		else if (getActivity().isFinishing())
		{
			Logger3.log("CREATE_FLOW","onStop prepare finishing, isGroupActive: " + isGroupActive);
			EngineHolder.engine.destroyMedia();
			GroupInfoManager.instance.clearFlowNotify(mSubjectId, null);

			// The floating window is cleared only when destroyFlow was requested and the window
			// belongs to this group; the flag is reset so this runs once.
			if (destroyFlow && FlowManager.instance.getFlowGroupId() == mSubjectId)
			{
				Logger3.log("CREATE_FLOW","onStop destroy flow");
				destroyFlow = false;
				FlowManager.instance.clearFlow();
			}
		}
	}

	private void displayFlow(long groupId)
	{
		FlowModel model = new FlowModel();
		model.setGroupId(groupId);

		// Reads the paused state before processFlow may set it, so a finishing activity shows the
		// state from before this stop.
		if(LiveStateManager.getInstance().isPaused())
		{
			model.setStatus(FlowStatus.PAUSE);
		}
		else
		{
			model.setStatus(FlowStatus.LIVE);
		}

		ActivityInfo info = GroupInfoManager.instance.getActivityInfo(groupId);
		// The image URL is set only when both the activity info and its live info exist.
		if(info != null && info.getLiveInfo() != null)
		{
			String imgUrl = info.getLiveInfo().getImageUrl();
			model.setUrl(imgUrl);
		}

		Logger3.log("CREATE_FLOW","displayFlow status: " + model.getStatus().toString() + "; url: " + model.getUrl());

		FlowManager.instance.showFlow(getApplicationContext(), model);
	}

	private boolean hasFlowPermission() {
		if(FlowPermissionHelper.instance.isRestricted())
		{
			// Unrestricted devices need no overlay permission check.
			Context context = getApplicationContext();
			return FlowPermissionHelper.instance.hasPermission(context);
		}
		else
		{
			return true;
		}
	}

	@Override
	public void onDestroyView()
	{
		Logger3.log("GroupLiveFragment","onDestroy");
		destroyRatingViewDialog();
		hideLoadingDialog();
		hidePropsListDialog();
		destroy();
		NetworkStatusManager.getInstance().unregisterConnectListener(connectChangedListener);
		NetworkStatusManager.getInstance().unregisterAccountListener(accountChangedListener);
		NetworkStatusManager.getInstance().unregisterKickOffListener(kickOffListener);
		destroyLiveSaleView();
		destroyLiveExceptionView();
		groupDestroy();
		processClickPrompt();
		stopCountDown();
		// Queued callbacks are dropped so none runs after the view is gone.
		mHandler.removeCallbacksAndMessages(null);
		releaseSecurity();
		super.onDestroyView();
	}


}
