/*
 * Inflates a layout of six buttons and a coin line, and turns each tap into a ShareListener call.
 * Before a share tap is forwarded, it registers its own outcome listener with the ShareManager
 * instance, so that share's later success, failure or cancel returns as onShareSuccess,
 * onShareFailed or onShareCancel. The save button skips that registration. A tap does nothing
 * while no ShareListener is set.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

/**
 * A row of share targets (WeChat, Moments, Weibo, QQ, QZone) and a save button, with an optional
 * line naming the coins a share earns. Taps and the share's outcome go to the ShareListener.
 */
public class ShareToolsBar extends LinearLayout implements View.OnClickListener {

    public interface ShareListener {
        void onShareWechat();

        void onShareWechatMoment();

        void onShareWeibo();

        void onShareQq();

        void onShareQqZone();

        void onSave();

        void onShareFailed();

        void onShareCancel();

        void onShareSuccess();
    }

    private ShareListener listener;
    /**
     * Found once in the inflated layout; setCoinText and setShareTaskVisible both act on it.
     */
    private final TextView coinText;

    public ShareToolsBar(Context context) {
        this(context, null);
    }

    public ShareToolsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's views to the bar, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_share_tools_bar, this);
        coinText = (TextView) findViewById(R.id.share_tools_coin_text);
        // All six buttons share this class as click handler, and onClick tells them apart by id.
        int[] ids = {R.id.share_tools_wechat, R.id.share_tools_moment, R.id.share_tools_weibo,
                R.id.share_tools_qq, R.id.share_tools_qzone, R.id.share_tools_save};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    public void setCoinText(String text) {
        coinText.setText(text);
    }

    public void setShareTaskVisible(boolean visible) {
        coinText.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // With no listener the tap is dropped before the manager's listener is touched, so no
        // outcome is wired up either.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.share_tools_save) {
            listener.onSave();
            return;
        }
        // Registered on each share tap, so the outcome of the share that follows is reported
        // through this bar.
        ShareManager.instance(getContext()).setOnShareListener2(outcome);
        if (id == R.id.share_tools_wechat) {
            listener.onShareWechat();
        } else if (id == R.id.share_tools_moment) {
            listener.onShareWechatMoment();
        } else if (id == R.id.share_tools_weibo) {
            listener.onShareWeibo();
        } else if (id == R.id.share_tools_qq) {
            listener.onShareQq();
        } else if (id == R.id.share_tools_qzone) {
            listener.onShareQqZone();
        }
    }

    /**
     * Turns the manager's callbacks into ShareListener calls and drops the model and channel.
     * onShareStart is not forwarded.
     */
    private final ShareManager.OnShareListener2 outcome = new ShareManager.OnShareListener2() {
        @Override
        public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {
        }

        @Override
        public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
            if (listener != null) {
                listener.onShareSuccess();
            }
        }

        @Override
        public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
            if (listener != null) {
                listener.onShareFailed();
            }
        }

        @Override
        public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {
            if (listener != null) {
                listener.onShareCancel();
            }
        }

        // A missing client app reaches the ShareListener as onShareFailed, by way of onShareFail.
        @Override
        public void noClientInstalled(Context context, ShareModel shareModel, ShareChannel shareChannel) {
            onShareFail(shareModel, shareChannel);
        }
    };
}
