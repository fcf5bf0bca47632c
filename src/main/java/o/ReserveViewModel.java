package o;

import com.quavivik.hjclass.network.model.PeriodInfoBean;

import java.util.HashMap;
import java.util.List;

/** A spoken lesson's reservation week: its name, the user's points, the bookable days and the class's periods. */
public class ReserveViewModel {
    public String lessonName;
    public int points;
    /** A period class books within its periods instead of spending points. */
    public boolean isPeriodClass;
    public List<PeriodInfoBean> periodInfos;
    /** Each day's state by its "yyyy-MM-dd" key. */
    public HashMap<String, CalendarDay> statuses;
    /** The last bookable day ("yyyy-MM-dd"); no week after it is offered. */
    public String endDate;
}
