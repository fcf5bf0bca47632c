/*
 * Bridges a widget page's JavaScript calls to the live room. Each public method takes the page's
 * json argument and the name of a JavaScript callback, asks the adapter given at construction, and
 * hands a string result to callJS with that callback name. Group info is answered at once,
 * serialized with JsonUtils2. The teacher, mic and user queries are asynchronous: the adapter gets
 * a callback built by answer, which forwards its string to the page whenever it arrives.
 */
package com.quavivik.ralnotor.module.tgroup.widget;

import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetGroupInfo;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.module.BaseModule;

import o.JsonUtils2;

/** The live room as a widget page sees it: its group, teacher, users on the mic and the room's users. */
public class RalnoTorWidgetModule extends BaseModule {

    /** The live room answers the page. */
    public interface OnRalnoTorWidgetAdapter {
        WidgetGroupInfo getWidgetGroupInfo(WidgetView widgetView);

        void getTeacher(WidgetView widgetView, OnWidgetCallback<String> callback);

        void getUsersOnMic(WidgetView widgetView, OnWidgetCallback<String> callback);

        void getUser(WidgetView widgetView, String id, OnWidgetCallback<String> callback);

        void getUsers(WidgetView widgetView, String info, OnWidgetCallback<String> callback);
    }

    private final OnRalnoTorWidgetAdapter adapter;

    public RalnoTorWidgetModule(WidgetView widgetView, OnRalnoTorWidgetAdapter adapter) {
        super(widgetView);
        this.adapter = adapter;
    }

    @Override
    public String getName() {
        return "ralnotor";
    }

    /**
     * Binds the page's callback name, so the adapter's result goes back to that same JavaScript
     * callback through callJS whenever onResult is called; the adapter decides when that happens.
     */
    private OnWidgetCallback<String> answer(final String callback) {
        return new OnWidgetCallback<String>() {
            @Override
            public void onResult(String result) {
                callJS(callback, result);
            }
        };
    }

    public void getGroupInfo(String json, String callback) {
        // Answered at once: the group info object is turned into JSON here, while the other
        // queries get their string already formed from the adapter. The json argument is not read.
        callJS(callback, JsonUtils2.toJson(adapter.getWidgetGroupInfo(widgetView)));
    }

    public void getTeacher(String json, String callback) {
        adapter.getTeacher(widgetView, answer(callback));
    }

    public void getUsersOnMic(String json, String callback) {
        adapter.getUsersOnMic(widgetView, answer(callback));
    }

    /** json: {"user_id": …}. */
    public void getUser(String json, String callback) {
        // The json text is passed on unparsed; taking the user id out of it is left to the
        // adapter.
        adapter.getUser(widgetView, json, answer(callback));
    }

    /** json: {"type": "inLive"}. */
    public void getUsers(String json, String callback) {
        // As with getUser, the json text reaches the adapter unparsed.
        adapter.getUsers(widgetView, json, answer(callback));
    }
}
