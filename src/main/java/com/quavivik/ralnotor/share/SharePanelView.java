/*
 * Builds a share sheet from an inflated layout that holds five social channel items, plus
 * RalnoTor, browser, poster and promote items and a slot for an extra view. Clicks on the social
 * items read the activity and model fields at click time. This means setShareModel only has to be
 * called before the user taps, not before the listeners are attached. Which items are visible
 * depends on the title setters, setShareConfig and setPromotePosterVisible. The last two both
 * change the QZone item, so whichever is called later decides its visibility. Cancel clicks go
 * only to an optional CancelListener.
 */
package com.quavivik.ralnotor.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.share.view.BrowserShareItemView;
import com.quavivik.ralnotor.share.view.CCPosterShareItemView;
import com.quavivik.ralnotor.share.view.CCPromoteShareItemView;
import com.quavivik.ralnotor.share.view.RalnoTorShareItemView;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareConfig;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.QQShareItemView;
import com.quavivik.share.view.QZoneShareItemView;
import com.quavivik.share.view.WXCircleShareItemView;
import com.quavivik.share.view.WXFriendShareItemView;
import com.quavivik.share.view.WeiboShareItemView;

/**
 * Panel of share targets. The five social channels share through ShareManager using the activity
 * and model from setShareModel. The RalnoTor, browser, poster, promote and extra items act only
 * through listeners set from outside.
 */
public class SharePanelView extends LinearLayout {

    /**
     * The cancel view does nothing on click until setOnCancelListener supplies a listener.
     */
    private View cancelView;
    private TextView shareTitleView;
    /**
     * Both the activity and the model stay null until setShareModel is called, and they are passed
     * unchanged to ShareManager on every channel click.
     */
    private Activity activity;
    private CancelListener cancelListener;

    private ShareModel shareModel;

    private WXFriendShareItemView wxFriendItem;
    private WXCircleShareItemView wxCircleItem;
    private WeiboShareItemView weiboItem;
    private QQShareItemView qqFriendItem;
    private QZoneShareItemView qzoneItem;

    private RalnoTorShareItemView ralnotorItem;
    private BrowserShareItemView browserItem;
    private CCPosterShareItemView posterItem;
    private CCPromoteShareItemView promoteItem;
    private ViewGroup extraViewContainer;

    public SharePanelView(Context context) {
        this(context, null);
    }

