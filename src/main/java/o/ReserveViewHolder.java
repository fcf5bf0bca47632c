package o;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quavivik.hjclass.model.SpokenTaskResponseModel;
import com.quavivik.hjclass.spoken.classes.view.SpokenTaskItem;

/** A spoken class home row of one task with a live lesson to reserve; its view is the SpokenTaskItem. */
public class ReserveViewHolder extends RecyclerView.ViewHolder {
    private final SpokenTaskItem item;

    public ReserveViewHolder(SpokenTaskItem item) {
        super(item);
        this.item = item;
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void bind(SpokenTaskResponseModel.SpokenTask task, OnSpokenItemClickListener listener) {
        item.setData(task);
        item.setOnItemClickListener(listener);
    }
}
