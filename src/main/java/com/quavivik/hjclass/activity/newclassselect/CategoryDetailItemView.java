/*
 * Describes a RelativeLayout for one category row. Its private initializer inflates the left
 * category-detail item layout into this view and keeps the divider, icon and title child views in
 * fields. The constructor only stores the context that the initializer later hands to
 * LayoutInflater.
 */
package com.quavivik.hjclass.activity.newclassselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;

public class CategoryDetailItemView extends RelativeLayout {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 分割线
     */
    private View line;
    /**
     * icon
     */
    private ImageView icon;
    /**
     * title
     */
    private TextView titleView;
    /**
     * view填充器
     */
    private LayoutInflater inflater;

    public CategoryDetailItemView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 初始化view
     */
    private void initView() {
        inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated row directly to this view, so the
        // findViewById calls below search the children just added.
        inflater.inflate(R.layout.item_category_detail_left, this);
        line = findViewById(R.id.line);
        icon = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
    }


}
