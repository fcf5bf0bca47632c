package common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

import butterknife.ButterKnife;

/** A class-list row: binds its views, takes the adapter's extras (callbacks), then its row. */
public abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {

    public BaseViewHolder2(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindExtras(Map<String, Object> extras) {
    }

    public abstract void bindData(ClassItemModel data);
}
