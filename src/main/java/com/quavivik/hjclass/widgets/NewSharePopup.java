/*
 * A PopupWindow that inflates the share panel, binds its views and turns taps on the six buttons
 * (five channels and save) into calls on a ShareActionListener. Each constructor stores title,
 * showTitle, style and the optional DialogFragment before calling initView, which reads them to
 * hide or fill the title row and to pick the body margins. setShareListener stores the listener
 * and also registers a ShareManager callback. That callback closes the host DialogFragment after a
 * successful share and shows a toast when the chosen channel's app is missing. The public setters
 * recolor the panel after construction.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.dialogfragment.StudyEncourageShareDialogFragment;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

import o.DisplayUtils;
import butterknife.Bind;
import butterknife.OnClick;

public class NewSharePopup extends PopupWindow {

    /**
     * Button views assigned by NewSharePopup$$ViewBinder; they are package-private so that binder
     * can write them.
     */
    @Bind(R.id.fl_wechat)
    View weChatBtn;

    @Bind(R.id.fl_wechat_momnet)
    View weChatMomentBtn;

    @Bind(R.id.fl_weibo)
    View weiboBtn;

    @Bind(R.id.fl_qq)
    View qqBtn;

    @Bind(R.id.fl_qzone)
    View qzoneBtn;

    @Bind(R.id.fl_save)
    View save;

    @Bind(R.id.rl_title)
    View rl_title;

    /**
     * Bound from the iv_title ID but typed TextView; initView writes a non-empty title into it.
     */
    @Bind(R.id.iv_title)
    TextView tv_title;
    @Bind(R.id.tv_qzone_new_share_popup) TextView tv_qzone_new_share_popup;
    @Bind(R.id.tv_wx_new_share_popup) TextView tv_wx_new_share_popup;
    @Bind(R.id.tv_moment_new_share_popup) TextView tv_moment_new_share_popup;
    @Bind(R.id.tv_qq_new_share_popup) TextView tv_qq_new_share_popup;
    @Bind(R.id.tv_weibo_new_share_popup) TextView tv_weibo_new_share_popup;
    @Bind(R.id.tv_save_new_share_popup) TextView tv_save_new_share_popup;

    @Bind(R.id.ll_container_share_popup) LinearLayout ll_container;
    @Bind(R.id.hl_share_body) HorizontalScrollView hl_share_body;

    @Bind(R.id.v_shadow_share_pop) View v_shadow_share_pop;


    /**
     * Taken from the constructor argument or from the DialogFragment, and later passed to
     * ShareManager and to every dp conversion.
     */
    private Context context;

    private String title;

    /**
     * Defaults to true, so constructors that take no flag show the title row.
     */
    private boolean showTitle = true;

    private ShareActionListener listener;

    private View contentView;

    /**
     * Set only by the DialogFragment constructors; while it is null, a successful share dismisses
     * nothing.
     */
    private DialogFragment dialogFragment;

    /**
     * Compared with STUDENT_ID_CARD_STYLE in adjustBodyMargins; any other value gets the default
     * margins and no shadow.
     */
    private String style = "default";

    public static final String STUDENT_ID_CARD_STYLE = "student_id_card";

    /**
     * Every constructor assigns its fields before initView, because initView reads title,
     * showTitle and style immediately.
     */
    public NewSharePopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NewSharePopup(Context context, String title) {
        super(context);

        this.context = context;
        this.title = title;

        initView();
    }

    public NewSharePopup(Context context, boolean showTitle) {
        super(context);

        this.context = context;
        this.showTitle = showTitle;

        initView();
    }

    public NewSharePopup(Context context, boolean showTitle, String style) {
        super(context);

        this.context = context;
        this.showTitle = showTitle;
        this.style = style;

        initView();
    }

    /**
     * The fragment's context serves both the window and the inflater. The fragment itself is kept
     * so it can be dismissed when a share succeeds.
     */
    public NewSharePopup(DialogFragment dialogFragment, String title) {
        super(dialogFragment.getContext());
        this.context = dialogFragment.getContext();
        this.title = title;
        this.dialogFragment = dialogFragment;
        initView();
    }

    public NewSharePopup(DialogFragment dialogFragment, boolean showTitle) {
        super(dialogFragment.getContext());
        this.context = dialogFragment.getContext();
        this.showTitle = showTitle;
        this.dialogFragment = dialogFragment;
        initView();
    }

    public NewSharePopup(DialogFragment dialogFragment, boolean showTitle, String style) {
        super(dialogFragment.getContext());
        this.context = dialogFragment.getContext();
        this.showTitle = showTitle;
        this.dialogFragment = dialogFragment;
        this.style = style;
        initView();
    }

    /**
     * The layout is inflated with a null parent, so the root's own layout attributes are not
     * applied. The width and height set on the window here decide its size instead.
     */
    private void initView() {
        Context context = this.context;
        contentView = LayoutInflater.from(context).inflate(R.layout.new_share_popup, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Must run before any bound field is used, because the title and margin code below
        // dereference them.
        ButterKnife.bind(NewSharePopup.this, contentView);

        // A hidden title row ignores title. A shown one keeps the layout's default text when title
        // is null or empty.
        if (!showTitle) {
            rl_title.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            }
        }

        adjustBodyMargins();
        // Gives the window a non-null background drawable. With outside touch and focus both
        // turned off, a touch outside does not dismiss the popup, and the popup does not take key
        // focus.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setFocusable(false);
    }

    /**
     * The student-ID-card style uses 11 dp above and 10 dp below the scroll body and turns on the
     * shadow. Every other style uses 18 dp and 16 dp.
     */
    private void adjustBodyMargins() {
        int topPadding;
        int bottomPadding;

        if (style.equals(STUDENT_ID_CARD_STYLE)) {
            topPadding = DisplayUtils.dpToPx(context, 11.0f);
            bottomPadding = DisplayUtils.dpToPx(context, 10.0f);
            showShadow();
        } else  {
            topPadding = DisplayUtils.dpToPx(context, 18.0f);
            bottomPadding = DisplayUtils.dpToPx(context, 16.0f);
        }

        // New params built from the current ones keep only width and height; the next line zeroes
        // the left and right margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(hl_share_body.getLayoutParams());
        lp.setMargins(0, topPadding, 0, bottomPadding);
        hl_share_body.setLayoutParams(lp);
    }

    /**
     * Each click method forwards to the listener only when one is set, so taps before
     * setShareListener do nothing.
     */
    @OnClick(R.id.fl_save)
    public void clickSave() {
        if (null != listener) {
            listener.onSave();
        }
    }

    @OnClick(R.id.fl_wechat)
    public void clickWechat() {
        if (null != listener) {
            listener.onShareWechat();
        }
    }

    @OnClick(R.id.fl_wechat_momnet)
    public void clickWechatMoment() {
        if (null != listener) {
            listener.onShareWechatMoment();
        }
    }

    @OnClick(R.id.fl_weibo)
    public void clickWeibo() {
        if (null != listener) {
            listener.onShareWeibo();
        }
    }

    @OnClick(R.id.fl_qq)
    public void clickQq() {
        if (null != listener) {
            listener.onShareQq();
        }
    }

    @OnClick(R.id.fl_qzone)
    public void clickQqZone() {
        if (null != listener) {
            listener.onShareQqZone();
        }
    }

    /**
     * Each call registers a new ShareManager callback as well as storing the listener. The
     * missing-app toasts and the fragment dismissal therefore only work once this has been called.
     */
    public void setShareListener(ShareActionListener listener) {
        this.listener = listener;

        registerShareListener();
    }

    public void setContainerColor(int color) {
        ll_container.setBackgroundColor(color);
    }

    /**
     * Also called during construction for the student-ID-card style. It rebuilds the container's
     * FrameLayout params from its width and height, with a 6 dp top margin and every other margin
     * zero.
     */
    public void showShadow() {
        v_shadow_share_pop.setVisibility(View.VISIBLE);
        int topMargin = DisplayUtils.dpToPx(context, 6.0f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ll_container.getLayoutParams());
        lp.setMargins(0, topMargin, 0, 0);
        ll_container.setLayoutParams(lp);
    }

    /**
     * Applies one color to all six button labels; the title text keeps its own color.
     */
    public void setTextColor(int color) {
        tv_qzone_new_share_popup.setTextColor(color);
        tv_qq_new_share_popup.setTextColor(color);
        tv_save_new_share_popup.setTextColor(color);
        tv_weibo_new_share_popup.setTextColor(color);
        tv_wx_new_share_popup.setTextColor(color);
        tv_moment_new_share_popup.setTextColor(color);
    }

    /**
     * One callback per button; the popup only forwards taps and does no sharing itself.
     */
    public interface ShareActionListener {
        void onShareQqZone();

        void onShareQq();

        void onShareWeibo();

        void onShareWechatMoment();

        void onShareWechat();

        void onSave();
    }



    /**
     * dialogFragment is read when a share finishes, not when the callback is registered.
     */
    public void registerShareListener() {
        ShareManager.instance(context).setOnShareListener2(new ShareManager.OnShareListener2() {
            @Override
            public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {
            }

            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
                // A StudyEncourageShareDialogFragment host stays open after success, and any other
                // host is dismissed. Allowing state loss lets the dismissal go through even after
                // the fragment's state has been saved.
                if (null != dialogFragment && !(dialogFragment instanceof StudyEncourageShareDialogFragment)) {
                    dialogFragment.dismissAllowingStateLoss();
                }
            }

            @Override
            public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {
            }

            @Override
            public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
            }

            @Override
            public void noClientInstalled(Context context, ShareModel shareModel, ShareChannel shareChannel) {
                // Channels without a case here show no toast.
                switch (shareChannel) {
                    case CHANNEL_SINA_WEIBO:
                        HJToast.show(R.string.check_in_share_no_weibo);
                        break;
                    case CHANNEL_QQ_FRIEND:
                    case CHANNEL_QQ_ZONE:
                        HJToast.show(R.string.check_in_share_no_qq);
                        break;
                    case CHANNEL_WX_FRIEND:
                    case CHANNEL_WX_CIRCLE:
                        HJToast.show(R.string.check_in_share_no_wechat);
                        break;
                }
            }
        });
    }
}
