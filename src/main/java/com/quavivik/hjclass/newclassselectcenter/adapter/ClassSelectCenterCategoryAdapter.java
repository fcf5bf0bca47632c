/*
 * Shows a list of course category models as cells, each with an icon image and a name. The list
 * arrives through the constructor or setCategories, and setCategories asks the view to refresh.
 * getCount, getItem and getView all read that same list and treat null as empty. Every cell shares
 * one set of image options, built in the constructor.
 */
package com.quavivik.hjclass.newclassselectcenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSeleCtcategoryIconModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import common.NetworkUtils;
import o.ImageLoaderHelper;

public class ClassSelectCenterCategoryAdapter extends BaseAdapter {
    private Context context  = null;
    /**
     * May be null, and each accessor then behaves as if there were zero items.
     */
    private List<ClassSeleCtcategoryIconModel> categories = null; // 包含其各项属性，图标url，名称等
    private DisplayImageOptions imageOptions = null;
    /**
     * Starts with no data, so getCount returns 0 until setCategories supplies a list.
     */
    public ClassSelectCenterCategoryAdapter(Context context) {
        this(context,null);
    }

    /**
     * Keeps the given list by reference, so later edits to it show only once the list view
     * redraws.
     */
    public ClassSelectCenterCategoryAdapter(Context context, ArrayList<ClassSeleCtcategoryIconModel> categories) {
        this.context = context;
        this.categories = categories;

        // Caches images in memory and on disk, shows the default category drawable for empty or
        // failing URLs, and decodes as RGB_565 at 2 bytes per pixel with no alpha.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.class_select_category_default)
                .showImageOnFail(R.drawable.class_select_category_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public List<ClassSeleCtcategoryIconModel> getCategories() {
        return categories;
    }

    /**
     * Passing null empties the adapter.
     */
    public void setCategories(List<ClassSeleCtcategoryIconModel> categories) {
        this.categories = categories;

        notifyDataSetChanged(); // 修改数据之后通知列表刷新
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of throwing, e.g. with size 3, position
        // 3 returns null.
        if(categories != null && categories.size() > position) {
            return categories.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(categories != null && categories.size() > position) { // 有内容的时候
            ClassSeleCtcategoryIconModel model = categories.get(position);
            // A null entry gives a blank cell: the recycled view as it is, or a freshly inflated
            // empty layout.
            if(model == null) {
                return convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(R.layout.item_class_select_center_category_icon,null);
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflates a new view for every filled cell, so no icon or text can carry over from a
            // recycled one.
            View view = inflater.inflate(R.layout.item_class_select_center_category_icon,null);

            ImageView mCategoryIcon = (ImageView) view.findViewById(R.id.categoryIcon);
            if(NetworkUtils.isValidUrl(model.categoryImg)) { // 加载图像
                ImageLoaderHelper.displayImage(model.categoryImg,mCategoryIcon,imageOptions);
                // The background is cleared only after a load starts; with a URL that isValidUrl
                // rejects, the layout's own background stays.
                mCategoryIcon.setBackgroundColor(Color.TRANSPARENT);
            }
            TextView mCategoryTextView = (TextView) view.findViewById(R.id.categoryName);
            if(!TextUtils.isEmpty(model.categoryName)) { // 加载文字
                mCategoryTextView.setBackgroundColor(Color.TRANSPARENT);
            }
            // Runs even for a null or empty name, so the text view is cleared, but its background
            // is kept.
            mCategoryTextView.setText(model.categoryName);

            return view;
        }
        // A position past the list returns convertView unchanged.
        return convertView;
    }
}
