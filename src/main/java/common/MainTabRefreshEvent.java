package common;

/** EventBus event: the home tabs should reload (the user's classes changed). */
public class MainTabRefreshEvent {
}
