package common;

import android.content.Context;

import com.quavivik.browser.X5WebBrowserOptions;

/** Builds the options of the app's X5 web pages (the SDK's builder). */
public class BrowserOptionsFactory {

    private static final BrowserOptionsFactory INSTANCE = new BrowserOptionsFactory();

    public static BrowserOptionsFactory getInstance() {
        return INSTANCE;
    }

    public X5WebBrowserOptions.X5WebBrowserOptionsBuilder create(Context context) {
        return new X5WebBrowserOptions.X5WebBrowserOptionsBuilder();
    }
}
