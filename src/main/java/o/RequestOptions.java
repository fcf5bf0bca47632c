package o;

/** Options of an image request (ImageRequestManager): the placeholder drawable and the priority. */
public class RequestOptions {

    private int placeholder = -1;
    private LoadPriority priority;

    /** Options that load at the given priority. */
    public static RequestOptions forPriority(LoadPriority priority) {
        RequestOptions options = new RequestOptions();
        options.priority = priority;
        return options;
    }

    /** The drawable shown while loading and when there is no picture. */
    public RequestOptions placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public LoadPriority getPriority() {
        return priority;
    }
}
