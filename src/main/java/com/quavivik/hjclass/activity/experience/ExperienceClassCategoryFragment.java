/*
 * Shows class categories in a grid and passes a tapped category to a registered
 * CategoryEventListener. The categories come from an ExperienceClassCategoriesLoader on loader id
 * 15. The empty view also serves as a status display: it shows the loader's result status after
 * each load, and its retry action reloads through refresh. onCreateView only inflates the layout;
 * views are looked up and the load is started later, in onActivityCreated.
 */
package com.quavivik.hjclass.activity.experience;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.ClassCategoriesGridAdapter;
import com.quavivik.hjclass.loader.ClassCategoriesLoader;
import com.quavivik.hjclass.loader.ExperienceClassCategoriesLoader;
import com.quavivik.hjclass.model.ClassCategoryModel;
import com.quavivik.hjclass.widgets.CommonEmptyView;

import java.util.ArrayList;

import common.AppLogger;

public class ExperienceClassCategoryFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<ArrayList<ClassCategoryModel>>,
        AdapterView.OnItemClickListener {
    private static final int LOADER_ID = 15;

    private View mRoot;
    private CommonEmptyView rlEmpty;
    private GridView gvCat;

    private ArrayList<ClassCategoryModel> mCatList;
    private ClassCategoriesGridAdapter mAdapter;

    /**
     * Kept so that onLoadFinished can read getResultStatus from the loader that produced the
     * result.
     */
    private ClassCategoriesLoader mCatLoader;

    /**
     * Listener while click any item
     */
    public interface CategoryEventListener {
        void onCategoryClick(ClassCategoryModel category);
    }

    private CategoryEventListener mCategoryEventListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.frag_class_category_grid, null);

        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();

        // The adapter is created before initLoader so it exists when onLoadFinished runs.
        mAdapter = new ClassCategoriesGridAdapter(getActivity());
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    private void init() {
        rlEmpty = (CommonEmptyView) mRoot.findViewById(R.id.empty_view);
        rlEmpty.setEventListener(emptyViewListener);
        gvCat = (GridView) mRoot.findViewById(R.id.gird_category);
        gvCat.setEmptyView(rlEmpty);
        gvCat.setOnItemClickListener(this);
    }

    @Override
    public Loader<ArrayList<ClassCategoryModel>> onCreateLoader(int id, Bundle args) {
        mCatLoader = new ExperienceClassCategoriesLoader(getActivity());
        return mCatLoader;
    }

    @Override
    public void onLoadFinished(
            Loader<ArrayList<ClassCategoryModel>> loader,
            ArrayList<ClassCategoryModel> catList) {
        // The loader is destroyed after each delivery, so refresh must use restartLoader to load
        // again.
        getLoaderManager().destroyLoader(LOADER_ID);

        if(this.isDetached()){
            AppLogger.log("isDetached, Not need to update the UI");
            return;
        }

        // A null list keeps any previous data on screen, but the empty view still receives the new
        // status.
        if (catList != null) {
            mCatList = catList;

            mAdapter.setData(mCatList);
            gvCat.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

        rlEmpty.setStatus(mCatLoader.getResultStatus());
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<ClassCategoryModel>> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes mCatList, the same list handed to the adapter. Clicks are ignored when
        // the listener is unset or the entry is null.
        ClassCategoryModel category = mCatList.get(position);

        if (category == null || mCategoryEventListener == null)
            return;

        mCategoryEventListener.onCategoryClick(category);
    }

    private CommonEmptyView.EventListener emptyViewListener = new CommonEmptyView.EventListener() {
        @Override
        public void onRetry() {
            refresh();
        }
    };

    /**
     * Called from the empty view's retry and by outside callers; restartLoader discards any
     * running load with the same id.
     */
    public void refresh() {
        rlEmpty.setStatus(0);
        getLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    public void setCategoryEventListener(CategoryEventListener mCategoryEventListener) {
        this.mCategoryEventListener = mCategoryEventListener;
    }
}
