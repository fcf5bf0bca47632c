package o;

import com.quavivik.hjclass.network.model.CheckInBean;

/** EventBus event: the check-in card loaded the day's check-in again. */
public class CheckInUpdatedEvent {

    public final CheckInBean checkInBean;

    public CheckInUpdatedEvent(CheckInBean checkInBean) {
        this.checkInBean = checkInBean;
    }
}
