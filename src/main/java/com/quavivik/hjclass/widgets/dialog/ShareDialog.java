/*
 * Bottom-anchored dialog offering share targets, where each tap is forwarded to a
 * CheckInSharePopup.OnShareListener supplied by the caller, which does the sharing itself. Setting
 * that listener also registers a callback with ShareManager, so results such as success, failure
 * and cancel reach the same listener, and a missing client app shows a toast. Views and click
 * handlers are wired by ButterKnife in initView. The save entry is bound but hidden.
 */
package com.quavivik.hjclass.widgets.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.checkin.CheckInSharePopup;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.HjBaseDialog;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

import butterknife.Bind;
import o.DisplayUtils;
import butterknife.OnClick;

/**
 * <p>
 *     分享的Dialog
 * </p>
 */
public class ShareDialog extends HjBaseDialog {

    /**
     * Stays null until setShareListener is called. Every click and result handler checks it, so
     * before then taps do nothing except cancel.
     */
    private  CheckInSharePopup.OnShareListener shareListener;

    @Bind(R.id.fl_save)
    View saveBtn;

    public ShareDialog(Context context) {
        super(context);
        initView();
    }

    public ShareDialog(Context context, int style) {
        super(context, style);
        initView();
    }

    @Override
    protected void configureWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        getWindow().setGravity(Gravity.BOTTOM);
    }


    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.check_in_share_popup,null);
        // An inflated view with a null parent carries no root layout params, so the width is set
        // here to the full screen width and the height to wrap_content.
        setContentView(view,new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(getContext()),ViewGroup.LayoutParams.WRAP_CONTENT));
        // Must follow setContentView, because binding looks the views up in the dialog's content.
        ButterKnife.bind(this);

        // INVISIBLE keeps the save slot's space in the layout but makes it untappable, so
        // clickSave cannot fire from the UI.
        saveBtn.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.fl_wechat)
    public void clickWechat(){
        if(shareListener != null){
            shareListener.onShareWXFriends();
        }
    }

    @OnClick(R.id.fl_wechat_momnet)
    public void clickWechatMoment(){
        if(shareListener != null){
            shareListener.onShareWXCircle();
        }
    }

    @OnClick(R.id.fl_weibo)
    public void clickWeibo(){
        if(shareListener != null){
            shareListener.onShareSinaWeibo();
        }
    }

    @OnClick(R.id.fl_qq)
    public void clickQq(){
        if(shareListener != null){
            shareListener.onShareQQ();
        }
    }

    @OnClick(R.id.fl_qzone)
    public void clickQqZone(){
        if(shareListener != null){
            shareListener.onShareQZone();
        }
    }

    @OnClick(R.id.fl_save)
    public void clickSave(){
        if(shareListener != null){
            shareListener.onShareOther();
        }
    }

    @OnClick(R.id.tv_cancel)
    public void clickCancelBtn(){
        dismiss();
    }

    /**
     * Setting the listener is what registers the ShareManager callback. Calling
     * registerShareListener without a listener only yields the missing-client toasts, because the
     * result handlers forward nothing while the field is null.
     */
    public void setShareListener(CheckInSharePopup.OnShareListener listener){
        this.shareListener = listener;
        registerShareListener();
    }

    public void registerShareListener(){
        // The anonymous callback reads shareListener at call time, so replacing the listener later
        // takes effect without registering again. Each call hands a new callback object to the
        // ShareManager obtained for this dialog's context.
        ShareManager.instance(getContext()).setOnShareListener2(new ShareManager.OnShareListener2() {

            @Override
            public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {

            }

            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
                if(shareListener != null){
                    shareListener.onShareSuccess();
                }

            }

            @Override
            public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
                if(shareListener != null){
                    shareListener.onShareFailed();
                }

            }

            @Override
            public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {
                if(shareListener != null){
                    shareListener.onCancel();
                }

            }

            // Picks the toast by channel family: both QQ channels share one message, both WeChat
            // channels another and Weibo a third, while any other channel shows nothing. This runs
            // even when no share listener is set.
            @Override
            public void noClientInstalled(Context context, ShareModel shareModel, ShareChannel shareChannel) {
                switch (shareChannel){
                    case CHANNEL_QQ_FRIEND:
                    case CHANNEL_QQ_ZONE:
                        HJToast.show(R.string.check_in_share_no_qq);
                        break;
                    case CHANNEL_WX_FRIEND:
                    case CHANNEL_WX_CIRCLE:
                        HJToast.show(R.string.check_in_share_no_wechat);
                        break;
                    case CHANNEL_SINA_WEIBO:
                        HJToast.show(R.string.check_in_share_no_weibo);
                        break;
                    default:

                        break;
                }
            }
        });
    }

    public interface ShareCallback{
        void onSaveClick();
        void onWechatClick();
        void onWechatMomentClick();
        void onWeiboClick();
        void onQqClick();
        void onQqZoneClick();
        void onShareSuccess2();
        void onShareFail2();
        void onShareCancel2();

    }
}
