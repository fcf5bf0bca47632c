package o;

/** Whether the app lets a live go on in the floating window now (registered with ServiceLocator; none means allowed). */
public interface FlowGate {
    boolean isAllowed();
}
