package com.quavivik.hjclass.framework;

/**
 * A screen with the app's top bar (TopBarWidget); the bar's back button closes it, as on
 * every BaseActivity.
 */
public class BaseTopBarActivity extends BaseSherlockFragmentActivity {
}
