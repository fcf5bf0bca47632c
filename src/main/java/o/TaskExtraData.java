package o;

import com.quavivik.hjclass.taskmodule.classmainpage.model.ReservationInfoBean;

/**
 * The extra data of a learning-system task row: its reservation info as JSON ("" without one).
 */
public final class TaskExtraData {

    private TaskExtraData() {
    }

    public static String fromReservationInfo(ReservationInfoBean reservationInfo) {
        return reservationInfo == null ? "" : JsonUtils.toJson(reservationInfo);
    }
}
