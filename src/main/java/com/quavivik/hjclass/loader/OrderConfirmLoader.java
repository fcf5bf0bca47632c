/*
 * Builds a GET on order/confirm from the user id, class id, order type and optional coupon code,
 * and parses the answer into an OrderInfoModel, once per start of the loader.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.quavivik.hjclass.adapter.model.OrderInfoModel;

import common.ApiUrls;
import o.AccountManager2;
import o.HttpHelper;

/**
 * The order to confirm for a class (price, coupon, study-coin balance, phone) with an optional
 * coupon code; an OrderInfoModel, null when the request fails.
 */
public class OrderConfirmLoader extends AsyncTaskLoader<Object> {
    private final String classId;
    private final String couponCode;
    private final int orderType;

    public OrderConfirmLoader(Context context, String classId, String couponCode, int orderType) {
        super(context);
        this.classId = classId;
        this.couponCode = couponCode;
        this.orderType = orderType;
    }

    @Override
    public Object loadInBackground() {
        // Only a null coupon drops the code parameter; an empty string is still sent as "&code=".
        // classId and the code are URL-encoded.
        String url = ApiUrls.API_URL + "order/confirm?userId=" + AccountManager2.getUserId() + "&classId="
                + Uri.encode(classId) + "&orderType=" + orderType
                + (couponCode == null ? "" : "&code=" + Uri.encode(couponCode));
        try {
            String answer = HttpHelper.get(url);
            // A RuntimeException from the request or from Gson gives null, as does a null answer.
            return answer == null ? null : new Gson().fromJson(answer, OrderInfoModel.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
