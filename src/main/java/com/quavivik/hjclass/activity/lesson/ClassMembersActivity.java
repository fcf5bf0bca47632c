/*
 * Shows the members of one class: a header with the head teacher and the tutors, then a paged list
 * of students laid out in rows. onCreate reads the class id, builds the list and its header, and
 * starts the first load through the support LoaderManager. Each load runs from refreshData to
 * onCreateLoader, which advances pageNum. It ends in onLoadFinished, which either rolls pageNum
 * back and shows a no-data or failure state, or hands the entity to bindData. Pulling up at the
 * end of the list requests the next page the same way. studentsItemBeans holds every loaded row
 * and also tells a first load from a paging load, so the header is filled once and full-screen
 * states appear only before any student has loaded.
 */
package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.ordercenter.CommonWebActivity;
import com.quavivik.hjclass.adapter.model.ClassMembersEntity;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.task.BusinessLoader;
import com.quavivik.hjclass.widgets.HeadGridView;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import o.ActivityAnimator;
import o.ClassMemberListAdapter;
import o.DateParser;
import o.TaskLoadResult;
import common.NetworkUtils;
import o.TutorAdapter;
import common.ToastUtils;

/**
 * 课组成员页面
 * 
 * @ClassName ClassMembersActivity
 */
public class ClassMembersActivity extends BaseSherlockFragmentActivity implements LoaderManager.LoaderCallbacks<TaskLoadResult>{
	
	private static final String TAG = "ClassMembersActivity";
	private static final String ISFROMCACHE = "ISFROMCACHE";
	/**
	 * Page size sent with every request, alongside the page number.
	 */
	private static final int PAGESIZE = 20;
	/**
	 * Number of students per row, also used as the row width when isNotMore counts how many
	 * students are loaded.
	 */
	private static final int newListSize = 4;
	
	private String classId;
	private LoaderManager	loaderManager;
	/**
	 * Last requested page; it starts at 0, so the first request asks for page 1.
	 */
	private int pageNum; // 当前页数
	private ClassMemberListAdapter classMemberListAdapter;
	private PullToRefreshListView ptrv_class_members;
	//头部
	private RoundImageView riv_class_member_teacher;
	private TextView tv_class_member_teacher_name;
	private HeadGridView gv_class_member_tutors;
	private TextView tv_class_member_tutor_num;
	private TextView tv_class_member_classmates_num;
	private View teacherView;
	private View tutorView;
	private ListView listView;
	
