/*
 * Builds a collapsible header for the class list: a big header with avatar, name, medal,
 * statistics, punch widget and message badge, and a small bar with avatar, name and search.
 * Callers pass the scroll offset to onScrolled, which moves bigHeaderView up as far as
 * collapseDistance and turns that shift into an eased 0..1 progress. The progress slides and
 * scales big-header views onto their small-header counterparts and fades other views. User data
 * arrive through updateWithCursor or refreshPunchData, which read the first row of user columns.
 * Login state decides which views are visible and whether the punch widget is in state 4, and that
 * state controls the network tip.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.ClassOpenRecord;
import common.CursorUtils;
import common.DisplayOptions;
import common.LoginStatus;
import common.MyClassDbHelper;
import common.NetworkUtil;
import common.StringFormatter;

public class MyClassHeader extends FrameLayout {
	private Context context = null;
	private static final String TAG = "MyClassHeader";
	
	private TextView studyDayText = null;
	private TextView studyScoreText = null;
	private TextView completeTaskText = null;
	
	// 定义变量
	private int bigHeaderHeight; // 由dimens读取
	/**
	 * Small header height in pixels; together with bigHeaderHeight it fixes collapseDistance.
	 */
	private int smallHeaderHeight;
	/**
	 * Equals smallHeaderHeight minus bigHeaderHeight, so it is negative when the small header is
	 * shorter. It is both the lowest translation bigHeaderView can reach and the divisor that
	 * turns translation into progress; for example, heights of 456 and 112 px give -344.
	 */
	private int collapseDistance;
	private AccelerateDecelerateInterpolator scrollInterpolator;
	/**
	 * These scratch rects are refilled by applyHeaderTransform on every call instead of allocating
	 * new ones each scroll frame.
	 */
	private RectF bigHeaderRect = new RectF();
	private RectF smallHeaderRect = new RectF();

	// 声明控件
	private View notLoginView;    // 未登录 
	private Button loginButton;	
	private View bigHeaderView;   // 标题视图
	private View bigSearchView;
	private View smallHeaderView;
	private View messageView;
	private View userInfoView;
	private View userIconParent;
	private RoundImageView userIcon;
	private ImageView medalIcon;
	private TextView userNameText;
	private TextView smallNetworkTipText;
	private TextView networkTipText;
	
	private NewMyClassPuncher puncher;
	private ImageView userReportIcon;
	private TextView messageNewText;
	
	//小视图
	private RoundImageView smallUserIcon;
	private TextView smallUserNameText;
	private View smallSearchView;
	private ImageView smallSearchButton;
	
	/**
	 * Built once in initConfig; loadUserIcon returns without loading while this is still null.
	 */
	private DisplayOptions userIconOptions = null;
	private DisplayOptions reportOptions = null;

	public MyClassHeader(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public MyClassHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	/**
	 * initConfig runs first so the heights, collapseDistance and image options exist before any
	 * view is bound.
	 */
	private void initViews(){
		initConfig();
		inflateLayout();
	}
	
	private void initConfig(){
		bigHeaderHeight = getResources().getDimensionPixelSize(R.dimen.padding_228_normal);
		smallHeaderHeight = getResources().getDimensionPixelSize(R.dimen.padding_56_normal);
		
		// Example: 112 - 456 = -344, so bigHeaderView may move up by at most 344 px.
		collapseDistance = smallHeaderHeight - bigHeaderHeight;
		scrollInterpolator = new AccelerateDecelerateInterpolator();
		
		//用户头像
		DisplayOptions.DisplayOptionsBuilder userIconBuilder = new DisplayOptions.DisplayOptionsBuilder();
		// Both option sets cache in memory and on disk, show a blank placeholder while loading and
		// after a failure, and decode to RGB_565, which uses 2 bytes per pixel instead of 4.
		userIconBuilder.cacheInMemory(true);
		userIconBuilder.cacheOnDisk(true);
		userIconBuilder.setLoadingImage(R.drawable.common_userimgblank);
		userIconBuilder.setFailureImage(R.drawable.common_userimgblank);
		userIconBuilder.setBitmapConfig(Bitmap.Config.RGB_565);
		userIconOptions = userIconBuilder.build();
		
		//用户报告封面
		DisplayOptions.DisplayOptionsBuilder reportBuilder = new DisplayOptions.DisplayOptionsBuilder();
		reportBuilder.cacheInMemory(true);
		reportBuilder.cacheOnDisk(true);
		reportBuilder.setLoadingImage(R.drawable.myclass_report_blank);
		reportBuilder.setFailureImage(R.drawable.myclass_report_blank);
		reportBuilder.setBitmapConfig(Bitmap.Config.RGB_565);
		reportOptions = reportBuilder.build();
	}
	
	private void inflateLayout(){
		// 引入布局文件fragment_my_class_header
		LayoutInflater.from(context).inflate(
				R.layout.fragment_my_class_header, this);
		// 初始化View
		bindBigHeaderViews();
		bindSmallHeaderViews();
	}
	
	private void bindBigHeaderViews(){
		
		bigHeaderView = findViewById(R.id.bigHeaderView); // 标题视图
		// A clickable view consumes touches, so taps on the big header stop there instead of
		// reaching views beneath it.
		bigHeaderView.setClickable(true);
		bigSearchView = findViewById(R.id.bigHeaderSearch);
		
		// 未登录
		notLoginView = findViewById(R.id.bigHeaderNotLoginView);
		loginButton = (Button)findViewById(R.id.bigHeaderLoginBtn);
		
		userIconParent = findViewById(R.id.bigHeaderUserIconParent);		
		userIcon = (RoundImageView) findViewById(R.id.bigHeaderUserIcon);
		medalIcon = (ImageView) findViewById(R.id.bigHeaderMedalIcon);
		userNameText = (TextView) findViewById(R.id.bigHeaderUserName);
		puncher = (NewMyClassPuncher)findViewById(R.id.bigHeaderPuncher);
		messageView = findViewById(R.id.bigHeaderMessage);
		// 消息个数
		messageNewText = (TextView)findViewById(R.id.bigHeaderMessageNew);
		userReportIcon = (ImageView) findViewById(R.id.bigHeaderUserReport);
		networkTipText = (TextView)findViewById(R.id.bigHeaderNetWorkTip);
		
		userInfoView = findViewById(R.id.bigHeaderUserInfo);
		//统计
		studyDayText = (TextView) findViewById(R.id.classStudyDay);
        studyScoreText = (TextView) findViewById(R.id.classStudyScore);
        completeTaskText = (TextView) findViewById(R.id.classCompleteTask);	
	}

	private void bindSmallHeaderViews(){

		//小视图
		smallHeaderView = findViewById(R.id.smallHeaderView);
		smallUserIcon = (RoundImageView) findViewById(R.id.smallHeaderUserIcon);
		smallUserNameText = (TextView) findViewById(R.id.smallHeaderUserName);
		smallSearchView = findViewById(R.id.smallHeaderSearch);
		smallSearchButton = (ImageView) findViewById(R.id.smallHeaderSearchBtn);
		// The small network tip serves only as a position and size template that
		// applyHeaderTransform moves networkTipText toward.
		smallNetworkTipText = (TextView)findViewById(R.id.smallHeaderNetWorkTip);
		//开始隐藏透明层
		updateSmallHeaderAlpha(0.5F);
	}

	/**
	 * Moves and scales target toward source's layout box in proportion to progress. The scale is 1
	 * at progress 0 and the width or height ratio at progress 1; for example, widths 40 and 80 at
	 * progress 0.5 give 1 + (0.5 - 1) * 0.5 = 0.75. The translation moves the centre of target
	 * toward the centre of source by the same fraction.
	 */
	private void applyHeaderTransform(View target, View source,
			float interpolatedProgress) {
		measureViewRect(bigHeaderRect, target);
		measureViewRect(smallHeaderRect, source);
		// 计算缩放比例
		float scaleX = 1.0F + (smallHeaderRect.width() / bigHeaderRect.width() - 1.0F) * interpolatedProgress;
		float scaleY = 1.0F + (smallHeaderRect.height() / bigHeaderRect.height() - 1.0F) * interpolatedProgress;
		// 计算移动距离
		float translationX = 0.5F * ((smallHeaderRect.left + smallHeaderRect.right)
				- (bigHeaderRect.left + bigHeaderRect.right))
				* interpolatedProgress;
		float translationY = 0.5F * ((smallHeaderRect.top + smallHeaderRect.bottom)
				- (bigHeaderRect.top + bigHeaderRect.bottom))
				* interpolatedProgress;	
		// 应用到视图属性上
		target.setTranslationX(translationX);
		// The measured rects come from getTop/getBottom, which ignore translation, so
		// bigHeaderView's current Y translation is subtracted from the vertical shift.
		target.setTranslationY(translationY - bigHeaderView.getTranslationY());
		target.setScaleX(scaleX);
		target.setScaleY(scaleY);
	}

	/**
	 * Fills rect with the view's layout position in its parent, which ignores any translation or
	 * scale set on the view, and returns the same rect.
	 */
	private RectF measureViewRect(RectF rect, View view) {
		rect.set(view.getLeft(), view.getTop(), view.getRight(),
				view.getBottom());
		return rect;
	}

	/**
	 * Translation over collapseDistance gives the linear progress, because both values are
	 * negative while collapsing. For example, -172 / -344 = 0.5, which the accelerate-decelerate
	 * curve maps to 0.5 again, while 0.25 eases to about 0.15. A positive translation gives a
	 * negative ratio that is clamped to 0.
	 */
	private float getInterpolatedProgress() {
		float progress = bigHeaderView.getTranslationY() / collapseDistance;
		progress = clamp(progress, 0.0F, 1.0F);
		return scrollInterpolator.getInterpolation(progress);
	}
	
	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(value, max));
	}
	
	/**
	 * Alpha falls linearly from 1 to 0 as progress goes from 0 to 1/mod. With mod 4 the view is
	 * fully transparent at progress 0.25, and with mod 8 it is already transparent at 0.125. A
	 * null view is skipped.
	 */
	private void setFadeAlpha(View v, final float progress, int mod){
		if(v == null)return;
		float fadeAlpha = clamp(1.0f- progress*mod, 0.0f, 1.0f);
		v.setAlpha(fadeAlpha);
		// A view takes clicks only while at least half opaque; with mod 4 that means progress up
		// to 0.125.
		v.setClickable(fadeAlpha>=0.5);
	}
	
	/**
	 * The small search bar stays invisible until progress reaches 0.5, then fades in fully by 1.
	 * The constructor calls this with 0.5, which gives alpha 0, so the bar starts hidden and its
	 * button starts not clickable.
	 */
	private void updateSmallHeaderAlpha(final float progress){
		float fadeAlpha = clamp(2*(progress-0.5F),0.0f,1.0f);
		smallSearchView.setAlpha(fadeAlpha);
		
		boolean canClick = fadeAlpha >= 0.5 ? true : false;
		smallSearchButton.setClickable(canClick);
	}
	
	private void bindCursorData(Cursor cursor){
		
		 // Only the first row is bound. An exception from any read ends binding without a message,
		 // and views already set keep their new values.
		 try{
			 if (cursor.moveToFirst()) {
				 String icon = cursor.getString(cursor.getColumnIndex("user_photo"));
				 if (!TextUtils.isEmpty(icon)) {
					 // An empty photo column leaves whatever avatar the view already shows.
					 loadUserIcon(ClassOpenRecord.formatPhotoUrl(icon));
				 }
				 //勋章图案
				 int type = cursor.getInt(cursor.getColumnIndex("aplus_type"));
				 // Any aplus_type above 0 shows the medal; 0 or a negative value removes it from
				 // the layout.
				 if (type > 0) {
					 medalIcon.setVisibility(View.VISIBLE);
				 } else {
					 medalIcon.setVisibility(View.GONE);
				 }
				
				 String name = cursor.getString(cursor.getColumnIndex("user_name"));
				 userNameText.setText(name);
				 smallUserNameText.setText(name);
				 // 统计
				 studyDayText.setText(StringFormatter.format(cursor.getString(cursor.getColumnIndex("study_day"))));
				 completeTaskText.setText(StringFormatter.format(cursor.getString(cursor.getColumnIndex("finished_task_count"))));
				 studyScoreText.setText(StringFormatter.format(cursor.getString(cursor.getColumnIndex("hj_credit"))));
				 
				 String userReportCover = cursor.getString(cursor.getColumnIndex("cover_icon"));
				 if(!TextUtils.isEmpty(userReportCover)){
					 ImageLoader.getInstance().displayImage(userReportCover, userReportIcon, reportOptions);
				 }	
				 
				 // 打卡处理
				 if(!LoginStatus.isLoggedIn(context)){		// 未登录
					 // State 4 is the logged-out punch state, and updateNetworkTipVisibility
					 // checks for it.
					 puncher.setPunchState(4);
				 }else{
					int punchStatus = cursor.getInt(cursor.getColumnIndex("signup_status"));
					String content = cursor.getString(cursor.getColumnIndex("task_card_num"));
					puncher.setPunchStatus(punchStatus, content);
				 }
			 }
		 }catch(Exception e){
			 
		 }
	}
	
	/**
	 * The big network tip is shown only when the puncher is in state 4 and smallSearchView's alpha
	 * is exactly 1.0, which happens only at full collapse (progress 1). Every other case hides the
	 * tip but keeps its space.
	 */
	private void updateNetworkTipVisibility(){	
		if(puncher.getPunchState() == 4){
			if(smallSearchView.getAlpha() == 1.0){
				networkTipText.setVisibility(View.VISIBLE);
			}else{
				networkTipText.setVisibility(View.INVISIBLE);
			}
		}else{
			networkTipText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 打卡状态事件回调
	 */
	public void setPunchStatusListener(NewMyClassPuncher.PunchStatusListener l){
		puncher.setPunchStatusCallBack(l);
	}
	
	/**
	 * 绑定点击事件
	 */
	public void setHeaderClickListener(OnClickListener listener){
		// A single listener serves all six views, so it must tell them apart by view id.
		loginButton.setOnClickListener(listener);
		userIcon.setOnClickListener(listener);
		messageView.setOnClickListener(listener);
		userReportIcon.setOnClickListener(listener);
		bigSearchView.setOnClickListener(listener);
		smallSearchButton.setOnClickListener(listener);
	}
	
	//获取大标题高度
	public int getBigHeaderHeight(){
		return bigHeaderHeight;
	}
	
	public NewMyClassPuncher getPuncher(){
		return puncher;
	}
	
	 //搜索栏
    public View getBigSearchView(){
    	return bigSearchView;
    }

	/**
	 * 刷新打卡数据
	 */
	public void refreshPunchData(){
		// setLoggedIn runs before the early return, so a logged-out user still gets punch state 4
		// and the tip update.
		boolean isLogin = LoginStatus.isLoggedIn(context);
		setLoggedIn(isLogin);
		// 未登录不更新
		if(!isLogin)return;
		
		Cursor cursor = null;
		try{
			cursor = MyClassDbHelper.queryUserInfo();
			// A null cursor returns at once; the finally block still runs.
			if(cursor == null)return;
			if(cursor.moveToFirst()){
				int status = cursor.getInt(cursor.getColumnIndex("signup_status"));
				String str = cursor.getString(cursor.getColumnIndex("task_card_num"));
				puncher.setPunchStatus(status, str);
			}
		} catch (Exception e) {

		} finally {
			// The cursor is closed here on every path, including exceptions.
			CursorUtils.closeCursor(cursor);
		}
	}
	
	/**
	 * When logged in, only the tip is hidden; the punch state is left for refreshPunchData to set
	 * from the database.
	 */
	public void setLoggedIn(boolean loggedIn) {
		if (loggedIn) {
			networkTipText.setVisibility(View.INVISIBLE);
		} else {
			puncher.setPunchState(4);
			updateNetworkTipVisibility();
		}
	}
	
	/**
	 * 装载用户头像
	 */
	public void loadUserIcon(String avatarUrl){
		// Options exist only after initConfig, which the constructors always run first.
		if(userIconOptions == null)return;
		
		// Skips null, empty and the literal text "null", so a placeholder or the previous avatar
		// stays.
		if (avatarUrl != null && avatarUrl.length() > 0
				&& !avatarUrl.equals("null")) {
			ImageLoader.getInstance().displayImage(avatarUrl, userIcon, userIconOptions);
		}
	}
	
	/**
	 * A positive scrollY moves the header up, floored at collapseDistance. For example, with -344,
	 * scrollY 500 gives max(-500, -344) = -344, which is full collapse. scrollY -20 gives +20,
	 * which clamps to progress 0.
	 */
	public void onScrolled(int scrollY) {
		// 应用Y轴方向移动的距离
		int adjustedScrollY = Math.max(-scrollY, collapseDistance);
		bigHeaderView.setTranslationY(adjustedScrollY);
		// 获取动画的进度
		float interpolatedProgress = getInterpolatedProgress();
		// 应用顶部导航视图的过渡
		applyHeaderTransform(smallSearchView, smallHeaderView,
				interpolatedProgress);

		applyHeaderTransform(userIconParent, smallUserIcon, interpolatedProgress);
		applyHeaderTransform(userNameText, smallUserNameText, interpolatedProgress);
		// The puncher also moves toward smallUserNameText's box because it has no small
		// counterpart of its own.
		applyHeaderTransform(puncher, smallUserNameText, interpolatedProgress);
		applyHeaderTransform(networkTipText, smallNetworkTipText, interpolatedProgress);
		
		//为view绑定透明度
		setFadeAlpha(puncher, interpolatedProgress, 4);
		// The message badge and report icon fade twice as fast as the puncher and statistics, and
		// the big search bar fades slowest, being gone only at progress 0.5.
		setFadeAlpha(messageView, interpolatedProgress, 8);
		setFadeAlpha(userReportIcon, interpolatedProgress, 8);
		setFadeAlpha(userInfoView, interpolatedProgress, 4);
		//绑定不同的透明通道
		setFadeAlpha(bigSearchView, interpolatedProgress, 2);
		updateSmallHeaderAlpha(interpolatedProgress);	
		// This must run after updateSmallHeaderAlpha because it reads smallSearchView's alpha.
		updateNetworkTipVisibility();
	}
	
	public void setMessageCount(int count){
		// Zero or negative counts hide the badge. Counts above 99 show "99+", so 150 displays
		// "99+" while 42 displays "42".
		if(count<=0){
			messageNewText.setVisibility(View.INVISIBLE);
		}else{
			messageNewText.setVisibility(View.VISIBLE);
			if(count > 99){
				messageNewText.setText("99+");
			}else{
				messageNewText.setText(""+count);
			}
		}
	}
	
	/**
	 * Logged out, the login view is shown and the user views are made invisible but keep their
	 * space, so the layout does not shift.
	 */
	public void setLoginState(boolean isLogin){
		if(isLogin){
			notLoginView.setVisibility(View.INVISIBLE);
			userIconParent.setVisibility(View.VISIBLE);
			userNameText.setVisibility(View.VISIBLE);
			puncher.setVisibility(View.VISIBLE);
			messageView.setVisibility(View.VISIBLE);
			userReportIcon.setVisibility(View.VISIBLE);
			userInfoView.setVisibility(View.VISIBLE);
			smallSearchView.setVisibility(View.VISIBLE);
			smallSearchView.setVisibility(View.VISIBLE);
		}else{
			notLoginView.setVisibility(View.VISIBLE);
			userIconParent.setVisibility(View.INVISIBLE);
			userNameText.setVisibility(View.INVISIBLE);
			puncher.setVisibility(View.INVISIBLE);
			messageView.setVisibility(View.INVISIBLE);
			userReportIcon.setVisibility(View.INVISIBLE);
			userInfoView.setVisibility(View.INVISIBLE);
			smallSearchView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void updateWithCursor(Cursor cursor) {
		// Visibility is set before the data are bound, so the views filled from the cursor already
		// have their final visibility.
		setLoginState(NetworkUtil.isLoggedIn(MainApplication.getContext()));
		bindCursorData(cursor);
	}
}
