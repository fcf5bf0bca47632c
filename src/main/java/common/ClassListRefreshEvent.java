package common;

/** EventBus event: the class list should reload. */
public class ClassListRefreshEvent {
}
