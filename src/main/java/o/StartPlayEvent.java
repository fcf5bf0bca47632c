package o;

/** EventBus event: the lesson page is asked to start its lesson, as a tap on its play row does. */
public class StartPlayEvent {
}
