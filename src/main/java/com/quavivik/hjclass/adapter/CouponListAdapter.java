/*
 * Binds coupon rows from a cursor: newView inflates a row, and bindView fills in the title, value,
 * validity dates and state from named columns. The coupon type given at construction decides
 * whether the value line shows the discount fee or the coupon code.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;

/** Rows of the local coupon table (tcoupon) of one coupon type: title, value, validity, state. */
public class CouponListAdapter extends CursorAdapter {
    /**
     * Type 1 shows the discount fee; every other value shows the code.
     */
    private final int couponType;

    public CouponListAdapter(Context context, Cursor cursor, int couponType) {
        super(context, cursor, 0);
        this.couponType = couponType;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_coupon_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.coupon_row_title)).setText(text(cursor, "title"));
        ((TextView) view.findViewById(R.id.coupon_row_fee)).setText(
                context.getString(couponType == 1 ? R.string.coupon_row_fee : R.string.coupon_row_code,
                        text(cursor, couponType == 1 ? "discount_fee" : "code")));
        ((TextView) view.findViewById(R.id.coupon_row_date)).setText(
                context.getString(R.string.coupon_row_date, text(cursor, "begindate"), text(cursor, "expireddate")));
        // A status above zero is a coupon that can no longer be used.
        String status = text(cursor, "status");
        // An empty status, which comes from a missing or null column, also counts as usable; for
        // example, "0" is usable and "1" is not.
        boolean usable = status == null || status.isEmpty() || Integer.parseInt(status) <= 0;
        ((TextView) view.findViewById(R.id.coupon_row_state)).setText(
                usable ? R.string.coupon_row_usable : R.string.coupon_row_unusable);
    }

    /**
     * A missing column and a null value both read as an empty string, so the formatted lines get
     * "" instead of null.
     */
    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? "" : cursor.getString(index);
    }
}
