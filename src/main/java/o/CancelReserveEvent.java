package o;

/** Posted on the event bus once a lesson's reservation is cancelled; carries the reservation's id. */
public class CancelReserveEvent {
    public final String reservationId;

    public CancelReserveEvent(String reservationId) {
        this.reservationId = reservationId;
    }
}
