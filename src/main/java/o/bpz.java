package o;

import com.quavivik.hjclass.taskmodule.classmainpage.model.ReservationInfoBean;

/**
 * The extra data of a learning-system task row: its reservation info as JSON ("" without one).
 */
public final class bpz {

    private bpz() {
    }

    public static String ˎ(ReservationInfoBean reservationInfo) {
        return reservationInfo == null ? "" : JsonUtils.toJson(reservationInfo);
    }
}
