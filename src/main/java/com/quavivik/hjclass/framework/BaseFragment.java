package com.quavivik.hjclass.framework;

/**
 * The base of the class-home fragments.
 */
public class BaseFragment extends BaseSherlockFragment {
}
