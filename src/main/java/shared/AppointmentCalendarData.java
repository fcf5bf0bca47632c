package shared;

import android.content.Context;
import android.graphics.Color;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.kids.appointment_calendar.KidsAppointmentEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The teacher calendar's data, shared by its screen and adapters: the day columns (yyyy/MM/dd, from
 * today), the 48 half-hour rows, and the state of each slot from the server's answer.
 */
public final class AppointmentCalendarData {
    private static final AppointmentCalendarData INSTANCE = new AppointmentCalendarData();

    public final int highlightColor = Color.parseColor("#49B849");

    private final String[] timeSlots = new String[48];
    private final List<String> topTitles = new ArrayList<>();
    /** slot state by "yyyy/MM/dd HH:mm" */
    private final Map<String, Integer> states = new HashMap<>();
    private KidsAppointmentEntity data;

    private AppointmentCalendarData() {
        for (int i = 0; i < 48; i++) {
            timeSlots[i] = String.format(java.util.Locale.US, "%02d:%02d", i / 2, i % 2 * 30);
        }
    }

    public static AppointmentCalendarData getInstance() {
        return INSTANCE;
    }

    public void clear() {
        topTitles.clear();
        states.clear();
        data = null;
    }

    public void setTopTitleList(List<String> titles) {
        topTitles.clear();
        topTitles.addAll(titles);
    }

    public List<String> getTopTitleList() {
        return topTitles;
    }

    /** Every slot of the shown days starts as not bookable, until setData says otherwise. */
    public void prepare() {
        states.clear();
        for (String day : topTitles) {
            for (String time : timeSlots) {
                states.put(day + " " + time, KidsAppointmentEntity.SLOT_FULL);
            }
        }
    }

    public void setData(KidsAppointmentEntity entity) {
        data = entity;
        if (entity.schedules == null) {
            return;
        }
        for (KidsAppointmentEntity.Slot slot : entity.schedules) {
            String key = slot.date.replace('-', '/') + " " + slot.time;
            if (states.containsKey(key)) {
                states.put(key, slot.status);
            }
        }
    }

    /** The state of the slot in row (half hour) and column (day); SLOT_FULL outside the calendar. */
    public int getState(int row, int column) {
        Integer state = states.get(topTitles.get(column) + " " + timeSlots[row]);
        return state == null ? KidsAppointmentEntity.SLOT_FULL : state;
    }

    public List<String> getTimeSlots() {
        return Arrays.asList(timeSlots);
    }

    public String[] getTimeSlotArray() {
        return timeSlots;
    }

    public int getHighlightColorValue() {
        return highlightColor;
    }

    /** Points one lesson costs. */
    public int getPrice() {
        return data == null ? 0 : data.price;
    }

    /** "1" (Monday) ... "7" (Sunday) as the calendar heads them. */
    public String getWeekdayName(String dayIndex) {
        String[] names = MainApplication.getContext().getResources().getStringArray(R.array.appointment_weekdays);
        return names[Integer.parseInt(dayIndex) - 1];
    }

    public String getSummaryText(boolean isPeriodClass, String count, String points) {
        Context context = MainApplication.getContext();
        return isPeriodClass ? context.getString(R.string.appointment_summary_period, count)
                : context.getString(R.string.appointment_summary_points, count, points);
    }

    /** The first bookable slot, day by day: {yyyy-MM-dd, HH:mm}, or two empty texts when there is none. */
    public String[] getScrollRange(ContentDataAdapter adapter) {
        for (int column = 0; column < topTitles.size(); column++) {
            for (int row = 0; row < timeSlots.length; row++) {
                if (adapter.isSelectable(row, column)) {
                    return new String[]{topTitles.get(column).replace('/', '-'), timeSlots[row]};
                }
            }
        }
        return new String[]{"", ""};
    }

    public int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
