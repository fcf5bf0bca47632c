/*
 * Builds the header of the personal class page: it shows the user's name, counters, avatar and
 * punch-in widget, and collapses into a compact action bar as the class list scrolls. onCreateView
 * must call setupData before refreshData, because setupData creates the loader manager, and
 * setUpViews before refreshUI, because refreshUI uses the views. User info arrives through a
 * cursor loader and is applied in onLoadFinished and bindData. A broadcast receiver registered in
 * onActivityCreated and an observer on UserInfoObservable trigger reloads, punch button resets and
 * the new-message badge. onScroll moves the header up and morphs three header views into their
 * action-bar counterparts.
 */
package com.quavivik.hjclass.activity.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.UnbindAccountsActivity;
import com.quavivik.hjclass.activity.message.NewMessageCenterActivity;
import com.quavivik.hjclass.activity.record.StudyRecordActivity;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.loader.GetUserInfo;
import com.quavivik.hjclass.module.MyClassPuncher;
import com.quavivik.hjclass.utils.AlphaForegroundColorSpan;
import com.quavivik.hjclass.widgets.ClassPullRefreshListView;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import o.ActivityAnimator;
import common.ActivityStatsTracker;
import o.CacheManager;
import common.CurrencyFormatter;
import common.CustomDialog;
import common.DailyResetHandler;
import o.DateUtils;
import o.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import o.HeadUpdateCallback;
import o.Logger;
import o.LoginTracker;
import o.MessageRefresher;
import common.NetworkUtils;
import o.PraiseHelper;
import core.PreferenceStore;
import common.PushRegistrar;
import common.ServiceDialog;
import common.ToastUtils;
import common.UserHelper;
import common.UserInfoObservable;

/**
 * 类名称：MyClassHeaderFragment.java
 * 功能简述：个人课堂页头
 */
