package o;

import com.quavivik.browser.WebBrowserJSEvent;

/** The JS bridge of the chat and order web pages: the browser's built-in calls. */
public class ChatWebConfig extends WebBrowserJSEvent {
}
