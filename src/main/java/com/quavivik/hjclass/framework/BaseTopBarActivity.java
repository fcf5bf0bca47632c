package com.quavivik.hjclass.framework;

import com.quavivik.hjclass.widgets.TopBarWidget;

/**
 * A screen with the app's top bar (TopBarWidget), whose back button calls
 * {@link #onTopLeftBackBtnClick()}.
 */
public class BaseTopBarActivity extends BaseSherlockFragmentActivity implements TopBarWidget.TopBarBtnClickListener {

    @Override
    public void onTopLeftBackBtnClick() {
        onBackPressed();
    }
}
