/*
 * Base FragmentActivity that sets up immersive system bars at creation, reports page resume and
 * pause to EventTracker, and pins the font scale at 1.0. onCreate consults overridable isConfig
 * hooks, all true by default, to make the bars transparent, pad content for system windows and
 * apply bar colors, with StatusBarUtils.applyConfig called after them. Subclasses pick bar colors
 * by overriding the color getters and add pause tracking fields through extraPauseParams.
 */
package com.quavivik.ralnotor.uikit;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

import o.EventTracker;
import o.Logger3;
import common.StatusBarUtils;

public abstract class AbstractActivity
        extends FragmentActivity

{

    /**
     * Both colors start at -1, which as an ARGB int is opaque white, unless a subclass overrides
     * the getters or calls the setters.
     */
    private int mStatusBarColor = -1;
    private int mNavigationBarColor = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        final boolean ret = super.dispatchTouchEvent(ev);

        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        final boolean ret = super.onKeyDown(keyCode, event);

        return ret;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /** 支持透明状态栏时进行配置 */
        if (StatusBarUtils.isSupported() && isConfigTransparencyBar())
        {
            // Transparency is turned on first, and applyConfig is called only after every optional
            // padding and color setting below has been made.
            StatusBarUtils.applyTransparency(this);
            StatusBarUtils.setTransparent(this, true);
            if (isConfigPadding())
            {
                StatusBarUtils.setFitsSystemWindows(this, true);
            }

            if (isConfigStatusBarColor())
            {
                // Feeds the getter's value back through the setter, so a subclass overriding
                // getStatusBarColor has its color stored and sent to StatusBarUtils here.
                setStatusBarColor(getStatusBarColor());
            }

            if (isConfigNavigationBarColor())
            {
                setNavigationBarColor(getNavigationBarColor());
            }

            StatusBarUtils.applyConfig(this);
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        EventTracker.getInstance().onPageResume(this);
    }

    /**
     * Hook run in onPause before the pause event is sent; subclasses put extra key-value pairs
     * into the map EventTracker receives.
     */
    protected void extraPauseParams(HashMap<String, String> map)
    {
        /** do nothing */
    }

    @Override
    protected void onPause()
    {
        // The measured span covers super.onPause, the subclass hook and the tracker call, and is
        // logged at debug level under use_time.
        final long processStart = System.currentTimeMillis();

        super.onPause();
        HashMap<String, String> map = new HashMap<>();
        extraPauseParams(map);
        EventTracker.getInstance().onPagePause(this, map);

        final long processUseTime = System.currentTimeMillis() - processStart;
        Logger3.debug("use_time", String.format("onResume() use time:[%d]", processUseTime));

    }

    /**
     * @return 是否启用沉浸式状态栏
     */
    protected boolean isConfigTransparencyBar()
    {
        return true;
    }

    protected boolean isConfigPadding()
    {
        return true;
    }

    /**
     * 是否设置状态栏颜色
     */
    public boolean isConfigStatusBarColor()
    {
        return true;
    }

    /**
     * 设置状态栏颜色 默认  {@link #getStatusBarColor()}
     */
    protected void setStatusBarColor(int color)
    {
        mStatusBarColor = color;
        // Sends the getter's result rather than the argument, so an overriding getStatusBarColor
        // wins over the color just stored.
        StatusBarUtils.setStatusBarColor(this, getStatusBarColor());
    }

    protected int getStatusBarColor()
    {
        return mStatusBarColor;
    }

    /**
     * 是否设置导航栏颜色
     */
    protected boolean isConfigNavigationBarColor()
    {
        return true;
    }

    /**
     * 设置导航栏颜色 默认  {@link #getNavigationBarColor()}
     */
    protected void setNavigationBarColor(int color)
    {
        mNavigationBarColor = color;

        // As with the status bar, an overriding getNavigationBarColor decides what StatusBarUtils
        // receives.
        StatusBarUtils.setNavigationBarColor(this, getNavigationBarColor());
    }

    protected int getNavigationBarColor()
    {
        return mNavigationBarColor;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        if (newConfig.fontScale != 1.0f)
        {
            // Called for its side effect: it resets the font scale to 1.0 before the framework
            // handles the new configuration; the return value is ignored.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources()
    {
        Resources res = super.getResources();
        // Writes 1.0 into the Configuration held by the Resources and pushes it back with
        // updateConfiguration, so a system font scale of 1.3 still renders text at its 1.0 size;
        // the check skips the update when the scale is already 1.0.
        if (res.getConfiguration().fontScale != 1.0f)
        {
            res.getConfiguration().fontScale = 1.0f;
            res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
        }
        return res;
    }
}
