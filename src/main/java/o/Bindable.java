package o;

/** A module view of a list that is given its item's data to show. */
public interface Bindable {
    void bindData(Object data);
}
