package common;

/** EventBus event: the study tab is to refresh; the old tab turns its challenge reminder off. */
public class RefreshStudyEvent {
}
