/*
 * Binds a list of category beans to grid cells, reusing a recycled cell when one is given. Each
 * cell shows the bean's name. Its icon is the tick drawable while the bean is selected, or
 * otherwise the bean's icon loaded from its URL with a loading placeholder. Positions double as
 * item ids.
 */
package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.AnonymousCategoryEntity;

import java.util.List;

import o.ImageLoaderHelper;

/**
 * The first-run category grid: each cell is the category's icon and name. The cell's tag is its
 * icon view, whose image switches to a tick while the category is chosen.
 */
public class CategoryGridAdapter extends BaseAdapter {

    private final List<AnonymousCategoryEntity.AnonymousCategoryDetailBean> data;
    private final Context context;

    public CategoryGridAdapter(List<AnonymousCategoryEntity.AnonymousCategoryDetailBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, so both views must be reset on every bind: the text
        // is always set and the icon always replaced.
        View cell = convertView != null ? convertView : View.inflate(context, R.layout.item_category_grid, null);
        ImageView icon = (ImageView) cell.findViewById(R.id.iv_category_icon);
        TextView name = (TextView) cell.findViewById(R.id.tv_category_name);
        AnonymousCategoryEntity.AnonymousCategoryDetailBean bean = data.get(position);
        name.setText(bean.getCategory_name());
        if (bean.isSelected()) {
            icon.setImageResource(R.drawable.icon_category_selected);
        } else {
            ImageLoaderHelper.loadImage(bean.getIcon_url(), icon, ImageLoaderHelper.options(R.drawable.course_loading));
        }
        // Setting the icon view as the tag lets code that holds only the cell reach its icon.
        cell.setTag(icon);
        return cell;
    }
}
