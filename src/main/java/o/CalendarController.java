package o;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleCalendarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties the class task home's two pagers together: the week strip on top (seven days a page) and
 * the day pages below (one page a day, in the order of summaryList). Choosing a day in either
 * moves the other and tells the listeners the day's index.
 */
public final class CalendarController {

    public interface OnDateSelectedListener {
        void onSelected(int index);
    }

    private static CalendarController instance;

    /** Index of today in summaryList, -1 while unknown. */
    public int selectedIndex = -1;
    public List<TaskModuleCalendarModel.SummaryListBean> summaryList;
    public String todayDate;
    public String classEndTime;
    public Button submitButton;
    public String classId;
    /** The missed day a behind-schedule card asked to make up (yyyy-MM-dd). */
    public String makeUpDate;

    private ViewPager topPager;
    private ViewPager dayPager;
    private final List<OnDateSelectedListener> listeners = new ArrayList<>();

    private CalendarController() {
    }

    public static synchronized CalendarController getInstance() {
        if (instance == null) {
            instance = new CalendarController();
        }
        return instance;
    }

    public static synchronized void reset() {
        instance = null;
    }

    public void bindViewPagers(ViewPager top, ViewPager days) {
        topPager = top;
        dayPager = days;
        dayPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (topPager != null && topPager.getCurrentItem() != position / 7) {
                    topPager.setCurrentItem(position / 7);
                }
                // The new day's page shows the submit button again once its tasks are known.
                if (submitButton != null) {
                    submitButton.setVisibility(View.GONE);
                }
                for (OnDateSelectedListener l : new ArrayList<>(listeners)) {
                    l.onSelected(position);
                }
            }
        });
    }

    public void addListener(OnDateSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setMakeUpDate(String date) {
        makeUpDate = date;
    }

    /** The date of the day at this index of summaryList, or null. */
    public String getDateAt(int index) {
        if (summaryList == null || index < 0 || index >= summaryList.size()) {
            return null;
        }
        return summaryList.get(index).getDate();
    }

    /** The day whose page is shown, or an empty day when there is none. */
    public TaskModuleCalendarModel.SummaryListBean getSelectedDay() {
        int index = dayPager == null ? -1 : dayPager.getCurrentItem();
        if (summaryList == null || index < 0 || index >= summaryList.size()) {
            return new TaskModuleCalendarModel.SummaryListBean();
        }
        return summaryList.get(index);
    }

    /** A tap on the day at this position (0..6) of the week shown on top. */
    public void selectDay(int position) {
        int week = topPager == null ? 0 : topPager.getCurrentItem();
        scrollToDay(week * 7 + position);
    }

    public void scrollToDay(int index) {
        if (topPager != null) {
            topPager.setCurrentItem(index / 7);
        }
        if (dayPager != null) {
            if (dayPager.getCurrentItem() == index) {
                // The pager calls no listener for the page it already shows.
                for (OnDateSelectedListener l : new ArrayList<>(listeners)) {
                    l.onSelected(index);
                }
            } else {
                dayPager.setCurrentItem(index);
            }
        }
    }
}
