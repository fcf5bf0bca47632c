/*
 * Fills the coupon order tab's rows. The data and context go to OrderRowAdapter, and bind fills
 * one row's three text views from a coupon order.
 */
package common;

import android.content.Context;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.CouponOrderEntity.CouponOrderDetailBean;

import java.util.List;

import o.OrderRowAdapter;

/** Rows of the coupon order tab: coupon name, order number, date and paid amount, state. */
public class CouponOrderAdapter extends OrderRowAdapter<CouponOrderDetailBean> {

    public CouponOrderAdapter(List<CouponOrderDetailBean> data, Context context) {
        super(data, context);
    }

    @Override
    protected void bind(CouponOrderDetailBean item, TextView title, TextView info, TextView state) {
        title.setText(item.coupon_name);
        // One string resource formats the order number, date and paid amount into a single line.
        info.setText(getContext().getString(R.string.order_row_info, item.order_orderid,
                item.order_orderdate, item.order_dealfee));
        state.setText(payState(item.order_isbill, item.order_iscancel));
    }
}
