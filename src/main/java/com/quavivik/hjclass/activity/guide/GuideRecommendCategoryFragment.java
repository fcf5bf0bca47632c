/*
 * Fetches recommended categories with a CourseCollectionTask and shows them in a grid, switching
 * between the grid and an empty view that reflects the loading, empty and failed states.
 * onActivityCreated builds the views and fires the first request. The task reports back through
 * onTaskSuccess or onTaskFail, and both clear the task field. At most one task is tracked: a new
 * request cancels the pending one, and onDestroy cancels whatever is left. Taps on a grid cell go
 * to the listener the hosting activity sets.
 */
package com.quavivik.hjclass.activity.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.model.GuideRecommendCategoryModel;

import java.util.List;

import common.CourseCollectionTask;
import common.NetworkUtils;
import common.RecommendCategoryAdapter;
import o.TaskCallback;
import o.TaskLoadResult;
import common.ToastUtils;

public class GuideRecommendCategoryFragment extends BaseSherlockFragment implements TaskCallback {
    
    private GridView recommendCategoryGridView;
    private RecommendCategoryAdapter adapter;
    
    /**
     * The request in flight, or null once it has reported back or been cancelled.
     */
    private CourseCollectionTask task;
    private View emptyParentView;
    
    /**
     * Set by the host activity; while it is null, grid taps are dropped.
     */
    private OnCategoryItemClickListener categoryItemClickListener;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root is a field inherited from the base fragment, and initView reads its child views, so
        // it must be set before onActivityCreated runs.
        root = inflater.inflate(R.layout.frag_recommend_category, null);
        return root;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // The views are built before the request, so the callbacks find the adapter and the empty
        // view ready.
        requestRecommendCategory();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSearchTask();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    @Override
    public void reLoadData() {
        requestRecommendCategory();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onTaskSuccess(int taskId, TaskLoadResult result) {
        task = null;
        
        // A callback that arrives after the fragment has been detached leaves the views untouched.
        if (isDetached()) {
            return;
        }
        
        // Task id 6 is the one requestRecommendCategory submits, and result.data is cast to the
        // item list, so the task must deliver that type. A null or empty list shows empty-view
        // state 1 instead of the grid.
        if (taskId == 6) {//请求推荐分类成功
            List<GuideRecommendCategoryModel.GuideRecommendCategoryItemModel> itemList = (List<GuideRecommendCategoryModel.GuideRecommendCategoryItemModel>) result.data;
            if (itemList == null || itemList.size() == 0) {
                showLoadingView(1);
            } else {
                adapter.setData(itemList);
                showGridView();
            }
        }
    }
    
    @Override
    public void onTaskFail(int taskId, TaskLoadResult result) {
        task = null;
        
        if (isDetached()) {
            return;
        }
        
        if (taskId == 6) {//请求推荐分类失败
            showLoadingView(2);
        }
    }
    
    public void setCategoryItemClickListener(OnCategoryItemClickListener categoryItemClickListener) {
        this.categoryItemClickListener = categoryItemClickListener;
    }
    
    private void initView() {
        recommendCategoryGridView = (GridView) root.findViewById(R.id.recommendCategoryGridView);
        recommendCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GuideRecommendCategoryModel.GuideRecommendCategoryItemModel item = (GuideRecommendCategoryModel.GuideRecommendCategoryItemModel) adapter.getItem(position);
                if (item != null && categoryItemClickListener != null) {
                    categoryItemClickListener.onCategoryItemClick(item);
                }
            }
        });
        // Built with the application context.
        adapter = new RecommendCategoryAdapter(getActivity().getApplicationContext());
        recommendCategoryGridView.setAdapter(adapter);
        
        emptyParentView = root.findViewById(R.id.empty_view);
        initEmptyView();
    }
    
    private void showGridView() {
        if (recommendCategoryGridView.getVisibility() != View.VISIBLE) {
            recommendCategoryGridView.setVisibility(View.VISIBLE);
        }
        if (emptyParentView.getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE keeps the view's layout space.
            emptyParentView.setVisibility(View.INVISIBLE);
        }
    }
    
    private void showLoadingView(int state) {
        if (recommendCategoryGridView.getVisibility() == View.VISIBLE) {
            recommendCategoryGridView.setVisibility(View.INVISIBLE);
        }
        if (emptyParentView.getVisibility() != View.VISIBLE) {
            emptyParentView.setVisibility(View.VISIBLE);
        }
        // The callers in this class pass state 0 while loading, 1 for an empty result and 2 for a
        // failure.
        changeEmptyView(state);
    }
    
    private void requestRecommendCategory() {
        // Without a network only a toast shows; the views and any pending task are left as they
        // are.
        if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            ToastUtils.showToast(R.string.prompt_network_disconnect);
            return;
        }
        
        if (task != null) {//请求还没得到响应
            task.cancel();
            task = null;
        }
        
        showLoadingView(0);
        
        //提交请求任务，获取推荐分类数据
        task = new CourseCollectionTask(6, this);
        task.execute();
    }
    
    private void stopSearchTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
    
    public interface OnCategoryItemClickListener {
        public void onCategoryItemClick(GuideRecommendCategoryModel.GuideRecommendCategoryItemModel item);
    }
}
