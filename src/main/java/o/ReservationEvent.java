package o;

/** Posted on the event bus with a text (the lesson's name) for the reservation page's title. */
public class ReservationEvent {
    public final String message;

    public ReservationEvent(String message) {
        this.message = message;
    }
}
