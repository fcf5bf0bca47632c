/*
 * Shows a dialog that cannot be cancelled, after a task result arrives. The constructor builds the
 * image options, inflates the layout and sets up one or two grid pages of finished users in a
 * ViewPager, based on the user count. It then fills those grids, the level text, the share button
 * and the growth progress bar from the same result. Tapping a user in a grid remembers the like
 * button in that cell and restarts a loader with the user's id. The loader result either marks the
 * remembered button as liked or shows the server message in a toast. The page-change listener
 * swaps the two indicator dots.
 */
package com.quavivik.hjclass.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.FinishedTaskPagerAdapter;
import com.quavivik.hjclass.adapter.model.TaskPostResutModel;
import com.quavivik.hjclass.loader.PraiseLoader;
import com.quavivik.hjclass.model.PraiseModel;
import com.quavivik.hjclass.widgets.likebutton.LikeButton;
import com.quavivik.hjclass.widgets.progress.TextRoundCornerProgressBar;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import common.ActivityStatsTracker;
import common.DensityUtil;
import common.TaskGridViewAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CompletedTaskDialog extends HjBaseDialog implements
		android.support.v4.app.LoaderManager.LoaderCallbacks,View.OnClickListener{
	/**
	 * Loader id shared by like(), onCreateLoader and onLoadFinished; restarting with the same id
	 * replaces any earlier praise request still in flight.
	 */
	private static final int DIALOG_PRAISED = 3001;
	/**
	 * Bundle key under which like() stores the user id and onCreateLoader reads it back.
	 */
	private static final String USERID_KEY = "userId";
	private View mDialogView;
	private TextRoundCornerProgressBar dialogProgress;
	private ImageView dialogShare,dialogTreeProgress;
	private View nonePagerView, pagerView;
	private TextView dialogTaskLevel;
	private RadioButton radioButton1,radioButton2;
	private RadioGroup radioGroup;
	private GridView taskFinishedGridView1,taskFinishedGridView2;
	private TaskGridViewAdapter taskGridViewAdapter1,taskGridViewAdapter2;
	private FinishedTaskPagerAdapter finishedTaskPagerAdapter;
	private DisplayImageOptions imageLoadOptions;
	private final String classId;
	private final LoaderManager  loaderManager;
	/**
	 * Like button inside the most recently tapped grid cell. A second tap before the first result
	 * arrives moves it, so that result animates the newer cell.
	 */
	private LikeButton currentPariseView;
	
	/**
	 * Pages in the order they are handed to the pager adapter, so the first page always comes
	 * first.
	 */
	private List<View> pagerList = new ArrayList<View>();
 	/**
 	 * Users shown by each grid; the click position of each grid indexes straight into its own
 	 * list.
 	 */
 	private List<TaskPostResutModel.FinishedTaskUser> onePageList = new ArrayList<TaskPostResutModel.FinishedTaskUser>(),
			twoPageList = new ArrayList<TaskPostResutModel.FinishedTaskUser>(); 
	public CompletedTaskDialog(Context context, final String classId , final LoaderManager  loaderManager ,final TaskPostResutModel taskResult
			) {
		super(context);
		this.classId = classId;
		this.loaderManager = loaderManager;
		initImageLoaderConfig();
		// init must run before handleData, because setData writes into the grid adapters that
		// setupViewPager creates. Both read the same taskResult, so the number of pages matches
		// the way the users are split.
		init(taskResult);
		handleData(taskResult, context);

	}
	
	/**
	 * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888. The same drawable is shown
	 * while loading and when loading fails.
	 */
	private void initImageLoaderConfig(){
		imageLoadOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.home_alert_taskdone00).showImageOnFail(R.drawable.home_alert_taskdone00)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void handleData(final TaskPostResutModel taskResult, final Context context) {
		// A null result leaves only what init set up: the empty-state view, the animation and the
		// exit button.
		if (taskResult == null) {
			return;
		}
		setData(taskResult);
		dialogTaskLevel.setText(String.format(getContext().getResources()
				.getString(R.string.dialog_update_str), taskResult.level + ""));
		// The listener casts the captured context to Activity, so the dialog has to be built with
		// an Activity context for sharing to work.
		addShare(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(taskResult == null){
					return;
				}
				ShareModel shareModel = new ShareModel();
				shareModel.imageUrl = taskResult.share_image_url;
				shareModel.description = taskResult.share_description;
				shareModel.link = taskResult.share_link;
				shareModel.shareTitle= taskResult.share_title;
				ShareManager.instance(MainApplication.getContext())
						.showHalfScreenSharePanel((Activity) context,
								shareModel, MainApplication.getContext().getResources().getString(R.string.hj_half_screen_title));
				ActivityStatsTracker.trackEvent(MainApplication.getContext(), "onclick_class_studytask_share");
			}
		});

		int[] values = null;
		// If parsing fails, the error is only printed and values stays null, so the progress bar
		// keeps its defaults while the cover image still loads.
		try {
			values = DensityUtil.parseGrowthValue(taskResult.growth_value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageLoader.getInstance().displayImage(taskResult.cover_small_icon,dialogTreeProgress,
				imageLoadOptions);
		if (values != null) {
			// values[0] is the current growth and values[1] the maximum, animated at speed 80.
			setProgress(values[0], values[1], 80);
		}
	}

	private void init(TaskPostResutModel taskResult) {
		setContentView(R.layout.dialog_completed_task);
		mDialogView = findViewById(R.id.completedtaskdialog_parent);
		// With the dialog not cancellable, the exit button's onClick is the only dismiss path in
		// this code.
		setCancelable(false);
		ImageView completedtaskdialog_exit = (ImageView) findViewById(R.id.completedtaskdialog_exit);
		completedtaskdialog_exit.setOnClickListener(this);
		dialogTreeProgress =  (ImageView) findViewById(R.id.dialog_progress);
		dialogShare =  (ImageView) findViewById(R.id.dialog_task_shares);
		nonePagerView =  findViewById(R.id.dialog_task_view_none);
		pagerView = findViewById(R.id.dialog_task_view);
		dialogTaskLevel =  (TextView) findViewById(R.id.dialog_task_level);
		dialogProgress = (TextRoundCornerProgressBar) findViewById(R.id.learningreport_progressbar);
		ImageView completedtaskdialog_progress_vlaues = (ImageView) findViewById(R.id.completedtaskdialog_progress_vlaues);
		 radioButton1 = (RadioButton) findViewById(R.id.dialog_task_radio1);
		 radioButton2 = (RadioButton) findViewById(R.id.dialog_task_radio2);
	    radioGroup = (RadioGroup) findViewById(R.id.dialog_task_radio);
		ViewPager viewPager =(ViewPager) findViewById(R.id.dialog_task_viewpager);
	    viewPager.addOnPageChangeListener(onPageChangeListener);
	    setupViewPager(viewPager,taskResult);
		effectedView(completedtaskdialog_progress_vlaues);

	}

	/**
	 * After a 500 ms delay the image rises 15 pixels while fading to transparent over 1 second.
	 * fillAfter keeps the faded end state, and onAnimationEnd then makes the view invisible.
	 */
	private void effectedView(final ImageView imageView) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, -15);
		translateAnimation.setDuration(1000);
		translateAnimation.setFillAfter(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setFillAfter(true);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		imageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageView.startAnimation(animationSet);
			}
		},500);

	}
	
	private void setupViewPager(ViewPager viewPager, TaskPostResutModel taskResult) {
		// Zero users shows the empty-state view. One to three users build one page. Four or more
		// build two pages and show the dot indicator; for example, 5 users give two pages.
		if(taskResult == null || taskResult.finished_users == null || taskResult.finished_users.size()<=0){
			setPagerViewVisile(false);
			return ;
		}
		if(taskResult.finished_users.size()>0 && taskResult.finished_users.size()<=3){
				initPagerView1();
		}else {
			radioGroup.setVisibility(View.VISIBLE);
		    initPagerView1();
			initPagerView2();
		}
	   setPagerViewVisile(true);
	  finishedTaskPagerAdapter = new FinishedTaskPagerAdapter(pagerList);
	  viewPager.setAdapter(finishedTaskPagerAdapter);
	}

	/**
	 * 初始化第一页
	 */
	private void initPagerView1() {
		// The page is inflated without a parent because the pager adapter adds it later; each page
		// has its own view tree, so both can reuse the same grid id.
		View pagerView1 = View.inflate(getContext(), R.layout.task_finished_classmates1, null);
		taskFinishedGridView1 = (GridView) pagerView1.findViewById(R.id.task_finished_gridView1);
		taskGridViewAdapter1 = new TaskGridViewAdapter();
		taskFinishedGridView1.setAdapter(taskGridViewAdapter1); 
		taskFinishedGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			   // The cell's like button is captured before the request starts, so onLoadFinished
			   // updates the cell that was tapped.
			   getCurrentView(view);
			   TaskPostResutModel.FinishedTaskUser user = onePageList.get(position);
			   like(user);
			}
		});
		pagerList.add(pagerView1);
	}

	/**
	 * 初始化第二页
	 */
	private void initPagerView2() {
		// Same layout and grid id as the first page; only the adapter and the backing list differ.
		View pagerView2 = View.inflate(getContext(), R.layout.task_finished_classmates1, null);
		taskFinishedGridView2 = (GridView) pagerView2.findViewById(R.id.task_finished_gridView1);
		taskGridViewAdapter2 = new TaskGridViewAdapter();
		taskFinishedGridView2.setAdapter(taskGridViewAdapter2); 
		taskFinishedGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				getCurrentView(view);
			           TaskPostResutModel.FinishedTaskUser user = twoPageList.get(position);
		            	like(user);
			}
		});
		pagerList.add(pagerView2);
	}

	private void setProgress(float current, float larget, int duration) {
		if (null != dialogProgress) {
			dialogProgress.setSpeed(duration);
			// The maximum is set before the progress so the animated value is scaled against the
			// new maximum.
			dialogProgress.setMax(larget);
			dialogProgress.setProgressDynamic(current);
		}
	}
	
	private void setPagerViewVisile(boolean show){
		// Does nothing if either view is missing from the layout; otherwise exactly one of the two
		// views is visible.
		if(null==pagerView || null ==nonePagerView){
			return;
		}
		if(show){
			nonePagerView.setVisibility(View.GONE);
			pagerView.setVisibility(View.VISIBLE);
		}else{
			nonePagerView.setVisibility(View.VISIBLE);
			pagerView.setVisibility(View.GONE);
		}
	}

	private void addShare(View.OnClickListener onClickListener) {
		if (dialogShare != null) {
			dialogShare.setOnClickListener(onClickListener);
		}
	}

	private void setData(TaskPostResutModel taskResult) {
		if (taskResult == null || taskResult.finished_users == null || taskResult.finished_users.size() <= 0) {
			return;
		}
		// More than three users spread over two pages. For one to three, the column count equals
		// the user count so a single row holds all of them.
		if(taskResult.finished_users.size()>3){//超过3个为两页数据
			handleMorePage(taskResult.finished_users);
			return ;
		}
		if(taskResult.finished_users.size()==1){
			taskFinishedGridView1.setNumColumns(1);
		}else if(taskResult.finished_users.size()==2){
			taskFinishedGridView1.setNumColumns(2);
		}else if(taskResult.finished_users.size()==3){
			taskFinishedGridView1.setNumColumns(3);
		}
		handleOnePage(taskResult.finished_users);
	}

	private void handleOnePage(List<TaskPostResutModel.FinishedTaskUser> finished_users) {
		onePageList.addAll(finished_users);
		updateAdapter1();
	}

	private void handleMorePage(List<TaskPostResutModel.FinishedTaskUser> finished_users) {
		// For more than six users, the first three go to page one, the next three to page two, and
		// the rest are not shown; for example, 8 users give indices 0–2 and 3–5. For four to six,
		// page two takes indices 3 to the end; for example, 5 users give 0–2 and 3–4.
		if(finished_users.size()>6){//超过6个取前6个
			for(int i=0;i<6;i++){
				if(i<3){
					onePageList.add(finished_users.get(i));
				}else if(i>=3 && i<6){
					twoPageList.add(finished_users.get(i));
				}

			}
		}else if (finished_users.size()>3){//超过3个切割处理
			for(int i=0;i<3;i++){
				onePageList.add(finished_users.get(i));
			}
			twoPageList.addAll(finished_users.subList(3, finished_users.size()));
		}else {
			onePageList.addAll(finished_users);
		}
		// Both adapters are updated; initPagerView2 has created the second one, because
		// setupViewPager builds two pages for the same counts that lead here.
		updateAdapter1();
		updateAdapter2();
	}

	private void updateAdapter1(){
		taskGridViewAdapter1.updateData(onePageList);
	}
	
	private void updateAdapter2(){
		taskGridViewAdapter2.updateData(twoPageList);
	}

	private void isParised(int position, List<TaskPostResutModel.FinishedTaskUser> finished_users) {
		if(finished_users==null || position<-1 || position>finished_users.size()-1){
			return;
		}
		TaskPostResutModel.FinishedTaskUser user = finished_users.get(position);
	}

	private void getCurrentView(View view ){
		// Only cells that are ViewGroups are searched. If a cell has no like button, the
		// previously remembered button is kept.
		if(view ==null ||!(view instanceof ViewGroup )){
			return;
		}
		LikeButton parisedView = (LikeButton) view.findViewById(R.id.task_finished_praised_view);
		if(parisedView!=null){
			currentPariseView = parisedView;
		}
	}
	
	private void like(final TaskPostResutModel.FinishedTaskUser user ){
		// Users with a null entry or a non-positive id are ignored. The id travels as a string
		// because the loader reads it with getString.
		if(user==null || user.user_id<=0){
			return;
		}
		Bundle args = new Bundle();
		args.putString(USERID_KEY, user.user_id+"");
     	// Without a LoaderManager no request is made, but the tap is still tracked below.
     	if(loaderManager!=null){
        	loaderManager.restartLoader(DIALOG_PRAISED, args, this);
        }
		ActivityStatsTracker.trackEvent(MainApplication.getContext(), "onclick_class_studytask_praise");
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		if(null == data){
			return;
		}
		switch (loader.getId()) {
		case DIALOG_PRAISED:
			// The loader is destroyed as soon as its result arrives, so the manager does not keep
			// it, and the next tap creates a fresh one through restartLoader.
			loaderManager.destroyLoader(DIALOG_PRAISED);
			if(data instanceof PraiseModel){//点赞
			   PraiseModel model=(PraiseModel)data;
			   // When content is missing, the message is shown only if it is non-empty, and the
			   // like state is left unchanged.
			   if(null== model.content){
				   String msg = ((PraiseModel) data).message;
				   if(!TextUtils.isEmpty(msg)){
					   Toast.makeText(MainApplication.getContext(),msg , Toast.LENGTH_SHORT).show();
				   }
				   return;
			   }
		   	   String suc = ((PraiseModel) data).content.is_success; 
			   // Success requires is_success to equal "true", ignoring case. The remembered button
			   // is then shown, set to liked, and its click handler is run with a null view.
			   if(!TextUtils.isEmpty(suc) && "true".equalsIgnoreCase(suc)){
				   if(currentPariseView!=null){
					   currentPariseView.setVisibility(View.VISIBLE);
					   currentPariseView.setLiked(true);
					   currentPariseView.onClick(null);
				   }
			   }else{
				   Toast.makeText(getContext(),((PraiseModel) data).message  , Toast.LENGTH_SHORT).show();
			   }
			  
		   }
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
	// Returns null for any other id or for missing args. The PraiseLoader gets the dialog's
	// classId and the user id string from the bundle.
	switch(id){
	 case DIALOG_PRAISED:
		 if(args==null){
			 return null;
		 }
		String userId = args.getString(USERID_KEY);
		return new PraiseLoader(getContext(), classId, userId);
		 default:
			 return null;
	}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Page 0 gives the first dot the dot1 drawable and the second dot the dot2 drawable;
			// any other page reverses them.
			radioButton1.setButtonDrawable(position == 0?R.drawable.task_finished_guide_dot1:R.drawable.task_finished_guide_dot2);
			radioButton2.setButtonDrawable(position == 0?R.drawable.task_finished_guide_dot2:R.drawable.task_finished_guide_dot1);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	public void onClick(View view) {
		// Only the exit button is handled: the close is tracked first, then the dialog is
		// dismissed.
		switch (view.getId()){
			case R.id.completedtaskdialog_exit:
				ActivityStatsTracker.trackEvent(MainApplication.getContext(), "onclick_class_studytask_close");
				dismiss();
				break;
			default:
				break;
		}

	}

}
