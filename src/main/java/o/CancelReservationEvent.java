package o;

/** EventBus event: a live-class reservation was cancelled elsewhere. */
public class CancelReservationEvent {

    public final String reservationId;

    public CancelReservationEvent(String reservationId) {
        this.reservationId = reservationId;
    }
}
