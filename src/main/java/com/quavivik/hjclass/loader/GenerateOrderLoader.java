/*
 * Posts an order-creation request at most once per loader instance and keeps its answer.
 * onStartLoading starts the single post, and loadInBackground builds the JSON body from the
 * caller's Bundle plus the user id. deliverResult caches whatever comes back, so later starts
 * replay it instead of posting again.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.quavivik.hjclass.adapter.model.HJOrderModel;

import org.json.JSONException;
import org.json.JSONObject;

import common.ApiUrls;
import o.AccountManager2;
import o.HttpHelper;

/**
 * Creates an order on the server from the caller's arguments (order_type, classid, code, cellphone,
 * xbfee ...), for the signed-in user; the answer is an HJOrderModel, null when the request fails.
 */
public class GenerateOrderLoader extends AsyncTaskLoader<Object> {
    private final Bundle args;
    private Object result;
    private boolean requested;
    private boolean delivered;

    public GenerateOrderLoader(Context context, Bundle args) {
        super(context);
        // A null Bundle becomes an empty one, so the body then carries only userId.
        this.args = args == null ? new Bundle() : args;
    }

    @Override
    public Object loadInBackground() {
        try {
            JSONObject body = new JSONObject();
            for (String key : args.keySet()) {
                body.put(key, args.get(key));
            }
            // This is put after the caller's keys, so a "userId" in args is replaced by the
            // signed-in user's id.
            body.put("userId", AccountManager2.getUserId());
            String answer = HttpHelper.post(ApiUrls.API_URL + "order/create", body);
            return answer == null ? null : new Gson().fromJson(answer, HJOrderModel.class);
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public void deliverResult(Object data) {
        result = data;
        delivered = true;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        // While the first post is still running, requested is set and delivered is not, so a start
        // then neither posts again nor delivers. A delivered null is replayed as null too.
        if (delivered) {
            deliverResult(result);
        } else if (!requested) {
            requested = true;
            forceLoad();
        }
    }
}
