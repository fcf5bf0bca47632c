package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.ClassExtendModel;

import java.util.List;

import o.ImageLoader;

/** A class home's row of function entries: one cell (icon and name) per entry; a tap goes to the callback. */
public class FunctionModuleLayout extends LinearLayout {

    /** What a tap on an entry does. */
    public interface Callback {
        void onModuleClick(Context context, ClassExtendModel.ClassExtendDataItem item);
    }

    private Callback callback;
    private FunctionModuleLayout linkage;
    private boolean syncing;

    public FunctionModuleLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FunctionModuleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Another row of the same entries (a page's pinned copy): it gets the entries this row gets. */
    public void setLinkageView(FunctionModuleLayout linkage) {
        this.linkage = linkage;
    }

    /** Replaces the cells with one per entry. */
    public void setData(List<ClassExtendModel.ClassExtendDataItem> items) {
        removeAllViews();
        if (linkage != null && !linkage.syncing) {
            syncing = true;
            linkage.setData(items);
            syncing = false;
        }
        if (items == null) {
            return;
        }
        for (final ClassExtendModel.ClassExtendDataItem item : items) {
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.item_function_module, this, false);
            ((TextView) cell.findViewById(R.id.tv_function_module_name)).setText(item.name);
            ImageView icon = (ImageView) cell.findViewById(R.id.iv_function_module_icon);
            if (item.icon != null) {
                ImageLoader.with(getContext()).load(item.icon, icon);
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onModuleClick(v.getContext(), item);
                    }
                }
            });
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.gravity = Gravity.CENTER;
            addView(cell, params);
        }
    }
}
