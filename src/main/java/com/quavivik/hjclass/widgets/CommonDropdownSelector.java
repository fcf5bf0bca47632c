/*
 * Shows a single-choice list on a translucent backdrop that fills the view; the whole view starts
 * hidden until show() is called. setData keeps the given model list and feeds only each model's
 * text to the ListView. A row tap runs setItemChecked, which syncs the models' checked flags with
 * the list, then closes the view and finally reports the position. A tap on the backdrop outside
 * the list only closes it.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quavivik.hjclass.adapter.model.CheckListAdapterModel;

import java.util.ArrayList;

/**
 * A single-choice list that drops down over the content (hidden until show()); choosing a row
 * checks it, closes the list and tells the listener its position.
 */
public class CommonDropdownSelector extends FrameLayout {

    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }

    private final ListView list;
    /**
     * Holds the caller's own list, not a copy, so setItemChecked writes checked flags into the
     * caller's models.
     */
    private ArrayList<CheckListAdapterModel> items = new ArrayList<CheckListAdapterModel>();
    private ItemSelectedListener listener;

    public CommonDropdownSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#80000000"));
        list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks the row before closing and notifying, so the listener already sees the
                // new flags and a hidden selector.
                setItemChecked(position);
                close();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        // A tap outside the list closes it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        setVisibility(GONE);
    }

    public void setData(ArrayList<CheckListAdapterModel> data) {
        // Null data becomes an empty list so the loops stay safe. The checked flags in the data
        // are not read, so call setItemChecked to mark a row.
        items = data == null ? new ArrayList<CheckListAdapterModel>() : data;
        ArrayList<String> texts = new ArrayList<String>();
        for (CheckListAdapterModel item : items) {
            texts.add(item.text);
        }
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, texts));
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItemChecked(int position) {
        for (int i = 0; i < items.size(); i++) {
            // Exactly one model ends up checked, e.g. position 2 of 4 leaves only index 2 true. A
            // position outside the list leaves all models unchecked.
            items.get(i).checked = i == position;
        }
        list.setItemChecked(position, true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void close() {
        setVisibility(GONE);
    }
}
