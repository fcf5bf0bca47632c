package com.quavivik.hjclass.activity.intro;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A page of a class intro screen: its root view, and the scroll and page position the screen
 * hands to each page.
 */
public abstract class BaseIntroFragment extends Fragment {
    protected View root;

    /** Scrolls the page's content to follow the screen header, which is scrollHeight px high. */
    public abstract void adjustScroll(int scrollHeight);

    /** The page's position in the screen's pager. */
    public abstract void setShowPosction(int pos);
}
