/*
 * Lists interest labels as rows, each a title followed by one check box per sub-label, and keeps
 * each choice on the sub-label beans themselves. A row whose bean reports isTop shows its header
 * subtitle and no boxes. Ticking a box writes the new state into the bean and then calls the
 * listener. The selection getters read those same beans, so they reflect the latest ticks without
 * a separate store.
 */
package com.quavivik.hjclass.activity.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.model.InterestingTagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-label page: a header row, then each chosen label with its sub-labels as check boxes.
 * Each change is reported with the label and sub-label ids.
 */
public class UserInterestLabelRecyclerViewAdapter extends RecyclerView.Adapter<UserInterestLabelRecyclerViewAdapter.Holder> {

    public interface OnLabelChangedListener {
        /**
         * add is true when the sub-label was ticked and false when it was cleared.
         */
        void onLabelChanged(int labelId, int subLabelId, boolean add);
    }

    private final Context context;
    /**
     * setData stores the given list itself, so setSelected calls made by the check boxes change
     * the caller's beans as well.
     */
    private List<InterestingTagBean.SchoolTagsBean> data = new ArrayList<>();
    private OnLabelChangedListener listener;

    public UserInterestLabelRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setOnLabelChangedListener(OnLabelChangedListener listener) {
        this.listener = listener;
    }

    public void setData(List<InterestingTagBean.SchoolTagsBean> data) {
        // notifyDataSetChanged rebinds every row, so the boxes take their checked state from the
        // new beans.
        this.data = data;
        notifyDataSetChanged();
    }

    /** The ids of the chosen sub-labels. */
    public List<Integer> getSelectedTagIds() {
        List<Integer> ids = new ArrayList<>();
        for (InterestingTagBean.SchoolTagsBean tag : data) {
            // A label whose sub-label list is null adds no ids.
            if (tag.getSubTags() == null) {
                continue;
            }
            for (InterestingTagBean.SchoolTagsBean.SubTagsBean sub : tag.getSubTags()) {
                // Ids come in list order: by label, then by sub-label within each label.
                if (sub.isSelected()) {
                    ids.add(sub.getTagId());
                }
            }
        }
        return ids;
    }

    /** The chosen sub-label ids joined by commas. */
    public String getSelectedLabelIdStr() {
        StringBuilder sb = new StringBuilder();
        for (Integer id : getSelectedTagIds()) {
            // A comma goes before every id except the first, so ids 3, 7 and 12 give "3,7,12", and
            // no selection gives an empty string.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    public int getSelectedCount() {
        // The whole id list is rebuilt on each call, so the cost grows with the number of
        // sub-labels.
        return getSelectedTagIds().size();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        // The RecyclerView reuses rows, so the old title and boxes are removed before this
        // position's views are built.
        row.removeAllViews();
        final InterestingTagBean.SchoolTagsBean tag = data.get(position);
        TextView title = new TextView(context);
        title.setText(tag.isTop() ? tag.getHeaderSubTitle() : tag.getTagName());
        row.addView(title);
        // The header row, and any label without a sub-label list, stops after the title.
        if (tag.isTop() || tag.getSubTags() == null) {
            return;
        }
        for (final InterestingTagBean.SchoolTagsBean.SubTagsBean sub : tag.getSubTags()) {
            CheckBox box = new CheckBox(context);
            box.setText(sub.getTagName());
            // setChecked runs before the listener is attached, so restoring the saved state fires
            // no change event.
            box.setChecked(sub.isSelected());
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The bean is updated before the callback, so a listener that calls
                    // getSelectedCount already sees this change.
                    sub.setSelected(isChecked);
                    if (listener != null) {
                        listener.onLabelChanged(tag.getTagId(), sub.getTagId(), isChecked);
                    }
                }
            });
            row.addView(box);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
