package com.quavivik.hjclass.framework;

/**
 * The base of the class-home fragments.
 */
public class BaseFragment extends BaseSherlockFragment {

    /** Asked by the host to refresh the page's data; pages that load override it. */
    public void onUpdate() {
    }
}
