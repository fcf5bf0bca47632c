/*
 * Returns a cursor of discount cards of one type bound to the current user, read from
 * DiscountCardDb. For card type 1 with a bundle supplied, it first asks the server for a trade
 * number and hands it to a DiscountSyncTask, then queries the local database.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import util.DiscountCardDb;
import util.DiscountSyncTask;
import common.HttpUtils;
import common.LogUtils;
import util.RequestParamBuilder;
import common.UserHelper;

public class DiscountDataLoader extends BaseCursorLoader {

    private DiscountSyncTask mTask;
    private FragmentActivity mContext;
    private int mCardType;
    private Bundle mBundle = null;

    public DiscountDataLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // This constructor leaves mCardType at 0 and mBundle null, so loadInBackground never takes
        // the server branch and mTask stays unset.
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    public DiscountDataLoader(FragmentActivity context, int cardType, Bundle b) {
        super(context);
        mCardType = cardType;
        mContext = context;
        mBundle = b;
        mTask = new DiscountSyncTask(mContext, null);
    }

    @Override
    public Cursor loadInBackground() {

        DiscountCardDb provider = DiscountCardDb.getInstance(mContext);

        if (mCardType == 1 && mBundle != null) {
            getDataFromServer(provider);
        }

        String userId = UserHelper.getUserId(mContext);
        String selection = "card_type=? and card_bind_user_id=?";
        String[] selectionArgs = { mCardType + "", userId };

        LogUtils.d("selection:" + selection);
        LogUtils.d("selectionArgs:" + selectionArgs);

        // Both values are bound as selection arguments. For example, card type 1 and user id 42
        // match rows with card_type=1 and card_bind_user_id=42.
        return provider.query(null, null, selection, selectionArgs);
    }

    private void getDataFromServer(DiscountCardDb provider) {

        String tradeNo = HttpUtils.requestWithParams(RequestParamBuilder.build(0),
                RequestParamBuilder.build(3, ""));

        mTask.execute(tradeNo);
    }
}
