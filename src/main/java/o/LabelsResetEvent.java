package o;

/** EventBus event of the interest-label pages. */
public class LabelsResetEvent {
}
