/*
 * Binds the practice list's question groups to rows, each showing the group's serial number and
 * name, then either its rounded score or a to-do text. The adapter keeps its own copy of the data,
 * filled by the constructor and setDataList, and getDataList hands out that internal list itself.
 * Row taps go to the optional item click listener with the row's current position and its bean.
 */
package com.quavivik.hjclass.spoken.train;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.SpokenQuestionResultBean;

import java.util.ArrayList;
import java.util.List;

import common.OnItemClickListener;

/** The oral practice list: each question group with its number, name and score once finished. */
public class OralListAdapter extends RecyclerView.Adapter<OralListAdapter.Holder> {

    private final Context context;
    private final List<SpokenQuestionResultBean> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public OralListAdapter(List<SpokenQuestionResultBean> data, Context context) {
        this.context = context;
        setDataList(data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * A null list empties the adapter; the list is copied, so edits to the caller's list need
     * another call.
     */
    public void setDataList(List<SpokenQuestionResultBean> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list; changing it without a notify call puts the adapter and the
     * view out of step.
     */
    public List<SpokenQuestionResultBean> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_oral_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final SpokenQuestionResultBean item = dataList.get(position);
        holder.name.setText(context.getString(R.string.spoken_oral_item_name, item.serialNumber, item.itemName));
        holder.state.setText(item.isFinished
                ? context.getString(R.string.spoken_oral_item_score, Math.round(item.score))
                : context.getString(R.string.spoken_oral_item_todo));
        // The selected state marks finished rows so the layout can style them apart.
        holder.state.setSelected(item.isFinished);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, because rows may have moved
                // since binding; NO_POSITION means the row is being removed, and the click is
                // dropped.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, pos, dataList.get(pos));
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_oral_item_name);
            state = itemView.findViewById(R.id.tv_oral_item_state);
        }
    }
}
