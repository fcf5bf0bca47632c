package com.quavivik.hjclass.activity.main;

import com.quavivik.hjclass.framework.BaseSherlockFragment;

/**
 * The base of the study tabs hosted by MainActivity: the host tells a page when it is shown or
 * hidden, asks it to scroll to the top, and may follow its scrolling.
 */
public abstract class BaseStudyFragment extends BaseSherlockFragment {

    /** Told how far the study list is scrolled (both the current and the old study page report here). */
    public interface OnScrollListener {
        void onTopReached();

        void onScrolled(int distance, float ratio);

        void onScrollTop();

        void onScrollChanged(int distance, float ratio);
    }

    protected OnScrollListener onScrollListener;

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** The host shows this page. */
    public void onFragmentShow() {
    }

    /** The host hides this page. */
    public void onFragmentHide() {
    }

    /** Scrolls the page's list back to the top. */
    public abstract void scroll2Top();
}
