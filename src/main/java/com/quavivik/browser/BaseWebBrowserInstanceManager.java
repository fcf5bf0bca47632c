/*
 * Process-wide registry, held in an eagerly built singleton. It keeps string-keyed maps of JS
 * events, action bar items, action bar options, icon options, page and fragment browser options
 * and page analytics strings, plus a stack of browser options. Every put ignores a null key or
 * value and never replaces an existing key, so a key must be removed before it can be registered
 * again. get returns null for a key that is absent. The maps are plain HashMaps with no locking in
 * this class.
 */
package com.quavivik.browser;

import com.quavivik.acionbar.AbsActionBarActivity;
import com.quavivik.browser.option.BaseWebBrowserOptions;

import java.util.HashMap;
import java.util.Stack;

import com.quavivik.js.JSEvent;

public class BaseWebBrowserInstanceManager {
    private static BaseWebBrowserInstanceManager instance = new BaseWebBrowserInstanceManager();
    private HashMap<String, JSEvent> mJSEventHashMap;
    /**
     * Four maps are public, so outside code can read, change or null them, bypassing the put
     * rules; the lazy getters rebuild a nulled map.
     */
    public HashMap<String, AbsActionBarActivity.ActionBarItem> mActionBarHashMap;
    public HashMap<String, ActionBarOptions> mActionBarOptionsHashMap;
    public HashMap<String, ActionBarIconOptions> mActionBarIconOptionsHashMap;
    public HashMap<String, BaseWebBrowserOptions> mWebBrowserOptionsHashMap;
    private HashMap<String, String> mWebPageBIDataHashMap;
    private Stack<BaseWebBrowserOptions> mWebBrowserOptionsStack;
    private HashMap<String, BaseWebBrowserOptions> mFragmentWebBrowserOptionsMap;

    /**
     * Public, so extra instances can be made; each gets its own empty maps, separate from
     * getInstance().
     */
    public BaseWebBrowserInstanceManager() {
        mJSEventHashMap = new HashMap<>();
        mActionBarHashMap = new HashMap<>();
        mActionBarOptionsHashMap = new HashMap<>();
        mActionBarIconOptionsHashMap = new HashMap<>();
        mWebBrowserOptionsHashMap = new HashMap<>();
        mWebPageBIDataHashMap = new HashMap<>();
        mWebBrowserOptionsStack = new Stack<>();
        mFragmentWebBrowserOptionsMap = new HashMap<>();
    }

    public static BaseWebBrowserInstanceManager getInstance() {
        return instance;
    }

    private Stack<BaseWebBrowserOptions> getWebBrowserOptionsStack() {
        if (mWebBrowserOptionsStack == null) {
            mWebBrowserOptionsStack = new Stack<BaseWebBrowserOptions>();
        }
        return mWebBrowserOptionsStack;
    }

    /**
     * Returns null when the stack is empty; peek leaves the top entry in place.
     */
    public BaseWebBrowserOptions getLastWebBrowserOptions() {
        BaseWebBrowserOptions baseWebBrowserOptions =  null;
        if (getWebBrowserOptionsStack().empty()) {
            return baseWebBrowserOptions;
        }
        baseWebBrowserOptions = getWebBrowserOptionsStack().peek();
        return baseWebBrowserOptions;
    }

    public void pushWebBrowserOptions(BaseWebBrowserOptions baseWebBrowserOptions) {
        getWebBrowserOptionsStack().push(baseWebBrowserOptions);
    }

    /**
     * Popping an empty stack is a no-op rather than throwing EmptyStackException.
     */
    public void popWebBrowserOptions() {
        if (getWebBrowserOptionsStack().empty()) {
            return;
        }
        getWebBrowserOptionsStack().pop();
    }

    private HashMap<String, JSEvent> getJSEventHashMap() {
        if (mJSEventHashMap == null) {
            mJSEventHashMap = new HashMap<>();
        }
        return mJSEventHashMap;
    }

    private HashMap<String, BaseWebBrowserOptions> getWebBrowserOptionHashMap() {
        if (mWebBrowserOptionsHashMap == null) {
            mWebBrowserOptionsHashMap = new HashMap<>();
        }
        return mWebBrowserOptionsHashMap;
    }

    public void putJSEvent(String content, JSEvent jsEvent) {
        // The first registration wins: put("a", e1) then put("a", e2) leaves getJSEvent("a")
        // returning e1.
        if (content != null && jsEvent != null && !getJSEventHashMap().containsKey(content)) {
            getJSEventHashMap().put(content, jsEvent);
        }
    }

    public JSEvent getJSEvent(String content) {
        return getJSEventHashMap().get(content);
    }

    public void removeJSEvent(String content) {
        // A key that is absent does nothing; since puts reject null values, this acts like a plain
        // remove.
        if (getJSEventHashMap().get(content) != null) {
            getJSEventHashMap().remove(content);
        }
    }

