/*
 * Shows interest tags as TextViews whose selected state mirrors each tag's isSelected flag. The
 * tag objects are the caller's own, so flag changes made on them, or made to their sub-tags
 * through updateSelection, appear on the next redraw. getSelectedTagIds and getSelectedCount read
 * the same flags.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.InterestingTagBean;

import java.util.ArrayList;
import java.util.List;

/** The grid of top-level interest labels; a chosen label is drawn as selected. */
public class UserInterestLabelCategoryAdapter extends BaseAdapter {

    private final Context context;
    private List<InterestingTagBean.SchoolTagsBean> data = new ArrayList<>();

    public UserInterestLabelCategoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<InterestingTagBean.SchoolTagsBean> data) {
        // The caller's list is kept rather than copied, and null becomes an empty list. No redraw
        // is triggered, so the caller has to notify the adapter afterwards.
        this.data = data != null ? data : new ArrayList<InterestingTagBean.SchoolTagsBean>();
    }

    /** The chosen labels, which the sub-label page shows. */
    public ArrayList<InterestingTagBean.SchoolTagsBean> getSelectedTagIds() {
        // Collects the tag objects themselves in list order; each call builds a new list, so
        // getSelectedCount also makes a full pass.
        ArrayList<InterestingTagBean.SchoolTagsBean> selected = new ArrayList<>();
        for (InterestingTagBean.SchoolTagsBean tag : data) {
            if (tag.isSelected()) {
                selected.add(tag);
            }
        }
        return selected;
    }

    public int getSelectedCount() {
        return getSelectedTagIds().size();
    }

    /** A sub-label was chosen or dropped on the sub-label page: mirror it here. */
    public void updateSelection(int labelId, int subLabelId, boolean select) {
        for (InterestingTagBean.SchoolTagsBean tag : data) {
            // Tags without sub-tags are skipped. Every tag and sub-tag with matching ids is
            // updated, and when nothing matches the data stays unchanged but the grid still
            // redraws.
            if (tag.getTagId() != labelId || tag.getSubTags() == null) {
                continue;
            }
            for (InterestingTagBean.SchoolTagsBean.SubTagsBean sub : tag.getSubTags()) {
                if (sub.getTagId() == subLabelId) {
                    sub.setSelected(select);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; otherwise the row layout is inflated with no parent.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) View.inflate(context, R.layout.item_interest_label_category, null);
        InterestingTagBean.SchoolTagsBean tag = data.get(position);
        view.setText(tag.getTagName());
        view.setSelected(tag.isSelected());
        return view;
    }
}
