package o;

import android.content.Context;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.PeriodInfoBean;
import com.quavivik.hjclass.utils.HJToast;

/** The booking rules of period classes. */
public final class ReserveUtils {
    private ReserveUtils() {
    }

    /** Whether count more lessons fit in the period's allowance; when they don't, says so. */
    public static boolean checkPeriod(Context context, int count, PeriodInfoBean period) {
        if (period.getReservedCount() + count > period.getCanReserveCount()) {
            HJToast.show(context.getString(R.string.kids_reserve_period_full, period.getCanReserveCount()));
            return false;
        }
        return true;
    }
}
