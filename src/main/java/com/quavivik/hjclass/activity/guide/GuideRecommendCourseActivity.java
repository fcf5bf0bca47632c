/*
 * Shows the courses recommended for one category, given by id and name in the starting intent, as
 * a paged pull-to-refresh list. onCreate reads the intent, builds the views and requests page 1.
 * Each request is a CourseCollectionTask carrying the category id, page number and a load-more
 * flag. The callbacks read the page and flag back from result.params to decide whether to replace
 * or append rows and whether further pulling stays enabled. Pulling up asks for the next page,
 * tapping a row opens that course's intro, and the look-all button leaves for MainActivity.
 */
package com.quavivik.hjclass.activity.guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.intro.ClassIntroActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.fragments.CommonHeaderFragment;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.model.GuideRecommendCourseModel;

import o.ActivityAnimator;
import common.CourseCollectionTask;
import common.NetworkUtils;
import common.PreferenceUtils;
import common.RecommendCourseAdapter;
import o.TaskCallback;
import o.TaskLoadResult;
import common.ToastUtils;

/**
 * 扶导引
 * 
 */
public class GuideRecommendCourseActivity extends BaseSherlockFragmentActivity implements TaskCallback {
    /**
     * Intent extra keys, written by startGuideRecommendCategory and read in initData.
     */
    private static final String INPUT_CATEGORY_ID = "input_category_id";
    private static final String INPUT_CATEGORY_NAME = "input_category_name";
    
    protected CommonHeaderFragment fragHeader;
    private TextView lookAllCourseBtn;//查看全部课程
    private PullToRefreshListView courseListView;
    
    private String categoryId;//分类ID
    private String categoryName;//分类名称
    /**
     * The last page loaded with data. It starts at 1 and advances only when a page actually
     * arrives, so a failed pull-up retries the same next page.
     */
    private int curPageNum;
    
    /**
     * The request in flight, or null once it has reported back or been cancelled; only one is
     * tracked at a time.
     */
    private CourseCollectionTask task;
    
    private RecommendCourseAdapter adapter;
    