    public SharePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cc_share_panel_view, this, true);
        shareTitleView = (TextView) findViewById(R.id.share_title);
        // The title starts hidden and appears only after one of the setShareTitle overloads gets a
        // non-empty value.
        shareTitleView.setVisibility(GONE);
        cancelView = findViewById(R.id.cancel_view);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the click a no-op, so clearing the listener is done by
                // passing null.
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

        wxFriendItem = (WXFriendShareItemView) findViewById(R.id.item_wx_friend);
        wxCircleItem = (WXCircleShareItemView) findViewById(R.id.item_wx_circle);
        weiboItem = (WeiboShareItemView) findViewById(R.id.item_sina_weibo);
        qqFriendItem = (QQShareItemView) findViewById(R.id.item_qq_friend);
        qzoneItem = (QZoneShareItemView) findViewById(R.id.item_qq_zone);
        ralnotorItem = (RalnoTorShareItemView) findViewById(R.id.item_ralnotor);
        browserItem = (BrowserShareItemView) findViewById(R.id.item_browser);
        posterItem = (CCPosterShareItemView) findViewById(R.id.item_poster);
        promoteItem = (CCPromoteShareItemView) findViewById(R.id.item_promote);
        extraViewContainer = (ViewGroup) findViewById(R.id.item_extra_view);
        // Each social item calls the matching ShareManager method. The instance is looked up on
        // every click, using the activity set at that time.
        wxFriendItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.instance(activity).shareToWXFriends(activity, shareModel);
            }
        });
        wxCircleItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.instance(activity).shareToWXCircle(activity, shareModel);
            }
        });
        weiboItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.instance(activity).shareToSinaWeibo(activity, shareModel);
            }
        });
        qqFriendItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.instance(activity).shareToQQ(activity, shareModel);
            }
        });
        qzoneItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.instance(activity).shareToQZone(activity, shareModel);
            }
        });
    }

    /**
     * set cancel button visible
     */
    public void setCancelVisible(boolean visible) {
        // GONE is used instead of INVISIBLE, so a hidden cancel view takes up no space in the
        // layout.
        cancelView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * set cancel button onclick listener
     */
    public void setOnCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }


    /**
     * set share title when title is empty will not show
     */
    public void setShareTitle(CharSequence shareTitle) {
        // Both null and an empty string hide the title, but the text is still set, so the view
        // keeps the empty value.
        shareTitleView.setVisibility(TextUtils.isEmpty(shareTitle) ? GONE : VISIBLE);
        shareTitleView.setText(shareTitle);
    }

    /**
     * set share title when resId is <= 0 will not show
     */
    public void setShareTitle(int resId) {
        // A resId of zero or less hides the title without clearing its old text, so showing it
        // again by other means would show the earlier value.
        shareTitleView.setVisibility(resId > 0 ? VISIBLE : GONE);
        if (resId > 0) {
            shareTitleView.setText(resId);
        }
    }

    /**
     * The reference is stored, not copied, so changes made to the model before a click are visible
     * to the share call.
     */
    public void setShareModel(Activity activity, ShareModel shareModel) {
        this.activity = activity;
        this.shareModel = shareModel;
    }

    public void setShareConfig(ShareConfig config) {

        // A null config leaves every channel's visibility as it was; otherwise each of the five
        // channels is shown or hidden from its own isDisplayEnable flag.
        if (config != null) {
            wxFriendItem.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_WX_FRIEND).isDisplayEnable ? VISIBLE : GONE);
            wxCircleItem.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_WX_CIRCLE).isDisplayEnable ? VISIBLE : GONE);
            qqFriendItem.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_QQ_FRIEND).isDisplayEnable ? VISIBLE : GONE);
            qzoneItem.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_QQ_ZONE).isDisplayEnable ? VISIBLE : GONE);
            weiboItem.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable ? VISIBLE : GONE);
        }
    }

    /**
     * Each call adds another child to the same container, and the listener goes on the container,
     * not the view. A second call therefore adds a second view and replaces the earlier listener.
     */
    public void setExtraView(View view, OnClickListener listener) {
        extraViewContainer.addView(view);
        extraViewContainer.setOnClickListener(listener);
    }

    public void setPromotePosterVisible(boolean visibleOfPromote, boolean visibleOfPoster) {
        // Promote wins over poster. For example, (true, true) shows only promote and hides poster
        // and QZone, while (false, false) shows QZone again even if setShareConfig had hidden it.
        if (visibleOfPromote) {
            promoteItem.setVisibility(VISIBLE);
            posterItem.setVisibility(GONE);
            qzoneItem.setVisibility(GONE);
        } else if (visibleOfPoster) {
            posterItem.setVisibility(VISIBLE);
            promoteItem.setVisibility(GONE);
            qzoneItem.setVisibility(GONE);
        } else {
            qzoneItem.setVisibility(VISIBLE);
            promoteItem.setVisibility(GONE);
            posterItem.setVisibility(GONE);
        }
    }

    /**
     * The RalnoTor item has no default action; it only does what this listener does.
     */
    public void setOnRalnoTorClickListener(OnClickListener clickListener) {
        // Passing null removes the click listener, so the RalnoTor item does nothing when tapped.
        ralnotorItem.setOnClickListener(clickListener);
    }

    public void setOnBrowserClickListener(OnClickListener clickListener) {
        // The browser, poster and promote items also have no action until one of these setters is
        // called.
        browserItem.setOnClickListener(clickListener);
    }

    public void setOnPosterClickListener(OnClickListener clickListener) {
        posterItem.setOnClickListener(clickListener);
    }

    public void setOnPromoteClickListener(OnClickListener clickListener) {
        promoteItem.setOnClickListener(clickListener);
    }

    /**
     * Called on each tap of the cancel view while this listener is set.
     */
    public interface CancelListener {
        void onCancel();
    }

}
