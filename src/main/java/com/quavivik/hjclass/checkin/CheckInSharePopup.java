package com.quavivik.hjclass.checkin;

/** The check-in share bar's callbacks: which channel was tapped, and how the share ended. */
public class CheckInSharePopup {

    public interface OnShareListener {
        void onShareWXFriends();

        void onShareWXCircle();

        void onShareSinaWeibo();

        void onShareQQ();

        void onShareQZone();

        void onShareOther();

        void onCancel();

        void onShareSuccess();

        void onShareFailed();
    }
}
