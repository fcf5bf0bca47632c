package internal;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

/**
 * Holds the app's SmallBulbsWebCallback (by default: links and downloads left to the page screen,
 * sharing through the share panel) and the page screen that is open, for the page's events.
 */
public class BulbCallbackManager {

    private static final BulbCallbackManager INSTANCE = new BulbCallbackManager();

    private final SmallBulbsWebCallback defaultCallback = new SmallBulbsWebCallback() {
        @Override
        public boolean shouldOverrideUrl(WebView view, String url) {
            return false;
        }

        @Override
        public void onUrlOpened(Activity activity, String url) {
        }

        @Override
        public void share(String shareTitle, String description, String imageUrl, String link, Activity activity) {
            ShareModel model = ShareModel.create();
            model.shareTitle = shareTitle;
            model.description = description;
            model.imageUrl = imageUrl;
            model.link = link;
            ShareManager.instance(activity).showHalfScreenSharePanel(activity, model, shareTitle);
        }

        @Override
        public boolean canShare(String shareTitle, String description, String imageUrl, String link) {
            return !TextUtils.isEmpty(link);
        }

        @Override
        public boolean shouldDownload(String url) {
            return false;
        }
    };

    private SmallBulbsWebCallback callback;
    private JsBridge bridge;
    private Activity activity;

    public static BulbCallbackManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(SmallBulbsWebCallback callback) {
        this.callback = callback;
    }

    public SmallBulbsWebCallback getCallback() {
        return callback != null ? callback : defaultCallback;
    }

    /** The page screen that runs the page's script. */
    public void attach(JsBridge bridge) {
        this.bridge = bridge;
    }

    /** The page screen that the page's events act on. */
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void callJavaScript(String script) {
        if (bridge != null) {
            bridge.callMethod(script);
        }
    }

    public void release() {
        bridge = null;
        activity = null;
    }
}
