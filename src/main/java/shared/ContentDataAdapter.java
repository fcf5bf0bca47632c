/*
 * A list adapter with one row per half-hour slot of the shared AppointmentCalendarData and one
 * cell per day column. Each cell's look comes from three checks in turn: whether it is in the
 * selected map, whether it is free and still in the future, and otherwise its reserved or
 * unavailable state. A tap calls toggle, which applies the limits, updates the map, redraws the
 * list and passes the map to the listener. The singleton's titles and slot states must be filled
 * before the list is shown, since every lookup reads them.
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

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.kids.appointment_calendar.KidsAppointmentEntity;
import com.quavivik.hjclass.network.model.PeriodInfoBean;
import com.quavivik.hjclass.utils.HJToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import o.DateUtils;

/**
 * The cells of the teacher's calendar: one row per half hour, one 80dp cell per day. A free slot
 * that has not begun can be chosen, up to maxCount lessons; a period class also stays within each
 * period's allowance, another class within the points left.
 */
public class ContentDataAdapter extends BaseAdapter {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(Map<String, ConfirmDialogItem> selectMap);
    }

    private final Context context;
    private final String lessonId;
    /**
     * The user's remaining points, compared with price times the selection count when there are no
     * periods.
     */
    private final int remindPoint;
    private final int maxCount;
    /**
     * When null or empty, the points rule replaces the per-period allowance.
     */
    private final List<PeriodInfoBean> periods;
    private final int highlightColor;
    /**
     * Keys are "yyyy-MM-dd HH:mm", the same form as ConfirmDialogItem.getStartTime; LinkedHashMap
     * keeps selections in the order they were made.
     */
    private final Map<String, ConfirmDialogItem> selected = new LinkedHashMap<>();
    private OnSelectionChangedListener listener;

    public ContentDataAdapter(Context context, String lessonId, int remindPoint, int maxCount, List<PeriodInfoBean> periods, int highlightColor) {
        this.context = context;
        this.lessonId = lessonId;
        this.remindPoint = remindPoint;
        this.maxCount = maxCount;
        this.periods = periods;
        this.highlightColor = highlightColor;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return AppointmentCalendarData.getInstance().getTimeSlotArray().length;
    }

    @Override
    public Object getItem(int position) {
        return AppointmentCalendarData.getInstance().getTimeSlotArray()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String date(int column) {
        // Column titles use slashes; they become dashes so keys match ConfirmDialogItem dates and
        // DateUtils parsing.
        return AppointmentCalendarData.getInstance().getTopTitleList().get(column).replace('/', '-');
    }

    private String time(int row) {
        return AppointmentCalendarData.getInstance().getTimeSlotArray()[row];
    }

    public boolean isSelectable(int row, int column) {
        // Both conditions are needed; for example, a free 09:00 cell in today's column stops being
        // selectable once 09:00 has passed.
        return AppointmentCalendarData.getInstance().getState(row, column) == KidsAppointmentEntity.SLOT_FREE
                && DateUtils.parseTime(date(column) + " " + time(row) + ":00") > System.currentTimeMillis();
    }

    @Override
    public View getView(final int row, View convertView, ViewGroup parent) {
        AppointmentCalendarData data = AppointmentCalendarData.getInstance();
        int days = data.getTopTitleList().size();
        LinearLayout line = (LinearLayout) convertView;
        // A recycled row is reused only if it has one cell per current day; otherwise a new row is
        // built with the right number of cells.
        if (line == null || line.getChildCount() != days) {
            line = new LinearLayout(context);
            line.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, data.dpToPx(context, 45)));
            for (int i = 0; i < days; i++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(12);
                line.addView(cell, new LinearLayout.LayoutParams(data.dpToPx(context, 80), ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        for (int column = 0; column < days; column++) {
            TextView cell = (TextView) line.getChildAt(column);
            final int col = column;
            String key = date(column) + " " + time(row);
            // The selected state is tested first, so a chosen cell stays highlighted even after it
            // stops being selectable.
            if (selected.containsKey(key)) {
                cell.setText(R.string.appointment_cell_selected);
                cell.setTextColor(Color.WHITE);
                cell.setBackgroundColor(highlightColor);
            } else if (isSelectable(row, column)) {
                cell.setText(R.string.appointment_cell_free);
                cell.setTextColor(highlightColor);
                cell.setBackgroundColor(Color.WHITE);
            } else {
                int state = data.getState(row, column);
                cell.setText(state == KidsAppointmentEntity.SLOT_RESERVED ? R.string.appointment_cell_reserved : R.string.appointment_cell_none);
                cell.setTextColor(Color.parseColor("#B5B9BF"));
                cell.setBackgroundColor(Color.parseColor("#F5F6F7"));
            }
            // The click listener is set again on every bind because rows are recycled; it captures
            // row and col so the tap toggles this cell.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(row, col);
                }
            });
        }
        return line;
    }

    private void toggle(int row, int column) {
        String key = date(column) + " " + time(row);
        // remove also serves as the test: a selected cell is dropped with no checks at all, and
        // any other cell must pass the checks below before it is added.
        if (selected.remove(key) == null) {
            if (!isSelectable(row, column)) {
                return;
            }
            // maxCount counts selections across all days and periods.
            if (selected.size() >= maxCount) {
                HJToast.show(context.getString(R.string.appointment_max_count, maxCount));
                return;
            }
            if (periods != null && !periods.isEmpty()) {
                PeriodInfoBean period = periodOf(key);
                // Example: canReserveCount 4, reservedCount 2 and two selections already in that
                // period gives 2 + 2 >= 4, so the tap is rejected. A slot outside every period
                // skips this check.
                if (period != null && period.getReservedCount() + countIn(period) >= period.getCanReserveCount()) {
                    HJToast.show(R.string.appointment_period_full);
                    return;
                }
            } else if ((selected.size() + 1) * AppointmentCalendarData.getInstance().getPrice() > remindPoint) {
                HJToast.show(R.string.appointment_points_short);
                return;
            }
            selected.put(key, new ConfirmDialogItem(date(column), time(row), lessonId));
        }
        // Reached on both add and remove; rejected taps have already returned, so they neither
        // redraw nor notify.
        notifyDataSetChanged();
        if (listener != null) {
            // The listener receives the live map, not a copy, so later toggles change what it
            // holds.
            listener.onSelectionChanged(selected);
        }
    }

    private PeriodInfoBean periodOf(String key) {
        // ":00" is appended so the key parses as a full time with seconds; the first period
        // containing that start time is used.
        long start = DateUtils.parseTime(key + ":00");
        for (PeriodInfoBean period : periods) {
            if (period.isInSection(start)) {
                return period;
            }
        }
        return null;
    }

    /**
     * The slot being added is not in the map yet, so it is not counted here.
     */
    private int countIn(PeriodInfoBean period) {
        int n = 0;
        for (String key : selected.keySet()) {
            if (period.isInSection(DateUtils.parseTime(key + ":00"))) {
                n++;
            }
        }
        return n;
    }
}
