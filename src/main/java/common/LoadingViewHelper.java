package common;

/** The name the spoken lesson pages give LoadingWidgetHelper. */
public final class LoadingViewHelper extends LoadingWidgetHelper {
    private LoadingViewHelper() {
    }
}
