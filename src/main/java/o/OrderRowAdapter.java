/*
 * Base list adapter for the order rows. It holds the list and the context. For each position it
 * either reuses the recycled row or inflates item_order_row, looks up the three text views, and
 * passes them with the item to the subclass's bind. payState picks one of three state strings from
 * two flags.
 */
package o;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import java.util.List;

/** The order centre's list rows (R.layout.item_order_row): a title, a line of details and the order's state. */
public abstract class OrderRowAdapter<T> extends BaseAdapter {
    /**
     * Not final, because setData swaps it. setData does not notify the list, so the caller has to
     * trigger a redraw.
     */
    private List<T> data;
    private final Context context;

    protected OrderRowAdapter(List<T> data, Context context) {
        this.data = data;
        this.context = context;
    }

    /** Fills one row: title, details, state. */
    protected abstract void bind(T item, TextView title, TextView info, TextView state);

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no items or views.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        // There is no null or range check. It relies on getCount having been consulted first.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the row's place in the list rather than
        // the order item itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. The three findViewById lookups still run for every
        // bind.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_order_row, parent, false);
        bind(getItem(position), (TextView) row.findViewById(R.id.tv_order_title),
                (TextView) row.findViewById(R.id.tv_order_info), (TextView) row.findViewById(R.id.tv_order_state));
        return row;
    }

    /** 已付款 / 已取消 / 待付款, paid checked first as the order screens do. */
    protected String payState(boolean billed, boolean cancelled) {
        // billed is checked first. With both flags true the state is paid, with only cancelled
        // true it is cancelled, and with neither it is unpaid.
        return context.getString(billed ? R.string.order_state_paid
                : cancelled ? R.string.order_state_cancelled : R.string.order_state_unpaid);
    }
}
