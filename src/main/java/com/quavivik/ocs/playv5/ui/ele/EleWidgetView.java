/*
 * Hosts a web-based widget element inside the player's layout, sizing it from design-unit layout
 * attributes scaled by ScreenScale and keeping alpha, rotation and effects in sync. resume builds
 * a WidgetView with error and loading overlays, registers the main and command modules on a
 * WidgetComponent, then opens the widget by the element's key. pause and the retry button tear
 * everything down through release. The open callbacks drive the overlays: a start shows loading
 * and arms a 10-second timeout, and a success hides loading. A failure, a page-load failure or the
 * timeout shows the error view and destroys the WidgetView.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.WidgetElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.widget.OCSWidgetErrorView;
import com.quavivik.ocs.playv5.widget.OCSWidgetLoadingView;
import com.quavivik.widget.WidgetComponent;
import com.quavivik.widget.bi.BIParameter;
import com.quavivik.widget.bi.WidgetBI;
import com.quavivik.widget.browser.OnWidgetStatusListener;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.browser.WidgetWebView;
import com.quavivik.widget.module.MainWidgetModule;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

import java.util.List;
import java.util.Map;

import o.CommandModuleHandler;
import o.CommandWidgetModule;
import o.EffectController;
import o.ElementEvents;
import o.ElementView;
import core.LayoutParamsFactory;
import o.MainModuleHandler;
import o.NetworkChecker;
import common.OCSManager;
import o.PlaybackController;
import o.ScreenScale;
import o.TriggerListener;

public class EleWidgetView extends RelativeLayout implements ElementEvents.ElementCallback, ElementView, ElementEvents.ElementObserver, WidgetWebView.OnWidgetOpenListener, OnWidgetStatusListener {

    /**
     * Null before resume, after release and after a failed or timed-out open; every use here is
     * guarded by a null check.
     */
    private WidgetView widgetView;
    private WidgetElementInfo elementInfo;
    private LayoutAttributes layoutAttributes;
    private List<OCSEffectInfo> effects;
    /**
     * Position and size in design units, truncated from the layout attributes; updateLayout
     * rescales them on each layout, so they never hold pixel values.
     */
    private int x, y, width, height;
    /**
     * Only created when the element has effects; every effect method does nothing while it is
     * null.
     */
    private EffectController effectPresenter;
    private String viewId;

    private WidgetComponent widgetComponent;
    /**
     * Handed to CommandModuleHandler together with the attribute id when the modules are built.
     */
    private String widgetKey;
    /**
     * -1 means no scale has been applied yet, so the first updateLayout call lays the view out even
     * when not forced.
     */
    private float scale = -1;

    /**
     * Both overlays are reused by createWidgets while they exist and are rebuilt after release has
     * nulled them.
     */
    private OCSWidgetErrorView errorView;
    private OCSWidgetLoadingView loadingView;


    /**
     * Posted by startTimeout and cancelled by setLoadingVisible(false) while a loading view
     * exists, so a success or failure callback that arrives first keeps it from firing.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            handleOpenTimeout();
        }
     };
    private List<Trigger> triggers;
    private TriggerListener triggerListener;
    private TextView textView;

    public EleWidgetView(Context context, WidgetElementInfo elementInfo, LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects, String widgetKey) {
        super(context);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        this.widgetKey = widgetKey;

        initFromAttributes();
    }

    /**
     * Copies the attribute geometry, applies alpha and rotation, prepares any effects, then lays
     * the view out once.
     */
    private void initFromAttributes() {
        // The values are truncated to int in unscaled design units. updateLayout converts them to
        // screen pixels.
        this.x = (int) layoutAttributes.getX();
        this.y = (int) layoutAttributes.getY();
        this.width = (int) layoutAttributes.getWidth();
        this.height = (int) layoutAttributes.getHeight();
        setAlpha(layoutAttributes.getAlpha());
        setRotation(layoutAttributes.getRotation());

        // With a null or empty effect list no controller is created.
        if (effects != null && effects.size() > 0) {
            effectPresenter = new EffectController(this, effects);
            effectPresenter.reset();
        }
        updateLayout(false);
    }

    /**
     * Retry rebuilds from scratch: release drops the widget and both overlays, then resume creates
     * new ones and opens the widget again.
     */
    private View.OnClickListener retryOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            release();
            resume();
        }
    };

    /**
     * Builds the view tree for one open attempt and starts opening. Child order sets drawing
     * order: the widget view goes first, then the error view, then the loading view, so both
     * overlays draw above the widget. Each overlay is detached from any earlier parent first,
     * because a view can have only one parent and addView would throw otherwise.
     */
    private void createWidgets() {

        //error view
        if (errorView == null) {
            errorView = new OCSWidgetErrorView(getContext());
            errorView.setRetryOnClickListener(retryOnClickListener);
        }

        if (loadingView == null) {
            // Sized from the scaled element width; updateLayout resizes it when the scale changes.
            loadingView = new OCSWidgetLoadingView(getContext(), ScreenScale.getInstance().scaleHorizontal(width));
        }
        // Both overlays start hidden, and the open callbacks decide which one shows.
        setLoadingVisible(false);
        setErrorVisible(false);
        widgetView = new WidgetView(getContext());
        widgetView.setWidgetOpenListener(this);
        widgetView.setWidgetStatusListener(this);
        widgetView.hideMinWidgetImageView();

        //WidgetView
        LayoutParams layoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //loading
        LayoutParams fl_param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fl_param.addRule(CENTER_IN_PARENT);
        if (widgetView.getParent() != null) {
            ((ViewGroup)widgetView.getParent()).removeView(widgetView);
        }
        addView(widgetView, layoutParam);

        //错误状态
        if (errorView.getParent() != null) {
            ((ViewGroup)errorView.getParent()).removeView(errorView);
        }
        addView(errorView);

        //loading
        if (loadingView.getParent() != null) {
            ((ViewGroup)loadingView.getParent()).removeView(loadingView);
        }
        addView(loadingView, fl_param);

        //widget
        widgetComponent = new WidgetComponent(widgetView);
        MainWidgetModule mainModule = new MainWidgetModule(widgetView, new MainModuleHandler());
        CommandWidgetModule commandWidgetModule = new CommandWidgetModule(widgetView, new CommandModuleHandler(layoutAttributes.getAttId(), widgetKey, this));
        widgetComponent.addWidgetModule(mainModule);
        widgetComponent.addWidgetModule(commandWidgetModule);
        // Opening runs last, after both modules are registered on the component.
        openWidget();
    }

    /**
     * Does nothing without element info or a live WidgetView, for example after a timeout has
     * destroyed it.
     */
    private void openWidget() {
        if (elementInfo != null && widgetView != null) {
            widgetView.open(getContext(), elementInfo.getKey());
        }
    }

    /**
     * 加载html入口
     */
    private void loadDefaultUrl() {
        if (widgetView != null) {
            widgetView.loadUrl("http://203.0.113.10:8009?widgetKey=WIDGET_KEY_PLACEHOLDER");
        }
    }

    @Override
    public void updateLayout(boolean force) {
        float tempScale = ScreenScale.getScale();
        if (scale != tempScale || force) {
            // Example: an old scale of 1.5 and a new one of 2.0 give a ratio of 2.0 / 1.5 ≈ 1.33,
            // so a translationX of 30 becomes 40. On the first call scale is -1, so the ratio is
            // the new scale itself.
            float ratio = scale > 0 ? tempScale / scale : tempScale;
            scale = tempScale;
            LayoutParams params = LayoutParamsFactory.create(
                    ScreenScale.getInstance().scaleHorizontal(x),
                    ScreenScale.getInstance().scaleVertical(y),
                    ScreenScale.getInstance().scaleHorizontal(width),
                    ScreenScale.getInstance().scaleVertical(height));
            setLayoutParams(params);

            //位移动画
            //做位移动画的时候需要加上当前的translateX以及translateY
            setTranslationX(getTranslationX() * ratio);
            setTranslationY(getTranslationY() * ratio);

            // The overlays may not exist yet, for example during the constructor's layout or after
            // release.
            if (errorView != null) {
                errorView.refreshLayout();
            }
            if (loadingView != null) {
                loadingView.updateSize(ScreenScale.getInstance().scaleHorizontal(width));
            }

        }

    }

    /**
     * True only when the touch's raw screen point lies inside the widget view and the element's
     * alpha is not 0; with no widget view the result is false.
     */
    public boolean isTouchOnWidget(MotionEvent event) {

        boolean isVisible = getAlpha() == 0;
        return isPointInView(widgetView, event) && !isVisible;
    }

    /**
     * Compares raw screen coordinates with bounds built from the view's on-screen location and
     * measured size, so parent offsets and translations are already included.
     */
    private boolean isPointInView(View view, MotionEvent event) {
        if (view == null)
            return false;
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        Rect rect = new Rect();
        int[] location = new int[2];

        view.getLocationOnScreen(location);

        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        rect.set(left, top, right, bottom);
        return rect.contains(rawX, rawY);
    }

    @Override
    public void onRefresh() {
        updateLayout(false);
    }

    @Override
    public void seekEffect(int time) {
        if (effectPresenter != null) {
            effectPresenter.setProgress(time);
        }

    }

    @Override
    public void restartAnimation() {
        if (effectPresenter != null) {
            clearAnimation();
            effectPresenter.reset();
        }
    }

    @Override
    public void showEffects() {
        if (effectPresenter != null) {
            effectPresenter.start();
        }
    }

    @Override
    public void hideEffects() {
        if (effectPresenter != null) {
            effectPresenter.pause();

        }
    }

    /**
     * 设置trigger列表
     */
    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        // Returns a new wrapper around the stored attributes on every call.
        return new EleLayoutAttributes(layoutAttributes);
    }

    /**
     * 设置views id
     */
    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public boolean handleClick() {
        // A click on a widget element is left to the widget.
        return false;
    }

    @Override
    public void addEffects(List<OCSEffectInfo> effects) {
        if (effectPresenter != null) {
            effectPresenter.addEffects(effects);
        }
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> effects) {
        if (effectPresenter != null) {
            effectPresenter.removeEffects(effects);

        }
    }

    @Override
    public void onWidgetOpenStarted(String widgetKey) {
        logDebug("获取entryPage widgetKey = " + widgetKey);

        // Shows loading and arms the timeout; a repeated start replaces the pending timeout
        // instead of adding a second one.
        setLoadingVisible(true);

        //超时处理
        startTimeout();
    }

    @Override
    public void onWidgetOpenSuccess(WidgetManifest manifest) {
        logDebug(manifest != null ? "获取entryPage = " + manifest.getEntryPage() : "获取entryPage = ");

        if (widgetView != null) {
            widgetView.hideMinWidgetImageView();
        }

        // Hiding loading also cancels the pending timeout.
        setLoadingVisible(false);

        //获取appInfo打点
        BIParameter parameter = new BIParameter();
        parameter.setSceneType(2);
        OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
        if (entity != null) {
            parameter.setBusinessId(entity.mLessonID + "");
            parameter.setBusinessType(entity.mBusinessType);
        }
        WidgetBI.statisticsEvent("widget_get_appinfo", parameter);
    }

    @Override
    public void onWidgetOpenFailed(int errorCode, WidgetResponse rawData, Map<String, String> headers, boolean isLocalData, long usedToQueryAppInfo, String errorMsg) {
        logDebug("entryPage加载失败 errorCode = " + errorCode + " errorMsg = " + errorMsg);

        if (widgetView != null) {
            widgetView.hideMinWidgetImageView();
        }

        // Loading is hidden first, which cancels the timeout, and then the timeout handling runs
        // at once to show the error view and destroy the widget view.
        setLoadingVisible(false);
        handleOpenTimeout();

        //获取appInfo打点
        BIParameter parameter = new BIParameter();
        parameter.setSceneType(2);
        OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
        if (entity != null) {
            parameter.setBusinessId(entity.mLessonID + "");
            parameter.setBusinessType(entity.mBusinessType);
        }
        // Uses the same event name as a success but adds the error code and message as parallel
        // key and value arrays.
        WidgetBI.statisticsEvent("widget_get_appinfo",
                new String[]{ "errCode", "errMsg" },
                new String[]{ errorCode + "", errorMsg },
                parameter);
    }

    @Override
    public void onLoadStarted(WebView view, String url, Bitmap favicon) {
        logDebug("加载html: " + url);
    }

    @Override
    public void onLoadSuccess(WebView view, String url) {
        logDebug("加载html success");
    }

    @Override
    public void onLoadFailed(WebView view, int errorCode, String errorMessage, String errorUrl) {
        logDebug("加载html失败 " + " errorCode = " + errorCode + "errorMsg = " + errorMessage + " errorUrl = " + errorUrl);

        // A failed page load is handled the same way as a failed open.
        setLoadingVisible(false);
        handleOpenTimeout();
    }

    /**
     * Tears down the whole child tree and drops all three views, so the next resume must rebuild
     * them; a second call only repeats removeAllViews because every field is already null.
     */
    public void release() {

        logEvent("release");

        removeAllViews();

        if (widgetView != null) {
            widgetView.destroyWidget();
            widgetView.removeAllViews();
            widgetView = null;
        }

        if (loadingView != null) {
            loadingView.removeAllViews();
            loadingView = null;
        }

        if (errorView != null) {
            errorView.removeAllViews();
            errorView = null;
        }
    }

    /**
     * Each call creates a new WidgetView and component; the retry listener calls release first so
     * the old widget is destroyed before that.
     */
    public void resume() {

        logEvent("resume");
        createWidgets();

        //配置了显示时暂停则暂停播放
        if (elementInfo != null && elementInfo.getPauseOnDisplay()) {
            PlaybackController.getInstance().pause();
        }
    }

    /**
     * Pausing fully releases the widget, and resume opens it again from the start.
     */
    public void pause() {

        logEvent("pause");
        release();
    }

    private void logEvent(String event) {
    }

    //loading
    public void setLoadingVisible(boolean visible) {
        // Showing loading leaves the timeout alone; only hiding it removes the callback.
        if (loadingView != null) {
            if (visible) {
                loadingView.setVisibility(VISIBLE);
            } else {
                removeCallbacks(timeoutTask);
                loadingView.setVisibility(GONE);
            }
        }
    }

    /**
     * Also serves open and page-load failures: shows the error view and destroys the widget view,
     * which then has to be rebuilt through retry or resume.
     */
    private void handleOpenTimeout() {
        setErrorVisible(true);

        if (widgetView != null) {
            widgetView.destroyWidget();
            widgetView.removeAllViews();
            widgetView = null;
        }
    }

    /**
     * The message depends on the current network state: no network gives the no-network text,
     * otherwise the generic error text, which covers timeouts and failures alike.
     */
    private void setErrorVisible(boolean visible) {
        if (errorView != null) {
            if (visible) {

                //错误页面
                boolean networkState = NetworkChecker.isNetworkAvailable(getContext());
                if (!networkState) {
                    logDebug("没有网络");
                    errorView.setErrorText(R.string.ocs_widget_error_no_network);
                } else {
                    logDebug("10秒超时 ");
                    errorView.setErrorText(R.string.ocs_widget_error);
                }

                // Loading is hidden before the error shows, which also cancels any pending
                // timeout.
                setLoadingVisible(false);
                errorView.setVisibility(VISIBLE);
            } else {
                errorView.setVisibility(GONE);
            }
        }
    }

    private void startTimeout() {
        removeCallbacks(timeoutTask);
        // 10 * 1000 ms is 10 seconds before handleOpenTimeout runs on the UI thread.
        this.postDelayed(timeoutTask, 10*1000);
    }

    private void logDebug(String msg) {
        // Null or empty messages are not logged.
        if (!TextUtils.isEmpty(msg)) {
            Log.d("widgetLog", msg);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isVisibleToUser() {
        // Counts as visible only when VISIBLE and not fully transparent; INVISIBLE and GONE both
        // give false.
        return getVisibility() == View.VISIBLE && getAlpha() > 0;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            triggerListener.onVisibilityChanged(this, getAlpha() != 0 && visibility == View.VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TriggerListener triggerListener) {
        this.triggerListener = triggerListener;
    }
}
