/*
 * Feeds a ListView rows built from a list of CategoryDetailItemBean, showing each bean's
 * categoryName in the title of an item_category_detail_left row. setData swaps the list and
 * notifies the list view, which then asks getCount, getItem and getView for rows. getView reuses a
 * recycled row through the ViewHolder stored in its tag, and it only inflates and looks up child
 * views for new rows. A null list behaves as an empty one.
 */
package com.quavivik.hjclass.activity.newclassselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.CategoryDetailItemBean;

import java.util.List;

public class CategoryDetailLeftAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<CategoryDetailItemBean> data;

    public CategoryDetailLeftAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * The list is kept by reference; notifyDataSetChanged makes the attached ListView query the
     * count again and rebind the visible rows.
     */
    public void setData(List<CategoryDetailItemBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, such as 3 on a three-item list, return null instead of throwing.
        if (data == null || position >= data.size() || position < 0) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so after setData the same id can refer to a different
        // bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindItemView(convertView, position);
    }

    /**
     * 复用或创建条目view并绑定数据，位置无效时原样返回convertView
     */
    private View bindItemView(View convertView, int position) {
        ViewHolder holder;
        // For an invalid position the recycled view, which may be null, is returned unchanged
        // without binding.
        if (data == null || position >= data.size() || position < 0) {
            return convertView;
        }
        if (convertView == null) {
            // With a null parent, the row is inflated unattached and the ListView adds it itself.
            convertView = inflater.inflate(R.layout.item_category_detail_left, null);
            holder = new ViewHolder();
            bindViewHolder(holder, convertView);
            // The holder is stored in the tag so the else branch can recover the child views
            // without another findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindItemText(holder, data.get(position));
        return convertView;
    }

    private void bindViewHolder(ViewHolder holder, View item) {
        holder.line = item.findViewById(R.id.line);
        holder.icon = (ImageView) item.findViewById(R.id.icon);
        holder.title = (TextView) item.findViewById(R.id.title);
    }

    /**
     * Only the title is bound; the divider and icon keep whatever the layout defines.
     */
    private void bindItemText(ViewHolder holder, CategoryDetailItemBean tag) {
        holder.title.setText(tag.categoryName);
    }

    public class ViewHolder {
        private View line;
        private ImageView icon;
        private TextView title;
    }
}
