/*
 * Fills the three texts of each lesson order row in bind, which this class overrides from
 * OrderRowAdapter. The state text comes from the base class's payState, given the order's bill and
 * cancel flags.
 */
package o;

import android.content.Context;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.LessonOrderEntity.LessonOrderDetailBean;

import java.util.List;

/** Rows of the lesson order tab: class name, order number, date and paid amount, state. */
public class LessonOrderAdapter extends OrderRowAdapter<LessonOrderDetailBean> {

    public LessonOrderAdapter(List<LessonOrderDetailBean> data, Context context) {
        super(data, context);
    }

    @Override
    protected void bind(LessonOrderDetailBean item, TextView title, TextView info, TextView state) {
        // When an order has no class info, its order number takes the title's place.
        title.setText(item.getOrder_classinfo() == null ? item.getOrder_orderid() : item.getOrder_classinfo().class_name);
        info.setText(getContext().getString(R.string.order_row_info, item.getOrder_orderid(),
                item.getOrder_orderdate(), item.getOrder_dealfee()));
        // Boolean.TRUE.equals turns a null flag into false. An order with unknown flags is
        // therefore read as unbilled and not cancelled, instead of failing on unboxing.
        state.setText(payState(Boolean.TRUE.equals(item.getOrder_isbill()), Boolean.TRUE.equals(item.getOrder_iscancel())));
    }
}
