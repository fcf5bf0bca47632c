/*
 * A dialog pinned to the top right of the window with two entries: a supervisor page and an online
 * service page. Callers use setParams to supply the two links and the class id before the user
 * taps. Each handler first dismisses the dialog, then opens its link if it is non-empty. Each
 * handler logs its analytics event with classId whether or not a link was opened.
 */
package com.quavivik.hjclass.kids;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.HjBaseDialog;

import o.ClassHomepageUtils;
import o.FreeClassLauncher;
import o.UrlOpener;

public class SpokenKidsMoreInfoDialog extends HjBaseDialog {

    private String supervisorLink;
    private String serviceUrl;
    private String classId;

    public SpokenKidsMoreInfoDialog(Context context) {
        super(context);
        setupWindow();
    }

    /**
     * The content view must be set before binding so that the binder can find the two clickable
     * layouts. Touching outside the dialog closes it.
     */
    private void setupWindow() {
        setContentView(R.layout.layout_spoken_kids_more_info_dialog);
        ButterKnife.bind(this, this);

        setCanceledOnTouchOutside(true);
        final Window win = getWindow();
        if (win != null) {
            // 设置Dialog位置为上部
            win.setGravity(Gravity.RIGHT | Gravity.TOP);
            WindowManager.LayoutParams lp = win.getAttributes();
            // Moves the dialog down from the top edge by the padding_40_normal dimension.
            lp.y = getContext().getResources().getDimensionPixelOffset(R.dimen.padding_40_normal);
            // 设置横向尽可能宽
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
        }
    }

    /**
     * Returns this so that construction and parameter setup can be chained.
     */
    public SpokenKidsMoreInfoDialog setParams(String supervisorLink, String serviceUrl, String classId) {
        this.supervisorLink = supervisorLink;
        this.serviceUrl = serviceUrl;
        this.classId = classId;
        return this;
    }

    @OnClick(R.id.supervisor_layout)
    public void onClickSupervisorLayout(View view) {
        dismiss();
        // A null or empty supervisor link opens nothing, but the event below is still logged.
        if (!TextUtils.isEmpty(supervisorLink)) {
            FreeClassLauncher.openPage(getContext(), supervisorLink);
        }
        BIUtils.onEventWithParams(MainApplication.getContext(), "class_KidsClass_parents_talkInfo_supervisor", new String[]{"classId"}, new String[]{classId});
    }

    @OnClick(R.id.online_service_layout)
    public void onClickOnlineServiceLayout(View view) {
        dismiss();
        if (!TextUtils.isEmpty(serviceUrl)) {
            // The service URL is rebuilt with the event name through ClassHomepageUtils before
            // being opened with UrlOpener.
            String url = ClassHomepageUtils.buildUrl(serviceUrl, "class_KidsClass_parents_talkInfo_service");
            UrlOpener.open(getContext(), url);
        }
        BIUtils.onEventWithParams(MainApplication.getContext(), "class_KidsClass_parents_talkInfo_service", new String[]{"classId"}, new String[]{classId});
    }
}
