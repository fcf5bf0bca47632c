/*
 * Binds the download-manager activity's views by id and routes clicks on three of them to the
 * activity's onClick. bind looks each required view up in source, casts it to the field's declared
 * type and assigns it; unbind clears the same eight fields so the activity stops holding its
 * views. findRequiredView throws when an id is absent, so bind only succeeds once the layout
 * containing all these ids has been set on the source.
 */
package com.quavivik.hjclass.activity.download;

import android.view.View;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


public class DownloadingManagerActivity$$ViewBinder<T extends DownloadingManagerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One local view variable is reused: it is found once, cast into the field, then given the
        // click listener, so the field and the listener always refer to the same widget.
        view = finder.findRequiredView(source, R.id.back_btn, "field 'mBackBtn' and method 'onClick'");
        target.mBackBtn = finder.castView(view, R.id.back_btn, "field 'mBackBtn'");
        // The three clickable ids all route to the single onClick, which switches on the view id.
        // Clicks go through DebouncingOnClickListener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTopBar = finder.castView(finder.findRequiredView(source, R.id.top_bar, "field 'mTopBar'"), R.id.top_bar, "field 'mTopBar'");
        // The recycler view id comes from com.quavivik.R, not the app's R, and must match the id
        // used in the layout.
        target.mRecyclerView = finder.castView(finder.findRequiredView(source, com.quavivik.R.id.recycler_view, "field 'mRecyclerView'"), com.quavivik.R.id.recycler_view, "field 'mRecyclerView'");
        target.mLoadingView = finder.castView(finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'"), R.id.loading_view, "field 'mLoadingView'");
        target.mRlOprations = finder.castView(finder.findRequiredView(source, R.id.rl_oprations, "field 'mRlOprations'"), R.id.rl_oprations, "field 'mRlOprations'");
        // mDevider is declared as a plain View, so the found view is assigned without a cast.
        target.mDevider = finder.findRequiredView(source, R.id.v_devider, "field 'mDevider'");
        view = finder.findRequiredView(source, R.id.tv_all_pasue, "field 'tv_all_pasue' and method 'onClick'");
        target.tv_all_pasue = finder.castView(view, R.id.tv_all_pasue, "field 'tv_all_pasue'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_all_delete, "field 'tv_all_delete' and method 'onClick'");
        // tv_all_delete is also declared as View, so no castView call is needed before attaching
        // its listener.
        target.tv_all_delete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Each field assigned in bind is nulled here, eight in total, and no listener is removed.
        target.mBackBtn = null;
        target.mTopBar = null;
        target.mRecyclerView = null;
        target.mLoadingView = null;
        target.mRlOprations = null;
        target.mDevider = null;
        target.tv_all_pasue = null;
        target.tv_all_delete = null;
    }
}