    public void putWebBrowserOption(String content, BaseWebBrowserOptions baseWebBrowserOptions) {
        // Same first-wins rule as the JS event map, keyed independently.
        if (content != null && baseWebBrowserOptions != null && !getWebBrowserOptionHashMap().containsKey(content)) {
            getWebBrowserOptionHashMap().put(content, baseWebBrowserOptions);
        }
    }

    public BaseWebBrowserOptions getWebBrowserOption(String content) {
        return getWebBrowserOptionHashMap().get(content);
    }

    public void removeWebBrowserOption(String content) {
        if (getWebBrowserOptionHashMap().get(content) != null) {
            getWebBrowserOptionHashMap().remove(content);
        }
    }

    private HashMap<String, AbsActionBarActivity.ActionBarItem> getActionBarHashMap() {
        if (mActionBarHashMap == null) {
            mActionBarHashMap = new HashMap<>();
        }
        return mActionBarHashMap;
    }

    public void putActionBar(String content, AbsActionBarActivity.ActionBarItem actionBarItem) {
        if (content != null && actionBarItem != null && !getActionBarHashMap().containsKey(content)) {
            getActionBarHashMap().put(content, actionBarItem);
        }
    }

    public AbsActionBarActivity.ActionBarItem getActionBar(String content) {
        return getActionBarHashMap().get(content);
    }

    public void removeActionBar(String content) {
        if (getActionBarHashMap().get(content) != null) {
            getActionBarHashMap().remove(content);
        }
    }

    private HashMap<String, ActionBarOptions> getActionBarOptionsHashMap() {
        if (mActionBarOptionsHashMap == null) {
            mActionBarOptionsHashMap = new HashMap<>();
        }
        return mActionBarOptionsHashMap;
    }

    public void putActionBarOption(String content, ActionBarOptions actionBarOptions) {
        if (content != null && actionBarOptions != null && !getActionBarOptionsHashMap().containsKey(content)) {
            getActionBarOptionsHashMap().put(content, actionBarOptions);
        }
    }

    public ActionBarOptions getActionBarOption(String content) {
        return getActionBarOptionsHashMap().get(content);
    }

    public void removeActionBarOption(String content) {
        if (getActionBarOptionsHashMap().get(content) != null) {
            getActionBarOptionsHashMap().remove(content);
        }
    }

    private HashMap<String, ActionBarIconOptions> getActionBarIconOptionsHashMap() {
        if (mActionBarIconOptionsHashMap == null) {
            mActionBarIconOptionsHashMap = new HashMap<>();
        }
        return mActionBarIconOptionsHashMap;
    }

    public void putActionBarIconOption(String content, ActionBarIconOptions actionBarIconOptions) {
        if (content != null && actionBarIconOptions != null && !getActionBarIconOptionsHashMap().containsKey(content)) {
            getActionBarIconOptionsHashMap().put(content, actionBarIconOptions);
        }
    }

    public ActionBarIconOptions getActionBarIconOption(String content) {
        return getActionBarIconOptionsHashMap().get(content);
    }

    public void removeActionBarIconOption(String content) {
        if (getActionBarIconOptionsHashMap().get(content) != null) {
            getActionBarIconOptionsHashMap().remove(content);
        }
    }

    /**
     * Returns the live map, so callers can add or overwrite entries without the first-wins check
     * in putWebPageBIData.
     */
    public HashMap<String, String> getWebPageBIDataHashMap() {
        if (mWebPageBIDataHashMap == null) {
            mWebPageBIDataHashMap = new HashMap<>();
        }
        return mWebPageBIDataHashMap;
    }
    public void putWebPageBIData(String key, String value) {
        // Null keys or values are dropped, and a key already present keeps its first value.
        if (key != null && value != null && !getWebPageBIDataHashMap().containsKey(key)) {
            getWebPageBIDataHashMap().put(key, value);
        }
    }

    public void clearWebPageBIDataHashMap() {
        // The only way to drop page analytics entries; there is no remove for a single key.
        getWebPageBIDataHashMap().clear();
    }

    /**
     * Fragment options live in a separate map, so the same key can map to different options here
     * and in the page map.
     */
    public BaseWebBrowserOptions getFragmentWebBrowserOption(String content) {
        return getFragmentWebBrowserOptionMap().get(content);
    }

    public void removeFragmentWebBrowserOption(String content) {
        if (getFragmentWebBrowserOptionMap().get(content) != null) {
            getFragmentWebBrowserOptionMap().remove(content);
        }
    }

    public void putFragmentWebBrowserOption(String content, BaseWebBrowserOptions baseWebBrowserOptions) {
        if (content != null && baseWebBrowserOptions != null && !getFragmentWebBrowserOptionMap().containsKey(content)) {
            getFragmentWebBrowserOptionMap().put(content, baseWebBrowserOptions);
        }
    }

    /**
     * The field is private and set in the constructor; the null check is kept to match the other
     * getters.
     */
    private HashMap<String, BaseWebBrowserOptions> getFragmentWebBrowserOptionMap() {
        if (mFragmentWebBrowserOptionsMap == null) {
            mFragmentWebBrowserOptionsMap = new HashMap<>();
        }
        return mFragmentWebBrowserOptionsMap;
    }
}
