package common;

/** EventBus event: the learner declined to play on a mobile network. */
public class NotWifiStopEvent {
}
