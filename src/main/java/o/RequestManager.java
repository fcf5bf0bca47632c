package o;

import android.content.Context;

/** Starts image requests (ImageLoader.INSTANCE.getManager()): with(context) gives a new RequestBuilder. */
public final class RequestManager {
    static final RequestManager INSTANCE = new RequestManager();

    private RequestManager() {
    }

    public RequestBuilder with(Context context) {
        return new RequestBuilder(context);
    }
}
