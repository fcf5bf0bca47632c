package o;

/** Told when an element shows or hides, so that its page can run the element's triggers. */
public interface TriggerListener {
    void onVisibilityChanged(ElementEvents.ElementObserver element, boolean visible);
}
