package o;

/** Options of an image request (ImageRequestManager): the placeholder drawable and the priority. */
public class RequestOptions {

    private int placeholder = -1;
    private LoadPriority priority;
    private com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy;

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

    /** NONE keeps the picture off the disk cache. */
    public RequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public com.bumptech.glide.load.engine.DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public LoadPriority getPriority() {
        return priority;
    }
}
