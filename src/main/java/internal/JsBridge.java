package internal;

/** A page screen that runs script in its page. */
public interface JsBridge {
    void callMethod(String script);
}
