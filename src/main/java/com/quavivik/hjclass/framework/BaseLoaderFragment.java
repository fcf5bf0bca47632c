/*
 * Runs business loaders through the fragment's loader manager: a parameter map is wrapped in a
 * Bundle under "loader_parameter", unwrapped again in onCreateLoader, and the result is handed to
 * doOnLoadFinished by loader id only while the fragment is added.
 */
package com.quavivik.hjclass.framework;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;

import com.quavivik.hjclass.task.BusinessLoader;

import java.util.HashMap;

import o.TaskLoadResult;

/**
 * A fragment whose content comes from business loaders: startLoader(id, params) runs one, and its
 * result arrives in doOnLoadFinished(id, result).
 */
public class BaseLoaderFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<TaskLoadResult> {

    protected void startLoader(int id, HashMap<String, Object> params) {
        Bundle args = new Bundle();
        args.putSerializable("loader_parameter", params);
        startLoader(id, args);
    }

    protected void startLoader(int id, Bundle args) {
        // The fragment's own loader manager ties its loaders to this fragment's lifecycle rather
        // than to the activity's.
        getLoaderManager().restartLoader(id, args, this);
    }

    protected void doOnLoadFinished(int id, TaskLoadResult result) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Loader<TaskLoadResult> onCreateLoader(int id, Bundle args) {
        // The hosting activity serves as the loader's context.
        return BusinessLoader.createBusinessLoader(getActivity(), (HashMap<String, Object>) args.getSerializable("loader_parameter"));
    }

    @Override
    public void onLoadFinished(Loader<TaskLoadResult> loader, TaskLoadResult result) {
        // A result that arrives after the fragment is detached is dropped.
        if (isAdded()) {
            doOnLoadFinished(loader.getId(), result);
        }
    }

    @Override
    public void onLoaderReset(Loader<TaskLoadResult> loader) {
    }
}
