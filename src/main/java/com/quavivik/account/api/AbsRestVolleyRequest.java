/*
 * Base for account web API clients that turns a numeric method code into a GET, POST, PUT or
 * DELETE request. Each helper follows the same steps: it builds the request with a debug-friendly
 * toString, sets the host and path, copies the caller's parameters, logs the request, wraps it in
 * AccountSDKAPIRequestWrapper and executes it. An inner callback passes onSuccess and onFail to
 * the caller's callback with every argument unchanged. Subclasses supply the host through
 * getMainUrl, which every helper except the explicit-host get overload calls.
 */
package com.quavivik.account.api;

import android.content.Context;

import com.quavivik.restvolley.webapi.request.DeleteRequest;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;
import com.quavivik.restvolley.webapi.request.PutRequest;

import java.io.Serializable;
import java.util.Map;
import java.util.Random;

import common.Logger2;
import common.ResponseCallback2;

public abstract class AbsRestVolleyRequest
{
    /**
     * The type codes are 0 for GET, 1 for POST, 2 for PUT and 3 for DELETE, and the response is
     * always requested as String. For any other code the method only logs a warning and never
     * calls the callback.
     */
    public void request(Context context, int type, String url, ResponseCallback2<String> callback, Map<String, Object> paramslist)
    {
        switch (type)
        {
            case 0: // GET
                get(context, url, String.class, callback, paramslist);
                break;
            case 1: // POST
                post(context, url, String.class, callback, paramslist);
                break;
            case 2: // PUT
                put(context, url, String.class, callback, paramslist);
                break;
            case 3: // DELETE
                delete(context, url, String.class, callback, paramslist);
                break;
            default:
                Logger2.warn("Not Supported!!!");
                break;
        }

    }


    /**
     * Returns the host part of each request. The path given by the caller is appended to it
     * through request.url(host, path).
     */
    abstract protected String getMainUrl();

    protected <T extends Serializable> void post(Context context, final String url, Class<T> clazz, final ResponseCallback2<T> callback, Map<String, Object> paramslist)
    {
        long time = System.currentTimeMillis();

        String guid = String.valueOf(Math.abs(new Random().nextLong()));
        // The anonymous subclass exists only to override toString, so the debug log shows the URL,
        // the body parameters and the URL parameters.
        PostRequest request = new PostRequest(context)
        {
            @Override
            public String toString()
            {
                return "{url : " + getUrl() + ", paramslist : " + getParamsList().toString() + ", url_param : " + getUrlParams().toString() + "}";
            }
        };

        request.url(getMainUrl(), url);
        // A null map is allowed and sends the request with no parameters. Each entry is added
        // under its own key, in the map's iteration order.
        if (paramslist != null)
            for (String key : paramslist.keySet())
            {
                request.addParams(key, paramslist.get(key));
            }
        Logger2.debug("PostRequest -- " + request.toString());
        AccountSDKAPIRequestWrapper<T> wrapper = new AccountSDKAPIRequestWrapper<T>(request);
        // The clazz argument tells execute what type to parse the response into. The inner
        // callback adds nothing, so the caller sees exactly what the wrapper reports.
        wrapper.getAPIRequest().execute(clazz, new ResponseCallback2<T>()
        {

            @Override
            public void onSuccess(int responseCode, T responseObject, Map<String, String> headers, boolean isDataFromCache, long requestTime, String tag)
            {
                long time = System.currentTimeMillis();

                callback.onSuccess(responseCode, responseObject, headers, isDataFromCache, requestTime, tag);
            }

            @Override
            public void onFail(int responseCode, T responseObject, Map<String, String> headers, boolean isDataFromCache, long requestTime, String tag)
            {
                long time = System.currentTimeMillis();
                callback.onFail(responseCode, responseObject, headers, isDataFromCache, requestTime, tag);
            }


        });

    }

    /**
     * Shortcut for the overload below, with the subclass's getMainUrl as the host.
     */
    protected <T extends Serializable> void get(Context context, String url, Class<T> clazz, final ResponseCallback2<T> callback, Map<String, Object> paramslist)
    {
        get(context, getMainUrl(), url, clazz, callback, paramslist);
    }

