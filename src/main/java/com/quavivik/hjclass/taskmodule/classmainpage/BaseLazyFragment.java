package com.quavivik.hjclass.taskmodule.classmainpage;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.ocs.download.OCSDownloadInfo;

/**
 * A day page of the task home: loads its data only once its view exists and the page is the one
 * shown (the pager keeps the pages around it alive), and again each time it is shown. Courseware
 * download changes redraw its list.
 */
public abstract class BaseLazyFragment extends BaseSherlockFragment {

    protected RecyclerView recyclerView;
    private boolean viewCreated;

    protected abstract void loadData();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    protected void downloadResult(String key, int status, OCSDownloadInfo info) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
