package com.quavivik.ralnotor.module.tgroup.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListVo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetBroadcastData;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetEnvironment;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetGroupInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetNotify;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserInfoExt;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserLeaveVo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserOptions;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.module.tgroup.ui.widget.DragView;
import com.quavivik.ralnotor.module.tgroup.widget.RalnoTorWidgetModule;
import com.quavivik.widget.WidgetComponent;
import com.quavivik.widget.WidgetManifestHelper;
import com.quavivik.widget.bi.BIParameter;
import com.quavivik.widget.browser.OnWidgetStatusListener;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.browser.WidgetWebView;
import com.quavivik.widget.module.BaseModule;
import com.quavivik.widget.module.MainWidgetModule;
import com.quavivik.widget.module.SocketWidgetModule;
import com.quavivik.widget.response.WidgetIconManifest;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import o.AccountConfig;
import o.CallbackWrapper;
import o.CollectionUtils;
import o.CustomToast;
import o.DensityUtils;
import o.EventTracker;
import o.GroupInfoManager;
import o.InteractionManager;
import o.JsonUtils2;
import o.Logger3;
import o.NotchUtils;
import o.RequestCallback2;
import io.reactivex.functions.Consumer;
import o.TGroupManager;
import o.UserIdProvider;

/**
 * 课件 UI
 */
