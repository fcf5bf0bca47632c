package internal;

/** A page screen that runs script in its page. */
public interface JsBridge {
    void callMethod(String script);

    /** The pay SDK's bridge to the web page that opened the cashier. */
    static PayJsBridge getInstance() {
        return PayJsBridge.INSTANCE;
    }
}
