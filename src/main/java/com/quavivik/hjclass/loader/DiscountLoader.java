package com.quavivik.hjclass.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.quavivik.hjclass.activity.discount.DiscountIndex;
import com.quavivik.hjclass.adapter.model.CouponModel;
import com.quavivik.hjclass.db.ClassPorvider;

import common.AccountHelper;
import common.ApiUrls;
import common.ClassUris;
import o.HttpHelper;

/**
 * The coupons of one type (1 coupon, 2 learning card, 3 course code) in the local table tcoupon.
 * Action 1 verifies the codes given as "coupon_data" (comma-joined) with the server, action 2
 * fetches the signed-in user's coupons; either way the answer is stored and the type's rows are
 * read back. The server's status is kept as the loader's status code (-1 when it gave none).
 */
public class DiscountLoader extends BaseCursorLoader {
    public static final int ACTION_VERIFY = 1;
    public static final int ACTION_GET = 2;

    private final int action;
    private final int couponType;
    private final Bundle bundle;

    public DiscountLoader(Context context, int action, int couponType, Bundle bundle) {
        super(context);
        this.action = action;
        this.couponType = couponType;
        this.bundle = bundle;
    }

    @Override
    public Cursor loadInBackground() {
        String url = action == ACTION_VERIFY
                ? ApiUrls.baseUrl + "coupon/verify?codes=" + Uri.encode(bundle == null ? "" : bundle.getString("coupon_data", ""))
                : ApiUrls.baseUrl + "coupon/list?userId=" + AccountHelper.getUserId(getContext());
        RESULT_CODE = -1;
        RESULT_OK = false;
        try {
            CouponModel model = new Gson().fromJson(HttpHelper.get(url), CouponModel.class);
            if (model != null) {
                RESULT_CODE = model.status;
                RESULT_OK = model.status == 0;
                if (model.content != null && model.content.coupon_list != null) {
                    for (CouponModel.Coupon coupon : model.content.coupon_list) {
                        DiscountIndex.saveCoupon(coupon);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor = new ClassPorvider().query(ClassUris.COUPON_URI, null, "coupon_type=?",
                new String[]{String.valueOf(couponType)}, null);
        return cursor;
    }

    /** Whether a coupon with this code is stored already. */
    public static boolean isExistData(String code) {
        Cursor c = null;
        try {
            c = new ClassPorvider().query(ClassUris.COUPON_URI, new String[]{"code"}, "code=?", new String[]{code}, null);
            return c != null && c.getCount() > 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
