/*
 * Builds the widget-store entry-page URL for the current build environment. requestWidgetUrl
 * issues a GET for it with a widgetKey parameter, parsing the reply into WidgetResponse for the
 * callback.
 */
package com.quavivik.widget;

import android.content.Context;

import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.widget.response.WidgetResponse;

import common.EnvironmentProvider;
import common.ResponseCallback2;

public class WidgetAPI {

    /**
     * Evaluated once at class load, so the release host is fixed from common.ApiUrls.host() at
     * that moment.
     */
    private static final String URL_RELEASE = common.ApiUrls.host() + "/widget-store/";
    private static final String URL_BETA = "http://yzwidget-store.service.example/";
    private static final String URL_ALPHA = "http://qawidget-store.service.example/";
    private static final String API_VERSION = "v2/";

    private static String getHost() {
        HJEnvironment env = EnvironmentProvider.getInstance().getEnvironment();
        String host;
        // Alpha and beta map to fixed hosts, and every other environment uses the release host.
        // For example, an alpha build yields the alpha host followed by v2/instance/entry_page.
        switch (env) {
            case ENV_ALPHA:
                host = URL_ALPHA;
                break;
            case ENV_BETA:
                host = URL_BETA;
                break;
            default:
                host = URL_RELEASE;
                break;
        }
        return host;
    }

    public static String getWidgetRequestUrl() {
        return getHost() + API_VERSION + "instance/entry_page";
    }

    public static void requestWidgetUrl(Context context, String widgetKey, ResponseCallback2<WidgetResponse> callback) {
        new GetRequest(context).url(getWidgetRequestUrl()).addParams("widgetKey", widgetKey).execute(WidgetResponse.class, callback);
    }
}
