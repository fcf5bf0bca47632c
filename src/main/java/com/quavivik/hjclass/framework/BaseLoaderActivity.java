package com.quavivik.hjclass.framework;

/**
 * A screen whose content comes from loaders.
 */
public class BaseLoaderActivity extends BaseSherlockFragmentActivity {
}
