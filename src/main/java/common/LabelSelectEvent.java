package common;

/** EventBus event: the labels chosen lead to the class-select centre, with this alias. */
public class LabelSelectEvent {
    public final String alias;

    public LabelSelectEvent(String alias) {
        this.alias = alias;
    }
}
