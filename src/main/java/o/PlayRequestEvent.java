package o;

/** EventBus event: a screen asks the embedded lesson player to play its lesson. */
public class PlayRequestEvent {
}
