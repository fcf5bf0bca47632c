package o;

import android.content.Context;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.MaterialOrderEntity.MaterialOrderDetailBean;

import java.util.List;

/** Rows of the material order tab: the server's description, order number, delivery state. */
public class MaterialOrderAdapter extends OrderRowAdapter<MaterialOrderDetailBean> {

    public MaterialOrderAdapter(List<MaterialOrderDetailBean> data, Context context) {
        super(data, context);
    }

    @Override
    protected void bind(MaterialOrderDetailBean item, TextView title, TextView info, TextView state) {
        title.setText(item.order_description);
        info.setText(item.order_id);
        // order_status: 0 待发货, 1 已发出, 2 已收到, -1 已取消 (compared as text).
        String[] states = getContext().getResources().getStringArray(R.array.material_order_states);
        int index = "-1".equals(item.order_status) ? 3 : "1".equals(item.order_status) ? 1
                : "2".equals(item.order_status) ? 2 : 0;
        state.setText(states[index]);
    }
}
