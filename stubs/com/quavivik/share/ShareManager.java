/*
 * Stand-in for the share SDK (social sharing to WeChat, QQ, QZone and Weibo), which can't be had.
 * No social client exists here: a share is recorded (lastChannel/lastModel), the listeners hear
 * onShareStart and then "no client installed" (OnShareListener2) or onShareFail (OnShareListener).
 * The share panels are a plain list dialog of the five channels.
 */
package com.quavivik.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.quavivik.share.model.ShareModel;

import common.ShareResult;

public class ShareManager {

    public interface OnShareListener {
        void onShare(ShareModel shareModel, ShareResult shareResult);

        void onShareSuccess(ShareModel shareModel, ShareResult shareResult);

        void onShareFail(ShareModel shareModel, ShareResult shareResult);
    }

    public interface OnShareListener2 {
        void onShareStart(ShareModel shareModel, ShareChannel shareChannel);

        void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel);

        void onShareFail(ShareModel shareModel, ShareChannel shareChannel);

        void onShareCancel(ShareModel shareModel, ShareChannel shareChannel);

        void noClientInstalled(Context context, ShareModel shareModel, ShareChannel shareChannel);
    }

    private static final String[] CHANNEL_NAMES = {"微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博"};
    private static ShareManager sInstance;

    private OnShareListener listener;
    private OnShareListener2 listener2;
    public ShareChannel lastChannel;
    public ShareModel lastModel;

    public static synchronized ShareManager instance(Context context) {
        if (sInstance == null) {
            sInstance = new ShareManager();
        }
        return sInstance;
    }

    public void setOnShareListener(OnShareListener l) {
        listener = l;
    }

    public void setOnShareListener2(OnShareListener2 l) {
        listener2 = l;
    }

    public void cleanShareListener() {
        listener = null;
        listener2 = null;
    }

    public void shareToWXFriends(Activity activity, ShareModel model) {
        share(activity, model, ShareChannel.CHANNEL_WX_FRIEND);
    }

    public void shareToWXCircle(Activity activity, ShareModel model) {
        share(activity, model, ShareChannel.CHANNEL_WX_CIRCLE);
    }

    public void shareToQQ(Activity activity, ShareModel model) {
        share(activity, model, ShareChannel.CHANNEL_QQ_FRIEND);
    }

    public void shareToQZone(Activity activity, ShareModel model) {
        share(activity, model, ShareChannel.CHANNEL_QQ_ZONE);
    }

    public void shareToSinaWeibo(Activity activity, ShareModel model) {
        share(activity, model, ShareChannel.CHANNEL_SINA_WEIBO);
    }

    public void showFullScreenSharePanel(Activity activity, ShareModel model) {
        showHalfScreenSharePanel(activity, model, null);
    }

    public void showHalfScreenSharePanel(final Context context, final ShareModel model, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(CHANNEL_NAMES, (dialog, which) -> share(context, model, ShareChannel.values()[which]))
                .show();
    }

    private void share(Context context, ShareModel model, ShareChannel channel) {
        lastChannel = channel;
        lastModel = model;
        ShareResult result = new ShareResult(channel, "no client");
        if (listener != null) {
            listener.onShare(model, result);
            listener.onShareFail(model, result);
        }
        if (listener2 != null) {
            listener2.onShareStart(model, channel);
            listener2.noClientInstalled(context, model, channel);
        }
    }
}
