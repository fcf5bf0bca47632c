package com.quavivik.hjclass.framework;

/**
 * A fragment whose content comes from loaders.
 */
public class BaseLoaderFragment extends BaseSherlockFragment {
}
