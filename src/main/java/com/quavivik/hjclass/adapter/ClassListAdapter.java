/*
 * Binds class rows from a cursor to inflated cards. newView creates a card and attaches the shared
 * click listener once. bindView fills the card from named columns each time it is reused. The
 * class id stored as the card's tag lets the listener tell which class was tapped.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavivik.hjclass.R;

/**
 * The class cards of a class-list cursor (tclass_list): icon, name, teacher, lessons and price (an
 * experience list shows its classes as free). The card's tag is the class id; taps go to the listener.
 */
public class ClassListAdapter extends CursorAdapter {
    private final boolean isExperience;
    private final View.OnClickListener listener;

    public ClassListAdapter(Context context, Cursor cursor, boolean isExperience, View.OnClickListener listener) {
        super(context, cursor, 0);
        this.isExperience = isExperience;
        this.listener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View card = LayoutInflater.from(context).inflate(R.layout.item_class_list, parent, false);
        card.setOnClickListener(listener);
        return card;
    }

    /**
     * A missing column and an SQL null both read as an empty string; for example, a cursor without
     * a price column shows just the currency sign.
     */
    private static String text(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? "" : c.getString(i);
    }

    @Override
    public void bindView(View card, Context context, Cursor cursor) {
        // The tag is set again on every bind, because cards are recycled across rows.
        card.setTag(text(cursor, "class_id"));
        ((TextView) card.findViewById(R.id.tv_class_list_name)).setText(text(cursor, "class_name"));
        ((TextView) card.findViewById(R.id.tv_class_list_teacher)).setText(text(cursor, "teacher_name"));
        ((TextView) card.findViewById(R.id.tv_class_list_lessons)).setText(
                context.getString(R.string.class_list_lessons, text(cursor, "total_lesson_num")));
        ((TextView) card.findViewById(R.id.tv_class_list_price)).setText(isExperience
                ? context.getString(R.string.class_list_free) : "￥" + text(cursor, "class_now_price"));
        // An empty URL skips the image load and leaves the ImageView's current image untouched.
        String icon = text(cursor, "class_midle_icon_url");
        if (!icon.isEmpty()) {
            ImageLoader.getInstance().displayImage(icon, (ImageView) card.findViewById(R.id.iv_class_list_icon));
        }
    }
}