    private View emptyView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_recommend_course);
        initData();
        initView();
        // The first load asks for page 1 and is not a load-more, so the empty view shows its
        // loading state.
        requestRecommendTask(categoryId, curPageNum, false);
        
        registReciver();
    }
    
    @Override
    protected void onDestroy() {
        unregisterReceiver();
        // Cancels any pending request as the activity goes away.
        stopTask();
        super.onDestroy();
    }
    
    @Override
    public void onTaskSuccess(int taskId, TaskLoadResult result) {
        task = null;
        
        // Results that arrive while the activity is finishing are dropped. The task field is
        // already cleared, so a later request starts clean.
        if (isFinishing()) {
            return;
        }
        
        if (taskId == 7) {//请求推荐分类课程成功
            // The callbacks read params[2] as the load-more flag and params[1] as the page number,
            // matching the order requestRecommendTask packs them in.
            boolean isLoadMore = (Boolean) result.params[2];
            if (isLoadMore) {
                courseListView.onRefreshComplete();
            }
            GuideRecommendCourseModel.GuideRecommendCourseContentModel data = (GuideRecommendCourseModel.GuideRecommendCourseContentModel) result.data;
            // An empty page ends paging when it came from a pull-up; on the first load it shows
            // empty-view state 1 instead of the list.
            if (data == null || (data.class_list == null || data.class_list.size() == 0)) {
                if (isLoadMore) {
                    courseListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    showLoadingView(1);
                }
                return;
            }
            
            showCourseView();
            // This is the only place the page advances. With curPageNum 2, a pull-up requests page
            // 3, and this line sets curPageNum to 3 once rows for that page arrive.
            curPageNum = (Integer) result.params[1];
            if (isLoadMore) {
                adapter.addData(data.class_list);
            } else {
                adapter.setData(data.class_list);
            }
            // The server's show_more flag decides whether pulling from the end may fetch another
            // page.
            if (data.show_more) {
                courseListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                courseListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    }
    
    @Override
    public void onTaskFail(int taskId, TaskLoadResult result) {
        task = null;
        
        if (isFinishing()) {
            return;
        }
        
        if (taskId == 7) {//请求推荐分类课程失败
            boolean isLoadMore = (Boolean) result.params[2];
            // A failed pull-up only stops the refresh indicator and keeps the rows already shown;
            // a failed first load shows state 2.
            if (isLoadMore) {
                courseListView.onRefreshComplete();
            } else {
                showLoadingView(2);
            }
        }
    }
    
    @Override
    public void reLoadData() {
        // Starts over from page 1, and the success path then replaces the old rows through
        // setData.
        curPageNum = 1;
        requestRecommendTask(categoryId, curPageNum, false);
    }
    
    private void initData() {
        categoryId = getIntent().getStringExtra(INPUT_CATEGORY_ID);
        categoryName = getIntent().getStringExtra(INPUT_CATEGORY_NAME);
        curPageNum = 1;
    }
    
    private void initView() {
        
        fragHeader = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frag_header);
        fragHeader.setTitle(categoryName);
        fragHeader.setRightBntVisibility(View.INVISIBLE);
        fragHeader.setLeftBtn(R.drawable.selector_btn_back);
        fragHeader.setLeftBtnClickListener(leftClickListener);
        
        //空数据界面
        initEmptyView();
        emptyView = findViewById(R.id.empty_view);
        
        lookAllCourseBtn = (TextView) findViewById(R.id.lookAllCourseBtn);
        lookAllCourseBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                gotoClassSelectCenter();
            }
        });
        courseListView = (PullToRefreshListView) findViewById(R.id.courseListView);
        courseListView.setOnItemClickListener(itemClickListener);
        courseListView.setOnRefreshListener(refreshListener);
        adapter = new RecommendCourseAdapter(getApplicationContext());
        courseListView.setAdapter(adapter);
    }
    
    private void showCourseView() {
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.INVISIBLE);
        }
        if (courseListView.getVisibility() != View.VISIBLE) {
            courseListView.setVisibility(View.VISIBLE);
        }
    }
    
    private void showLoadingView(int state) {
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (courseListView.getVisibility() == View.VISIBLE) {
            courseListView.setVisibility(View.INVISIBLE);
        }
        changeEmptyView(state);
    }
    
    private void requestRecommendTask(String categoryId, int pageNum, boolean isLoadMore) {
        // Without a network the toast shows and no task is submitted; a pull-up also ends its
        // refresh indicator.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(R.string.prompt_network_disconnect);
            if (isLoadMore) {
                courseListView.onRefreshComplete();
            }
            return;
        }
        
        // A new request cancels the pending one, so only the latest result updates the list.
        if (task != null) {//请求还没得到响应
            task.cancel();
            task = null;
        }
        
        if (!isLoadMore) {//不是加载更多，则显示加载提示
            showLoadingView(0);
        }
        
        //提交请求任务，获取推荐分类课程数据
        task = new CourseCollectionTask(7, new Object[] {categoryId, pageNum, isLoadMore}, this);
        task.execute();
    }
    
    private void stopTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
    
    protected android.view.View.OnClickListener leftClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Finishes first, then plays the slide-out transition.
            finish();
            ActivityAnimator.slideOut(GuideRecommendCourseActivity.this);
        }
    };
    
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
        
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Asks for the page after the last one loaded; curPageNum itself changes only on
            // success.
            requestRecommendTask(categoryId, curPageNum + 1, true);
        }
    };
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (adapter == null) {
                return;
            }
            // The position is reduced by one before the adapter lookup, which treats the first
            // list position as a row the adapter did not supply.
            GuideRecommendCourseModel.GuideRecommendCourseItemModel item = (GuideRecommendCourseModel.GuideRecommendCourseItemModel) adapter.getItem(position - 1);
            if (item == null) {
                return;
            }
            gotoClassIntro(item.class_id);
        }
    };
    
    private void gotoClassIntro(String classId) {
        // A row without a class id opens nothing.
        if (TextUtils.isEmpty(classId)) {
            return;
        }
        Intent startIntent = new Intent(this, ClassIntroActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("class_id", classId);
        startIntent.putExtras(mBundle);
        startActivity(startIntent);
        ActivityAnimator.slideIn(this);
    }
    
    private void gotoClassSelectCenter() {
        // The preference is cleared before MainActivity starts, and this screen then finishes, so
        // back does not return to it.
        PreferenceUtils.getInstance(MainApplication.getContext()).putBoolean("can_enter_guide_recommend_cate", false);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.ACTION_SWITCHING, 4);
        this.startActivity(intent);
        ActivityAnimator.slideIn(this);
        finish();
    }
    
    public static void startGuideRecommendCategory(Activity context, String categoryId, String categoryName) {
        // Does nothing for a null activity or an empty id or name, because the screen uses the
        // name as its title and the id for every request.
        if (context == null || TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(categoryName)) {
            return;
        }
        Intent intent = new Intent(context, GuideRecommendCourseActivity.class);
        intent.putExtra(INPUT_CATEGORY_ID, categoryId);
        intent.putExtra(INPUT_CATEGORY_NAME, categoryName);
        context.startActivity(intent);
        ActivityAnimator.slideIn(context);
    }
    
    protected BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            String action = intent.getAction();
            if ("android.app.QUAVIVIK_LOGINSUCCESSFULLY".equals(action)) {
                finish();
            }
        }
    };
    
    private void registReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.app.QUAVIVIK_LOGINSUCCESSFULLY");
        // Registered in onCreate and unregistered in onDestroy, which ties the receiver to the
        // activity's lifetime.
        registerReceiver(loginReceiver, filter);
    }
    
    private void unregisterReceiver() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }
}
