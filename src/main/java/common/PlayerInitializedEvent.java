package common;

/** EventBus event: the lesson player has opened its lesson. */
public class PlayerInitializedEvent {
}