@Deprecated
public class MyClassHeaderFragment extends BaseSherlockFragment implements HeadUpdateCallback,
        Observer, LoaderManager.LoaderCallbacks<Cursor>, MyClassFragment1.ClassScrollListener {

    public static final String TAG = "MyClassHeaderFragment";

    /**
     * Punch-in widget whose lifecycle follows the fragment: resumed in onStart, paused in onStop,
     * released in onDestroy.
     */
    private MyClassPuncher puncher = null;

    private LinearLayout lin_user_tool;

    private RoundImageView userheader_iv;
    /** 页头背景图片 **/
    private ImageView myclassheader_backgroud;
    private Button btn_login;

    private TextView username_tv;
    private LinearLayout lin_course_has_been;
    private TextView coin_tv;
    private TextView score_tv;
    private TextView class_tv;

    private GetUserInfo getUserInfo;
    private View linLayout;

    /**
     * Header block moved by scrollHeader; its translationY is the source of the collapse ratio
     * used for every interpolation and fade.
     */
    private View mHeadRealRelativeLayout; // dynamic control
    private View mHeaderCover; // dynamic control
    private View btnSearch;
    private View mActonBar;
    /**
     * The source views sit in the full header and the target views sit in the compact action bar;
     * scrolling moves each source toward the rectangle of its target.
     */
    private View mSourceLeftView;
    private View mSourceRightView;
    private TextView mTargetCenterView;
    private View mTargetLeftView;
    private View mTargetRightView;
    private TextView mTargetRightContent;
    private ClassPullRefreshListView mRefreshListView;
    /**
     * Cache for getActionBarHeight; 0 means not yet computed.
     */
    private int mActionBarHeight = 0;
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
    private AccelerateDecelerateInterpolator mSmoothInterpolator;
    protected boolean mIsNeedRefresh = false;

    private InfoReceiver infoReciver = null;
    /**
     * Minute time ticks are ignored while this is 0 or less.
     */
    private int iClassNo = 0;
    private View tykIntro;
    private int mHeaderHeight;
    /**
     * Most negative header translation, -mHeaderHeight + action bar height, so a fully collapsed
     * header leaves an action-bar-tall strip. Example: 300 px header and 150 px bar give -150.
     */
    private int mMinHeaderTranslation;
    private Context context = null;
    private DisplayImageOptions imageLoadOptions = null;
    private LoaderManager loaderManager = null;
    /**
     * Wall-clock time of the last message refresh in onResume, used to limit refreshes to one per
     * minute.
     */
    private long last_refresh_msg_time = 0;

    /**
     * Shared by both message buttons, the one in the full header and the one in the action bar.
     */
    View.OnClickListener messageOnClickListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) {
			ActivityStatsTracker.recordMessageClick(getActivity());
			Intent intent = new Intent();
			intent.setClass(getActivity(),NewMessageCenterActivity.class);
			getActivity().startActivity(intent);
			ActivityAnimator.playTransition(getActivity());
		}
	};
	private DisplayImageOptions imageLoadOptionsBackgroud;
	private ServiceDialog contactCustomerServiceDialog;
	private CustomDialog unBandDialog;
	private PraiseHelper helper;
	/**
	 * Dispatches on view id; the header block is wired here too, but its id falls into the default
	 * branch, so clicks on it do nothing.
	 */
	View.OnClickListener myOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	switch (v.getId()) {
			case R.id.btn_login:
				ActivityStatsTracker.recordLoginClick(getActivity());
				LoginTracker.trackLogin(getActivity());
				break; 
			case R.id.btn_search:
				Intent intent = new Intent(getActivity(),SearchActivity.class);
				startActivity(intent);
				ActivityStatsTracker.recordSearchClick(getActivity());
				break;
			default:
				break;
			}
        }
    };

    /** head的监听 **/
    View.OnClickListener headOnclickLisener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!UserHelper.isLoggedIn(getActivity())) {
            	ActivityStatsTracker.recordHeadClick(getActivity());
        		UserHelper.login(getActivity());
            } else {
            	ActivityStatsTracker.recordHeadEditClick(getActivity());
            	SelectHeadActivity.setUpdateHeadCallback(MyClassHeaderFragment.this);
                Intent intent = new Intent(getActivity(), SelectHeadActivity.class);
				startActivity(intent);
            	
            }
        }
    };

    /** 在未登录的状态下点击任何区域都需登录 **/
    View.OnClickListener noOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!UserHelper.isLoggedIn(getActivity())) {
                UserHelper.login(getActivity());
            }
        }
    };

    /**
     * signup_status from the last bound cursor; showPuncherGuide reads it.
     */
    private int registrationStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.frag_my_class_header, null);

        // setupData must come first because it creates loaderManager, which refreshData needs;
        // setUpViews must come before refreshUI, which touches the views.
        setupData();
        setUpViews(root);
        refreshUI();
        if (UserHelper.isNetworkAvailable(context)) {
            long avatarExtra = SystemClock.elapsedRealtime();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            avatarExtra = prefs.getLong("avatarExtra", avatarExtra);
        }
        refreshData();
        CacheManager manager = CacheManager.getInstance();
        // Header background comes from the URL held by CacheManager; myclass_topbg is shown while
        // loading and on failure.
        ImageLoader.getInstance().displayImage(manager.getBackgroundUrl(), myclassheader_backgroud, imageLoadOptionsBackgroud);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paired with the unregisterReceiver call in onDestroy.
        registReciver();
    }

    /**
     * Sets the same visibility on two badges, one in the full header and one in the action bar.
     * INVISIBLE rather than GONE keeps the space they take in the layout.
     */
    private void showHasNewMsg(boolean bHasNew) {
    	int visiable = View.INVISIBLE;
    	if(bHasNew){
        	visiable = View.VISIBLE;
        }
        View rl = root.findViewById(R.id.message_new);
        rl.setVisibility(visiable);
        
        rl = mActonBar.findViewById(R.id.message_new);
        rl.setVisibility(visiable);
    }
    
    /**
     * restartLoader discards any load in progress and starts a fresh GetUserInfo; the result is
     * delivered to onLoadFinished.
     */
    private void refreshData() {
        loaderManager.restartLoader(LOADER_ID_USER_INFO,null,this);
    }

    /**
     * Picks the layout from the sign-in state stored by UserHelper, not from the loaded data.
     */
    private void refreshUI() {
        if (UserHelper.isLoggedIn(MainApplication.getContext())) {
            showLoginUI(root);
        } else {
            showNotLoginUi();
        }       
    }

    @Override
    public void onResume() {
		// Each resume re-registers push with the current user id and token and reloads user info.
		Logger.d("onResume");
        super.onResume();
        String uid = UserHelper.getUserId(MainApplication.getContext());
        String token = UserHelper.getUserToken(MainApplication.getContext());
        String key = UserHelper.getAppKey(MainApplication.getContext());
        PushRegistrar.register(context, uid, token, "", key);
        refreshData();
        long cur = System.currentTimeMillis();
        // Messages refresh at most once per minute. The field starts at 0, so the first resume
        // always refreshes. After a refresh at time T, a resume at T+30 s is skipped and one at
        // T+61 s refreshes.
        if (last_refresh_msg_time + 60 * 1000 < cur){
            MessageRefresher.refresh();
            last_refresh_msg_time = cur;
        }
    }

    private void setUpViews(View root){

        mHeadRealRelativeLayout = root.findViewById(R.id.main_head_rl);
        mHeadRealRelativeLayout.setOnClickListener(myOnclickListener);
        mActonBar = root.findViewById(R.id.flag_header_actionbar);
        mTargetCenterView = (TextView) root.findViewById(R.id.class_header_actionbar_user_name);
        mTargetLeftView = root.findViewById(R.id.class_header_actionbar_puncher);
        mTargetRightView = root.findViewById(R.id.class_header_actionbar_message);
        mTargetRightContent = (TextView) root.findViewById(R.id.message_content);
        mSourceLeftView = root.findViewById(R.id.f_header_puncher);
        mSourceRightView = root.findViewById(R.id.message);
        mHeaderCover = root.findViewById(R.id.userheader_fl);
        btnSearch = root.findViewById(R.id.btn_search);
        linLayout = root.findViewById(R.id.lin_layout);
        mSmoothInterpolator = new AccelerateDecelerateInterpolator();
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.cpull_header_height);
        // Computed here because the resource dimension and the action bar height are available
        // only once the fragment is attached.
        mMinHeaderTranslation = -mHeaderHeight + getActionBarHeight();

        // Forces the action bar strip to the computed height, so it matches the strip left visible
        // by mMinHeaderTranslation.
        ViewGroup.LayoutParams layoutParams = mActonBar.getLayoutParams();
        if (layoutParams != null){
            layoutParams.height = getActionBarHeight();
            mActonBar.setLayoutParams(layoutParams);
            mActonBar.invalidate();
        }

        // Alpha of this white span is driven by setAppearAlpha.
        mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(getResources().getColor(R.color.bg_default_white));

        puncher = (MyClassPuncher) root.findViewById(R.id.puncher);
        lin_user_tool = (LinearLayout) root.findViewById(R.id.lin_user_tool);
        btn_login = (Button) root.findViewById(R.id.btn_login);

        // set head
        userheader_iv = (RoundImageView) root.findViewById(R.id.userheader_iv);
        // init
        username_tv = (TextView) root.findViewById(R.id.username_tv);
        username_tv.setOnClickListener(titleOnclick);
        lin_course_has_been = (LinearLayout) root.findViewById(R.id.lin_course_has_been);
        coin_tv = (TextView) root.findViewById(R.id.coin_tv);
        score_tv = (TextView) root.findViewById(R.id.score_tv);
        class_tv = (TextView) root.findViewById(R.id.class_tv);

        // set onclick
        lin_course_has_been.setOnClickListener(courseHasBeenOnClicklistener);
        // Punch results come back through mPunchStatusListener.
        puncher.setPunchStatusListener(mPunchStatusListener);
        userheader_iv.setOnClickListener(headOnclickLisener);
        btn_login.setOnClickListener(myOnclickListener);
        btnSearch.setOnClickListener(myOnclickListener);
		// Both message buttons open the message center.
		View rl = root.findViewById(R.id.message_bt);
		rl.setOnClickListener(messageOnClickListener);
		rl = root.findViewById(R.id.message_bt_1);
		rl.setOnClickListener(messageOnClickListener);

        tykIntro = root.findViewById(R.id.tykintro_guide);
        myclassheader_backgroud = (ImageView) root.findViewById(R.id.myclassheader_backgroud);
    }

    /** 已登录的情况 **/
    private void showLoginUI(View root) {
        lin_user_tool.setVisibility(View.VISIBLE);
        btn_login.setVisibility(View.GONE);
        username_tv.setVisibility(View.VISIBLE);
        mSourceRightView.setVisibility(View.VISIBLE);
    }

    /** 未登录的情况 **/
    private void showNotLoginUi() {
        lin_user_tool.setVisibility(View.GONE);
        btn_login.setVisibility(View.VISIBLE);
        username_tv.setText(context.getString(R.string.no_login_user_name));
        mTargetCenterView.setText(context.getString(R.string.no_login_user_name));
        userheader_iv.setImageResource(R.drawable.myclass_userimgblank);
        // 释放打卡资源
        puncher.setVisibility(View.GONE);
        puncher.hide();
        mSourceRightView.setVisibility(View.GONE);

    }

    /**
     * Any exception is swallowed. java.util.Observable ignores an observer that is already
     * registered, so repeated onCreateView calls add this fragment only once. It is removed in
     * onDestroy.
     */
    private void registrationObserver() {
        try {
            UserInfoObservable.getInstance().addObserver(this);
        } catch (Exception e) {
        }
    }

    /**
     * RGB_565 uses two bytes per pixel instead of four, halving bitmap memory. The avatar falls
     * back to common_userimgblank and the background falls back to myclass_topbg.
     */
    private void setupData() {
        imageLoadOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.common_userimgblank)
                .showImageOnFail(R.drawable.common_userimgblank).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoadOptionsBackgroud = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.myclass_topbg)
                .showImageOnFail(R.drawable.myclass_topbg).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        loaderManager = getLoaderManager();

        registrationObserver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (puncher != null) {
            puncher.release();
        }
        // Relies on registReciver having run in onActivityCreated.
        getActivity().unregisterReceiver(infoReciver);
        // remove Observer
        UserInfoObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (puncher != null) {
            puncher.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (puncher != null) {
            puncher.pause();
        }
    }

    /**
     * ACTION_TIME_TICK fires once a minute and can only be received by a receiver registered in
     * code, as this one is.
     */
    public void registReciver() {
        infoReciver = new InfoReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROAD_CAST_UPDATE_USERINFO");
        filter.addAction("BROAD_CAST_MY_CLASS_NO");
        filter.addAction("com.quavivik.action.action_login_out");
        filter.addAction("com.quavivik.action.new_message_notice");
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("android.intent.HJ_PUSHSERVICE_MSG");
        filter.addAction("android.app.QUAVIVIK_LOGINSUCCESSFULLY");
        getActivity().registerReceiver(infoReciver, filter);

    }

    /**
     * Dispatches on the action. User-info, class-number, sign-out and sign-in broadcasts reload
     * the loader. Push messages refresh messages. New-message notices toggle the badge from the
     * message_has_new extra, which defaults to false.
     */
    class InfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROAD_CAST_UPDATE_USERINFO")) {
                refreshData();
            } else if (intent.getAction().equals("BROAD_CAST_MY_CLASS_NO")) {
                if (puncher != null) {
                    puncher.reinitPunchButton();
                }
                refreshData();
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                // Before the midnight check, ticks are ignored while iClassNo is 0 or less.
                if (iClassNo <= 0) {
                    return;
                }
                String timeformat = DateUtils.formatTime(new Date());
                // When the formatted current time equals "00:00", the daily reset runs and the
                // punch button is rebuilt.
                if (timeformat.equals("00:00")) {
                    DailyResetHandler.handleReset(getActivity());
                    puncher.reinitPunchButton();
                }
            } else if (intent.getAction().equals("com.quavivik.action.action_login_out")) {
                refreshData();
            } else if ("android.intent.HJ_PUSHSERVICE_MSG".equals(intent.getAction())) {
                MessageRefresher.refresh();
            } else if (intent.getAction().equals("com.quavivik.action.new_message_notice")) {
                showHasNewMsg(intent.getBooleanExtra("message_has_new", false));
            } else if(intent.getAction().equals("android.app.QUAVIVIK_LOGINSUCCESSFULLY")) {
            	refreshData();
            }
        }
    }

    /** 延时后刷新打卡状态 **/
    class UpdateInterfaceSyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String instruction) {
            if ((getActivity() != null) && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        puncher.reinitPunchButton();
                    }
                });
            }
        }
    }

    /**
     * Stores the list for titleOnclick, then converts the list's scroll offset into a header
     * translation.
     */
    @Override
    public void onScroll(ClassPullRefreshListView listView) {
        mRefreshListView = listView;
        scrollHeader(getScrollY(mRefreshListView));
    }
    
  
    /**
     * 点击用户名时滚动列表到顶部
     */
    private View.OnClickListener titleOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Selects list position 1 and passes -mMinHeaderTranslation as the scroll distance.
			// That is exactly the distance that pins the header at its minimum translation.
			// Example: with a 300 px header and a 150 px bar, scrollY is 150, the translation is
			// -150 and the ratio is 1, so the header is fully collapsed.
			mRefreshListView.setSelection(1);
			scrollHeader(-mMinHeaderTranslation);   //以滚动距离控制
		}
	};

    private static final int LOADER_ID_USER_INFO = 0;

    /**
     * Only Integer notifications count. A value of 0 rebuilds the punch button, resets its record
     * and may show the guide; any other value pauses the puncher.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Integer) {
            int signup_status = (Integer) data;

            if (puncher != null) {
                if (signup_status == 0) {
                    puncher.reinitPunchButton();
                    puncher.resetRecord();
                    showPuncherGuide();
                }
                else {
                    puncher.pause();
                }
            }

        }
    }

    private void showPuncherGuide() {
        // Shows the guide only when registrationStatus is 1 or 2 and the flag is unset.
        // showPopupGuide sets the flag, so the guide appears once per stored preference.
        if ((registrationStatus == 2 || registrationStatus == 1) &&(PreferenceStore.getBoolean(getActivity(), "is_show_punch_guide",false)==false)) {
			 showPopupGuide();	
		}else {
			return;
		}
    }
    /**
     * Ignores the id and always creates a GetUserInfo. The reference is kept so onLoadFinished can
     * read its result code.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        getUserInfo = new GetUserInfo(MainApplication.getContext());
        return getUserInfo;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        // A positive result code means the load failed. The matching dialog or logout runs and
        // nothing is bound.
        if(getUserInfo.getLoaderStatusResultCode() > 0) {
            showErrorDialog(getUserInfo.getLoaderStatusResultCode());
            return;
        }
		if (cursor == null) {
			// Nothing loaded (nobody is signed in, e.g. after a sign-out): the header still follows
			// the sign-in state.
			refreshUI();
			return;
		}
        // Shows the praise prompt only with network, a live activity, the isMyClassList preference
        // true (its default) and the interval check passing. Any prompt already showing is
        // dismissed first, so no two stack up.
        if (NetworkUtils.isNetworkAvailable(context) && !getActivity().isFinishing()) {
			if (PreferenceStore.getBoolean(getActivity(),
                    "isMyClassList", true) == true) {
				Date date = new Date();
                if(canShowPraise()) {
                    if (helper != null) {
                    	helper.dismiss();
                    }
                    helper = new PraiseHelper(getActivity());
                	helper.show();
				}
			}
		}
		// bindData closes the cursor. refreshUI then applies the sign-in layout, and the guide is
		// considered only while MainActivity shows page 0.
		bindData(cursor);
        refreshUI();
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getShowPagePos() == 0) {
            showPuncherGuide();
        }
    }

    /**
     * The stored start time is keyed by user id and defaults to 0 when absent; DateUtils decides
     * whether enough time has passed since then.
     */
    private boolean canShowPraise() {
        Date tempTime = new Date();
        String userId = UserHelper.getUserId(context);
        long startPraiseTime = PreferenceStore.getLong(
                getActivity(),userId,0L);
        return DateUtils.isIntervalExceeded(tempTime.getTime(), startPraiseTime);
    }

    /**
     * Codes 1 and 2 sign the user out and finish the activity. Code 11 opens the unbind dialog,
     * code 12 opens the customer-service dialog, and any other code does nothing.
     */
    private void showErrorDialog(int resultCode) {
        switch (resultCode) {
            case 1:
                logout();
                break;
            case 2:
                logout();
                break;
            case 11:
                showUnbundlingDialog();
                break;
            case 12:
                showContactCustomerService();
                break;
            default:
                break;
        }
    }

    private void logout() {
        Context c = MainApplication.getContext();
        UserHelper.logout(c);
        getActivity().finish();
    }

    /**
     * A second call while the dialog is showing is ignored. The dialog cannot be cancelled, so the
     * user must pick a button. The right button opens UnbindAccountsActivity only when the network
     * is up; otherwise it shows a toast and the dialog stays open.
     */
    private void showUnbundlingDialog() {
        if (getActivity() == null) {
            return;
        }
        if (unBandDialog != null && unBandDialog.isShowing()) {
            return;
        }
        unBandDialog = new CustomDialog(getActivity());
        unBandDialog.setTitle(getString(R.string.bind_over_max_devices_title));
        unBandDialog.setTitleSize(16);
        unBandDialog.setLeftButton(getString(R.string.btn_logout),new View.OnClickListener() {
            @Override
            public void onClick (View view){
                unBandDialog.dismiss();
                UserHelper.logout(getActivity());
                getActivity().finish();
            }
        });
        unBandDialog.setRightButton(getString(R.string.btn_bing),new View.OnClickListener() {
            @Override
            public void onClick (View view){
                boolean networkAvaliable = UserHelper.isNetworkAvailable(MainApplication.getContext());
                if (networkAvaliable) {
                    unBandDialog.dismiss();

                    Intent intentUnbound = new Intent(getActivity(), UnbindAccountsActivity.class);
                    getActivity().startActivity(intentUnbound);
                    getActivity().overridePendingTransition(R.anim.nothing, R.anim.slide_in_from_bottom);

                }else{
                    ToastUtils.show(getString(R.string.networkIsUnavailable));
                }
            }
        });
        unBandDialog.setCancelable(false);
        unBandDialog.show();
    }

    /**
     * Guarded against duplicates and not cancellable, like the unbind dialog. The left button only
     * dismisses. The right button dismisses and opens a web address with ACTION_VIEW.
     */
    private void showContactCustomerService() {
        if (getActivity() == null) {
            return;
        }
        if (contactCustomerServiceDialog != null && contactCustomerServiceDialog.isShowing()) {
            return;
        }
        contactCustomerServiceDialog = new ServiceDialog(getActivity(),R.layout.widget_error_bind_five_accouts_dialog);
        contactCustomerServiceDialog.setTitle(getActivity().getString(R.string.bind_over_max_accounts_title));
        contactCustomerServiceDialog.setTitleSize(16);
        contactCustomerServiceDialog.initContent();
        contactCustomerServiceDialog.setLeftButton(getActivity().getString(R.string.btn_logout), new View.OnClickListener() {
            @Override
            public void onClick(View view){
                contactCustomerServiceDialog.dismiss();
            }
        });
        contactCustomerServiceDialog.setRightButton(getActivity().getString(R.string.bind_over_max_accounts_contact_service), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactCustomerServiceDialog.dismiss();
                final String contact_QQ = "http://wpa.qq.com/msgrd?v=3&uin=123456789&site=qq&menu=yes";
                Uri uri = Uri.parse(contact_QQ);
                Intent intentCustomerService = new Intent(Intent.ACTION_VIEW,uri);
                getActivity().startActivity(intentCustomerService);
                getActivity().overridePendingTransition(R.anim.nothing, R.anim.slide_in_from_bottom);
				//联系客服
            }
        });
        contactCustomerServiceDialog.setCancelable(false);
        contactCustomerServiceDialog.show();
    }

    /**
     * Reads only the first row. If there is no row, the blank avatar is shown. Exceptions are
     * logged, and the finally block always closes the cursor, so callers must not touch it
     * afterwards.
     */
    private void bindData(Cursor info) {
        try {
            if (info.moveToFirst()) {
                username_tv.setText(info.getString(info.getColumnIndex("user_name")));
				mTargetCenterView.setText(info.getString(info.getColumnIndex("user_name")));
                coin_tv.setText(CurrencyFormatter.format(info.getString(info.getColumnIndex("hj_currency"))));
                score_tv.setText(CurrencyFormatter.format(info.getString(info.getColumnIndex("hj_credit"))));
                class_tv.setText(CurrencyFormatter.format(info.getString(info.getColumnIndex("hj_studyed_class_num"))));

                String photo_url = info.getString(info.getColumnIndex("user_photo"));
                // Skips the avatar when the URL is null, empty or the literal text "null".
                if (photo_url != null && !photo_url.equals("null") && photo_url.length() > 0) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    long avatarExtra = prefs.getLong("avatarExtra", 0L);
                    // Appending avatarExtra (0 when unset) changes the URL whenever that
                    // preference changes, so the image loader treats it as a new image rather than
                    // reusing its cached entry.
                    photo_url = photo_url + "?time=" + avatarExtra;
                    ImageLoader.getInstance().displayImage(photo_url, userheader_iv, imageLoadOptions);
                }
                this.registrationStatus = info.getInt(info.getColumnIndex("signup_status"));
                // Maps signup_status 0, 1 and 2 to puncher statuses 0, 3 and 1; statuses 1 and 2
                // also make the puncher visible. Any other value leaves the puncher untouched.
                switch (registrationStatus) {
                    case 0:
                        puncher.setPuncherStatus(0);
                        break;
                    case 1:
                        puncher.setPuncherStatus(3);
                        puncher.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        puncher.setPuncherStatus(1);
                        puncher.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } else {
                userheader_iv.setImageResource(R.drawable.common_userblank);
            }
        } catch (Exception e) {
            Log.e(TAG, "bindData failed", e);
        } finally {
            if (info != null)
                info.close();
        }

    }

    /**
     * Destroys the loader and initializes a new one under the same id.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        loaderManager.destroyLoader(LOADER_ID_USER_INFO);
        loaderManager.initLoader(LOADER_ID_USER_INFO,null,this);
    }

    /**
     * May be called from outside the UI thread, so the image is displayed through runOnUiThread.
     */
    @Override
    public void updateHeadSuccess(final String imgUrl) {
        getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                ImageLoader.getInstance().displayImage(imgUrl, userheader_iv,imageLoadOptions);
            }
        });

    }
    @Override
    public void updateHeadFail(String errorMessage) {
    }

    /**
     * Adds 25 dp to the theme's actionBarSize and caches the sum in mActionBarHeight. Example: 56
     * dp at density 2 gives 112 + 50 = 162 px.
     */
    private int getActionBarHeight() {
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }
        TypedValue tv = new TypedValue();
        getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                .getDisplayMetrics())
                + DensityUtils.dip2px(getActivity(),25);
        Log.e(TAG , "mActionBarHeight = " + mActionBarHeight);
        return mActionBarHeight;
    }

    /**
     * 打卡状态回调
     */
    MyClassPuncher.PunchStatusListener mPunchStatusListener = new MyClassPuncher.PunchStatusListener() {
		
		@Override
		public void onPunchResult(int status) {
			if(!isAdded() || isDetached()){
				  return;    				
			  }			
			if( 0 == status){
				refreshData();
			}else if(-1 == status){
				ToastUtils.makeText(context, getResources().getString(R.string.forums_newwork_fail), 0).show();
				puncher.reinitPunchButton();
			}
		}
	};

    /**
     * Example: clamp(1.4, 0, 1) returns 1 and clamp(-0.5, 0, 1) returns 0.
     */
    public static float clamp(float value, float min, float max) { 
        return Math.max(min, Math.min(value, max));
    } 
    
    @SuppressLint("NewApi")
	private void scrollHeader(int scrollY) {
        mHeadRealRelativeLayout.setTranslationY(Math.min(0, Math.max(-scrollY, mMinHeaderTranslation)));
        linLayout.setTranslationY(Math.min(0, Math.max(-scrollY, mMinHeaderTranslation)));
        // Ratio of the current translation to the minimum: 0 means the header is fully expanded
        // and 1 means it is fully collapsed.
        float ratio = clamp(mHeadRealRelativeLayout.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
        interpolate(mSourceLeftView,mTargetLeftView,ratio,1,1);
        interpolate(mSourceRightView,mTargetRightView,ratio,1,1);
        interpolate(username_tv,mTargetCenterView,ratio,1,1);
        setAppearAlpha(ratio);
    }
    
    /**
     * Estimates the scroll distance as the first child's hidden top, plus (first position - 1)
     * rows each as tall as that child, plus a header height. Example: position 3, top -20 and
     * height 100 give 20 + 200 + mHeaderHeight. Position 0 with the pull header hidden returns 0.
     */
    private int getScrollY(ClassPullRefreshListView listView) {
        View c = listView.getChildAt(0);
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        if (c == null || (firstVisiblePosition == 0 && (!listView.isHeaderShown()))) {
            return 0;
        }
        int top = c.getTop();
        int headerHeight = 0;
        if (firstVisiblePosition == 1 && listView.isHeaderShown()) {
            headerHeight = listView.getHeaderHeight();
        } else if (firstVisiblePosition >= 2) {
            headerHeight = mHeaderHeight;
        }
        return -top + Math.max(firstVisiblePosition - 1,0) * c.getHeight() + headerHeight;
    }

    /**
     * Same as the full overload, without auto-hiding.
     */
    private void interpolate(View fromView, View toView,float interpolation,int scaleLevelA,int scaleLevelB) {
        interpolate(fromView, toView, interpolation, scaleLevelA, scaleLevelB, false);
    }
    
    @SuppressLint("NewApi")
	private void interpolate(View fromView, View toView,float interpolation,int scaleLevelA,int scaleLevelB,boolean autoHiding) {
        RectF fromRect = new RectF();
        RectF toRect = new RectF();
        getOnScreenRect(fromRect, fromView, scaleLevelA);
        getOnScreenRect(toRect, toView, scaleLevelB);
        float value = mSmoothInterpolator.getInterpolation(interpolation);
        boolean fromIsTextView = (fromView instanceof TextView);
        float scaleX,scaleY;
        float translationX,translationY;
        scaleX = 1f + ((toRect.width() / fromRect.width() - 1f) * value);
        scaleY = 1f + ((toRect.height() / fromRect.height() - 1f) * value);
        translationX = (value * 0.5f * (toRect.left + toRect.right - fromRect.left - fromRect.right));
        translationY = (value * 0.5f * (toRect.top + toRect.bottom - fromRect.top - fromRect.bottom));      
        fromView.setTranslationX(translationX);
        // Subtracts the header block's translation, offsetting the shift the header applies.
        fromView.setTranslationY(translationY - mHeadRealRelativeLayout.getTranslationY());
        fromView.setScaleX(scaleX);
        fromView.setScaleY(scaleY);      
        // 渐隐自动消失
        if (autoHiding) {
            // Fades out over the last fifth of the range: fadingValue = 5i - 4. At i = 0.8 or
            // below the alpha stays 1, at i = 0.9 it is 0.5, and at i = 1 the view becomes GONE.
            float fadingThreshold = 5f;
            float fadingValue = fadingThreshold * interpolation - (fadingThreshold - 1f);
            fromView.setAlpha(1f - Math.min(Math.max(fadingValue, 0f), 1f));
            fromView.setVisibility(interpolation == 1f ? View.GONE : View.VISIBLE);
        }
    }
    
    /**
     * A number of 1 gives the view's frame relative to its own parent. Each extra level adds one
     * more ancestor's left and top offset, so the result is never absolute screen coordinates.
     * Every call in this fragment passes 1.
     */
    private RectF getOnScreenRect(RectF rect, View view, int number) {
        int[] location = new int[4];
        location[0] = view.getLeft();
        location[1] = view.getTop();
        location[2] = view.getRight();
        location[3] = view.getBottom();
        View tempView = view;
        for (int i = 1; i < number; i++) {
            tempView = (View) tempView.getParent();
            location[0] += tempView.getLeft();
            location[1] += tempView.getTop();
            location[2] += tempView.getLeft();
            location[3] += tempView.getTop();
        }
        rect.set(location[0], location[1], location[2], location[3]);
        return rect;
    }
    
    /**
     * 设置页头用户信息区域的透明度
     */
    @SuppressLint("NewApi")
	private void setAppearAlpha(float titleAlpha) {
        // alpha = 1 - clamp(3t - 0.5, 0, 1). At t = 0 it is 1, at t = 0.3 it is 0.6, and from t =
        // 0.5 onward it is 0.
        float alpha = 1f - clamp(titleAlpha * 3f - 0.5f,0f,1f);
        float hideAlpha = 1f - clamp(titleAlpha * 3f - 2f,0f,1f);
        mAlphaForegroundColorSpan.setAlpha(alpha);
        lin_user_tool.setAlpha(alpha);
        mHeaderCover.setAlpha(alpha);
        // At zero alpha the study-record entry becomes GONE, so it takes no taps. It returns as
        // soon as any alpha is restored.
        if (alpha == 0) {
            lin_course_has_been.setVisibility(View.GONE);
        } else if (alpha > 0 && lin_course_has_been.getVisibility() != View.VISIBLE) {
            lin_course_has_been.setVisibility(View.VISIBLE);
        }
    }

    /** 学习记录入口 **/
	View.OnClickListener courseHasBeenOnClicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ActivityStatsTracker.recordCourseClick(getActivity());
			Intent intent = new Intent();
			intent.setClass(getActivity(), StudyRecordActivity.class);
			getActivity().startActivity(intent);
			ActivityAnimator.playTransition(getActivity());
		}
	};

    /**
     * Drops the guide below the puncher, shifted 40 px left. The focusable and outside-touchable
     * settings plus a background drawable let a tap outside dismiss it. Setting
     * is_show_punch_guide to true keeps showPuncherGuide from showing it again.
     */
    private void showPopupGuide() {
			PopupWindow mPopupWindow;
			// 引入弹出窗体布局
			View contentView = View.inflate(getActivity(), R.layout.myclass_header_popup_guide, null);

			mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.showAsDropDown(puncher, -40, 0);
			PreferenceStore.putBoolean(getActivity(), "is_show_punch_guide", true);
	
	}
}
