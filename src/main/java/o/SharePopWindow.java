/*
 * Shows a bottom-anchored share dialog built from a ShareInfo and relays share events to a
 * ShareListener. The Builder collects the settings, and build() hands them to the private
 * constructor. init() then makes the views and the dialog, and show() displays it; show() needs
 * init() to have run first, since it shows the dialog that init() creates. While a listener is
 * set, show() registers a callback on the ShareManager instance for the activity, and the dialog's
 * dismiss listener sets that callback back to null.
 */
package o;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.share.R;
import com.quavivik.ralnotor.share.SharePanelView;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

/**
 * The share popup of the live room: at the bottom of the screen, a detail line over the share
 * panel (SharePanelView) of the share info. The listener hears each channel's share start, success
 * and failure, and the panel's own items' taps (browser, poster, promote, ralnotor); the browser item
 * opens the share link in the browser.
 */
public class SharePopWindow {
    private final Activity activity;
    private final String title;
    private final ShareInfo shareInfo;
    private final String detail;
    private final ShareListener listener;
    /**
     * Stays null until init() runs.
     */
    private Dialog dialog;

    /**
     * Copies the builder values without checking them; init() reads shareInfo and activity, so
     * both must be set by then.
     */
    private SharePopWindow(Builder b) {
        activity = b.activity;
        title = b.title;
        shareInfo = b.shareInfo;
        detail = b.detail;
        listener = b.listener;
    }

    /** Builds the popup's views. */
    public void init() {
        // Copies the title, text, picture and link into the panel's ShareModel; extraInfo is not
        // copied.
        final ShareModel model = ShareModel.create();
        model.shareTitle = shareInfo.title;
        model.description = shareInfo.content;
        model.imageUrl = shareInfo.imgUrl;
        model.link = shareInfo.shareUrl;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xffffffff);
        // The detail line is added only when the text is non-empty, so a null detail leaves just
        // the panel.
        if (!TextUtils.isEmpty(detail)) {
            TextView detailView = new TextView(activity);
            detailView.setText(detail);
            detailView.setTextColor(0xff333333);
            detailView.setPadding(24, 24, 24, 0);
            content.addView(detailView);
        }
        SharePanelView panel = new SharePanelView(activity);
        panel.setShareTitle(title);
        panel.setShareModel(activity, model);
        // Cancel in the panel dismisses the dialog, which also runs the dismiss listener below.
        panel.setOnCancelListener(new SharePanelView.CancelListener() {
            @Override
            public void onCancel() {
                dismiss();
            }
        });
        // A single handler serves all four built-in items and turns the view id into a channel
        // name. For example, a tap on item_poster reports "poster", and any id that is not
        // browser, poster or promote reports "ralnotor".
        View.OnClickListener own = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                String channel = id == R.id.item_browser ? "browser" : id == R.id.item_poster ? "poster" : id == R.id.item_promote ? "promote" : "ralnotor";
                if (listener != null) {
                    listener.onShareClick(content(model), channel, false);
                }
                // Only the browser item opens anything, and only when the link is non-empty.
                if (id == R.id.item_browser && !TextUtils.isEmpty(model.link)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.link)));
                }
            }
        };
        panel.setOnBrowserClickListener(own);
        panel.setOnPosterClickListener(own);
        panel.setOnPromoteClickListener(own);
        panel.setOnRalnoTorClickListener(own);
        content.addView(panel);

        // A title-less dialog placed at the bottom, as wide as the screen and as tall as its
        // content.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside cancels the dialog, and that also triggers the dismiss listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // This matches show(), which registers the ShareManager callback only when a
                // listener exists.
                if (listener != null) {
                    ShareManager.instance(activity).setOnShareListener2(null);
                }
            }
        });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Registers a fresh callback on each show, so each share channel's start, success and failure
     * reach this popup's listener.
     */
    public void show() {
        if (listener != null) {
            ShareManager.instance(activity).setOnShareListener2(new ShareManager.OnShareListener2() {
                @Override
                public void onShareStart(ShareModel shareModel, ShareChannel channel) {
                    // A share start is reported as a click; String.valueOf turns a null channel
                    // into "null".
                    listener.onShareClick(content(shareModel), String.valueOf(channel), false);
                }

                @Override
                public void onShareSuccess(ShareModel shareModel, ShareChannel channel) {
                    listener.onShareSuccess(content(shareModel), String.valueOf(channel), false);
                }

                @Override
                public void onShareFail(ShareModel shareModel, ShareChannel channel) {
                    listener.onShareFailed(content(shareModel), String.valueOf(channel), false);
                }

                // Cancelled shares are not passed on.
                @Override
                public void onShareCancel(ShareModel shareModel, ShareChannel channel) {
                }

                // A missing client app is reported as a failed share.
                @Override
                public void noClientInstalled(Context context, ShareModel shareModel, ShareChannel channel) {
                    listener.onShareFailed(content(shareModel), String.valueOf(channel), false);
                }
            });
        }
        dialog.show();
    }

    /**
     * Wraps only the link; a null model gives a ShareContent whose link is null.
     */
    private static ShareContent content(ShareModel model) {
        ShareContent c = new ShareContent();
        c.link = model != null ? model.link : null;
        return c;
    }

    /**
     * Does nothing when init() has not created the dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Every setter is optional and build() checks nothing, so any missing value surfaces only when
     * init() or show() runs.
     */
    public static class Builder {
        private Activity activity;
        private String title;
        private ShareInfo shareInfo;
        private String detail;
        private ShareListener listener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShareInfo(ShareInfo info) {
            shareInfo = info;
            return this;
        }

        public Builder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public Builder setListener(ShareListener listener) {
            this.listener = listener;
            return this;
        }

        public SharePopWindow build() {
            return new SharePopWindow(this);
        }
    }
}