	private DisplayImageOptions imageLoadOptions;
	private List<List<ClassMembersEntity.ContentEntity.GroupUserInfoEntity.ClassMemberBean>> studentsItemBeans = new ArrayList<List<ClassMembersEntity.ContentEntity.GroupUserInfoEntity.ClassMemberBean>>(); // 每行最多 newListSize 个学员
	//需要传递teacherBean，故定为全局变量
	private ClassMembersEntity.ContentEntity.GroupUserInfoEntity.ClassMemberBean teacherBean;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_members);
        getDataFromPreView();
        initView();
        initHeadView();
        initData();
        addListeners();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key applies the exit animation and finishes, then the event still goes on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityAnimator.applyExitAnimation(this);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void addListeners(){
		//返回按钮
		View backBtn = findViewById(R.id.header_left_ib);
		if(backBtn!=null){
			backBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		ptrv_class_members.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Without a network the pull is closed at once, and state 3 keeps the rows already
				// loaded visible instead of switching to an error screen.
				if(!NetworkUtils.isNetworkAvailable(MainApplication.getContext())){
					ToastUtils.showToast(R.string.networkIsUnavailable);
					changeLoadingViewState(3);
					ptrv_class_members.onRefreshComplete();
					return;
				}
				refreshData(false);	
			}
		});
		
		riv_class_member_teacher.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// teacherBean stays null until fillData4Teacher has found a head teacher, so taps
				// before the first load, or for a class without one, do nothing.
				if (teacherBean == null) {
					return;
				}
				
				if(!NetworkUtils.isNetworkAvailable(MainApplication.getContext())){
					ToastUtils.showToast(R.string.networkIsUnavailable);
					return;
				}
				CommonWebActivity.startCommonWebActivity(
						ClassMembersActivity.this, 
						teacherBean.information_url,
						MainApplication.getContext().getResources().getString(R.string.classmates_title));
			}
		});
		
	}
	
	/**
	 * 点击加载失败的重新加载按钮
	 */
	@Override
	public void reLoadData(){
		if(!NetworkUtils.isNetworkAvailable(MainApplication.getContext())){
			ToastUtils.showToast(R.string.networkIsUnavailable);
			return;
		}
		refreshData(false);	
	}
	
	
	@Override
	public void onLoaderReset(Loader<TaskLoadResult> arg0) {
		
	}

	@Override
	public Loader<TaskLoadResult> onCreateLoader(int id, Bundle args) {
		// This runs for every restartLoader call in refreshData. pageNum is pre-incremented so the
		// params carry the page being asked for: 0 becomes 1 on the first load, 1 becomes 2 on the
		// next pull-up. onLoadFinished steps it back on failure, so a retry asks for the same page
		// again.
		changeLoadingViewState(0);
		boolean isFromCache = args.getBoolean(ISFROMCACHE);
		Object[] params = new Object[] {	
				classId,
				++pageNum,
				PAGESIZE,
				isFromCache
		};
		
		return new BusinessLoader(this, params);
		
	}

	@Override
	public void onLoadFinished(Loader<TaskLoadResult> loader, TaskLoadResult result) {
		ptrv_class_members.onRefreshComplete();
		
		// A null result or result code 0 counts as a failed load (state 2). A result whose entity
		// fails check() counts as no data (state 1).
		if (result == null || result.resultCode == 0) {
			pageNum--;
			changeLoadingViewState(2);
			return ;
		}
		
		ClassMembersEntity entity = (ClassMembersEntity) result.data;
		if (entity == null || !entity.check()) {
			pageNum--;
			changeLoadingViewState(1);
			return ;
		}
		
		bindData(entity);
	}

	private void getDataFromPreView(){
		// finish() only schedules closing, so onCreate still runs the rest of setup and the first
		// load after an empty id.
		classId = getIntent().getStringExtra("class_id");
		if (TextUtils.isEmpty(classId)) {
			finish();
		}
	}
	
	private void initView(){
		ptrv_class_members = (PullToRefreshListView) findViewById(R.id.ptrv_class_members);
		listView = ptrv_class_members.getRefreshableView();
		initEmptyView();
		setNoDataText(R.string.class_members_nodata);
	}
	
	private void initHeadView() {
		View headView = LayoutInflater.from(this).inflate(R.layout.layout_class_members_headview, null);
		teacherView = headView.findViewById(R.id.teacherView);
		tv_class_member_teacher_name = (TextView)headView.findViewById(R.id.tv_class_member_teacher_name);
		riv_class_member_teacher = (RoundImageView)headView.findViewById(R.id.riv_class_member_teacher);
		tutorView = headView.findViewById(R.id.tutorView);
		tv_class_member_tutor_num = (TextView)headView.findViewById(R.id.tv_class_member_tutor_num);
		gv_class_member_tutors = (HeadGridView)headView.findViewById(R.id.gv_class_member_tutors);
		tv_class_member_classmates_num = (TextView)headView.findViewById(R.id.tv_class_member_classmates_num);
		// The header is added here, before initData sets the adapter on the list.
		listView.addHeaderView(headView);
	}
	
	private void initData(){
		initImageLoadOptions();
		loaderManager = getSupportLoaderManager();
		classMemberListAdapter = new ClassMemberListAdapter(this, null);
		// Only pull-up from the end is enabled, and it serves as paging; the pull-down handler
		// does nothing.
		ptrv_class_members.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptrv_class_members.setAdapter(classMemberListAdapter);
		// An offline first load reads from the cache (isFromCache true) and turns paging off.
		if (NetworkUtils.isNetworkAvailable(MainApplication.getContext())) {
			refreshData(false);
		}else {
			refreshData(true);
			ptrv_class_members.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}
	
	private void initImageLoadOptions(){
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.showImageOnLoading(R.drawable.common_userimgblank);
		builder.showImageForEmptyUri(R.drawable.common_userimgblank);
		builder.showImageOnFail(R.drawable.common_userimgblank);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		imageLoadOptions = builder.build();
	}
	
	private void refreshData(boolean isFromCache){
		Bundle args = new Bundle();
		args.putBoolean(ISFROMCACHE, isFromCache);
		// Every load uses loader id 5, and restartLoader drops any earlier loader with that id, so
		// only the newest request reaches onLoadFinished.
		loaderManager.restartLoader(5, args, this);
	}
	
	public static void startClassMembersActivity(Activity activity, String id) {
		Intent intent = new Intent(activity, ClassMembersActivity.class);
		intent.putExtra("class_id", id);
		activity.startActivity(intent);
	}
	
	/**
	 * converse view state
	 * 0 加载中，1 无数据，2 加载失败，3 加载成功
	 * @param loadingState
	 */
	private void changeLoadingViewState(int loadingState){
		
		// In states 0 to 2 a paging load leaves the list untouched, so a failed pull-up only rolls
		// pageNum back. State 3 always shows the list.
		switch(loadingState){
		case 0:
			if(!isPullUpToRefresh()){
				changeEmptyView(0);
				ptrv_class_members.setVisibility(View.INVISIBLE);
			}
			break;
		case 1:
		case 2:
			if(!isPullUpToRefresh()){
				ptrv_class_members.setVisibility(View.INVISIBLE);
				changeEmptyView(loadingState);
			}
			break;
		case 3:
			changeEmptyView(loadingState);
			ptrv_class_members.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void bindData(ClassMembersEntity entity){
		changeLoadingViewState(3);
		
		// The teacher and tutor header is filled from the first page only; later pages only add
		// students.
		if (!isPullUpToRefresh()) {
			fillData4Teacher(entity.content.group_user_info);
			fillData4Tutors(entity.content.group_user_info);			
		}
		
		fillData4Students(entity.content.group_user_info, entity.content.students_count);
	}
	
	private void fillData4Students(ClassMembersEntity.ContentEntity.GroupUserInfoEntity group_user_info, int count){
		// An empty page on the first load turns pulling off. On a paging load it leaves the mode
		// as it is.
		if (group_user_info.students == null || group_user_info.students.size() == 0) {
			//不显示pulltorefresh的footer
			if (!isPullUpToRefresh()) {
				ptrv_class_members.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			return;
		}
		
		tv_class_member_classmates_num.setText(String.format(getResources().getString(R.string.class_member_student_num), count));
		
		// The new students are grouped into rows of up to newListSize and appended after the
		// existing rows. The adapter then receives the whole accumulated list each time.
		List<List<ClassMembersEntity.ContentEntity.GroupUserInfoEntity.ClassMemberBean>> apprenticePairs = DateParser.split(group_user_info.students, newListSize);
		
		studentsItemBeans.addAll(apprenticePairs);
		classMemberListAdapter.setData(studentsItemBeans);
		//判断一下是否有更多内容
		if(isNotMore(count)){
			ptrv_class_members.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		
	}
	
	private void fillData4Tutors(ClassMembersEntity.ContentEntity.GroupUserInfoEntity group_user_info) {
		
		if (group_user_info.tutor == null || group_user_info.tutor.size() == 0) {
			tutorView.setVisibility(View.GONE);
			return;
		}
		
		TutorAdapter adapter = new TutorAdapter(this, group_user_info.tutor);
		gv_class_member_tutors.setAdapter(adapter);
		
		tv_class_member_tutor_num.setText(String.format(getResources().getString(
				R.string.class_member_tutor_num), group_user_info.tutor.size()));
		
	}
	
	private void fillData4Teacher(ClassMembersEntity.ContentEntity.GroupUserInfoEntity group_user_info) {
		
		if (group_user_info.header_teacher == null || group_user_info.header_teacher.size() == 0) {
			teacherView.setVisibility(View.GONE);
			return;
		}
		
		// Only the first header teacher is shown, and it is kept for the avatar click.
		teacherBean = group_user_info.header_teacher.get(0);
		tv_class_member_teacher_name.setText(teacherBean.user_name);
		ImageLoader.getInstance().displayImage(teacherBean.user_ico, riv_class_member_teacher, imageLoadOptions);
		
	}
	
	/**
	 * Counts loaded students as full rows times newListSize plus the last row's length. It reports
	 * no more only when that total equals count (remainder 0, quotient 1). Example: 3 rows with 2
	 * in the last gives 2*4+2=10; count 10 returns true and paging stops, while count 25 gives
	 * 25%10=5 and returns false. It is called only after a non-empty page was appended, so size is
	 * at least 1 and loadingNum is above 0.
	 */
	private boolean isNotMore(int count){
		int size = studentsItemBeans.size();
		int loadingNum = (size - 1) * newListSize + studentsItemBeans.get(size - 1).size();
		int reminder = count % loadingNum;
		int pageCount = count / loadingNum;
		return (reminder == 0) & (pageCount == 1) ? true : false;
	}
	
	/**
	 * True once any student row has loaded, which marks later loads as pull-up pages rather than
	 * the first load.
	 */
	private boolean isPullUpToRefresh(){
		return studentsItemBeans.size() > 0;
	}

}
