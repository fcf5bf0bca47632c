package common;

/** EventBus event of the interest-label pages. */
public class LabelResetEvent {
}
