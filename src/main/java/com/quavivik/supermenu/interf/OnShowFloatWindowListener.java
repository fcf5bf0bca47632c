/*
 * Routes each typed show callback (content, read, loading, no-data, menu) into one protected show
 * hook, so a subclass can handle every view in one place.
 */
package com.quavivik.supermenu.interf;

import com.quavivik.supermenu.view.DescriptionView;
import com.quavivik.supermenu.view.LoadingView;
import com.quavivik.supermenu.view.MenuView;
import com.quavivik.supermenu.view.NoDataView;
import com.quavivik.supermenu.view.ReadDescriptionView;

public abstract class OnShowFloatWindowListener {
    /**
     * Does nothing by default, so a subclass that overrides neither this nor a typed method
     * ignores every show request.
     */
    protected void show(IFloatWindow floatWindow) {

    }

    public void showContentView(DescriptionView view) {
        show(view);
    }

    public void showReadView(ReadDescriptionView view) {
        show(view);
    }

    public void showLoadingView(LoadingView view) {
        show(view);
    }

    public void showNoDataView(NoDataView view) {
        show(view);
    }

    public void showMenuView(MenuView menuView) {
        show(menuView);
    }
}