public class WidgetFragment extends BaseLiveFragment
        implements View.OnClickListener,
        MainWidgetModule.OnMainWidgetAdapter,
        SocketWidgetModule.OnSocketWidgetAdapter,
        RalnoTorWidgetModule.OnRalnoTorWidgetAdapter {

    /**
     * Log tag used by most of the log calls in this class, so widget traces can be filtered
     * together.
     */
    private static final String TAG = "Widget_Log";

    /**
     * Side of the square small window in dp; updateWidgetLayout converts it with
     * DensityUtils.dp2px for both width and height.
     */
    private static final int WIDGET_SIZE = 90;//dp
    /**
     * Top and right gaps in dp between the small window and the screen edge, also converted with
     * dp2px before use.
     */
    private static final int WIDGET_TOP_MARGIN = 20;
    private static final int WIDGET_RIGHT_MARGIN = 20;
    /**
     * Padding in dp applied to the drag view in small mode; at 0 both layout branches end up with
     * zero padding.
     */
    private static final int WIDGET_CORNER_SIZE = 0;

    /**
     * Display time in milliseconds passed to CustomToast only when the toast is first built; later
     * notifications reuse that instance.
     */
    private static final int TOAST_TIME = 5 * 1000;

    /**
     * Inflated layout; its visibility is the fragment's notion of whether a widget is showing and
     * is read by canGoBack and isWidgetOrientationNotAuto.
     */
    private ViewGroup rootView;
    //课件Drag View
    private DragView mWidgetDragView;
    /**
     * Anchor the toast is shown in; its RelativeLayout rules are reset on configuration change and
     * before each notification.
     */
    private LinearLayout toastView;
    private ImageView loadingWidgetView;
    private View refreshWidgetView;
    private WidgetView mWidgetView;

    /**
     * Frame animation of loadingWidgetView, started when a page load begins and stopped on success
     * or failure.
     */
    private AnimationDrawable loadingWidgetDrawable;

    /**
     * Screen-size rects filled once by initWidgetMaxSize; the landscape rect is the portrait rect
     * with width and height swapped, and both stay 0 by 0 if the activity was missing then.
     */
    private Rect widgetPortraitMax = new Rect();
    private Rect widgetLandscapeMax = new Rect();

    /**
     * True after onMaximizeWidget and false after onMinimizeWidget; selects the layout branch in
     * updateWidgetLayout and gates canGoBack.
     */
    private boolean isFullMode;
    /**
     * Info of the widget currently open, replaced by openWidget and cleared by endWidget only when
     * the widget keys match; the adapter methods read it to find the scene id.
     */
    private WidgetFullObject widgetInfo;
    /**
     * Empty array used purely as a monitor for writes to widgetInfo in openWidget and endWidget.
     */
    private byte[] widgetLock = new byte[]{};

    /**
     * Manifest from the last successful open; null until then and not reset by endWidget, so style
     * and orientation checks read the most recent one.
     */
    private WidgetManifest widgetManifest = null;
    /**
     * Built lazily on the first widget notification and reused afterwards.
     */
    private CustomToast toast = null;


    /**
     * Read from the "extra_group_id" argument with -1 as default; stays 0 when the fragment has no
     * arguments bundle at all.
     */
    private long mGroupId;

    /**
     * Host callbacks; cleared in onDestroyView, and each call site checks it for null first.
     */
    private WidgetFragmentListener mListener;
    /**
     * Holds the native modules for the open widget; created per openWidget and set to null by
     * endWidget, and while null the socket and window events are not passed to the page.
     */
    private WidgetComponent mWidgetComponent;

    /**
     * Callbacks the host activity implements so the widget can change orientation, report window
     * mode, end itself and query hand-up state.
     */
    public interface WidgetFragmentListener {
        /**
         * Receives an android ActivityInfo screen-orientation constant chosen by checkOrientation
         * from the manifest.
         */
        void orientate(int orientation);

        /**
         * 切换弹窗模式
         *
         * @param isSmallMode true：全屏 false：非全屏
         */
        void switchWidgetWindowMode(boolean isSmallMode);

        /**
         * 回传结束课件页面
         *
         * @param info info
         */
        void endWidget(WidgetCommonInfo info);

        /**
         * Asked once per user when building user details, to fill the hand-up flag sent to the
         * page.
         */
        boolean isUserHandUp(int userId);

    }

    /**
     * 设置监听器
     *
     * @param listener listener
     */
    public void registerListener(WidgetFragmentListener listener) {
        mListener = listener;
    }

    public void unregisterListener() {
        // Called from onDestroyView so callbacks arriving after the view is gone do not reach the
        // host.
        mListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments may be null when the fragment was created without a bundle, so the group id
        // is only read when present.
        Bundle argument = getArguments();
        if (argument != null) {
            mGroupId = argument.getLong("extra_group_id", -1);
        }
        // attachToRoot is false, so the container adds the returned view itself.
        rootView = (ViewGroup) inflater.inflate(
                R.layout.live_frag_widget,
                container,
                false);
        // Needs rootView inflated first because it looks up the child views by id.
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Screen rects are measured once here; later rotations reuse them by choosing portrait or
        // landscape in getCurrentWidgetMaxSize.
        initWidgetMaxSize();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the host listener when the view is destroyed.
        unregisterListener();
    }

    @Override
    public void orientationChange(int orientation) {
        super.orientationChange(orientation);
        Logger3.i(TAG, "on orientationChange");
        // Re-sizes the drag view for the new orientation using the current full or small mode.
        updateWidgetLayout(orientation);
    }

    @Override
    public void onClick(View v) {
        // A tap on the small window asks for maximize (true calls maximizeWidget) and re-applies
        // the manifest's orientation request.
        if (v.getId() == R.id.widget_drag_view) {
            Logger3.i(TAG, "widget small window click event");
            switchWidgetWindowMode(true);
            checkOrientation();
        }
    }

    /**
     * Ends any widget already open, stores the new info, builds fresh modules and starts loading
     * by widget key; visibility changes only when the open listener reports back. With null info
     * only the tracking event is sent, with "noneWidgetKey" as its key.
     */
    public void openWidget(WidgetFullObject info) {
        synchronized (this) {
            Logger3.i(TAG, "openWidget");
            // Key sent in the tracking event when no info is given.
            String assignedWidgetKey = "noneWidgetKey";
            if (info != null) {
                synchronized (widgetLock) {
                    if (widgetInfo != null) {
                        // endWidget re-enters both monitors on this thread, clears the old info
                        // since the keys match, drops the old modules and hides the root view
                        // before the new widget loads.
                        endWidget(widgetInfo.getWidgetCommonInfo());
                    }
                    widgetInfo = info;
                    initWidgetComponent();
                }
                // Scene, business type and widget key are copied onto the view before open;
                // info.getWidgetCommonInfo() is dereferenced without a null check here.
                BIParameter biParameter = new BIParameter();
                biParameter.setSceneId(String.valueOf(info.getWidgetCommonInfo().getSceneId()));
                biParameter.setSceneType(info.getWidgetCommonInfo().getSceneType());
                biParameter.setBusinessType(info.getWidgetCommonInfo().getBusinessType());
                biParameter.setWidgetKey(info.getWidgetCommonInfo().getWidgetKey());
                mWidgetView.setBIParameter(biParameter);
                assignedWidgetKey = widgetInfo.getWidgetCommonInfo().getWidgetKey();
                // Loading runs asynchronously; success or failure arrives through the
                // OnWidgetOpenListener set in initWidgetView.
                mWidgetView.open(getActivity(), assignedWidgetKey);

            }
            EventTracker.getInstance().begin(getApplicationContext(), "check_widget_open_openWidget")
                    .put("widget_key", assignedWidgetKey)
                    .commit();
        }
    }

    /**
     * Forwards a socket payload to the page only while a widget is open; the "data" value is
     * pulled out of the JSON and given to SocketWidgetModule.nativeMessage.
     */
    public void sendDataBroadcast(WidgetBroadcastData data) {
        Logger3.i(TAG, "sendDataBroadcast");

        if (data != null && widgetInfo != null) {

            String realData = data.getJsonData();
            // The substring check is a cheap pre-filter; JsonUtils2.getString is then called with
            // an empty-string default for when the key is absent.
            if (!TextUtils.isEmpty(realData) && realData.contains("data")) {
                String jsonData = JsonUtils2.getString(realData, "data", "");
                Logger3.i(TAG, "sendMsgToJS. event:socket.message. Json data" + jsonData);
                if (mWidgetComponent != null) {
                    mWidgetComponent.getModule(SocketWidgetModule.class).nativeMessage(jsonData);
                }
            }
        }
    }

    public void userLeave(WidgetUserLeaveVo vo) {
        Logger3.i(TAG, "userLeave");
        // Dropped silently when no widget modules exist or the event is null.
        if (mWidgetComponent != null && vo != null) {
            mWidgetComponent.getModule(SocketWidgetModule.class).nativeStatusChanged(vo.getJsonData());
        }
    }

    /**
     * With non-null info the modules are dropped and the root view hidden for any key, while
     * widgetInfo is cleared only when the key matches the stored widget; with null info only the
     * tracking event is sent.
     */
    public void endWidget(WidgetCommonInfo info) {
        synchronized (this) {
            Logger3.i(TAG, "endWidget");

            String assignedWidgetKey = "noWidgetKey";
            if (info != null) {
                synchronized (widgetLock) {
                    assignedWidgetKey = info.getWidgetKey();
                    if (widgetInfo != null && widgetInfo.getWidgetCommonInfo() != null &&
                            TextUtils.equals(info.getWidgetKey(), widgetInfo.getWidgetCommonInfo().getWidgetKey())) {
                        // Keeping a newer widgetInfo when keys differ means an end for an older
                        // widget key does not clear the info of the one that replaced it.
                        widgetInfo = null;
                    }
                }
                mWidgetComponent = null;
                rootView.setVisibility(View.GONE);
            }
            EventTracker.getInstance().begin(getApplicationContext(), "check_widget_close_endWidget")
                    .put("widget_key", assignedWidgetKey)
                    .commit();
        }
    }


    /**
     * True only when the widget is visible, its manifest is loaded, the drag view is not minimized
     * and the manifest's orientation is not "auto".
     */
    public boolean isWidgetOrientationNotAuto() {
        return rootView.getVisibility() == View.VISIBLE && widgetManifest != null && !mWidgetDragView.isMinimized() && !WidgetManifestHelper.isOrientation(widgetManifest, "auto");
    }


    /**
     * With the minimize button enabled, back is blocked only while a visible widget is full
     * screen, so goBack can minimize it; without that button any visible widget blocks back, so
     * goBack hides it.
     */
    public boolean canGoBack() {
        boolean canGoBack;
        if (isEnableMinimizeBtn()) {
            canGoBack = !(isFullMode && rootView.getVisibility() == View.VISIBLE);
        } else {
            canGoBack = !(rootView.getVisibility() == View.VISIBLE);
        }
        Logger3.d("canGoBack = " + canGoBack);
        return canGoBack;
    }

    public void goBack() {
        if (isEnableMinimizeBtn()) {
            Logger3.d("goBack 1");
            // Minimizing triggers onMinimizeWidget, which clears isFullMode, so the next canGoBack
            // returns true.
            switchWidgetWindowMode(false);
        } else {
            Logger3.d("goBack 2");
            rootView.setVisibility(View.GONE);
        }

    }

    /**
     * True calls maximizeWidget and false calls minimizeWidget; the resulting window-listener
     * callback updates isFullMode, the layout and the host.
     */
    public void switchWidgetWindowMode(boolean isSmallMode) {
        if (isSmallMode) {
            mWidgetView.maximizeWidget();
        } else {
            mWidgetView.minimizeWidget();
        }
    }

    private void initView() {
        mWidgetDragView = (DragView) rootView.findViewById(R.id.widget_drag_view);
        toastView = (LinearLayout) rootView.findViewById(R.id.ll_toast);

        mWidgetView = (WidgetView) rootView.findViewById(R.id.widgetWebView);
        // Starts in the maximized state with the root hidden until an open succeeds or fails, or
        // onShowWidget fires.
        mWidgetDragView.setMinimized(false);
        rootView.setVisibility(View.GONE);

        mWidgetDragView.setOnClickListener(this);
        initWidgetView();
    }

    private void initWidgetView() {
        // Inflated without a parent because the widget view takes ownership of it through
        // setRefreshView.
        refreshWidgetView = LayoutInflater.from(getActivity()).inflate(R.layout.live_frag_widget_refresh, null);

        View refreshButton = refreshWidgetView.findViewById(R.id.widget_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWidgetView.reload();
            }
        });
        mWidgetView.setRefreshView(refreshWidgetView);
        loadingWidgetView = new ImageView(getActivity());
        loadingWidgetView.setImageResource(R.drawable.live_widget_loading);
        // The cast requires live_widget_loading to be an animation-list drawable, otherwise a
        // ClassCastException is thrown here.
        loadingWidgetDrawable = (AnimationDrawable) loadingWidgetView.getDrawable();
        mWidgetView.setLoadingView(loadingWidgetView);

        // 设置课件最小化图标
        mWidgetView.setMinWidgetDrawableId(R.drawable.live_widget_min_icon);

        // Only the loading animation reacts to page-load events; visibility is handled by the open
        // and window listeners.
        mWidgetView.setWidgetStatusListener(new OnWidgetStatusListener() {
            @Override
            public void onLoadStarted(WebView view, String url, Bitmap favicon) {
                Logger3.i(TAG, "onLoadStarted");
                loadingWidgetDrawable.start();

            }

            @Override
            public void onLoadSuccess(WebView view, String url) {
                Logger3.i(TAG, "onLoadSuccess");
                loadingWidgetDrawable.stop();
            }

            @Override
            public void onLoadFailed(WebView view, int errorCode, String description, String failingUrl) {
                Logger3.i(TAG, "onLoadFailed");
                loadingWidgetDrawable.stop();
            }
        });

        mWidgetView.setWidgetOpenListener(new WidgetWebView.OnWidgetOpenListener() {
            @Override
            public void onWidgetOpenStarted(String url) {

            }

            @Override
            public void onWidgetOpenSuccess(WidgetManifest manifest) {
                Logger3.i(TAG, "onWidgetOpenSuccess: manifest = " + JsonUtils2.toJson(manifest));
                // Stored before checkOrientation and the style check because both read
                // widgetManifest.
                widgetManifest = manifest;

                checkOrientation();
                // A manifest asking for the TRANSPARENT container style gets a transparent
                // background; any other gets the rounded widget background.
                if (WidgetManifestHelper.enableContainerStyle(widgetManifest, "TRANSPARENT")) {
                    mWidgetDragView.setBackgroundResource(R.drawable.cc_core_drawable_transparent);
                } else {
                    mWidgetDragView.setBackgroundResource(R.drawable.live_bg_widget_corner);
                }
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWidgetOpenFailed(int code, WidgetResponse msg,
                                           Map<String, String> executionHeaders, boolean success,
                                           long downTime, String errorMsg) {
                Logger3.i(TAG, "onWidgetOpenFail: code = " + code);
                // The root view is made visible on failure as well as on success.
                rootView.setVisibility(View.VISIBLE);
            }
        });

        mWidgetView.setWidgetWindowListener(new WidgetView.OnWidgetWindowListener() {
            @Override
            public void onMinimizeWidget() {
                Logger3.i(TAG, "onMinimizeWidget");
                // isFullMode must change before updateWidgetLayout, which picks its branch from
                // it.
                isFullMode = false;
                if (mWidgetComponent != null) {
                    // Tells the page it was minimized, with an empty JSON object as payload, when
                    // a widget is open.
                    mWidgetComponent.getModule(MainWidgetModule.class).nativeMinimize("{}");
                }
                mWidgetDragView.setMinimized(true);
                // Uses the requested orientation of the activity, which may differ from the
                // device's physical rotation.
                if (getActivity() != null)
                    updateWidgetLayout(getActivity().getRequestedOrientation());
                if (mListener != null) {
                    mListener.switchWidgetWindowMode(false);
                }


            }

            @Override
            public void onMaximizeWidget() {
                Logger3.i(TAG, "onMaximizeWidget");
                // Mirror of onMinimizeWidget: set full mode, tell the page, un-minimize the drag
                // view, resize to full screen, then tell the host.
                isFullMode = true;
                if (mWidgetComponent != null) {
                    mWidgetComponent.getModule(MainWidgetModule.class).nativeMaximize("{}");
                }
                mWidgetDragView.setMinimized(false);
                if (getActivity() != null)
                    updateWidgetLayout(getActivity().getRequestedOrientation());
                if (mListener != null) {
                    mListener.switchWidgetWindowMode(true);
                }
            }


            @Override
            public void onShowWidget() {
                Logger3.i(TAG, "onShowWidget");
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideWidget() {
                Logger3.i(TAG, "onHideWidget");
                // Hiding also reports the non-full mode to the host, as minimizing does.
                rootView.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.switchWidgetWindowMode(false);
                }
            }

            @Override
            public void onCloseWidget() {
                Logger3.i(TAG, "onCloseWidget");
                //结束widget
                if (mListener != null) {
                    // Hands the end request to the host with the current widget's info; widgetInfo
                    // is dereferenced without a null check here.
                    mListener.endWidget(widgetInfo.getWidgetCommonInfo());
                }
            }


            @Override
            public void onNotifyWidget(String msg) {
                Logger3.i(TAG, "onNotifyWidget");

                // The message is a JSON WidgetNotify that toastWidgetNotify parses and shows.
                toastWidgetNotify(msg);

            }
        });
    }

    private void initWidgetComponent() {

        // Each open gets a new component; the three modules share the same view and use this
        // fragment as their adapter.
        mWidgetComponent = new WidgetComponent(mWidgetView);

        mWidgetComponent.addWidgetModule(new MainWidgetModule(mWidgetView, this));
        mWidgetComponent.addWidgetModule(new SocketWidgetModule(mWidgetView, this));
        mWidgetComponent.addWidgetModule(new RalnoTorWidgetModule(mWidgetView, this));
    }

    /**
     * 初始化widget的最大宽高
     * portrait和landscape是widgetView的值
     */
    private void initWidgetMaxSize() {
        // Without an activity the rects stay empty, so full-screen layout would get 0 by 0 until
        // recomputed.
        if (getActivity() == null) return;

        int activityOrientation = getActivity().getRequestedOrientation();

        boolean isWidgetLandscape = activityOrientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || activityOrientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

        Point point = new Point();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // getRealSize gives the full display size; the DisplayMetrics fallback is used only when
        // no WindowManager is returned.
        if (windowManager == null) {
            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            point.y = dm.heightPixels;
            point.x = dm.widthPixels;
        } else {
            Display display = windowManager.getDefaultDisplay();
            display.getRealSize(point);
        }

        // Normalizes so the portrait rect is height by width of a portrait screen: a 2340 by 1080
        // point measured under a landscape request gives portrait 1080 wide by 2340 high and
        // landscape 2340 by 1080.
        int maxPortraitHeight = isWidgetLandscape ? point.x : point.y;
        int maxPortraitWidth = isWidgetLandscape ? point.y : point.x;
        widgetPortraitMax.set(0, 0, maxPortraitWidth, maxPortraitHeight);
        widgetLandscapeMax.set(0, 0, maxPortraitHeight, maxPortraitWidth);

    }

    /**
     * 按照当前的方向获取widget宽高
     * @param orientation orientation
     * @return return
     */
    private Rect getCurrentWidgetMaxSize(int orientation) {
        // Only LANDSCAPE and REVERSE_LANDSCAPE select the landscape rect; SENSOR_LANDSCAPE,
        // PORTRAIT, UNSPECIFIED and all other values select the portrait rect.
        boolean isWidgetLandscape = orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        return isWidgetLandscape ? widgetLandscapeMax : widgetPortraitMax;
    }

    private void checkOrientation() {
        // Maps the manifest orientation to a request: "landscape" to SENSOR_LANDSCAPE, "portrait"
        // to PORTRAIT, anything else to UNSPECIFIED; nothing happens without a host listener.
        if (mListener != null) {
            if (WidgetManifestHelper.isOrientation(widgetManifest, "landscape")) {
                mListener.orientate(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (WidgetManifestHelper.isOrientation(widgetManifest, "portrait")) {
                mListener.orientate(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                mListener.orientate(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    private void updateWidgetLayout(int orientation) {
        if (isActivityFinished()) return;
        if (mWidgetDragView == null) return;

        // Full mode covers the whole screen rect with no margins or padding; small mode is a fixed
        // square offset from the top-right corner.
        if (isFullMode) {
        /*
         * 全屏模式，widget宽高由activity 方向确定
         */
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mWidgetDragView.getLayoutParams();
            final Rect widgetSize = getCurrentWidgetMaxSize(orientation);
            params.width = widgetSize.width();
            params.height = widgetSize.height();
            params.leftMargin = 0;
            params.topMargin = 0;
            int padding = 0;
            mWidgetDragView.setPadding(padding, padding, padding, padding);
            mWidgetDragView.requestLayout();
        } else {
        /*
         * 小窗模式，widget宽高固定，由缩小窗 margin确定
         */
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mWidgetDragView.getLayoutParams();
            final Rect widgetSize = getCurrentWidgetMaxSize(orientation);
            // At density 3, 90 dp becomes 270 px for both width and height.
            params.width = DensityUtils.dp2px(mWidgetDragView.getContext(), WIDGET_SIZE);
            params.height = DensityUtils.dp2px(mWidgetDragView.getContext(), WIDGET_SIZE);

            // Notch width is subtracted so the small window stays clear of the cutout on that
            // side.
            int sidePadding = NotchUtils.hasNotch(getActivity()) ? NotchUtils.getNotchSize(getActivity()) : 0;
            // Right-aligns by left margin: a 1080 px wide rect at density 3 without a notch gives
            // 1080 - 0 - 270 - 60 = 750 px.
            params.leftMargin = widgetSize.width() - sidePadding - params.width - DensityUtils.dp2px(getActivity(), WIDGET_RIGHT_MARGIN);
            params.topMargin = DensityUtils.dp2px(getActivity(), WIDGET_TOP_MARGIN);
            int padding = DensityUtils.dp2px(getActivity(), WIDGET_CORNER_SIZE);

            mWidgetDragView.setPadding(padding, padding, padding, padding);
            mWidgetDragView.requestLayout();
        }
    }

    /**
     * Keeps the toast anchor in step with orientation: vertically centred for any non-landscape
     * request, bottom-aligned for landscape; a rule value of 0 removes the other rule first so the
     * two never both apply.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toastView.getLayoutParams();
        int requestedOrientation = getActivity().getRequestedOrientation();
        if (requestedOrientation != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && requestedOrientation != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
    }

    @Override
    public String getWidgetEnvironment(WidgetView widgetView) {
        // Returns null when no widget is open; otherwise the JSON of scene id, business type and
        // scene type, with those left unset when the common info is null.
        if (widgetInfo != null) {
            WidgetEnvironment environment = new WidgetEnvironment();
            WidgetCommonInfo commonInfo = widgetInfo.getWidgetCommonInfo();
            if (commonInfo != null) {
                environment.setSceneId(commonInfo.getSceneId());
                environment.setBusinessType(commonInfo.getBusinessType());
                environment.setSceneType(commonInfo.getSceneType());
            }

            return JsonUtils2.toJson(environment);
        }
        return null;
    }

    @Override
    public void getUser(WidgetView widgetView, final BaseModule.OnWidgetCallback<String> callback) {

        // Builds the signed-in user from account and provider data; each path ends in exactly one
        // onResult.
        final WidgetUserInfo userInfo = new WidgetUserInfo();
        final String avatar = UserIdProvider.getInstance().getAvatar();
        userInfo.setId(AccountConfig.getInstance().getUserId());
        userInfo.setName(UserIdProvider.getInstance().getUserName());
        userInfo.setNickName(UserIdProvider.getInstance().getAlias());
        userInfo.setAvater(avatar);
        // Only when the cached avatar is empty is the head fetched; success or failure both reply,
        // failure keeping the empty avatar.
        if (TextUtils.isEmpty(avatar)) {
            //主动获取用户头像
            InteractionManager.getInstance().getUserHeadProvider().loadHead(userInfo.getId(), true, new RequestCallback2<UserHeadInfoVo>() {
                @Override
                public void onSuccess(UserHeadInfoVo infoVo) {
                    if (infoVo != null) {
                        userInfo.setAvater(infoVo.getAvatarUrl());
                    }
                    String jsonData = JsonUtils2.toJson(userInfo);
                    Logger3.i(TAG, "getUser success 1. JSON data: " + jsonData);
                    callback.onResult(jsonData);
                }

                @Override
                public void onFail(Integer code, String message) {
                    String jsonData = JsonUtils2.toJson(userInfo);
                    Logger3.i(TAG, "getUser success 2. JSON data: " + jsonData);
                    callback.onResult(jsonData);
                }
            });
            return;
        }
        String jsonData = JsonUtils2.toJson(userInfo);
        Logger3.i(TAG, "getUser success 3. JSON data: " + jsonData);
        callback.onResult(jsonData);
    }

    @Override
    public void sendMessage(WidgetView widgetView, String msg, final BaseModule.OnWidgetCallback<String> callback) {
        // Success passes the server string and failure passes the error message, both through
        // onResult, so the page receives a single string either way.
        InteractionManager.getInstance()
                .getMessageManager()
                .sendWidgetMessage(widgetInfo.getWidgetCommonInfo(), msg, new RequestCallback2<String>() {
                    @Override
                    public void onSuccess(String s) {
                        callback.onResult(s);
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        callback.onResult(message);
                    }
                });
    }

    @Override
    public WidgetGroupInfo getWidgetGroupInfo(WidgetView widgetView) {
        WidgetGroupInfo groupInfo = new WidgetGroupInfo();
        if (widgetInfo != null && widgetInfo.getWidgetCommonInfo() != null) {
            // The scene id doubles as group id, and the group counts as living when activity info
            // exists for it; with no widget open an empty WidgetGroupInfo is returned.
            long groupId = widgetInfo.getWidgetCommonInfo().getSceneId();
            boolean isLive = false;
            ActivityInfo info = GroupInfoManager.INSTANCE.getActivityInfo(groupId);
            if (info != null) {
                isLive = true;
            }
            groupInfo.setGroupId(groupId);
            groupInfo.setLiving(isLive);
        }
        return groupInfo;
    }

    @Override
    public void getTeacher(WidgetView widgetView, final BaseModule.OnWidgetCallback<String> callback) {
        final WidgetUserInfo userInfo = new WidgetUserInfo();
        if (widgetInfo != null && widgetInfo.getWidgetCommonInfo() != null) {
            long groupId = widgetInfo.getWidgetCommonInfo().getSceneId();
            ActivityInfo info = GroupInfoManager.INSTANCE.getActivityInfo(groupId);
            // Without activity info or a lecturer the page gets an empty user JSON; otherwise the
            // lecturer's id, names and loaded avatar are sent.
            if (info != null && info.getLecturer() != null) {

                userInfo.setId(info.getLecturer().getUserId());
                userInfo.setName(info.getLecturer().getLoginName());
                userInfo.setNickName(info.getLecturer().getUserNick());
                userInfo.setAvater("");
                InteractionManager.getInstance().getUserHeadProvider().loadHead(info.getLecturer().getUserId(), true, new RequestCallback2<UserHeadInfoVo>() {
                    @Override
                    public void onSuccess(UserHeadInfoVo infoVo) {
                        if (infoVo != null) {
                            userInfo.setAvater(infoVo.getAvatarUrl());
                        }
                        String jsonData = JsonUtils2.toJson(userInfo);
                        Logger3.i(TAG, "getTeacher. callback event 1: JSON data: " + jsonData);
                        callback.onResult(jsonData);
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        String jsonData = JsonUtils2.toJson(userInfo);
                        Logger3.i(TAG, "getTeacher. callback event 2: JSON data: " + jsonData);
                        callback.onResult(jsonData);
                    }
                });
            } else {
                callback.onResult(JsonUtils2.toJson(userInfo));
            }
        } else {
            String jsonData = JsonUtils2.toJson(userInfo);
            Logger3.i(TAG, "getTeacher. callback event 3: JSON data: " + jsonData);
            callback.onResult(jsonData);
        }
    }

    @Override
    public void getUsersOnMic(WidgetView widgetView, final BaseModule.OnWidgetCallback<String> callback) {
        // Shared result list filled by the avatar callbacks, in the order they complete rather
        // than the mic-list order.
        final List<WidgetUserInfo> users = new ArrayList<>();
        if (widgetInfo != null && widgetInfo.getWidgetCommonInfo() != null) {
            long groupId = widgetInfo.getWidgetCommonInfo().getSceneId();
            GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupVo(groupId);
            ActivityInfo info = GroupInfoManager.INSTANCE.getActivityInfo(groupId);
            if (groupVo != null && info != null && !CollectionUtils.isEmpty(groupVo.getMicUsers())) {
                final List<TGroupUserVo> micUsers = groupVo.getMicUsers();
                for (final TGroupUserVo userMic : micUsers) {
                    final WidgetUserInfo userInfo = new WidgetUserInfo();
                    userInfo.setId(userMic.getUid());
                    userInfo.setName(userMic.getAcc());
                    userInfo.setNickName(userMic.getNick());
                    userInfo.setAvater("");

                    // One head load per mic user; whichever callback brings the list to the
                    // mic-user count sends the JSON, so with 3 mic users the third completion
                    // replies once.
                    InteractionManager.getInstance().getUserHeadProvider().loadHead(userInfo.getId(), true, new RequestCallback2<UserHeadInfoVo>() {
                        @Override
                        public void onSuccess(UserHeadInfoVo infoVo) {
                            if (infoVo != null) {
                                Logger3.i(TAG, "getUsersOnMic. avatar: " + infoVo.getAvatarUrl());
                                userInfo.setAvater(infoVo.getAvatarUrl());
                            }
                            users.add(userInfo);
                            if (users.size() == micUsers.size()) {
                                String jsonData = JsonUtils2.toJson(users);
                                Logger3.i(TAG, "getUsersOnMic. callback event 1:JSON data: " + JsonUtils2.toJson(users));
                                callback.onResult(jsonData);
                            }
                        }

                        @Override
                        public void onFail(Integer code, String message) {
                            users.add(userInfo);
                            if (users.size() == micUsers.size()) {
                                String jsonData = JsonUtils2.toJson(users);
                                Logger3.i(TAG, "getUsersOnMic. callback event 2:JSON data: " + JsonUtils2.toJson(users));
                                callback.onResult(jsonData);
                            }
                        }
                    });
                }
            } else {
                callback.onResult(JsonUtils2.toJson(users));
            }
        } else {
            String jsonData = JsonUtils2.toJson(users);
            Logger3.i(TAG, "getUsersOnMic. callback event 3:JSON data: " + JsonUtils2.toJson(users));
            callback.onResult(jsonData);
        }
    }

    @Override
    public void getUser(WidgetView widgetView, String id, final BaseModule.OnWidgetCallback<String> callback) {
        final WidgetUserInfoExt userExt = new WidgetUserInfoExt();
        if (widgetInfo != null && widgetInfo.getWidgetCommonInfo() != null) {
            long groupId = widgetInfo.getWidgetCommonInfo().getSceneId();
            final GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupVo(groupId);
            ActivityInfo info = GroupInfoManager.INSTANCE.getActivityInfo(groupId);
            if (groupVo != null && info != null) {
                // The argument is JSON; {"user_id":42} gives 42, and a missing key gives 0.
                final int user_id = JsonUtils2.getInt(id, "user_id", 0);

                List<Integer> ids = new ArrayList<>();
                ids.add(user_id);
                // The long scene id is narrowed to int for the group-user lookup, and the callback
                // is wrapped with CallbackWrapper.wrap.
                InteractionManager.getInstance().getGroupUserManager().getUsers((int) groupId, ids, CallbackWrapper.wrap(new RequestCallback2<List<TGroupUserVo>>() {
                    @Override
                    public void onSuccess(List<TGroupUserVo> tGroupUserVos) {
                        onUserListLoaded(tGroupUserVos);
                    }

                    public void onUserListLoaded(List<TGroupUserVo> tGroupUserVos) {
                        if (!CollectionUtils.isEmpty(tGroupUserVos)) {
                            TGroupUserVo tGroupUserVo = tGroupUserVos.get(0);

                            // The first returned entry is taken; display name comes from the group
                            // nickname while nick and account fill the other names.
                            userExt.setDisplayName(tGroupUserVo.getGnick());
                            userExt.setId(tGroupUserVo.getUid());
                            userExt.setNickName(tGroupUserVo.getNick());
                            userExt.setName(tGroupUserVo.getAcc());

                            //是否举手
                            boolean isHandUp = mListener != null && mListener.isUserHandUp(userExt.getId());
                            userExt.setHandUp(isHandUp);

                            //是否在台上
                            userExt.setOnMic(false);
                            List<TGroupUserVo> micUsers = groupVo.getMicUsers();
                            if (!CollectionUtils.isEmpty(micUsers)) {
                                for (TGroupUserVo userMic : micUsers) {
                                    // The scan continues after a match; repeated matches only set
                                    // the flag again.
                                    if (userExt.getId() == userMic.getUid()) {
                                        userExt.setOnMic(true);
                                    }
                                }
                            }

                            userExt.setAvatar("");
                            // The avatar is loaded last and the reply is sent from its success or
                            // failure callback, so hand-up and on-mic flags are already set.
                            InteractionManager.getInstance().getUserHeadProvider().loadHead(userExt.getId(), true, new RequestCallback2<UserHeadInfoVo>() {
                                @Override
                                public void onSuccess(UserHeadInfoVo infoVo) {
                                    if (infoVo != null) {
                                        userExt.setAvatar(infoVo.getAvatarUrl());
                                    }
                                    String jsonData = JsonUtils2.toJson(userExt);
                                    Logger3.i(TAG, "getUserById. callback event 2:JSON data: " + jsonData);
                                    callback.onResult(jsonData);
                                }

                                @Override
                                public void onFail(Integer code, String message) {
                                    String jsonData = JsonUtils2.toJson(userExt);
                                    Logger3.i(TAG, "getUserById. callback event 2:JSON data: " + jsonData);
                                    callback.onResult(jsonData);
                                }
                            });
                        } else {
                            // An empty lookup result sends the user object with only its defaults
                            // filled.
                            callback.onResult(JsonUtils2.toJson(userExt));
                        }
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        String jsonData = JsonUtils2.toJson(userExt);
                        Logger3.i(TAG, "getUserById. callback event 2:JSON data: " + jsonData);
                        callback.onResult(jsonData);
                    }
                }));
            } else {
                callback.onResult(JsonUtils2.toJson(userExt));
            }
        } else {
            String jsonData = JsonUtils2.toJson(userExt);
            Logger3.i(TAG, "getUserById. callback event 2:JSON data: " + jsonData);
            callback.onResult(jsonData);
        }
    }

    @Override
    public void getUsers(WidgetView widgetView, String info, final BaseModule.OnWidgetCallback<String> callback) {
        final List<WidgetUserInfoExt> users = new ArrayList<>();
        // Only the IN_LIVE type is answered with members; any other type, empty info or no open
        // widget yields an empty JSON array.
        String type = JsonUtils2.getString(info, "type", "");
        if (!TextUtils.isEmpty(info) && WidgetUserOptions.TYPE.IN_LIVE.getType().equals(type) &&
                widgetInfo != null && widgetInfo.getWidgetCommonInfo() != null) {
            final long groupId = widgetInfo.getWidgetCommonInfo().getSceneId();
            final GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupVo(groupId);
            // The cached list object is used without a null check; a non-empty cache avoids the
            // network fetch.
            final TGroupUserListVo cache = TGroupManager.INSTANCE.getCachedUserList(groupId);
            if (!CollectionUtils.isEmpty(cache.getGroupUserListItemVoList())) {
                getUsersInfo(callback, users, (int) groupId, cache, groupVo);
            } else {
                // Results are observed on the main thread; an empty fetched list or an error both
                // reply with an empty array.
                TGroupManager.INSTANCE.fetchUserList(groupId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TGroupUserListVo>() {

                            public void onListFetched(TGroupUserListVo tGroupUserListVo) throws Exception {

                                if (!CollectionUtils.isEmpty(tGroupUserListVo.getGroupUserListItemVoList())) {
                                    getUsersInfo(callback, users, (int) groupId, tGroupUserListVo, groupVo);

                                } else {
                                    String jsonData = JsonUtils2.toJson(users);
                                    Logger3.i(TAG, "getUsers. callback event 2:JSON data: " + jsonData);
                                    callback.onResult(jsonData);
                                }
                            }

                            @Override
                            public void accept(TGroupUserListVo tGroupUserListVo) throws Exception {
                                // accept delegates to the named helper so the success path reads
                                // like the other callbacks.
                                onListFetched(tGroupUserListVo);
                            }

                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onError(throwable);
                            }

                            public void onError(Throwable e) throws Exception {
                                String jsonData = JsonUtils2.toJson(users);
                                Logger3.i(TAG, "getUsers. callback event 2:JSON data: " + jsonData);
                                callback.onResult(jsonData);
                            }
                        });
            }

            return;
        }

        String jsonData = JsonUtils2.toJson(users);
        Logger3.i(TAG, "getUsers. callback event 2:JSON data: " + jsonData);
        callback.onResult(jsonData);
    }

    /**
     * Collects user ids from the cached list, fetches their details, then loads each avatar and
     * replies once the shared list size equals the number of users returned by the lookup, not the
     * number of ids sent.
     */
    private void getUsersInfo(final BaseModule.OnWidgetCallback<String> callback,
                              final List<WidgetUserInfoExt> users,
                              int groupId,
                              TGroupUserListVo cache,
                              final GroupVo groupVo) {
        List<Integer> ids = new ArrayList<>();

        for (TGroupUserListItemVo item : cache.getGroupUserListItemVoList()) {
            ids.add(item.getUserId());
        }

        InteractionManager.getInstance().getGroupUserManager().getUsers(groupId, ids, CallbackWrapper.wrap(new RequestCallback2<List<TGroupUserVo>>() {
            @Override
            public void onSuccess(List<TGroupUserVo> tGroupUserVos) {
                onUsersLoaded(tGroupUserVos);
            }

            public void onUsersLoaded(final List<TGroupUserVo> tGroupUserVos) {
                if (!CollectionUtils.isEmpty(tGroupUserVos)) {

                    for (TGroupUserVo tGroupUserVo : tGroupUserVos) {
                        final WidgetUserInfoExt userExt = new WidgetUserInfoExt();
                        userExt.setId(tGroupUserVo.getUid());
                        userExt.setName(tGroupUserVo.getAcc());
                        userExt.setNickName(tGroupUserVo.getNick());

                        //是否举手
                        boolean isHandUp = mListener != null && mListener.isUserHandUp(userExt.getId());
                        userExt.setHandUp(isHandUp);

                        //是否在台上
                        userExt.setOnMic(false);
                        // With no GroupVo the on-mic flag stays false for everyone.
                        List<TGroupUserVo> micUsers = groupVo != null ? groupVo.getMicUsers() : null;
                        if (!CollectionUtils.isEmpty(micUsers)) {
                            for (TGroupUserVo userMic : micUsers) {
                                if (userExt.getId() == userMic.getUid()) {
                                    userExt.setOnMic(true);
                                }
                            }
                        }

                        userExt.setAvatar("");
                        InteractionManager.getInstance().getUserHeadProvider()
                                .loadHead(tGroupUserVo.getUid(), true, new RequestCallback2<UserHeadInfoVo>() {
                                    @Override
                                    public void onSuccess(UserHeadInfoVo infoVo) {
                                        if (infoVo != null) {
                                            userExt.setAvatar(infoVo.getAvatarUrl());
                                        }
                                        users.add(userExt);
                                        // The callback that completes the list sends it; for 5
                                        // fetched users the fifth completed avatar load replies
                                        // once.
                                        if (users.size() == tGroupUserVos.size()) {
                                            String jsonData = JsonUtils2.toJson(users);
                                            Logger3.i(TAG, "getUsers. callback event 1:JSON data: " + jsonData);
                                            callback.onResult(jsonData);
                                        }
                                    }

                                    @Override
                                    public void onFail(Integer code, String message) {
                                        users.add(userExt);
                                        if (users.size() == tGroupUserVos.size()) {
                                            String jsonData = JsonUtils2.toJson(users);
                                            Logger3.i(TAG, "getUsers. callback event 1:JSON data: " + jsonData);
                                            callback.onResult(jsonData);
                                        }
                                    }
                                });

                    }
                } else {
                    String jsonData = JsonUtils2.toJson(users);
                    Logger3.i(TAG, "getUsers. callback event 2:JSON data: " + jsonData);
                    callback.onResult(jsonData);
                }
            }

            @Override
            public void onFail(Integer code, String message) {
                String jsonData = JsonUtils2.toJson(users);
                Logger3.i(TAG, "getUsers. callback event 2:JSON data: " + jsonData);
                callback.onResult(jsonData);
            }
        }));
    }

    private void toastWidgetNotify(String msg) {
        // Parsed before the activity check; the actual display is posted to the toast view's queue
        // so it runs on the UI thread.
        final WidgetNotify model = JsonUtils2.fromJson(msg, WidgetNotify.class);

        if (getActivity() == null) {
            return;
        }

        toastView.post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    // The first toast uses the icon from the notification; later ones replace it
                    // with the manifest's first icon URL from getLogoIcon.
                    toast = new CustomToast(getActivity(), TOAST_TIME, model.getIcon(), model.getTitle(), model.getContent());
                } else {

                    toast.setIcon(getLogoIcon());
                    toast.setTitle(model.getTitle());
                    toast.setContent(model.getContent());

                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toastView.getLayoutParams();
                int requestedOrientation = getActivity().getRequestedOrientation();
                // Same placement rules as onConfigurationChanged, reapplied because the requested
                // orientation may have changed since then.
                if (requestedOrientation != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        && requestedOrientation != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }

                toast.show(toastView);
            }
        });


    }

    /**
     * Whether the manifest enables the minimize button; this switches canGoBack and goBack between
     * minimizing and hiding.
     */
    private boolean isEnableMinimizeBtn() {
        return WidgetManifestHelper.enableContainerStyle(widgetManifest, "MINIMIZE_BUTTON");
    }

    /**
     * URL of the manifest's first icon, or null when there is no manifest or no icons.
     */
    private String getLogoIcon() {
        String logoUrl = null;
        if (widgetManifest != null) {
            List<WidgetIconManifest> icons = widgetManifest.getIcons();
            if (icons != null && icons.size() > 0) {
                logoUrl = icons.get(0).getUrl();
            }
        }
        return logoUrl;
    }

}
