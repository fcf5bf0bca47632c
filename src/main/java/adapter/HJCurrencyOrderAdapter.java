/*
 * Fills one study-coin order row's title, info and state views from its detail bean, through
 * formatted string resources and the inherited payState.
 */
package adapter;

import android.content.Context;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.HJCurrencyOrderEntity.HJCurrencyOrderDetailBean;

import java.util.List;

import o.OrderRowAdapter;

/** Rows of the study-coin order tab: coins bought, order number, date and paid amount, state. */
public class HJCurrencyOrderAdapter extends OrderRowAdapter<HJCurrencyOrderDetailBean> {

    public HJCurrencyOrderAdapter(List<HJCurrencyOrderDetailBean> data, Context context) {
        super(data, context);
    }

    @Override
    protected void bind(HJCurrencyOrderDetailBean item, TextView title, TextView info, TextView state) {
        title.setText(getContext().getString(R.string.order_currency_title, item.getOrder_currency()));
        // The info resource takes the order id, the date and the paid amount in this order, so its
        // placeholders and these arguments must change together.
        info.setText(getContext().getString(R.string.order_row_info, item.getOrder_orderid(),
                item.getOrder_orderdate(), item.getOrder_dealfee()));
        // The bill flag and the cancel flag together choose the state text.
        state.setText(payState(item.getOrder_isbill(), item.getOrder_iscancel()));
    }
}
