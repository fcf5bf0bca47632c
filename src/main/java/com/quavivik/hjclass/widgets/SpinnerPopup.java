/*
 * Shows a white, focusable popup holding a ListView of Pair items and reports which item the user
 * taps. The constructor inflates the popup layout, binds listView through ButterKnife and attaches
 * a SpinnerPopupAdapter that starts with no items; setItems later replaces its list. Each row's
 * ViewHolder is stored as a tag under list_item, and the item-click handler reads that tag to hand
 * the row's Pair to the ItemClickListener. It then records the selected position and dismisses the
 * popup.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.utils.Pair;

import java.util.List;


public class SpinnerPopup extends PopupWindow {

    @Bind(R.id.list_view)
    ListView listView;

    private SpinnerPopupAdapter adapter;

    private Context context;

    private ItemClickListener itemClickListener;

    public SpinnerPopup(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_hjclass_spinner_popup,
                null);

        // Must run before listView is used below, because listView stays null until it is bound.
        ButterKnife.bind(this, view);

        setContentView(view);

        // A null list makes getCount return 0, so the popup shows no rows until setItems is
        // called.
        adapter = new SpinnerPopupAdapter(context, null);
        listView.setAdapter(adapter);

        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The popup's width fills its parent and its height wraps the list's rows.
        setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // If reading the tag or running the listener throws, the exception is printed and
                // dropped, so the popup still records the selection and closes.
                if (itemClickListener != null) {
                    try {
                        SpinnerPopupAdapter.ViewHolder holder = (SpinnerPopupAdapter.ViewHolder) view.getTag(R.id.list_item);
                        Pair pair = holder.getPair();
                        itemClickListener.onItemSelected(position, pair);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // This only stores the index; rows show the highlight the next time they are
                // bound.
                adapter.setSelectedPosition(position);

                SpinnerPopup.this.dismiss();
            }

        });
    }

    /**
     * Replaces the adapter's list and notifies the ListView so the rows rebind; passing null
     * empties the list.
     */
    public void setItems(List<Pair> items) {
        if (adapter != null) {
            adapter.setItems(items);
        }
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedPosition(int position) {
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
    }

    public interface ItemClickListener {
        void onItemSelected(int position, Pair pair);
    }

    public static class SpinnerPopupAdapter extends ArrayAdapter {

        /**
         * May be null; getCount and getItemAt treat null as an empty list.
         */
        List<Pair> items;

        Context context;

        @Nullable
        @Override
        public Object getItem(int position) {
            // Returns the Pair from this adapter's own list through getItemAt, not from
            // ArrayAdapter's storage, so callers get null past the end.
            return getItemAt(position);
        }

        /**
         * Defaults to 0, so the first row shows as selected until a position is set.
         */
        int selectedPosition;

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public SpinnerPopupAdapter(@NonNull Context context, List<Pair> items) {
            super(context, R.layout.layout_hjclass_spinner_item, R.id.textview);
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items == null)
                return 0;
            return items.size();
        }

        @Nullable
        public Pair getItemAt(int position) {
            if (items == null)
                return null;

            // For example, with 3 items, positions 0 to 2 return an item and 3 returns null; a
            // negative position would make List.get throw.
            if (position < items.size())
                return items.get(position);

            return null;
        }

        /**
         * A non-static inner class, so bind can read the enclosing adapter's selectedPosition
         * directly.
         */
        class ViewHolder {

            @Bind(R.id.textview)
            TextView textView;

            Pair pair;

            public ViewHolder(View itemView) {
                ButterKnife.bind(this, itemView);
            }

            public void bind(Pair pair, int position) {
                String string = pair != null ? pair.value : null;

                this.pair = pair;

                textView.setText(string);

                // Marks the row selected only when its position equals selectedPosition, which
                // lets state-based drawables or colors show the choice.
                textView.setSelected(position == selectedPosition);
            }

            public Pair getPair() {
                return pair;
            }
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView,
                            @NonNull ViewGroup parent) {
            ViewHolder holder;

            // A recycled row reuses the holder tagged under list_item, the same tag the popup's
            // click handler reads to find the row's Pair.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag(R.id.list_item);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_hjclass_spinner_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(R.id.list_item, holder);
            }
            Pair pair = getItemAt(position);

            holder.bind(pair, position);

            return convertView;

        }

        public void setItems(List<Pair> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }
}
