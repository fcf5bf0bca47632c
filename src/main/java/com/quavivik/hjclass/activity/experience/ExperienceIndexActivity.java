/*
 * Lists free experience classes fetched by a CourseCollectionTask with id 16, showing either a
 * pull-to-refresh list or the loading, empty and failure states of an empty view. onCreate builds
 * the views, requests data and registers for a login broadcast that closes the screen. Results
 * come back through onTaskSuccess and onTaskFail, which both clear the task reference. Successful
 * JSON is parsed with Gson, shown, and cached under a fixed key. When the network is down, that
 * cache is shown instead, or the failure state if nothing is cached. A row tap opens the class
 * intro and logs a stats event.
 */
package com.quavivik.hjclass.activity.experience;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.adapter.model.BaseArrayModel;
import com.quavivik.hjclass.adapter.model.ExperienceIndexModel;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;

import java.lang.reflect.Type;

import o.ActivityAnimator;
import common.ActivityStatsTracker;
import o.CacheManager;
import common.CourseCollectionTask;
import common.ExperienceAdapter;
import common.NetworkUtils;
import o.TaskCallback;
import o.TaskLoadResult;
import common.ToastUtils;

public class ExperienceIndexActivity extends BaseSherlockFragmentActivity implements TaskCallback {

    private int curPageNum;
    private View emptyView;
    private TextView lookAllCourseBtn;
    private PullToRefreshListView courseListView;
    private ExperienceAdapter adapter;
    private CourseCollectionTask task;
    
    /**
     * A successful login broadcast closes this screen.
     */
    protected BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (("android.app.QUAVIVIK_LOGINSUCCESSFULLY").equals(action)) {
                finish();
            }
        }
    };
    
    protected View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            // The exit animation is applied after finish() when the header back button is pressed.
            ActivityAnimator.finishAnimated(ExperienceIndexActivity.this);
        }
    };
    
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            requestRecommendTask(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (adapter == null) {
                return;
            }
            // Subtracts one for the list's header row, so list position 1 is adapter item 0.
            ExperienceIndexModel model = (ExperienceIndexModel) adapter.getItem(position - 1);
            if (model == null) {
                return;
            }
            gotoClassIntro(model.class_id, model.class_name);
            ActivityStatsTracker.trackEvent(ExperienceIndexActivity.this, "onclick_free_class", new String[] { "classId" }, new String[] { model.class_id });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_index);

        initData();
        initView();
        requestRecommendTask(false);
        registerReceiver(loginReceiver, new IntentFilter("android.app.QUAVIVIK_LOGINSUCCESSFULLY"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(loginReceiver);
        stopTask();
        super.onDestroy();
    }

    /**
     * The refresh indicator is stopped and the task cleared before the finishing check, so
     * stopTask in onDestroy never cancels a task that has already completed.
     */
    @Override
    public void onTaskSuccess(int id, TaskLoadResult result) {
        courseListView.onRefreshComplete();
        task = null;
        if (isFinishing()) {
            return;
        }

        // Only results for id 16, the id this activity gives its task, are handled.
        if (id == 16) {
            setAdapterSource(result.data.toString());
        }
    }

    /**
     * Gson parsing yields one of three outcomes. A null collection or empty content shows state 1,
     * a parse exception shows state 2, and anything else fills the adapter. Cache data passes
     * through here too and is stored again.
     */
    private void setAdapterSource(String data) {
        Type type = new TypeToken<BaseArrayModel<ExperienceIndexModel>>() {
        }.getType();
        BaseArrayModel<ExperienceIndexModel> collection = null;
        try {
            collection = new Gson().fromJson(data, type);
            if (collection == null || collection.content == null || collection.content.size() == 0) {
                showLoadingView(1);
            } else {
                showCourseView();
                adapter.setData(collection.content);
                // Caching follows the display, so only strings that parsed to a non-empty list are
                // stored.
                CacheManager.getInstance().put("ExperienceIndexActivity", data, 2592000);
            }
        } catch (Exception e) {
            showLoadingView(2);
        }
    }

    @Override
    public void onTaskFail(int id, TaskLoadResult result) {
        courseListView.onRefreshComplete();
        task = null;
        if (isFinishing()) {
            return;
        }

        if (id == 16) {
            showLoadingView(2);
        }
    }

    @Override
    public void reLoadData() {
        // Resets the page number and reloads with the progress state shown.
        curPageNum = 1;
        requestRecommendTask(false);
    }

    private void initData() {
        curPageNum = 1;
    }

    private void initView() {
        initEmptyView();
        emptyView = findViewById(R.id.empty_view);
        lookAllCourseBtn = (TextView) findViewById(R.id.lookAllCourseBtn);
        lookAllCourseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoClassSelectCenter();
            }
        });
        courseListView = (PullToRefreshListView) findViewById(R.id.courseListView);
        courseListView.setOnItemClickListener(itemClickListener);
        courseListView.setOnRefreshListener(refreshListener);
        adapter = new ExperienceAdapter(getApplicationContext());
        courseListView.setAdapter(adapter);
        findViewById(R.id.header_left_back_ib).setOnClickListener(leftClickListener);
    }
    
    private void showCourseView() {
        // The inactive view is made INVISIBLE, not GONE, and visibility is changed only when it
        // differs.
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.INVISIBLE);
        }
        if (courseListView.getVisibility() != View.VISIBLE) {
            courseListView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The type passes straight to changeEmptyView. This class uses 0 while loading, 1 for no
     * classes and 2 for failure.
     */
    private void showLoadingView(int type) {
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (courseListView.getVisibility() == View.VISIBLE) {
            courseListView.setVisibility(View.INVISIBLE);
        }
        changeEmptyView(type);
    }
    
    private void requestRecommendTask(boolean isFromRefresh) {
        // Offline, the request returns after the cache fallback without touching any running task
        // and without starting a new one.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(R.string.prompt_network_disconnect);
            courseListView.onRefreshComplete();
            String experienceClassData = CacheManager.getInstance().get("ExperienceIndexActivity");
            if(TextUtils.isEmpty(experienceClassData)){
                showLoadingView(2);
            }else{
                setAdapterSource(experienceClassData);
            }
            return;
        }

        // Any earlier task is cancelled first, so only one request is in flight at a time.
        if (task != null) {
            task.cancel();
            task = null;
        }

        // A pull-down already shows its own indicator, so the progress state is shown only for
        // other loads.
        if (!isFromRefresh) {
            showLoadingView(0);
        }
        task = new CourseCollectionTask(16, this);
        task.execute();
    }
    
    private void stopTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void gotoClassIntro(String mClassId, String className) {
        if (TextUtils.isEmpty(mClassId)) {
            return;
        }
        ExperienceIntroActivity.start(this, mClassId, className);
    }

    private void gotoClassSelectCenter() {
        Intent intent = new Intent(this, MainActivity.class);
        // Passes the switch value 4 to MainActivity, then finishes so this screen leaves the back
        // stack.
        intent.putExtra(MainActivity.ACTION_SWITCHING, 4);
        startActivity(intent);
        ActivityAnimator.applyTransition(this);
        finish();
    }

    /**
     * A null activity is ignored.
     */
    public static void startExperienceIndexActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, ExperienceIndexActivity.class);
        activity.startActivity(intent);
        ActivityAnimator.applyTransition(activity);
    }
}
