/*
 * GETs the coupon list for AccountManager2's user id and parses it into one CouponModel, again on
 * each start of the loader.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.quavivik.hjclass.adapter.model.CouponModel;

import common.ApiUrls;
import o.AccountManager2;
import o.HttpHelper;

/** The signed-in user's coupons from the server; null when the request fails. */
public class GetCouponListLoader extends AsyncTaskLoader<CouponModel> {

    public GetCouponListLoader(Context context) {
        super(context);
    }

    @Override
    public CouponModel loadInBackground() {
        try {
            // A RuntimeException from the request or from Gson's parsing ends in null, the same as
            // a null answer.
            String answer = HttpHelper.get(ApiUrls.baseUrl + "coupon/list?userId=" + AccountManager2.getUserId());
            return answer == null ? null : new Gson().fromJson(answer, CouponModel.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
