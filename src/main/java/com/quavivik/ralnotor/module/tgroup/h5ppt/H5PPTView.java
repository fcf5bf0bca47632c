package com.quavivik.ralnotor.module.tgroup.h5ppt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import o.LiveControlCallback;

/**
 * The H5 courseware player of the live room: a web page (the player at the courseware host) that talks to the room
 * through the app's JS bridge ({@link JSEvent#INTERFACE_NAME}): it asks for its environment, sends messages to the
 * room, tells of its page turns and of its courseware loaded, each answered through the callback function it names
 * ({status, message, data}). The room tells the player page turns, the operating role and animation steps through
 * the page's HJPPTPlayer object.
 */
public class H5PPTView extends WebView {
    /** The player's calls, on the main thread; each is answered through the callback. */
    public interface JSActionListener {
        void onGetEnvironment(Context context, JSCallback feedback);

        void onSendMessage(Context context, String message, JSCallback feedback);

        void onPageChanged(Context context, String message, JSCallback feedback);

        void onPPTLoaded(Context context, String message, JSCallback feedback);
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    private static final String PLAYER = "window.HJPPTPlayer";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Bridge bridge = new Bridge();
    private final GestureDetector tapDetector;
    private JSActionListener jsActionListener;
    private OnSizeChangedListener onSizeChangedListener;
    private LiveControlCallback visibleChangedListener;

    public H5PPTView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public H5PPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        bridge.attach(context, this);
        addJavascriptInterface(bridge, JSEvent.INTERFACE_NAME);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (visibleChangedListener != null) {
                    visibleChangedListener.onVisibleChanged();
                }
                return false;
            }
        });
    }

    public void setJSActionListener(JSActionListener listener) {
        this.jsActionListener = listener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.onSizeChangedListener = listener;
    }

    /** A tap on the player tells the live room (its bars show or hide). */
    public void setVisibleChangedListener(LiveControlCallback listener) {
        this.visibleChangedListener = listener;
    }

    /** The player covers the whole screen. */
    public boolean isFullScreen() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return getWidth() >= dm.widthPixels && getHeight() >= dm.heightPixels;
    }

    /** Before another courseware: what is loading stops and the old pages are forgotten. */
    public void reset() {
        stopLoading();
        clearHistory();
    }

    /** The courseware closes: the player page goes (its sound and animations end). */
    public void stop() {
        stopLoading();
        loadUrl("about:blank");
    }

    /** The room turned to the page (1-based), by this user. */
    public void turnPage(int userId, int page) {
        callPlayer("turnPage", "user_id", userId, "page", page);
    }

    /** The user may operate the courseware (turn pages, click) or only watch. */
    public void changeRole(int userId, boolean operable) {
        callPlayer("changeRole", "user_id", userId, "operable", operable);
    }

    /** An animation step the lecturer played. */
    public void playAnimation(String action, String data) {
        callPlayer("playAnimation", "action", action, "data", data);
    }

    private void callPlayer(String function, String key1, Object value1, String key2, Object value2) {
        JSONObject args = new JSONObject();
        try {
            args.put(key1, value1);
            args.put(key2, value2);
        } catch (JSONException ignored) {
            // plain values only
        }
        bridge.callJS(PLAYER + "." + function, args.toString());
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /** What the page calls, handed to the listener on the main thread. */
    public class Bridge extends JSEvent {
        @JavascriptInterface
        public void getEnvironment(final String callback) {
            dispatch(new Call() {
                @Override
                public void run(JSActionListener l, JSCallback feedback) {
                    l.onGetEnvironment(getContext(), feedback);
                }
            }, callback);
        }

        @JavascriptInterface
        public void sendMessage(final String message, String callback) {
            dispatch(new Call() {
                @Override
                public void run(JSActionListener l, JSCallback feedback) {
                    l.onSendMessage(getContext(), message, feedback);
                }
            }, callback);
        }

        @JavascriptInterface
        public void pageChanged(final String message, String callback) {
            dispatch(new Call() {
                @Override
                public void run(JSActionListener l, JSCallback feedback) {
                    l.onPageChanged(getContext(), message, feedback);
                }
            }, callback);
        }

        @JavascriptInterface
        public void pptLoaded(final String message, String callback) {
            dispatch(new Call() {
                @Override
                public void run(JSActionListener l, JSCallback feedback) {
                    l.onPPTLoaded(getContext(), message, feedback);
                }
            }, callback);
        }

        private void dispatch(final Call call, final String callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSActionListener l = jsActionListener;
                    if (l != null) {
                        call.run(l, new Answer(callback));
                    }
                }
            });
        }

        private class Answer implements JSCallback {
            private final String function;

            Answer(String function) {
                this.function = function;
            }

            @Override
            public void onSuccess(String data) {
                callJS(function, answer(0, "", data));
            }

            @Override
            public void onFail(String message) {
                callJS(function, answer(-1, message, ""));
            }

            private String answer(int status, String message, String data) {
                JSONObject o = new JSONObject();
                try {
                    o.put("status", status);
                    o.put("message", message == null ? "" : message);
                    o.put("data", data == null ? "" : data);
                } catch (JSONException ignored) {
                    // plain values only
                }
                return o.toString();
            }
        }
    }

    private interface Call {
        void run(JSActionListener listener, JSCallback feedback);
    }
}
