package com.quavivik.hjclass.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.google.gson.Gson;

import common.ApiUrls;
import o.AccountManager2;
import o.HttpHelper;

/**
 * Loads one page of the signed-in user's orders of one kind (ApiUrls.API_URL + "order/KIND/list").
 * The result is the answer's content, or null when the call fails or its status is not 0.
 */
abstract class OrderPageLoader<E, T> extends AsyncTaskLoader<T> {
    private final String kind;
    private final int pageNum;
    private final Class<E> entityType;

    OrderPageLoader(Context context, String kind, int pageNum, Class<E> entityType) {
        super(context);
        this.kind = kind;
        this.pageNum = pageNum;
        this.entityType = entityType;
    }

    /** The page of orders in a successful answer, or null. */
    abstract T contentOf(E entity);

    @Override
    public T loadInBackground() {
        try {
            String url = ApiUrls.API_URL + "order/" + kind + "/list?userId="
                    + AccountManager2.getUserId() + "&page=" + pageNum;
            String answer = HttpHelper.get(url);
            if (TextUtils.isEmpty(answer)) {
                return null;
            }
            return contentOf(new Gson().fromJson(answer, entityType));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
