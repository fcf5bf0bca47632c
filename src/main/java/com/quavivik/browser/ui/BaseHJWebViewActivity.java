/*
 * Base web-browser screen that sets fullscreen window flags from the launch intent, inflates the
 * browser layout, and manages the action bar title, back icon and bar colors. Titles come from two
 * sources. One is mAppSettingTitle, applied in setUserDefinedTitle. The other is mJSSettingTitle,
 * delivered through onActionBarTitleChanged once onCreate has registered this activity with
 * ActionBarCallbackManager. A non-empty app title keeps the page title from being applied.
 * onDestroy undoes the registration, dismisses any showing loading dialog, and releases helper and
 * share-listener state tied to this activity.
 */
package com.quavivik.browser.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.util.StatusBarCompat;
import com.quavivik.commbrowser.R;
import com.quavivik.js.ActionBarCallbackManager;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.share.ShareManager;

import common.ActivityHelper;
import common.LoadingManager;
import common.Logger2;

/**
 * 基础的浏览器
 */
public abstract class BaseHJWebViewActivity extends ActionBarActivity implements
        ActionBarCallbackManager.OnActionBarChangedListener, ShareInstance.ShareCallback, ShareInstance.MiniProgramShareCallback {

    protected static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * Intent extra keys. setFullScreenStatus reads JS_WEB_VIEW_IS_FULL_SCREEN with false as the
     * default, so a missing extra means not fullscreen.
     */
    public static final String JS_WEB_VIEW_IS_FULL_SCREEN = "js_web_view_is_full_screen";
    public static final String JS_WEB_VIEW_IS_TRANSPARENT_BACKGROUND = "js_web_view_is_transparent_background";

    /**
     * A value of 0 means "leave unchanged": setStatusBarColor and setNavigationBarColor skip it,
     * so fully transparent black (ARGB 0x00000000) cannot be applied through them.
     */
    public static final int DEFAULT_STATUS_BAR_COLOR_VALUE = 0;
    public static final int DEFAULT_NAVIGATION_BAR_COLOR_VALUE = 0;

    public static final String METHOD_NAME_ON_RESUME = "onResume";
    public static final String METHOD_NAME_ON_PAUSE = "onPause";

    public static final String HJ_WEB_VIEW_FRAGMENT_TAG = "hj_web_view_fragment";

    protected boolean mIsTransparentBackground = false;
    /**
     * 系统设置中“不保留活动”开关的值
     */
    protected int alwaysFinish;

    /**
     * 要显示的页面URL
     */
    protected String mUrl;

    /**
     * 用户自己设置的标题
     */
    protected String mWebSelfTitle;

    /**
     * 页面请求参数的source
     */
    protected String mSource;

    /**
     * 用来显示从h5页面传递过来的标题
     */
    protected String mJSSettingTitle;

    protected String mTag;
    /**
     * APP调用时可以传入的标题
     */
    protected String mAppSettingTitle;

    protected boolean mIsShowLoadingPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 根据是否全屏设置窗口标志
         */
        setFullScreenStatus();
        // Window flags are set before super.onCreate and setContentView, so they are already in
        // place when the content view is attached.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hj_web_view);
        // Clears the activity label so nothing shows until an app or page title arrives.
        setTitle("");

        /**
         * 注册ActionBar的监听器
         */
        ActionBarCallbackManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the shared loading dialog only if it is showing, for example when the screen
        // closes while a screenshot share has it up.
        if (LoadingManager.getInstance().isShowing()){
            LoadingManager.getInstance().dismiss();
        }
        // Reset to 0 first so that devices below API 17, where Settings.Global is unavailable,
        // keep 0. Otherwise the "don't keep activities" developer setting is read, with 0 as its
        // default.
        alwaysFinish = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alwaysFinish = Settings.Global.getInt(this.getContentResolver(),
                    Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        }

        // Pairs with the register call in onCreate so the manager stops delivering title changes
        // to a destroyed activity.
        ActionBarCallbackManager.getInstance().unregister(this);
        ActivityHelper.from(this).release();
        ShareManager.instance(this).cleanShareListener();

    }

    /**
     * 主要是JS传递过来的title的处理
     *
     * @param theNewTitle
     */
    @Override
    public void onActionBarTitleChanged(String theNewTitle) {
        // The page title is stored even when it is not shown, so getmJSSettingTitle still reports
        // it. Example: with an app title "Help" and a page title "FAQ", "Help" stays on screen
        // while "FAQ" is stored.
        mJSSettingTitle = theNewTitle;
        /**
         * 只有APP没有设置标题时才使用JS传来的标题
         */
        if (TextUtils.isEmpty(mAppSettingTitle) && !TextUtils.isEmpty(mJSSettingTitle)) {
            setTitle(mJSSettingTitle);
            Logger2.info("set action bar title, js setting title:" + mJSSettingTitle);
        }
    }

    @Override
    public void onActionBarActionChanged(NavigatorActionData actionData) {
    }

    protected void setFullScreenStatus() {
        // Without an intent, the window flags are left unchanged.
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getBooleanExtra(JS_WEB_VIEW_IS_FULL_SCREEN, false)) {
            // The two flags are exclusive: each branch clears the opposite flag before setting its
            // own, so switching modes never leaves both set.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    protected void setBackButtonStatus(boolean isBackButtonClose, final int actionForwardTrueResId) {
        // isBackButtonClose takes priority and shows the close icon. Otherwise 0 for
        // actionForwardTrueResId selects the default back drawable, and any other id is used as
        // given.
        setIsBackButtonBeCloseStatus(isBackButtonClose);
        if (isBackButtonClose) {
            setBack(R.drawable.web_browser_btn_close);
        } else {
            setBack((actionForwardTrueResId == 0) ?
                    R.drawable.common_icon_actionbar_back : actionForwardTrueResId);
        }
    }

    public void setStatusBarColor(Activity activity, int color, boolean isDarkTheme) {
        /**
         * 如果是默认值则不进行处理
         */
        if (color != DEFAULT_STATUS_BAR_COLOR_VALUE) {
            StatusBarCompat.compat(activity, color, isDarkTheme);
        }
    }

    public void setNavigationBarColor(Activity activity, int color) {
        /**
         * 如果是默认值则不进行处理
         */
        if (color != DEFAULT_NAVIGATION_BAR_COLOR_VALUE) {
            StatusBarCompat.setNavigationBarColor(activity, color);
        }
    }

    /**
     * Leaves the dark or light navigation theme to the given callback; with a null callback
     * nothing changes.
     */
    public void setNavigationBarTheme(Activity activity, BaseHJWebBrowserSDK.NavigationCallback navigationCallback, boolean isDarkTheme) {
        if (navigationCallback != null) {
            navigationCallback.setNavigationDarkTheme(activity, isDarkTheme);
        }
    }


    protected void setUserDefinedTitle() {
        // The self title is always reset to the default string resource, whether or not an app
        // title is then applied.
        mWebSelfTitle = getString(R.string.web_browser_default_title_name);

        if (!TextUtils.isEmpty(mAppSettingTitle)) {
            setTitle(mAppSettingTitle);
            Logger2.info("set action bar title, app setting title:" + mAppSettingTitle);
        }
    }

    /**
     * Share hooks required by the share callback interfaces; both do nothing here.
     */
    @Override
    public void onShare(Activity context, ShareInfo shareInfo, String jsCallbackFunc) {
    }

    @Override
    public void onShare(Activity activity, ShareMiniProgramInfo shareInfo, String jsCallbackFunc) {

    }

    public String getmAppSettingTitle() {
        return mAppSettingTitle;
    }


    public String getmJSSettingTitle() {
        return mJSSettingTitle;
    }

    public String getmWebSelfTitle() {
        return mWebSelfTitle;
    }

}
