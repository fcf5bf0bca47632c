package com.quavivik.hjclass.framework;

/**
 * The base of the class-home fragments.
 */
public class BaseFragment extends BaseSherlockFragment {

    /** Asked by the host to refresh the page's data; pages that load override it. */
    public void onUpdate() {
    }

    /** A page is shown when it resumes unhidden, and when its host shows or hides it. */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onFragmentShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentHide();
        } else {
            onFragmentShow();
        }
    }
}
