package common;

import com.quavivik.browser.X5WebBrowserJSEvent;

/** The app's JS bridge for its X5 pages: the browser SDK's calls as they are. */
public class JSEventImpl extends X5WebBrowserJSEvent {
}
