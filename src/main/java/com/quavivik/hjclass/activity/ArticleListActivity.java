/*
 * Shows the titles of the article entries from a business loader's result and opens an article's
 * URL when its row is tapped. onCreate builds the list and starts loader 47 with a parameter map
 * asking for page 1 and 20 items. onCreateLoader turns that map into a BusinessLoader.
 * onLoadFinished fills the articles list and the adapter side by side, so a row's position indexes
 * its bean.
 */
package com.quavivik.hjclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ArticleBean;
import com.quavivik.hjclass.adapter.model.InformationFlowEntity;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.model.StudyInfoBaseBean;
import com.quavivik.hjclass.task.BusinessLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import o.FreeClassLauncher;
import o.TaskLoadResult;

/**
 * The reading page of the study card's task row: the articles of the study home's info flow
 * (BusinessLoader task 47); a tap opens the article as the study home does.
 */
public class ArticleListActivity extends BaseSherlockFragmentActivity implements LoaderManager.LoaderCallbacks<TaskLoadResult> {

    private static final int LOADER_INFO_FLOW = 47;
    private static final int PAGE_LIMIT = 20;

    /**
     * Kept in step with the adapter's rows: the title in row n comes from articles.get(n), and the
     * click handler relies on that.
     */
    private final List<ArticleBean> articles = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ArticleListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        ListView listView = (ListView) findViewById(R.id.lv_article_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index; it is valid because onLoadFinished adds to both lists
                // together.
                FreeClassLauncher.launch(ArticleListActivity.this, articles.get(position).getArticleUrl());
            }
        });
        Bundle args = new Bundle();
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("limit", PAGE_LIMIT);
        args.putSerializable("loader_parameter", params);
        // initLoader reuses a loader that already has this id, for example after a rotation, and
        // then delivers its last result again instead of loading anew.
        getSupportLoaderManager().initLoader(LOADER_INFO_FLOW, args, this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Loader<TaskLoadResult> onCreateLoader(int id, Bundle args) {
        // The id argument is ignored; the parameter map put in the bundle by onCreate is cast to a
        // raw HashMap for the loader.
        return BusinessLoader.createBusinessLoader(this, (HashMap) args.getSerializable("loader_parameter"));
    }

    @Override
    public void onLoadFinished(Loader<TaskLoadResult> loader, TaskLoadResult result) {
        // Both lists are cleared first, so a failed or empty result leaves an empty list rather
        // than stale rows.
        articles.clear();
        adapter.clear();
        // Only resultCode 1 carrying a list bean counts as data; anything else, null included,
        // ends with the list empty.
        if (result != null && result.resultCode == 1 && result.data instanceof InformationFlowEntity.informationListBean) {
            List<StudyInfoBaseBean> beans = ((InformationFlowEntity.informationListBean) result.data).informationBeans;
            for (StudyInfoBaseBean bean : beans) {
                // Entries whose data is not an ArticleBean are skipped: for [article A, other,
                // article B] the rows are 0 = A and 1 = B, and articles holds A and B at the same
                // indices.
                if (bean.data instanceof ArticleBean) {
                    articles.add((ArticleBean) bean.data);
                    adapter.add(((ArticleBean) bean.data).getTitle());
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<TaskLoadResult> loader) {
    }
}
