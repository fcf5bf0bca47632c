/*
 * Shows a class's bulletin history in a list backed by a support loader. onCreate reads the class
 * id, wires the back button, sets an empty adapter and the no-data text, then calls reLoadData,
 * which the base class may also call to retry. Each call restarts loader 15, whose BusinessLoader
 * is built from the class id, 1 and PAGESIZE. onLoadFinished puts the items in the adapter and
 * picks the empty-view state from the outcome.
 */
package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.HistoryBulletinAdapter;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.model.GroupBulletinModel;
import com.quavivik.hjclass.task.BusinessLoader;

import java.util.List;

import o.TaskLoadResult;

/** A class's earlier bulletins, newest first (opened from the class info of the group chat). */
public class HistoryBulletinActivity extends BaseSherlockFragmentActivity implements LoaderManager.LoaderCallbacks<TaskLoadResult> {
    /**
     * Passed to the loader as its third value, after the fixed 1 that this activity always passes.
     */
    private static final int PAGESIZE = 50;
    private String classId;
    private HistoryBulletinAdapter adapter;

    public static void startHistoryBulletinActivity(Activity activity, String classId) {
        Intent intent = new Intent(activity, HistoryBulletinActivity.class);
        intent.putExtra("class_id", classId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_bulletin);
        classId = getIntent().getStringExtra("class_id");
        findViewById(R.id.header_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new HistoryBulletinAdapter(this, null);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        initEmptyView();
        setNoDataText(R.string.class_bulletin_no);
        reLoadData();
    }

    @Override
    public void reLoadData() {
        changeEmptyView(0);
        // restartLoader drops any earlier result, so a retry always runs a fresh load. The empty
        // view is set to state 0 first.
        getSupportLoaderManager().restartLoader(15, null, this);
    }

    @Override
    public Loader<TaskLoadResult> onCreateLoader(int id, Bundle args) {
        return new BusinessLoader(this, new Object[]{classId, 1, PAGESIZE});
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader<TaskLoadResult> loader, TaskLoadResult result) {
        // A null result or resultCode 0 counts as failure and sets state 2 without touching the
        // adapter, so rows from an earlier successful load stay on screen.
        if (result == null || result.resultCode == 0) {
            changeEmptyView(2);
            return;
        }
        List<GroupBulletinModel.GroupBulletinItem> items = (List<GroupBulletinModel.GroupBulletinItem>) result.data;
        adapter.setList(items);
        // State 1 when the list came back null or empty, 3 when it has rows.
        changeEmptyView(items == null || items.isEmpty() ? 1 : 3);
    }

    @Override
    public void onLoaderReset(Loader<TaskLoadResult> loader) {
    }
}
