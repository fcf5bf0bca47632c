package common;

import android.app.Activity;

import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

/** The app's share performer for web pages (ShareCallbackHolder): a page's share goes to the share SDK's panel. */
public class WebSharePerformer implements ShareInstance.ShareCallback {
    @Override
    public void onShare(Activity activity, ShareInfo shareInfo, String jsCallbackFunc) {
        ShareModel model = ShareModel.create();
        model.shareTitle = shareInfo.getTitle();
        model.description = shareInfo.getDescription();
        model.imageUrl = shareInfo.getImageUrl();
        model.link = shareInfo.getLink();
        ShareManager.instance(activity).showHalfScreenSharePanel(activity, model, null);
    }
}
