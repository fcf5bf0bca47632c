/*
 * Feeds a list widget one text row per time-slot string. Recycled rows are reused and only their
 * text is reset.
 */
package shared;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** The time column of the teacher's calendar: one row (as tall as a calendar row) per half hour. */
public class LeftTitleAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> timeSlots;

    public LeftTitleAdapter(Context context, List<String> timeSlots) {
        this.context = context;
        this.timeSlots = timeSlots;
    }

    @Override
    public int getCount() {
        return timeSlots.size();
    }

    @Override
    public Object getItem(int position) {
        return timeSlots.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is taken to be one this adapter built: a LinearLayout whose first child
        // is the TextView.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            // Each row is 45dp tall, converted to pixels by AppointmentCalendarData, so the column
            // lines up with calendar rows of that height.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AppointmentCalendarData.getInstance().dpToPx(context, 45)));
            TextView text = new TextView(context);
            // Styling is applied only when a row is first built; recycled rows keep it.
            text.setTextColor(Color.parseColor("#858A91"));
            text.setTextSize(12);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ((TextView) row.getChildAt(0)).setText(timeSlots.get(position));
        return row;
    }
}
