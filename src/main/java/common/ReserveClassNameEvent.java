package common;

/** Told on the event bus when the reservation calendar learns the class's name. */
public class ReserveClassNameEvent {
    public final String className;

    public ReserveClassNameEvent(String className) {
        this.className = className;
    }
}
