/*
 * Each static helper passes one CommonLoadingWidget state constant to the widget's
 * updateLoadingWidget. hideLoading sets the success state.
 */
package common;

import com.quavivik.widget.CommonLoadingWidget;

/** The states of a page's CommonLoadingWidget: loading, hidden, failed (tap to reload), nothing to show. */
public class LoadingWidgetHelper {

    public static void showLoading(CommonLoadingWidget view) {
        view.updateLoadingWidget(CommonLoadingWidget.LOAD_ING);
    }

    public static void hideLoading(CommonLoadingWidget view) {
        view.updateLoadingWidget(CommonLoadingWidget.LOAD_SUCC);
    }

    public static void showError(CommonLoadingWidget view) {
        view.updateLoadingWidget(CommonLoadingWidget.LOAD_ERROR);
    }

    public static void showEmpty(CommonLoadingWidget view) {
        view.updateLoadingWidget(CommonLoadingWidget.LOAD_EMPTY);
    }

    /**
     * Goes through showEmpty, so both names set LOAD_EMPTY and give the same screen.
     */
    public static void showNoData(CommonLoadingWidget view) {
        showEmpty(view);
    }
}
