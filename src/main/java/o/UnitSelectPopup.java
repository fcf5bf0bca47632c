/*
 * A drop-down popup listing unit titles, one row per title, with the current unit's row in a
 * highlight colour. A tap passes the row index to the listener and closes the popup;
 * setSelectedPosition moves the highlight by redrawing the rows through the adapter.
 */
package o;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * The class homepage's unit picker: every page title of the unit pager in a list dropping down
 * under the unit tabs; the chosen one goes to the listener and the picker closes.
 */
public class UnitSelectPopup extends PopupWindow {

    public interface UnitSelectListener {
        void selectUnit(int position);
    }

    private final ListView listView;
    /**
     * Read by the adapter for every row it draws, so a change only shows after the rows are
     * redrawn.
     */
    private int selectedPosition;

    public UnitSelectPopup(Activity activity, final List<String> titles, int selectedPosition, final UnitSelectListener listener) {
        super(activity);
        this.selectedPosition = selectedPosition;
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The stock simple_list_item_1 row is a TextView, so the cast holds; only its text
                // colour is changed here.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(position == UnitSelectPopup.this.selectedPosition ? Color.parseColor("#49b849") : Color.parseColor("#333333"));
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null listener is allowed: the popup still closes.
                if (listener != null) {
                    listener.selectUnit(position);
                }
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with outside touches on, so back or a touch outside closes the popup; the
        // transparent background lets the list's white show.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Marks the unit the pager shows now. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
    }
}