    /**
     * Takes an explicit host, so a GET can go to a server other than getMainUrl.
     */
    protected <T extends Serializable> void get(Context context, String host, String paths, Class<T> clazz, final ResponseCallback2<T> callback, Map<String, Object> paramslist)
    {
        long time = System.currentTimeMillis();
        String guid = String.valueOf(Math.abs(new Random().nextLong()));

        GetRequest request = new GetRequest(context)
        {
            @Override
            public String toString()
            {
                // For GET, the value logged as "paramslist" comes from getUrlParams, because GET
                // parameters travel in the URL and not in a body.
                return "{url : " + getUrl() + ", paramslist : " + getUrlParams().toString() + "}";
            }
        };

        request.url(host, paths);

        if (paramslist != null)
            for (String key : paramslist.keySet())
            {
                request.addParams(key, paramslist.get(key));
            }
        Logger2.debug("GetRequest -- " + request.toString());


        AccountSDKAPIRequestWrapper<T> wrapper = new AccountSDKAPIRequestWrapper<T>(request);

        wrapper.getAPIRequest().execute(clazz, new ResponseCallback2<T>()
        {

            @Override
            public void onSuccess(int responseCode, T responseObject, Map<String, String> headers, boolean isDataFromCache, long requestTime, String tag)
            {
                long time = System.currentTimeMillis();

                callback.onSuccess(responseCode, responseObject, headers, isDataFromCache, requestTime, tag);
            }

            @Override
            public void onFail(int responseCode, T responseObject, Map<String, String> headers, boolean isDataFromCache, long requestTime, String tag)
            {
                long time = System.currentTimeMillis();

                callback.onFail(responseCode, responseObject, headers, isDataFromCache, requestTime, tag);
            }


        });
    }

    /**
     * Same steps as post: a getMainUrl host, copied parameters, a logged toString and callbacks
     * forwarded unchanged.
     */
    protected <T extends Serializable> void put(Context context, final String url, Class<T> clazz, final ResponseCallback2<T> callback, Map<String, Object> paramslist)
    {
        long time = System.currentTimeMillis();
        String guid = String.valueOf(Math.abs(new Random().nextLong()));
        PutRequest request = new PutRequest(context)
        {
            @Override
            public String toString()
            {
                return "{url : " + getUrl() + ", paramslist : " + getParamsList().toString() + ", url_param : " + getUrlParams().toString() + "}";
            }
        };

        request.url(getMainUrl(), url);
        if (paramslist != null)
            for (String key : paramslist.keySet())
            {
                request.addParams(key, paramslist.get(key));
            }
        Logger2.debug("PutRequest -- " + request.toString());
        AccountSDKAPIRequestWrapper<T> wrapper = new AccountSDKAPIRequestWrapper<T>(request);
        wrapper.getAPIRequest().execute(clazz, new ResponseCallback2<T>()
        {

            @Override
            public void onSuccess(int responseCode, T responseObject, Map<String, String> headers, boolean isDataFromCache, long requestTime, String tag)
            {
                long time = System.currentTimeMillis();

                callback.onSuccess(responseCode, responseObject, headers, isDataFromCache, requestTime, tag);
            }

            @Override
            public void onFail(int responseCode, T responseObject, Map<String, String> headers, boolean isDataFromCache, long requestTime, String tag)
            {
                long time = System.currentTimeMillis();

                callback.onFail(responseCode, responseObject, headers, isDataFromCache, requestTime, tag);
            }


        });
    }

    /**
     * Same steps as post and put, with the request built as a DeleteRequest.
     */
    protected <T extends Serializable> void delete(Context context, final String url, Class<T> clazz, final ResponseCallback2<T> callback, Map<String, Object> paramslist)
    {
        long time = System.currentTimeMillis();
        String guid = String.valueOf(Math.abs(new Random().nextLong()));

        DeleteRequest request = new DeleteRequest(context)
        {
            @Override
            public String toString()
            {
                return "{url : " + getUrl() + ", paramslist : " + getParamsList().toString() + ", url_param : " + getUrlParams().toString() + "}";
            }
        };

        request.url(getMainUrl(), url);
        if (paramslist != null)
            for (String key : paramslist.keySet())
            {
                request.addParams(key, paramslist.get(key));
            }
        Logger2.debug("DeleteRequest -- " + request.toString());
        AccountSDKAPIRequestWrapper<T> wrapper = new AccountSDKAPIRequestWrapper<T>(request);

        wrapper.getAPIRequest().execute(clazz, new ResponseCallback2<T>()
        {

            @Override
            public void onSuccess(int responseCode, T responseObject, Map<String, String> headers, boolean isDataFromCache, long requestTime, String tag)
            {
                long time = System.currentTimeMillis();

                callback.onSuccess(responseCode, responseObject, headers, isDataFromCache, requestTime, tag);
            }

            @Override
            public void onFail(int responseCode, T responseObject, Map<String, String> headers, boolean isDataFromCache, long requestTime, String tag)
            {
                long time = System.currentTimeMillis();

                callback.onFail(responseCode, responseObject, headers, isDataFromCache, requestTime, tag);
            }


        });
    }
}
