/*
 * A dialog whose content is a padded white vertical list built in code. Each setData overload
 * first clears the list, then adds one grey text row per item. One overload reads the class notice
 * list and the other reads the billboard of the page info. A row whose link is non-empty closes
 * the dialog and then opens the link as a web page. Rows without a link get no click listener.
 */
package com.quavivik.hjclass.taskmodule.classmainpage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleClassMainPageInfoBean;

import java.util.List;

import o.FreeClassLauncher;

/** The class bulletins of the task home's top info, one row each; a row with a link opens it. */
public class TaskModuleClassAnnouncementDialog extends Dialog {

    private final LinearLayout list;

    public TaskModuleClassAnnouncementDialog(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // 16dp converted to pixels and truncated: at density 1.5 the padding is 24px, at density
        // 2.0 it is 32px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        setContentView(list);
    }

    /** The class homepage's notice list; the number tells its dialogs apart. */
    public TaskModuleClassAnnouncementDialog(Context context, int dialogId) {
        this(context);
    }

    /** The class homepage's notices of a class, one row each; a row with a link opens it. */
    public void setData(List<com.quavivik.hjclass.model.ClassPublicNoticeResponseModel.ClassPublicNotice> notices, String classId) {
        // Clearing first keeps repeated calls from stacking rows. notices must not be null, and an
        // empty list leaves the dialog blank.
        list.removeAllViews();
        // The loop variable is final so each row's click listener captures its own notice.
        for (final com.quavivik.hjclass.model.ClassPublicNoticeResponseModel.ClassPublicNotice notice : notices) {
            TextView row = new TextView(getContext());
            row.setText(notice.bulletin);
            row.setTextColor(Color.DKGRAY);
            if (!TextUtils.isEmpty(notice.bulletinLink)) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the link opens, so it is not left showing
                        // once the page is up.
                        dismiss();
                        FreeClassLauncher.openWebPage(getContext(), notice.bulletinLink);
                    }
                });
            }
            list.addView(row);
        }
    }

    public void setData(TaskModuleClassMainPageInfoBean info) {
        list.removeAllViews();
        // A null info or a null billboard leaves the dialog empty.
        List<TaskModuleClassMainPageInfoBean.BillboardItem> billboard = info == null ? null : info.getBillboard();
        if (billboard == null) {
            return;
        }
        for (final TaskModuleClassMainPageInfoBean.BillboardItem item : billboard) {
            TextView row = new TextView(getContext());
            row.setText(item.getBulletin());
            row.setTextColor(Color.DKGRAY);
            if (!TextUtils.isEmpty(item.getBulletinLink())) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        FreeClassLauncher.openWebPage(getContext(), item.getBulletinLink());
                    }
                });
            }
            list.addView(row);
        }
    }
}
