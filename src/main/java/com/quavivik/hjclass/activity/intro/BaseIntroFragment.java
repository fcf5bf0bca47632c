package com.quavivik.hjclass.activity.intro;

import android.view.View;
import android.widget.AbsListView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragment;

import common.ScrollTabHolder;

/**
 * A page of a class intro screen: it follows the screen header (adjustScroll), reports its list's
 * scrolling to the screen's ScrollTabHolder, and reloads from its error state's retry.
 */
public abstract class BaseIntroFragment extends BaseSherlockFragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    /** Scrolls the page's content to follow the screen header, which is scrollHeight px high. */
    @Override
    public abstract void adjustScroll(int scrollHeight);

    /** Pages report their own scrolling to mScrollTabHolder; they are not told of the others'. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }

    /** The page's position in the screen's pager. */
    public abstract void setShowPosction(int pos);

    /** Loads the page again; the pages that load override it. */
    public void midLoading() {
    }

    /** The error state's retry loads again. */
    protected void setRefreshModule() {
        View empty = root == null ? null : root.findViewById(R.id.empty_view);
        if (empty != null) {
            empty.findViewById(R.id.running_prompt_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    midLoading();
                }
            });
        }
    }
}
