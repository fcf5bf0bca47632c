package com.quavivik.hjclass.framework;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Hashtable;

import common.ApiUrls;

/**Base Fragment handles data sync.*/
@Deprecated
public abstract class SyncBaseSherlockFragment extends BaseSherlockFragment {

    /**
     * One client per fragment instance, built in the initializer before any constructor body runs.
     */
    private AsyncHttpClient asyncHttpClient;
    {
        asyncHttpClient = new AsyncHttpClient();
    }

    //Async Handler
    protected abstract AsyncHttpResponseHandler getResponseHandler();

    //Default URL
    protected String getDefaultURL(){
        return ApiUrls.BASE_URL;
    }

    //Get asyncHttpClient
    protected AsyncHttpClient getAsyncHttpClient(){
        return asyncHttpClient;
    }

    //Is RequestBody allowed in request
    protected boolean isRequestBodyAllowed(){
        // Off by default; subclasses override to send a request body.
        return false;
    }

    //Is RequestHeaders allowed in request
    protected boolean isRequestHeadersAllowed(){
        // Off by default; subclasses override to send headers.
        return false;
    }

    //Get request parameters, none by default
    protected RequestParams getRequestParams(){
        // null means "no parameters"; callers must accept null.
        return null;
    }

    // Does nothing by default
    protected void executeRequest(AsyncHttpClient client, String url, Hashtable<String, String> headers,
                                  AsyncHttpResponseHandler handler){
    }
}//end of class
